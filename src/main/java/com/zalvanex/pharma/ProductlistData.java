/*
 * Holds one chosen item for a client visit: medicine id, name, typed quantity and a sell type
 * code, all as Strings. ProductQuantity_DialogBox creates it, and ProductListView_Adapter displays
 * it.
 */
package com.zalvanex.pharma;

public class ProductlistData {

    String medicine_id;
    String medicine_name;
    String medicine_quantity;
    /**
     * Holds "0", "1" or "2", which ProductListView_Adapter shows as Sample, Sales or Gift.
     */
    String medicine_sell_type;

    /**
     * Argument order is id, name, quantity, sell type code, all Strings.
     */
    public ProductlistData(String medicine_id, String medicine_name, String medicine_quantity, String medicine_sell_type) {
        this.medicine_id = medicine_id;
        this.medicine_name = medicine_name;
        this.medicine_quantity = medicine_quantity;
        this.medicine_sell_type = medicine_sell_type;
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

    public String getMedicine_quantity() {
        return medicine_quantity;
    }

    public void setMedicine_quantity(String medicine_quantity) {
        this.medicine_quantity = medicine_quantity;
    }

    public String getMedicine_sell_type() {
        return medicine_sell_type;
    }

    public void setMedicine_sell_type(String medicine_sell_type) {
        this.medicine_sell_type = medicine_sell_type;
    }
}
