/*
 * Shows visit records as list rows and lets them be searched by text. The constructor keeps two
 * copies of the incoming list: originalList, the fixed set that every search scans, and
 * filterList, the latest search result. getView builds each row from arrayList by position,
 * showing or hiding columns by the activity code and making rows tappable to edit when the edit
 * rules pass. VisitFilter matches the search text against originalList, and publishResults clears
 * the adapter and refills it with the matches, so getCount, taken from the superclass, follows the
 * last search.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class Visit_Adapter extends ArrayAdapter<VisitData> {
        Context context;
        ArrayList<VisitData> arrayList;
        /**
         * Holds the rows from the most recent publishResults; it starts as a copy of the
         * constructor's list.
         */
        private ArrayList<VisitData> filterList;
        /**
         * Copy taken once at construction, so each new search starts from the full set rather than
         * narrowing the last result.
         */
        private ArrayList<VisitData> originalList;
        private VisitFilter filter;
        /**
         * Screen code compared as a string: "1" and "2" hide the detail columns, and "3" is one of
         * the conditions for tap-to-edit.
         */
        String activity;
        @Nullable
        private View convertView;
    private ViewGroup parent;
        /**
         * Only the exact value "yes" allows tap-to-edit, and only together with activity "3".
         */
        String edit;
        private int position;
        public Visit_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<VisitData> objects, String activity, String edit) {
            super(context, resource, objects);
            this.context = context;
            this.arrayList = objects;
            this.filterList = new ArrayList<>();
            this.filterList.addAll(arrayList);
            this.originalList = new ArrayList<>();
            this.originalList.addAll(arrayList);
            this.activity = activity;
            this.edit = edit;
        }

        @Override
        public Filter getFilter(){
            // Created on first request and reused for every later search.
            if(filter == null){
                filter = new VisitFilter();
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
            this.position = position;
            this.convertView=convertView;
            this.parent=parent;
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row is inflated on each call instead of reusing the recycled view, so the
            // listeners attached below belong to this row alone.
            convertView = inflater.inflate(R.layout.visitlayout_adapter, parent, false);
            TextView tv1 = convertView.findViewById(R.id.tv1);
            TextView tv2 = convertView.findViewById(R.id.tv2);
            TextView tv3 = convertView.findViewById(R.id.tv3);
            TextView tv4 = convertView.findViewById(R.id.tv4);
            TextView tv5 = convertView.findViewById(R.id.tv5);
            TextView tv6 = convertView.findViewById(R.id.tv6);
            TextView tv7 = convertView.findViewById(R.id.tv7);
            TextView tv8 = convertView.findViewById(R.id.tv8);
            TextView tvClientArea = convertView.findViewById(R.id.tvclientarea);
            TextView tvVisitedWithLayout = convertView.findViewById(R.id.visitedwith);
            TextView tvLatLang = convertView.findViewById(R.id.lat_long);

            // Both branches set visibility explicitly, so the four views are shown for every code
            // other than "1" and "2".
            if(activity.equals("1") || activity.equals("2")){
                tv7.setVisibility(View.GONE);
                tv8.setVisibility(View.GONE);
                tv6.setVisibility(View.GONE);
                tvVisitedWithLayout.setVisibility(View.GONE);
            }else{
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tvVisitedWithLayout.setVisibility(View.VISIBLE);
            }
            // Serial number is 1-based: position 0 shows "1".
            tv1.setText(""+(position+1));
            tv2.setText(arrayList.get(position).getClient_name());
            // A null, empty or literal "null" latitude counts as not visited; only the latitude is
            // tested, and the longitude is printed next to it.
            if(arrayList.get(position).getVisit_lat() == null || arrayList.get(position).getVisit_lat().equals("") || arrayList.get(position).getVisit_lat().equals("null")){
                tvLatLang.setText("Client not visited yet");
            }
            else{
                tvLatLang.setText(arrayList.get(position).getVisit_lat()+", "+arrayList.get(position).getVisit_long());
                // The underline marks the coordinates as the clickable part of the row.
                tvLatLang.setPaintFlags(tvLatLang.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvLatLang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For latitude 12.9 and longitude 77.5 the query becomes "loc:12.9,77.5
                        // (Pharma)", a pinned point with a label in parentheses.
                        String uri = "http://maps.google.com/maps?q=loc:" +arrayList.get(position).getVisit_lat() + "," + arrayList.get(position).getVisit_long() + " (" + "Pharma" + ")";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        // Sends the view intent straight to the maps app's activity instead of
                        // letting the system choose a handler.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        getContext().startActivity(intent);
                    }
                });
            }
            // Client type codes "1", "2" and "3" become Chemist, Doctor and Stockist; any other
            // code shows "Not Found".
            String client_type = arrayList.get(position).getClient_type();
            if(client_type.equals("1"))
                tv3.setText("Chemist");
            else if(client_type.equals("2"))
                tv3.setText("Doctor");
            else if(client_type.equals("3"))
                tv3.setText("Stockist");
            else
                tv3.setText("Not Found");
            tv4.setText(arrayList.get(position).getVisit_date());
            tv5.setText(arrayList.get(position).getVisit_time());
            tv6.setText(arrayList.get(position).getVisit_type());
            String visit_action = arrayList.get(position).getVisit_action();
            // Each of the three known action texts gets its own colour only on an exact,
            // case-sensitive match; any other text gets the fallback colour.
            if (visit_action.equals("Perfect Visit")) {
                tv7.setTextColor(Color.parseColor("#5DAF61"));
            }
            else if (visit_action.equals("Unmatched Visit")) {
                tv7.setTextColor(Color.parseColor("#D3413B"));
            }
            else if (visit_action.equals("Average Visit")) {
                tv7.setTextColor(Color.parseColor("#FB8C00"));
            }else{
                tv7.setTextColor(Color.parseColor("#3C9AC5"));
            }

            tv7.setText(arrayList.get(position).getVisit_action());
            // The area column is filled from the visit's gift value.
            tvClientArea.setText(arrayList.get(position).getVisit_gift());
            // Tap-to-edit needs activity "3", edit "yes", and a session employee type that is
            // neither "MR" nor "AR"; in any other case the row has no click listener.
            if(activity.equals("3") && edit.equals("yes") && !MainActivity.session.getEmp_type().equals("MR") && !MainActivity.session.getEmp_type().equals("AR")){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casting the context to Activity requires the adapter to have been built
                        // with an Activity context.
                        new DefaultLocDialogBox((Activity) getContext(), arrayList.get(position).visit_id, arrayList.get(position).client_id).show();
                    }
                });
            }
            return convertView;
        }
        private class VisitFilter extends android.widget.Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-casing the query here, and each field below, makes matching
                // case-insensitive.
                constraint = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
            // An empty query restores the full originalList.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<VisitData> filterClient = new ArrayList<>();
                for (int i = 0; i < originalList.size(); i++) {
                    VisitData visitData = originalList.get(i);
                    // A row matches when its name, type code, action or date contains the query;
                    // type is matched as its code, so typing "2" finds Doctor rows, while typing
                    // "doctor" matches no type.
                    if (visitData.client_name.toString().toLowerCase().contains(constraint) || visitData.client_type.toString().toLowerCase().contains(constraint) || visitData.visit_action.toString().toLowerCase().contains(constraint) || visitData.visit_date.toString().toLowerCase().contains(constraint) || visitData.visit_date.toString().toLowerCase().contains(constraint)){
                        filterClient.add(visitData);
                    }
                }
                results.count = filterClient.size();
                results.values = filterClient;
            } else {
                synchronized (this) {
                    results.values = originalList;
                    results.count = originalList.size();
                }
            }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Keeps the result list and then replaces the adapter's rows with it one by one.
                filterList = (ArrayList) results.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = filterList.size(); i < l; i++)
                    add(filterList.get(i));
                notifyDataSetInvalidated();
            }
        }

    }
