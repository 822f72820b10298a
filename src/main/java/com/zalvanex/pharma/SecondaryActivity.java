/*
 * Shows the client list for the signed-in user for a chosen month and lets a tapped row start a
 * secondary entry. onCreate reads the saved work day and work area, fills the month label with the
 * current month as MM/yyyy, and wires a month-year picker that rewrites that label. A text watcher
 * on the label calls loadData on every change, so picking a month both updates the text and
 * refetches the list. The final loadData call in onCreate covers the first load, because the
 * initial setText runs before the watcher is attached.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecondaryActivity extends AppCompatActivity {

    RadioButton radio_mr, radio_am, radio_rm, radio_zm;
    RadioButton employee_radiobutton;
    String radio_select_employee = "MR";
    AlertDialog alertDialog;
    RadioGroup radiogroup_employee;
    DatePickerDialog datePickerDialog;
    SecondaryAdapter secondaryAdapter;
    static TextView tv_select_employee;
    static String employee_id;
    TextView tv_select_month;
    ListView listview_stockist;
    EditText et_search;
    Chemist_Adapter chemist_adapter;
    SharedPreferences prefs;
    String workday, workarea;
    String emp_type;
    int selected_item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Secondary</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));


        // Both values default to an empty string when the keys were never saved. They are sent as
        // they are with the client request in loadData.
        prefs = PreferenceManager.getDefaultSharedPreferences(SecondaryActivity.this);
        workday = prefs.getString("work_in", "");

        workarea = prefs.getString("workarea", "");
        // One spinner dialog is reused: loadData shows it, and every response or failure path
        // dismisses it.
        alertDialog = new SpotsDialog.Builder().setContext(SecondaryActivity.this).build();

        listview_stockist=findViewById(R.id.listview_stockist);
        tv_select_employee=findViewById(R.id.tv_select_employee);
        tv_select_month=findViewById(R.id.tv_select_month);
        radiogroup_employee=findViewById(R.id.radiogroup_employee);
        radio_mr=findViewById(R.id.radio_mr);
        radio_am=findViewById(R.id.radio_am);
        radio_rm=findViewById(R.id.radio_rm);
        radio_zm=findViewById(R.id.radio_zm);


        final long date = System.currentTimeMillis();

        // This is the same MM/yyyy shape that the picker callback writes, so the adapter always
        // receives the month in one format.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        String currentDateTimeString = sdf.format(date);
        tv_select_month.setText(currentDateTimeString);

        Calendar calendar = Calendar.getInstance();
        calendar.set(2010, 1, 1);

        // The picker reports a zero-based month. The callback only builds the label text; the
        // watcher below turns that text change into a reload.
        final YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(SecondaryActivity.this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                SimpleDateFormat format = new SimpleDateFormat("yyyy");

                // For example, month 8 becomes "09" and month 10 becomes "11". The year comes from
                // the calendar, formatted as yyyy.
                String month_temp = "";

                // month is zero-based; shown as a two-digit number
                if ((month+1) < 10) {
                    month_temp = "0" + (month+1);
                } else {
                    month_temp = "" + (month+1);
                }
                tv_select_month.setText(month_temp + "/" + format.format(calendar.getTime()));

            }
        });

        tv_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                yearMonthPickerDialog.show();
            }
        });


        // MainActivity.session must already be set before this screen opens, because getName is
        // called on it here and its id and type are read in loadData.
        tv_select_employee.setText(MainActivity.session.getName());


        tv_select_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs once for each setText on the label, so every month pick issues a new
                // request.
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        loadData();

    }


    /**
     * Fetches the client list through Retrofit and builds a new adapter with the month label as it
     * reads when the reply arrives. The month is not part of this request; it only travels to
     * SecondaryAdapter, which sends it when a row is tapped.
     */
    public void loadData(){

        alertDialog.show();

        myRetrofit.getInstance().create(ApiService.class).getclient(3,MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type(), workday,workarea).enqueue(new Callback<ArrayList<ClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {

                // A null body, as Retrofit gives for a non-2xx reply, leaves the previous adapter
                // in place and only shows a toast.
                if(response.body() == null){

                    alertDialog.dismiss();
                    Toast.makeText(SecondaryActivity.this, "Not Found", Toast.LENGTH_SHORT).show();

                }else {
                    alertDialog.dismiss();
                    // The label always holds MM/yyyy here, so the adapter takes its server-check
                    // branch rather than its stockist-picking one.
                    secondaryAdapter = new SecondaryAdapter(SecondaryActivity.this, android.R.layout.simple_list_item_1, response.body(),tv_select_month.getText().toString());
                    listview_stockist.setAdapter(secondaryAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                // A network failure only hides the spinner; the list keeps whatever adapter it had
                // before.
                alertDialog.dismiss();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action-bar up arrow closes this screen.
            case android.R.id.home:

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
