/*
 * Lists ClientTeamData rows with contact, speciality, rating, area, creator and location details,
 * plus a sponsor icon and an edit button. The activity and cl_type strings passed to the
 * constructor decide how a row reacts: "location" makes a tap open the visit-approval screen;
 * otherwise a long press opens ClientModify_DialogBox. The edit button opens EditClientActivity
 * with the row's fields as extras. Filtering works as in the target list: originalList is a fixed
 * copy taken at construction, and the shown list (arrayList, which is the ArrayAdapter's own list)
 * is cleared and refilled with matches.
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
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Team_Adapter extends ArrayAdapter<ClientTeamData> {
    Context context;
    ArrayList<ClientTeamData> arrayList;
    private ArrayList<ClientTeamData> filterList;
    private ArrayList<ClientTeamData> originalList;
    String activity;



    private TeamFilter filter;

    /**
     * activity and cl_type must be non-null, because getView calls equals on both. The row list is
     * copied into originalList once, here.
     */
    public Team_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientTeamData> arrayLists ,String cl_type,String activity) {
        super(context, resource,arrayLists);
        this.context=context;
        arrayList=arrayLists;
        this.filterList = new ArrayList<>();
        filterList.addAll(arrayList);
        this.originalList = new ArrayList<>();
        originalList.addAll(arrayList);
        this.activity = activity;
        this.cl_type = cl_type;

    }


    @NonNull
    @Override
    public Filter getFilter() {
        if(filter==null){

            filter=new TeamFilter();
        }
        return filter;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }
    /**
     * Compared against "1" in getView to choose which sponsor value the long-press dialog
     * receives.
     */
    String cl_type;
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row view is inflated on each call instead of reusing convertView.
        View v= LayoutInflater.from(context).inflate(R.layout.team_list_adapter,parent,false);
        TextView doctor_name=v.findViewById(R.id.doctor_name);
        TextView doctor_mobile=v.findViewById(R.id.doctor_mobile);
        TextView doctor_speciality=v.findViewById(R.id.doctor_speciality);
        TextView extra=v.findViewById(R.id.extra);
        TextView doctor_city=v.findViewById(R.id.doctor_city);
        TextView doctor_rating=v.findViewById(R.id.doctor_grade);
        TextView frequency=v.findViewById(R.id.frequency);
        ImageView imageview_info=v.findViewById(R.id.imageview_info);
        ImageView sponsor=v.findViewById(R.id.image_sponsor);
        TextView doctor_visit=v.findViewById(R.id.doctor_visit);
        TextView areatype=v.findViewById(R.id.areatype);
        TextView area=v.findViewById(R.id.area_name);
        TextView desh=v.findViewById(R.id.desh);
        TextView added_by=v.findViewById(R.id.added_by);
        TextView lat_long=v.findViewById(R.id.lat_long);
        Button btn_edit_client = v.findViewById(R.id.btn_edit_client);

        // The sponsor icon shows only for "1". Every other value hides it, and a null value throws
        // here.
        if(arrayList.get(position).getClient_sponsor().equals("1")){
            sponsor.setVisibility(View.VISIBLE);
        }else if(arrayList.get(position).getClient_sponsor().equals("0")){
            sponsor.setVisibility(View.GONE);
        }else{
            sponsor.setVisibility(View.GONE);
        }

        // The visit column is just the 1-based row number without padding: position 0 shows "1",
        // and position 11 shows "12".
        String visit=""+(position+1);

        LinearLayout ll_fre = v.findViewById(R.id.linearfre);

        doctor_name.setText(arrayList.get(position).getClient_name());
        doctor_mobile.setText(arrayList.get(position).getClient_mobile());
        doctor_speciality.setText(arrayList.get(position).getClient_speciality());
        doctor_city.setText(arrayList.get(position).getClient_city());
        doctor_rating.setText(arrayList.get(position).getClient_rating());
        frequency.setText(arrayList.get(position).getFrequency());
        doctor_visit.setText(visit);
        areatype.setText(arrayList.get(position).getClient_areatype());
        area.setText(arrayList.get(position).getClient_area());
        added_by.setText(arrayList.get(position).getCol_name());

        // These values are captured now, while the row is bound, and the edit button's intent uses
        // them. The other listeners below read arrayList.get(position) again at click time.
        final String client_id=arrayList.get(position).getClient_id();
        arrayList.get(position).getEmp_id();
        final String client_name=arrayList.get(position).getClient_name();
        final String client_type=arrayList.get(position).getClient_type();
        arrayList.get(position).getClient_creator();
        final String client_email=arrayList.get(position).getClient_email();
        final String client_mobile=arrayList.get(position).getClient_mobile();
        final String client_city=arrayList.get(position).getClient_city();
        final String client_speciality=arrayList.get(position).getClient_speciality();
        final String client_remark=arrayList.get(position).getClient_remark();
        final String areatype_client=arrayList.get(position).getClient_areatype();
        final String client_status=arrayList.get(position).getClient_status();
        final String col_name=arrayList.get(position).getCol_name();
        final String client_sponsor=arrayList.get(position).getClient_sponsor();
        final String client_rating=arrayList.get(position).getClient_rating();

        // A location counts as missing when the latitude is null, empty or the literal text
        // "null". Only the latitude is checked; the longitude is printed as it is.
        if(arrayList.get(position).getClient_lat()==null || arrayList.get(position).getClient_lat().equals("") || arrayList.get(position).getClient_lat().equals("null")){
            lat_long.setText("Client not visited yet");
        }else{
            lat_long.setText(arrayList.get(position).getClient_lat()+","+arrayList.get(position).getClient_long());
            // Starts from doctor_visit's paint flags and adds underline, so the coordinates look
            // like a link.
            lat_long.setPaintFlags(doctor_visit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            lat_long.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The query uses the "loc:" form followed by a label. For example, latitude
                    // 12.5 and longitude 77.1 give q=loc:12.5,77.1 (Pharma).
                    String map="http://maps.google.com/maps?q=loc:"+arrayList.get(position).getClient_lat()+","+arrayList.get(position).getClient_long()+" (Pharma)";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                    // The intent is pinned to the Google Maps activity by class name. If that app
                    // is not installed, startActivity throws ActivityNotFoundException.
                    intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                    getContext().startActivity(intent);
                }
            });
        }

        // The branches exclude each other. "location" rows get a tap action and no long press; the
        // other rows get a long press and no tap.
        if(activity.equals("location")){
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    Intent intent=new Intent(getContext(),VisitApporvalActivity.class);
                    intent.putExtra("client_id",arrayList.get(position).client_id);
                    intent.putExtra("cl_type",cl_type);
                    intent.putExtra("client_name",arrayList.get(position).client_name);
                    getContext().startActivity(intent);
                }
            });
        } else if(cl_type.equals("1")){
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Casting getContext() to Activity requires the adapter to be built with an
                    // Activity context. With this cl_type, the dialog gets "NA" in place of the
                    // row's sponsor value.
                    ClientModify_DialogBox dialogBox=new ClientModify_DialogBox((Activity)getContext(), arrayList.get(position).getClient_id(), arrayList.get(position).getClient_remark(), arrayList.get(position).getClient_rating(), "NA");
                    dialogBox.show();
                    return true;
                }
            });
        } else{
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // For any cl_type other than "1", the dialog receives the row's actual sponsor
                    // value.
                    ClientModify_DialogBox dialogBox=new ClientModify_DialogBox((Activity)getContext(), arrayList.get(position).getClient_id(), arrayList.get(position).getClient_remark(), arrayList.get(position).getClient_rating(), arrayList.get(position).getClient_sponsor());
                    dialogBox.show();
                    return true;
                }
            });
        }

       btn_edit_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // col_name is sent under the key client_created_by. Both the creator column and
                // the filter use that same field.
                Intent intent=new Intent(context,EditClientActivity.class);
                intent.putExtra("client_id",client_id);
                intent.putExtra("client_name",client_name);
                intent.putExtra("client_type",client_type);
                intent.putExtra("areatype",areatype_client);
                intent.putExtra("client_email",client_email);
                intent.putExtra("client_mobile",client_mobile);
                intent.putExtra("client_city",client_city);
                intent.putExtra("client_speciality",client_speciality);
                intent.putExtra("client_remark",client_remark);
                intent.putExtra("client_sponsor",client_sponsor);
                intent.putExtra("client_rating",client_rating);
                intent.putExtra("client_status",client_status);
                intent.putExtra("client_created_by",col_name);

                getContext().startActivity(intent);
            }
        });

        return v;
    }


    private class TeamFilter extends Filter{


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing here, with a null guard, lets every field comparison below be
            // case-insensitive.
            constraint=constraint==null ? null : constraint.toString().toLowerCase();
            FilterResults filterResults=new FilterResults();
            if(constraint!=null && constraint.toString().length()>0){
                ArrayList<ClientTeamData> filterList= new ArrayList<>();
                for (int x=0;x<originalList.size();x++){
                    ClientTeamData clientData=originalList.get(x);
                    // A row matches when the query appears in any of these nine fields. If a field
                    // is null, calling toString on it throws.
                    if(clientData.emp_id.toString().toLowerCase().contains(constraint)||
                            clientData.client_name.toString().toLowerCase().contains(constraint) ||
                            clientData.client_mobile.toString().toLowerCase().contains(constraint)||
                            clientData.client_city.toString().toLowerCase().contains(constraint)||
                            clientData.client_speciality.toString().toLowerCase().contains(constraint)||
                            clientData.client_rating.toString().toLowerCase().contains(constraint)||
                            clientData.client_areatype.toString().toLowerCase().contains(constraint)||
                            clientData.client_area.toString().toLowerCase().contains(constraint)||
                            clientData.col_name.toString().toLowerCase().contains(constraint)){
                        filterList.add(clientData);
                    }
                }

                filterResults.count=filterList.size();
                filterResults.values=filterList;
            }else{
                // A null or empty query hands back originalList itself, which restores every row.
                synchronized (this){
                    filterResults.values=originalList;
                    filterResults.count=originalList.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list ArrayAdapter holds is cleared and refilled from the results, so getView
            // then reads the filtered rows through arrayList.
            filterList=(ArrayList<ClientTeamData>) results.values;
            notifyDataSetChanged();
            clear();
            for (int x=0,y=filterList.size();x<y;x++){
                add(filterList.get(x));
            }
            notifyDataSetInvalidated();
        }
    }
}
