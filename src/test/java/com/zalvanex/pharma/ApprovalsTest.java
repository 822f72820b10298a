/*
 * Robolectric tests that drive the app's approval flows against the server behind ApiService. Each
 * test seeds a request the way a screen would post it and logs in as the manager one level up. It
 * then answers the request through the dialogs a user taps and checks what the app or the API
 * lists afterwards. The static helpers wrap the repeated steps: opening the tour dialog from
 * TourPlanActivity, building TourApprovalActivity or NotrificationActivity at a chosen list, and
 * answer(). Logins swap the session between accounts 5, 4 and 3, so the order of calls inside a
 * test decides whose lists are read.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approveTour;
import static com.zalvanex.pharma.TestSupport.closeAlert;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.newClient;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.rowView;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An employee's requests (set up as the app's screens post them) show in the approval lists of a
 * manager above (NotrificationActivity, TourApprovalActivity), and answering them through the app's
 * dialogs changes what the app lists next.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    /**
     * The ids are what the server keys on. 5 answers to 4 and 4 answers to 3, which is how
     * todaysTour and approveTour are paired in the tests below.
     */
    static void loginMr1() {
        login("5", "MR", "Mohan Roy", "Jaipur");
    }

    static void loginAr1() {
        login("4", "AR", "Anita Rao", "Jaipur");
    }

    static void loginRm1() {
        login("3", "RM", "Rakesh Mishra", "Jaipur");
    }

    /**
     * Answers a request as the manager does: taps its row, presses that button of the dialog the row opens,
     * closes the alert with that title and waits for the row to leave the list.
     */
    static <T> void answer(final ListView list, final Predicate<T> row, Class<? extends Dialog> dialog, int button, String alert) throws Exception {
        // The final wait on the row's absence makes the check pass only once the list has been
        // refreshed without that request, not merely once the alert appeared.
        tapRow(list, row);
        click(waitDialog(dialog), button);
        closeAlert(alert);
        waitFor("the row to leave the list", () -> find(list, row) < 0);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Picks a month in the YearMonthPickerDialog that a tap on the dialog's month label opens. */
    static void pickMonth(TourApproval_DialogBox d, Calendar month) {
        TextView label = d.findViewById(R.id.tv_month);
        TestSupport.pickMonth(label, month);
        // The label must read the chosen month as MM/yyyy, the same form used to match tour names
        // elsewhere in this class.
        assertEquals(new SimpleDateFormat("MM/yyyy").format(month.getTime()), label.getText().toString());
    }

    /** Picks the employee through SelectEmployeeActivity as the dialog's employee label starts it. */
    static void pickEmployee(TourApproval_DialogBox d, final String name) throws Exception {
        click(d, R.id.tv_select_employee);
        Intent pick = nextStarted();
        // The picker is started with activityno 7. After the pick, the dialog's static employee
        // label must begin with the name followed by an opening parenthesis.
        assertEquals("7", pick.getStringExtra("activityno"));
        TestSupport.pickEmployee(pick, name);
        assertTrue(TourApproval_DialogBox.tv_select_employee.getText().toString().startsWith(name + "("));
    }

    static TourApproval_DialogBox openTourDialog(int button) throws Exception {
        // A fresh TourPlanActivity is built on each call. In the tests below, tour_approval and
        // btnfinaltour lead Done to TourApprovalActivity, and btntourchanges leads it to
        // NotrificationActivity.
        TourPlanActivity plan = Robolectric.buildActivity(TourPlanActivity.class).setup().get();
        plan.findViewById(button).performClick();
        return waitDialog(TourApproval_DialogBox.class);
    }

    static TourApprovalActivity tours(String mode, String employeeId, String month) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TourApprovalActivity.class);
        i.putExtra("mode", mode);
        i.putExtra("employee_id", employeeId);
        // employee_name is sent empty. The tests only rely on mode, employee_id and month.
        i.putExtra("employee_name", "");
        i.putExtra("month", month);
        return Robolectric.buildActivity(TourApprovalActivity.class, i).setup().get();
    }

    /** NotrificationActivity at its first list, once that list has come, then at the list of that button. */
    static NotrificationActivity notrifications(int button) throws Exception {
        final NotrificationActivity a = Robolectric.buildActivity(NotrificationActivity.class).setup().get();
        // The click waits until the first list's adapter is set, so the list read afterwards is
        // the button's and not the first answer arriving late.
        waitFor("the first list", () -> list(a).getAdapter() != null);
        a.findViewById(button).performClick();
        return a;
    }

    static ListView list(NotrificationActivity a) {
        return (ListView) a.findViewById(R.id.listview_notrification);
    }

    static ListView list(TourApprovalActivity a) {
        return (ListView) a.findViewById(R.id.listview_tour);
    }

    /** Today's tour of the employee (as TourPlaceDialog asks it), approved by the manager above. */
    static void todaysTour(String employeeId, String managerId) throws Exception {
        // tourto is made unique so today's tour can be told apart from tours left by earlier runs
        // against the same server.
        post("createtour", "empid", employeeId, "tourfrom", "Jaipur", "tourto", unique("Start"), "tourdate", today());
        approveTour(employeeId, managerId, today());
    }

    static WorkDayInformationActivity dashboard(final String name) throws Exception {
        final WorkDayInformationActivity a = Robolectric.buildActivity(WorkDayInformationActivity.class).setup().get();
        // The work-with label starts with the employee's name and a plus sign once today's tour
        // has loaded. Until then the dashboard's blocks are not ready to tap.
        waitFor("today's tour", () -> ((TextView) a.findViewById(R.id.txtworkwith)).getText().toString().startsWith(name + "+"));
        return a;
    }

    @Test
    public void newClientAndClientChangeApprovedByManager() throws Exception {
        final String name = unique("Client");
        newClient("5", name, "Chemist", "0");
        newClient("5", "", "Chemist", "0");
        // listedRemark reads the API directly, so this checks the server's list rather than a
        // screen.
        assertNull(listedRemark(name)); // not in the MR's list until approved

        loginAr1();
        NotrificationActivity noti = Robolectric.buildActivity(NotrificationActivity.class).setup().get();
        rowView(list(noti), (NotrificationData c) -> c.getClient_name().isEmpty()); // one saved without a name is listed too
        Predicate<NotrificationData> newClient = c -> c.getClient_name().equals(name);
        // The client id is read from the request row before answering. The row leaves the list
        // once approved, and the later change request needs the id.
        final String clientId = waitRow(list(noti), newClient).getCol_client_id();
        // ApproveDialogBox's follow_up_taken button approves here, as the next assertion shows the
        // client now listed for its creator.
        answer(list(noti), newClient, ApproveDialogBox.class, R.id.follow_up_taken, "New Client Approval");
        assertNotNull(listedRemark(name));

        // The MR asks to change the client's remark (as the client's modify dialog posts it); the manager approves it.
        final String remark = unique("Remark");
        // The predicate below matches the manager's row only if the change detail contains this
        // unique remark.
        post("modifyclient", "emp_id", "5", "emp_type", "MR", "client_id", clientId, "sponser", "0", "remark", remark, "rating", "3.0");
        NotrificationActivity changes = notrifications(R.id.btn_client_change);
        Predicate<UpdatedBean> change = c -> c.getClient_id().equals(clientId) && c.getChange_detail().contains(remark);
        answer(list(changes), change, ApproveDialogBox.class, R.id.follow_up_taken, "New Changes Approval");
        assertEquals(remark, listedRemark(name));
    }

    /** The remark of that client in its creator's (mr1's) chemist list, null if it is not listed. */
    static String listedRemark(String name) throws Exception {
        // The call runs synchronously with execute(). Arguments 1, "5" and "MR" ask for the
        // chemist list type of account 5 as an MR, the same cl_type 1 that ChemistListNew is
        // opened with for chemists.
        for (ClientData c : myRetrofit.getInstance().create(ApiService.class).getclient(1, "5", "MR", "", "").execute().body())
            if (c.getClient_name().equals(name)) return c.getClient_remark();
        return null;
    }

    @Test
    public void monthTourApprovedAndEditedDayApproved() throws Exception {
        final Calendar month = Calendar.getInstance();
        // The day is put two months ahead, on the 10th, a day that exists in every month.
        month.add(Calendar.MONTH, 2);
        month.set(Calendar.DAY_OF_MONTH, 10);
        final String day = new SimpleDateFormat("dd/MM/yyyy").format(month.getTime());
        final String place = unique("Place");
        post("createtour", "empid", "5", "tourfrom", "Jaipur", "tourto", place, "tourdate", day); // as TourPlaceDialog asks it

        // The manager above sees the MR's waiting tours counted, and approves the day.
        loginAr1();
        // The list extra "2" opens NotrificationActivity at the counts of waiting tours. The row
        // matches on the employee and on the month text inside the tour name.
        Intent count = new Intent(RuntimeEnvironment.getApplication(), NotrificationActivity.class).putExtra("list", "2");
        NotrificationActivity noti = Robolectric.buildActivity(NotrificationActivity.class, count).setup().get();
        final String mm = new SimpleDateFormat("MM/yyyy").format(month.getTime());
        Predicate<TourNotiData> mohan = t -> t.getEmp_name().equals("Mohan Roy") && t.getTour_name().contains(mm);
        // The count is held as a string in TourNotiData, hence the parse. It is the baseline for
        // the drop checked after approving.
        final int waiting = Integer.parseInt(waitRow(list(noti), mohan).getCount());

        TourApproval_DialogBox dialog = openTourDialog(R.id.tour_approval);
        pickEmployee(dialog, "Mohan Roy");
        pickMonth(dialog, month);
        click(dialog, R.id.btn_done);
        Intent shown = nextStarted();
        assertEquals("approval", shown.getStringExtra("mode"));
        TourApprovalActivity approval = Robolectric.buildActivity(TourApprovalActivity.class, shown).setup().get();
        Predicate<TourPlanBean> planned = t -> t.getTour_name().equals(day) && t.getTour_date_to().equals(place);
        answer(list(approval), planned, ApproveDialogBox.class, R.id.follow_up_taken, "New Tour Approval");

        noti.findViewById(R.id.btn_tour_count).performClick();
        // If the approved day was the employee's only waiting one, the row disappears. Otherwise
        // its count must fall by one, so 3 waiting becomes "2".
        waitFor("the count to drop", () -> waiting == 1 ? find(list(noti), mohan) < 0
                : ((TourNotiData) list(noti).getAdapter().getItem(find(list(noti), mohan))).getCount().equals("" + (waiting - 1)));

        // The MR edits the approved day from his final tour; the manager approves the edit.
        loginMr1();
        // Logged in as the MR, no employee is picked; the final tour of the chosen month is the
        // MR's own.
        dialog = openTourDialog(R.id.btnfinaltour);
        pickMonth(dialog, month);
        click(dialog, R.id.btn_done);
        TourApprovalActivity fin = Robolectric.buildActivity(TourApprovalActivity.class, nextStarted()).setup().get();
        tapRow(list(fin), planned);
        NewFromTo_DialogBox edit = waitDialog(NewFromTo_DialogBox.class);
        // radiobutton_os sets the day to out of station, which the last wait expects to read back
        // as Out-Station.
        click(edit, R.id.radiobutton_os);
        final String edited = unique("Edited");
        NewFromTo_DialogBox.edt_from.setText("Jaipur"); // as CityActivity's pick writes them
        NewFromTo_DialogBox.edt_to.setText(edited);
        click(edit, R.id.btn_done);
        closeAlert("Updated Successfully");

        loginAr1();
        NotrificationActivity edits = notrifications(R.id.btn_edited_day);
        Predicate<TourPlanBean> editedDay = t -> t.getTour_name().equals(day) && t.getTour_date_to().equals(edited);
        // Edited days are answered through ApproveDialogBox3, although the success alert carries
        // the same title as a plain tour approval.
        answer(list(edits), editedDay, ApproveDialogBox3.class, R.id.follow_up_taken, "New Tour Approval");

        TourApprovalActivity after = tours("final", "5", mm);
        waitFor("the edited day in the final tour", () -> find(list(after), editedDay) >= 0
                && ((TourPlanBean) list(after).getAdapter().getItem(find(list(after), editedDay))).getArea_type().equals("Out-Station"));
    }

    @Test
    public void editedHolidayStartsAsAHoliday() throws Exception {
        Calendar month = Calendar.getInstance();
        // The offset is 30 plus the clock's microseconds modulo 300. This spreads runs over many
        // far months, so a month already filled by an earlier run is unlikely to be hit again.
        month.add(Calendar.MONTH, 30 + (int) (System.nanoTime() / 1000 % 300));
        month.set(Calendar.DAY_OF_MONTH, 10);
        final String day = new SimpleDateFormat("dd/MM/yyyy").format(month.getTime());
        String mm = new SimpleDateFormat("MM/yyyy").format(month.getTime());
        assertEquals("success", post("insert_date", "empid", "5", "month", mm, // as TourDateActivity sends a month with a holiday
                "json", "[{\"tour_name\":\"" + day + "\",\"area_type\":\"Holiday\"}]"));
        // Account 4 approves the holiday so that it appears in the MR's final tour list.
        approveTour("5", "4", day);

        loginMr1();
        tapRow(list(tours("final", "5", mm)), (TourPlanBean t) -> t.getTour_name().equals(day));
        NewFromTo_DialogBox edit = waitDialog(NewFromTo_DialogBox.class);
        // The edit dialog must start with the holiday option checked, taken from the stored
        // area_type.
        assertTrue(((RadioButton) edit.findViewById(R.id.radiobutton_holiday)).isChecked());
    }

    @Test
    public void changeOfTodaysPlaceApproved() throws Exception {
        todaysTour("5", "4");

        loginMr1();
        WorkDayInformationActivity day = dashboard("Mohan Roy");
        // Tapping the workplace block opens FromTo_DialogBox for changing today's place.
        day.findViewById(R.id.pro_detail_layout_workplace).performClick();
        FromTo_DialogBox change = waitDialog(FromTo_DialogBox.class);
        click(change, R.id.radiobutton_os);
        final String place = unique("Moved");
        FromTo_DialogBox.edt_to.setText(place); // as CityActivity's pick writes it
        click(change, R.id.btn_done);
        closeAlert("Updated Successfully");

        loginAr1();
        TourApproval_DialogBox dialog = openTourDialog(R.id.btntourchanges);
        // Done is pressed without an employee or month picked. The intent it starts opens
        // NotrificationActivity.
        click(dialog, R.id.btn_done);
        Intent shown = nextStarted();
        NotrificationActivity noti = Robolectric.buildActivity(NotrificationActivity.class, shown).setup().get();
        Predicate<TourPlanBean> moved = t -> t.getEmp_name().equals("Mohan Roy") && t.getTour_date_to().equals(place);
        // Changes of today's place are answered through ApproveDialogBox2.
        answer(list(noti), moved, ApproveDialogBox2.class, R.id.follow_up_taken, "New Tour Approval");

        loginMr1();
        final WorkDayInformationActivity again = dashboard("Mohan Roy");
        // The dashboard is rebuilt after logging back in, so it fetches today's tour afresh and
        // must show the approved place.
        waitFor("the new place", () -> ((TextView) again.findViewById(R.id.txtworkplacearea)).getText().toString().equals(place));
    }

    @Test
    public void changeOfTodaysPlanDeclinedThenApproved() throws Exception {
        todaysTour("4", "3");

        // The AR asks for a holiday; the RM declines it.
        loginAr1();
        WorkDayInformationActivity day = dashboard("Anita Rao");
        // skiptxt opens NewFromTo_DialogBox1, the dialog for changing today's plan.
        day.findViewById(R.id.skiptxt).performClick();
        NewFromTo_DialogBox1 ask = waitDialog(NewFromTo_DialogBox1.class);
        click(ask, R.id.radiobutton_holiday);
        click(ask, R.id.btn_done);
        closeAlert("Updated Successfully");

        loginRm1();
        NotrificationActivity noti = notrifications(R.id.btn_plan_change);
        Predicate<FinalTourData> holiday = t -> t.getEmp_id().equals("4") && t.getArea_type().equals("Holiday");
        // The decline button leads to a "Decline Successful" alert. The row must then leave the
        // list, so declined requests are not listed again.
        answer(list(noti), holiday, FinaltourApproveDialogBox.class, R.id.decline, "Decline Successful");

        // Asked again, to go out of station; the RM approves it.
        loginAr1();
        day = dashboard("Anita Rao");
        day.findViewById(R.id.skiptxt).performClick();
        ask = waitDialog(NewFromTo_DialogBox1.class);
        click(ask, R.id.radiobutton_os);
        final String place = unique("Away");
        NewFromTo_DialogBox1.edt_from.setText("Jaipur"); // as CityActivity's picks write them
        NewFromTo_DialogBox1.edt_to.setText(place);
        click(ask, R.id.btn_done);
        closeAlert("Updated Successfully");

        loginRm1();
        // This time the list is opened through the "5" list extra rather than the button. Its rows
        // are still read as FinalTourData and answered with FinaltourApproveDialogBox.
        noti = Robolectric.buildActivity(NotrificationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotrificationActivity.class).putExtra("list", "5")).setup().get();
        final ListView plans = list(noti);
        Predicate<FinalTourData> away = t -> t.getEmp_id().equals("4") && t.getTour_date_to().equals(place);
        answer(plans, away, FinaltourApproveDialogBox.class, R.id.approve, "Approved Successfully");

        loginAr1();
        final WorkDayInformationActivity again = dashboard("Anita Rao");
        // Both the place label and the type label must match before the wait ends.
        waitFor("the approved plan", () -> ((TextView) again.findViewById(R.id.txtworkplacearea)).getText().toString().equals(place)
                && ((TextView) again.findViewById(R.id.txtworkplacetype)).getText().toString().equals("Out-Station"));
    }

    @Test
    public void dayChangeStartsFromTheStoredTypeAndSendsTheMeetingsArea() throws Exception {
        // A planned day is made and then approved so that the dialogs below have a tour id to
        // change.
        String date = TestSupport.freeDayPlanned("4", "Jaipur", "Ajmer");
        String tourId = approveTour("4", "3", date);
        loginAr1();
        WorkDayInformationActivity screen = Robolectric.buildActivity(WorkDayInformationActivity.class).setup().get();
        // The dialog is built directly with the stored type "Leave". The other arguments are
        // mostly blank because only the preselected radio is checked.
        NewFromTo_DialogBox1 leave = new NewFromTo_DialogBox1(screen, tourId, date, "Leave", "", " ", "", "", "", "4", "Anita Rao", "", "", "", "", "", "", "Jaipur");
        leave.show();
        assertTrue(((android.widget.RadioButton) leave.findViewById(R.id.radiobutton_leave)).isChecked());
        leave.dismiss();

        String area = unique("Meeting");
        // The meeting's area goes in as the seventh argument, and the type "Personal Meeting- HQ"
        // must preselect radiobutton_pm.
        NewFromTo_DialogBox1 meeting = new NewFromTo_DialogBox1(screen, tourId, date, "Personal Meeting- HQ", "", "", area, "", "", "4", "Anita Rao", "", "", "", "", "", "", "Jaipur");
        meeting.show();
        assertTrue(((android.widget.RadioButton) meeting.findViewById(R.id.radiobutton_pm)).isChecked());
        click(meeting, R.id.btn_done);
        closeAlert("Updated Successfully");
        // The request is read back as account 3, the manager above account 4, would get it. Its
        // JSON must carry the meeting's area as area_name.
        String asked = post("getfinaltourchange", "empid", "3", "date", date);
        assertTrue(asked, asked.contains("\"area_name\":\"" + area + "\""));
    }

    @Test
    public void averageVisitOfAnEmployee() throws Exception {
        loginAr1();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.findViewById(R.id.btn_average_visit).performClick();
        final TourApproval_DialogBox dialog = waitDialog(TourApproval_DialogBox.class);
        pickEmployee(dialog, "Mohan Roy");
        click(dialog, R.id.btn_done);
        // The expected text is built from the API's first entry for getaverage("5", "2"). An
        // average of 4.5 with 9 calls over 2 days must read "4.5 (9 calls in 2 days)".
        final AverageBean doctor = myRetrofit.getInstance().create(ApiService.class).getaverage("5", "2").execute().body().get(0);
        waitFor("the averages", () -> ((TextView) dialog.findViewById(R.id.tv_doctor_average)).getText().toString()
                .equals(doctor.getAverage() + " (" + doctor.getVisitday() + " calls in " + doctor.getWorkday() + " days)")
                && !((TextView) dialog.findViewById(R.id.tv_chemist_average)).getText().toString().isEmpty());
    }
}
