/*
 * Shows one employee's tours for one month as a list, requested as the session user. onCreate
 * reads mode, employee and month from the intent, titles the screen by mode and loads once.
 * loadData picks the endpoint by mode and passes the call, this activity, the list, the spinner
 * and the mode to TourPlanAdapter.load.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Tours of one employee and month, started by TourApproval_DialogBox with the extras mode,
 * employee_id, employee_name and month. Mode "approval" lists the tours waiting for approval (a
 * row opens ApproveDialogBox "b", which reloads through loadData); mode "final" lists the approved
 * tours (a row opens NewFromTo_DialogBox to edit that day).
 */
public class TourApprovalActivity extends AppCompatActivity {

    ListView listview_tour;
    TextView tv_employee, tv_month;
    AlertDialog alertDialog;
    /**
     * Read once from the intent; every reload reuses them, so a reload always asks for the same
     * employee and month.
     */
    String mode, employee_id, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_approval);

        mode = getIntent().getStringExtra("mode");
        employee_id = getIntent().getStringExtra("employee_id");
        month = getIntent().getStringExtra("month");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only "final" gets its own title; any other mode reads as Tour Approval.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + (mode.equals("final") ? "Final Tour" : "Tour Approval") + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        alertDialog = new SpotsDialog.Builder().setContext(TourApprovalActivity.this).build();

        listview_tour = findViewById(R.id.listview_tour);
        tv_employee = findViewById(R.id.tv_employee);
        tv_month = findViewById(R.id.tv_month);
        tv_employee.setText(getIntent().getStringExtra("employee_name"));
        tv_month.setText(month);

        loadData();
    }

    /**
     * Any mode other than "final" uses gettourapproval. Both endpoints get the session user and
     * role, plus the employee id and the month text as it was passed, which the dialog gives as
     * "MM/yyyy".
     */
    public void loadData() {
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<TourPlanBean>> call;
        if (mode.equals("final")) {
            call = apiService.gettourfinal(MainActivity.session.getUserId(), MainActivity.session.getEmp_type(), employee_id, month);
        } else {
            call = apiService.gettourapproval(MainActivity.session.getUserId(), MainActivity.session.getEmp_type(), employee_id, month);
        }
        TourPlanAdapter.load(call, this, listview_tour, alertDialog, mode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
