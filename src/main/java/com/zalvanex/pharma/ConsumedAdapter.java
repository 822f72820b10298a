/*
 * Lists ProductData rows using the consumed_adapter layout, filling in only each row's medicine
 * name from the list given to the constructor.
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

public class ConsumedAdapter extends ArrayAdapter<ProductData> {
    Context context;
    ArrayList<ProductData> arrayList;
    public ConsumedAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ProductData> arrayList) {
        super(context, resource, arrayList);
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView; the quantity and free
        // views are looked up but keep the layout's own text.
        View view= LayoutInflater.from(context).inflate(R.layout.consumed_adapter,parent,false);
        TextView medicine_name=view.findViewById(R.id.medicine_name);
        TextView medicine_quantity=view.findViewById(R.id.medicine_quantity);
        TextView medicine_free=view.findViewById(R.id.medicine_free);
        medicine_name.setText(arrayList.get(position).getMedicine_name());
        return view;
    }
}
