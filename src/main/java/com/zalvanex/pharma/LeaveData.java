package com.zalvanex.pharma;

/**
 * One leave of the user, from select_leave.php. Fields are named as the JSON keys.
 */
public class LeaveData {

    String leave_type,leave_date,leave_remark;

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
