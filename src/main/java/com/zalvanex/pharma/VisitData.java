/*
 * Holds one visit record as fifteen string fields. It is the element type that VisitReportActivity
 * receives from getvisitreport and that VisitApprovalAdapter displays and searches. The adapter
 * reads some values through getters, such as getClient_name for a row's text, and others straight
 * from the package-private fields, such as client_name in the filter and visit_id and client_id in
 * the click handler. No value is parsed or checked.
 */
package com.zalvanex.pharma;

public class VisitData {

   /**
    * VisitApprovalAdapter reads these package-private fields directly, so renaming one means
    * changing its filter and click handler as well as the getters here.
    */
   String visit_id;
   String client_id;
   String visit_type;
   String visit_gift;
   String visit_sample;
   String visit_product;
   String employee_id;
   String visit_time;
   String visit_date;
   String visit_lat;
   String visit_long;
   /**
    * visit_action is searched by the adapter's filter and bound to tv7, which the adapter keeps
    * hidden.
    */
   String visit_action;
   String client_name;
   /**
    * client_type is searched by the adapter's filter but not shown in its rows.
    */
   String client_type;
   /**
    * workempid is the value the adapter shows in tv6.
    */
   String workempid;

    /**
     * Parameters follow the field order above and end with workempid; all are Strings, so a
     * swapped pair compiles unnoticed.
     */
    public VisitData(String visit_id, String client_id, String visit_type, String visit_gift, String visit_sample, String visit_product, String employee_id, String visit_time, String visit_date, String visit_lat, String visit_long, String visit_action, String client_name, String client_type,String workempid) {
        this.visit_id = visit_id;
        this.client_id = client_id;
        this.visit_type = visit_type;
        this.visit_gift = visit_gift;
        this.visit_sample = visit_sample;
        this.visit_product = visit_product;
        this.employee_id = employee_id;
        this.visit_time = visit_time;
        this.visit_date = visit_date;
        this.visit_lat = visit_lat;
        this.visit_long = visit_long;
        this.visit_action = visit_action;
        this.client_name = client_name;
        this.client_type = client_type;
        this.workempid=workempid;
    }

    public String getWorkempid() {
        return workempid;
    }

    public void setWorkempid(String workempid) {
        this.workempid = workempid;
    }

    public String getVisit_id() {
        return visit_id;
    }

    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    public String getVisit_gift() {
        return visit_gift;
    }

    public void setVisit_gift(String visit_gift) {
        this.visit_gift = visit_gift;
    }

    public String getVisit_sample() {
        return visit_sample;
    }

    public void setVisit_sample(String visit_sample) {
        this.visit_sample = visit_sample;
    }

    public String getVisit_product() {
        return visit_product;
    }

    public void setVisit_product(String visit_product) {
        this.visit_product = visit_product;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getVisit_lat() {
        return visit_lat;
    }

    public void setVisit_lat(String visit_lat) {
        this.visit_lat = visit_lat;
    }

    public String getVisit_long() {
        return visit_long;
    }

    public void setVisit_long(String visit_long) {
        this.visit_long = visit_long;
    }

    public String getVisit_action() {
        return visit_action;
    }

    /**
     * Adapter lists filled with addAll hold the same VisitData objects, so a setter call changes
     * the row in every one of those lists.
     */
    public void setVisit_action(String visit_action) {
        this.visit_action = visit_action;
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
}
