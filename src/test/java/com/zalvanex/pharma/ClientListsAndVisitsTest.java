package com.zalvanex.pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Adapter;
import android.widget.ListView;

import com.androidquery.util.AQUtility;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The client lists, the visit lists and the location approval, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientListsAndVisitsTest {

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Fills Session as LoginActivity does after user_login.php accepts the user. */
    private static void login(String username) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = new JSONArray(post("user_login", "username", username, "password", "pass123")).getJSONObject(0);
        MainActivity.session = new Session(app);
        MainActivity.session.setUserId(user.getString("user_id"));
        MainActivity.session.setUserName(user.getString("username"));
        MainActivity.session.setEmp_type(user.getString("emp_type"));
        MainActivity.session.setName(user.getString("name"));
        MainActivity.session.setEmp_address(user.getString("address"));
        MainActivity.session.setUserType(user.getString("user_type"));
        MainActivity.session.setHeadquarter(user.getString("headquarter"));
        AQUtility.setContext(app);
    }

    /** A direct form post to a script of the stand-in backend, for data an earlier step writes. */
    private static String post(String script, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://pharma-api.example/pharma/" + script + ".php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                answer.write(b, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }

    /** A new chemist of the logged-in MR, through the scripts of the add-client form and of its approval. */
    private static String newChemist(String name) throws Exception {
        String mobile = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        post("insertclient", "empid", MainActivity.session.getUserId(), "clname", name, "clmobile", mobile,
                "clemail", "", "clrating", "3.0", "cltype", "Chemist", "clcity", "Jaipur",
                "emptype", MainActivity.session.getEmp_type(), "clspec", "", "clcreator", MainActivity.session.getUserId(),
                "creator_type", MainActivity.session.getUserType(), "sponsored", "0", "remark", "",
                "areatype", "Head Quarter", "area", "Jaipur");
        // Lists show approved clients: the area manager over the MRs (ar1, user 4) approves it.
        JSONArray waiting = new JSONArray(post("getnotificationapproval", "id", "4", "emp_type", "AR"));
        for (int i = 0; i < waiting.length(); i++) {
            JSONObject a = waiting.getJSONObject(i);
            if (name.equals(a.getString("client_name"))) {
                post("approove_client", "approval_id", a.getString("col_approval_id"), "client_id", a.getString("col_client_id"));
            }
        }
        return name;
    }

    private static String unique(String name) {
        StringBuilder s = new StringBuilder(name);
        for (long n = System.nanoTime(); n > 0; n /= 26) {
            s.append((char) ('a' + n % 26));
        }
        return s.toString();
    }

    /** Position of the row whose item's text form holds the name, or -1. */
    private static int row(ListView list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String itemName = item instanceof ClientData ? ((ClientData) item).getClient_name()
                    : item instanceof ClientTeamData ? ((ClientTeamData) item).getClient_name()
                    : ((VisitData) item).getClient_name();
            if (name.equals(itemName)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row (its own click listener) and answers the intent it starts. */
    private static Intent tap(Activity activity, ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    @Test
    public void createdClientShowsInMyClientsAndItsVisitInTodaysVisits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("mr1");
        final String name = newChemist(unique("Kiran Medicos "));

        Intent tile = new Intent(app, ChemistListNew.class).putExtra("cl_type", "1");
        ChemistListNew lists = Robolectric.buildActivity(ChemistListNew.class, tile).setup().get();
        assertEquals("Chemist List", lists.getSupportActionBar().getTitle().toString());
        assertEquals(6, lists.tabLayout.getTabCount());
        final ListView myClients = lists.findViewById(R.id.listview_chemist);
        assertTrue(waitFor(() -> row(myClients, name) >= 0));

        shadowOf(lists).clickMenuItem(ChemistListActivity.MENU_ASSIGN);
        Intent assign = shadowOf(lists).getNextStartedActivity();
        assertEquals(AssignedActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals("1", assign.getStringExtra("cl_type"));

        Intent visit = tap(lists, myClients, row(myClients, name));
        assertEquals(ClientVisitActivity.class.getName(), visit.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ClientVisitActivity visitScreen = Robolectric.buildActivity(ClientVisitActivity.class, visit).setup().get();
        visitScreen.findViewById(R.id.image_check).performClick();
        assertTrue(waitFor(() -> "First Visit".equals(ShadowToast.getTextOfLatestToast())));

        Intent visitsTile = new Intent(app, VisitActivity.class).putExtra("activity", "1").putExtra("date", "0");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class, visitsTile).setup().get();
        assertTrue(waitFor(() -> row(visits.listview_visit, name) >= 0));
        VisitData shown = (VisitData) visits.listview_visit.getAdapter().getItem(row(visits.listview_visit, name));
        assertEquals(today(), shown.getVisit_date());
    }

    /** A chemist of that MR with a visit today, both through the scripts the app posts to. */
    private static String visitedChemist(String mr, String name) throws Exception {
        login(mr);
        newChemist(name);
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
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void managerSeesTeamClientThenItsVisitsAndALocationUpdateReloadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = visitedChemist("mr2", unique("Sharma Pharmacy "));

        login("rm1");
        LocationApprovalActivity location = Robolectric.buildActivity(LocationApprovalActivity.class,
                new Intent(app, LocationApprovalActivity.class).putExtra("cl_type", "1")).setup().get();
        assertTrue(waitFor(() -> row(location.listview_location, name) >= 0));

        Intent open = tap(location, location.listview_location, row(location.listview_location, name));
        assertEquals(VisitApporvalActivity.class.getName(), open.getComponent().getClassName());
        VisitApporvalActivity visits = Robolectric.buildActivity(VisitApporvalActivity.class, open).setup().get();
        assertTrue(waitFor(() -> visits.visitApprovalAdapter != null && row(visits.listview_visit, name) == 0));
        VisitApprovalAdapter before = visits.visitApprovalAdapter;

        updateLocation(visits.listview_visit);
        assertTrue(waitFor(() -> visits.visitApprovalAdapter != before && row(visits.listview_visit, name) == 0));
    }

    @Test
    public void teamMembersVisitsTodayAndALocationUpdateReloadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = visitedChemist("mr2", unique("Gupta Chemists "));
        String mrId = MainActivity.session.getUserId();

        login("rm1");
        VisitActivity visits = Robolectric.buildActivity(VisitActivity.class,
                new Intent(app, VisitActivity.class).putExtra("activity", "3")).setup().get();
        VisitActivity.tv_select_employee.performClick();
        Intent pick = shadowOf(visits).getNextStartedActivity();
        assertEquals("12", pick.getStringExtra("activityno"));
        assertEquals("MR", pick.getStringExtra("employee_type"));
        SelectEmployeeActivity picker = Robolectric.buildActivity(SelectEmployeeActivity.class, pick).setup().get();
        assertTrue(waitFor(() -> picker.selectEmployee_adapter != null));
        for (int i = 0; i < picker.selectEmployee_adapter.getCount(); i++) {
            if (mrId.equals(picker.selectEmployee_adapter.getItem(i).getCol_user_id())) {
                picker.selectEmployee_adapter.getView(i, null, picker.listview_select_employee).performClick();
            }
        }
        assertEquals(mrId, VisitActivity.employee_id);
        assertTrue(waitFor(() -> row(visits.listview_visit, name) >= 0));
        Visit_Adapter before = visits.visit_adapter;

        updateLocation(visits.listview_visit);
        assertTrue(waitFor(() -> visits.visit_adapter != before && row(visits.listview_visit, name) >= 0));
    }
}
