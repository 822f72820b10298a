/*
 * Lets the user pick a secondary report period, either one month or a range of two months, and
 * opens SecondaryReportActivity with it. The Month and Range buttons record type "1" or "2", show
 * the matching panel and reveal Done. Each of the three month TextViews opens its own
 * YearMonthPickerDialog, which writes the choice back as "MM/yyyy". Done reads type and the
 * TextViews' current text and fills unused extras with "NA". It also forwards the activity string
 * given to the constructor.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReportType_DialogBox extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Used to start SecondaryReportActivity from the caller's activity rather than from the
     * dialog's own context.
     */
    public Activity mActivity;
    Button btn_month, btn_range;
    AlertDialog alertDialog;
    public Button btn_done;
    ImageView image_cut;
    /**
     * type stays null until Month or Range is tapped. Done's handler calls type.equals, so Done
     * must only be pressed after one of those choices.
     */
    String type, activity, employee_id;
    LinearLayout linear_month, linear_range;
    TextView tv_month, tv_month1, tv_month2;

    public ReportType_DialogBox(Activity a, String activity) {
        super(a);
        this.mActivity = a;
        // activity is forwarded untouched as the "activity" extra. ReportActivity passes "my" or
        // "notmy".
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reporttype_dialogbox);

        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        linear_month = findViewById(R.id.linear_month);
        linear_range = findViewById(R.id.linear_range);
        tv_month = findViewById(R.id.tv_month);
        tv_month1 = findViewById(R.id.tv_month1);
        tv_month2 = findViewById(R.id.tv_month2);
        btn_month = findViewById(R.id.btn_month);
        btn_range = findViewById(R.id.btn_range);

        // Month mode shows the single-month panel and hides the range panel, so only tv_month is
        // offered for input.
        btn_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                linear_month.setVisibility(View.VISIBLE);
                linear_range.setVisibility(View.GONE);
                btn_done.setVisibility(View.VISIBLE);
            }
        });
        // Range mode mirrors the Month button, showing the range panel that holds tv_month1 and
        // tv_month2.
        btn_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                linear_month.setVisibility(View.GONE);
                linear_range.setVisibility(View.VISIBLE);
                btn_done.setVisibility(View.VISIBLE);
        }});
        // Each picker is created once here and bound to a single TextView, so reopening it reuses
        // the same dialog instance.
        final YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(
                getContext(),
                new YearMonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onYearMonthSet(int year, int month) {
                        // The month is zero-based, as in Calendar. Only the year of cal is
                        // printed, so a day-of-month overflow from today's date cannot change the
                        // output. December has 31 days, so the year never rolls over.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                        String mon= ""+ (month+1);
                        // Pads to two digits: month 2 gives "03" and month 10 gives "11", so year
                        // Y with month 2 produces "03/Y".
                        if ((month+1) < 10){
                            mon = "0"+(month+1);
                        } else {
                            mon =""+(month+1);
                        }
                        String date_month_year = mon+"/"+sdf1.format(cal.getTime());

                        tv_month.setText(date_month_year);
                    }
                });

        // Same formatting as the first picker; the result goes into tv_month1, which Done sends as
        // range1.
        final YearMonthPickerDialog yearMonthPickerDialog1 = new YearMonthPickerDialog(
                getContext(),
                new YearMonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onYearMonthSet(int year, int month) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                        String mon= ""+ (month+1);
                        if ((month+1) < 10){
                            mon = "0"+(month+1);
                        } else {
                            mon =""+(month+1);
                        }
                        String date_month_year = mon+"/"+sdf1.format(cal.getTime());

                        tv_month1.setText(date_month_year);
                    }
                });

        // Same again for tv_month2, which Done sends as range2.
        final YearMonthPickerDialog yearMonthPickerDialog2 = new YearMonthPickerDialog(
                getContext(),
                new YearMonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onYearMonthSet(int year, int month) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                        String mon= ""+ (month+1);
                        if ((month+1) < 10){
                            mon = "0"+(month+1);
                        } else {
                            mon =""+(month+1);
                        }
                        String date_month_year = mon+"/"+sdf1.format(cal.getTime());
                        tv_month2.setText(date_month_year);
                    }
                });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearMonthPickerDialog.show();
            }
        });

        tv_month1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearMonthPickerDialog1.show();
            }
        });
        tv_month2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearMonthPickerDialog2.show();
            }
        });

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is sent as displayed, so an untouched TextView sends whatever text the
                // layout gave it rather than a picked month. If type is neither "1" nor "2",
                // nothing starts, and neither branch dismisses the dialog.
                if (type.equals("1")){
                    Intent intent = new Intent(getContext(), SecondaryReportActivity.class);
                    intent.putExtra("par_date", tv_month.getText().toString());
                    intent.putExtra("range1", "NA");
                    intent.putExtra("range2", "NA");
                    intent.putExtra("type", type);
                    intent.putExtra("activity", activity);
                    mActivity.startActivity(intent);
                } else if (type.equals("2")){
                    Intent intent = new Intent(getContext(), SecondaryReportActivity.class);
                    intent.putExtra("par_date", "NA");
                    intent.putExtra("range1", tv_month1.getText().toString());
                    intent.putExtra("range2", tv_month2.getText().toString());
                    intent.putExtra("type", type);
                    intent.putExtra("activity", activity);
                    mActivity.startActivity(intent);
                }
            }
        });

    }

    private void accept() {
    }

    /**
     * Dismisses for any view passed in. For btn_done the case first calls accept and then falls
     * through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
            default:
                break;
        }
        dismiss();
    }

}
