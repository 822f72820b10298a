/*
 * Lists SecondaryReportData rows by medicine name alone and narrows them by a search string, using
 * the same filtering scheme as SecondaryReportAdapter. SecondaryFilter searches a copy of the
 * input kept in originalList, and publishResults clears the adapter and adds the matches back.
 * Since ArrayAdapter holds the very list passed to it, arrayList always reflects the current
 * result for getView.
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

public class SecondaryReportAdapter2 extends ArrayAdapter<SecondaryReportData>{

    Context context;
    /**
     * This list is shared with ArrayAdapter, so filtering rewrites it in place.
     */
    ArrayList<SecondaryReportData> arrayList;
    private ArrayList<SecondaryReportData> originalList,filterList;
    private  SecondaryFilter filter;
    String listnumber;

    public SecondaryReportAdapter2(@NonNull Context context, int resource, @NonNull ArrayList<SecondaryReportData> arrayList){
        super(context, resource,arrayList);
        this.context = context;
        this.arrayList = arrayList;
        filterList = new ArrayList<SecondaryReportData>();
        filterList.addAll(arrayList);
        originalList = new ArrayList<SecondaryReportData>();
        originalList.addAll(arrayList);    }


    @Override
    public Filter getFilter() {

        // One filter is built lazily and reused for all searches.
        if ( this.filter == null)
            filter = new SecondaryFilter();
        return this.filter;    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.secondaryreport_adapter_2, parent, false);

        TextView product_names = view.findViewById(R.id.product_names);

        // Only the medicine name is shown, yet the filter also matches IDs, employee and stockist
        // names and the opening figure, so a row can appear for a query that is not visible in it.
        product_names.setText(arrayList.get(position).getMedicine_name());

        return view;
    }

    private class SecondaryFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The query and every compared field are lowercased, so Ab and ab match alike.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (charSequence != null && charSequence.toString().length()>0) {
                ArrayList<SecondaryReportData> filterList = new ArrayList<>();

                for (int i=0; i<originalList.size();i++){

                    SecondaryReportData secondaryReportDataFilter = originalList.get(i);

                    // Any one of these seven fields containing the query keeps the row; each must
                    // be non-null, since toString() is called on it.
                    if (secondaryReportDataFilter.getMed_id().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getMedicine_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getEmp_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getMed_opening().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getStockist_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getStockist_id().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getEmp_id().toString().toLowerCase().contains(charSequence)){

                        filterList.add(secondaryReportDataFilter);
                    }
                }

                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            else {

                // An empty query returns the untouched originalList, so every loaded row comes
                // back.
                synchronized (this){
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // This replaces the adapter's contents with the result on the UI thread, then
            // invalidates so the list redraws.
            filterList = (ArrayList<SecondaryReportData>) filterResults.values;
            notifyDataSetChanged();
            clear();
            int i=0;
            int count = filterList.size();

            for ( i =0; i<count; i++){
                add(filterList.get(i));
            }
            notifyDataSetInvalidated();
        }
    }
}
