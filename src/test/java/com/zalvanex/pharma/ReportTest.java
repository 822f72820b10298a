/*
 * Robolectric tests of ReportActivity and the screens its buttons start. assertOpens clicks a
 * button and checks the class and one extra of the started intent. assertRoles logs in employee 9
 * with each role and checks which POB role buttons show. The POB and secondary tests post a client
 * and its visit or sales straight to the server as user 6. They then log in as ar1, walk through
 * the pickers and wait for that record's row, found by indexOf. The last test runs each load
 * inside offline and calls failed() after each.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.offline;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.pickMonth;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.showing;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The report hub (ReportActivity) and what it opens here: the POB report with its employee picker,
 * and the secondary report's month/range choice (ReportType_DialogBox).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportButtonsOpenTheirScreens() throws Exception {
        login("ar1");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The three visit report buttons open the same screen and differ only in cl_type 1, 2 or
        // 3.
        assertOpens(report, R.id.btn_chemist_visit, VisitReportActivity.class, "cl_type", "1");
        assertOpens(report, R.id.btn_doctor_visit, VisitReportActivity.class, "cl_type", "2");
        assertOpens(report, R.id.btn_stockist_visit, VisitReportActivity.class, "cl_type", "3");
        assertOpens(report, R.id.btn_visit, VisitActivity.class, "activity", "3");
        // A null key skips the extra check, for screens started without one.
        assertOpens(report, R.id.btn_nonlisted_visit, NonlistedVisitActivity.class, null, null);
        assertOpens(report, R.id.btn_leave_report, LeaveReportActivity.class, null, null);
        assertOpens(report, R.id.btn_pob_report, PobReportActivity.class, null, null);

        report.findViewById(R.id.btn_my_visit).performClick();
        ShadowLooper.idleMainLooper();
        // My Visit first asks for a day through a DatePickerDialog.
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Months are zero-based in updateDate, so 2 is March and the date extra reads 05/03/ plus
        // the year, in dd/MM/yyyy order.
        day.updateDate(year, 2, 5);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent visits = nextStarted();
        assertEquals(VisitActivity.class.getName(), visits.getComponent().getClassName());
        // My Visit and Visits both open VisitActivity and are told apart by activity 2 and 3.
        assertEquals("2", visits.getStringExtra("activity"));
        assertEquals("05/03/" + year, visits.getStringExtra("date"));
    }

    @Test
    public void screensFollowTheRole() throws Exception {
        // These five buttons must be hidden for an MR and shown for an AR.
        int[] managerOnly = {R.id.btn_leave_report, R.id.btn_pob_report, R.id.btn_secondary_report, R.id.btn_nonlisted_visit, R.id.btn_visit};
        login("mr1");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        for (int id : managerOnly) assertEquals(View.GONE, report.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_my_secondary_report).getVisibility());
        // An MR sees no POB role button; each higher role adds the next one, up to SM seeing all
        // four.
        assertRoles("MR", false, false, false, false);
        login("ar1");
        report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        for (int id : managerOnly) assertEquals(View.VISIBLE, report.findViewById(id).getVisibility());
        assertRoles("AR", true, false, false, false);
        assertRoles("RM", true, true, false, false);
        assertRoles("ZM", true, true, true, false);
        assertRoles("SM", true, true, true, true);
    }

    @Test
    public void pobReportListsThePickedEmployeesSales() throws Exception {
        login("mr2");
        String client = unique("Jain Medical");
        String clientId = approvedClient("6", client, "1", "0");
        // The visit carries one product line with quantity 9 and estimated date 20/01/2031, which
        // are the values the POB row must show.
        post("insert_visit", "client_id", clientId, "emp_id", "6", "visit_type", "0", "visit_date", today(), "visit_gift", "",
                "visit_sample", "", "visit_remark", "", "visit_product", "0", "vlat", "", "vlong", "", "emp_type", "MR",
                "json_product_details", "[{\"medicine_id\":\"4\",\"medicine_name\":\"Pantoprazole 40\",\"medicine_quantity\":\"9\",\"medicine_sell_type\":\"1\"}]",
                "estimated_date", "20/01/2031", "workempid", "");

        login("ar1");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.findViewById(R.id.btn_pob_report).performClick();
        PobReportActivity pob = Robolectric.buildActivity(PobReportActivity.class, nextStarted()).setup().get();
        // The employee field is static on PobReportActivity, so the test reaches it without the
        // instance.
        PobReportActivity.tv_select_employee.performClick();
        Intent pick = nextStarted();
        // As ar1 the picker is opened for MRs with activityno 5, and the pick is later read back
        // from the POB report's static field.
        assertEquals("MR", pick.getStringExtra("employee_type"));
        assertEquals("5", pick.getStringExtra("activityno"));
        SelectEmployeeActivity picker = Robolectric.buildActivity(SelectEmployeeActivity.class, pick).setup().get();
        final ListView employees = picker.findViewById(R.id.listview_select_employee);
        // Waiting for more than one MR makes sure the full list is in before the search, so the
        // drop to one row comes from the search.
        waitFor("the MRs", () -> employees.getAdapter() != null && employees.getAdapter().getCount() > 1);
        ((EditText) picker.findViewById(R.id.et_search)).setText("meera");
        waitFor("the search", () -> employees.getAdapter().getCount() == 1);
        // The row view built by the adapter carries the click listener that makes the pick.
        employees.getAdapter().getView(0, null, employees).performClick();
        // A pick finishes the picker and writes the name followed by the employee id in brackets.
        assertTrue(picker.isFinishing());
        assertEquals("Meera Rawat(6)", PobReportActivity.tv_select_employee.getText().toString());

        final ListView list = pob.findViewById(R.id.listview_client_list);
        final int[] at = {-1};
        // The array holds the index found inside the lambda, since a local it changes cannot be a
        // plain variable; the wait ends once the client's row appears.
        waitFor("the visit's sale", () -> (at[0] = indexOf(list.getAdapter(), client)) >= 0);
        View row = list.getAdapter().getView(at[0], null, list);
        assertEquals("P", text(row, R.id.tv1));
        assertEquals("Pantoprazole 40", text(row, R.id.tv2));
        assertEquals("9", text(row, R.id.tv3));
        assertEquals("20/01/2031", text(row, R.id.tv5));
        assertEquals(today(), text(row, R.id.tv6));
    }

    @Test
    public void secondaryReportOfARangeOfMonths() throws Exception {
        login("mr2");
        String stockist = unique("Range Stockist");
        String stockistId = approvedClient("6", stockist, "3", "0");
        SimpleDateFormat mmyyyy = new SimpleDateFormat("MM/yyyy");
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance(), in = Calendar.getInstance(), out = Calendar.getInstance();
        // from is three months back, in two, to one and out is this month, so in falls inside the
        // range and out after it.
        from.add(Calendar.MONTH, -3);
        in.add(Calendar.MONTH, -2);
        to.add(Calendar.MONTH, -1);
        for (Calendar month : new Calendar[] {in, out}) {
            post("insert_sales", "emp_id", "6", "stockist_id", stockistId, "med_month", mmyyyy.format(month.getTime()), "image", "",
                    "json_secondary", "[{\"med_id\":\"3\",\"med_name\":\"Cetirizine 10\",\"med_opening\":\"9\",\"med_sales\":\""
                            + (month == in ? "11" : "22") + "\",\"med_closing\":\"0\",\"med_primary\":\"2\"}]");
        }

        login("ar1");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.findViewById(R.id.btn_secondary_report).performClick();
        ReportType_DialogBox type = (ReportType_DialogBox) ShadowDialog.getLatestDialog();
        // Done stays hidden until a month or range choice is made.
        assertEquals(View.GONE, type.findViewById(R.id.btn_done).getVisibility());
        // Choosing a range hides the single month row and shows the two month pickers.
        type.findViewById(R.id.btn_range).performClick();
        assertEquals(View.GONE, type.findViewById(R.id.linear_month).getVisibility());
        assertEquals(View.VISIBLE, type.findViewById(R.id.linear_range).getVisibility());
        pickMonth((TextView) type.findViewById(R.id.tv_month1), from);
        pickMonth((TextView) type.findViewById(R.id.tv_month2), to);
        type.findViewById(R.id.btn_done).performClick();
        Intent open = nextStarted();
        // A range report passes NA for the single month and both months as MM/yyyy; type 2 and
        // activity notmy are what this button sends.
        assertEquals("NA", open.getStringExtra("par_date"));
        assertEquals(mmyyyy.format(from.getTime()), open.getStringExtra("range1"));
        assertEquals(mmyyyy.format(to.getTime()), open.getStringExtra("range2"));
        assertEquals("2", open.getStringExtra("type"));
        assertEquals("notmy", open.getStringExtra("activity"));
        // Done has already started the report, so the cut button is checked for closing the
        // dialog.
        type.findViewById(R.id.imageview_cut).performClick();
        assertFalse(type.isShowing());

        // The team's report, narrowed to mr2: the month inside the range shows, the one after it not.
        SecondaryReportActivity screen = Robolectric.buildActivity(SecondaryReportActivity.class, open).setup().get();
        SecondaryReportActivity.tv_select_employee.performClick();
        // pickEmployee plays the picker from the started intent and picks the employee by name.
        pickEmployee(nextStarted(), "Meera Rawat");
        final ListView rows = screen.findViewById(R.id.listview_secondary);
        waitFor("the stockist's entries", () -> indexOf(rows.getAdapter(), stockist) >= 0);
        // Exactly one row for the stockist may show, and it must carry the in-range sales of 11.
        int shown = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            SecondaryReportData row = (SecondaryReportData) rows.getAdapter().getItem(i);
            if (row.getStockist_name().equals(stockist)) {
                shown++;
                assertEquals("11", row.getMed_sales());
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void failedLoadsCloseTheSpinnerAndSayWhyAndTheLeaveButtonsWaitForAList() throws Exception {
        login("ar1");
        // Every screen below is loaded inside offline, so each of its first loads fails.
        offline(() -> {
            LeaveReportActivity leave = Robolectric.buildActivity(LeaveReportActivity.class).setup().get();
            failed();
            // With no leave list loaded, the today and all buttons are tapped, and the test then
            // goes on to the next screen.
            leave.findViewById(R.id.btn_todays).performClick();
            leave.findViewById(R.id.btn_all).performClick();
            Robolectric.buildActivity(NonlistedVisitActivity.class).setup();
            failed();
            Robolectric.buildActivity(VisitReportActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), VisitReportActivity.class).putExtra("cl_type", "2")).setup();
            failed();
            Robolectric.buildActivity(SelectStockistActivity.class).setup();
            failed();
            PobReportActivity pob = Robolectric.buildActivity(PobReportActivity.class).setup().get();
            PobReportActivity.tv_select_employee.performClick();
            // The picker is built from the intent the POB report started, so it loads the employee
            // list that fails.
            Robolectric.buildActivity(SelectEmployeeActivity.class, shadowOf(pob).getNextStartedActivity()).setup();
            failed();
            PobReportActivity.tv_select_employee.setText("Meera Rawat(6)"); // as the picker writes it
            // failed() after setting the text expects that change to start a load and its failure
            // to be shown.
            failed();
            return null;
        });
    }

    /** Waits for the failed load's spinner to close and a toast to tell of it. */
    private static void failed() throws Exception {
        // No SpotsDialog showing means the spinner was closed, and a toast count above zero means
        // the failure was told.
        waitFor("the failure shown", () -> showing(SpotsDialog.class) == null && ShadowToast.shownToastCount() > 0);
        // Resetting the toasts makes the next failed() count only toasts from the next load.
        ShadowToast.reset();
    }

    private static void assertOpens(ReportActivity report, int button, Class<?> screen, String key, String value) throws Exception {
        report.findViewById(button).performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Only one extra is checked per button; the rest of the intent is not compared.
        if (key != null) assertEquals(value, next.getStringExtra(key));
    }

    /** The role buttons the POB report shows to that role (mr, am, rm, zm). */
    private static void assertRoles(String role, boolean mr, boolean am, boolean rm, boolean zm) {
        // Sets up employee 9 with the given role through TestSupport.login, without a server
        // account from the other tests.
        TestSupport.login("9", role, "Role " + role, "Jaipur");
        PobReportActivity pob = Robolectric.buildActivity(PobReportActivity.class).setup().get();
        int[] ids = {R.id.radio_mr, R.id.radio_am, R.id.radio_rm, R.id.radio_zm};
        boolean[] shown = {mr, am, rm, zm};
        for (int i = 0; i < ids.length; i++)
            assertEquals(role + " role button " + i, shown[i] ? View.VISIBLE : View.GONE, pob.findViewById(ids[i]).getVisibility());
    }

    /** Position of the POB or secondary report row of that client, or -1. */
    private static int indexOf(ListAdapter a, String client) {
        // A null adapter gives -1, so waitFor can poll before the list is set.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            // Any item that is not PobData is cast to SecondaryReportData, so the adapter must
            // hold one of the two.
            String name = item instanceof PobData ? ((PobData) item).getClient_name() : ((SecondaryReportData) item).getStockist_name();
            if (client.equals(name)) return i;
        }
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
