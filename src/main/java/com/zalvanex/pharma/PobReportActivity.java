/*
 * Screen for the POB report. The radio buttons offer employee roles, trimmed to what the session
 * user's role allows. Tapping the employee field opens SelectEmployeeActivity with the chosen role
 * label. Any change to that field's text reloads the list from the API for the current
 * employee_id, and each successful load installs a new PobAdapter.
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PobReportActivity extends AppCompatActivity {

    /**
     * Static, read by loadData but not assigned in this class. Each request sends whatever value
     * it holds at that moment, which is null until something sets it.
     */
    static String employee_id;
    /**
     * Static, so code outside this activity can reach it. Because of the watcher below, every text
     * change made to it starts a reload.
     */
    static TextView tv_select_employee;
    AlertDialog alertDialog;
    ListView listview_client_list;
    PobAdapter pob_adapter;
    RadioGroup radiogroup_assigned;
    RadioButton employee_radiobutton, radio_mr, radio_am, radio_rm, radio_zm;
    int selected_item;
    /**
     * Starts as "MR" and is replaced on each tap with the label of the checked radio button.
     */
    String radio_select_employee = "MR";
    String emp_type;
    LinearLayout linear_visit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pob_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">POB REPORT</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        listview_client_list = findViewById(R.id.listview_client_list);
        radiogroup_assigned = findViewById(R.id.radiogroup_assigned);
        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);

        tv_select_employee = findViewById(R.id.tv_select_employee);
        linear_visit = findViewById(R.id.linear_visit);


        // onTextChanged runs once per edit, so each change to the employee field triggers one full
        // network reload.
        tv_select_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                loadData();


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        view_employee_type();
        select_employee_method();

    }

    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById then
                // yields null, and getText throws. A radio button must be checked before the field
                // is tapped.
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);
                // The visible label text, not an id, is what goes out as "employee_type".
                radio_select_employee = employee_radiobutton.getText().toString();

                Intent intent = new Intent(PobReportActivity.this,SelectEmployeeActivity.class);
                intent.putExtra("employee_type",radio_select_employee);
                intent.putExtra("activityno","5");
                startActivity(intent);

            }
        });
    }

    private void view_employee_type() {
        // The session role decides which role buttons stay visible. MR hides all four, AR leaves
        // only MR, RM leaves MR and AM, and ZM hides only ZM. Any other value hides none. A null
        // emp_type throws at equals.
        emp_type = MainActivity.session.getEmp_type();

        if(emp_type.equals("MR"))
        {
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
            radio_mr.setVisibility(View.GONE);

        }
        else if(emp_type.equals("AR"))
        {

            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);

        }
        else if(emp_type.equals("RM"))
        {

            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if(emp_type.equals("ZM"))
        {
            radio_zm.setVisibility(View.GONE);
        }


    }



    /**
     * Replaces the list with a fresh adapter each time. If the call fails, the progress dialog is
     * dismissed and the failure shown.
     */
    public void loadData()
    {

        alertDialog.show();
        ApiService api = myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<PobData>> call = api.getpob(employee_id);
        call.enqueue(new Callback<ArrayList<PobData>>() {
            @Override
            public void onResponse(Call<ArrayList<PobData>> call, Response<ArrayList<PobData>> response) {


                // Retrofit gives a null body for an unsuccessful HTTP response, and that case
                // shows "Not Found". The dialog is dismissed on every path.
                if(response.body() == null)
                {
                    alertDialog.dismiss();
                    Toast.makeText(PobReportActivity.this,"Not Found",Toast.LENGTH_SHORT).show();
                }
                else {
                    alertDialog.dismiss();
                    // A new adapter replaces the previous one, so the old rows are dropped rather
                    // than merged.
                    pob_adapter = new PobAdapter(PobReportActivity.this, android.R.layout.simple_list_item_1,response.body());
                    listview_client_list.setAdapter(pob_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PobData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(PobReportActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow simply closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }


}
