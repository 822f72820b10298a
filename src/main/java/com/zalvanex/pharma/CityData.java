package com.zalvanex.pharma;

/**
 * City record from selectcity.php. Fields are named as the JSON keys.
 */
public class CityData {

    String city,state;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
