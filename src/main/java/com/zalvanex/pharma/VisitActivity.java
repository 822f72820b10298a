/*
 * Shows the visit list of one day and, in team mode, has the user choose a role and an employee
 * before anything loads. setUp reads the mode and date extras and sets the title and the date
 * label. It then either loads the user's own visits at once or, for mode "3", shows the role
 * radios and waits. The static label and employee_id carry the picker's choice: a change to the
 * label's text calls loading(), which reads employee_id. loading() builds a Visit_Adapter with the
 * mode and an edit flag that is "yes" only in team mode.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Visits of one day. Extra "activity": "1" the user's visits today (extra date "0"), "2" the
 * user's visits on the extra date (dd/MM/yyyy), "3" a team member's visits today, picked through
 * the role radios and SelectEmployeeActivity (activityno "12"), whose rows can set the client's
 * location. loading() reloads the list; DefaultLocDialogBox calls it after a location update.
 */
public class VisitActivity extends AppCompatActivity {

    /**
     * Static, so SelectEmployee_adapter can write the picked employee; the new label text reloads
     * the list.
     */
    static TextView tv_select_employee;
    /**
     * Read by loading() in mode "3"; it has to hold the picked id before the label text changes,
     * since that change starts the load.
     */
    static String employee_id;

    /**
     * Replaced by a new adapter on every successful load.
     */
    Visit_Adapter visit_adapter;
    AlertDialog alertDialog;
    ListView listview_visit;
    TextView tv_visit_date;
    LinearLayout linear_visit;
    RadioGroup radiogroup_assigned;
    RadioButton radio_mr, radio_am, radio_rm, radio_zm, employee_radiobutton;
    /**
     * activity is the mode, date the day sent to the server in dd/MM/yyyy, and edit the flag
     * passed to the adapter.
     */
    String activity, date, edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
    }

    /**
     * Builds the screen; VisitApporvalActivity builds its own instead.
     */
    void setUp() {
        setContentView(R.layout.activity_visit);

        // activity has equals called on it straight away, so every caller must supply this extra.
        activity = getIntent().getStringExtra("activity");
        date = getIntent().getStringExtra("date");
        // "0" (visits tile) and no date (team visits) both mean today.
        if (date == null || date.equals("0")) {
            // Formats today with two-digit day and month and a four-digit year, in the device's
            // default time zone.
            date = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis());
        }

        String title;
        // Modes "1" and "2" both show "My Visits"; only "3" is titled as team visits.
        if (activity.equals("3")) {
            title = "Team Visits";
        } else {
            title = "My Visits";
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + title + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        listview_visit = findViewById(R.id.listview_visit);
        tv_visit_date = findViewById(R.id.tv_visit_date);
        linear_visit = findViewById(R.id.linear_visit);
        radiogroup_assigned = findViewById(R.id.radiogroup_assigned);
        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);
        // Assigning the static field binds it to this screen's label, so the picker's writes reach
        // the newest visit screen.
        tv_select_employee = findViewById(R.id.tv_select_employee);

        // Shows the resolved date, either today or the date from the extra.
        tv_visit_date.setText("Date: " + date);

        if (activity.equals("3")) {
            // A pick from an earlier visit to this screen is not kept.
            employee_id = null;
            edit = "yes";
            linear_visit.setVisibility(View.VISIBLE);
            view_employee_type();
            select_employee_method();
            // onTextChanged runs on each text change, so each pick that changes the label starts
            // one load, and nothing loads before the first pick.
            tv_select_employee.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    loading();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            edit = "no";
            // Own visits load at once, with no picker step.
            loading();
        }
    }

    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role sent is the label text of whichever radio is checked at the moment of
                // the tap.
                employee_radiobutton = findViewById(radiogroup_assigned.getCheckedRadioButtonId());
                Intent intent = new Intent(VisitActivity.this, SelectEmployeeActivity.class);
                intent.putExtra("employee_type", employee_radiobutton.getText().toString());
                intent.putExtra("activityno", "12");
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the roles at and above the user's own level, as VisitReportActivity does.
     */
    private void view_employee_type() {
        // Example: "RM" hides the RM and ZM radios and leaves MR and AR; "MR" hides all four; any
        // other type, such as "SM", keeps all four visible.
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
    }

    /**
     * Loads the visits of the day: the picked employee's in mode "3", else the user's own.
     */
    public void loading() {
        // In mode "3" the id is whatever employee_id holds when loading() runs, whether the call
        // comes from the label change or from DefaultLocDialogBox.
        String id = activity.equals("3") ? employee_id : MainActivity.session.getUserId();
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<VisitData>> call = apiService.getvisit(id, date, "0", "0");
        call.enqueue(new Callback<ArrayList<VisitData>>() {
            @Override
            public void onResponse(Call<ArrayList<VisitData>> call, Response<ArrayList<VisitData>> response) {
                alertDialog.dismiss();
                // A null body leaves the previous list on screen.
                if (response.body() == null) {
                    Toast.makeText(VisitActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter each time, given the mode and the edit flag so it can tell own
                    // visits from team visits.
                    visit_adapter = new Visit_Adapter(VisitActivity.this, android.R.layout.simple_list_item_1, response.body(), activity, edit);
                    listview_visit.setAdapter(visit_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VisitData>> call, Throwable t) {
                // A failure only closes the spinner; the list is unchanged and no message is
                // shown.
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow just closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
