/*
 * Lets the user pick a day on a calendar that starts at today. Each selection opens a
 * TourPlaceDialog for that day, passing the date as a string.
 */
package com.zalvanex.pharma;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class DateActivity extends AppCompatActivity {
    MaterialCalendarView customcal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Select Date" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        customcal=findViewById(R.id.customcalendar);


        customcal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The string form of the selected day's date object is passed on unchanged, so
                // TourPlaceDialog receives whatever format toString produces.
                String date_send = date.getDate() + "";
                TourPlaceDialog dialog = new TourPlaceDialog(DateActivity.this, date_send);
                dialog.show();

            }
        });
        // Days before today cannot be selected, so the dialog only ever opens for today or later.
        customcal.state().edit().setMinimumDate(CalendarDay.today()).commit();
    }
    /**
     * The Up arrow simply closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
