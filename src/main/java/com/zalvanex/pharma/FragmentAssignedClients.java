/*
 * Shows the clients assigned to the logged-in user for the client type held in
 * ChemistListNew.cl_type. onCreateView binds the views, defaults the date label to today, wires
 * the search filter and then calls loadData. loadData fetches the list over Retrofit and installs
 * a Chemist_Adapter. The search box forwards its text to that adapter's filter once it exists.
 * DatePickerFragment writes the picked date back into the same label by looking up its id in the
 * host activity.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

public class FragmentAssignedClients extends Fragment {

    AlertDialog alertDialog;
    DatePickerDialog datePickerDialog;
    Chemist_Adapter chemist_adapter;
    EditText et_search;
    LinearLayout linearLayout1, linearLayout2;
    ImageView image_search, image_back;
    ListView listview_chemist_assigned;
    TextView tv_datepicker;
    /**
     * cl_type_text is passed to the adapter as text, and cl_type is its parsed int, sent to the
     * API.
     */
    String cl_type_text;
    int cl_type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assigned_clients, container, false);

        // ChemistListNew.cl_type must be set and hold digits, otherwise toString or parseInt
        // throws and the view is never created.
        cl_type_text = ChemistListNew.cl_type.toString();
        cl_type = Integer.parseInt(cl_type_text);

        // A spinner dialog shown while loadData waits, and dismissed on every reply path.
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();

        et_search = view.findViewById(R.id.et_search);
        linearLayout1 = view.findViewById(R.id.linear_layout_1);
        linearLayout2 = view.findViewById(R.id.linear_layout_2);
        listview_chemist_assigned = view.findViewById(R.id.listview_chemist_assigned);
        tv_datepicker = view.findViewById(R.id.tv_datepicker);
        image_search = view.findViewById(R.id.image_search);
        image_back = view.findViewById(R.id.image_back);

        // The search icon swaps the header for the search row, and the back icon swaps it back.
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

        long date = System.currentTimeMillis();

        // DateFormat.format accepts a Number as epoch millis. This pattern uses the device's
        // default locale, so day 5 of the third month prints as "05/03/" followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);

        tv_datepicker.setText(dateString);

        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "Date picker");
            }
        });

        // The watcher is attached before loadData, so it can fire while chemist_adapter is still
        // null; its null check covers that.
        filter_list();

        loadData();

        return view;
    }

    private void filter_list() {

        listview_chemist_assigned.setTextFilterEnabled(true);
        listview_chemist_assigned.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each keystroke re-filters the adapter with the box's full text, not just the
                // changed part.
                if (chemist_adapter != null) {
                    chemist_adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Requests the assigned clients for cl_type and the session user id. The picked date is not
     * part of the request.
     */
    public void loadData() {

        alertDialog.show();

        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);

        Call<ArrayList<ClientData>> call = apiService.getassignedclient(cl_type,MainActivity.session.getUserId());

        call.enqueue(new Callback<ArrayList<ClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {
                // A null body keeps any earlier adapter and only shows "Not Found".
                if (response.body() == null){
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    Toast.makeText(getContext(),"Not Found",Toast.LENGTH_SHORT).show();
                }
                else {
                    alertDialog.dismiss();
                    // getContext() is null if the fragment was detached before the reply arrived.
                    if (getContext() == null) return;
                    chemist_adapter = new Chemist_Adapter(getContext(),android.R.layout.simple_list_item_1,response.body(),cl_type_text,"1");
                    listview_chemist_assigned.setAdapter(chemist_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                alertDialog.dismiss();
                if (getContext() == null) return;
                // On a transport failure the Throwable's message is shown, which may be null.
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Date picker dialog whose result is written straight into the tv_datepicker view of the host
     * activity.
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
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // The calendar is shifted forward one year for the maximum and then back fifteen from
            // there, so the minimum lands fourteen years before today.
            c.add(Calendar.YEAR,1);
            long max_date = c.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(max_date);

            c.add(Calendar.YEAR,-15);

            long min_date = c.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(min_date);

            return datePickerDialog;


        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Finds the first view with this id in the activity, so the fragment's layout must be
            // attached there or textView is null.
            TextView textView = getActivity().findViewById(R.id.tv_datepicker);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            String dayString;
            // Day and month are zero-padded by hand. The month argument is zero-based, so month 8
            // becomes "09" and month 9 becomes "10".
            if (day<=9){
                dayString = "0"+day;
            }
            else {dayString = "" + day;}

            int monthNumber = month+1;
            String monthString;
            if (month<=8){
                monthString = "0"+monthNumber;
                textView.setText(dayString+"/"+monthString+"/"+year);
            }
            else {
                monthString = ""+monthNumber;
                textView.setText(dayString+"/"+monthString+"/"+year);
            }

        }
    }
}
