/*
 * Checks the Home tab of MainActivity: the header text for the logged-in user, today's work loaded
 * from the server, and the screen each tile starts. todaysOutStation posts straight to the server
 * scripts so that employee 2 has an approved out-station tour today for the header to show. A tile
 * tap is followed by advancing the main looper 300 ms, so that a delayed start has run before the
 * started intent is read. For a manager the two target tiles first show a month picker. For a
 * representative they start TargetActivity at once with an integer month of 0.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveTour;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Home tab of MainActivity (FragmentHome): who is logged in, today's work, and what each tile opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a tile and gives back what it starts once its 300 ms animation has run. */
    private static Intent tap(Activity main, int tile) {
        main.findViewById(tile).performClick();
        // Without advancing the clock the delayed start has not run yet, and
        // getNextStartedActivity would give null; it also gives null when a tile starts nothing,
        // as the target tiles do for a manager.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Today's tour of zm1 (user 2), made if missing, then changed to an out-station day with RM and SM, approved. */
    private static void todaysOutStation(String place) throws Exception {
        // The answer is a JSON array of today's work for employee 2, and it is empty when no tour
        // exists yet.
        String work = post("loadworkdata", "empid", "2");
        if (new JSONArray(work).length() == 0) {
            // A tour is created and approved, then the work is loaded again so that work holds it.
            post("createtour", "empid", "2", "tourfrom", "Delhi", "tourto", "Agra", "tourdate", today());
            approveTour("2", "1", today());
            work = post("loadworkdata", "empid", "2");
        }
        // Only the first entry's tour_id is used; the change and the final approval below both
        // refer to it.
        String tourId = new JSONArray(work).getJSONObject(0).getString("tour_id");
        // as NewFromTo_DialogBox1 asks for it and FinaltourApproveDialogBox approves it
        post("insert_approve1", "ttid", tourId, "empid", "2", "tourfrom", "Delhi", "tourto", place, "ttype", "Out-Station",
                "areaname", "", "mr_id", "", "ar_id", "", "rm_id", "3", "zm_id", "", "sm_id", "1", "emphq", "Delhi");
        // The final approval carries an empty tour_change_id, matching the change posted just
        // above.
        post("approvefinaltour", "tour_id", tourId, "tour_change_id", "");
    }

    @Test
    public void headerShowsTheUserAndTodaysWork() throws Exception {
        String place = unique("Agra");
        todaysOutStation(place);
        login("zm1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The leading space and the id in brackets are part of the header's expected text.
        assertEquals(" Zoya Malik (2)", text(main, R.id.employee_name_id));
        assertEquals("Zonal Manager", text(main, R.id.employee_type));
        assertEquals("Allotted Target", text(main, R.id.tv_alloted));
        // Polled because today's work is loaded after setup; it names the RM (id 3) and the SM (id
        // 1) given in the tour change.
        waitFor("today's work", () -> text(main, R.id.txtworkwith).equals("Today's Team - Rakesh Mishra, Sunil Mehra"));
        assertEquals("Delhi to " + place, text(main, R.id.txtworkplaceareahome));
        assertEquals("Today's Work Place: Out-Station", text(main, R.id.txtworkplacetypehome));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        login("zm1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tiles and screens are parallel arrays: tiles[i] must start screens[i].
        int[] tiles = {R.id.chemist, R.id.doctor, R.id.stockist, R.id.notlistedvisit, R.id.leave, R.id.report,
                R.id.tourplan, R.id.secondary};
        Class<?>[] screens = {ChemistListNew.class, ChemistListNew.class, ChemistListNew.class, NonListedActivity.class,
                LeaveActivity.class, ReportActivity.class, TourPlanActivity.class, SecondaryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            Intent next = tap(main, tiles[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The first three tiles all open ChemistListNew and are told apart only by cl_type,
            // "1", "2" and "3" (i + 1).
            if (i < 3) {
                assertEquals(String.valueOf(i + 1), next.getStringExtra("cl_type"));
            }
        }
        Intent visits = tap(main, R.id.visits);
        assertEquals(VisitActivity.class.getName(), visits.getComponent().getClassName());
        assertEquals("1", visits.getStringExtra("activity"));
        // The visits tile passes its mode and date as the strings "1" and "0".
        assertEquals("0", visits.getStringExtra("date"));

        // the two target tiles ask a manager for the month first
        String month = thisMonth();
        // Parallel to modes: product opens the "achieved" view and messagebox opens the "target"
        // view.
        int[] targetTiles = {R.id.product, R.id.messagebox};
        String[] modes = {"achieved", "target"};
        for (int i = 0; i < 2; i++) {
            // null here means the tap started nothing yet and showed the month picker instead.
            assertNull(tap(main, targetTiles[i]));
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // Accepting the picker without changing it must pass the current month, as thisMonth()
            // formats it.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the start that the click posted run before the started intent is read.
            ShadowLooper.idleMainLooper();
            Intent target = shadowOf(main).getNextStartedActivity();
            assertEquals(TargetActivity.class.getName(), target.getComponent().getClassName());
            assertEquals(modes[i], target.getStringExtra("activity"));
            assertEquals(month, target.getStringExtra("month"));
        }

        // This tile starts a plain ACTION_VIEW intent for a web address rather than an app screen.
        Intent vendor = tap(main, R.id.poweredby);
        assertEquals(Intent.ACTION_VIEW, vendor.getAction());
        assertEquals("http://www.vendor.example", vendor.getDataString());
    }

    @Test
    public void representativeTargetTilesSkipTheMonth() throws Exception {
        login("mr1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Medical Representative", text(main, R.id.employee_type));
        assertEquals("Targets", text(main, R.id.tv_alloted));
        assertEquals("Acheived Target", text(main, R.id.tv_achieved));
        int[] targetTiles = {R.id.product, R.id.messagebox};
        String[] modes = {"achieved", "target"};
        for (int i = 0; i < 2; i++) {
            Intent target = tap(main, targetTiles[i]);
            assertEquals(TargetActivity.class.getName(), target.getComponent().getClassName());
            assertEquals(modes[i], target.getStringExtra("activity"));
            // Here month is an int extra, with a default of -1, so 0 shows the value was really
            // sent rather than missing.
            assertEquals(0, target.getIntExtra("month", -1));
        }
    }
}
