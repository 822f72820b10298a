/*
 * Opens on the user's own team clients, then reloads the list for whichever subordinate is picked.
 * Picking goes through SelectEmployeeActivity, which fills the static ids and text views. A change
 * in a picker's text is what triggers the reload, so the id must be in place before the text is
 * written. Each load replaces the list's adapter with a new Team_Adapter.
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
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clients of one type (extra "cl_type", from ClientCat_DialogBox) of the user's team, drilled down
 * level by level as FragmentTeam does: SelectEmployeeActivity with activityno "team_*_3" writes the
 * picked ids, labels and next rows below. A client row (Team_Adapter, "location" mode) opens its
 * visits in VisitApporvalActivity.
 */
public class LocationApprovalActivity extends AppCompatActivity {

    /**
     * Static so that SelectEmployeeActivity can write them; they outlive this screen and keep the
     * last picks until they are overwritten.
     */
    static String zm_id, rm_id, am_id, mr_id;
    static TextView tv_select_zm, tv_select_rm, tv_select_am, tv_select_mr;
    static LinearLayout linear_zm, linear_rm, linear_am, linear_mr;
    String cl_type;
    ListView listview_location;
    Team_Adapter team_adapter;
    /**
     * Spinner dialog shown for the length of each request.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_approval);

        cl_type = getIntent().getStringExtra("cl_type");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Location Approval</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        linear_zm = findViewById(R.id.linear_zm);
        linear_rm = findViewById(R.id.linear_rm);
        linear_am = findViewById(R.id.linear_am);
        linear_mr = findViewById(R.id.linear_mr);
        tv_select_zm = findViewById(R.id.tv_select_zm);
        tv_select_rm = findViewById(R.id.tv_select_rm);
        tv_select_am = findViewById(R.id.tv_select_am);
        tv_select_mr = findViewById(R.id.tv_select_mr);
        listview_location = findViewById(R.id.listview_location);

        view_employee_type();
        select_employee_method();
        listner();
        // The first load uses the user's own id and type, before any pick.
        loadData(MainActivity.session.getUserId(), MainActivity.session.getEmp_type());
    }

    /**
     * Shows the picker one level below the user: SM picks ZM, ZM picks RM, RM picks AM, AR picks MR.
     */
    private void view_employee_type() {
        String emp_type = MainActivity.session.getEmp_type();
        if (emp_type.equals("SM")) {
            linear_zm.setVisibility(View.VISIBLE);
        } else if (emp_type.equals("ZM")) {
            linear_rm.setVisibility(View.VISIBLE);
        } else if (emp_type.equals("RM")) {
            linear_am.setVisibility(View.VISIBLE);
        } else if (emp_type.equals("AR")) {
            // Any other type, MR included, shows no picker, so the list stays on the user's own
            // clients.
            linear_mr.setVisibility(View.VISIBLE);
        }
    }

    private void select_employee_method() {
        // Each picker sends the type to list and an activityno that tells SelectEmployeeActivity
        // which of these fields to fill.
        pick(tv_select_zm, "ZM", "team_zm_3");
        pick(tv_select_rm, "RM", "team_rm_3");
        pick(tv_select_am, "AM", "team_am_3");
        pick(tv_select_mr, "MR", "team_mr_3");
    }

    /**
     * Only starts the picker; results come back through the static fields and text views, not
     * through an activity result.
     */
    private void pick(TextView textView, final String employee_type, final String activityno) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationApprovalActivity.this, SelectEmployeeActivity.class);
                intent.putExtra("employee_type", employee_type);
                intent.putExtra("activityno", activityno);
                startActivity(intent);
            }
        });
    }

    /**
     * A picked name (any text but the placeholder) loads that employee's team clients.
     */
    private void listner() {
        reload(tv_select_zm, "ZM");
        reload(tv_select_rm, "RM");
        // The AM picker reloads with type "AR", and am_id is the id sent for it.
        reload(tv_select_am, "AR");
        reload(tv_select_mr, "MR");
    }

    private void reload(final TextView textView, final String emp_type) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text other than the placeholder counts as a pick, and the matching static id
                // is read at once, so it must already hold the new value.
                if (!textView.getText().toString().equals("Select employee")) {
                    // Chosen by type: ZM reads zm_id, RM reads rm_id, AR reads am_id, and anything
                    // else reads mr_id.
                    String id = emp_type.equals("ZM") ? zm_id : emp_type.equals("RM") ? rm_id : emp_type.equals("AR") ? am_id : mr_id;
                    loadData(id, emp_type);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void loadData(String emp_id, String emp_type) {
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // cl_type must be a whole number, since it is parsed here on every load; a non-number
        // throws NumberFormatException.
        Call<ArrayList<ClientTeamData>> call = apiService.getteamclient(Integer.parseInt(cl_type), emp_id, emp_type);
        call.enqueue(new Callback<ArrayList<ClientTeamData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientTeamData>> call, Response<ArrayList<ClientTeamData>> response) {
                alertDialog.dismiss();
                // A null body, as on an error status, shows a toast and keeps the previous list.
                if (response.body() == null) {
                    Toast.makeText(LocationApprovalActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter is built for each response, so nothing from the earlier list
                    // is kept.
                    team_adapter = new Team_Adapter(LocationApprovalActivity.this, android.R.layout.simple_list_item_1, response.body(), cl_type, "location");
                    listview_location.setAdapter(team_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClientTeamData>> call, Throwable t) {
                // On network failure the dialog closes and nothing else changes.
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
