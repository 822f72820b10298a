/*
 * Holds one medicine record as nine String fields with a getter and setter for each. Cost and
 * stock counts are kept as text, not numbers. ProductAdapter therefore displays them with setText
 * and searches them with lowercase contains. Fields have package access, so ProductAdapter's
 * filter and its secondary branch read medicine_name, medicine_id and the others directly instead
 * of through the getters.
 */
package com.zalvanex.pharma;

public class ProductData {

    /**
     * Every field, including cost and stock counts, is a String. No numeric parsing or checking
     * happens here.
     */
    String medicine_id;
    String medicine_name;
    String medicine_formula;
    String medicine_cost;
    String medicine_batch_no;
    String sold_stock;
    String remaining_stock;
    String total_stock;
    String image_url;

    /**
     * The parameter order is id, name, formula, cost, batch number, sold, remaining, total, image
     * URL. All are Strings, so swapped arguments still compile; callers must keep this order.
     */
    public ProductData(String medicine_id, String medicine_name, String medicine_formula, String medicine_cost, String medicine_batch_no, String sold_stock, String remaining_stock, String total_stock, String image_url) {
        this.medicine_id = medicine_id;
        this.medicine_name = medicine_name;
        this.medicine_formula = medicine_formula;
        this.medicine_cost = medicine_cost;
        this.medicine_batch_no = medicine_batch_no;
        this.sold_stock = sold_stock;
        this.remaining_stock = remaining_stock;
        this.total_stock = total_stock;
        this.image_url = image_url;
    }

    public String getMedicine_id() {
        return medicine_id;
    }

    public void setMedicine_id(String medicine_id) {
        this.medicine_id = medicine_id;
    }

    public String getMedicine_name() {
        return medicine_name;
    }

    public void setMedicine_name(String medicine_name) {
        this.medicine_name = medicine_name;
    }

    public String getMedicine_formula() {
        return medicine_formula;
    }

    public void setMedicine_formula(String medicine_formula) {
        this.medicine_formula = medicine_formula;
    }

    public String getMedicine_cost() {
        return medicine_cost;
    }

    public void setMedicine_cost(String medicine_cost) {
        this.medicine_cost = medicine_cost;
    }

    public String getMedicine_batch_no() {
        return medicine_batch_no;
    }

    public void setMedicine_batch_no(String medicine_batch_no) {
        this.medicine_batch_no = medicine_batch_no;
    }

    public String getSold_stock() {
        return sold_stock;
    }

    public void setSold_stock(String sold_stock) {
        this.sold_stock = sold_stock;
    }

    public String getRemaining_stock() {
        return remaining_stock;
    }

    public void setRemaining_stock(String remaining_stock) {
        this.remaining_stock = remaining_stock;
    }

    public String getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
