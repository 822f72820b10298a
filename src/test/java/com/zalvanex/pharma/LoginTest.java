/*
 * Drives LoginActivity by typing credentials and tapping login, then follows the intents it
 * starts. forgetStarted clears earlier started intents, so that nextStarted returns the one from
 * this login. A correct login must fill MainActivity.session and open WorkDayInformationActivity,
 * and tapping that dashboard opens MainActivity. Further tests check the refusal of a wrong
 * password, the routing of a suspended employee, the tabs and user on the main screen, and the
 * target-allotment menu, which asks for a month before choosing an employee.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.forgetStarted;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.thisMonth;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.util.AQUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts from a fresh LoginActivity built by the login helper below.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginActivity login(String username, String password) {
        // Without this, an intent left over from an earlier test could be returned by nextStarted.
        forgetStarted();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in and goes on from the dashboard to the main screen by tapping it. */
    private static MainActivity mainScreen(String username) throws Exception {
        login(username, "pass123");
        // Each screen is built from the intent the previous one started, so the chain follows the
        // real navigation.
        Activity dashboard = Robolectric.buildActivity(WorkDayInformationActivity.class, nextStarted()).setup().get();
        dashboard.findViewById(R.id.mainlinear).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void loginReachesTheDashboardWithTheUsersData() throws Exception {
        LoginActivity activity = login("mr1", "pass123");
        Intent next = nextStarted();
        assertEquals(WorkDayInformationActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes itself once it moves on.
        assertTrue(activity.isFinishing());
        assertEquals("Mohan Roy", MainActivity.session.getName());
        assertEquals("MR", MainActivity.session.getEmp_type());
        assertEquals("Jaipur", MainActivity.session.getHeadquarter());
        assertEquals("Jaipur main road", MainActivity.session.getEmp_address());
        // The user type for an MR is "2".
        assertEquals("2", MainActivity.session.getUserType());
        assertFalse(MainActivity.session.getUserId().isEmpty());
        // A successful login must also give AQUtility a context.
        assertNotNull(AQUtility.getContext());

        Activity dashboard = Robolectric.buildActivity(WorkDayInformationActivity.class, next).setup().get();
        // The skip link stays hidden on the dashboard reached straight after login.
        assertEquals(View.GONE, dashboard.findViewById(R.id.skiptxt).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ShadowToast.reset();
        LoginActivity activity = login("mr1", "wrong");
        waitFor("the refusal's toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        // A refusal starts no screen and leaves the login screen open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void suspendedEmployeeLandsOnSuspendedActivity() throws Exception {
        LoginActivity activity = login("mr3", "pass123");
        Intent next = nextStarted();
        assertEquals(SuspendedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // setup() alone checks that SuspendedActivity can be built from the started intent without
        // throwing.
        Robolectric.buildActivity(SuspendedActivity.class, next).setup();
    }

    @Test
    public void mainScreenShowsTheThreeTabsAndTheUserOnHome() throws Exception {
        MainActivity main = mainScreen("rm1");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Home", "Add Client", "Profile"};
        for (int i = 0; i < 3; i++) {
            // Each tab's title sits in a custom view, so getCustomView must not be null for any of
            // the three.
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTextView);
            assertEquals(titles[i], title.getText().toString());
        }
        TextView name = main.findViewById(R.id.employee_name_id);
        // contains, because the header also adds a leading space and the id around the name.
        assertTrue(name.getText().toString(), name.getText().toString().contains("Rakesh Mishra"));
        assertEquals("Regional Manager", ((TextView) main.findViewById(R.id.employee_type)).getText().toString());
    }

    @Test
    public void targetAllotmentPicksAMonthThenTheRoleBelow() throws Exception {
        MainActivity main = mainScreen("rm1");
        shadowOf(main).clickMenuItem(R.id.menu_target_allotment);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the month picker unchanged must pass the current month on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted();
        assertEquals(SelectEmployeeActivity.class.getName(), next.getComponent().getClassName());
        // For an RM the screen lists ARs, the role below, under activity number "8".
        assertEquals("8", next.getStringExtra("activityno"));
        assertEquals("AR", next.getStringExtra("employee_type"));
        assertEquals(thisMonth(), next.getStringExtra("month"));
    }
}
