/*
 * Turns each POB record into a list row. The row shows the first letter of the medicine name as a
 * badge, followed by the medicine name, quantity, type, estimated date, visit date and client
 * name. Rows are read straight from the list given at construction.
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

public class PobAdapter extends ArrayAdapter<PobData> {

    Context context;
    ArrayList<PobData> arrayList;
    public PobAdapter(@NonNull Context context, int resource, @NonNull ArrayList<PobData> arrayList) {
        super(context, resource, arrayList);

        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not reused.
        View rowView = layoutInflater.inflate(R.layout.pob_adapter,parent,false);

        TextView tv1 = rowView.findViewById(R.id.tv1);
        TextView tv2 = rowView.findViewById(R.id.tv2);
        TextView tv3 = rowView.findViewById(R.id.tv3);
        TextView tv4 = rowView.findViewById(R.id.tv4);

        TextView tv5 = rowView.findViewById(R.id.tv5);
        TextView tv6 = rowView.findViewById(R.id.tv6);
        TextView tv7 = rowView.findViewById(R.id.tv7);


        String medicine_name = arrayList.get(position).getMedicine_name();
        // The badge takes the first character, so "Paracetamol" shows "P". A null or empty
        // medicine name throws here, so every record needs a non-empty name.
        char first_letter = medicine_name.charAt(0);

        tv1.setText(""+first_letter);
        tv2.setText(arrayList.get(position).getMedicine_name());
        // number_sold is a String, so setText shows it as text and never treats it as a resource
        // id.
        tv3.setText(arrayList.get(position).getNumber_sold());
        tv4.setText(arrayList.get(position).getStype());
        tv5.setText(arrayList.get(position).getEstimated_date());
        tv6.setText(arrayList.get(position).getVisit_date());
        tv7.setText(arrayList.get(position).getClient_name());

        return rowView;
    }
}
