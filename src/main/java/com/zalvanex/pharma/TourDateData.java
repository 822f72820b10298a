/*
 * Holds one day of a tour plan as plain strings: the day number, from and to places, the area type
 * and area name, and an employee id and name for each of five staff levels. TourDateAdapter reads
 * the getters to build a row, treating an empty id as no one assigned at that level. Values are
 * stored exactly as given, with no checks or conversion.
 */
package com.zalvanex.pharma;

public class TourDateData {

    String day,from,to,area,mr_emp,ar_emp,rm_emp,zm_emp,sm_emp,mr_name,area_name,ar_name,rm_name,zm_name,sm_name;

    /**
     * The parameter order differs from the field declaration: area_name comes right after area,
     * and each level's id comes before its name, so callers must pass arguments in this order.
     */
    public TourDateData(String day, String from, String to, String area, String area_name,String mr_emp, String mr_name, String ar_emp, String ar_name, String rm_emp, String rm_name,
                        String zm_emp, String zm_name, String sm_emp, String sm_name) {
        this.day = day;
        this.from = from;
        this.to = to;
        this.area = area;
        this.area_name = area_name;
        this.mr_emp = mr_emp;
        this.mr_name = mr_name;
        this.ar_emp = ar_emp;
        this.ar_name = ar_name;
        this.rm_emp = rm_emp;
        this.rm_name = rm_name;
        this.zm_emp = zm_emp;
        this.zm_name = zm_name;
        this.sm_emp = sm_emp;
        this.sm_name = sm_name;
    }

    /**
     * Kept as text; TourDateAdapter puts it before "month/year" and parses it as the day of the
     * month.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Compared exactly and case-sensitively against values such as "Holiday", "Leave" and "Head
     * Quarter" to pick a row's colour.
     */
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * An empty string here makes TourDateAdapter hide the matching name column.
     */
    public String getMr_emp() {
        return mr_emp;
    }

    public void setMr_emp(String mr_emp) {
        this.mr_emp = mr_emp;
    }

    public String getMr_name() {
        return mr_name;
    }

    public void setMr_name(String mr_name) {
        this.mr_name = mr_name;
    }

    public String getAr_emp() {
        return ar_emp;
    }

    public void setAr_emp(String ar_emp) {
        this.ar_emp = ar_emp;
    }

    public String getAr_name() {
        return ar_name;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public String getRm_emp() {
        return rm_emp;
    }

    public void setRm_emp(String rm_emp) {
        this.rm_emp = rm_emp;
    }

    public String getRm_name() {
        return rm_name;
    }

    public void setRm_name(String rm_name) {
        this.rm_name = rm_name;
    }

    public String getZm_emp() {
        return zm_emp;
    }

    public void setZm_emp(String zm_emp) {
        this.zm_emp = zm_emp;
    }

    public String getZm_name() {
        return zm_name;
    }

    public void setZm_name(String zm_name) {
        this.zm_name = zm_name;
    }

    public String getSm_emp() {
        return sm_emp;
    }

    public void setSm_emp(String sm_emp) {
        this.sm_emp = sm_emp;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }
}
