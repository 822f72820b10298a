/*
 * Adapts a list of ClientData records into rows for a list screen and supports a case-insensitive
 * text search over them. The constructor keeps the caller's list as the live backing list and
 * takes a private snapshot in originalList. ChemistFilter always searches that snapshot and
 * replaces the adapter contents with the matches, so getView, which indexes arrayList, shows only
 * the filtered rows. Two string codes set at construction drive each row: fragment_no decides
 * which parts show and whether a tap opens a visit screen, and cl_type decides whether the
 * speciality fields show and which long-press dialog variant opens.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Chemist_Adapter extends ArrayAdapter<ClientData> {

    Context context;
    /**
     * This is the same list object handed to the superclass, so the clear() and add() calls in
     * publishResults change it, and getView reads the filtered rows through it.
     */
    ArrayList<ClientData> arrayList;
    /**
     * Holds the most recent filter result, which publishResults copies back into the adapter.
     */
    private ArrayList<ClientData> filterList;
    private ChemistFilter filter;

    /**
     * Snapshot copied at construction. It stays complete after filtering empties arrayList, so
     * later searches and an empty query can still reach every record.
     */
    private ArrayList<ClientData> originalList;
    /**
     * Compared against "1", "2" and "3" in getView. "2" shows the speciality line, "3" attaches no
     * long-press, and "1" versus any other value changes the last argument given to the long-press
     * dialog.
     */
    String cl_type;

    /**
     * Compared against "2" and "3" in getView. "2" shows the frequency row, and "3" turns a row
     * tap into a refusal message instead of opening the visit screen.
     */
    String fragment_no;

    public Chemist_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> objects,String cl_type ,String fragment_no) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;


        this.filterList = new ArrayList<>();
        this.filterList.addAll(objects);
        originalList = new ArrayList<>();
        originalList.addAll(objects);
        this.cl_type=cl_type;
        this.fragment_no=fragment_no;
    }

    @Override
    public Filter getFilter(){
        // Created lazily on first request and then reused, so every caller gets the same
        // ChemistFilter.
        if (filter == null){
            filter = new ChemistFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * As with any Filter, performFiltering runs off the UI thread and publishResults runs on it.
     * Both read originalList and never the shrinking adapter list.
     */
    private class ChemistFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraints) {
            // The query is lowercased once so the contains checks below ignore case.
            constraints = constraints.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraints != null && constraints.toString().length() > 0){
                ArrayList<ClientData> filterChemist = new ArrayList<>();
                for (int i = 0;i < originalList.size(); i++){
                    ClientData chemist_data = originalList.get(i);
                    // A record matches when the query appears anywhere in any of six fields, each
                    // lowercased. For example, typing "ab" keeps a record whose name is "Abc" or
                    // whose city is "Xaby".
                    if (chemist_data.emp_id.toString().toLowerCase().contains(constraints) || chemist_data.client_name.toString().toLowerCase().contains(constraints) || chemist_data.client_mobile.toString().toLowerCase().contains(constraints) || chemist_data.client_city.toString().toLowerCase().contains(constraints) || chemist_data.client_speciality.toString().toLowerCase().contains(constraints) || chemist_data.client_rating.toString().toLowerCase().contains(constraints)){
                        filterChemist.add(chemist_data);
                    }
                }
                result.count = filterChemist.size();
                result.values = filterChemist;
            }else {
                // An empty query yields originalList itself, which restores the full set.
                synchronized (this){
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraints, FilterResults results) {
            // results.values is either a fresh match list or originalList, and both are separate
            // from the adapter's list, so the clear() below cannot empty the list being copied
            // back.
            filterList = (ArrayList<ClientData>) results.values;
            notifyDataSetChanged();
            // Empties the adapter and re-adds each match in order, so positions in getView now
            // refer to the filtered rows.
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
        // Each call inflates a fresh row and ignores convertView, so every text, visibility and
        // listener below is set from scratch for this position.
        View customView = layoutInflater.inflate(R.layout.client_list_adapter,parent,false);
        TextView txt_client = customView.findViewById(R.id.doctor_name);
        TextView txt_client_mobile = customView.findViewById(R.id.doctor_mobile);
        TextView txt_client_speciality = customView.findViewById(R.id.doctor_speciality);
        TextView txt_extra = customView.findViewById(R.id.extra);
        TextView doctor_city = customView.findViewById(R.id.doctor_city);
        TextView doctor_rating = customView.findViewById(R.id.doctor_grade);
        TextView frequency =  customView.findViewById(R.id.frequency) ;
        TextView lat_long =  customView.findViewById(R.id.lat_long) ;
        ImageView client_info = customView.findViewById(R.id.imageview_info);
        ImageView image_sponsor = customView.findViewById(R.id.image_sponsor);

        final LinearLayout frequency_layout =  customView.findViewById(R.id.linearfre);

        txt_client.setText(arrayList.get(position).getClient_name());
        txt_client_mobile.setText(arrayList.get(position).getClient_mobile());
        txt_client_speciality.setText(arrayList.get(position).getClient_speciality());
        doctor_city.setText(arrayList.get(position).getClient_city());
        doctor_rating.setText(arrayList.get(position).getClient_rating());
        // Every hyphen becomes a plus sign, so "a-b" is shown as "a+b". The no-coordinates branch
        // below overwrites this text.
        frequency.setText(arrayList.get(position).getFrequency().replaceAll("-","+"));

        if(fragment_no.equals("2")) {
            frequency_layout.setVisibility(View.VISIBLE);
        }else{
            frequency_layout.setVisibility(View.GONE);
        }

        // Only a sponsor value of "1" shows the sponsor icon; "0" and every other value hide it.
        if(arrayList.get(position).getClient_sponsor().equals("1")){
            image_sponsor.setVisibility(View.VISIBLE);
        }else if(arrayList.get(position).getClient_sponsor().equals("0")){
            image_sponsor.setVisibility(View.GONE);

        }else{
            image_sponsor.setVisibility(View.GONE);
        }

        if(cl_type.equals("2")) {
            txt_client_speciality.setVisibility(View.VISIBLE);
            txt_extra.setVisibility(View.VISIBLE);
        }else{
            txt_client_speciality.setVisibility(View.GONE);
            txt_extra.setVisibility(View.GONE);
        }


        // These values are captured when the row is bound, so the info and visit listeners send
        // the record as it was at that moment.
        final String client_id = arrayList.get(position).getClient_id();

        final String emp_id = arrayList.get(position).getEmp_id();
        final String client_name = arrayList.get(position).getClient_name();
        final String client_type = arrayList.get(position).getClient_type();
        final String client_creator = arrayList.get(position).getClient_creator();
        final String client_email = arrayList.get(position).getClient_email();
        final String client_mobile = arrayList.get(position).getClient_mobile();
        final String client_city =  arrayList.get(position).getClient_city();
        final String client_speciality = arrayList.get(position).getClient_speciality();
        final String client_rating = arrayList.get(position).getClient_rating();
        final String client_added_date = arrayList.get(position).getClient_added_date();
        final String client_status = arrayList.get(position).getClient_status();
        final String col_name = arrayList.get(position).getCol_name();

        // Coordinates count as present only when the latitude is non-null, non-empty and not the
        // literal text "null"; the longitude is not checked.
        if(arrayList.get(position).getClient_lat()!=null&&!arrayList.get(position).getClient_lat().equals("")&&!arrayList.get(position).getClient_lat().equals("null"))
        {
            // Shown as "lat,long" and underlined so it reads as a link.
            lat_long.setText(arrayList.get(position).getClient_lat()+","+arrayList.get(position).getClient_long());
            lat_long.setPaintFlags(lat_long.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            lat_long.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This looks up the record again at tap time by the bound position, so it uses
                    // whatever record sits at that index in arrayList when tapped. The query pins
                    // the location with a label, and setClassName aims the intent at the Google
                    // Maps app.
                    String strUri = "http://maps.google.com/maps?q=loc:" + arrayList.get(position).getClient_lat() + "," +arrayList.get(position).getClient_long() + " (" + "Pharma" + ")";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    getContext().startActivity(intent);

                }
            });

        }else{
            // Without coordinates, the frequency text set above is replaced with "0 days".
            lat_long.setText("Client not visited yet");
            frequency.setText( "0 days");
        }

        client_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,InfoActivity.class);
                intent.putExtra("client_name",client_name);
                intent.putExtra("client_type",client_type);
                // Some extra keys differ from the local names: client_added_date goes out as
                // "client_added_on" and col_name as "client_created_by".
                intent.putExtra("client_added_on",client_added_date);
                intent.putExtra("client_email",client_email);
                intent.putExtra("client_mobile",client_mobile);
                intent.putExtra("client_city",client_city);
                intent.putExtra("client_speciality",client_speciality);
                intent.putExtra("client_rating",client_rating);
                intent.putExtra("client_status",client_status);
                intent.putExtra("client_created_by",col_name);
                getContext().startActivity(intent);
            }
        });


        // In fragment "3" a row can still open the info screen, but a tap only shows a message and
        // no long-press is attached.
        if(fragment_no.equals("3"))
        {
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"Sorry...\nYou Are Not Allow to Visit Other Client",Toast.LENGTH_SHORT).show();
                }
            });

        }else {

            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, ClientVisitActivity.class);
                    intent.putExtra("client_id", client_id);
                    intent.putExtra("emp_id", emp_id);
                    intent.putExtra("client_name", client_name);
                    intent.putExtra("client_type", client_type);
                    intent.putExtra("client_creator", client_creator);
                    intent.putExtra("client_email", client_email);
                    intent.putExtra("client_mobile", client_mobile);
                    intent.putExtra("client_city", client_city);

                    intent.putExtra("cl_type", cl_type);

                    getContext().startActivity(intent);

                }
            });



            // Long-press opens ClientModify_DialogBox for every cl_type except "3". For "1" the
            // last argument is the fixed text "NA"; otherwise it is the record's sponsor value.
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context.
            if(!cl_type.equals("3")){
                if (cl_type.equals("1")) {
                    customView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Like the map link, these read arrayList by position at press time
                            // rather than using the values captured above.
                            ClientModify_DialogBox cdd = new ClientModify_DialogBox((Activity) getContext(), arrayList.get(position).getClient_id(), arrayList.get(position).getClient_remark(), arrayList.get(position).getClient_rating(),"NA");
                            cdd.show();
                            return true;
                        }
                    });

                } else {
                    customView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ClientModify_DialogBox cdd = new ClientModify_DialogBox((Activity) getContext(), arrayList.get(position).getClient_id(), arrayList.get(position).getClient_remark(), arrayList.get(position).getClient_rating(), arrayList.get(position).getClient_sponsor());
                            cdd.show();
                            return true;
                        }
                    });

                }
            }
        }

        return customView;
    }







}
