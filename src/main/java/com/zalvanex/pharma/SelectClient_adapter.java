/*
 * Shows clients as rows with a one-letter initial, name, ID and city, and hands the tapped client
 * back to AssignedActivity. SelectClientFilter searches a copy of the loaded list, kept in
 * originalList, by name, ID and city. publishResults clears the adapter and adds the matches back,
 * and because ArrayAdapter keeps the list it was given, arrayList then holds exactly the rows
 * getView shows. A row tap writes the choice into static fields of AssignedActivity and finishes
 * the hosting activity.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectClient_adapter extends ArrayAdapter<SelectClientData> {
    Context context;
    ArrayList<SelectClientData> arrayList;
    private ArrayList<SelectClientData> originalList, filterList;
    private SelectClientFilter filter;

    public SelectClient_adapter(@NonNull Context context, int resource, @NonNull ArrayList<SelectClientData> arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        filterList = new ArrayList<SelectClientData>();
        filterList.addAll(arrayList);
        originalList = new ArrayList<SelectClientData>();
        originalList.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {

        if (this.filter == null)
            filter = new SelectClientFilter();
        return this.filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_client_list_adapter, parent, false);

        TextView tv_initial = view.findViewById(R.id.tv1);
        TextView tv_name = view.findViewById(R.id.tv2);
        TextView tv_id = view.findViewById(R.id.tv3);
        TextView tv_city = view.findViewById(R.id.tv4);

        // The initial is the first character of the client name, so every name must be non-empty;
        // a name like City Medicals gives C.
        tv_initial.setText("" + arrayList.get(position).getClient_name().charAt(0));
        tv_name.setText(arrayList.get(position).getClient_name());
        tv_id.setText(arrayList.get(position).getClient_id());
        tv_city.setText(arrayList.get(position).getClient_city());

        // position is captured when the row is built, so the tap reads the client shown in this
        // row of the current filtered list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes straight into AssignedActivity's static fields, for example City
                // Medicals(C12) into its text view and C12 as the assigned id, so tv_select_client
                // must already be set; context must be an Activity, since it is cast to one to
                // close this screen.
                AssignedActivity.tv_select_client.setText(arrayList.get(position).getClient_name()+"("+arrayList.get(position).getClient_id()+")");
                AssignedActivity.assigned_client_id = arrayList.get(position).getClient_id();
                ((Activity) context).finish();
            }
        });

        return view;
    }

    private class SelectClientFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The query and the three fields are lowercased, so typing CITY finds City Medicals.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (charSequence != null && charSequence.toString().length() > 0) {
                ArrayList<SelectClientData> filterList = new ArrayList<>();

                for (int i = 0; i < originalList.size(); i++) {

                    SelectClientData clientData = originalList.get(i);

                    // Any of name, ID or city containing the query keeps the client; all three
                    // must be non-null, since toString() is called on each.
                    if (clientData.getClient_name().toString().toLowerCase().contains(charSequence) || clientData.getClient_id().toString().toLowerCase().contains(charSequence) || clientData.getClient_city().toString().toLowerCase().contains(charSequence)) {

                        filterList.add(clientData);
                    }
                }

                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {

                // An empty query returns originalList itself, restoring the full loaded list.
                synchronized (this) {
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the UI thread: the adapter's list is cleared and refilled with the result,
            // then the list view is invalidated so it redraws.
            filterList = (ArrayList<SelectClientData>) filterResults.values;
            notifyDataSetChanged();
            clear();
            int i = 0;
            int count = filterList.size();

            for (i = 0; i < count; i++) {
                add(filterList.get(i));
            }
            notifyDataSetInvalidated();
        }
    }
}
