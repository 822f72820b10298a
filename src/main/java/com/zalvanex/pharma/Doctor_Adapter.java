/*
 * Binds ClientData records to list rows and filters them by a search string. The constructor keeps
 * the caller's list as arrayList and makes two copies: originalList, the unfiltered source, and
 * filterList, which later holds the last filter result. DoctorFilter matches against originalList,
 * and publishResults then clears the adapter and re-adds the matches. Because getView reads
 * arrayList, the list the adapter was built on, it sees only the rows that match. On each row the
 * info icon opens InfoActivity and a tap anywhere else opens ClientVisitActivity, each carrying
 * that row's fields as extras.
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class Doctor_Adapter extends ArrayAdapter<ClientData> {


    Context context;
    /**
     * Same list object handed to ArrayAdapter, so the adapter's clear and add calls during
     * filtering change it, and getView's position indexes refer to the filtered contents.
     */
    ArrayList<ClientData> arrayList;

    /**
     * Snapshot taken at construction that filtering never modifies, so clearing the search can
     * always restore every record given to the constructor.
     */
    private ArrayList<ClientData> originalList;

    private ArrayList<ClientData> filterList;

    private DoctorFilter filter;

    /**
     * The resource id goes only to ArrayAdapter. getView inflates client_list_adapter itself, so
     * the id passed here does not decide how a row looks.
     */
    public Doctor_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> objects) {
        super(context, resource, objects);

        this.context = context;
        this.arrayList = objects;

        this.filterList = new ArrayList<ClientData>();
        this.filterList.addAll(objects);
        this.originalList = new ArrayList<ClientData>();
        this.originalList.addAll(objects);
    }

    /***********************
     * Used for filtering the complete list
     */
    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every search keystroke goes through the same
        // DoctorFilter instance.
        if (filter == null) {
            filter = new DoctorFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, whose count after publishResults equals the number of
        // matches, or every record when the search is empty.
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Inflates a new row view on every call without using convertView, then fills the text
        // fields from the record at the given position.
        View view = LayoutInflater.from(context).inflate(R.layout.client_list_adapter, parent, false);
        TextView ch_name = view.findViewById(R.id.doctor_name);
        TextView ch_mobile = view.findViewById(R.id.doctor_mobile);
        TextView ch_speciality = view.findViewById(R.id.doctor_speciality);
        TextView ch_city = view.findViewById(R.id.doctor_city);
        TextView ch_rating = view.findViewById(R.id.doctor_grade);
        ImageView imageView_info = view.findViewById(R.id.imageview_info);

        ch_name.setText(arrayList.get(position).getClient_name());
        ch_mobile.setText(arrayList.get(position).getClient_mobile());
        ch_speciality.setText(arrayList.get(position).getClient_speciality());
        ch_city.setText(arrayList.get(position).getClient_city());
        ch_rating.setText(arrayList.get(position).getClient_rating());
        // Copies the row's fields into final locals so the click listeners below send this row's
        // values as they were at bind time, even after a later filter reorders the list.
        final String client_id = arrayList.get(position).getClient_id();
        final String emp_id = arrayList.get(position).getEmp_id();

        final String client_name = arrayList.get(position).getClient_name();
        final String client_type = arrayList.get(position).getClient_type();
        final String client_creator = arrayList.get(position).getClient_creator();
        final String client_email = arrayList.get(position).getClient_email();
        final String client_mobile = arrayList.get(position).getClient_mobile();
        final String client_city = arrayList.get(position).getClient_city();
        final String client_speciality = arrayList.get(position).getClient_speciality();
        final String client_rating = arrayList.get(position).getClient_rating();
        final String client_added_date = arrayList.get(position).getClient_added_date();
        final String client_status = arrayList.get(position).getClient_status();
        final String col_name = arrayList.get(position).getCol_name();


        imageView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to DoctorListActivity, so the adapter must be built with that
                // activity as its context; any other context throws ClassCastException when the
                // icon is clicked.
                Intent intent = new Intent((DoctorListActivity) context, InfoActivity.class);
                intent.putExtra("client_name", client_name);
                intent.putExtra("client_type", client_type);
                intent.putExtra("client_added_on", client_added_date);
                intent.putExtra("client_email", client_email);
                intent.putExtra("client_mobile", client_mobile);
                intent.putExtra("client_city", client_city);
                intent.putExtra("client_speciality", client_speciality);
                intent.putExtra("client_rating", client_rating);
                intent.putExtra("client_status", client_status);
                // The creator extra for InfoActivity takes col_name, while the row tap sends
                // client_creator under a different key.
                intent.putExtra("client_created_by", col_name);
                getContext().startActivity(intent);
            }
        });
        // A tap on the row outside the info icon opens ClientVisitActivity with the client and
        // employee ids plus the contact fields, but without rating, speciality or status.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent((DoctorListActivity) context, ClientVisitActivity.class);
                intent.putExtra("client_id", client_id);
                intent.putExtra("emp_id", emp_id);
                intent.putExtra("client_name", client_name);
                intent.putExtra("client_type", client_type);
                intent.putExtra("client_creator", client_creator);
                intent.putExtra("client_email", client_email);
                intent.putExtra("client_mobile", client_mobile);
                intent.putExtra("client_city", client_city);
                getContext().startActivity(intent);
            }
        });
        return view;
    }


    /**********************
     ** Filters clients by name, mobile, city, speciality or rating
     **************/
    private class DoctorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lowercased and so is each field, which makes matching
            // case-insensitive: typing KA matches a city of Kanpur because kanpur contains ka.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();


            // A non-empty constraint keeps every record in which any of five fields contains it as
            // a substring. Email, type and status are never searched.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ClientData> filteredItems = new ArrayList<ClientData>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    ClientData clientData = originalList.get(i);
                    if (clientData.client_name.toString().toLowerCase().contains(constraint) ||
                            clientData.client_mobile.toString().toLowerCase().contains(constraint) ||
                            clientData.client_city.toString().toLowerCase().contains(constraint) ||
                            clientData.client_speciality.toString().toLowerCase().contains(constraint) ||
                            clientData.client_rating.toString().toLowerCase().contains(constraint)) {
                        filteredItems.add(clientData);
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;

            } else {
                // An empty constraint returns originalList itself, so every record comes back in
                // its original order.
                synchronized (this) {
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {


            // Runs on the UI thread after performFiltering. It keeps the result in filterList,
            // then clears the adapter and adds each match in order, which rewrites arrayList to
            // the filtered set.
            filterList = (ArrayList<ClientData>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = filterList.size(); i < l; i++) {

                add(filterList.get(i));
            }
            notifyDataSetInvalidated();
        }
    }
}
