/*
 * Shows the products chosen for a client visit, each with its quantity and a label for its sell
 * type code. Each row's delete icon removes that item from the shared static list, refreshes the
 * item count in ClientVisitActivity and resizes its list view through Helper.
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

public class ProductListView_Adapter extends ArrayAdapter<ProductlistData> {

    Context context;
     /**
      * Static, so all instances share one list, and each new adapter replaces it with the list
      * given to its constructor.
      */
     static ArrayList<ProductlistData> arrayList;

    public ProductListView_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<ProductlistData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_listview_adapter, parent, false);

        TextView txt_medicine_name = view.findViewById(R.id.product_name);
        TextView txt_medicine_quantity = view.findViewById(R.id.product_quantity);
        TextView txt_sell_type = view.findViewById(R.id.product_sell_type);
        ImageView image_delete = view.findViewById(R.id.imageview_delete);


        txt_medicine_name.setText(arrayList.get(position).getMedicine_name());
        txt_medicine_quantity.setText(arrayList.get(position).getMedicine_quantity());

        // Sell type codes match those written by ProductQuantity_DialogBox: "0" Sample, "1" Sales,
        // "2" Gift. Any other code leaves the layout's own text.
        String sell_type = arrayList.get(position).getMedicine_sell_type();

        if(sell_type.equals("0")){
            txt_sell_type.setText("Sample");
        }else if (sell_type.equals("1")){
            txt_sell_type.setText("Sales");
        }else if (sell_type.equals("2")){
            txt_sell_type.setText("Gift");
        }

        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured when this row was built. notifyDataSetChanged below
                // rebuilds the rows, so the remaining rows get their new positions.
                arrayList.remove(position);
                // The count shown is read from ClientVisitActivity.arrayList, not from this
                // adapter's list.
                ClientVisitActivity.tv_item_quantity.setText(""+ClientVisitActivity.arrayList.size());
                notifyDataSetChanged();
                // Called after notifyDataSetChanged, so the resize works from the list that is now
                // one item shorter.
                Helper.getListViewSize(ClientVisitActivity.product_listview);

            }
        });

        return view;
    }
}
