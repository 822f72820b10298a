/*
 * Runs two Robolectric scenarios against the visit list screen. Each first puts data on the server
 * through TestSupport helpers, then builds activities from the intents the app starts. In the
 * first, mr1 creates an approved chemist, opens it from the chemist list with cl_type "1" and
 * saves a visit there. The visit list built with activity "1" and date "0" must then hold that
 * client with today's date. In the second, a visit is seeded for user "6", rm1 picks that
 * employee, and confirming the location dialog must replace the visit adapter with a new one.
 */
package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.named;
import static com.zalvanex.pharma.TestSupport.nextAlert;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.phoneAt;
import static com.zalvanex.pharma.TestSupport.pickEmployee;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.visit;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The visit lists (VisitActivity): a visit made from a new client's row of My Clients among today's
 * visits, and a team member's visits, which a location update reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientListsAndVisitsTest {

    @Test
    public void createdClientShowsInMyClientsAndItsVisitInTodaysVisits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("mr1");
        // The name goes through unique so that the row lookups below, which match by name alone,
        // find this run's client.
        final String name = unique("Kiran Medicos");
        approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");

        // The cl_type "1" extra opens the list on chemists, which the title check below confirms.
        Intent tile = new Intent(app, ChemistListNew.class).putExtra("cl_type", "1");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class, tile).setup().get();
        assertEquals("Chemist List", lists.getSupportActionBar().getTitle().toString());
        assertEquals(6, lists.tabLayout.getTabCount());
        tapRow((ListView) lists.findViewById(R.id.listview_chemist), named(name));
        // Robolectric records started activities without launching them, so the intent the row tap
        // sent is fetched here and built by hand below.
        Intent visit = nextStarted();
        assertEquals(ClientVisitActivity.class.getName(), visit.getComponent().getClassName());
        // The phone's place must be set before setup, because the visit screen reads it while it
        // is built.
        phoneAt(26.9124, 75.7873);
        ClientVisitActivity visitScreen = Robolectric.buildActivity(ClientVisitActivity.class, visit).setup().get();
        visitScreen.findViewById(R.id.image_check).performClick();
        // The save finishes in the background, so the test polls until the "First Visit" toast is
        // the latest one.
        waitFor("the visit's toast", () -> "First Visit".equals(ShadowToast.getTextOfLatestToast()));

        Intent visitsTile = new Intent(app, VisitActivity.class).putExtra("activity", "1").putExtra("date", "0");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class, visitsTile).setup().get();
        // waitRow waits for the list to load and gives the matching row's item, cast here to
        // VisitData.
        VisitData shown = (VisitData) waitRow(visits.listview_visit, named(name));
        assertEquals(today(), shown.getVisit_date());
    }

    @Test
    public void teamMembersVisitsTodayAndALocationUpdateReloadsThem() throws Exception {
        String name = unique("Gupta Chemists");
        // The seeded visit belongs to user "6" and is dated today, so it shows once that employee
        // is picked below.
        visit("6", approvedClient("6", name, "Chemist", "0"), today(), "26.4499", "74.6399"); // mr2's chemist, visited today

        login("rm1");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("activity", "3")).setup().get();
        // tv_select_employee is static, so it is reached through the class and not through the
        // built instance.
        VisitActivity.tv_select_employee.performClick();
        Intent pick = nextStarted();
        // The picker is told to list employees of type "MR" for activityno "12".
        assertEquals("12", pick.getStringExtra("activityno"));
        assertEquals("MR", pick.getStringExtra("employee_type"));
        pickEmployee(pick, "Meera Rawat");
        // Picking "Meera Rawat" sets the static employee_id to "6", the same user the visit was
        // seeded for.
        assertEquals("6", VisitActivity.employee_id);
        waitFor("the team member's visit", () -> find(visits.listview_visit, named(name)) >= 0);
        // The adapter is kept so that a reload can be detected by a change of object identity.
        Visit_Adapter before = visits.visit_adapter;

        // Row 0 is whichever visit the list shows first, which need not be the seeded one; any row
        // opens the dialog.
        visits.listview_visit.getAdapter().getView(0, null, visits.listview_visit).performClick(); // the first row's location approval
        DefaultLocDialogBox dialog = (DefaultLocDialogBox) ShadowDialog.getLatestDialog();
        dialog.btn_done.performClick();
        nextAlert(dialog).dismiss();
        // Both conditions are needed: a new adapter proves a reload happened, and the name check
        // proves the reloaded list still holds the client.
        waitFor("the visits reloaded", () -> visits.visit_adapter != before && find(visits.listview_visit, named(name)) >= 0);
    }
}
