/*
 * Builds one list row per notification record: each getView call inflates a fresh row layout and
 * fills its text views from the record at that position in the list given to the constructor. The
 * client type code picks the type label and whether the speciality row shows, and an area type of
 * "Head Quarter" hides the area block. When the shared session's employee type is not "MR", rows
 * with status "0" open an approval dialog on tap for that record's approval and client ids.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class notrification_adapter extends ArrayAdapter<NotrificationData> {

    String emp_type;

    @Override
    public int getCount() {
        return super.getCount();
    }
    Context context;
    ArrayList<NotrificationData> arrayList;

    private int position;

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        this.position=position;
        this.convertView=convertView;
        this.parent=parent;
        TextView tv1, tv2,tv3,txttv3,txtclienttype,tv4,tv5,tv6,tv7,txtareanoti,txtremark,area;

        View view = LayoutInflater.from(context).inflate(R.layout.notrificationlayout_adapter,parent,false);


        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        tv4 = view.findViewById(R.id.tv4);
        tv5=view.findViewById(R.id.tv5);
        tv6=view.findViewById(R.id.tv6);
        tv7=view.findViewById(R.id.tv7);
        txtclienttype=view.findViewById(R.id.txtclienttype);
        txtareanoti=view.findViewById(R.id.txtareanoti);
        txttv3=view.findViewById(R.id.txttv3);
        txtremark=view.findViewById(R.id.txtremark);

        area=view.findViewById(R.id.area);

        LinearLayout lin=view.findViewById(R.id.linear_area);

        // Only an exact, case-sensitive match of "Head Quarter" hides the area block; every other
        // value shows it.
        if(arrayList.get(position).getClient_areatype().equals("Head Quarter"))
        {
            lin.setVisibility(View.GONE);
        }

        else
        {
            lin.setVisibility(View.VISIBLE);

        }


        final String client_name=arrayList.get(position).getClient_name();
        // An empty client name gives a space, since charAt(0) needs at least one character.
        final char first_letter=client_name.isEmpty() ? ' ' : client_name.charAt(0);



        String col_status=arrayList.get(position).getCol_status();
        if(col_status.equals("0"))
        {

        }

        else if(col_status.equals("1"))
        {

        }


        // Rows are numbered from one, so position 0 shows "1".
        tv1.setText(""+(position+1));
        tv2.setText(arrayList.get(position).getCol_approval_title());
        tv4.setText(""+arrayList.get(position).getCol_date()+" ");
        tv5.setText("Rating:"+""+arrayList.get(position).getClient_rating());
        tv6.setText(arrayList.get(position).getCol_name());
        tv7.setText(arrayList.get(position).getClient_name());

        txtareanoti.setText(arrayList.get(position).getClient_areatype());
        txtremark.setText(arrayList.get(position).getClient_remark());
        area.setText(arrayList.get(position).getClient_area());

        // This check runs after the remark is set, so an empty remark is replaced by "No Remarks".
        if(arrayList.get(position).getClient_remark().equals(""))
        {
            txtremark.setText("No Remarks");
        }

        String speciality;




        // Type "1" is Chemist and "3" is Stockist, and both hide the speciality row; type "2" is
        // Doctor and shows the speciality in tv3; any other code leaves the label and tv3 as the
        // layout has them.
        if(arrayList.get(position).getClient_type().equals("1"))
        {
            txtclienttype.setText("Chemist");
            tv3.setVisibility(View.GONE);
            txttv3.setVisibility(View.GONE);


        }
        else if(arrayList.get(position).getClient_type().equals("2"))
        {
            speciality=arrayList.get(position).getClient_speciality();
            tv3.setText(speciality);
            txtclienttype.setText("Doctor");


        }
        else if(arrayList.get(position).getClient_type().equals("3"))
        {
            txtclienttype.setText("Stockist");
            tv3.setVisibility(View.GONE);
            txttv3.setVisibility(View.GONE);


        }

        // The employee type is read again on every call from the session held by MainActivity.
        emp_type= MainActivity.session.getEmp_type();
        if(!emp_type.equals("MR"))
        {
            // Only rows with status "0" get a click listener, and each row is freshly inflated, so
            // no other row is clickable.
            if(col_status.equals("0")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The adapter's context is cast to Activity, so the adapter must be built
                        // with an Activity context or a tap throws ClassCastException.
                        new ApproveDialogBox((Activity) getContext(),arrayList.get(position).getCol_approval_id(),arrayList.get(position).getCol_client_id(),"a").show();

                    }
                });
            }
        }


        return view;
    }

    @Nullable
    private View convertView;
    private ViewGroup parent;

 /**
  * The same list is kept and also handed to the superclass, so getView reads records from the list
  * the adapter counts.
  */
 public notrification_adapter(@NonNull Context context, int resource, @NonNull ArrayList<NotrificationData> objects)
    {
        super(context, resource, objects);
        this.context=context;
        this.arrayList=objects;

    }
}
