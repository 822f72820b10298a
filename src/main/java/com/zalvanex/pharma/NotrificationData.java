/*
 * Holds one new-client approval row: the approval's own id, title, date, name and status, plus the
 * client's id and details. The fields have getters only and nothing in the class sets or checks
 * them, so a field stays null unless something outside fills it.
 */
package com.zalvanex.pharma;

/**
 * New-client approval row from getnotificationapproval.php. Fields are named as the JSON keys.
 */
public class NotrificationData {

    /**
     * All thirteen values are strings, the date and rating included, so callers compare or parse
     * them as text.
     */
    String col_approval_id,col_approval_title,col_client_id,col_date,col_name,col_status,client_name,client_type,client_area,client_areatype,client_rating,client_remark,client_speciality;

    public String getCol_approval_id() {
        return col_approval_id;
    }

    public String getCol_approval_title() {
        return col_approval_title;
    }

    public String getCol_client_id() {
        return col_client_id;
    }

    public String getCol_date() {
        return col_date;
    }

    public String getCol_name() {
        return col_name;
    }

    public String getCol_status() {
        return col_status;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getClient_area() {
        return client_area;
    }

    public String getClient_areatype() {
        return client_areatype;
    }

    public String getClient_rating() {
        return client_rating;
    }

    public String getClient_remark() {
        return client_remark;
    }

    public String getClient_speciality() {
        return client_speciality;
    }
}
