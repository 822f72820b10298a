/*
 * Holds one tour notification as four strings: tour name, employee name, tour status and a count
 * kept as text. TourNotiAdapter shows every field except the status, and values are stored exactly
 * as given.
 */
package com.zalvanex.pharma;

public class TourNotiData {

    String tour_name,emp_name,tour_status,count;

    /**
     * The parameter order is tour name, employee name, status, count; all four are taken as
     * strings.
     */
    public TourNotiData(String tour_name, String emp_name, String tour_status, String count) {
        this.tour_name = tour_name;
        this.emp_name = emp_name;
        this.tour_status = tour_status;
        this.count = count;
    }

    public String getTour_name() {
        return tour_name;
    }

    public void setTour_name(String tour_name) {
        this.tour_name = tour_name;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getTour_status() {
        return tour_status;
    }

    public void setTour_status(String tour_status) {
        this.tour_status = tour_status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
