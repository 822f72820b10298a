/*
 * Exercises LeaveActivity and LeaveReportActivity against the server. freeDay finds a date ahead
 * with no leave for an employee, and apply fills in the form by calling the date picker's
 * callback, choosing sick leave, typing a remark and tapping done. One test applies a leave, finds
 * it in the restarted screen and has a second leave on that date refused. Another makes every load
 * and post fail offline and checks that the screen is freed each time. The report test posts
 * leaves directly, then checks the rank radios and the filters for today and for all.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

/**
 * LeaveActivity's own list and its refusal of a second leave on one date; LeaveReportActivity's
 * choice of the rank whose leaves are shown, and its filter of today's leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /** A day 1..360 days ahead with no leave of that employee yet. */
    private static Calendar freeDay(String empId) throws Exception {
        // The raw answer text; a date counts as taken if its dd/MM/yyyy form appears anywhere in
        // it.
        String taken = post("select_leave", "empid", empId);
        Calendar day = Calendar.getInstance();
        do {
            day = Calendar.getInstance();
            // Offset is 1 + floorMod(nanoTime, 360), so 1..360 days ahead and never negative: a
            // remainder of 41 gives 42 days ahead.
            day.add(Calendar.DAY_OF_YEAR, 1 + (int) Math.floorMod(System.nanoTime(), 360L));
        } while (taken.contains(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime())));
        return day;
    }

    private static LeaveActivity apply(LeaveActivity leave, Calendar day, String remark) {
        // Calls the picker fragment's callback directly instead of showing a dialog; the month is
        // Calendar's zero-based value, as DatePicker passes it.
        new LeaveActivity.DatePickerFragment().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        leave.findViewById(R.id.radio_sick_leave).performClick();
        ((EditText) leave.findViewById(R.id.et_remark)).setText(remark);
        // Done posts the leave with the date, type and remark set above.
        leave.findViewById(R.id.image_done).performClick();
        return leave;
    }

    @Test
    public void appliedLeaveIsListedAndASecondOnThatDateRefused() throws Exception {
        login("zm1");
        Calendar day = freeDay("2");
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        final String remark = unique("Family function");
        final LeaveActivity first = apply(Robolectric.buildActivity(LeaveActivity.class).setup().get(), day, remark);
        waitFor("the screen to restart", first::isFinishing);

        LeaveActivity again = Robolectric.buildActivity(LeaveActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // The row is matched by its unique remark, since the list may hold older leaves.
        View row = rowView((ListView) again.findViewById(R.id.listview_leave), (LeaveData l) -> remark.equals(l.getLeave_remark()));
        assertEquals("Sick Leave", ((TextView) row.findViewById(R.id.tv_leave_type)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.tv_leave_date)).getText().toString());

        final LeaveActivity second = apply(again, day, unique("Again"));
        SweetAlertDialog refused = waitDialog(SweetAlertDialog.class);
        // getAlerType is the dialog library's own spelling.
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        assertEquals("OOPS!!! Leave already applied", refused.getTitleText());
        refused.dismiss();
        waitFor("the screen to close", second::isFinishing);
        // Unlike a success, the refusal finishes the screen without starting another.
        assertTrue(shadowOf(second).getNextStartedActivity() == null);
    }

    @Test
    public void failedLoadOrLeaveFreesTheScreenAndASwipeBeforeAnyListDoesNotCrash() throws Exception {
        login("zm1");
        TestSupport.offline(() -> {
            final LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
            // alertDialog is the loading dialog, and it must close even though the load failed.
            waitFor("the failed load to free the screen", () -> !leave.alertDialog.isShowing());
            assertNotNull(ShadowToast.getLatestToast());
            // A refresh with no list loaded yet must not crash.
            swipe(leave.findViewById(R.id.refresh));
            waitFor("the failed reload to free the screen", () -> !leave.alertDialog.isShowing());
            // Done with no date or remark set, offline, must still close the dialog.
            leave.findViewById(R.id.image_done).performClick();
            waitFor("the failed leave to free the screen", () -> !leave.alertDialog.isShowing());
            return null;
        });
        // create() alone leaves the load in flight, so destroy happens mid-load.
        ActivityController<LeaveActivity> closed = Robolectric.buildActivity(LeaveActivity.class).create();
        closed.destroy();
        assertFalse("closed while loading", closed.get().alertDialog.isShowing());
        // The answer arrives after destroy and still sets leaveAdapter; the wait fails if handling
        // it throws.
        waitFor("the closed screen's answer", () -> closed.get().leaveAdapter != null);
    }

    /** Swipes the list down, as SwipeRefreshLayout then calls its listener. */
    private static void swipe(SwipeRefreshLayout layout) throws Exception {
        // The listener lives in the private field mListener, so a rename in SwipeRefreshLayout
        // breaks this helper; onRefresh is then called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void reportShowsTheLeavesOfTheChosenRankAndOfTodayOrAll() throws Exception {
        // rm1 has a leave, and mr2 one today (kept if one is there already) and one later (as LeaveActivity posts them).
        final String remark = unique("Conference"), later = unique("Later");
        // Free days for employees 3 and 6, so that the inserts below are not refused as
        // duplicates.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(freeDay("3").getTime());
        String laterDate = new SimpleDateFormat("dd/MM/yyyy").format(freeDay("6").getTime());
        assertEquals("success", leave("3", "RM", date, remark));
        // The answer is not checked, because a leave may already exist today and this post would
        // then be refused.
        leave("6", "MR", today(), unique("Today"));
        assertEquals("success", leave("6", "MR", laterDate, later));

        login("zm1");
        LeaveReportActivity report = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        // The logged-in ZM may choose the RM rank but not their own.
        assertEquals(View.VISIBLE, report.findViewById(R.id.radio_rm).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.radio_zm).getVisibility());
        final ListView list = report.findViewById(R.id.listview_leave);
        // The default rank shows MR leaves: employee 6's later leave is listed, and the RM's is
        // absent (-1 means not found).
        LeaveReportData mr2s = waitRow(list, remarked(later));
        assertEquals("Meera Rawat", mr2s.getEmp_name());
        assertEquals(laterDate, mr2s.getLeave_date());
        assertEquals(-1, find(list, remarked(remark)));

        report.findViewById(R.id.btn_todays).performClick();
        // After "today's" is chosen, the later leave must be gone and at least one row left, since
        // one leave was posted for today.
        waitFor("only today's leaves", () -> find(list, remarked(later)) < 0 && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(today(), ((LeaveReportData) list.getAdapter().getItem(i)).getLeave_date());
        }
        report.findViewById(R.id.btn_all).performClick();
        waitFor("all leaves again", () -> find(list, remarked(later)) >= 0);

        // Switching the rank to RM reloads the list with employee 3's leave.
        report.findViewById(R.id.radio_rm).performClick();
        LeaveReportData rm1s = waitRow(list, remarked(remark));
        assertEquals("Rakesh Mishra", rm1s.getEmp_name());
        assertEquals(date, rm1s.getLeave_date());
    }

    /** A casual leave as LeaveActivity posts it (insert_leave.php); the answer. */
    private static String leave(String empId, String empType, String date, String remark) throws Exception {
        // The answer is the script's reply text, "success" when the leave is stored.
        return post("insert_leave", "emp_id", empId, "emp_type", empType, "leave_date", date, "leave_type", "Casual Leave", "leave_remark", remark);
    }

    private static Predicate<LeaveReportData> remarked(String remark) {
        return l -> remark.equals(l.getLeave_remark());
    }
}
