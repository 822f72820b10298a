package com.zalvanex.pharma;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.util.AQUtility;
import com.squareup.picasso.PicassoProvider;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** What the tests share: logging a seeded user in, waiting for the network's answers, lists and dialogs, set-up posts. */
class TestSupport {

    /** Logs a seeded user in as LoginActivity leaves the session prefs. */
    static void login(String userId, String empType, String name, String headquarter) {
        Context ctx = RuntimeEnvironment.getApplication();
        MainActivity.session = new Session(ctx);
        MainActivity.session.setUserId(userId);
        MainActivity.session.setEmp_type(empType);
        MainActivity.session.setName(name);
        MainActivity.session.setHeadquarter(headquarter);
    }

    /** Logs a seeded user in (password pass123), filling Session as LoginActivity does with user_login.php's answer. */
    static void login(String username) throws Exception {
        JSONObject user = new JSONArray(post("user_login", "username", username, "password", "pass123")).getJSONObject(0);
        login(user.getString("user_id"), user.getString("emp_type"), user.getString("name"), user.getString("headquarter"));
        MainActivity.session.setUserName(user.getString("username"));
        MainActivity.session.setEmp_address(user.getString("address"));
        MainActivity.session.setUserType(user.getString("user_type"));
        AQUtility.setContext(RuntimeEnvironment.getApplication());
    }

    /** A name no earlier test or run has used, in letters only (client names refuse digits). */
    static String unique(String name) {
        StringBuilder s = new StringBuilder(name).append(' ');
        for (long n = System.nanoTime(); n > 0; n /= 26) s.append((char) ('a' + n % 26));
        return s.toString();
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    static String thisMonth() {
        return new SimpleDateFormat("MM/yyyy").format(new Date());
    }

    /** Runs the main looper until the condition holds (the network answers arrive on it), 10 s at most. */
    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        assertTrue("timed out waiting for " + what, holdsWithin(10000, cond));
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false); a condition that throws does not hold. */
    static boolean holdsWithin(long millis, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            Boolean ok;
            try {
                ok = cond.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (ok != null && ok) return true;
            if (System.currentTimeMillis() >= end) return false;
            Thread.sleep(50);
        }
    }

    /** Waits for the next screen started (by any activity or the application) and takes it off the queue. */
    static Intent nextStarted() throws Exception {
        final Intent[] next = {null};
        waitFor("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the screens started so far, so that nextStarted() sees only later ones. */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Position of the first row whose item matches, or -1 (also while the list has no adapter). */
    @SuppressWarnings("unchecked")
    static <T> int find(ListView list, Predicate<T> match) {
        ListAdapter a = list.getAdapter();
        if (a == null) return -1;
        for (int i = 0; i < a.getCount(); i++) if (match.test((T) a.getItem(i))) return i;
        return -1;
    }

    /** Waits for a row of the list that matches and returns its item. */
    @SuppressWarnings("unchecked")
    static <T> T waitRow(final ListView list, final Predicate<T> match) throws Exception {
        waitFor("a matching row", () -> find(list, match) >= 0);
        return (T) list.getAdapter().getItem(find(list, match));
    }

    /** Waits for a row of the list that matches and returns its view as the list shows it. */
    static <T> View rowView(ListView list, Predicate<T> match) throws Exception {
        waitRow(list, match);
        return list.getAdapter().getView(find(list, match), null, list);
    }

    /** Waits for a row of the list that matches and taps it. */
    static <T> void tapRow(ListView list, Predicate<T> match) throws Exception {
        rowView(list, match).performClick();
    }

    /** Matches the row of the client with that name: a client, a team's client or a visit. */
    static Predicate<Object> named(String name) {
        return item -> name.equals(item instanceof ClientData ? ((ClientData) item).getClient_name()
                : item instanceof ClientTeamData ? ((ClientTeamData) item).getClient_name()
                : ((VisitData) item).getClient_name());
    }

    /** The showing dialog of that class, the latest first; null if none. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (T) shown.get(i);
        return null;
    }

    /** Waits for a showing dialog of that class and returns it. */
    static <T extends Dialog> T waitDialog(final Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    /** Waits for a SweetAlertDialog shown after the given dialog (the latest one before the step) and returns it. */
    static SweetAlertDialog nextAlert(final Dialog before) throws Exception {
        waitFor("an answer", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the alert with that title and closes it as the user would. */
    static void closeAlert(final String title) throws Exception {
        waitFor("alert " + title, () -> showing(SweetAlertDialog.class) != null
                && title.equals(showing(SweetAlertDialog.class).getTitleText()));
        showing(SweetAlertDialog.class).dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** A form POST to a script of the stand-in backend (test set-up only). */
    static String post(String script, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://pharma-api.example/pharma/" + script + ".php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** A client that an employee added (type "Chemist", "Doctor" or "Stockist", or "1" to "3"; sponsored "0"/"1") and
     *  that sm1, over everyone, approved, through the scripts the add-client form and the approval post to; its id. */
    static String approvedClient(String mrId, String name, String type, String sponsored) throws Exception {
        newClient(mrId, name, type, sponsored);
        return approveClient(name);
    }

    /** A client that an MR added through the add-client form (insertclient.php; city and area Jaipur, head quarter), not yet approved. */
    static void newClient(String mrId, String name, String type, String sponsored) throws Exception {
        post("insertclient", "empid", mrId, "clname", name, "clmobile", String.valueOf(9000000000L + System.nanoTime() % 999999999L),
                "clemail", "", "clrating", "3.0", "cltype", type, "clcity", "Jaipur", "emptype", "MR", "clspec", "",
                "clcreator", mrId, "creator_type", "2", "sponsored", sponsored, "remark", "", "areatype", "Head Quarter", "area", "Jaipur");
    }

    /**
     * A client of that MR as the add-client form sends it (insertclient.php; a mobile of digits 7-9 only,
     * city and area Kota, out-station), approved. Its client_id.
     */
    static String approvedClient(String creatorId, String type, String sponsored, String speciality, String name) throws Exception {
        StringBuilder mobile = new StringBuilder("9");
        for (long n = System.nanoTime(); mobile.length() < 10; n /= 3) mobile.append((char) ('7' + n % 3));
        post("insertclient", "empid", creatorId, "clname", name, "clmobile", mobile.toString(), "clemail", "", "clrating", "3.0",
                "cltype", type, "clcity", "Kota", "emptype", "MR", "clspec", speciality, "clcreator", creatorId,
                "creator_type", "2", "sponsored", sponsored, "remark", "", "areatype", "Out-Station", "area", "Kota");
        return approveClient(name);
    }

    /** Approves the new client of that name as a manager's ApproveDialogBox does (approove_client.php); its client_id. */
    static String approveClient(String name) throws Exception {
        JSONArray waiting = new JSONArray(post("getnotificationapproval", "id", "1", "emp_type", "SM"));
        for (int i = 0; i < waiting.length(); i++) {
            JSONObject a = waiting.getJSONObject(i);
            if (name.equals(a.getString("client_name"))) {
                post("approove_client", "approval_id", a.getString("col_approval_id"), "client_id", a.getString("col_client_id"));
                return a.getString("col_client_id");
            }
        }
        throw new AssertionError("no approval waits for " + name);
    }

    /** A visit as ClientVisitActivity posts it: that employee, client and date (dd/MM/yyyy); lat "" for no location. */
    static String visit(String empId, String clientId, String date, String lat, String lng) throws Exception {
        return post("insert_visit", "client_id", clientId, "emp_id", empId, "visit_type", "0", "visit_date", date,
                "visit_gift", "", "visit_sample", "", "visit_remark", "", "visit_product", "0", "vlat", lat, "vlong", lng,
                "json_product_details", "[]", "emp_type", "MR", "estimated_date", "", "workempid", "");
    }

    /** A day, over a year ahead and free for that employee, on which a tour of theirs is now planned (createtour.php). */
    static String freeDayPlanned(String empId, String from, String to) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 400 + (int) (System.nanoTime() / 1000 % 20000));
        String date;
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
            date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        } while (!post("createtour", "empid", empId, "tourfrom", from, "tourto", to, "tourdate", date).equals("added"));
        return date;
    }

    /** Approves the employee's tour of that day (dd/MM/yyyy) as the manager's ApproveDialogBox does (approvetour.php); its tour_id. */
    static String approveTour(String empId, String managerId, String date) throws Exception {
        JSONArray waiting = new JSONArray(post("gettourapproval", "empid", managerId, "employee_id", empId, "month", date.substring(3)));
        String tourId = null;
        for (int i = 0; i < waiting.length(); i++) {
            if (waiting.getJSONObject(i).getString("tour_name").equals(date)) {
                tourId = waiting.getJSONObject(i).getString("tour_id");
                post("approvetour", "tourid", tourId);
            }
        }
        return tourId;
    }

    /** Gives the app the location permissions and makes the phone's last known place that one. */
    static void phoneAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Whether every Retrofit call made so far has its answer posted to the main looper (none still running). */
    static boolean answered() {
        return ((OkHttpClient) myRetrofit.getInstance().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Taps the month label and sets that month in the YearMonthPickerDialog it opens. */
    static void pickMonth(TextView label, Calendar month) {
        label.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        ArrayDeque<View> views = new ArrayDeque<>();
        views.push(picker.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            else if (v instanceof ViewGroup)
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) views.push(((ViewGroup) v).getChildAt(i));
        }
        wheels.get(0).setValue(month.get(Calendar.MONTH));
        wheels.get(1).setValue(month.get(Calendar.YEAR));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the employee of that name in SelectEmployeeActivity, started with the intent the app gave it; the picker. */
    static SelectEmployeeActivity pickEmployee(Intent pick, final String name) throws Exception {
        SelectEmployeeActivity picker = Robolectric.buildActivity(SelectEmployeeActivity.class, pick).setup().get();
        tapRow((ListView) picker.findViewById(R.id.listview_select_employee), (SelectEmployeeData e) -> name.equals(e.getCol_name()));
        return picker;
    }

    /** The content provider Picasso's library manifest declares: a device installs it, Robolectric does not. */
    static void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
    }

    private static final SSLSocketFactory ONLINE = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** Runs the step as on a phone with no way to the backend: Retrofit's and Volley's calls fail to connect. */
    static void offline(Callable<?> step) throws Exception {
        Field retrofit = myRetrofit.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, myRetrofit.getInstance().newBuilder().baseUrl("https://127.0.0.1:1/").build());
        SSLContext noTrust = SSLContext.getInstance("TLS");
        noTrust.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(noTrust.getSocketFactory());
        try {
            step.call();
        } finally {
            retrofit.set(null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ONLINE);
        }
    }
}
