/*
 * Shows each medicine line with its name, four quantities and a delete icon. The icon removes that
 * line from the shared list that SecondaryDetailActivity later turns into JSON.
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SecondaryDetailAdapter extends ArrayAdapter<SecondaryData> {

    Context context;
   /**
    * This field is static, so building any SecondaryDetailAdapter replaces the list that every
    * instance reads. SecondaryDetailActivity also clears it through this field.
    */
   static ArrayList<SecondaryData> arrayList;

    public SecondaryDetailAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SecondaryData> arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList=arrayList;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a new row, so the delete listener always carries the position of the
        // row being bound.
        convertView = LayoutInflater.from(context).inflate(R.layout.secondarydetail_adapter, parent, false);

        TextView product_names, product_opening, product_sales, product_closing, product_primary;
        ImageView imageview_delete;

        product_names = convertView.findViewById(R.id.product_names);
        product_opening = convertView.findViewById(R.id.product_opening);
        product_sales = convertView.findViewById(R.id.product_sales);
        product_closing = convertView.findViewById(R.id.product_closing);
        product_primary = convertView.findViewById(R.id.product_primary);
        imageview_delete = convertView.findViewById(R.id.imageview_delete);

        product_names.setText(arrayList.get(position).getMed_name());
        product_opening.setText(arrayList.get(position).getMed_opening());
        product_sales.setText(arrayList.get(position).getMed_sales());
        product_closing.setText(arrayList.get(position).getMed_closing());
        product_primary.setText(arrayList.get(position).getMed_primary());

        imageview_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the line from the shared list itself, so the JSON built later no longer
                // holds it. notifyDataSetChanged then rebinds every row so later rows get their
                // shifted positions. For example, deleting row 1 of three moves the old row 2 to
                // position 1.
                arrayList.remove(position);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }
}
