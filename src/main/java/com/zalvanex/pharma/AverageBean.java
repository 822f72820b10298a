package com.zalvanex.pharma;

/**
 * Call average of an employee for one client type, from averagevisit.php. Fields are named as the JSON keys.
 */
public class AverageBean {

    String emp_name,ctype,workday,visitday,average;

    public String getEmp_name() {
        return emp_name;
    }

    public String getCtype() {
        return ctype;
    }

    public String getWorkday() {
        return workday;
    }

    public String getVisitday() {
        return visitday;
    }

    public String getAverage() {
        return average;
    }
}
