/*
 * Asks the user to pick today's workplace from three buttons and posts that choice to the backend.
 * Each button sends its label with the session's employee id and type, then dismisses the dialog
 * right away, so the server reply arrives after the dialog has closed. On a "success" reply the
 * label is saved under "work_in" in the default shared preferences; any other reply or a network
 * error only shows a toast. onCreate must run before any click, since it binds the buttons and
 * opens the preferences editor that the reply handler writes through.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class WorkDayDialog extends Dialog{
    public Activity mActivity;
    ProgressBar progressBar;
    AlertDialog alertDialog;
    TextView txtdialog;
    Button btnhq,btnexstn,btnoutstn;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public WorkDayDialog(Activity activity) {
        super(activity);
        mActivity =activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_day);
        txtdialog = findViewById(R.id.txtdialogtour);
        btnhq=findViewById(R.id.btnheadquater);
        btnexstn=findViewById(R.id.btnexstation);
        btnoutstn=findViewById(R.id.btnoutstation);
        // The editor is opened once here and reused by every later reply handler.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = prefs.edit();
        buttonClick();
    }

    private void buttonClick() {
        btnhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only queued here; dismissing the dialog does not wait for or stop
                // it.
                insertworkday("headquater");
                dismiss();
            }
        });
        btnoutstn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertworkday("outstation");
                dismiss();
            }
        });

        btnexstn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertworkday("exstation");
                dismiss();
            }
        });
    }

    /**
     * Sends the chosen workplace label as a POST; the label is also the value stored once the
     * server confirms.
     */
    private void insertworkday(String workplace) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/pharma/insertworkday.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact body "success" counts as stored; any other text, even
                        // with extra whitespace, shows "Not Inserted" and leaves the saved
                        // workplace unchanged.
                        if(response.equals("success")){
                            // Each branch writes the same label it was called with, so the saved
                            // "work_in" value is always one of the three button labels.
                            if(workplace.equals("headquater")) {
                                editor.putString("work_in", "headquater");
                                editor.apply();
                            }
                            else if(workplace.equals("outstation")) {
                                editor.putString("work_in", "outstation");
                                editor.apply();
                            }
                            else if(workplace.equals("exstation")) {
                                editor.putString("work_in", "exstation");
                                editor.apply();
                            }
                        }
                        else{
                            Toast.makeText(getContext(), "Not Inserted",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(), error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("empid", MainActivity.session.getUserId());
                params.put("workplace", workplace);
                params.put("emptype", MainActivity.session.getEmp_type());
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }
}
