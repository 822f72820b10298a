/*
 * Binds a list of SecondaryReportData rows to a list view, showing each row's opening, sales,
 * closing and primary figures with the stockist and employee names, and lets the rows be narrowed
 * by a search string. The constructor keeps an untouched copy of the input in originalList.
 * SecondaryFilter searches that copy off the UI thread, and publishResults then empties the
 * adapter and refills it with the matches. Because ArrayAdapter keeps the very list it was given,
 * that refill rewrites arrayList, which getView reads by position.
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

public class SecondaryReportAdapter extends ArrayAdapter<SecondaryReportData>{

    Context context;
    /**
     * This is the same list object handed to super, so the adapter's clear() and add() calls
     * change it too; getView therefore always sees the currently filtered rows.
     */
    ArrayList<SecondaryReportData> arrayList;
    /**
     * originalList is copied once in the constructor and only read afterwards, so every search
     * runs against the full loaded set; filterList ends up holding the last published result.
     */
    private ArrayList<SecondaryReportData> originalList,filterList;
    private  SecondaryFilter filter;
    String listnumber;

    public SecondaryReportAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SecondaryReportData> arrayList){
        super(context, resource,arrayList);
        this.context = context;
        this.arrayList = arrayList;
        filterList = new ArrayList<SecondaryReportData>();
        filterList.addAll(arrayList);
        originalList = new ArrayList<SecondaryReportData>();
        originalList.addAll(arrayList);    }


    @Override
    public Filter getFilter() {

        // The filter is created on first request and then reused, so every search goes through one
        // SecondaryFilter instance.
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
        View view = inflater.inflate(R.layout.secondaryreport_adapter, parent, false);

        TextView product_opening = view.findViewById(R.id.product_opening);
        TextView val_opening = view.findViewById(R.id.val_opening);
        TextView product_sales = view.findViewById(R.id.product_sales);
        TextView val_sales = view.findViewById(R.id.val_sales);
        TextView product_closing = view.findViewById(R.id.product_closing);
        TextView val_closing = view.findViewById(R.id.val_closing);
        TextView product_primary = view.findViewById(R.id.product_primary);
        TextView val_primary = view.findViewById(R.id.val_primary);
        TextView stockist_name = view.findViewById(R.id.stockist_name);
        TextView emp_name = view.findViewById(R.id.emp_name);

        // position counts into the current, possibly filtered, list, so row 0 after a search is
        // the first match, not the first item loaded.
        product_opening.setText(arrayList.get(position).getMed_opening());
        val_opening.setText(arrayList.get(position).getVal_opening());
        product_sales.setText(arrayList.get(position).getMed_sales());
        val_sales.setText(arrayList.get(position).getVal_sales());
        product_closing.setText(arrayList.get(position).getMed_closing());
        val_closing.setText(arrayList.get(position).getVal_closing());
        product_primary.setText(arrayList.get(position).getMed_primary());
        val_primary.setText(arrayList.get(position).getVal_primary());
        stockist_name.setText(arrayList.get(position).getStockist_name());
        emp_name.setText(arrayList.get(position).getEmp_name());

        return view;
    }

    private class SecondaryFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Lowercasing the query, and each field below, makes the match case-insensitive:
            // typing PHA becomes pha and matches a stockist named City Pharma.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (charSequence != null && charSequence.toString().length()>0) {
                ArrayList<SecondaryReportData> filterList = new ArrayList<>();

                for (int i=0; i<originalList.size();i++){

                    SecondaryReportData secondaryReportDataFilter = originalList.get(i);

                    // A row is kept if any of these seven fields contains the query; none of them
                    // may be null, because toString() is called on each before comparing.
                    if (secondaryReportDataFilter.getMed_id().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getMedicine_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getEmp_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getMed_opening().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getStockist_name().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getStockist_id().toString().toLowerCase().contains(charSequence) || secondaryReportDataFilter.getEmp_id().toString().toLowerCase().contains(charSequence)){

                        filterList.add(secondaryReportDataFilter);
                    }
                }

                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            else {

                // An empty query returns originalList itself, so clearing the search box brings
                // back every loaded row in its loaded order.
                synchronized (this){
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // publishResults runs on the UI thread, so the adapter's list is only rewritten there;
            // clear() and then the add loop replace its contents with the result, and the final
            // invalidate makes the list view redraw.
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
