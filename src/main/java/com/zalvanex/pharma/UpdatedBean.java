package com.zalvanex.pharma;

/**
 * Client change waiting for approval, from getmrchangelist.php. Fields are named as the JSON keys.
 */
public class UpdatedBean {

    String change_id,client_id,client_name,emp_name,change_detail,change_date;

    public String getChange_id() {
        return change_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public String getChange_detail() {
        return change_detail;
    }

    public String getChange_date() {
        return change_date;
    }
}
