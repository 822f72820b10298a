/*
 * Shows each client in a list row and narrows the rows by a search string. The constructor keeps a
 * separate copy of the starting clients in originalList. The list handed to ArrayAdapter is
 * arrayList itself, which getView indexes by position. StockistFilter searches originalList, and
 * publishResults refills the adapter, so its clear() and add() rewrite arrayList and the rows
 * follow the latest search. Tapping a row's info icon opens InfoActivity with the client's
 * details. Tapping the rest of the row opens ClientVisitActivity with the client and employee ids
 * and contact fields.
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

public class Stockist_Adapter extends ArrayAdapter<ClientData> {
    Context context;
    /**
     * This is the same list object given to super, so the adapter's clear() and add() change it,
     * and getView reads the filtered rows from it.
     */
    ArrayList<ClientData> arrayList;
    private StockistFilter filter;
    /**
     * A snapshot taken once in the constructor; every search runs over it, so clients added to the
     * adapter later are not searched.
     */
    private ArrayList<ClientData> originalList;
    /**
     * Holds the last published result; after an empty search it points at originalList itself
     * rather than at a copy.
     */
    private ArrayList<ClientData> filterList;
    public Stockist_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> arrayList) {
        super(context, resource, arrayList);
        this.context=context;
        this.arrayList=arrayList;
        this.filterList = new ArrayList<ClientData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<ClientData>();
        this.originalList.addAll(arrayList);

    }
    @Override
    public Filter getFilter() {
        // The filter is built on the first call and the same instance is returned afterwards.
        if (filter == null){
            filter = new StockistFilter();
        }
        return filter;
    }

    @Override
    public int getCount () {
        // This counts the adapter's current list, so after a search it is the number of matches
        // rather than of all clients.
        return super.getCount();
    }
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        // A new row is inflated on every call, so the listeners below always capture this
        // position's client.
        View rowView=layoutInflater.inflate(R.layout.client_list_adapter, parent, false);
        TextView doctor_name=rowView.findViewById(R.id.doctor_name);
        TextView doctor_mobile=rowView.findViewById(R.id.doctor_mobile);
        TextView doctor_speciality=rowView.findViewById(R.id.doctor_speciality);
        TextView extra=rowView.findViewById(R.id.extra);
        TextView doctor_city=rowView.findViewById(R.id.doctor_city);
        TextView doctor_rating=rowView.findViewById(R.id.doctor_grade);
        ImageView imageview_info = rowView.findViewById(R.id.imageview_info);
        doctor_name.setText(arrayList.get(position).getClient_name());
        doctor_mobile.setText(arrayList.get(position).getClient_mobile());
        doctor_speciality.setText(arrayList.get(position).getClient_speciality());
        doctor_city.setText(arrayList.get(position).getClient_city());
        doctor_rating.setText(arrayList.get(position).getClient_rating());
        // The speciality text is filled but hidden, as is the extra field; speciality still counts
        // in searches.
        doctor_speciality.setVisibility(View.GONE);
        extra.setVisibility(View.GONE);
        // Values are copied into finals here so that each click handler sends the client that was
        // shown when the row was built.
        final String client_id=arrayList.get(position).getClient_id();
        final String emp_id=arrayList.get(position).getEmp_id();
        final String client_name=arrayList.get(position).getClient_name();
        final String client_type=arrayList.get(position).getClient_type();
        final String client_creator=arrayList.get(position).getClient_creator();
        final String client_email=arrayList.get(position).getClient_email();
        final String client_mobile=arrayList.get(position).getClient_mobile();
        final String client_city=arrayList.get(position).getClient_city();
        final String client_speciality=arrayList.get(position).getClient_speciality();
        final String client_rating=arrayList.get(position).getClient_rating();
        final  String client_added_date=arrayList.get(position).getClient_added_date();
        final String client_status=arrayList.get(position).getClient_status();
        final String col_name=arrayList.get(position).getCol_name();

        //info activity
        imageview_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be a StockistActivity, or this cast fails when the
                // icon is tapped. The creator extra carries col_name, not client_creator.
                Intent intent = new Intent((StockistActivity) context,InfoActivity.class);
                intent.putExtra("client_name", client_name);
                intent.putExtra("client_type", client_type);
                intent.putExtra("client_added_on", client_added_date);
                intent.putExtra("client_email", client_email);
                intent.putExtra("client_mobile", client_mobile);
                intent.putExtra("client_city", client_city);
                intent.putExtra("client_speciality", client_speciality);
                intent.putExtra("client_rating", client_rating);
                intent.putExtra("client_status", client_status);
                intent.putExtra("client_created_by", col_name);
                getContext().startActivity(intent);
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visit screen gets the ids plus name, type, creator and contact fields;
                // rating, speciality, status and date are not sent.
                Intent intent=new Intent((StockistActivity)context,ClientVisitActivity.class);
                intent.putExtra("client_id",client_id);
                intent.putExtra("emp_id",emp_id);
                intent.putExtra("client_name",client_name);
                intent.putExtra("client_type",client_type);
                intent.putExtra("client_creator",client_creator);
                intent.putExtra("client_email",client_email);
                intent.putExtra("client_mobile",client_mobile);
                intent.putExtra("client_city",client_city);
                getContext().startActivity(intent);
            }
        });
        return rowView;
    }
    private class StockistFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The search text is lowercased once and each field below is lowercased too, so "pune"
            // matches a client whose city is "PUNE".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.toString().length() > 0) {
                ArrayList<ClientData> filteredItems = new ArrayList<ClientData>();
                for (int i = 0, l = originalList.size(); i < l; i++) {
                    ClientData clientData = originalList.get(i);
                    // A client matches when any of name, mobile, city, speciality or rating
                    // contains the text, so "98" keeps both a mobile number and a rating holding
                    // 98.
                    if (clientData.client_name.toString().toLowerCase().contains(constraint) || (clientData.client_mobile.toString().toLowerCase().contains(constraint)) || clientData.client_city.toString().toLowerCase().contains(constraint) || (clientData.client_speciality.toString().toLowerCase().contains(constraint)) || (clientData.client_rating.toString().toLowerCase().contains(constraint)) ) {
                        filteredItems.add(clientData);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else {
                synchronized(this) {
                    // An empty search restores the full snapshot rather than building a new list.
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }
        @Override
        protected  void publishResults(CharSequence constraint, FilterResults results) {
            // filterList may now be originalList itself; the loop only reads it and adds into the
            // adapter's own list, so clear() does not empty the snapshot.
            filterList = (ArrayList<ClientData>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = filterList.size(); i < l; i++)
                add(filterList.get(i));
            notifyDataSetInvalidated();
        }
    }
}
