package com.zalvanex.pharma;

/**
 * Client row of getselectclientlist.php, picked when assigning a client. Fields are named as the JSON keys.
 */
public class SelectClientData {

    String client_id,client_name,client_city;

    public String getClient_id() {
        return client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_city() {
        return client_city;
    }
}
