package com.zalvanex.pharma;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.androidquery.util.AQUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the tests share: logging a seeded user in, waiting for the network's answers, set-up posts. */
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

    /** A name no earlier test or run has used. */
    static String unique(String name) {
        return name + " " + Long.toString(System.nanoTime(), 36);
    }

    static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** Runs the main looper until the condition holds (the network answers arrive on it), 10 s at most. */
    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            Boolean ok;
            try {
                ok = cond.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (ok != null && ok) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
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

    /** A unique name of letters only (client names refuse digits): unique(name) with each digit as a capital. */
    static String uniqueLetters(String name) {
        StringBuilder s = new StringBuilder();
        for (char c : unique(name).toCharArray()) s.append(Character.isDigit(c) ? (char) ('A' + c - '0') : c);
        return s.toString();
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

    /** The content provider Picasso's library manifest declares: a device installs it, Robolectric does not. */
    static void installPicasso() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
    }

    /** Position of the client of that name in a client list (ClientData or ClientTeamData rows), or -1. */
    static int clientRow(android.widget.ListView list, String name) {
        android.widget.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            String n = item instanceof ClientData ? ((ClientData) item).getClient_name() : ((ClientTeamData) item).getClient_name();
            if (name.equals(n)) return i;
        }
        return -1;
    }
}
