/*
 * Holds one client record as twenty-two String fields: the same set as ClientData plus an area
 * type and an area. Values are set through a positional constructor and accessed through getter
 * and setter pairs that only read or assign. Nothing is parsed, checked or derived, so
 * coordinates, rating, dates and flags remain text for each caller to convert. The two types share
 * no supertype, so a ClientData cannot be passed where a ClientTeamData is expected, or the
 * reverse. Copying between them means calling this constructor with each field.
 */
package com.zalvanex.pharma;

/**
 * Fields have package access, so code in com.zalvanex.pharma can change them directly. This has
 * the same effect as the setters, since those hold no logic.
 */
public class ClientTeamData {
    String client_id;
    String emp_id;
    String client_name;
    String client_type;
    String client_creator;
    String client_email;
    String client_mobile;
    String client_city;
    String client_speciality;
    /**
     * Work and home coordinates are two latitude and longitude pairs kept as text, and parsing and
     * handling of empty or null values fall to the caller.
     */
    String client_lat;
    String client_long;
    String client_lat_home;
    String client_long_home;
    /**
     * Rating is stored as text with no range or format check, so any string, including empty or
     * null, is kept.
     */
    String client_rating;
    String client_added_date;
    String client_status;
    String col_name;
    String client_sponsor;
    String client_remark;
    /**
     * Area type and area are the only fields absent from ClientData, and they sit between remark
     * and frequency in the constructor.
     */
    String client_areatype;
    String client_area;
    String frequency;

    /**
     * Twenty-two positional String arguments mean a swap still compiles and stores values in the
     * wrong fields. Frequency is the twenty-second argument here but the twentieth in ClientData,
     * so a call copied from that class needs the two area arguments inserted before it. Nulls are
     * stored as given.
     */
    public ClientTeamData(String client_id, String emp_id, String client_name, String client_type, String client_creator, String client_email, String client_mobile, String client_city, String client_speciality, String client_lat, String client_long, String client_lat_home, String client_long_home, String client_rating, String client_added_date, String client_status, String col_name, String client_sponsor, String client_remark, String client_areatype, String client_area, String frequency) {
        this.client_id = client_id;
        this.emp_id = emp_id;
        this.client_name = client_name;
        this.client_type = client_type;
        this.client_creator = client_creator;
        this.client_email = client_email;
        this.client_mobile = client_mobile;
        this.client_city = client_city;
        this.client_speciality = client_speciality;
        this.client_lat = client_lat;
        this.client_long = client_long;
        this.client_lat_home = client_lat_home;
        this.client_long_home = client_long_home;
        this.client_rating = client_rating;
        this.client_added_date = client_added_date;
        this.client_status = client_status;
        this.col_name = col_name;
        this.client_sponsor = client_sponsor;
        this.client_remark = client_remark;
        this.client_areatype = client_areatype;
        this.client_area = client_area;
        this.frequency = frequency;
    }

    /**
     * Getters hand back the stored reference, so an unset field comes back as null.
     */
    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getClient_creator() {
        return client_creator;
    }

    public void setClient_creator(String client_creator) {
        this.client_creator = client_creator;
    }

    public String getClient_email() {
        return client_email;
    }

    public void setClient_email(String client_email) {
        this.client_email = client_email;
    }

    public String getClient_mobile() {
        return client_mobile;
    }

    public void setClient_mobile(String client_mobile) {
        this.client_mobile = client_mobile;
    }

    public String getClient_city() {
        return client_city;
    }

    public void setClient_city(String client_city) {
        this.client_city = client_city;
    }

    public String getClient_speciality() {
        return client_speciality;
    }

    public void setClient_speciality(String client_speciality) {
        this.client_speciality = client_speciality;
    }

    public String getClient_lat() {
        return client_lat;
    }

    public void setClient_lat(String client_lat) {
        this.client_lat = client_lat;
    }

    public String getClient_long() {
        return client_long;
    }

    public void setClient_long(String client_long) {
        this.client_long = client_long;
    }

    public String getClient_lat_home() {
        return client_lat_home;
    }

    public void setClient_lat_home(String client_lat_home) {
        this.client_lat_home = client_lat_home;
    }

    public String getClient_long_home() {
        return client_long_home;
    }

    public void setClient_long_home(String client_long_home) {
        this.client_long_home = client_long_home;
    }

    public String getClient_rating() {
        return client_rating;
    }

    public void setClient_rating(String client_rating) {
        this.client_rating = client_rating;
    }

    public String getClient_added_date() {
        return client_added_date;
    }

    public void setClient_added_date(String client_added_date) {
        this.client_added_date = client_added_date;
    }

    public String getClient_status() {
        return client_status;
    }

    public void setClient_status(String client_status) {
        this.client_status = client_status;
    }

    public String getCol_name() {
        return col_name;
    }

    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }

    public String getClient_sponsor() {
        return client_sponsor;
    }

    public void setClient_sponsor(String client_sponsor) {
        this.client_sponsor = client_sponsor;
    }

    public String getClient_remark() {
        return client_remark;
    }

    public void setClient_remark(String client_remark) {
        this.client_remark = client_remark;
    }

    public String getClient_areatype() {
        return client_areatype;
    }

    /**
     * Setters store whatever they are given, including null or empty text, and leave every other
     * field untouched.
     */
    public void setClient_areatype(String client_areatype) {
        this.client_areatype = client_areatype;
    }

    public String getClient_area() {
        return client_area;
    }

    public void setClient_area(String client_area) {
        this.client_area = client_area;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
