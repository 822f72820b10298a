/*
 * Tests month targets against a shared backend that keeps earlier runs' allotments. Helpers query
 * gettargetforset directly through post to find a month of next year in which an allotment is
 * still possible, then drive the allotment or achieved dialog and check what TargetActivity lists.
 * allotDialog and targets start the screens with the same extras the menu and home tiles use.
 * shown joins a row's three texts into one string, so a single poll can compare the whole row. The
 * last test logs in as each role in turn and checks which role radios the list offers.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.answered;
import static com.zalvanex.pharma.TestSupport.closeAlert;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Calendar;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Month targets: a manager allots part of his own to one below (TargetDistribution_DialogBox),
 * an employee records what he achieved (Target_DialogBox), and TargetActivity lists both.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetTest {

    /**
     * A check on a candidate month that may throw, because the checks call the backend.
     */
    interface Month {
        boolean ok(String month) throws Exception;
    }

    /** gettargetforset's answer: what the giver has left of that month, and what the employee has. */
    static JSONObject forSet(String giver, String employee, String month) throws Exception {
        // post returns the JSON text; the answer is an array whose first object holds the figures.
        return new JSONArray(post("gettargetforset", "mainempid", giver, "empid", employee, "tmonth", month)).getJSONObject(0);
    }

    /** Whether the giver can allot that amount to the employee in that month (he has none yet). */
    static boolean canAllot(String giver, String employee, String month, long amount) throws Exception {
        JSONObject o = forSet(giver, employee, month);
        // JSON nulls are compared as the text "null", since getString turns them into that string.
        // Example: tamount null and remain_amount 30000 with amount 25000 give true; remain_amount
        // 20000 gives false.
        return o.getString("tamount").equals("null") && !o.getString("remain_amount").equals("null")
                && Long.parseLong(o.getString("remain_amount")) >= amount;
    }

    /** The first month of next year that suits the test (the store keeps earlier tests' allotments). */
    static String month(Month m) throws Exception {
        // Months 01 to 12 of next year are tried in order and the first that passes the check is
        // used.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = 1; i <= 12; i++) {
            String month = String.format("%02d/%d", i, year);
            if (m.ok(month)) return month;
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("no month left to allot in");
        return null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Matches the list's row of that employee (TargetActivity's rows). */
    static Predicate<TargetData> employee(String name) {
        // Rows are matched on the employee name field, which TestSupport.find uses to locate the
        // row index.
        return t -> t.getEmp_name().equals(name);
    }

    /** The allotment dialog for that employee, opened from the picker as the Target Allotment menu starts it. */
    static TargetDistribution_DialogBox allotDialog(String role, String month, final String name) throws Exception {
        // activityno "8" is the value the Target Allotment menu passes; after the pick, the latest
        // dialog is the allotment dialog that the picker opened.
        pickEmployee(new Intent(RuntimeEnvironment.getApplication(), SelectEmployeeActivity.class)
                .putExtra("activityno", "8").putExtra("employee_type", role).putExtra("month", month), name);
        return (TargetDistribution_DialogBox) ShadowDialog.getLatestDialog();
    }

    /** TargetActivity as the home tiles start it ("target" or "achieved"); MR users get month as int 0. */
    static TargetActivity targets(String activity, String month) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TargetActivity.class).putExtra("activity", activity);
        // For MR users the month goes in as int 0 rather than a string, mirroring the tile, so the
        // extra has a different type.
        if (month == null) i.putExtra("month", 0);
        else i.putExtra("month", month);
        return Robolectric.buildActivity(TargetActivity.class, i).setup().get();
    }

    /** The shown texts of the list's row for that name: name, target, serial. */
    static String shown(ListView list, String name) {
        // find gives a negative index when the row is absent, and shown returns null so callers
        // keep polling.
        int i = find(list, employee(name));
        if (i < 0) return null;
        View v = list.getAdapter().getView(i, null, list);
        // Joining the texts with | lets one equals check cover name, target and serial together.
        return ((TextView) v.findViewById(R.id.tv1)).getText() + "|" + ((TextView) v.findViewById(R.id.tv2)).getText()
                + "|" + ((TextView) v.findViewById(R.id.tv3)).getText();
    }

    @Test
    public void allottedTargetShowsInTheTargetList() throws Exception {
        login("sm1");
        // The month is one in which giver 1 still has at least 25000 left and employee 2 has
        // nothing allotted yet.
        String month = month(m -> canAllot("1", "2", m, 25000));
        // The remainder is read before allotting, because the dialog must show the same figure.
        final String left = forSet("1", "2", month).getString("remain_amount");
        final TargetDistribution_DialogBox d = allotDialog("ZM", month, "Zoya Malik");
        waitFor("the remainder", () -> text(d, R.id.targetremaining).equals(left));
        // Before any allotment the entry row shows and the allotted row is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.linear_toalloted).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.linear_alloted).getVisibility());
        ((EditText) d.findViewById(R.id.targettoalloted)).setText("25000");
        d.btn_done.performClick();
        closeAlert("Target Successfully Alloted");
        assertFalse(d.isShowing());

        TargetActivity list = targets("target", month);
        assertEquals("Target Alloted", list.getSupportActionBar().getTitle().toString());
        final ListView rows = list.findViewById(R.id.list);
        // The list is polled until the row reads the name, the 25000 just allotted and serial 01.
        waitFor("the allotted target", () -> "Zoya Malik|25000|01".equals(shown(rows, "Zoya Malik")));
    }

    @Test
    public void allotmentIsRefusedOverTheRemainderAndShownOnceMade() throws Exception {
        login("zm1");
        // The month must also find employee 2 with no allotment to employee 3 yet, so the
        // remainder below starts at exactly 1000.
        String month = month(m -> canAllot("1", "2", m, 1000) && forSet("2", "3", m).getString("tamount").equals("null"));
        post("settarget", "empid", "2", "emptype", "ZM", "month", month, "tamount", "1000", "mainempid", "1"); // the SM's allotment to zm1

        final TargetDistribution_DialogBox d = allotDialog("RM", month, "Rakesh Mishra");
        // The remainder equals the 1000 the SM allotted to this ZM just above.
        waitFor("the remainder", () -> text(d, R.id.targetremaining).equals("1000"));
        EditText amount = d.findViewById(R.id.targettoalloted);
        // 1001 is one more than the remainder, so the dialog refuses it locally and stays open.
        amount.setText("1001");
        // Toasts are cleared so a toast from earlier cannot satisfy the checks that follow.
        ShadowToast.reset();
        d.btn_done.performClick();
        assertEquals("target amount should be \nless than remaining amount", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        amount.setText("");
        d.btn_done.performClick();
        assertEquals("enter the target amount", ShadowToast.getTextOfLatestToast());
        // Zero passes the local checks and goes to the backend, which refuses it; the progress
        // dialog must be gone afterwards.
        amount.setText("0");
        d.btn_done.performClick();
        waitFor("the refusal", () -> "amount not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.showing(dmax.dialog.SpotsDialog.class));
        assertTrue(d.isShowing());
        // An amount equal to the remainder is accepted.
        amount.setText("1000");
        d.btn_done.performClick();
        closeAlert("Target Successfully Alloted");

        final TargetDistribution_DialogBox again = allotDialog("RM", month, "Rakesh Mishra");
        // Reopened after the allotment, the dialog shows 1000 allotted, 0 remaining, and hides
        // both the entry row and Done.
        waitFor("the allotted amount", () -> text(again, R.id.targetalloted).equals("1000"));
        assertEquals("0", text(again, R.id.targetremaining));
        assertEquals(View.VISIBLE, again.findViewById(R.id.linear_alloted).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.linear_toalloted).getVisibility());
        assertEquals(View.GONE, again.btn_done.getVisibility());

        // A month in which the ZM has no target of his own: nothing to allot.
        final TargetDistribution_DialogBox none = allotDialog("RM", "01/" + (Calendar.getInstance().get(Calendar.YEAR) + 5), "Rakesh Mishra");
        waitFor("the notice", () -> text(none, R.id.info).equals("Target is not set \nin this month for you"));
        for (int id : new int[]{R.id.targetremaining, R.id.linear_alloted, R.id.linear_toalloted, R.id.btn_done}) {
            assertEquals(View.GONE, none.findViewById(id).getVisibility());
        }
    }

    @Test
    public void achievedTargetRecordedThenListed() throws Exception {
        login("mr1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dialogs are reset so the latest dialog after the tap is the one the tile opened.
        ShadowDialog.reset();
        main.findViewById(R.id.savetarget).performClick();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Target_DialogBox d;
        // The tile opens the dialog only from the 25th to the 5th. Example: on the 12th the else
        // branch checks the refusal and opens the dialog by hand so the rest of the test still
        // runs.
        if (day >= 25 || day <= 5) {
            d = (Target_DialogBox) ShadowDialog.getLatestDialog();
        } else {
            SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
            assertEquals("Oops!!!!", refused.getTitleText());
            assertEquals("You can add your completed target after 25th of this month.", refused.getContentText());
            d = new Target_DialogBox(main); // as the tile opens it from the 25th to the 5th
            d.show();
        }

        ShadowToast.reset();
        // Done with no amount must show the toast and save nothing.
        d.btn_done.performClick();
        waitFor("the refusal", () -> "Please enter the amount".equals(ShadowToast.getTextOfLatestToast()));
        // The amount varies between runs, so the listed row matches this run's save rather than an
        // older one.
        final String amount = "" + (10000 + System.nanoTime() % 80000);
        ((EditText) d.findViewById(R.id.edt_quantity)).setText(amount);
        d.btn_done.performClick();
        closeAlert("Successfully Saved");
        assertFalse(d.isShowing());

        // Passing null makes targets put month as int 0, as the MR home tile does.
        TargetActivity list = targets("achieved", null);
        assertEquals("Achieve Target", list.getSupportActionBar().getTitle().toString());
        final ListView rows = list.findViewById(R.id.list);
        // Achieved rows carry the current month in parentheses after the name.
        final String name = "Mohan Roy (" + thisMonth() + ")";
        waitFor("the achieved amount", () -> shown(rows, name) != null && shown(rows, name).startsWith(name + "|" + amount + "|"));
    }

    @Test
    public void targetListOffersTheRolesBelowAndFiltersByName() throws Exception {
        // Each entry holds a user id, its role, and the role expected to be checked by default; an
        // empty value means no radio is checked.
        String[][] users = {{"5", "MR", ""}, {"4", "AR", "MR"}, {"2", "ZM", "RM"}, {"1", "SM", "ZM"}, {"3", "RM", "AM"}};
        String[] labels = {"MR", "AM", "RM", "ZM"};
        int[] radios = {R.id.radio_mr, R.id.radio_am, R.id.radio_rm, R.id.radio_zm};
        String month = thisMonth();
        TargetActivity a = null;
        for (String[] u : users) {
            login(u[0], u[1], u[1], "Jaipur");
            a = targets("target", u[1].equals("MR") ? null : month);
            boolean below = !u[1].equals("MR");
            // below is true while the radios are at or under the expected role. Example for ZM,
            // expecting RM: MR and AM show unchecked, RM shows checked, then below turns false and
            // ZM is hidden.
            for (int i = 0; i < 4; i++) {
                RadioButton r = a.findViewById(radios[i]);
                assertEquals(u[1] + " " + labels[i], below, r.getVisibility() == View.VISIBLE);
                // An MR sees no radios, and an AR sees only MR, checked.
                assertEquals(u[1] + " " + labels[i], labels[i].equals(u[2]), below && r.isChecked());
                below &= !labels[i].equals(u[2]);
            }
        }

        // The RM's list shows his AMs; choosing MR lists his MRs instead; the search narrows them.
        final ListView rows = a.findViewById(R.id.list);
        // Opening loads the list twice (the default check and onCreate's own load): both must be in
        // before the switch, or a late answer would put the AMs back.
        waitFor("the AMs", () -> find(rows, employee("Anita Rao")) >= 0 && answered());
        // a is the RM's screen, the last one built in the loop above.
        a.findViewById(R.id.radio_mr).performClick();
        waitFor("the MRs", () -> find(rows, employee("Mohan Roy")) >= 0 && find(rows, employee("Meera Rawat")) >= 0
                && find(rows, employee("Anita Rao")) < 0);
        ((EditText) a.findViewById(R.id.et_search)).setText("MEERA");
        waitFor("the search", () -> rows.getAdapter().getCount() == 1 && find(rows, employee("Meera Rawat")) == 0);

        View panel = a.findViewById(R.id.linearfilter);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The back image toggles the filter panel: the first tap hides it and the second shows it
        // again.
        a.findViewById(R.id.image_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.image_back).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
