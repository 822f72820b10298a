/*
 * Keeps a fixed copy of the leaves made at construction and rebuilds the shown rows from it each
 * time the filter runs. The adapter's own list and arrayList are one object, so clear() and add()
 * in publishResults change what getView reads. originalList keeps every row for later queries.
 */
package com.zalvanex.pharma;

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

/**
 * One row per leave of the team with its employee. The filter's query is a date dd/MM/yyyy (that
 * day's leaves) or "all" (every leave).
 */
public class LeaveReportAdapter extends ArrayAdapter<LeaveReportData> {

    Context context;
    ArrayList<LeaveReportData> arrayList;
    private ArrayList<LeaveReportData> originalList;
    private LeaveFilter filter;

    public LeaveReportAdapter(@NonNull Context context, int resource, @NonNull ArrayList<LeaveReportData> arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        // A separate copy is needed because clear() during filtering empties the list passed in;
        // without it, a second query would find nothing.
        originalList = new ArrayList<LeaveReportData>();
        originalList.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {
        // One filter is made on first use and reused for every query.
        if (filter == null)
            filter = new LeaveFilter();
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on each call, and its texts come from arrayList at the position
        // the adapter reports.
        convertView = LayoutInflater.from(context).inflate(R.layout.leave_report_adapter, parent, false);

        TextView tv_emp_name = convertView.findViewById(R.id.tv_emp_name);
        TextView tv_leave_type = convertView.findViewById(R.id.tv_leave_type);
        TextView tv_leave_date = convertView.findViewById(R.id.tv_leave_date);
        TextView tv_leave_remark = convertView.findViewById(R.id.tv_leave_remark);

        tv_emp_name.setText(arrayList.get(position).getEmp_name() + " (" + arrayList.get(position).getEmp_type() + ")");
        tv_leave_type.setText(arrayList.get(position).getLeave_type());
        tv_leave_date.setText(arrayList.get(position).getLeave_date());
        tv_leave_remark.setText(arrayList.get(position).getLeave_remark());

        return convertView;
    }

    private class LeaveFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // The query must equal "all" exactly; any other text, an empty one included, is taken
            // as a date.
            if (charSequence.toString().equals("all")) {
                filterResults.values = originalList;
                filterResults.count = originalList.size();
            } else {
                ArrayList<LeaveReportData> filterList = new ArrayList<>();
                for (int i = 0; i < originalList.size(); i++) {
                    // This is an exact string match: the query must be written as leave_date is,
                    // so a day typed without its leading zero, 5 instead of 05, matches nothing.
                    if (charSequence.toString().equals(originalList.get(i).getLeave_date())) {
                        filterList.add(originalList.get(i));
                    }
                }
                filterResults.values = filterList;
                filterResults.count = filterList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after performFiltering; an empty result clears every row and
            // adds none.
            ArrayList<LeaveReportData> filterList = (ArrayList<LeaveReportData>) filterResults.values;
            clear();
            for (int i = 0; i < filterList.size(); i++) {
                add(filterList.get(i));
            }
            notifyDataSetChanged();
        }
    }
}
