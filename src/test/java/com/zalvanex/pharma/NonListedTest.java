/*
 * Covers non-listed visits. An MR records an entry through NonListedActivity, finds it in the
 * restarted list and deletes it. Offline, each load, refresh and save must close the loading
 * dialog. With location permission missing, or granted but with no last known place, an entry is
 * still recorded, and an unnamed entry is refused. A manager picks an employee through the
 * employee picker, sees that day's entries in NonlistedVisitActivity, moves to yesterday with the
 * date picker and deletes one. The entries are matched by unique client names, so rows left by
 * earlier runs do not interfere.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.phoneAt;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

/**
 * Non-listed visits: recorded, listed and deleted by the employee (NonListedActivity), and seen
 * and deleted by a manager for a picked employee and date (NonlistedVisitActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class NonListedTest {

    /**
     * Matches an entry by exact client name, so a null name simply does not match.
     */
    private static Predicate<NonListedData> entry(String name) {
        return e -> name.equals(e.getClient_name());
    }

    /**
     * The old adapter is kept so that the wait needs a new adapter, proving a reload happened, and
     * not just the row being absent from the stale list.
     */
    private static void delete(final ListView list, final String name) throws Exception {
        ListAdapter before = list.getAdapter();
        rowView(list, entry(name)).findViewById(R.id.imageview_delete).performClick();
        waitFor("the list reloaded without it", () -> list.getAdapter() != before && find(list, entry(name)) < 0);
    }

    @Test
    public void recordedVisitIsListedThenDeleted() throws Exception {
        login("mr1");
        // Sets the place the device reports, so the entry can be saved with coordinates.
        phoneAt(26.9124, 75.7873);

        final NonListedActivity form = Robolectric.buildActivity(NonListedActivity.class).setup().get();
        final String name = unique("Shree Clinic");
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_remark)).setText("Met the owner");
        ((EditText) form.findViewById(R.id.et_areanname)).setText("Kishangarh");
        form.findViewById(R.id.radio_chemist).performClick();
        form.findViewById(R.id.radio_es).performClick();
        // The tick saves the entry; on success the screen finishes and starts itself again.
        form.findViewById(R.id.image_tick).performClick();
        waitFor("the screen to restart", form::isFinishing);

        // Built from the restart intent, so this screen loads the list that now holds the entry.
        NonListedActivity again = Robolectric.buildActivity(NonListedActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        final ListView list = again.findViewById(R.id.listview_customer);
        View shown = rowView(list, entry(name));
        assertEquals("Chemist", ((TextView) shown.findViewById(R.id.tv_client_type)).getText().toString());
        assertEquals("Met the owner", ((TextView) shown.findViewById(R.id.tv_client_remark)).getText().toString());
        delete(list, name);
    }

    @Test
    public void entriesAreRecordedWithoutAPlaceAndFailuresFreeTheScreen() throws Exception {
        login("mr1");
        TestSupport.offline(() -> {
            // Offline, the first load fails, and the loading dialog must close with a toast shown.
            final NonListedActivity off = Robolectric.buildActivity(NonListedActivity.class).setup().get();
            waitFor("the failed load to free the screen", () -> !off.alertDialog.isShowing());
            assertNotNull(ShadowToast.getLatestToast());
            // A refresh before any list exists must not crash.
            swipe(off.findViewById(R.id.refresh));
            waitFor("the failed reload to free the screen", () -> !off.alertDialog.isShowing());
            ((EditText) off.findViewById(R.id.et_name)).setText(unique("Offline Clinic"));
            // Saving a named entry offline fails and must also free the screen.
            off.findViewById(R.id.image_tick).performClick();
            waitFor("the failed entry to free the screen", () -> !off.alertDialog.isShowing());
            return null;
        });

        // No location permission, as on a fresh install: the list loads and an entry is recorded.
        final NonListedActivity form = Robolectric.buildActivity(NonListedActivity.class).setup().get();
        // No location permission has been granted yet, so the list must still load and the entry
        // below still be saved.
        waitFor("the list", () -> ((ListView) form.findViewById(R.id.listview_customer)).getAdapter() != null);
        ((EditText) form.findViewById(R.id.et_name)).setText(unique("Fresh Clinic"));
        form.findViewById(R.id.image_tick).performClick();
        waitFor("the screen to restart", form::isFinishing);

        // Location allowed but no last known place; an entry without a name is refused and frees the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission granted but no last known place set, and no name typed for the entry.
        final NonListedActivity unnamed = Robolectric.buildActivity(NonListedActivity.class).setup().get();
        waitFor("the list", () -> ((ListView) unnamed.findViewById(R.id.listview_customer)).getAdapter() != null);
        unnamed.findViewById(R.id.image_tick).performClick();
        // An unnamed entry is refused with this toast, and the dialog must already be closed.
        waitFor("the refusal", () -> "nothing happen".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unnamed.alertDialog.isShowing());

        // create() alone leaves the first load running when destroy is called.
        ActivityController<NonListedActivity> closed = Robolectric.buildActivity(NonListedActivity.class).create();
        closed.destroy();
        assertFalse("closed while loading", closed.get().alertDialog.isShowing());
        // The answer arrives after destroy and still sets nonListed_adapter; the wait fails if
        // handling it throws.
        waitFor("the closed screen's answer", () -> closed.get().nonListed_adapter != null);
    }

    /** Swipes the list down, as SwipeRefreshLayout then calls its listener. */
    private static void swipe(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field and calls onRefresh as a pull-down would; a rename of
        // that field breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void managerSeesAPickedEmployeesEntriesOfADay() throws Exception {
        // mr2 recorded one entry today and one yesterday (as NonListedActivity posts them).
        Calendar yesterday = Calendar.getInstance();
        // One day back, for the second entry and for the date chosen later in the picker.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String todays = unique("Today Clinic"), yesterdays = unique("Yesterday Clinic");
        // Two entries for employee 6 (an MR), one dated today and one yesterday, posted with the
        // fields the form sends.
        for (String[] e : new String[][]{{todays, today()}, {yesterdays, new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime())}})
            post("insertnonlisted", "clname", e[0], "cltype", "Doctor", "clremark", "", "addeddate", e[1], "empid", "6", "emptype", "MR",
                    "clmobile", "", "clemail", "", "clareatype", "Head Quarter", "clareaname", "Ajmer", "vlat", "26.45", "vlong", "74.64", "workempid", "");

        login("ar1");
        final NonlistedVisitActivity visits = Robolectric.buildActivity(NonlistedVisitActivity.class).setup().get();
        // The AR sees only the MR rank, the one below, and not AM.
        assertEquals(View.VISIBLE, visits.findViewById(R.id.radio_mr).getVisibility());
        assertEquals(View.GONE, visits.findViewById(R.id.radio_am).getVisibility());
        visits.findViewById(R.id.tv_select_employee).performClick();
        Intent pick = shadowOf(visits).getNextStartedActivity();
        // The employee picker is opened with activity number "11" and a list of MRs.
        assertEquals("11", pick.getStringExtra("activityno"));
        assertEquals("MR", pick.getStringExtra("employee_type"));
        pickEmployee(pick, "Meera Rawat");
        // The label shows the picked name followed by the id in brackets, with no space between
        // them.
        assertEquals("Meera Rawat(6)", ((TextView) visits.findViewById(R.id.tv_select_employee)).getText().toString());
        final ListView list = visits.findViewById(R.id.listview_client_list);
        // By default the list shows today's entries only, so yesterday's must be absent.
        waitFor("today's entry", () -> find(list, entry(todays)) >= 0 && find(list, entry(yesterdays)) < 0);

        // The day is changed with VisitReportActivity's date picker, as the date label opens it.
        visits.findViewById(R.id.tv_datepicker).performClick();
        // Runs the pending fragment transaction so that the picker can be found by its tag.
        ShadowLooper.idleMainLooper();
        Fragment picker = visits.getSupportFragmentManager().findFragmentByTag("Date picker");
        ((VisitReportActivity.DatePickerFragment) picker).onDateSet(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // After yesterday is chosen, the list swaps to yesterday's entry, and today's drops out.
        waitFor("yesterday's entry", () -> find(list, entry(yesterdays)) >= 0 && find(list, entry(todays)) < 0);
        // Deleting as the manager removes the entry and reloads the list.
        delete(list, yesterdays);
    }
}
