/*
 * Plain holder for one POB record. It has eleven text fields, set all at once by the constructor,
 * with a getter and setter for each. Every value, quantities and dates included, is kept as a
 * String, and PobAdapter shows them as they are.
 */
package com.zalvanex.pharma;

public class PobData {
    String sid;
    String emp_id;
    String client_id;
    String medicine_id;
    /**
     * The quantity is kept as text, so any arithmetic on it needs parsing first.
     */
    String number_sold;
    String stype;
    String emp_type;
    /**
     * Both dates are stored as strings and are never parsed here, so their format is whatever the
     * source supplied.
     */
    String visit_date;
    String estimated_date;
    String medicine_name;
    String client_name;

    /**
     * All eleven parameters are Strings, so passing them in the wrong order still compiles.
     * Callers must keep this exact order.
     */
    public PobData(String sid, String emp_id, String client_id, String medicine_id, String number_sold, String stype, String emp_type, String visit_date, String estimated_date, String medicine_name, String client_name) {
        this.sid = sid;
        this.emp_id = emp_id;
        this.client_id = client_id;
        this.medicine_id = medicine_id;
        this.number_sold = number_sold;
        this.stype = stype;
        this.emp_type = emp_type;
        this.visit_date = visit_date;
        this.estimated_date = estimated_date;
        this.medicine_name = medicine_name;
        this.client_name = client_name;
    }

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getMedicine_id() {
        return medicine_id;
    }

    public void setMedicine_id(String medicine_id) {
        this.medicine_id = medicine_id;
    }

    public String getNumber_sold() {
        return number_sold;
    }

    public void setNumber_sold(String number_sold) {
        this.number_sold = number_sold;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getEmp_type() {
        return emp_type;
    }

    public void setEmp_type(String emp_type) {
        this.emp_type = emp_type;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getEstimated_date() {
        return estimated_date;
    }

    public void setEstimated_date(String estimated_date) {
        this.estimated_date = estimated_date;
    }
}
