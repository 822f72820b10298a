/*
 * Builds a day-by-day tour plan for the current month and submits it in one POST. onCreate fills
 * the static list with a new blank row for each calendar day and binds it to the list view. Edits
 * happen in a dialog that replaces rows in that same list. submitTour turns each row, in order,
 * into a JSON object, posts the array with the session user, role and month, and then reports
 * success or refusal in a dialog.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Plans the current month: one row per day (TourDateAdapter); tapping a day opens FromTo_DialogBox
 * in mode "b", which writes the edited day back into arrayList. Submit sends the month's days to
 * insert_date.php, where they wait for approval.
 */
public class TourDateActivity extends AppCompatActivity {

    /**
     * Shared with FromTo_DialogBox, which replaces a day and re-sets the adapter on the list.
     */
    static ArrayList<TourDateData> arrayList = new ArrayList<>();
    /**
     * Static so the editing dialog can re-set the adapter on this list; they point at the views of
     * the latest onCreate.
     */
    static ListView listview_select_tour;
    static TourDateAdapter tourDateAdapter;
    TextView tv_month;
    Button btn_submit;
    /**
     * Current month as "MM/yyyy", fixed in onCreate; it is both the suffix of each tour name and
     * the month sent.
     */
    String month;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_date);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Tour Plan" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        listview_select_tour = findViewById(R.id.listview_select_tour);
        tv_month = findViewById(R.id.tv_month);
        btn_submit = findViewById(R.id.btn_submit);

        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        month = sdf.format(date);
        tv_month.setText(month);

        // One empty day per day of the month; "" where a field is unset (the adapter reads them).
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // A new list replaces any list left from an earlier opening, so earlier edits do not carry
        // over.
        arrayList = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            // The first argument is the day number as text, from 1 to days.
            arrayList.add(new TourDateData("" + i, "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        }
        tourDateAdapter = new TourDateAdapter(this, android.R.layout.simple_list_item_1, arrayList, month);
        listview_select_tour.setAdapter(tourDateAdapter);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTour();
            }
        });
    }

    private void submitTour() {
        // Final so the anonymous getParams below can read it when Volley builds the request body.
        final JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                TourDateData day = arrayList.get(i);
                JSONObject jsonObject = new JSONObject();
                // Index i is day i+1, zero-padded: i=0 gives "01/" plus month and i=11 gives "12/"
                // plus month, so each name is the full day as dd/MM/yyyy.
                jsonObject.put("tour_name", (i + 1 < 10 ? "0" + (i + 1) : "" + (i + 1)) + "/" + month);
                // Fields the user never set go out as "", the value each row was created with.
                jsonObject.put("tour_date_from", day.getFrom());
                jsonObject.put("tour_date_to", day.getTo());
                jsonObject.put("area_type", day.getArea());
                jsonObject.put("area_name", day.getArea_name());
                jsonObject.put("mr_id", day.getMr_emp());
                jsonObject.put("ar_id", day.getAr_emp());
                jsonObject.put("rm_id", day.getRm_emp());
                jsonObject.put("zm_id", day.getZm_emp());
                jsonObject.put("sm_id", day.getSm_emp());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // After a JSON error the objects already added to the array are still sent.
            e.printStackTrace();
        }

        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestUrl.Insert_date, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // Only the exact body "success" counts; any other text shows the already-sent
                // dialog.
                if (response.equals("success")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(TourDateActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Tour Plan Sent");
                    pDialog.setContentText("Please Wait For Approval.");
                    pDialog.show();
                    // The screen closes only when the success dialog is dismissed, so the message
                    // is seen first.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    // "already": this month is planned already.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(TourDateActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("OOPS!!! Tour Plan already sent");
                    pDialog.setContentText("for this month");
                    pDialog.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                // The error is shown in its string form, as is.
                Toast.makeText(TourDateActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("empid", MainActivity.session.getUserId());
                params.put("emp_type", MainActivity.session.getEmp_type());
                params.put("month", month);
                params.put("json", jsonArray.toString());
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(TourDateActivity.this);
        // Volley delivers both callbacks on the main thread, so they can touch the dialogs
        // directly.
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
