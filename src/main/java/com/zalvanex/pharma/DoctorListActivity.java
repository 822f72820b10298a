/*
 * Runs the doctor list screen, which has a header row that swaps with a search row, a date label
 * that opens a picker, and a list whose adapter filter is fed by the search box. onCreate binds
 * the views and the toggle handlers and sets the label to today's date. It then calls filter_list
 * to attach the list and search listeners. The action bar's home button closes the screen.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DoctorListActivity extends AppCompatActivity {

    EditText et_search;
    /**
     * Two alternative rows: the search icon shows linearLayout2 and hides linearLayout1, and the
     * back icon reverses that, so after any click exactly one of them is visible.
     */
    LinearLayout linearLayout1, linearLayout2;
    DatePickerDialog datePickerDialog;
    ImageView image_search;
    ImageView image_back;
    Doctor_Adapter doctor_adapter;
    TextView tv_datepicker;
    ListView listview_doctor;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Doctor List</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        et_search = findViewById(R.id.et_search);
        linearLayout1 = findViewById(R.id.linear_layout_1);
        linearLayout2 = findViewById(R.id.linear_layout_2);
        listview_doctor = findViewById(R.id.listview_doctor);
        image_search = findViewById(R.id.image_search);
        image_back = findViewById(R.id.image_back);

        // Opens the search row in place of the header row. Any text already in et_search stays,
        // and so does any filter it applied.
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.GONE);
            }
        });

        // Returns to the header row. The search text is not cleared, so the list stays filtered by
        // whatever was typed last.
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
            }
        });

        tv_datepicker = findViewById(R.id.tv_datepicker);

        // Formats the current time in the default time zone as two-digit day, two-digit month and
        // four-digit year, so day 5 of March is shown as 05/03 followed by the year.
        long date = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);

        tv_datepicker.setText(dateString);
        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the picker on the current date, not on the date shown in the
                // label. Calendar.MONTH is zero-based, and DatePickerDialog expects the same
                // zero-based month.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(DoctorListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the text view
                                tv_datepicker.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        filter_list();
    }

    private void filter_list() {

        // Enables the ListView's text-filter support. The item click listener is empty; row taps
        // are handled by the click listeners that Doctor_Adapter puts on each row view.
        listview_doctor.setTextFilterEnabled(true);
        listview_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // doctor_adapter is never assigned on this screen, so typing filters nothing until
                // something sets it. An empty string restores the full list.
                if (doctor_adapter != null)
                    doctor_adapter.getFilter().filter(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home item is consumed here, and it closes the screen and returns
        // true. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: //Go back to previous screen when back button of action bar is clicked
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
