/*
 * Shows a searchable list of employees at one level, fetched from the server. onCreate reads the
 * intent extras, turns the employee type text into a short level code, installs the search box
 * filter and then calls loadData. loadData picks which user type and id to query with, based on
 * the activity code and the logged-in user's type from Session. It then enqueues the Retrofit call
 * and, on success, gives the rows, activity code, level and month to SelectEmployee_adapter, which
 * the search box filters. A loading dialog stays up from the start of loadData until the response
 * or the failure arrives.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectEmployeeActivity extends AppCompatActivity {
    ListView listview_select_employee;
    SelectEmployee_adapter selectEmployee_adapter;
    /**
     * etype holds the short level code sent to the server. month is passed unchanged to the
     * adapter and stays null when the intent has no "month" extra.
     */
    String etype,activityno,employee_type,month=null;
    EditText et_search;
    AlertDialog alertDialog;
    SharedPreferences prefs;
    Session session;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_employee);
        Intent intent=getIntent();
        employee_type=intent.getStringExtra("employee_type");
        activityno=intent.getStringExtra("activityno");
        month=intent.getStringExtra("month");
        prefs= PreferenceManager.getDefaultSharedPreferences(SelectEmployeeActivity.this);
        session=new Session(SelectEmployeeActivity.this);
        // The intent must carry "employee_type": calling equals on a missing (null) extra throws
        // NullPointerException. Full titles and short codes map to the same code; for example
        // "Area Sales Manager", "AM" and "AR" all become "AR". Any unmatched text falls back to
        // "ZM".
        if(employee_type.equals("Medical Representative") || employee_type.equals("MR")){
            etype="MR";
        }else if(employee_type.equals("Area Sales Manager") || employee_type.equals("AM") || employee_type.equals("AR")){
            etype="AR";
        }else if(employee_type.equals("Regional Sales Manager") || employee_type.equals("RM")){
            etype="RM";
        }else if(employee_type.equals("Zonal Sales Manager") || employee_type.equals("ZM")){
            etype="ZM";
        }else{
            etype="ZM";
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Select Your Employee</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        // Built once here; loadData shows it and each callback dismisses it.
        alertDialog=new SpotsDialog.Builder().
                setContext(this).
                build();
        et_search=findViewById(R.id.et_search);
        listview_select_employee=findViewById(R.id.listview_select_employee);
        // The filter is installed before any data exists. The watcher null-checks the adapter, so
        // text typed before the first response does nothing.
        filter_list();
        loadData();
    }

    private void filter_list() {
        //enables text filtering for the list
        listview_select_employee.setTextFilterEnabled(true);
        // Item taps are ignored at this level; the list only needs to be filterable.
        listview_select_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                //filter the list contents through the adapter's filter
                if (selectEmployee_adapter != null) {
                    // Each new adapter from loadData starts unfiltered, so text already in the box
                    // is applied only on the next edit.
                    selectEmployee_adapter.getFilter().filter(text.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Every branch ends in getselectemployee(etype, a user type, a user id); only the type and the
     * id vary. Exactly one branch assigns call, so it is never null at enqueue.
     */
    public void loadData() {
        alertDialog.show();
        ApiService apiService=myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<SelectEmployeeData>> call=null;
        // The "9A" codes read "emptype" and "user_id" directly from prefs. Session reads the same
        // keys from the same default preferences, so the "9A" and "9B" branches send the same
        // values.
        if(activityno.equals("9B_mr") || activityno.equals("9B_ar") || activityno.equals("9B_rm") || activityno.equals("9B_zm")){
            call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
        }else  if(activityno.equals("9A_mr") || activityno.equals("9A_ar") || activityno.equals("9A_rm") || activityno.equals("9A_zm")){
            call=apiService.getselectemployee(etype,prefs.getString("emptype", ""), prefs.getString("user_id",""));
        } else if(session.getEmp_type().equals("SM")){
            if(activityno.equals("team_zm") || activityno.equals("team_zm_3") || activityno.equals("team_zm_2")){
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }else if(activityno.equals("team_rm") || activityno.equals("team_rm_3") || activityno.equals("team_rm_2")){
                if(activityno.equals("team_rm_3")) {
                    call = apiService.getselectemployee(etype, "ZM", LocationApprovalActivity.zm_id);
                }else if(activityno.equals("team_rm_2")) {
                    call = apiService.getselectemployee(etype, "ZM", FragmentSponser2.zm_id);
                }else{
                    call = apiService.getselectemployee(etype, "ZM", FragmentTeam.zm_id);
                }
            }else if(activityno.equals("team_am") || activityno.equals("team_am_3") || activityno.equals("team_am_2")){
                if(activityno.equals("team_am_3")) {
                    call = apiService.getselectemployee(etype, "RM", LocationApprovalActivity.rm_id);
                }else if(activityno.equals("team_am_2")) {
                    call = apiService.getselectemployee(etype, "RM", FragmentSponser2.rm_id);
                }else{
                    call = apiService.getselectemployee(etype, "RM", FragmentTeam.rm_id);
                }
            }else if(activityno.equals("team_mr") || activityno.equals("team_mr_3") || activityno.equals("team_mr_2")){
                if(activityno.equals("team_mr_3")) {
                    call = apiService.getselectemployee(etype, "AR", LocationApprovalActivity.am_id);
                }else if(activityno.equals("team_mr_2")) {
                    call = apiService.getselectemployee(etype, "AR", FragmentSponser2.am_id);
                }else {
                    call = apiService.getselectemployee(etype, "AR", FragmentTeam.am_id);
                }
            }else{
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }
        }else if(session.getEmp_type().equals("ZM")){
            if(activityno.equals("team_rm") || activityno.equals("team_rm_3") || activityno.equals("team_rm_2")){
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }else if(activityno.equals("team_am") || activityno.equals("team_am_3") || activityno.equals("team_am_2")){
                if(activityno.equals("team_am_3")) {
                    call = apiService.getselectemployee(etype, "RM", LocationApprovalActivity.rm_id);
                }else if(activityno.equals("team_am_2")) {
                    call = apiService.getselectemployee(etype, "RM", FragmentSponser2.rm_id);
                }else{
                    call = apiService.getselectemployee(etype, "RM", FragmentTeam.rm_id);
                }
            }else if(activityno.equals("team_mr") || activityno.equals("team_mr_3") || activityno.equals("team_mr_2")){
                if(activityno.equals("team_mr_3")) {
                    call = apiService.getselectemployee(etype, "AR", LocationApprovalActivity.am_id);
                }else if(activityno.equals("team_mr_2")) {
                    call = apiService.getselectemployee(etype, "AR", FragmentSponser2.am_id);
                }else {
                    call = apiService.getselectemployee(etype, "AR", FragmentTeam.am_id);
                }
            }else{
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }
        }else if(session.getEmp_type().equals("RM")){
            if(activityno.equals("team_am") || activityno.equals("team_am_3") || activityno.equals("team_am_2")){
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }else if(activityno.equals("team_mr") || activityno.equals("team_mr_3") || activityno.equals("team_mr_2")){
                if(activityno.equals("team_mr_3")) {
                    call = apiService.getselectemployee(etype, "AR", LocationApprovalActivity.am_id);
                }else if(activityno.equals("team_mr_2")) {
                    call = apiService.getselectemployee(etype, "AR", FragmentSponser2.am_id);
                }else {
                    call = apiService.getselectemployee(etype, "AR", FragmentTeam.am_id);
                }
            }else{
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }
        }else if(session.getEmp_type().equals("AR")){
            if(activityno.equals("team_mr") || activityno.equals("team_mr_3") || activityno.equals("team_mr_2")){
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }else{
                call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
            }
        }else{
            // Any other logged-in type, including an empty one, uses the user's own type and id.
            call=apiService.getselectemployee(etype,session.getEmp_type(), session.getUserId());
        }
        call.enqueue(new Callback<ArrayList<SelectEmployeeData>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectEmployeeData>> call, Response<ArrayList<SelectEmployeeData>> response) {
                // Retrofit leaves body null for non-success HTTP responses, so those also end up
                // here. The previous adapter, if any, stays on screen.
                if(response.body()==null){
                    alertDialog.dismiss();
                    Toast.makeText(SelectEmployeeActivity.this,"Not Found",Toast.LENGTH_SHORT).show();
                }else {
                    alertDialog.dismiss();
                    // A fresh adapter replaces any earlier one on every load; the search box
                    // filters whichever one is current.
                    selectEmployee_adapter = new SelectEmployee_adapter(SelectEmployeeActivity.this, android.R.layout.simple_list_item_1, response.body(),activityno,etype,month);
                    listview_select_employee.setAdapter(selectEmployee_adapter);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<SelectEmployeeData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(SelectEmployeeActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
