/*
 * Plain value holder that NotrificationActivity receives as a list from getfinaltourchange and
 * passes to FinalTourNotiAdapter for the plan changes list; it has getters only, so nothing here
 * changes a record after it is built.
 */
package com.zalvanex.pharma;

/**
 * Request to change or skip today's plan, from getfinaltourchange.php. Fields are named as the JSON keys.
 */
public class FinalTourData {

    /**
     * Ids and the two tour dates stay the strings the server sends, with no parsing here; mr, ar,
     * rm, zm and sm each get an id and name pair.
     */
    String tour_change_id,tour_id,tour_place,emp_id,emp_name,emp_type,area_name,area_type,tour_date_from,tour_date_to,mr_id,mr_name,ar_id,ar_name,rm_id,rm_name,zm_id,zm_name,sm_id,sm_name;

    public String getTour_change_id() {
        return tour_change_id;
    }

    public String getTour_id() {
        return tour_id;
    }

    public String getTour_place() {
        return tour_place;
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

    public String getArea_name() {
        return area_name;
    }

    public String getArea_type() {
        return area_type;
    }

    public String getTour_date_from() {
        return tour_date_from;
    }

    public String getTour_date_to() {
        return tour_date_to;
    }

    public String getMr_id() {
        return mr_id;
    }

    public String getMr_name() {
        return mr_name;
    }

    public String getAr_id() {
        return ar_id;
    }

    public String getAr_name() {
        return ar_name;
    }

    public String getRm_id() {
        return rm_id;
    }

    public String getRm_name() {
        return rm_name;
    }

    public String getZm_id() {
        return zm_id;
    }

    public String getZm_name() {
        return zm_name;
    }

    public String getSm_id() {
        return sm_id;
    }

    public String getSm_name() {
        return sm_name;
    }
}
