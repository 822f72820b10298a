/*
 * Holds one stored non-listed entry as returned by getnonlisted: its server id, customer type,
 * name, remark and employee id, each a plain String with a getter and setter.
 */
package com.zalvanex.pharma;

public class NonListedData {

    /**
     * nid identifies the entry on the server; NonListed_Adapter sends it as the nid parameter to
     * delete that entry.
     */
    String nid;
    String client_type;
    String client_name;
    String client_remark;
    String client_employee_id;

    /**
     * Arguments go in the order id, type, name, remark, employee id.
     */
    public NonListedData(String id,String type, String name, String remark, String employee_id) {
        this.nid = id;
        this.client_type = type;
        this.client_name = name;
        this.client_remark = remark;
        this.client_employee_id = employee_id;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_remark() {
        return client_remark;
    }

    public void setClient_remark(String client_remark) {
        this.client_remark = client_remark;
    }

    public String getClient_employee_id() {
        return client_employee_id;
    }

    public void setClient_employee_id(String client_employee_id) {
        this.client_employee_id = client_employee_id;
    }
}
