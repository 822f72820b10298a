/*
 * Checks what an employee meets after sign-in. It covers the dashboard's month target, converted
 * amount, last visit and call averages. It also covers the work-place question, whose three
 * answers are stored under the work_in preference, and the suspended screen's link. Expected
 * averages and the converted amount come from posting to the same backend scripts the screens use,
 * so the tests compare the screen with the backend.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.holdsWithin;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.visit;
import static com.zalvanex.pharma.TestSupport.waitDialog;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What an employee meets on signing in: the day's dashboard (WorkDayInformationActivity), the
 * question of today's work place (WorkDayDialog), or, if suspended, SuspendedActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkDayTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The call average as the dashboard should show it from getaverage's days: at most five characters. */
    static String average(String empId, String ctype) throws Exception {
        // Sums visitday over the days getaverage returns and divides by their count, then cuts the
        // decimal string to five characters without rounding. For example, 7 calls over 3 days
        // gives "2.3333333333333335", which becomes "2.333". With no days the division is 0.0/0
        // and the result is "NaN".
        JSONArray days = new JSONArray(post("getaverage", "empid", empId, "ctype", ctype, "avgtype", "0"));
        int calls = 0;
        // Integer.parseInt throws if any visitday is not a whole number, which fails the test.
        for (int i = 0; i < days.length(); i++) calls += Integer.parseInt(days.getJSONObject(i).getString("visitday"));
        String avg = String.valueOf((double) calls / days.length());
        return avg.length() > 5 ? avg.substring(0, 5) : avg;
    }

    @Test
    public void dashboardShowsMonthTargetConvertedCallAveragesAndLastVisit() throws Exception {
        login("sm1"); // the SM holds the company's month target, 500000
        final String name = unique("Dr Sethi");
        // A new doctor visit today makes that client the last visit shown. The averages are read
        // after the visit, so they include it.
        visit("1", approvedClient("5", name, "Doctor", "0"), today(), "", "");
        final String doctor = average("1", "2"), chemist = average("1", "1");
        // Records 1234 as employee 1's completed amount, which the converted field must show.
        post("insertcompletedtarget", "empid", "1", "camount", "1234");

        final WorkDayInformationActivity a = Robolectric.buildActivity(WorkDayInformationActivity.class).setup().get();
        // The headings use the short month name in the default locale. The call heading has two
        // spaces before "Call Average".
        String month = new SimpleDateFormat("MMM").format(new Date());
        assertEquals(month + " Target", text(a, R.id.mnthstatus));
        assertEquals(month + "  Call Average", text(a, R.id.txtcallhead));
        // Each value is polled because it arrives from its own request. The target of 500000 must
        // be shown as "5L".
        waitFor("the target", () -> text(a, R.id.content_target_amount).equals("5L"));
        waitFor("the converted amount", () -> text(a, R.id.content_converted_amount).equals("1234"));
        waitFor("the last visit", () -> text(a, R.id.tvclname).equals(name));
        assertEquals("Doctor", text(a, R.id.tvcltype));
        assertEquals(today(), text(a, R.id.tvvisitdate));
        assertEquals("0", text(a, R.id.tvvisittype));
        assertEquals("D", text(a, R.id.tvcircletxt));
        waitFor("the doctor calls", () -> text(a, R.id.tvdoctvisit).equals(doctor));
        waitFor("the chemist calls", () -> text(a, R.id.tvchemisvisit).equals(chemist));
    }

    @Test
    public void workPlaceIsAskedUntilDeclaredThenTakenFromEachButtonAndRefusedForAnUnknownEmployee() throws Exception {
        login("sm1");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(MainActivity.class).setup(); // asks while checkworkday says "not found"
        // Headquarter must close the dialog at once, but the preference write comes later, so the
        // test waits for it separately.
        WorkDayDialog d = waitDialog(WorkDayDialog.class);
        d.findViewById(R.id.btnheadquater).performClick();
        assertFalse(d.isShowing());
        waitFor("headquater", () -> "headquater".equals(prefs.getString("work_in", "")));
        // ShadowDialog.reset forgets the first dialog, so the second MainActivity is judged on its
        // own. assertFalse expects no WorkDayDialog to become the latest dialog within 2000 ms,
        // now that the day is declared.
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(holdsWithin(2000, () -> ShadowDialog.getLatestDialog() instanceof WorkDayDialog));

        // Each button is tried on a fresh dialog shown over main, and each answer replaces
        // work_in.
        d = new WorkDayDialog(main);
        d.show();
        d.findViewById(R.id.btnoutstation).performClick();
        waitFor("outstation", () -> "outstation".equals(prefs.getString("work_in", "")));
        d = new WorkDayDialog(main);
        d.show();
        d.findViewById(R.id.btnexstation).performClick();
        waitFor("exstation", () -> "exstation".equals(prefs.getString("work_in", "")));

        login("99", "MR", "Nobody", "Jaipur"); // an employee the backend does not know
        // Clears earlier toasts so that only the refusal can satisfy the wait below.
        ShadowToast.reset();
        d = new WorkDayDialog(main);
        d.show();
        d.findViewById(R.id.btnheadquater).performClick();
        waitFor("the refusal", () -> "Not Inserted".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused insert, work_in must still hold the last stored answer, exstation.
        assertEquals("exstation", prefs.getString("work_in", ""));
    }

    @Test
    public void suspendedScreenLinksToTheVendorSite() {
        SuspendedActivity a = Robolectric.buildActivity(SuspendedActivity.class).setup().get();
        a.findViewById(R.id.poweredby).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example", web.getDataString());
    }
}
