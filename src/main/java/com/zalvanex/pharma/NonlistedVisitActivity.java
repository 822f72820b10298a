/*
 * Lists the non-listed entries of a chosen employee for a chosen date, and reloads whenever either
 * changes. onCreate hides employee-level radio buttons according to the session's emp_type and
 * shows today's date. It also attaches TextWatchers to the date and employee text views, so any
 * change to their text calls loadData. Tapping the employee text opens SelectEmployeeActivity with
 * the checked level's label. employee_id and tv_select_employee are static, so they can be reached
 * without an instance of this screen. Tapping the date opens VisitReportActivity's picker
 * fragment, while the nested DatePickerFragment here writes a zero-padded dd/MM/yyyy date into its
 * host's tv_datepicker.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NonlistedVisitActivity extends AppCompatActivity {

    RadioGroup radiogroup_assigned;
    RadioButton employee_radiobutton;
    ImageView image_back,image_search;
    int selected_item;
    /**
     * Label sent to SelectEmployeeActivity. Each tap replaces it with the checked button's text,
     * so MR is only the starting value.
     */
    String radio_select_employee = "MR";
    RadioButton radio_mr,radio_am,radio_rm,radio_zm;
    LinearLayout linearLayout1,linearLayout2,linear_visit;
    /**
     * Being static, this view and employee_id belong to the class rather than one screen instance.
     * employee_id is null until assigned, and loadData sends it as it is.
     */
    static TextView tv_select_employee;
    static String employee_id;
    TextView tv_datepicker;
    String employee_id_2;
    DatePickerDialog datePickerDialog;
    AlertDialog alertDialog;
    String emp_type;
    int temp_client_created = 4;
    ListView listview_client_list;
    NonListed_Adapter nonListed_adapter;
    Visit_Adapter visit_adapter;
    int emp_id;
    String cl_type;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonlisted_visit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Non-listed Visit</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        alertDialog= new SpotsDialog.Builder().setContext(this).build();

        listview_client_list= findViewById(R.id.listview_client_list);
        tv_datepicker = findViewById(R.id.tv_datepicker);
        radiogroup_assigned = findViewById(R.id.radiogroup_assigned);
        radio_mr = findViewById(R.id.radio_mr);
        radio_am = findViewById(R.id.radio_am);
        radio_rm = findViewById(R.id.radio_rm);
        radio_zm = findViewById(R.id.radio_zm);
        tv_select_employee = findViewById(R.id.tv_select_employee);
        linear_visit = findViewById(R.id.linear_visit);

        // automatically select current date in the datepicker
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        // Set before the TextWatcher below is attached, so this does not trigger a load; the
        // explicit loadData at the end of onCreate does.
        tv_datepicker.setText(dateString);

        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the picker fragment nested in VisitReportActivity, not the
                // DatePickerFragment declared in this class.
                VisitReportActivity.DatePickerFragment newFragment= new VisitReportActivity.DatePickerFragment();
                newFragment.show(getSupportFragmentManager(),"Date picker");
            }
        });

        tv_datepicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every text change reloads and shows the busy dialog again. A picked date fires
                // this once, because setText replaces the whole text.
                loadData();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_select_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new employee text reloads the list, reading the date from tv_datepicker at
                // that moment.
                loadData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Visibility is set first, so the employee tap chooses among the buttons the user can see;
        // select_employee_method only attaches a click handler.
        view_employee_type();

        select_employee_method();
        loadData();

    }

    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                employee_radiobutton = findViewById(selected_item);

                radio_select_employee = employee_radiobutton.getText().toString();
                Intent intent= new Intent(NonlistedVisitActivity.this,SelectEmployeeActivity.class);
                intent.putExtra("employee_type",radio_select_employee);
                intent.putExtra("activityno","11");
                startActivity(intent);
           }
        });

    }

    private void view_employee_type() {

        // Hides buttons by session type: MR hides all four; AR hides radio_am, radio_rm and
        // radio_zm; RM hides radio_rm and radio_zm; ZM hides radio_zm. Any other type hides none.
        emp_type = MainActivity.session.getEmp_type();

        if (emp_type.equals("MR")) {

            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
            radio_mr.setVisibility(View.GONE);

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

    public void loadData() {
        alertDialog.show();
        // Sends employee_id and the date exactly as shown, in whichever format last set the field.
        Call<ArrayList<NonListedData>> call = myRetrofit.getInstance().create(ApiService.class).getnonlisted(employee_id,tv_datepicker.getText().toString());
        call.enqueue(new Callback<ArrayList<NonListedData>>() {
            @Override
            public void onResponse(Call<ArrayList<NonListedData>> call, Response<ArrayList<NonListedData>> response) {
                if (response.body() == null) {
                    alertDialog.dismiss();
                    Toast.makeText(NonlistedVisitActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    // Passing this activity as the context lets the adapter call loadData here
                    // after a delete.
                    nonListed_adapter = new NonListed_Adapter(NonlistedVisitActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_client_list.setAdapter(nonListed_adapter);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<NonListedData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(NonlistedVisitActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Date picker for a screen that has a tv_datepicker. It limits the selectable range and writes
     * the chosen date back as text.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The maximum is one year ahead of today. The next add moves back fifteen years from
            // that point, so the minimum is fourteen years before today.
            c.add(Calendar.YEAR, 1);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR, -15);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());

            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Looked up in the host activity, so setting its text fires that screen's TextWatcher
            // and reloads its list.
            TextView tvdatepicker = getActivity().findViewById(R.id.tv_datepicker);
            // for the chosen date
            Calendar mCalendar = Calendar.getInstance();
            // Clearing to zero first drops the current milliseconds, which set leaves untouched.
            mCalendar.setTimeInMillis(0);
            mCalendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = mCalendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            String date;
            // Pads single-digit days, so 5 becomes 05 and 12 stays 12.
            if (day <= 9)
            {date= "0"+day;}else{date= ""+day;}
            // month is zero-based, so 8 is the ninth month and becomes 09, while 9 becomes 10. Day
            // 5 with month 2 gives 05/03/ and the year, the same shape as the dd/MM/yyyy start
            // value.
            if (month <=8){
                tvdatepicker.setText(date + "/" + "0"+(month + 1) + "/" + year);
            }else {
                tvdatepicker.setText(date + "/" + (month + 1) + "/" + year);}
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
