/*
 * The year wheel runs from ten years before to ten years after the current year, and Cancel closes
 * the dialog without calling the listener.
 */
package com.twinkle94.monthyearpicker.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Stand-in for the month-year picker library (not served): a dialog with a month and a year wheel,
 * starting at the current month, that hands the pick to the listener with a 0-based month.
 */
public class YearMonthPickerDialog {

    public interface OnDateSetListener {
        void onYearMonthSet(int year, int month);
    }

    private final Context context;
    private final OnDateSetListener listener;

    public YearMonthPickerDialog(Context context, OnDateSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        month.setValue(now.get(Calendar.MONTH));
        final NumberPicker year = new NumberPicker(context);
        year.setMinValue(now.get(Calendar.YEAR) - 10);
        year.setMaxValue(now.get(Calendar.YEAR) + 10);
        year.setValue(now.get(Calendar.YEAR));
        LinearLayout layout = new LinearLayout(context);
        layout.addView(month);
        layout.addView(year);
        new AlertDialog.Builder(context)
                .setTitle("Select month")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYearMonthSet(year.getValue(), month.getValue());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
