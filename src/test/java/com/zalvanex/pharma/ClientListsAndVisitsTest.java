package com.zalvanex.pharma;

import static com.zalvanex.pharma.TestSupport.approvedClient;
import static com.zalvanex.pharma.TestSupport.find;
import static com.zalvanex.pharma.TestSupport.login;
import static com.zalvanex.pharma.TestSupport.nextAlert;
import static com.zalvanex.pharma.TestSupport.nextStarted;
import static com.zalvanex.pharma.TestSupport.post;
import static com.zalvanex.pharma.TestSupport.tapRow;
import static com.zalvanex.pharma.TestSupport.today;
import static com.zalvanex.pharma.TestSupport.unique;
import static com.zalvanex.pharma.TestSupport.waitFor;
import static com.zalvanex.pharma.TestSupport.waitRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The client lists, the visit lists and the location approval, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientListsAndVisitsTest {

    /** Matches the row of the client with that name: a client, a team's client or a visit. */
    private static Predicate<Object> named(String name) {
        return item -> name.equals(item instanceof ClientData ? ((ClientData) item).getClient_name()
                : item instanceof ClientTeamData ? ((ClientTeamData) item).getClient_name()
                : ((VisitData) item).getClient_name());
    }

    @Test
    public void createdClientShowsInMyClientsAndItsVisitInTodaysVisits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("mr1");
        final String name = unique("Kiran Medicos");
        approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");

        Intent tile = new Intent(app, ChemistListNew.class).putExtra("cl_type", "1");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class, tile).setup().get();
        assertEquals("Chemist List", lists.getSupportActionBar().getTitle().toString());
        assertEquals(6, lists.tabLayout.getTabCount());
        final ListView myClients = lists.findViewById(R.id.listview_chemist);
        waitFor("the new chemist in my clients", () -> find(myClients, named(name)) >= 0);

        shadowOf(lists).clickMenuItem(ChemistListActivity.MENU_ASSIGN);
        Intent assign = nextStarted();
        assertEquals(AssignedActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals("1", assign.getStringExtra("cl_type"));

        tapRow(myClients, named(name));
        Intent visit = nextStarted();
        assertEquals(ClientVisitActivity.class.getName(), visit.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ClientVisitActivity visitScreen = Robolectric.buildActivity(ClientVisitActivity.class, visit).setup().get();
        visitScreen.findViewById(R.id.image_check).performClick();
        waitFor("the visit's toast", () -> "First Visit".equals(ShadowToast.getTextOfLatestToast()));

        Intent visitsTile = new Intent(app, VisitActivity.class).putExtra("activity", "1").putExtra("date", "0");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class, visitsTile).setup().get();
        VisitData shown = (VisitData) waitRow(visits.listview_visit, named(name));
        assertEquals(today(), shown.getVisit_date());
    }

    /** A chemist of that MR with a visit today, both through the scripts the app posts to. */
    private static String visitedChemist(String mr, String name) throws Exception {
        login(mr);
        approvedClient(MainActivity.session.getUserId(), name, "Chemist", "0");
        JSONArray clients = new JSONArray(post("getclientlist", "cl_type", "1", "client_creator", MainActivity.session.getUserId(),
                "emp_type", "MR", "workday", "", "workarea", ""));
        String clientId = null;
        for (int i = 0; i < clients.length(); i++) {
            if (name.equals(clients.getJSONObject(i).getString("client_name"))) {
                clientId = clients.getJSONObject(i).getString("client_id");
            }
        }
        post("insert_visit", "client_id", clientId, "emp_id", MainActivity.session.getUserId(), "visit_type", "0",
                "visit_date", today(), "visit_gift", "", "visit_sample", "", "visit_remark", "", "visit_product", "0",
                "vlat", "26.4499", "vlong", "74.6399", "json_product_details", "[]", "emp_type", "MR",
                "estimated_date", "", "workempid", "");
        return name;
    }

    /** Taps the first row: DefaultLocDialogBox, Done, then the success alert's dismissal. */
    private static void updateLocation(ListView list) throws Exception {
        list.getAdapter().getView(0, null, list).performClick();
        DefaultLocDialogBox dialog = (DefaultLocDialogBox) ShadowDialog.getLatestDialog();
        dialog.btn_done.performClick();
        nextAlert(dialog).dismiss();
    }

    @Test
    public void managerSeesTeamClientThenItsVisitsAndALocationUpdateReloadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = visitedChemist("mr2", unique("Sharma Pharmacy"));

        login("rm1");
        LocationApprovalActivity location = Robolectric.buildActivity(LocationApprovalActivity.class,
                new Intent(app, LocationApprovalActivity.class).putExtra("cl_type", "1")).setup().get();
        tapRow(location.listview_location, named(name));
        Intent open = nextStarted();
        assertEquals(VisitApporvalActivity.class.getName(), open.getComponent().getClassName());
        VisitApporvalActivity visits = Robolectric.buildActivity(VisitApporvalActivity.class, open).setup().get();
        waitFor("the visit", () -> visits.visitApprovalAdapter != null && find(visits.listview_visit, named(name)) == 0);
        VisitApprovalAdapter before = visits.visitApprovalAdapter;

        updateLocation(visits.listview_visit);
        waitFor("the visits reloaded", () -> visits.visitApprovalAdapter != before && find(visits.listview_visit, named(name)) == 0);
    }

    @Test
    public void teamMembersVisitsTodayAndALocationUpdateReloadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = visitedChemist("mr2", unique("Gupta Chemists"));
        String mrId = MainActivity.session.getUserId();

        login("rm1");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class,
                new Intent(app, VisitActivity.class).putExtra("activity", "3")).setup().get();
        VisitActivity.tv_select_employee.performClick();
        Intent pick = nextStarted();
        assertEquals("12", pick.getStringExtra("activityno"));
        assertEquals("MR", pick.getStringExtra("employee_type"));
        SelectEmployeeActivity picker = Robolectric.buildActivity(SelectEmployeeActivity.class, pick).setup().get();
        tapRow(picker.listview_select_employee, (SelectEmployeeData e) -> mrId.equals(e.getCol_user_id()));
        assertEquals(mrId, VisitActivity.employee_id);
        waitFor("the team member's visit", () -> find(visits.listview_visit, named(name)) >= 0);
        Visit_Adapter before = visits.visit_adapter;

        updateLocation(visits.listview_visit);
        waitFor("the visits reloaded", () -> visits.visit_adapter != before && find(visits.listview_visit, named(name)) >= 0);
    }
}
