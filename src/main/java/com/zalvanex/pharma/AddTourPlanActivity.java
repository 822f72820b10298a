/*
 * Lets the user enter a tour name and place, pick start and end dates, and submit them as a form
 * POST along with the session's employee id and name. onCreate captures the current time once, in
 * c and the date fields, and wires both date pickers. It then calls insertData, which only
 * attaches the save button's listener; the request itself is built anew on each tap. A reply
 * containing "added" shows a success alert, and closing that alert finishes the activity, as the
 * up button does.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.util.AQUtility;

import dmax.dialog.SpotsDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddTourPlanActivity extends AppCompatActivity {
    /**
     * Set once from c in onCreate; mYear, mMonth and mDay seed both pickers, and mMonth stays
     * zero-based as Calendar returns it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    TextView  tv_picker,txtend;
    EditText tour_name,tour_place;
    Button btnsave;
    /**
     * Holds the moment the activity was created; both pickers use it as their earliest selectable
     * date.
     */
    Calendar c;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tour_plan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Add Tour Plan</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        // Get Current Date
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        tv_picker = findViewById(R.id.tour_start);
        txtend = findViewById(R.id.tour_end);
        tour_name = findViewById(R.id.tour_name);
        tour_place = findViewById(R.id.tour_place);
        btnsave = findViewById(R.id.add_tour);
        // Progress dialog that the success path of the save request dismisses.
        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        // Must run after btnsave is assigned above, since it sets a listener on that button.
        insertData();
        tv_picker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens on the creation date held in mYear, mMonth and mDay, not
                // on a date picked earlier.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddTourPlanActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear 2 becomes 3 and is
                        // padded to "03", and dayOfMonth 5 becomes "05", giving text like
                        // 05-03-<year>. Because day is a String, each char '-' is appended as text
                        // rather than added as a number.
                        int new_month = monthOfYear + 1;
                        String mon = new_month < 10 ? "0" + new_month : "" + new_month;
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                        tv_picker.setText(day + '-' + mon + '-' + year);
                    }
                }, mYear, mMonth, mDay);
                // Blocks any day before the moment stored in c.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        txtend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddTourPlanActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int new_month = monthOfYear + 1;
                        String mon = new_month < 10 ? "0" + new_month : "" + new_month;
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                        // The end date uses the same dd-MM-yyyy text and the same minimum as the
                        // start picker, and this exact text is what gets posted as tourend.
                        txtend.setText(day + '-' + mon + '-' + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
    }
    private void insertData() {
        btnsave.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Matches any body that contains "added" anywhere; every other
                                // body is ignored and no message is shown.
                                if (response.contains("added")){
                                    alertDialog.dismiss();
                                    final SweetAlertDialog pDialog = new SweetAlertDialog(AddTourPlanActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                    pDialog.setTitleText("Tour Plan Created");
                                    pDialog.setContentText("Please Wait For Approval.");
                                    pDialog.show();
                                    // The listener fires however the alert is closed, so any close
                                    // finishes the activity and returns to the previous screen.
                                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        public void onDismiss(DialogInterface dialog) {
                                        pDialog.dismissWithAnimation();
                                            finish();
                                        }
                                    });

                                }
                            }
                        };
                        Response.ErrorListener errorListener  = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Shows the Volley error message with the context returned by
                                // AQUtility, not this activity.
                                Toast.makeText(AQUtility.getContext(), error.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        };
                        StringRequest addOrderRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/createtour.php", responseListener, errorListener) {
                            @Override
                            protected Map<String, String> getParams()
                                    throws AuthFailureError {

                                // Read when Volley builds the body, so the values are the field
                                // texts at send time; empty fields go out as empty strings.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("tourname", tour_name.getText().toString());
                                params.put("tourplace", tour_place.getText().toString());
                                params.put("tourstart", tv_picker.getText().toString());
                                params.put("tourend", txtend.getText().toString());
                                params.put("empid", MainActivity.session.getUserId());
                                params.put("empname", MainActivity.session.getName());
                                return params;
                            }
                        };

                        RequestQueue requestQueue = AppRequestQueue.get(AddTourPlanActivity.this);
                        requestQueue.add(addOrderRequest);

                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and finishing here acts like back
        // navigation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
