/*
 * Drives the tour-planning screens under Robolectric against the test backend. The first test
 * plans one day through the day dialog, submits the month, and then calls the approval endpoint as
 * the manager to find that day with status "0". The second test sets a French default locale and
 * checks that the first Sunday of the month is still labelled "S". Both tests sign in before they
 * build any activity.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextAlert;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month plan made through TourPlanActivity > TourDateActivity, with one day edited in
 * FromTo_DialogBox mode "b", is sent and waits for the manager's approval.
 */
@RunWith(RobolectricTestRunner.class)
public class TourDateTest {

    @Test
    public void monthPlanWaitsForApproval() throws Exception {
        // Signs in as employee 6, an MR. The approval query below asks as user "4" of type AR for
        // this employee's id "6".
        login("6", "MR", "Meera Rawat", "Ajmer");
        TourPlanActivity plan = Robolectric.buildActivity(TourPlanActivity.class).setup().get();
        plan.findViewById(R.id.add_tour_plan).performClick();
        // The activity is built from the intent that nextStarted() returns just after the
        // add_tour_plan click, not from an empty intent.
        TourDateActivity tour = Robolectric.buildActivity(TourDateActivity.class, nextStarted()).setup().get();
        String month = thisMonth();

        // Day 10: Ajmer to Kota, Ex-Station (the city picker writes these two fields).
        ListView days = tour.findViewById(R.id.listview_select_tour);
        // Position 9 is day 10, because row 0 holds day 1. Clicking the row opens
        // FromTo_DialogBox.
        days.getAdapter().getView(9, null, days).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // edt_from and edt_to are static fields of FromTo_DialogBox, so the test writes them
        // directly instead of going through the city picker.
        FromTo_DialogBox.edt_from.setText("Ajmer");
        FromTo_DialogBox.edt_to.setText("Kota");
        dialog.findViewById(R.id.radiobutton_es).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        // A fresh getView for the same position reads the adapter's data after Done, so it shows
        // whether the dialog wrote the day back.
        View row = days.getAdapter().getView(9, null, days);
        assertEquals("Kota", ((TextView) row.findViewById(R.id.tv4)).getText().toString());
        assertEquals("Ex-Station", ((TextView) row.findViewById(R.id.tv5)).getText().toString());

        tour.findViewById(R.id.btn_submit).performClick();
        // nextAlert is given the day dialog so that it finds the alert shown after that dialog.
        // The submit must end in a success alert.
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, nextAlert(dialog).getAlerType());

        // The manager above (ar1) finds the days waiting in gettourapproval.
        ArrayList<TourPlanBean> waiting = myRetrofit.getInstance().create(ApiService.class)
                .gettourapproval("4", "AR", "6", month).execute().body();
        // found is overwritten on each matching row, so if day 10 came back more than once, only
        // the last such row decides.
        boolean found = false;
        for (TourPlanBean b : waiting) {
            // Days are named "day/month", so day 10 is "10/" followed by the value thisMonth()
            // returned.
            if (b.getTour_name().equals("10/" + month)) {
                found = b.getTour_date_from().equals("Ajmer") && b.getTour_date_to().equals("Kota")
                        && b.getArea_type().equals("Ex-Station") && b.getStatus().equals("0");
            }
        }
        assertTrue("day 10 waits for approval", found);
    }

    @Test
    public void sundaysAreMarkedWhateverTheDeviceLanguage() throws Exception {
        // The default locale is saved here and restored in finally, so the French setting cannot
        // leak into later tests in the same JVM.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            login("6", "MR", "Meera Rawat", "Ajmer");
            ListView days = Robolectric.buildActivity(TourDateActivity.class).setup().get().findViewById(R.id.listview_select_tour);
            Calendar sunday = Calendar.getInstance();
            // Starting at day 1 and stepping forward a day at a time finds the month's first
            // Sunday. For example, if the 1st is a Thursday, the loop adds three days, stops on
            // the 4th and reads row index 3.
            sunday.set(Calendar.DAY_OF_MONTH, 1);
            while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday.add(Calendar.DAY_OF_MONTH, 1);
            View row = days.getAdapter().getView(sunday.get(Calendar.DAY_OF_MONTH) - 1, null, days);
            // tv1 must read "S" even though the French name for Sunday begins with "D".
            assertEquals("S", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        } finally {
            Locale.setDefault(device);
        }
    }
}
