/*
 * Holds one employee row for the select-employee list: name, user id, address and an "under"
 * value, with a getter and setter for each.
 */
package com.zalvanex.pharma;

public class SelectEmployeeData {
    String col_name, col_user_id, col_address, under;

    /**
     * All four values are stored exactly as given; none are checked or trimmed.
     */
    public SelectEmployeeData(String col_name, String col_user_id, String col_address, String under) {
        this.col_name = col_name;
        this.col_user_id = col_user_id;
        this.col_address = col_address;
        this.under = under;
    }

    public String getCol_name() {
        return col_name;
    }

    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }

    public String getCol_user_id() {
        return col_user_id;
    }

    public void setCol_user_id(String col_user_id) {
        this.col_user_id = col_user_id;
    }

    public String getCol_address() {
        return col_address;
    }

    public void setCol_address(String col_address) {
        this.col_address = col_address;
    }

    public String getUnder() {
        return under;
    }

    public void setUnder(String under) {
        this.under = under;
    }
}
