/*
 * Builds one numbered row per tour notification, showing a serial number, the employee name, the
 * tour name and a count. Every row is inflated fresh from the layout on each getView call and has
 * no click handling; the status field of each entry is not shown.
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TourNotiAdapter extends ArrayAdapter<TourNotiData> {
    Context context;
    ArrayList<TourNotiData> arrayList;
    private ArrayList<TourNotiData> originalList;
    private ArrayList<TourNotiData> filterList;
    String emp_name;

    public TourNotiAdapter(@NonNull Context context, int resource, @NonNull ArrayList<TourNotiData> objects) {
        super(context, resource, objects);
        this.context=context;
        this.arrayList=objects;
        this.filterList = new ArrayList<TourNotiData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<TourNotiData>();
        this.originalList.addAll(arrayList);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater=LayoutInflater.from(context);
        final View v=inflater.inflate(R.layout.tour_noti_adapter,parent,false);


        TextView tv1 = v.findViewById(R.id.tv1);
        TextView tv2 = v.findViewById(R.id.tv2);
        TextView tv3 = v.findViewById(R.id.tv3);
        TextView tv4 = v.findViewById(R.id.tv4);

        // position is zero-based, so adding 1 numbers rows from 1; the "" prefix makes a String,
        // since setText with an int looks up a string resource instead.
        tv1.setText(""+(position+1));
        tv2.setText(arrayList.get(position).getEmp_name());
        tv3.setText(arrayList.get(position).getTour_name());
        // count is already a String, so setText shows it as text rather than treating it as a
        // resource id.
        tv4.setText(arrayList.get(position).getCount());


        return v;
    }
}
