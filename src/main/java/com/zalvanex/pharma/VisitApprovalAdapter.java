/*
 * Shows visit records as list rows, narrows them with a case-insensitive text search, and opens a
 * DefaultLocDialogBox for a tapped row. The constructor passes arrayList to the superclass and
 * getView reads the same list. It also copies the rows into originalList, the fixed source that
 * every search scans. VisitFilter builds the matching list off the UI thread, then publishResults
 * clears the adapter and re-adds the matches, so getView and the click handler see the filtered
 * rows by position.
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

public class VisitApprovalAdapter extends ArrayAdapter<VisitData> {

    ArrayList<VisitData> arrayList;
    private ArrayList<VisitData> filterList;
    Context context;
    private VisitFilter filter;
    /**
     * Snapshot of the rows at construction; searches always start from it, so the query "ab" after
     * "abc" can bring back rows the longer query dropped.
     */
    private ArrayList<VisitData> originalList;
    String activity,client_name;
    private int position;

    @Nullable
    private View convertView;
    private ViewGroup parent;

    /**
     * The copies are filled with addAll rather than sharing arrayList, because publishResults
     * clears the adapter; a shared list would be emptied with it and later searches would find
     * nothing.
     */
    public VisitApprovalAdapter(@NonNull Context context, int resource, @NonNull ArrayList<VisitData> arrayList,String client_name) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.filterList = new ArrayList<VisitData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<VisitData>();
        this.originalList.addAll(arrayList);
        this.activity=activity;
        this.client_name=client_name;
    }


    /**
     * Creates the filter on the first request and returns the same instance afterwards.
     */
    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new VisitFilter();
        }

        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        this.position = position;
        this.convertView = convertView;
        this.parent = parent;

        View view = LayoutInflater.from(context).inflate(com.zalvanex.pharma.R.layout.visitapproval_adapter, parent, false);


        TextView tv1 = view.findViewById(com.zalvanex.pharma.R.id.tv1);
        TextView tv2 = view.findViewById(com.zalvanex.pharma.R.id.tv2);
        TextView tv3 = view.findViewById(com.zalvanex.pharma.R.id.tv3);
        TextView tv4 = view.findViewById(com.zalvanex.pharma.R.id.tv4);
        TextView tv5 = view.findViewById(com.zalvanex.pharma.R.id.tv5);
        TextView tv6 = view.findViewById(com.zalvanex.pharma.R.id.tv6);
        TextView tv7 = view.findViewById(com.zalvanex.pharma.R.id.tv7);
        TextView tv8 = view.findViewById(com.zalvanex.pharma.R.id.tv8);
        TextView visited_with = view.findViewById(com.zalvanex.pharma.R.id.visitedwith);

        // tv7 and tv8 are hidden, yet tv7 still receives the visit action, so making it visible
        // shows the value with no further change.
        tv7.setVisibility(View.GONE);
        tv8.setVisibility(View.GONE);
        tv1.setText((position + 1) + "");
        tv2.setText(arrayList.get(position).getClient_name());
        tv3.setText(arrayList.get(position).getVisit_type());
        tv4.setText(arrayList.get(position).getVisit_date());
        tv5.setText(arrayList.get(position).getVisit_time());
        tv6.setText(arrayList.get(position).getWorkempid());
        tv7.setText(arrayList.get(position).getVisit_action());



        // The handler looks up arrayList by position when tapped and casts getContext() to
        // Activity, so the adapter must be built with an Activity context.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultLocDialogBox  defaultLocDialogBox = new DefaultLocDialogBox((Activity) getContext(), arrayList.get(position).visit_id,arrayList.get(position).client_id);
                defaultLocDialogBox.show();
            }
        });

        return view;
    }

    private class VisitFilter extends Filter {

        /**
         * Under Filter's contract this runs on a worker thread; it only reads originalList and
         * returns a new list, leaving changes to the adapter's rows to publishResults on the UI
         * thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Both the query and the fields are lowercased, so "APO" and "apo" match the same
            // rows.
            charSequence = charSequence.toString().toLowerCase();

            FilterResults filterResults = new FilterResults();

            if (charSequence != null && charSequence.toString().length() > 0) {
                ArrayList<VisitData> arrList = new ArrayList<VisitData>();

                for (int i = 0, l = originalList.size(); i < l; i++) {
                    VisitData items = originalList.get(i);
                    // A row matches when client_name, client_type, visit_action or visit_date
                    // contains the query.
                    if (items.client_name.toString().toLowerCase().contains(charSequence) || items.client_type.toString().toLowerCase().contains(charSequence)
                            || items.visit_action.toString().toLowerCase().contains(charSequence)
                            || items.visit_date.toString().toLowerCase().contains(charSequence)
                            || items.visit_date.toString().toLowerCase().contains(charSequence)) {
                        arrList.add(items);
                    }
                }
                filterResults.count = arrList.size();
                filterResults.values = arrList;
            } else {

                // An empty query yields originalList itself, so every row from construction comes
                // back.
                synchronized (this) {
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Clearing and then re-adding in order rebuilds the adapter's contents from the
            // result, and filterList keeps that result list.
            filterList = ((ArrayList<VisitData>) filterResults.values);
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = filterList.size(); i < l; i++) {
                add(filterList.get(i));
            }
            notifyDataSetInvalidated();
        }

    }

}
