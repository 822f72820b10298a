/*
 * Shows a list of ClientData rows with a case-insensitive text filter over name, mobile, city,
 * speciality and rating. The constructor keeps the caller's list as arrayList, which ArrayAdapter
 * also uses as its backing list, plus two copies. originalList is the fixed source the filter
 * searches. Each row inflates a new view, fills a few fields, and wires an info icon that opens
 * InfoActivity and a row tap that opens ClientVisitActivity. Publishing results clears the adapter
 * and re-adds the matches, which rewrites arrayList too, since it is the same list object.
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

public class Assigned_adapter extends ArrayAdapter<ClientData> {
    Context context;
    ArrayList<ClientData> arrayList;
    /**
     * This snapshot is taken at construction, so later changes to the caller's list are not seen
     * by the filter.
     */
    private ArrayList<ClientData> originalList;
    /**
     * This holds the last published match list and is replaced on every publish.
     */
    private ArrayList<ClientData> filterList;
    private AssignedFilter filter;
    public Assigned_adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> objects) {
        super(context, resource, objects);
        this.context=context;
        arrayList = objects;
        this.filterList = new ArrayList<ClientData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<ClientData>();
        this.originalList.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {


        // The filter is created once on first use and reused for every later filter call.
        if (filter == null) {
            filter = new AssignedFilter();
        }

        return filter;
    }

    @Override
    public int getCount() {
        // The count comes from ArrayAdapter's list, so after filtering it is the number of
        // matches.
        return super.getCount();
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // No convertView reuse happens here: every call inflates a new row view.
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View customView = inflater.inflate(R.layout.client_list_adapter, parent, false);
        TextView name = customView.findViewById(R.id.doctor_name);
        TextView mobile = customView.findViewById(R.id.doctor_mobile);
        TextView speciality = customView.findViewById(R.id.doctor_speciality);
        TextView extra=customView.findViewById(R.id.extra);
        TextView city=customView.findViewById(R.id.doctor_city);
        TextView rating=customView.findViewById(R.id.doctor_grade);
        ImageView info=customView.findViewById(R.id.imageview_info);

        // Rows are read by position from arrayList, which after filtering holds only the matches.
        name.setText(arrayList.get(position).getClient_name());
        mobile.setText(arrayList.get(position).getClient_mobile());
        speciality.setText(arrayList.get(position).getClient_speciality());
        city.setText(arrayList.get(position).getClient_city());
        rating.setText(arrayList.get(position).getClient_rating());

        // Speciality is filled in but hidden, along with the extra field, in this list.
        speciality.setVisibility(View.GONE);
        extra.setVisibility(View.GONE);



        // Values are copied into finals so the anonymous listeners can capture this row's data as
        // it was when bound.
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
        final String client_added_date=arrayList.get(position).getClient_added_date();
        final String client_status=arrayList.get(position).getClient_status();
        final String col_name=arrayList.get(position).getCol_name();

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The creator extra uses col_name, not client_creator.
                Intent i=new Intent(context,InfoActivity.class);
                i.putExtra("client_name",client_name);
                i.putExtra("client_type",client_type);
                i.putExtra("client_added_on",client_added_date);

                i.putExtra("client_email",client_email);
                i.putExtra("client_mobile",client_mobile);
                i.putExtra("client_city",client_city);
                i.putExtra("client_speciality",client_speciality);
                i.putExtra("client_rating",client_rating);
                i.putExtra("client_status",client_status);
                i.putExtra("client_created_by",col_name);

                getContext().startActivity(i);

            }
        });


        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the adapter's context to be a ChemistListActivity. Any other
                // context throws ClassCastException when a row is tapped.
                Intent intent_client=new Intent((ChemistListActivity)context,ClientVisitActivity.class);
                intent_client.putExtra("client_id",client_id);
                intent_client.putExtra("emp_id",emp_id);
                intent_client.putExtra("client_name",client_name);
                intent_client.putExtra("client_type",client_type);
                intent_client.putExtra("client_creator",client_creator);
                intent_client.putExtra("client_email",client_email);
                intent_client.putExtra("client_mobile",client_mobile);
                intent_client.putExtra("client_city",client_city);

                getContext().startActivity(intent_client);

            }
        });



        return customView;
    }

    private class AssignedFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive because both the pattern and each field are lowercased,
            // so "pune" matches a city of "Pune".
            String filterPattern = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // Empty text skips matching and restores the full snapshot.
            if(constraint !=null && constraint.toString().length()>0) {
                ArrayList<ClientData> filtersubphlist = new ArrayList<ClientData>();
                for (int i = 0; i < originalList.size(); i++) {
                    ClientData clientData = originalList.get(i);
                    // A row matches when any of the five fields contains the pattern. Each of
                    // these fields must be non-null, or toString throws.
                    if (clientData.client_name.toString().toLowerCase().contains(filterPattern)||clientData.client_mobile.toString().toLowerCase().contains(filterPattern)||clientData.client_city.toString().toLowerCase().contains(filterPattern)||clientData.client_speciality.toString().toLowerCase().contains(filterPattern)||clientData.client_rating.toString().toLowerCase().contains(filterPattern)) {
                        filtersubphlist.add(clientData);
                    }
                }
                result.count = filtersubphlist.size();
                result.values = filtersubphlist;

            }else {

                // The unfiltered branch returns originalList itself, not a copy.
                synchronized (this) {
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // values is always an ArrayList built in performFiltering or originalList, so this
            // cast holds.
            filterList = (ArrayList<ClientData>) results.values;
            notifyDataSetChanged();
            // Clearing empties the adapter's list, and arrayList with it, but not originalList,
            // which is a separate list. The loop then re-adds each match in its original order.
            clear();
            for(int i = 0, l = filterList.size(); i < l; i++)
                add(filterList.get(i));
            notifyDataSetInvalidated();
        }

    }
}
