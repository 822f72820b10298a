/*
 * Checks a manager's visit report end to end. A doctor visit on a past day is seeded for MR 6.
 * Then rm1 opens the doctors' report, picks the MR through the employee picker, changes the date
 * through the date picker and waits for that single visit to be listed. Along the way it checks
 * the report's default date and that an RM is offered only the MR and AM filters.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.visit;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A manager's report of one employee's visits on one day (VisitReportActivity). */
@RunWith(RobolectricTestRunner.class)
public class VisitReportTest {

    /**
     * Reads a TextView under v, which may be a list row or the window's decor view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void managerPicksAnEmployeeAndADayToSeeHisVisits() throws Exception {
        final String name = unique("Dr Kapoor");
        Calendar day = Calendar.getInstance();
        // The day lies 10 to 309 days back, chosen from nanoTime, so repeated runs against the
        // same backend seldom pick a day that already holds another run's visit. For example,
        // nanoTime % 300 = 42 puts the day 52 days back.
        day.add(Calendar.DAY_OF_MONTH, -10 - (int) (System.nanoTime() % 300));
        // dd/MM/yyyy is the form the date label must show after the pick, so the same string is
        // used for the seeding and for both assertions.
        final String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        visit("6", approvedClient("6", name, "Doctor", "0"), date, "", "");

        login("rm1");
        // cl_type "2" opens the report for doctors, matching the seeded Doctor client.
        Intent doctors = new Intent(RuntimeEnvironment.getApplication(), VisitReportActivity.class).putExtra("cl_type", "2");
        final VisitReportActivity a = Robolectric.buildActivity(VisitReportActivity.class, doctors).setup().get();
        // Before any pick, the date label reads today.
        assertEquals(today(), text(a.getWindow().getDecorView(), R.id.tv_datepicker));
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_mr).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_am).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.radio_rm).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.radio_zm).getVisibility());

        a.findViewById(R.id.tv_select_employee).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("3", pick.getStringExtra("activityno"));
        assertEquals("MR", pick.getStringExtra("employee_type"));
        // pickEmployee returns the picker activity, which must be finishing once the choice is
        // made. The label then shows the name followed by the user id in parentheses.
        assertTrue(pickEmployee(pick, "Meera Rawat").isFinishing());
        assertEquals("Meera Rawat(6)", text(a.getWindow().getDecorView(), R.id.tv_select_employee));
        waitFor("her visits of today", TestSupport::answered); // each change loads anew; a late answer would replace the day's

        a.findViewById(R.id.tv_datepicker).performClick();
        // The date picker is a DialogFragment. It only appears once the main looper runs, and it
        // is looked up by its tag "Date picker".
        ShadowLooper.idleMainLooper();
        DatePickerDialog picked = (DatePickerDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Date picker")).getDialog();
        // Calendar.MONTH is 0-based, which is also what DatePickerDialog.updateDate expects, so
        // day's fields are passed unchanged.
        picked.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(date, text(a.getWindow().getDecorView(), R.id.tv_datepicker));

        final ListView visits = a.findViewById(R.id.listview_client_list);
        // The test waits for exactly one row that names the seeded client, because rows from the
        // earlier load may still be shown when the date changes.
        waitFor("the day's visit", () -> find(visits, named(name)) == 0 && visits.getAdapter().getCount() == 1);
        View row = visits.getAdapter().getView(0, null, visits);
        assertEquals("Doctor", text(row, R.id.tv3));
        assertEquals(date, text(row, R.id.tv4));
        assertEquals("Client not visited yet", text(row, R.id.lat_long));
    }
}
