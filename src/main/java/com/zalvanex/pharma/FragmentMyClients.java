/*
 * Shows a searchable list of one type of client for the signed-in employee, fetched through
 * Retrofit, together with a date label the user can change. onCreateView reads the client type
 * from ChemistListNew.cl_type, reads the work day and area from default shared preferences, binds
 * the views and puts today's date in the label. It then wires the search filter and calls
 * loadData, which installs a Chemist_Adapter once the response arrives. The date label is a static
 * field so the static DatePickerFragment can write the chosen date into it. It points at whichever
 * instance created its view most recently.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class FragmentMyClients extends Fragment {
    EditText et_search;
    LinearLayout linearLayout1;
    LinearLayout linearLayout2;
    Chemist_Adapter chemist_adapter;
    android.app.AlertDialog alertDialog;
    ListView listview_chemist;
    /**
     * Static, so only one label is tracked at a time; a newly created view replaces the reference
     * held from an earlier one.
     */
    static TextView tv_datepicker_2;
    ImageView image_search, image_back;
    int cl_type;
    static String cl_type_text;
    String workarea,workday;
    SharedPreferences prefs;
    DatePickerDialog datePickerDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_clients, container, false);
        // The type must be a numeric string such as the "1", "2" or "3" that FragmentHome sends,
        // or parseInt throws NumberFormatException. The text form is kept as well because the
        // adapter receives it.
        cl_type_text = ChemistListNew.cl_type.toString();
        cl_type = Integer.parseInt(cl_type_text);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Missing preference keys default to an empty string, and that empty string is passed on
        // unchanged to getclient.
        workday = prefs.getString("work_in","");
        workarea = prefs.getString("workarea","");
        // A progress dialog that loadData shows while the request is in flight.
        alertDialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .build();
        et_search = v.findViewById(R.id.et_search);
        linearLayout1 = v.findViewById(R.id.linear_layout_1);
        linearLayout2 = v.findViewById(R.id.linear_layout_2);
        listview_chemist = v.findViewById(R.id.listview_chemist);
        tv_datepicker_2 = v.findViewById(R.id.tv_datepicker_2);
        image_search = v.findViewById(R.id.image_search);
        image_back = v.findViewById(R.id.image_back);

        // The search icon swaps the first header row for the search row, and the back icon swaps
        // them back.
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.GONE);
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
            }
        });
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        // The label starts as today's date in dd/MM/yyyy; loadData does not read it.
        tv_datepicker_2.setText(dateString);
        tv_datepicker_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerFragment().show(getFragmentManager(), "Date picker");
            }
        });
        filter_list();
        loadData();
        return v;
    }

    private void filter_list() {
        // Filtering is driven by et_search through the adapter's Filter, not by typing into the
        // list itself.
        listview_chemist.setTextFilterEnabled(true);
        listview_chemist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // chemist_adapter is set only after loadData succeeds, so typing before then, or
                // after a failed or empty response, filters nothing.
                if (chemist_adapter != null)
                    chemist_adapter.getFilter().filter(s.toString());
            }
        });
    }
    /**
     * Shows the progress dialog until a response arrives. A null body dismisses it and shows "Not
     * Found"; a failed request dismisses it and shows the failure.
     */
    public void loadData() {
        // The dialog is shown before enqueue, and all three callback branches dismiss it before
        // doing anything else.
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        apiService.getclient(cl_type,MainActivity.session.getUserId(),MainActivity.session.getEmp_type(),workday,workarea).enqueue(new Callback<ArrayList<ClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {
                if (response.body() == null) {
                    alertDialog.dismiss();
                    // getContext() is null once the fragment is detached, so a late response only
                    // dismisses the dialog and then returns.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    // Each successful load replaces the adapter, so later searches filter the
                    // newest list.
                    chemist_adapter = new Chemist_Adapter(getContext(), android.R.layout.simple_list_item_1, response.body(), cl_type_text, "2");
                    listview_chemist.setAdapter(chemist_adapter);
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
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
            c.add(Calendar.YEAR, 1);  // one year ahead
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR, -15);  // fourteen years ago
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // set(year, month, day, 0, 0, 0) does not touch milliseconds, so zeroing the calendar
            // first makes chosenDate exactly midnight.
            calendar.setTimeInMillis(0);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            String dayString, monthString;
            // The day and month are zero-padded to two digits, and the month is zero-based. For
            // example, day 5 with month index 2 in year Y shows "05/03/Y", while month index 10
            // shows "05/11/Y".
            if (day <= 9) {
                dayString = "0" + day;
            } else {
                dayString = "" + day;
            }
            if (month <= 8) {
                monthString = "0" + (month + 1);
                tv_datepicker_2.setText(dayString + "/" + monthString + "/" + year);
            } else {
                tv_datepicker_2.setText(dayString + "/" + (month + 1) + "/" + year);
            }

        }
    }
}
