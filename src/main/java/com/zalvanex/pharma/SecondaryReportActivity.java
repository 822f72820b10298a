/*
 * Loads a secondary report from the server and shows it in two lists that share one search filter.
 * onCreate reads the period and mode from the intent and sets up the pickers. In "my" mode it
 * loads at once; otherwise the first load waits until a picker changes a label. Every load sends
 * the session user, the chosen stockist and employee ids, the role and the period to
 * getsecondaryreport. It then replaces both adapters with new ones, each over its own copy of the
 * result.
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
import android.widget.EditText;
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

/**
 * Secondary report of one month (type "1", par_date) or a month range (type "2", range1 to
 * range2), opened by ReportType_DialogBox. activity "my" shows the user's own entries; "notmy" a
 * team member's, picked through the role radios and SelectEmployeeActivity (activityno "6").
 * SelectStockistActivity and SelectEmployee_adapter write the statics and reset the labels, and
 * every label change reloads the report.
 */
public class SecondaryReportActivity extends AppCompatActivity {

    /**
     * Static so the picker screens can write the chosen ids. onCreate sets both to "" (the
     * employee only in "notmy" mode), and loadData sends whatever they hold when it is called.
     */
    static String stockist_id, employee_id;
    /**
     * Static so the pickers can set their text, which fires the reload watcher; they point at the
     * views of the latest onCreate.
     */
    static TextView tv_select_stockist, tv_select_employee;
    String par_date, range1, range2, type, activity;
    /**
     * Role sent with each load: "MR" until the user taps the employee label with a role radio
     * checked, or the session's own type in "my" mode.
     */
    String radio_select_employee = "MR";
    AlertDialog alertDialog;
    RadioGroup radiogroup_employee;
    RadioButton employee_radiobutton, radio_mr, radio_am, radio_rm, radio_zm;
    LinearLayout linear_employee;
    TextView tv_month;
    EditText et_search;
    ListView listview_secondary, listview_medicine;
    SecondaryReportAdapter secondaryReportAdapter;
    SecondaryReportAdapter2 secondaryReportAdapter2;
    /**
     * Id of the checked role radio, read again on each tap of the employee label.
     */
    int selected_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_report);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Secondary Report</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        Intent intent = getIntent();
        par_date = intent.getStringExtra("par_date");
        range1 = intent.getStringExtra("range1");
        range2 = intent.getStringExtra("range2");
        type = intent.getStringExtra("type");
        activity = intent.getStringExtra("activity");

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        linear_employee = findViewById(R.id.linear_employee);
        radiogroup_employee = findViewById(R.id.radiogroup_employee);
        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);
        tv_select_employee = findViewById(R.id.tv_select_employee);
        tv_select_stockist = findViewById(R.id.tv_select_stockist);
        tv_month = findViewById(R.id.tv_month);
        et_search = findViewById(R.id.et_search);
        listview_secondary = findViewById(R.id.listview_secondary);
        listview_medicine = findViewById(R.id.listview_medicine);

        // Any type other than "1" shows the range, for example range1 "A" and range2 "B" become "A
        // - B".
        if (type.equals("1")) {
            tv_month.setText(par_date);
        } else {
            tv_month.setText(range1 + " - " + range2);
        }

        // "my": the user's own entries; "notmy": the team's, narrowed to one member once picked.
        stockist_id = "";
        if (activity.equals("my")) {
            employee_id = MainActivity.session.getUserId();
            // The role sent is the user's own, and the employee row is hidden so it cannot be
            // changed.
            radio_select_employee = MainActivity.session.getEmp_type();
            linear_employee.setVisibility(View.GONE);
        } else {
            employee_id = "";
            view_employee_type();
        }

        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio's label text, for example "AM", becomes both the role sent
                // with later loads and the employee type the picker lists.
                selected_item = radiogroup_employee.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();

                Intent intent = new Intent(SecondaryReportActivity.this, SelectEmployeeActivity.class);
                intent.putExtra("employee_type", radio_select_employee);
                intent.putExtra("activityno", "6");
                // Started without a result; the pick comes back only through the static id and
                // label.
                startActivity(intent);
            }
        });

        tv_select_stockist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondaryReportActivity.this, SelectStockistActivity.class);
                startActivity(intent);
            }
        });

        // The pickers write into these labels; any setText reloads the report.
        TextWatcher reload = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs on every setText, even with the same text, so each pick sends
                // one request; when two are in flight, the response that arrives last sets the
                // lists.
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        tv_select_employee.addTextChangedListener(reload);
        tv_select_stockist.addTextChangedListener(reload);

        // Both lists are filtered with the same text so their rows stay side by side.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both adapters are created together in loadData, so checking one covers both;
                // before the first load, typing filters nothing.
                if (secondaryReportAdapter != null) {
                    secondaryReportAdapter.getFilter().filter(s.toString());
                    secondaryReportAdapter2.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A team member's report waits for the pick; the user's own shows at once.
        if (activity.equals("my")) {
            loadData();
        }
    }

    /**
     * Hides the role radios at or above the user's own role: AR keeps only MR, RM keeps MR and AM,
     * and ZM drops only ZM. Any other type leaves all four visible.
     */
    private void view_employee_type() {
        String emp_type = MainActivity.session.getEmp_type();
        if (emp_type.equals("AR")) {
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

    public void loadData() {
        // The spinner shows before the call and is dismissed in both callbacks.
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // The single-month and range values are both sent every time; type tells which ones apply.
        Call<ArrayList<SecondaryReportData>> call = apiService.getsecondaryreport(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type(), par_date, stockist_id, employee_id, radio_select_employee, range1, range2, type);
        call.enqueue(new Callback<ArrayList<SecondaryReportData>>() {
            @Override
            public void onResponse(Call<ArrayList<SecondaryReportData>> call, Response<ArrayList<SecondaryReportData>> response) {
                alertDialog.dismiss();
                // A null body, as Retrofit gives for a non-success status, keeps the previous
                // lists on screen.
                if (response.body() == null) {
                    Toast.makeText(SecondaryReportActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each adapter gets its own copy, as their filters clear and refill the list.
                    secondaryReportAdapter = new SecondaryReportAdapter(SecondaryReportActivity.this, android.R.layout.simple_list_item_1, new ArrayList<SecondaryReportData>(response.body()));
                    secondaryReportAdapter2 = new SecondaryReportAdapter2(SecondaryReportActivity.this, android.R.layout.simple_list_item_1, new ArrayList<SecondaryReportData>(response.body()));
                    listview_secondary.setAdapter(secondaryReportAdapter);
                    listview_medicine.setAdapter(secondaryReportAdapter2);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SecondaryReportData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(SecondaryReportActivity.this, "not found anything", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
