/*
 * Holds one medicine line of a secondary entry as six strings: the id, the name, and the opening,
 * sales, closing and primary quantities as typed. Nothing is parsed or checked here.
 * SecondaryQuantity_DialogBox fills it and SecondaryDetailAdapter shows it.
 */
package com.zalvanex.pharma;

public class SecondaryData {
    /**
     * Gson uses these field names as the JSON keys that SecondaryDetailActivity sends to
     * UploadImageActivity, so renaming a field changes that payload.
     */
    String med_id, med_name, med_opening, med_sales, med_closing, med_primary;

    public SecondaryData(String med_id, String med_name, String med_opening, String med_sales, String med_closing, String med_primary) {
        this.med_id = med_id;
        this.med_name = med_name;
        this.med_opening = med_opening;
        this.med_sales = med_sales;
        this.med_closing = med_closing;
        this.med_primary = med_primary;
    }

    public String getMed_id() {
        return med_id;
    }

    public void setMed_id(String med_id) {
        this.med_id = med_id;
    }

    public String getMed_opening() {
        return med_opening;
    }

    public void setMed_opening(String med_opening) {
        this.med_opening = med_opening;
    }

    public String getMed_sales() {
        return med_sales;
    }

    public void setMed_sales(String med_sales) {
        this.med_sales = med_sales;
    }

    public String getMed_closing() {
        return med_closing;
    }

    public void setMed_closing(String med_closing) {
        this.med_closing = med_closing;
    }

    public String getMed_primary() {
        return med_primary;
    }

    public void setMed_primary(String med_primary) {
        this.med_primary = med_primary;
    }

    public String getMed_name() {
        return med_name;
    }

    public void setMed_name(String med_name) {
        this.med_name = med_name;
    }
}
