/*
 * Lists targets per employee for the month passed in the intent, either as allotted (the
 * "activity" extra is "target") or as achieved (any other value). onCreate wires the search box
 * first. view_employee_type then hides the role buttons at or above the signed-in user's level and
 * checks a default one. loadData turns the checked button's label into a role code and picks the
 * request by screen and user type. On each reply it installs a fresh Target_adapter, which the
 * search box then filters. The image_back icon toggles the filter panel.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetActivity extends AppCompatActivity {
    String activity;
    ListView list;
    RadioGroup radiogroup_assigned;
    RadioButton radio_mr,radio_am,radio_rm,radio_zm,employee_radiobutton;
    /**
     * Label of the checked role button; loadData replaces the initial "MR" on each run.
     */
    String emp_type,radio_select_employee="MR";
    /**
     * etype is the role code sent to the server; it keeps its previous value if a label matches
     * none of the four in loadData.
     */
    int selected_item; String etype;
    Target_adapter target_adapter; EditText et_search;
    AlertDialog alertDialog; String month;
    LinearLayout linearfilter; ImageView image_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        Intent i=getIntent(); activity=i.getStringExtra("activity");
        month=i.getStringExtra("month");
        image_back=findViewById(R.id.image_back); list=findViewById(R.id.list);
        radiogroup_assigned=findViewById(R.id.radiogroup_assigned); radio_mr=findViewById(R.id.radio_mr);
        radio_am=findViewById(R.id.radio_am); radio_rm=findViewById(R.id.radio_rm);
        radio_zm=findViewById(R.id.radio_zm); linearfilter=findViewById(R.id.linearfilter);




        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearfilter.getVisibility()==View.VISIBLE){
                    linearfilter.setVisibility(View.GONE);
                }
                else { linearfilter.setVisibility(View.VISIBLE);}
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry "activity"; the same value decides the T or C flag in
        // loadData.
        if (activity.equals("target")) {getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Target Alloted" + "</font>"));}
        else {getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Achieve Target" + "</font>"));}
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        alertDialog =  new SpotsDialog.Builder().setContext(TargetActivity.this).build();
        // Every change of role selection reloads the list, including checks set in code by
        // view_employee_type.
        et_search=findViewById(R.id.et_search); radiogroup_assigned.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                loadData();
            }
        });
        // filter_list runs first so the search box is wired before data arrives; view_employee_type
        // checks a default role, which itself calls loadData.
        filter_list(); view_employee_type(); loadData();
    }
    private void  view_employee_type(){

        // MainActivity.session must be set before this screen opens. Example: an RM user sees only
        // MR and AM, with AM checked, and the server is then sent etype "AR".
        emp_type= MainActivity.session.getEmp_type();
        if(emp_type.equals("MR")){radio_am.setVisibility(View.GONE); radio_rm.setVisibility(View.GONE);radio_zm.setVisibility(View.GONE);radio_mr.setVisibility(View.GONE);}
        else if(emp_type.equals("AR")){radio_mr.setChecked(true); radio_am.setVisibility(View.GONE); radio_rm.setVisibility(View.GONE); radio_zm.setVisibility(View.GONE);}
        else if(emp_type.equals("RM")){radio_am.setChecked(true); radio_rm.setVisibility(View.GONE);radio_zm.setVisibility(View.GONE);}
        else if(emp_type.equals("ZM")){radio_rm.setChecked(true); radio_zm.setVisibility(View.GONE);}
        else {radio_zm.setChecked(true);}}


    private void filter_list() {
        list.setTextFilterEnabled(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no list has been loaded yet
                if (target_adapter == null) {
                    return;
                }
                // Each keystroke refilters the adapter built by the most recent reply.
                target_adapter.getFilter().filter(charSequence.toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });}
    public void loadData() {

        // The checked button is read at call time, so the request follows the latest radio change.
        selected_item=radiogroup_assigned.getCheckedRadioButtonId();
        employee_radiobutton = findViewById(selected_item);
        radio_select_employee = employee_radiobutton.getText().toString();
        // Labels must be exactly MR, AM, RM or ZM. AM is sent as "AR", which is the code
        // view_employee_type uses for that level.
        if (radio_select_employee.equals("MR")){
            etype="MR";
        }
        else if(radio_select_employee.equals("AM")){
            etype="AR";
        }
        else if(radio_select_employee.equals("RM")){
            etype="RM";
        }
        else if(radio_select_employee.equals("ZM")){
            etype="ZM";
        }
        // The spinner is closed in every callback branch below: success, empty body and failure.
        alertDialog.show();
        ApiService apiService= myRetrofit.getInstance().create(ApiService.class);
       Call<ArrayList<TargetData>> arrayListCall;
        // T asks for allotted targets and C for achieved ones. MR users fetch only their own
        // figures, with no month or role. Other users send the month, the checked role and their
        // own type; a ZM user on the achieved screen with RM checked sends (id, month, "C", "RM",
        // "ZM").
        if (activity.equals("target")){
            //if currentuser MR
            if (MainActivity.session.getEmp_type().equals("MR")){
                arrayListCall=apiService.loadmrtarget(MainActivity.session.getUserId(),"T");
            }
            else{  // not mr
                arrayListCall=apiService.gettargetlist(MainActivity.session.getUserId(),month,"T",etype,MainActivity.session.getEmp_type());
            }

        }
        else {
            //achieve
            if (MainActivity.session.getEmp_type().equals("MR")) { //if currentuser MR
                arrayListCall=apiService.loadmrtarget(MainActivity.session.getUserId(),"C");
            }
            else{  // not mr
                arrayListCall=apiService.gettargetlist(MainActivity.session.getUserId(),month,"C",etype,MainActivity.session.getEmp_type());
            }
        }
        arrayListCall.enqueue(new Callback<ArrayList<TargetData>>() {
            @Override
            public void onResponse(Call<ArrayList<TargetData>> call, Response<ArrayList<TargetData>> response) {
                // A null body leaves any earlier list in place and only shows a toast.
                if(response.body()==null){alertDialog.dismiss();
                    Toast.makeText(TargetActivity.this, "Not Found", Toast.LENGTH_SHORT).show();}
                else{
                    alertDialog.dismiss();
                    // A new adapter replaces the old one on every reply, and from the first reply
                    // on the search box has something to filter.
                    target_adapter = new Target_adapter(TargetActivity.this, android.R.layout.simple_list_item_1, response.body());
                    list.setAdapter(target_adapter);
                }
            }
            @Override
            public void onFailure(Call<ArrayList<TargetData>> call, Throwable t) {
                // A failure closes the spinner without showing a message.
                alertDialog.dismiss();
            }
        });}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen.
        if (id==android.R.id.home){finish(); return true;}
        return super.onOptionsItemSelected(item);}
}
