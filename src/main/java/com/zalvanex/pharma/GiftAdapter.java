/*
 * Shows gift rows with an initial, a name and the remaining count, and filters them by name. The
 * list given to the constructor is shared with ArrayAdapter, which displays it, while originalList
 * keeps a separate full copy for the filter to search. GiftFilter rebuilds the shared list from
 * the matches, so getView, which reads arrayList by position, draws the filtered items. The mode
 * string decides whether tapping a row opens a quantity dialog or an add button opens an add
 * dialog.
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
import android.widget.Button;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class GiftAdapter extends ArrayAdapter<GiftData> {

    Context context;
    ArrayList<GiftData> arrayList;
    String activity;
    private GiftFilter filter;
    /**
     * A full copy made once in the constructor; every filter pass searches it, so items cleared
     * from the displayed list can come back.
     */
    private ArrayList<GiftData> originalList;
    /**
     * Holds the latest filter result and is read only inside publishResults.
     */
    private ArrayList<GiftData> filterList;

    public GiftAdapter(@NonNull Context context, int resource, @NonNull ArrayList<GiftData> arrayList,String activity) {
        super(context, resource, arrayList);
        this.context = context;
        // This is the same list object that ArrayAdapter displays, so the clear and add calls in
        // publishResults change it too, and positions in getView match what is shown.
        this.arrayList = arrayList;
        this.filterList = new ArrayList<GiftData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<GiftData>();
        this.originalList.addAll(arrayList);
        this.activity=activity;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new GiftFilter();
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
        // Every row is inflated fresh; convertView is not reused.
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.gift_adapter, parent, false);

        final TextView tv1 = rowView.findViewById(R.id.tv1);
        final TextView tv2 = rowView.findViewById(R.id.tv2);
        final TextView tv3 = rowView.findViewById(R.id.tv3);
        final Button btn_add = rowView.findViewById(R.id.btn_add);


        // Gift names must be non-empty, because their first character becomes the badge in tv1.
        tv1.setText(("" + arrayList.get(position).getGift_name().charAt(0)));
        tv2.setText(arrayList.get(position).getGift_name());
        tv3.setText(arrayList.get(position).getRemaining_gift());

        // activity must not be null; any value other than "select" or "add" leaves the row without
        // click handlers.
        if(activity.equals("select")){

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The adapter's context must be an Activity for this cast; GiftActivity passes
                    // itself.
                    new ProductQuantity_DialogBox((Activity) getContext(), arrayList.get(position).getGift_name(), arrayList.get(position).getGift_id(),"gift").show();

                }
            });

        }else if(activity.equals("add")){

            btn_add.setVisibility(View.VISIBLE);

            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new ProductAddDialogBox((Activity) getContext(), arrayList.get(position).getGift_id(), arrayList.get(position).getGift_name(),"gift").show();
                    notifyDataSetChanged();
                }
            });
        }

        return rowView;

    }


    private class GiftFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is case-insensitive because both the query and each name are lowercased, so
            // "pen" and "PEN" both match "Pen Stand".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<GiftData> filterlist = new ArrayList<GiftData>();
                for (int i = 0, l = originalList.size(); i < l; i++) {
                    GiftData gift = originalList.get(i);
                    if (gift.gift_name.toLowerCase().contains(constraint))
                        filterlist.add(gift);
                }
                result.count = filterlist.size();
                result.values = filterlist;
            } else {
                // An empty query restores every gift from originalList.
                synchronized (this) {
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterList = (ArrayList<GiftData>) results.values;
            notifyDataSetChanged();
            // Empties the displayed list and refills it from the result, which is what getView
            // then reads by position.
            clear();
            int count = filterList.size();
            for (int i = 0; i < count; i++) {
                add(filterList.get(i));
            }
            notifyDataSetInvalidated();
        }
    }

}
