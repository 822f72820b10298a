/*
 * Exercises two tour-day dialogs: FromTo_DialogBox, opened from a TourDateActivity row, and
 * NewFromTo_DialogBox1, opened from the workday dashboard. The tests check which inputs each area
 * type shows and what Done refuses. They also check which co-worker rows each role may use, the
 * picker intents those rows start, the lookup a picked manager triggers, and how the clear icons
 * reset the dialogs' static fields. Any data a dialog reads is first seeded by posting straight to
 * the backend scripts; the UI is then driven and its static fields and views are read back.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveTour;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules of the tour-day dialogs: what each area type asks for, the co-worker pickers and
 * the lookup they start, the clear icons, and (issue 8) a ZM's pick in the change-of-plan dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TourDialogsTest {

    /** FromTo_DialogBox for that day of TourDateActivity's month (mode "b"). */
    private static Dialog openDay(TourDateActivity tour, int day) {
        // Row index is day - 1 because row 0 holds day 1. The latest dialog shown after the click
        // is taken to be the one the click opened.
        ListView days = tour.findViewById(R.id.listview_select_tour);
        days.getAdapter().getView(day - 1, null, days).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static int shown(Dialog d, int id) {
        // Returns VISIBLE, INVISIBLE or GONE. A NullPointerException results if the id is not in
        // the dialog's layout.
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void areaTypeDecidesTheInputsAndDoneChecksThem() throws Exception {
        login("ar1"); // headquarter Jaipur
        TourDateActivity tour = Robolectric.buildActivity(TourDateActivity.class).setup().get();
        Dialog d = openDay(tour, 12);

        // An AR works with MRs only: the RM and ZM rows are hidden and open no picker.
        assertEquals(View.VISIBLE, shown(d, R.id.relative_mr));
        // The RM row is GONE for an AR. Clicking the hidden RM and ZM rows must still start
        // nothing, so getNextStartedActivity has to stay null.
        assertEquals(View.GONE, shown(d, R.id.relative_rm));
        d.findViewById(R.id.relative_rm).performClick();
        d.findViewById(R.id.relative_zm).performClick();
        assertNull(shadowOf(tour).getNextStartedActivity());

        // Personal Meeting swaps the from field for a client area name and shows its sub-type row.
        d.findViewById(R.id.radiobutton_pm).performClick();
        assertEquals(View.GONE, shown(d, R.id.edt_from));
        assertEquals(View.VISIBLE, shown(d, R.id.client_areaname_tour));
        assertEquals(View.VISIBLE, shown(d, R.id.linear_for_pm));
        // Done with an empty area name sets the error text on that field and leaves the dialog
        // open. The message is matched exactly.
        d.findViewById(R.id.btn_done).performClick();
        assertEquals("This Field Can't be empty", FromTo_DialogBox.client_areaname_tour.getError().toString());
        assertTrue(d.isShowing());

        // Holiday hides the destination and every personal-meeting input.
        d.findViewById(R.id.radiobutton_holiday).performClick();
        assertEquals(View.GONE, shown(d, R.id.edt_to));
        assertEquals(View.GONE, shown(d, R.id.client_areaname_tour));
        assertEquals(View.GONE, shown(d, R.id.linear_for_pm));

        d.findViewById(R.id.radiobutton_os).performClick();
        assertEquals(View.VISIBLE, shown(d, R.id.edt_from));
        assertEquals(View.GONE, shown(d, R.id.client_areaname_tour));
        // With Out-Station chosen and nothing typed, Done puts the error on edt_from.
        d.findViewById(R.id.btn_done).performClick();
        assertEquals("This Field Can't be empty", FromTo_DialogBox.edt_from.getError().toString());

        // Going to the headquarter makes the day a Head Quarter day; elsewhere every type is offered.
        FromTo_DialogBox.edt_to.setText("Jaipur");
        // Only text is set here, with no click. Writing ar1's headquarter into edt_to must by
        // itself check Head Quarter and hide Out-Station and Leave; writing any other city brings
        // Out-Station back.
        assertTrue(((RadioButton) d.findViewById(R.id.radiobutton_hq)).isChecked());
        assertEquals(View.GONE, shown(d, R.id.radiobutton_os));
        assertEquals(View.GONE, shown(d, R.id.radiobutton_leave));
        FromTo_DialogBox.edt_to.setText("Kota");
        assertEquals(View.VISIBLE, shown(d, R.id.radiobutton_os));

        // A personal meeting keeps its place and sub-type.
        d.findViewById(R.id.radiobutton_pm).performClick();
        FromTo_DialogBox.client_areaname_tour.setText("Kota"); // as CityActivity's pick writes it
        // radiobutton_es_5 is the sub-type that must produce the "Personal Meeting- ES" label
        // checked below on row index 11, which is day 12.
        d.findViewById(R.id.radiobutton_es_5).performClick();
        d.findViewById(R.id.btn_done).performClick();
        assertFalse(d.isShowing());
        ListView days = tour.findViewById(R.id.listview_select_tour);
        View row = days.getAdapter().getView(11, null, days);
        assertEquals("Personal Meeting- ES", ((TextView) row.findViewById(R.id.tv5)).getText().toString());
        assertEquals("Kota", ((TextView) row.findViewById(R.id.tv6)).getText().toString());
    }

    @Test
    public void pickedCoWorkerBringsTheirDayAndClearIconsReset() throws Exception {
        // rm1 (with mr1 and ar1) plans day 27 of this month; read what the lookup finds for rm1 then.
        String month = thisMonth();
        // Day 27 exists in every month, so the test runs in any month.
        String day = "27/" + month;
        String place = unique("Camp");
        // Seeds the plan of employee 3 (rm1) for that day with MR 5 and AR 4 as co-workers and no
        // ZM or SM.
        post("insert_date", "empid", "3", "emp_type", "RM", "month", month, "json", "[{\"tour_name\":\"" + day
                + "\",\"tour_date_from\":\"Jaipur\",\"tour_date_to\":\"" + place + "\",\"area_type\":\"Out-Station\",\"area_name\":\"\","
                + "\"mr_id\":\"5\",\"ar_id\":\"4\",\"rm_id\":\"\",\"zm_id\":\"\",\"sm_id\":\"\"}]");
        // The expected values come from tour_fetch_dialog2 itself, called with the RM's id and the
        // day, so nothing about the seeded co-workers' names is hard-coded.
        final JSONObject found = new JSONArray(post("tour_fetch_dialog2", "mr_id", "", "ar_id", "", "rm_id", "3", "zm_id", "", "date", day)).getJSONObject(0);

        login("zm1");
        TourDateActivity tour = Robolectric.buildActivity(TourDateActivity.class).setup().get();
        Dialog d = openDay(tour, 27);
        // A ZM's own row is hidden. The RM row opens the picker with type RM and activityno
        // "9B_rm".
        assertEquals(View.GONE, shown(d, R.id.relative_zm));
        d.findViewById(R.id.relative_rm).performClick();
        Intent pick = shadowOf(tour).getNextStartedActivity();
        assertEquals("RM", pick.getStringExtra("employee_type"));
        assertEquals("9B_rm", pick.getStringExtra("activityno"));
        pickEmployee(pick, "Rakesh Mishra");

        // The lookup after the pick answers asynchronously, so the test polls until edt_to holds
        // the looked-up destination before it reads the other fields.
        waitFor("rm1's day", () -> FromTo_DialogBox.edt_to.getText().toString().equals(found.getString("tour_date_to")));
        assertEquals("3", FromTo_DialogBox.rm_id);
        assertEquals(found.getString("mr_id"), FromTo_DialogBox.mr_id);
        assertEquals(found.getString("mr_name"), FromTo_DialogBox.tv_mr.getText().toString());
        assertEquals(found.getString("ar_name"), FromTo_DialogBox.tv_ar.getText().toString());
        // Once an RM is picked, the SM row becomes visible.
        assertEquals(View.VISIBLE, shown(d, R.id.relative_sm));

        // Clearing another role clears only that one; clearing the role picked first clears them all.
        d.findViewById(R.id.iv_ar).performClick();
        assertEquals("", FromTo_DialogBox.ar_id);
        assertEquals(found.getString("mr_id"), FromTo_DialogBox.mr_id);
        d.findViewById(R.id.iv_rm).performClick();
        assertEquals("", FromTo_DialogBox.rm_id);
        assertEquals("", FromTo_DialogBox.mr_id);
        assertEquals("", FromTo_DialogBox.tv_mr.getText().toString());
    }

    @Test
    public void zonalManagersPickLandsInTodaysChangeRequest() throws Exception {
        // zm1 has an approved tour today (as TourPlaceDialog and the SM's approval leave it).
        post("createtour", "empid", "2", "tourdate", today(), "tourfrom", "Delhi", "tourto", unique("Noida"));
        // createtour and then approveTour give employee 2 (zm1) an approved tour dated today,
        // which the dashboard needs before it offers the change dialog.
        approveTour("2", "1", today());

        login("zm1");
        NewFromTo_DialogBox.tv_rm = null; // the other tour dialog was never opened
        final WorkDayInformationActivity dash = Robolectric.buildActivity(WorkDayInformationActivity.class).setup().get();
        // The test waits until txtworkwith starts with the ZM's name followed by "+", which shows
        // that today's tour has loaded.
        waitFor("today's tour", () -> ((TextView) dash.findViewById(R.id.txtworkwith)).getText().toString().startsWith("Zoya Malik+"));
        // skiptxt opens the change-of-plan dialog, which must be a NewFromTo_DialogBox1.
        dash.findViewById(R.id.skiptxt).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof NewFromTo_DialogBox1);
        ask.findViewById(R.id.relative_rm).performClick();
        Intent pick = shadowOf(dash).getNextStartedActivity();
        // From this dialog the RM picker gets activityno "11_rm". The pick lands in
        // NewFromTo_DialogBox1's static rm_id and rm_name and in its tv_rm view.
        assertEquals("11_rm", pick.getStringExtra("activityno"));
        pickEmployee(pick, "Rakesh Mishra");
        assertEquals("3", NewFromTo_DialogBox1.rm_id);
        assertEquals("Rakesh Mishra", NewFromTo_DialogBox1.rm_name);
        assertEquals("Rakesh Mishra", ((TextView) ask.findViewById(R.id.tv_rm)).getText().toString());
        // btn_reset must empty both the stored id and the shown name.
        ask.findViewById(R.id.btn_reset).performClick();
        assertEquals("", NewFromTo_DialogBox1.rm_id);
        assertEquals("", ((TextView) ask.findViewById(R.id.tv_rm)).getText().toString());
    }
}
