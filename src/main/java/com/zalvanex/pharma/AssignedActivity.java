/*
 * Lets a user choose a client and an employee role, then posts the chosen client and employee ids
 * to assign_client.php. onCreate reads cl_type from the launching intent, hides the role buttons
 * that the logged-in user's employee type may not pick, and attaches every click handler. Tapping
 * the client or employee text opens a picker screen. The ids sent are read from the static fields
 * assigned_client_id and assigned_employee_id, which this class never writes itself.
 */
package com.zalvanex.pharma;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AssignedActivity extends AppCompatActivity {
    RadioGroup radiogroup_assigned;
    RadioButton radio_mr,radio_am,radio_rm,radio_zm,employee_radiobutton;
    Button btn_assign;
    /**
     * These views are static and shared by all instances, and each onCreate points them at the
     * current layout's views.
     */
    static TextView tv_select_client,tv_select_employee;
    String cl_type;
    int selected_item;
    String radio_select_employee;
    /**
     * This class never assigns these static ids, so they stay null unless other code sets them.
     */
    static String assigned_employee_id,assigned_client_id;
    String emp_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Assign Client</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This value is forwarded unchanged to SelectClientActivity. It is null if the launching
        // intent did not carry it.
        cl_type=getIntent().getStringExtra("cl_type");

        radiogroup_assigned=findViewById(R.id.radiogroup_assigned);
        radio_mr=findViewById(R.id.radio_mr);
        radio_am=findViewById(R.id.radio_am);
        radio_rm=findViewById(R.id.radio_rm);
        radio_zm=findViewById(R.id.radio_zm);
        btn_assign=findViewById(R.id.btn_assign);

        tv_select_client=findViewById(R.id.tv_select_client);
        tv_select_employee=findViewById(R.id.tv_select_employee);
        // Each helper only attaches listeners or sets visibility, so nothing is sent until the
        // user taps.
        view_employee_type();
        radio_select_client();
        select_client_method();
        select_employee_method();
        assign_method();
    }

    private void assign_method() {
        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent on every tap, and the raw server reply is shown as a toast.
                // The error listener is empty, so failures give no feedback.
                StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://newuser.app-backend.example/pharmanew/assign_client.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(AssignedActivity.this, response, Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String,String> hashMap=new HashMap<>();
                        // The ids are read when Volley builds the body, after the tap, so they
                        // reflect the static fields at send time.
                        hashMap.put("empid",assigned_employee_id);
                        hashMap.put("clientid",assigned_client_id);
                        return hashMap;
                    }
                };

                RequestQueue requestQueue = AppRequestQueue.get(AssignedActivity.this);
                requestQueue.add(stringRequest);

            }
        });
    }

    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role must be checked before tapping. With none checked, the id is -1 and
                // findViewById returns null.
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();

                Intent intent=new Intent(AssignedActivity.this,SelectEmployeeActivity.class);
                // The checked button's label text is sent as employee_type, and activityno is
                // always "1" from this screen.
                intent.putExtra("employee_type",radio_select_employee);
                intent.putExtra("activityno","1");
                startActivity(intent);
            }
        });
    }

    private void select_client_method() {
        tv_select_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The client picker receives the same cl_type this screen was opened with.
                Intent intent=new Intent(AssignedActivity.this,SelectClientActivity.class);
                intent.putExtra("cl_type",cl_type);
                startActivity(intent);

            }
        });
    }

    private void radio_select_client() {
        radiogroup_assigned.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This keeps radio_select_employee in step with the selection, though the employee
                // tap handler re-reads the checked button itself.
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();

            }
        });

    }

    private void view_employee_type() {
        // The visible roles follow the session type: AR leaves only MR, RM leaves MR and AM, ZM
        // hides only ZM, and any other type hides nothing. The session must hold a non-null type,
        // or equals throws.
        emp_type=MainActivity.session.getEmp_type();
        if (emp_type.equals("AR"))
        {
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if (emp_type.equals("RM"))
        {
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if (emp_type.equals("ZM"))
        {
            radio_zm.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up arrow simply closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
