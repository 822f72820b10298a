/*
 * Presents the reports menu and sends each button to a report screen, a picker or a dialog.
 * onCreate binds eleven buttons, hides five of them when the employee type is "MR", and gives each
 * button a click listener. Each listener either starts an activity with identifying extras or
 * opens a dialog. The nested DatePickerFragment serves the my-visit button: it shows a date picker
 * bounded around today. When a day is set, it starts VisitActivity with activity "2" and the day
 * as dd/MM/yyyy. The up arrow in the action bar finishes the activity.
 */
package com.zalvanex.pharma;

import android.annotation.SuppressLint;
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
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportActivity extends AppCompatActivity {
    /**
     * Every button is looked up in onCreate before any listener is set. My visit, chemist, doctor,
     * stockist, my secondary and average visit are never hidden by this code; the other five
     * depend on the session check.
     */
    Button btn_chemist_visit, btn_leave_report, btn_doctor_visit, btn_my_visit, btn_stockist_visit, btn_pob_report, btn_secondary_report, btn_my_secondary_report;
    Button btn_average_visit, btn_nonlisted_visit, btn_visit;
    DatePickerDialog datePickerDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Shows the up arrow. Its press arrives in onOptionsItemSelected as android.R.id.home,
        // which finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is passed as an HTML font tag, so Html.fromHtml yields white styled text on
        // the bar colour set below.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Reports</font>"));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        btn_chemist_visit = findViewById(R.id.btn_chemist_visit);
        btn_doctor_visit = findViewById(R.id.btn_doctor_visit);
        btn_stockist_visit = findViewById(R.id.btn_stockist_visit);
        btn_my_visit = findViewById(R.id.btn_my_visit);
        btn_leave_report = findViewById(R.id.btn_leave_report);
        btn_pob_report = findViewById(R.id.btn_pob_report);
        btn_secondary_report = findViewById(R.id.btn_secondary_report);
        btn_my_secondary_report = findViewById(R.id.btn_my_secondary_report);
        btn_average_visit = findViewById(R.id.btn_average_visit);
        btn_nonlisted_visit = findViewById(R.id.btn_nonlisted_visit);
        btn_visit = findViewById(R.id.btn_visit);

        // Requires MainActivity.session and its employee type to be set before this screen opens.
        // The match is exact and case-sensitive, so only "MR" hides these five buttons; any other
        // value, including "mr", shows them.
        if (MainActivity.session.getEmp_type().toString().equals("MR")){
            btn_leave_report.setVisibility(View.GONE);
            btn_pob_report.setVisibility(View.GONE);
            btn_secondary_report.setVisibility(View.GONE);
            btn_nonlisted_visit.setVisibility(View.GONE);
            btn_visit.setVisibility(View.GONE);
        }else {
            btn_leave_report.setVisibility(View.VISIBLE);
            btn_pob_report.setVisibility(View.VISIBLE);
            btn_secondary_report.setVisibility(View.VISIBLE);
            btn_nonlisted_visit.setVisibility(View.VISIBLE);
            btn_visit.setVisibility(View.VISIBLE);
        }

        btn_my_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is shown on each tap. Its onDateSet, not this listener, launches
                // VisitActivity.
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "Date picker");
            }
        });

        btn_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, VisitActivity.class);
                // The value "3" is the only extra on this launch. DatePickerFragment.onDateSet
                // starts the same activity with "2" plus a date, so this extra is what separates
                // the two paths.
                intent.putExtra("activity", "3");
                startActivity(intent);
            }
        });

        // Chemist, doctor and stockist all open VisitReportActivity; only the cl_type extra
        // differs, "1", "2" or "3" respectively.
        btn_chemist_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, VisitReportActivity.class);
                intent.putExtra("cl_type", "1");
                startActivity(intent);
            }
        });

        btn_doctor_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, VisitReportActivity.class);
                intent.putExtra("cl_type", "2");
                startActivity(intent);
            }
        });

        btn_stockist_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, VisitReportActivity.class);
                intent.putExtra("cl_type", "3");
                startActivity(intent);
            }
        });

        btn_nonlisted_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, NonlistedVisitActivity.class);
                startActivity(intent);
            }
        });

        btn_leave_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, LeaveReportActivity.class);
                startActivity(intent);
            }
        });


        btn_pob_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportActivity.this, PobReportActivity.class);
                startActivity(intent);
            }
        });

        long date1 = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy");
        String dateString = dateFormat.format(date1);

        Calendar calendar = Calendar.getInstance();
        calendar.set(2010, 1, 1);

        btn_secondary_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is forwarded unchanged as the "activity" extra to
                // SecondaryReportActivity. "notmy" here and "my" for btn_my_secondary_report are
                // the only two values this screen passes.
                ReportType_DialogBox dialogBox = new ReportType_DialogBox(ReportActivity.this, "notmy");
                dialogBox.show();
            }
        });

        btn_my_secondary_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportType_DialogBox dialogBox = new ReportType_DialogBox(ReportActivity.this, "my");
                dialogBox.show();
            }
        });

        btn_average_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourApproval_DialogBox approval_dialogBox = new TourApproval_DialogBox(ReportActivity.this, "average");
                approval_dialogBox.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is consumed here by returning true after finish(). Other items fall through
        // to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Declared static with an implicit no-argument constructor, which FragmentManager needs to
     * re-create the fragment after a configuration change.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);



            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Both bounds come from the same Calendar in sequence. Adding one year gives the
            // maximum; subtracting fifteen from that gives a minimum fourteen years before today.
            // For today's day D in year Y, the picker allows D in Y-14 through D in Y+1.
            c.add(Calendar.YEAR, 1);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR, -15);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            String date_month_year;
            // Do something with the date chosen by the user
            Calendar calendar = Calendar.getInstance();
            // calendar.set below does not touch milliseconds. Clearing to the epoch first makes
            // chosenDate fall exactly at midnight with zero milliseconds, instead of carrying the
            // current time's milliseconds.
            calendar.setTimeInMillis(0);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_start = df_medium_us.format(chosenDate);

            // Pads the day to two digits: 5 becomes "05", 12 stays "12".
            if (day <= 9){
                date_month_year = "0"+day;
            } else {
                date_month_year = day+"";
            }

            // DatePicker months are zero-based, so month 0..8 is January..September and needs a
            // leading zero after adding one. Example: day 5, month 2, year Y gives "05/03/Y",
            // while month 10 gives "/11/Y" after the day. Both branches start VisitActivity with
            // activity "2" and this dd/MM/yyyy string.
            if (month <= 8){
                date_month_year = date_month_year+"/0"+(month + 1)+"/"+year;
                Intent intent1 = new Intent(getContext(), VisitActivity.class);
                intent1.putExtra("activity", "2");
                intent1.putExtra("date", date_month_year);
                startActivity(intent1);
            } else {
                date_month_year = date_month_year+"/"+(month + 1)+"/"+year;
                Intent intent = new Intent(getContext(), VisitActivity.class);
                intent.putExtra("activity", "2");
                intent.putExtra("date", date_month_year);
                startActivity(intent);
            }

        }

    }
}
