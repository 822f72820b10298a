/*
 * Holds one row of target results: an employee's name and that employee's target amount, both kept
 * as text and replaceable through setters.
 */
package com.zalvanex.pharma;

public class TargetData {
     String emp_name,target;
    public TargetData(String emp_name,String target) {
        this.emp_name=emp_name;
        this.target=target;
    }
    public String getEmp_name() {
        return emp_name;
    }
    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }
    public String getTarget() {
        return target;
    }
    public void setTarget(String target) {
        this.target = target;
    }
}
