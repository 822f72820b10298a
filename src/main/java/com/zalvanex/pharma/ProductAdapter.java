/*
 * Shows medicine records as list rows, narrows them with a text filter, and makes each row act
 * according to a mode string given at construction. getView fills each row from arrayList, the
 * same list handed to ArrayAdapter. It then attaches a click action that opens an image, quantity
 * or stock dialog, depending on the mode. ProductFilter always searches originalList, a copy taken
 * once in the constructor. It then rewrites the adapter's contents through clear() and add().
 * Because of that, arrayList shrinks and grows with the search while the full set stays intact.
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
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Each item is a ProductData, and each row's behaviour is chosen by the activity string.
 */
public class ProductAdapter extends ArrayAdapter<ProductData> {

    Context context;
    private ProductFilter filter;

    /**
     * Holds the most recent filter result; publishResults replaces it with the list produced by
     * performFiltering.
     */
    private ArrayList<ProductData> filterList;
    /**
     * A snapshot of the list as it was at construction, so later changes to the caller's list do
     * not reach the filter.
     */
    private ArrayList<ProductData> originalList;

    ArrayList<ProductData> arrayList;
    /**
     * Mode key compared in getView: "product_activity", "client_visit", "sample_visit",
     * "secondary" or "product_add_activity". Any other value leaves rows without a click action.
     */
    String activity;

    public ProductAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ProductData> objects,String activity) {
        super(context, resource, objects);

        this.context = context;
        this.arrayList = objects;

        // Both lists are new copies, so the clear() done in publishResults cannot empty them.
        filterList =  new ArrayList<>();
        filterList.addAll(objects);

        originalList =  new ArrayList<>();
        originalList.addAll(objects);

        this.activity = activity;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused, so every search on this adapter goes
        // through one ProductFilter.
        if (filter== null){

            filter = new ProductFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Builds one row from arrayList at position. The first character of the medicine name fills
     * tv1, so a name such as "Aspirin" gives "A", and an empty name would throw.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_adapter, parent, false);

        TextView txt_image_text = view.findViewById(R.id.tv1);
        TextView txt_product_name = view.findViewById(R.id.tv2);
        TextView txt_formula = view.findViewById(R.id.tv3);
        TextView txt_batch_no = view.findViewById(R.id.tv4);
        TextView txt_cost = view.findViewById(R.id.tv5);
        TextView txt_remaining_stock = view.findViewById(R.id.tv6);
        Button btn_add = view.findViewById(R.id.btn_add);

        // For the Image
        txt_image_text.setText(""+arrayList.get(position).getMedicine_name().charAt(0));
        txt_product_name.setText(arrayList.get(position).getMedicine_name());
        txt_formula.setText(arrayList.get(position).getMedicine_formula());
        txt_batch_no.setText(arrayList.get(position).getMedicine_batch_no());
        txt_cost.setText(arrayList.get(position).getMedicine_cost());
        txt_remaining_stock.setText(arrayList.get(position).getRemaining_stock());

        // Only one branch attaches a listener. The "product_add_activity" branch puts it on
        // btn_add rather than the whole row.
        if (activity.equals("product_activity")){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the stored image URL for this medicine in a dialog.
                    new ProductImageDialog((Activity) getContext(),arrayList.get(position).getImage_url()).show();
                }
            });
        }else if (activity.equals("client_visit")){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // client_visit and sample_visit open the same dialog. The passed mode later
                    // decides the sell type code, "1" or "0".
                    new ProductQuantity_DialogBox((Activity) getContext(),arrayList.get(position).getMedicine_name(),
                            arrayList.get(position).getMedicine_id(),activity).show();
                }
            });
        }else if (activity.equals("sample_visit")){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ProductQuantity_DialogBox((Activity) getContext(),arrayList.get(position).getMedicine_name(),
                            arrayList.get(position).getMedicine_id(),activity).show();
                }
            });
        }
        else if (activity.equals("secondary")){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Looks for this medicine in SecondaryDetailActivity's shared list. Entry ids
                    // are lowercased before comparison, so "12" matches "12" but an id with
                    // capital letters in this record would not match.
                    boolean contain = false;
                    for (int i = 0; i < SecondaryDetailActivity.arrayList.size(); i++) {

                        if (SecondaryDetailActivity.arrayList.get(i).med_id.toLowerCase()
                                .equals(arrayList.get(position).medicine_id)){
                            contain = true;
                        }
                    }
                    // The quantity dialog opens only for a medicine not yet in the list; otherwise
                    // a toast reports the duplicate.
                    if(contain==false) {

                        new SecondaryQuantity_DialogBox((Activity) getContext(),
                                arrayList.get(position).getMedicine_name(),
                                arrayList.get(position).getMedicine_id(), activity).show();

                    }else {
                        Toast.makeText(getContext(),"This item is Already Added",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else if (activity.equals("product_add_activity")){

            // The add button is hidden by the layout unless this mode shows it.
            btn_add.setVisibility(View.VISIBLE);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog type "product" makes ProductAddDialogBox post to the stock
                    // endpoint and then call ProductActivity.loadData.
                    new ProductAddDialogBox((Activity)getContext(),
                            arrayList.get(position).getMedicine_id(),
                            arrayList.get(position).getMedicine_name(),"product").show();

                    // show() returns without waiting for input, so this refresh runs before any
                    // stock is posted.
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing the query and each field makes the match case-insensitive.
            constraint = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // A non-empty query builds a new list; an empty one falls through to return the full
            // originalList.
            if (constraint != null && constraint.toString().length() >0){

                ArrayList<ProductData> filteredItems = new ArrayList<ProductData>();

                for (int i = 0; i < originalList.size(); i++) {

                    ProductData product = originalList.get(i);

                    // A row is kept if any of five text fields contains the query. For example,
                    // "500" keeps a product named "Panadol 500" and also one whose cost text is
                    // "500".
                    if (product.medicine_name.toLowerCase().contains(constraint)
                            || product.medicine_formula.toLowerCase().contains(constraint)
                            || product.medicine_batch_no.toLowerCase().contains(constraint)
                            || product.medicine_cost.toLowerCase().contains(constraint)
                            || product.remaining_stock.toLowerCase().contains(constraint)
                    ) {
                        filteredItems.add(product);

                    }
                }

                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
            }
            else {
                synchronized (this){
                    // The result is originalList itself, not a copy, so publishResults then
                    // re-adds every original item.
                    filterResults.values = originalList;
                    filterResults.count = originalList.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread after performFiltering finishes.
            filterList = (ArrayList<ProductData>) results.values;
            notifyDataSetChanged();
            // ArrayAdapter keeps the list it was given, so clear() and the add() calls below
            // rewrite arrayList, which getView reads.
            clear();

            int bound  = filterList.size();
            for(int i = 0; i < bound;i++){
                add(filterList.get(i));
            }
            // Tells the attached list to rebuild all rows from the rewritten data.
            notifyDataSetInvalidated();
        }
    }
}
