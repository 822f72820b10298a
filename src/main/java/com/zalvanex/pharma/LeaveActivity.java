/*
 * Lets the signed-in employee apply for a leave and see the leaves already recorded for them.
 * onCreate fills the date field with today, attaches the refresh and submit listeners, and then
 * calls loadData, which fetches the list through Retrofit into a LeaveAdapter. Submitting posts
 * the date, leave type and remark with Volley. On success the screen restarts so the list reloads;
 * any other reply shows an error dialog that closes the screen. One progress dialog is shared by
 * every network call.
 */
package com.zalvanex.pharma;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LeaveActivity extends AppCompatActivity {


   /**
    * These fields are static so the nested static DatePickerFragment, which holds no reference to
    * this activity, can reach the date field. They hold the views of the most recently created
    * LeaveActivity.
    */
   static ListView listview_leave;
   static TextView tv_datepicker;
   RadioGroup radioGroup_leavetype;
   EditText et_remark;
   ImageView image_done,image_undone;
    LeaveAdapter leaveAdapter;
    AlertDialog alertDialog;
    SwipeRefreshLayout refreshLayout;
    /**
     * Text of the checked leave-type button. It is captured on each submit tap and read later by
     * getParams.
     */
    String radio_select_leavetype;
    RadioButton radioButton_leavetype;

    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title="<font color=\"#ffffff\">" +"Leave" + "</font>";
        getSupportActionBar().setTitle(Html.fromHtml(title));
        ColorDrawable colorDrawable
                = new ColorDrawable((Color.parseColor("#018F9C")));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // One progress dialog serves the whole screen. loadData, refresh and submit show it, and
        // their callbacks or onDestroy dismiss it.
        alertDialog = new SpotsDialog.Builder().setContext(LeaveActivity.this).build();

        radioGroup_leavetype = findViewById(R.id.radiogroup_leavetype);
        et_remark = findViewById(R.id.et_remark);
        image_done = findViewById(R.id.image_done);
        image_undone = findViewById(R.id.image_undone);
        tv_datepicker = findViewById(R.id.tv_datepicker);
        listview_leave = findViewById(R.id.listview_leave);
        refreshLayout = findViewById(R.id.refresh);

        // The cross icon abandons the form. It opens MainActivity and finishes this screen so Back
        // does not return to it.
        image_undone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaveActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The default leave date is today in dd/MM/yyyy, the same pattern DatePickerFragment
        // writes, so leave_date has one format however it was set.
        long date = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        tv_datepicker.setText(dateString);

        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's onDateSet writes straight into the static tv_datepicker.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date picker");
            }
        });

        listview_leave.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //here we will check if the listView is at the very top position to enable refreshing

                if (firstVisibleItem == 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }
        });

        // Listeners are set before the first load; leaveAdapter stays null until loadData
        // succeeds, so onRefresh clears it only once it exists.
        refreshData();
        upload_data();
        loadData();

    }

    private void upload_data() {

        // Nothing is sent until the tick icon is tapped.
        image_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();

                // The layout checks Casual Leave, and a tap cannot uncheck a radio group, so a
                // leave type is always checked.
                int selected_item = radioGroup_leavetype.getCheckedRadioButtonId();
                radioButton_leavetype = findViewById(selected_item);
                radio_select_leavetype = radioButton_leavetype.getText().toString();



                StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api-host.example/pharma/insert_leave.php",

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // Only the exact body "success" counts; any other reply is
                                // reported as already applied. Restarting with the same Intent
                                // reloads the list with the new leave.
                                if (response.equals("success")){
                                    finish();
                                    startActivity(getIntent());
                                }
                                else {
                                    final SweetAlertDialog pDialog = new SweetAlertDialog(LeaveActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    pDialog.setTitleText("OOPS!!! Leave already applied");
                                    pDialog.setContentText("for this date");
                                    pDialog.show();
                                    // Closing the error dialog also closes the leave screen.
                                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            pDialog.dismissWithAnimation();
                                            finish();

                                        }
                                    });
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A transport or HTTP error keeps the form open so the user can
                                // retry, and the toast shows the error's string form.
                                alertDialog.dismiss();
                                Toast.makeText(LeaveActivity.this, ""+error, Toast.LENGTH_SHORT).show();

                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when it builds the form body, so the date, type
                        // and remark are the values at send time. emp_id and emp_type come from
                        // the session held by MainActivity.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("emp_id", MainActivity.session.getUserId());
                        params.put("emp_type", MainActivity.session.getEmp_type());
                        params.put("leave_date",tv_datepicker.getText().toString());
                        params.put("leave_type",radio_select_leavetype);
                        params.put("leave_remark",et_remark.getText().toString());

                        return params;
                    }
                };
                AppRequestQueue.get(LeaveActivity.this).add(postRequest);
            }
        });


    }


    private void refreshData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is cleared first so the old rows vanish while the new list loads.
                if (leaveAdapter != null) {
                    leaveAdapter.clear();
                    leaveAdapter.notifyDataSetChanged();
                }
                alertDialog.show();
                loadData();
                // The swipe spinner stops at once. The progress dialog stands in for it until
                // loadData's callback dismisses it.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the user's leaves asynchronously and sets a new LeaveAdapter on each success. A null
     * body, which Retrofit gives for a non-2xx response, shows "Not Found" and leaves the list as
     * it was. After a refresh that list is empty, since onRefresh cleared it.
     */
    public void loadData() {
        alertDialog.show();
        final ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        retrofit2.Call<ArrayList<LeaveData>> call = apiService.getleave(MainActivity.session.getUserId());
        call.enqueue(new retrofit2.Callback<ArrayList<LeaveData>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<LeaveData>> call, retrofit2.Response<ArrayList<LeaveData>> response) {
                if (response.body() == null) {
                    alertDialog.dismiss();

                    Toast.makeText(LeaveActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();


                    leaveAdapter = new LeaveAdapter(LeaveActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_leave.setAdapter(leaveAdapter);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<LeaveData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(LeaveActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the screen closes must not leave the progress dialog behind.
        alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Date picker dialog that opens on today and writes the chosen date into
     * LeaveActivity.tv_datepicker as zero-padded dd/MM/yyyy.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment
                                                implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);


            // One Calendar sets both limits. It moves one year ahead for the max and then 15 years
            // back from there, so the min is 14 years before today.
            c.add(Calendar.YEAR, 1);

            datePicker.getDatePicker().setMaxDate(c.getTimeInMillis());

            c.add(Calendar.YEAR, -15);

            datePicker.getDatePicker().setMinDate(c.getTimeInMillis());


            return datePicker;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // Resetting to the epoch first zeroes the milliseconds, which set() leaves untouched,
            // so chosenDate is exactly midnight.
            calendar.setTimeInMillis(0);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_inc = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_C = df_inc.format(chosenDate);

            String date_final = "";

                // Pads the day to two digits: day 7 gives "07", and day 12 stays "12".
                if (day <= 9) {
                    date_final = "0" + day;
                }
        else date_final = day + "";


                // month is zero-based, so it is incremented before printing and padded when the
                // index is 8 or less. Index 2 prints "03" and index 9 prints "10", so day 7 with
                // index 2 reads "07/03/" followed by the year.
                if (month <= 8) {
                    tv_datepicker.setText(date_final + "/0" + (++month)+"/"+ year);
                }
                else tv_datepicker.setText(date_final + "/" + (++month)+"/"+ year);
        }

    }
}
