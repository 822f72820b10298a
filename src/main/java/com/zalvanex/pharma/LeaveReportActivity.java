/*
 * Shows leave records for a chosen employee category, limited by the signed-in user's type.
 * onCreate hides the radio buttons this user may not pick and reloads the list whenever the
 * checked button changes. Each load sends the checked button's text, the user's id and the user's
 * type through Retrofit, then replaces the adapter. The Today and All buttons pass a filter string
 * to that adapter.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveReportActivity extends AppCompatActivity {

    ListView listview_leave;
    Button btn_todays,btn_all;
    RadioGroup radiogroup_employee;
    RadioButton radio_mr,radio_ar,radio_rm,radio_zm;
    int selected_item;
    RadioButton employee_radiobutton;
    /**
     * Every loadData overwrites this starting value with the checked button's text.
     */
    String radio_select_employee = "MR";
    LeaveReportAdapter leaveReportAdapter;
    AlertDialog alertDialog;
    String emp_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_report);

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        radiogroup_employee = findViewById(R.id.radiogroup_employee);
        radio_mr = findViewById(R.id.radio_mr);
        radio_ar = findViewById(R.id.radio_ar);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);

        listview_leave = findViewById(R.id.listview_leave);
        btn_todays = findViewById(R.id.btn_todays);
        btn_all = findViewById(R.id.btn_all);

        viewEmployee();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title="<font color=\"#ffffff\">" +"Leave Report" + "</font>";
        getSupportActionBar().setTitle(Html.fromHtml(title));
        ColorDrawable colorDrawable
                = new ColorDrawable((Color.parseColor("#018F9C")));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Each change reloads from the server and re-attaches the filter buttons. The adapter from
        // the reload starts unfiltered.
        radiogroup_employee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                selected_item = radiogroup_employee.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();
                loadData();
                filter_list();
            }
        });
        loadData();
        filter_list();
    }

    private void viewEmployee() {

        // Each type hides its own button and the ones after it in this chain. MR hides all four,
        // AR hides AR, RM and ZM, RM hides RM and ZM, and ZM hides ZM; any other type keeps all
        // four. Hiding does not uncheck a button, so loadData still reads whichever button is
        // checked.
        emp_type = MainActivity.session.getEmp_type();
        if (emp_type.equals("MR")){
            radio_ar.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
            radio_mr.setVisibility(View.GONE);
        }
        else if (emp_type.equals("AR")){
            radio_ar.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if (emp_type.equals("RM")){
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if (emp_type.equals("ZM")){
            radio_zm.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }



    /**
     * Only attaches the button listeners; they read leaveReportAdapter at click time, so they do
     * nothing before the first load succeeds.
     */
    private void filter_list() {


        // Row taps do nothing, since the click handler is empty.
        listview_leave.setTextFilterEnabled(true);
        listview_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        btn_todays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today is formatted dd/MM/yyyy, the pattern the leave screen sends, and that
                // string goes to the adapter's filter.
                long date = System.currentTimeMillis();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String dateString = sdf.format(date);
                if (leaveReportAdapter != null) {
                    leaveReportAdapter.getFilter().filter(dateString);
                }
            }
        });
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveReportAdapter != null) {
                    // The literal string "all" goes through the same filter call.
                    leaveReportAdapter.getFilter().filter("all");
                }
            }
        });
    }


    /**
     * Needs a checked radio button, because that button's text is the category sent. It then shows
     * progress and fetches asynchronously.
     */
    public void loadData() {

        selected_item = radiogroup_employee.getCheckedRadioButtonId();
        employee_radiobutton = findViewById(selected_item);
        radio_select_employee = employee_radiobutton.getText().toString();

        alertDialog.show();
        final ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // The call carries the chosen category, the user's id and the user's own type, in that
        // order.
        Call<ArrayList<LeaveReportData>> call = apiService.getleavereport(radio_select_employee, MainActivity.session.getUserId(), MainActivity.session.getEmp_type());
        call.enqueue(new Callback<ArrayList<LeaveReportData>>() {
            @Override
            public void onResponse(Call<ArrayList<LeaveReportData>> call, Response<ArrayList<LeaveReportData>> response) {
                // A null body shows "Not Found" and keeps the current adapter. A non-null body
                // replaces it with a new LeaveReportAdapter.
                if (response.body() == null) {
                    alertDialog.dismiss();

                    Toast.makeText(LeaveReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    leaveReportAdapter = new LeaveReportAdapter(LeaveReportActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_leave.setAdapter(leaveReportAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeaveReportData>> call, Throwable t) {
                // A network or parsing failure only dismisses the progress dialog and shows a
                // toast; the list keeps its previous rows.
                alertDialog.dismiss();

                Toast.makeText(LeaveReportActivity.this, "not found anything", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
