/*
 * Lists visit reports for one date, optionally for a chosen employee, and reloads whenever the
 * date or the employee text changes. onCreate wires the views, writes today's date, adds
 * TextWatchers to tv_datepicker and tv_select_employee, hides employee-type radio buttons by
 * session role, and makes the first loadData call. DatePickerFragment writes the picked date into
 * tv_datepicker, which fires its watcher and reloads. loadData sends the static employee_id, the
 * date text and cl_type through Retrofit and, on a non-null body, puts a new Visit_Adapter on the
 * ListView.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitReportActivity extends AppCompatActivity {

    Visit_Adapter visit_adapter;
    AlertDialog alertDialog;
    ListView listview_client_list;
    ImageView image_back;
    TextView tv_datepicker;

    RadioGroup radiogroup_assigned;
    RadioButton radio_mr, radio_am, radio_rm, radio_zm, employee_radiobutton;
    LinearLayout linearLayout1, linearLayout2, linear_visit;

    int selected_item;
    int temp_client_created = 4;
    String emp_type;
    /**
     * Holds the label of the radio button that was checked when the employee picker was last
     * opened; starts as "MR".
     */
    String radio_select_employee = "MR";

    String cl_type;

    /**
     * Static, so the field is shared by every instance of this activity and reassigned by each
     * onCreate.
     */
    static TextView tv_select_employee;
    int emp_id;
    /**
     * Static and sent as the first argument of every report request; it is null while unassigned.
     */
    static String employee_id;
    ImageView image_search;
    String employee_id_2;

    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "View Reports" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C"))); // action bar background

        // cl_type comes from the launching intent and goes unchanged into the request; it is null
        // if the extra is absent.
        cl_type = getIntent().getStringExtra("cl_type");

        // One spinner dialog is reused for every request; loadData shows it at the start and each
        // callback branch dismisses it.
        alertDialog = new SpotsDialog.Builder()
                .setContext(VisitReportActivity.this)
                .build();

        listview_client_list = findViewById(R.id.listview_client_list);

        tv_datepicker = findViewById(R.id.tv_datepicker);

        radiogroup_assigned = findViewById(R.id.radiogroup_assigned);

        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);

        tv_select_employee = findViewById(R.id.tv_select_employee);

        linear_visit= findViewById(R.id.linear_visit);

        // Writes today as dd/MM/yyyy before any watcher is attached, so this setText does not
        // trigger loadData; the first load comes from the explicit call at the end of onCreate.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        tv_datepicker.setText(dateString);


        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date picker");
            }
        });

        tv_datepicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each text change starts a request; onDateSet replaces the whole text in one setText,
            // so one pick causes one reload.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                loadData();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_select_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reloads whenever the employee label changes, using whatever employee_id holds at
                // that moment.
                loadData();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        view_employee_type();

        select_employee_method();

        loadData();
    }

    // select employee method

    private void select_employee_method() {

        tv_select_employee.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The checked button's text becomes the employee_type extra for
                        // SelectEmployeeActivity.
                        selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                        employee_radiobutton = findViewById(selected_item);

                        radio_select_employee = employee_radiobutton.getText().toString();

                        Intent intent = new Intent(VisitReportActivity.this, SelectEmployeeActivity.class);
                        intent.putExtra("employee_type", radio_select_employee);
                        intent.putExtra("activityno", "3");
                        startActivity(intent);
                    }
                });
    }

    /**
     * Hides radio buttons by session role: "MR" hides all four, "AR" hides am, rm and zm, "RM"
     * hides rm and zm, "ZM" hides only zm, and any other value hides none.
     */
    private void view_employee_type() {
        emp_type = MainActivity.session.getEmp_type();

        if (emp_type.equals("MR")) {
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
            radio_mr.setVisibility(View.GONE);

        } else if (emp_type.equals("AR")) {
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        } else if (emp_type.equals("RM")) {
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        } else if (emp_type.equals("ZM")) {
            radio_zm.setVisibility(View.GONE);
        }

    }

    /**
     * Public and static so the framework can recreate the fragment without an outer activity
     * instance.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it

            DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // c starts at today; adding one year sets the maximum, and subtracting fifteen from
            // there sets the minimum, so the allowed range runs from 14 years before today to one
            // year after.
            c.add(Calendar.YEAR, 1);
            datepickerdialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR, -15);
            datepickerdialog.getDatePicker().setMinDate(c.getTimeInMillis());

            return datepickerdialog;

        }


        /**
         * month arrives 0-based and day and month are zero-padded to two digits, so day 7 and
         * month 2 become "07/03/" plus the year. Finding tv_datepicker through getActivity
         * requires the host layout to contain that id.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as dd/MM/yyyy

            TextView tvdatepicker = getActivity().findViewById(R.id.tv_datepicker);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();


            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            String new_day;
            if (day <= 9) {
                new_day = "0" + day;
            } else {
                new_day = day + "";
            }

            // month <= 8 means the shown month (month + 1) is at most 9 and needs a leading zero;
            // month 9 shows as "10".
            if (month <= 8) {
                tvdatepicker.setText(new_day + "/0" + (month + 1) + "/" + year);
            } else {
                tvdatepicker.setText(new_day + "/" + (month + 1) + "/" + year);
            }

        }

    }


    /**
     * Builds the service on each call and runs the request asynchronously; Retrofit on Android
     * delivers the callback on the main thread, so the dialog and the list can be touched there.
     */
    public void loadData() {

        alertDialog.show();

        ApiService service = myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<VisitData>> call = service.getvisitreport(
                employee_id,
                tv_datepicker.getText().toString(),cl_type
        );
        call.enqueue(new Callback<ArrayList<VisitData>>() {
            @Override
            public void onResponse(Call<ArrayList<VisitData>> call, Response<ArrayList<VisitData>> response) {

                Log.d("responseofreportvi",response.body()+"");
                // Retrofit also gives a null body for unsuccessful HTTP responses, so those show
                // "Not Found" too and leave the current list in place.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    Toast.makeText(VisitReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();

                } else {

                    alertDialog.dismiss();

                    // A new adapter replaces the old one on each response instead of updating it,
                    // so the rows always reflect the latest result.
                    visit_adapter = new Visit_Adapter(VisitReportActivity.this, android.R.layout.simple_list_item_1, response.body(), "2", "no");
                    listview_client_list.setAdapter(visit_adapter);


                }
            }

            @Override
            public void onFailure(Call<ArrayList<VisitData>> call, Throwable t) {

                // On failure the spinner closes and the failure is shown; the old rows stay.
                alertDialog.dismiss();
                Toast.makeText(VisitReportActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });



    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes this screen; other items go to the superclass.
        if (id == android.R.id.home) {
            VisitReportActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
