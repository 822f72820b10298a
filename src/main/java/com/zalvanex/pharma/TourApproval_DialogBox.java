/*
 * Collects the inputs for one of four tour screens in a single dialog, with mode choosing the
 * title and which rows show. The employee id and label start as the session user, and the employee
 * picker can overwrite them through the statics. The month label starts at the current month and
 * changes through a year-month picker. Done reads the current id, label text and month text at
 * that moment, so whatever the pickers last wrote is what gets sent.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks an employee (role radios, then SelectEmployeeActivity with activityno "7", which writes
 * the statics employee_id and tv_select_employee) and, for "approval" and "final", a month. Done
 * then opens TourApprovalActivity in that mode; in mode "changes" it opens NotrificationActivity at
 * the work-place changes; in mode "average" it shows the employee's doctor and chemist call
 * averages. The employee is the user until another is picked.
 */
public class TourApproval_DialogBox extends Dialog {

    /**
     * Static so the employee picker can overwrite them while the dialog is open; onCreate resets
     * them to the session user.
     */
    static String employee_id;
    static TextView tv_select_employee;

    public Activity mActivity;
    String mode;
    ImageView image_cut;
    Button btn_done;
    TextView tv_title, tv_month, tv_doctor_average, tv_chemist_average;
    RadioGroup radiogroup_employee;
    RadioButton radio_mr, radio_am, radio_rm, radio_zm, employee_radiobutton;
    LinearLayout linear_employee, linear_month, linear_average;

    /**
     * mode is kept as given. For an unknown mode the title and rows stay as laid out, and Done
     * opens TourApprovalActivity with that mode.
     */
    public TourApproval_DialogBox(Activity activity, String mode) {
        super(activity);
        this.mActivity = activity;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tourapproval_dialogbox);

        image_cut = findViewById(R.id.imageview_cut);
        btn_done = findViewById(R.id.btn_done);
        tv_title = findViewById(R.id.tv_title);
        tv_month = findViewById(R.id.tv_month);
        tv_doctor_average = findViewById(R.id.tv_doctor_average);
        tv_chemist_average = findViewById(R.id.tv_chemist_average);
        tv_select_employee = findViewById(R.id.tv_select_employee);
        radiogroup_employee = findViewById(R.id.radiogroup_employee);
        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);
        linear_employee = findViewById(R.id.linear_employee);
        linear_month = findViewById(R.id.linear_month);
        linear_average = findViewById(R.id.linear_average);

        employee_id = MainActivity.session.getUserId();
        tv_select_employee.setText(MainActivity.session.getName());
        // Same "MM/yyyy" shape the year-month picker writes, so the month sent on Done looks the
        // same whether it was picked or not.
        tv_month.setText(new SimpleDateFormat("MM/yyyy").format(System.currentTimeMillis()));

        if (mode.equals("approval")) {
            tv_title.setText("Tour Approval");
        } else if (mode.equals("final")) {
            tv_title.setText("Final Tour");
        } else if (mode.equals("changes")) {
            tv_title.setText("Tour Changes");
            linear_employee.setVisibility(View.GONE);
            linear_month.setVisibility(View.GONE);
        } else if (mode.equals("average")) {
            tv_title.setText("Average Visit");
            // This mode keeps the employee row but drops the month, since getaverage is sent only
            // the employee and client type.
            linear_month.setVisibility(View.GONE);
            linear_average.setVisibility(View.VISIBLE);
        }

        // Only the roles below the user are offered; an MR sees none.
        String emp_type = MainActivity.session.getEmp_type();
        if (emp_type.equals("MR")) {
            radio_mr.setVisibility(View.GONE);
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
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

        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio's text, for example "RM", is the employee type the picker
                // lists; the pick returns through the statics, not as a result.
                employee_radiobutton = findViewById(radiogroup_employee.getCheckedRadioButtonId());
                Intent intent = new Intent(mActivity, SelectEmployeeActivity.class);
                intent.putExtra("employee_type", employee_radiobutton.getText().toString());
                intent.putExtra("activityno", "7");
                mActivity.startActivity(intent);
            }
        });

        final YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(getContext(), new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                // Only the year comes from the calendar; the month is formatted by hand below.
                SimpleDateFormat format = new SimpleDateFormat("yyyy");
                String month_temp;
                // month is zero-based; shown as a two-digit number
                if ((month + 1) < 10) {
                    // For example, month 8 gives "09" and month 10 gives "11", which is followed
                    // by "/" and the year.
                    month_temp = "0" + (month + 1);
                } else {
                    month_temp = "" + (month + 1);
                }
                tv_month.setText(month_temp + "/" + format.format(calendar.getTime()));
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearMonthPickerDialog.show();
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
                // In this mode the dialog stays open so the two results can be read, and Done can
                // be tapped again after picking another employee.
                if (mode.equals("average")) {
                    loadAverage("2", tv_doctor_average);
                    loadAverage("1", tv_chemist_average);
                } else if (mode.equals("changes")) {
                    Intent intent = new Intent(mActivity, NotrificationActivity.class);
                    // No employee or month is passed; the target list is chosen only by list "4".
                    intent.putExtra("list", "4");
                    mActivity.startActivity(intent);
                    dismiss();
                } else {
                    Intent intent = new Intent(mActivity, TourApprovalActivity.class);
                    intent.putExtra("mode", mode);
                    intent.putExtra("employee_id", employee_id);
                    // The label text serves as the employee name, so after a pick it is the name
                    // the picker wrote.
                    intent.putExtra("employee_name", tv_select_employee.getText().toString());
                    intent.putExtra("month", tv_month.getText().toString());
                    mActivity.startActivity(intent);
                    dismiss();
                }
            }
        });
    }

    // ctype "2" doctors, "1" chemists
    private void loadAverage(String ctype, final TextView textView) {
        // Only the first row of the reply is used, shown as its average followed by "(N calls in D
        // days)". Both calls from Done run at the same time with the same employee_id, may finish
        // in either order, and each writes only its own view.
        myRetrofit.getInstance().create(ApiService.class).getaverage(employee_id, ctype).enqueue(new Callback<List<AverageBean>>() {
            @Override
            public void onResponse(Call<List<AverageBean>> call, Response<List<AverageBean>> response) {
                // A null or empty body shows a toast and leaves the view's earlier text.
                if (response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(getContext(), "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    AverageBean bean = response.body().get(0);
                    textView.setText(bean.getAverage() + " (" + bean.getVisitday() + " calls in " + bean.getWorkday() + " days)");
                }
            }

            @Override
            public void onFailure(Call<List<AverageBean>> call, Throwable t) {
            }
        });
    }
}
