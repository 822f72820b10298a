/*
 * Holds one gift's id and name and its allotted, remaining and total counts, all kept as strings.
 */
package com.zalvanex.pharma;

public class GiftData {

    String gift_id,gift_name,alloted_gift,remaining_gift,total_gift;

    /**
     * Sets only the id and name; the three count fields stay null, so getRemaining_gift returns
     * null for objects built this way.
     */
    public GiftData(String gift_id, String gift_name) {
        this.gift_id = gift_id;
        this.gift_name = gift_name;
    }

    public GiftData(String gift_id, String gift_name, String alloted_gift, String remaining_gift, String total_gift) {
        this.gift_id = gift_id;
        this.gift_name = gift_name;
        this.alloted_gift = alloted_gift;
        this.remaining_gift = remaining_gift;
        this.total_gift = total_gift;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getAlloted_gift() {
        return alloted_gift;
    }

    public void setAlloted_gift(String alloted_gift) {
        this.alloted_gift = alloted_gift;
    }

    public String getRemaining_gift() {
        return remaining_gift;
    }

    public void setRemaining_gift(String remaining_gift) {
        this.remaining_gift = remaining_gift;
    }

    public String getTotal_gift() {
        return total_gift;
    }

    public void setTotal_gift(String total_gift) {
        this.total_gift = total_gift;
    }
}
