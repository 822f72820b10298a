package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * LeaveActivity's own list and its refusal of a second leave on one date; LeaveReportActivity's
 * choice of the rank whose leaves are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /** A day 1..360 days ahead with no leave of that employee yet. */
    private static Calendar freeDay(String empId) throws Exception {
        String taken = post("select_leave", "empid", empId);
        Calendar day = Calendar.getInstance();
        do {
            day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, 1 + (int) Math.floorMod(System.nanoTime(), 360L));
        } while (taken.contains(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime())));
        return day;
    }

    private static LeaveActivity apply(LeaveActivity leave, Calendar day, String remark) {
        new LeaveActivity.DatePickerFragment().onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        leave.findViewById(R.id.radio_sick_leave).performClick();
        ((EditText) leave.findViewById(R.id.et_remark)).setText(remark);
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
        final ListView list = again.findViewById(R.id.listview_leave);
        final int[] at = {-1};
        waitFor("the leave in the list", () -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                if (remark.equals(((LeaveData) a.getItem(i)).getLeave_remark())) at[0] = i;
            return at[0] >= 0;
        });
        View row = list.getAdapter().getView(at[0], null, list);
        assertEquals("Sick Leave", ((TextView) row.findViewById(R.id.tv_leave_type)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.tv_leave_date)).getText().toString());

        final LeaveActivity second = apply(again, day, unique("Again"));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        assertEquals("OOPS!!! Leave already applied", refused.getTitleText());
        refused.dismiss();
        waitFor("the screen to close", second::isFinishing);
        assertTrue(shadowOf(second).getNextStartedActivity() == null);
    }

    @Test
    public void reportShowsTheLeavesOfTheChosenRank() throws Exception {
        // rm1 has a leave (as LeaveActivity posts it).
        final String remark = unique("Conference");
        String date = new SimpleDateFormat("dd/MM/yyyy").format(freeDay("3").getTime());
        assertEquals("success", post("insert_leave", "emp_id", "3", "emp_type", "RM", "leave_date", date, "leave_type", "Casual Leave", "leave_remark", remark));

        login("zm1");
        LeaveReportActivity report = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        assertEquals(View.VISIBLE, report.findViewById(R.id.radio_rm).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.radio_zm).getVisibility());
        final ListView list = report.findViewById(R.id.listview_leave);
        waitFor("the MRs' leaves", () -> list.getAdapter() != null);
        assertEquals(null, find(list, remark));

        report.findViewById(R.id.radio_rm).performClick();
        waitFor("the RMs' leaves", () -> find(list, remark) != null);
        assertEquals("Rakesh Mishra", find(list, remark).getEmp_name());
        assertEquals(date, find(list, remark).getLeave_date());
    }

    private static LeaveReportData find(ListView list, String remark) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (remark.equals(((LeaveReportData) a.getItem(i)).getLeave_remark())) return (LeaveReportData) a.getItem(i);
        return null;
    }
}
