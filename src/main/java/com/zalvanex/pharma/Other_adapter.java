/*
 * Shows a list of clients in rows and lets the user narrow the list with a case-insensitive text
 * search. Each row shows name, mobile, city and rating, and carries two tap targets. The info icon
 * opens InfoActivity with the client's details, and tapping the row opens ClientVisitActivity.
 * Filtering always searches a private copy of the starting list. It then rewrites the adapter's
 * own list through clear() and add(), and getView reads from that list, so the rows on screen
 * follow the latest query.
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

public class Other_adapter extends ArrayAdapter<ClientData> {

    Context context;
    /**
     * This is the same list object handed to ArrayAdapter's constructor, so clear() and add() in
     * publishResults change it, and getView reads the filtered rows from it.
     */
    ArrayList<ClientData> arrayList;
    private OtherFilter filter;
    /**
     * Holds the most recent filter result, and publishResults copies it back into the adapter.
     */
    private ArrayList<ClientData> filterList;
    /**
     * A separate copy made at construction, so clearing the adapter never empties it. Every search
     * starts from it, which lets rows come back when the query gets shorter or is cleared.
     */
    private ArrayList<ClientData> originalList;

    public Other_adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        filterList = new ArrayList<>();
        filterList.addAll(arrayList);
        originalList = new ArrayList<>();
        originalList.addAll(arrayList);
    }

    @Override
    public Filter getFilter()
    {
        // The filter is created on first use, and every later call returns that same instance.
        if (filter == null)
            filter = new OtherFilter();
        return filter;
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.client_list_adapter,parent,false);

        final TextView doctor_name = rowView.findViewById(R.id.doctor_name);
        final TextView doctor_mobile = rowView.findViewById(R.id.doctor_mobile);
        final TextView doctor_speciality = rowView.findViewById(R.id.doctor_speciality);
        TextView extra = rowView.findViewById(R.id.extra);
        TextView doctor_city = rowView.findViewById(R.id.doctor_city);
        TextView doctor_grade = rowView.findViewById(R.id.doctor_grade);

        ImageView imageview_info = rowView.findViewById(R.id.imageview_info);

        doctor_name.setText(arrayList.get(position).getClient_name());
        doctor_mobile.setText(arrayList.get(position).getClient_mobile());
        doctor_speciality.setText(arrayList.get(position).getClient_speciality());
        doctor_city.setText(arrayList.get(position).getClient_city());
        doctor_grade.setText(arrayList.get(position).getClient_rating());

        // The speciality text is set above but then hidden, and the extra field is hidden too.
        doctor_speciality.setVisibility(View.GONE);
        extra.setVisibility(View.GONE);

        // The row's values are copied into finals here so that both click listeners send the data
        // this row had when it was bound.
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


        imageview_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The info icon sends display fields only, and "client_created_by" carries
                // col_name rather than client_creator.
                Intent intent = new Intent(context,InfoActivity.class);
                intent.putExtra("client_name",client_name);
                intent.putExtra("client_type",client_type);
                intent.putExtra("client_added_on",client_added_date);
                intent.putExtra("client_email",client_email);
                intent.putExtra("client_mobile",client_mobile);
                intent.putExtra("client_city",client_city);

                intent.putExtra("client_speciality",client_speciality);
                intent.putExtra("client_rating",client_rating);

                intent.putExtra("client_status",client_status);
                intent.putExtra("client_created_by",col_name);

                getContext().startActivity(intent);

            }
        });


           rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context is cast to ChemistListActivity, so this adapter must be built with
                // that activity as its context, or a tap throws ClassCastException.
                Intent intent = new Intent((ChemistListActivity)context,ClientVisitActivity.class);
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

    private class OtherFilter extends Filter
    {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint)
        {
            // The query is lowercased once here, and each field is lowercased below, which makes
            // the match case-insensitive.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.toString().length() > 0)
            {
                ArrayList<ClientData> filteredItems = new ArrayList<ClientData>();

                for(int i = 0, l = originalList.size(); i < l; i++)
                {
                    ClientData clientData = originalList.get(i);
                    // A client is kept if any of the five fields contains the query. For example,
                    // "pun" keeps a client whose city is "Pune". These fields are read directly,
                    // so each must be non-null.
                    if (clientData.client_name.toString().toLowerCase().contains(constraint) || clientData.client_mobile.toString().toLowerCase().contains(constraint) ||  clientData.client_city.toString().toLowerCase().contains(constraint) ||
                            clientData.client_speciality.toString().toLowerCase().contains(constraint) ||  clientData.client_rating.toString().toLowerCase().contains(constraint))
                        filteredItems.add(clientData);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else
            {
                // An empty query returns originalList itself, which brings back every client.
                synchronized(this)
                {
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // When the query was empty, filterList is originalList. clear() then empties only the
            // adapter's list, so the loop can still copy every item back.
            filterList = (ArrayList<ClientData>)results.values;
            notifyDataSetChanged();
            clear();
            for(int i = 0, l = filterList.size(); i < l; i++)
                add(filterList.get(i));
            notifyDataSetInvalidated();
        }
    }
}
