/*
 * Shows a searchable list of clients from the server for one client type, one chosen employee and
 * one "created or assigned" choice. onCreateView reads the client type from ChemistListNew and
 * wires the views. Which role options appear depends on the session's employee type, and tapping
 * the employee label opens SelectEmployeeActivity. Any change to the employee label or to either
 * radio group calls loadData and then filter_list. loadData reads both groups, makes the Retrofit
 * call and installs a new Chemist_Adapter. The search box then filters whichever adapter was
 * installed last. DatePickerFragment writes a chosen date back into the tv_datepicker view.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class FragmentOtherClients extends Fragment {

    LinearLayout notlistedvisit_layout;
    RadioButton employee_radiobutton,radioButton2;
    LinearLayout linearLayout1,linearLayout2;
    ImageView image_search,image_back;
    RadioButton radio_mr,radio_am,radio_rm,radio_zm,radio_assigned,radio_created;
    LinearLayout messagebox_layout, tourplan_layout,leave_layout,doctor_layout,chemist_layout,stockist_layout,secondary_layout,claim_layout,visits_layout,dailyworkreport_layout,report_layout;
    ListView listview_client_list;
    EditText et_search;
    Chemist_Adapter chemist_adapter;
    RadioGroup radiogroup_assigned,radiogroup_client_created_type;
    /**
     * The client type as an int for the request; the same value as text (cl_type_text) is handed
     * to the adapter.
     */
    int cl_type;
    int selected_item2,selected_item;
    String radio_select_employee = "MR",cl_type_text,radiostring2="Created Client";
    AlertDialog alertDialog;
    TextView employee_name_id, employee_type;
    /**
     * These two are static, so every instance of this fragment shares them and they can be reached
     * without an instance; employee_id is sent as-is in each request.
     */
    static TextView tv_select_employee;
    static String employee_id;
    DatePickerDialog datePickerDialog;
    TextView tv_datepicker;
    String emp_type;
    /**
     * Starts at 4, but loadData always sets 1, 2 or 3 before building the request, so 4 is never
     * sent.
     */
    int temp_client_created=4,emp_id;
    View row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client type text must be a decimal integer, or parseInt throws NumberFormatException
        // and the view is never returned.
        cl_type_text= ChemistListNew.cl_type.toString();
        cl_type =Integer.parseInt(cl_type_text);
        row= inflater.inflate(R.layout.fragment_others_client, container, false);

        // One progress dialog is shared by every loadData call. It is shown before each request
        // and dismissed when the answer or the failure arrives.
        alertDialog= new SpotsDialog.Builder()
                .setContext(getContext())
                .build();

        et_search=row.findViewById(R.id.et_search);
        linearLayout1=row.findViewById(R.id.linear_layout_1);
        linearLayout2=row.findViewById(R.id.linear_layout_2);
        listview_client_list=row.findViewById(R.id.listview_client_list);
        tv_datepicker=row.findViewById(R.id.tv_datepicker);
        image_search=row.findViewById(R.id.image_search);
        image_back=row.findViewById(R.id.image_back);
        radiogroup_assigned=row.findViewById(R.id.radiogroup_assigned);
        radiogroup_client_created_type=row.findViewById(R.id.radiogroup_client_created_type);

        radio_mr=row.findViewById(R.id.radio_mr);
        radio_am=row.findViewById(R.id.radio_am);
        radio_rm=row.findViewById(R.id.radio_rm);
        radio_zm=row.findViewById(R.id.radio_zm);
        radio_assigned=row.findViewById(R.id.radio_assigned);
        radio_created=row.findViewById(R.id.radio_created);
        tv_select_employee=row.findViewById(R.id.tv_select_employee);

        // Must run after the radio buttons are looked up, because it hides some of them according
        // to the logged-in employee's type.
        view_employee_type();

        select_employee_method();
        // toggle between the title bar and the search bar
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.GONE);
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
            }
        });

        //get current date
        long now = System.currentTimeMillis();
        // Uses day/month/four-digit year with zero padding, so the seventh of March shows as 07/03
        // followed by the year, the same form DatePickerFragment writes.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(now);
        tv_datepicker.setText(date);


        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Any change to the employee label, including the first time a name is set, reloads the
        // list for the current radio choices and re-attaches the search filter.
        tv_select_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                loadData();
                filter_list();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stores the label of the newly checked role button and reloads; loadData reads both
        // groups again itself, so the list always matches what is on screen.
        radiogroup_assigned.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                employee_radiobutton = row.findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();

                loadData();
                filter_list();

            }
        });

        // Changing between created and assigned clients reloads with the matching numeric code,
        // worked out in loadData.
        radiogroup_client_created_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selected_item2 = radiogroup_client_created_type.getCheckedRadioButtonId();
                // find the radioButton by returned id
                radioButton2 = row.findViewById(selected_item2);
                radiostring2 = radioButton2.getText().toString();

                loadData();
                filter_list();
            }
        });

        return row;
    }

    /**
     * The role label is read at tap time, so the picker opens with whichever role button is
     * checked right then, not the one checked when the view was built.
     */
    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();

                // find the radioButton by returned id
                employee_radiobutton = row.findViewById(selected_item);
                radio_select_employee = employee_radiobutton.getText().toString();
                Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                intent.putExtra("employee_type",radio_select_employee);
                // A fixed marker "2" is passed along with the role label to the employee picker.
                intent.putExtra("activityno","2");
                startActivity(intent);
            }
        });
    }

    /**
     * Hides role options by the session's employee type: MR hides all four, AR leaves only MR, RM
     * leaves MR and AM, ZM leaves MR, AM and RM, and any other type hides none.
     */
    private void view_employee_type() {
        emp_type= MainActivity.session.getEmp_type();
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

    /**
     * Runs after every loadData call and hooks the search box to the adapter through a
     * TextWatcher.
     */
    private void filter_list() {

        listview_client_list.setTextFilterEnabled(true);
        listview_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Capture Text in EditText
        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String text = s.toString();
                // Before the first successful response there is no adapter, so typing then filters
                // nothing; after a reload, the text filters the newest adapter.
                if (chemist_adapter != null)
                    chemist_adapter.getFilter().filter(text);
            }
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Reads both radio groups, turns the client choice into a code, shows the shared progress
     * dialog and makes an asynchronous request; the result replaces the list adapter on success.
     */
    public void loadData() {

        selected_item = radiogroup_assigned.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        employee_radiobutton = row.findViewById(selected_item);
        radio_select_employee = employee_radiobutton.getText().toString();

        selected_item2 = radiogroup_client_created_type.getCheckedRadioButtonId();
        // find the radioButton by returned id
        radioButton2 = row.findViewById(selected_item2);
        radiostring2 = radioButton2.getText().toString();

        // The code comes from the button's visible text: "Created Client" gives 1, "Assigned
        // Client" gives 2, and any other label gives 3.
        if (radiostring2.equals("Created Client")) {
            temp_client_created = 1;
        } else if (radiostring2.equals("Assigned Client")) {
            temp_client_created = 2;
        } else {
            temp_client_created = 3;
        }
        // Shown before the request so that every path in the callback, success or failure, has a
        // dialog to dismiss.
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        apiService.getotherclient(cl_type, employee_id, temp_client_created).enqueue(new Callback<ArrayList<ClientData>>() {

            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {

                // A missing body, such as an error status, shows "Not Found" and leaves the old
                // list in place.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    // The dialog is dismissed first, so it never stays up even when the fragment
                    // has lost its context and the rest of the callback is skipped.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    // A new adapter is built on each response from the returned list, the client
                    // type text and the fixed value "3", and it replaces the previous one.
                    chemist_adapter = new Chemist_Adapter(getContext(), android.R.layout.simple_list_item_1, response.body(),cl_type_text,  "3");
                    listview_client_list.setAdapter(chemist_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                alertDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Static so that it holds no reference to an outer fragment instance; it finds its target view
     * through the host activity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public @NonNull
        Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), this, year, month, day);
            // The latest selectable date is one year after today.
            c.add(Calendar.YEAR, 1);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // The calendar already stands one year ahead, so taking off 15 years puts the earliest
            // selectable date 14 years before today.
            c.add(Calendar.YEAR, -15);
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return datePickerDialog;
        }

        /**
         * The month argument is zero-based (January is 0). The date is written into tv_datepicker
         * in the host activity as day/month/year with two-digit day and month.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as dd/MM/yyyy
            TextView tvDate = getActivity().findViewById(R.id.tv_datepicker);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            // Fields are cleared through setTimeInMillis(0) before the set, so no leftover
            // milliseconds end up in chosenDate.
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            String dayString;
            // Days 1 to 9 get a leading zero, so day 5 becomes "05".
            if (day<=9)
            { dayString="0"+day;}
            else
                dayString=""+day;
            // Zero-based months 0 to 8 are January to September and get a leading zero after
            // adding one: month 2 with day 5 gives "05/03/" followed by the year.
            if (month<=8)
            { tvDate.setText( dayString + "/" + "0" + (month+1) + "/" + year);}
            else
            {
                tvDate.setText( dayString + "/" + (month+1) + "/" + year);
            }
        }
    }
}
