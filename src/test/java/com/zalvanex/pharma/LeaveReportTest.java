package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Leaves applied through LeaveActivity show in the manager's LeaveReportActivity, and the date
 * filter ("Today's", then "All") narrows and restores the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveReportTest {

    @Test
    public void teamLeavesShowAndFilterByDate() throws Exception {
        final String tag = unique("leave");
        // mr2 applies a leave today (kept if one is there already) and one on a later day.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 30 + (int) Math.floorMod(System.nanoTime(), 300L));
        final String laterDate = new SimpleDateFormat("dd/MM/yyyy").format(later.getTime());
        login("6", "MR", "Meera Rawat", "Ajmer");
        applyLeave(null, tag + " today");
        applyLeave(later, tag + " later");

        // ar1 (their manager) sees both in the leave report, with the employee.
        login("4", "AR", "Anita Rao", "Jaipur");
        LeaveReportActivity report = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
        final ListView list = report.findViewById(R.id.listview_leave);
        waitFor("the later leave in the report", () -> rowsWith(list, tag + " later") == 1);
        LeaveReportData row = waitRow(list, (LeaveReportData l) -> (tag + " later").equals(l.getLeave_remark()));
        assertEquals("Meera Rawat", row.getEmp_name());
        assertEquals(laterDate, row.getLeave_date());

        report.findViewById(R.id.btn_todays).performClick();
        waitFor("only today's leaves", () -> rowsWith(list, tag + " later") == 0 && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(today(), ((LeaveReportData) list.getAdapter().getItem(i)).getLeave_date());
        }
        report.findViewById(R.id.btn_all).performClick();
        waitFor("all leaves again", () -> rowsWith(list, tag + " later") == 1);
    }

    /** Applies a leave through LeaveActivity: the date (null: today) is picked as its date picker does. */
    private static void applyLeave(Calendar date, String remark) throws Exception {
        final LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        if (date != null) {
            new LeaveActivity.DatePickerFragment().onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        ((EditText) leave.findViewById(R.id.et_remark)).setText(remark);
        final Dialog before = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.image_done).performClick();
        // "success" finishes the screen; a refusal (a leave that day already) shows an alert.
        waitFor("the answer of insert_leave", () -> leave.isFinishing()
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    private static int rowsWith(ListView list, String remark) {
        ListAdapter a = list.getAdapter();
        int n = 0;
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (remark.equals(((LeaveReportData) a.getItem(i)).getLeave_remark())) n++;
        }
        return n;
    }
}
