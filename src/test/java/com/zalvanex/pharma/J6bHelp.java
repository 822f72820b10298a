package com.zalvanex.pharma;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Test support of SecondaryReportTest, TourDateTest and LeaveReportTest. */
class J6bHelp {

    /** Logs a seeded user in as LoginActivity leaves the session prefs. */
    static void login(String userId, String empType, String name, String headquarter) {
        Context ctx = RuntimeEnvironment.getApplication();
        MainActivity.session = new Session(ctx);
        MainActivity.session.setUserId(userId);
        MainActivity.session.setEmp_type(empType);
        MainActivity.session.setName(name);
        MainActivity.session.setHeadquarter(headquarter);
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
}
