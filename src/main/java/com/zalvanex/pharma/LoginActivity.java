/*
 * Sends one form-encoded POST per tap of the button through the shared Volley queue, with a
 * spinner up until the answer or an error arrives. A successful answer is parsed as JSON, and its
 * first element decides the path. Only a user who is not suspended gets a new Session, copied key
 * by key, before the dashboard starts and this screen finishes.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.util.AQUtility;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: posts the username and password to user_login.php. The answer is a JSON array of one
 * user, or the text "not found". A suspended user goes to SuspendedActivity; any other user fills
 * the Session and goes on to the day dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    EditText et_username, et_password;
    Button btn_login;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The login screen has no action bar.
        getSupportActionBar().hide();
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestUrl.USER_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        alertDialog.dismiss();
                        // Checked before parsing, since this plain text is not JSON; the match is
                        // exact, so any other text goes on to the parser.
                        if (response.equals("not found")) {
                            Toast.makeText(LoginActivity.this, "Wrong username or password", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element is read; an empty array throws here and ends
                            // in the "Login failed" toast.
                            JSONObject user = jsonArray.getJSONObject(0);
                            // Checked before the Session is built, so a suspended user leaves no
                            // new session behind.
                            if (user.getString("status").equals("suspended")) {
                                startActivity(new Intent(LoginActivity.this, SuspendedActivity.class));
                                finish();
                                return;
                            }
                            // A new Session replaces any earlier one; each getString throws
                            // JSONException when its key is missing, which ends the copy at that
                            // key and shows "Login failed".
                            MainActivity.session = new Session(LoginActivity.this);
                            MainActivity.session.setUserId(user.getString("user_id"));
                            MainActivity.session.setUserName(user.getString("username"));
                            MainActivity.session.setEmp_type(user.getString("emp_type"));
                            MainActivity.session.setName(user.getString("name"));
                            MainActivity.session.setEmp_address(user.getString("address"));
                            MainActivity.session.setUserType(user.getString("user_type"));
                            MainActivity.session.setHeadquarter(user.getString("headquarter"));
                            MainActivity.session.setMobile(user.getString("mobile"));
                            MainActivity.session.setEmail(user.getString("email"));
                            MainActivity.session.setUserImage(user.getString("image"));
                            MainActivity.session.setUserStatus(user.getString("status"));
                            // Gives AQuery the application context rather than this activity,
                            // which finishes right after.
                            AQUtility.setContext(getApplication());

                            startActivity(new Intent(LoginActivity.this, WorkDayInformationActivity.class));
                            // Finished so that Back from the dashboard does not return to the
                            // login form.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for a network failure or a non-success status; the spinner closes
                        // and the user can tap again.
                        alertDialog.dismiss();
                        Log.e("userloginactivity", "getting exception" + error.toString());
                        Toast.makeText(LoginActivity.this, "Login failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields in the POST body, and reads them when the
                // request is sent rather than when it is built.
                Map<String, String> params = new HashMap<>();
                params.put("username", et_username.getText().toString());
                params.put("password", et_password.getText().toString());
                return params;
            }
        };
        // The shared queue lives on the application context, so this screen finishing does not
        // stop the request.
        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(stringRequest);
    }
}
