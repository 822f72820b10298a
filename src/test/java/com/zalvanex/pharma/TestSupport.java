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

    /** An approved client of the logged-in user (type "Chemist", "Doctor" or "Stockist"), as the add-client form and its approval write it; its id. */
    static String newClient(String type, String name) throws Exception {
        String me = MainActivity.session.getUserId();
        post("insertclient", "empid", me, "clname", name, "clmobile", "9" + (System.nanoTime() % 100000000L + 100000000L),
                "clemail", "", "clrating", "3.0", "cltype", type, "clcity", "Jaipur", "emptype", MainActivity.session.getEmp_type(),
                "clspec", "", "clcreator", me, "creator_type", "", "sponsored", "0", "remark", "", "areatype", "Head Quarter", "area", "Jaipur");
        JSONArray waiting = new JSONArray(post("getnotificationapproval", "id", "1", "emp_type", "SM"));
        for (int i = 0; i < waiting.length(); i++) {
            JSONObject a = waiting.getJSONObject(i);
            if (name.equals(a.getString("client_name"))) {
                post("approove_client", "approval_id", a.getString("col_approval_id"), "client_id", a.getString("col_client_id"));
                return a.getString("col_client_id");
            }
        }
        throw new AssertionError("client not made: " + name);
    }

    /** The latest showing dialog of that class, or null. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Dialog> T shown(Class<T> type) {
        java.util.List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return (T) all.get(i);
        return null;
    }
}
