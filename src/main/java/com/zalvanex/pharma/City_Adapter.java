/*
 * Adapts CityData records into city and state rows, filters them by text and turns a row tap into
 * a city selection. Filtering works by snapshot and refill: originalList is copied at
 * construction, CityFilter searches it, and publishResults clears and refills the adapter list
 * that getView indexes. On a tap, the row's city is written into a text field held statically by
 * another screen or dialog class, chosen by the activity key. The hosting Activity is then
 * finished so the user returns there.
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
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class City_Adapter extends ArrayAdapter<CityData>{


    Context context;
    /**
     * This is the same list passed to the superclass, so the clear() and add() calls during
     * filtering change what getView reads here.
     */
    ArrayList<CityData> arrayList;


    private CityFilter filter;

    /**
     * Full copy kept apart from the adapter list, so an empty or broader query can still find
     * every city after earlier filtering.
     */
    private ArrayList<CityData> originalList;
    private ArrayList<CityData> filterList;

    /**
     * Chooses the destination field for a tapped city. Any value other than the nine keys checked
     * in getView leaves rows with no tap action.
     */
    String activity;

    public City_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<CityData> objects,String activity) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;


        this.filterList = new ArrayList<>();
        this.filterList.addAll(objects);
        originalList = new ArrayList<>();
        originalList.addAll(objects);

        this.activity = activity;
    }

    @Override
    public Filter getFilter(){
        if (filter == null){
            filter = new CityFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private class CityFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraints) {
            // Lowercased so that matching ignores case.
            constraints = constraints.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraints != null && constraints.toString().length() > 0){
                // This local list hides the field of the same name; the field is set only later,
                // in publishResults.
                ArrayList<CityData> filterList = new ArrayList<>();
                for (int i = 0;i < originalList.size(); i++){
                    CityData city_data = originalList.get(i);
                    // Keeps a record whose city or state contains the query anywhere. For example,
                    // "ab" keeps a city "Cabo" or a record whose state is "Abc".
                    if (city_data.city.toLowerCase().contains(constraints) || city_data.state.toLowerCase().contains(constraints)){
                        filterList.add(city_data);
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            }else {
                // An empty query returns originalList itself, which restores every city.
                synchronized (this){
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraints, FilterResults results) {
            filterList = (ArrayList<CityData>) results.values;
            notifyDataSetChanged();
            // Clears and refills the adapter list from the result in order. The result is never
            // the adapter's own list, so the source of the copy survives the clear.
            clear();
            for (int i = 0, l = filterList.size(); i < l; i++){
                add(filterList.get(i));
            }
            notifyDataSetInvalidated();

        }
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh row is inflated on each call; convertView is not reused.
        View customView = layoutInflater.inflate(R.layout.city_adapter,parent,false);
        TextView txt_city = customView.findViewById(R.id.city);
        TextView txt_state = customView.findViewById(R.id.state);


        txt_city.setText(arrayList.get(position).getCity());
        txt_state.setText(arrayList.get(position).getState());



        // The branches differ only in the target field. "client" and "clientupdate" fill
        // client_areaname on FragmentClient or EditClientActivity. The "dialog…" keys fill the to,
        // from or area field of FromTo_DialogBox, the "newdialog…" keys fill those of
        // NewFromTo_DialogBox, and the keys ending in "1" fill those of NewFromTo_DialogBox1. The
        // city is read from arrayList at tap time, and context is cast to Activity in order to
        // finish it, so the adapter must be created with an Activity.
        if (activity.equals("client")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentClient.client_areaname.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("clientupdate")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditClientActivity.client_areaname.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("dialogto")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FromTo_DialogBox.edt_to.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("dialogfrom")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FromTo_DialogBox.edt_from.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("dialogarea")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FromTo_DialogBox.client_areaname_tour.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogto")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox.edt_to.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogfrom")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox.edt_from.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogarea")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox.client_areaname_tour.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogto1")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox1.edt_to.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogfrom1")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox1.edt_from.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }else if(activity.equals("newdialogarea1")){

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewFromTo_DialogBox1.client_areaname_tour.setText(arrayList.get(position).getCity());
                    ((Activity) context).finish();
                }
            });

        }

        return customView;
    }




}
