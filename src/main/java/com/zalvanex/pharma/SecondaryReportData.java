/*
 * Holds one row of the secondary report as seventeen String fields, filled once through the
 * constructor and read or changed through plain getters and setters. No field is parsed or
 * checked, so figures such as the opening or sales values stay as text exactly as they were
 * supplied. Both report adapters read rows of this type: one shows the paired med_ and val_
 * figures with the stockist and employee names, the other shows only the medicine name, and both
 * search seven of the fields.
 */
package com.zalvanex.pharma;

public class SecondaryReportData {
    String sec_id;
    /**
     * med_id, emp_id and stockist_id are among the seven fields the report filters search,
     * together with medicine_name, stockist_name, emp_name and med_opening.
     */
    String med_id;
    String med_month;
    String emp_id;
    String stockist_id;
    String image_url;
    /**
     * SecondaryReportAdapter shows each med_ figure in a product_ view beside the matching val_
     * figure, for opening, sales, closing and primary in turn.
     */
    String med_opening;
    String val_opening;
    String med_sales;
    String val_sales;
    String med_closing;
    String val_closing;
    String med_primary;
    String val_primary;
    String medicine_name;
    String stockist_name;
    String emp_name;

    /**
     * All seventeen parameters are Strings, so arguments passed in the wrong order still compile;
     * callers must follow exactly this order.
     */
    public SecondaryReportData(String sec_id, String med_id, String med_month, String emp_id, String stockist_id, String image_url, String med_opening, String val_opening, String med_sales, String val_sales, String med_closing, String val_closing, String med_primary, String val_primary, String medicine_name, String stockist_name, String emp_name) {
        this.sec_id = sec_id;
        this.med_id = med_id;
        this.med_month = med_month;
        this.emp_id = emp_id;
        this.stockist_id = stockist_id;
        this.image_url = image_url;
        this.med_opening = med_opening;
        this.val_opening = val_opening;
        this.med_sales = med_sales;
        this.val_sales = val_sales;
        this.med_closing = med_closing;
        this.val_closing = val_closing;
        this.med_primary = med_primary;
        this.val_primary = val_primary;
        this.medicine_name = medicine_name;
        this.stockist_name = stockist_name;
        this.emp_name = emp_name;
    }

    public String getSec_id() {
        return sec_id;
    }

    public void setSec_id(String sec_id) {
        this.sec_id = sec_id;
    }

    public String getMed_id() {
        return med_id;
    }

    public void setMed_id(String med_id) {
        this.med_id = med_id;
    }

    public String getMed_month() {
        return med_month;
    }

    public void setMed_month(String med_month) {
        this.med_month = med_month;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getStockist_id() {
        return stockist_id;
    }

    public void setStockist_id(String stockist_id) {
        this.stockist_id = stockist_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Besides being displayed, this value is matched by the report search, so a numeric query can
     * find a row by its opening figure.
     */
    public String getMed_opening() {
        return med_opening;
    }

    public void setMed_opening(String med_opening) {
        this.med_opening = med_opening;
    }

    public String getVal_opening() {
        return val_opening;
    }

    public void setVal_opening(String val_opening) {
        this.val_opening = val_opening;
    }

    public String getMed_sales() {
        return med_sales;
    }

    public void setMed_sales(String med_sales) {
        this.med_sales = med_sales;
    }

    public String getVal_sales() {
        return val_sales;
    }

    public void setVal_sales(String val_sales) {
        this.val_sales = val_sales;
    }

    public String getMed_closing() {
        return med_closing;
    }

    public void setMed_closing(String med_closing) {
        this.med_closing = med_closing;
    }

    public String getVal_closing() {
        return val_closing;
    }

    public void setVal_closing(String val_closing) {
        this.val_closing = val_closing;
    }

    public String getMed_primary() {
        return med_primary;
    }

    public void setMed_primary(String med_primary) {
        this.med_primary = med_primary;
    }

    public String getVal_primary() {
        return val_primary;
    }

    public void setVal_primary(String val_primary) {
        this.val_primary = val_primary;
    }

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getStockist_name() {
        return stockist_name;
    }

    public void setStockist_name(String stockist_name) {
        this.stockist_name = stockist_name;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }
}
