package com.zalvanex.pharma;

/**
 * Leave of a team member, from getleavereport.php. Fields are named as the JSON keys.
 */
public class LeaveReportData {

    String leave_id,emp_id,emp_name,emp_type,leave_type,leave_date,leave_remark;

    public String getLeave_id() {
        return leave_id;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public String getEmp_type() {
        return emp_type;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public String getLeave_remark() {
        return leave_remark;
    }
}
