/*
 * Carries one tour row as twenty string fields, each with a read-only getter and none with a
 * setter or constructor, so values reach it only by writing the package-private fields directly.
 */
package com.zalvanex.pharma;

/**
 * Tour row (one employee, one day) from the tour approval and change lists. Fields are named as the JSON keys.
 */
public class TourPlanBean {

    /**
     * Ids and dates are strings too, and a field that is never written stays null.
     */
    String tour_id,emp_id,emp_name,emp_type,tour_name,tour_date_from,tour_date_to,area_type,area_name,mr_id,ar_id,rm_id,zm_id,sm_id,mr_name,ar_name,rm_name,zm_name,sm_name,status;

    public String getTour_id() {
        return tour_id;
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

    public String getTour_name() {
        return tour_name;
    }

    public String getTour_date_from() {
        return tour_date_from;
    }

    public String getTour_date_to() {
        return tour_date_to;
    }

    public String getArea_type() {
        return area_type;
    }

    /**
     * TourPlanAdapter calls equals("") on this value, and an empty name makes it show the from and
     * to values instead of an area.
     */
    public String getArea_name() {
        return area_name;
    }

    public String getMr_id() {
        return mr_id;
    }

    public String getAr_id() {
        return ar_id;
    }

    public String getRm_id() {
        return rm_id;
    }

    public String getZm_id() {
        return zm_id;
    }

    public String getSm_id() {
        return sm_id;
    }

    public String getMr_name() {
        return mr_name;
    }

    public String getAr_name() {
        return ar_name;
    }

    public String getRm_name() {
        return rm_name;
    }

    public String getZm_name() {
        return zm_name;
    }

    public String getSm_name() {
        return sm_name;
    }

    public String getStatus() {
        return status;
    }
}
