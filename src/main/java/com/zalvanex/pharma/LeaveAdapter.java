/*
 * Turns a list of LeaveData into ListView rows that show each leave's type, date and remark.
 * getView inflates a leave_adapter row and fills its three TextViews from arrayList at the given
 * position.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class LeaveAdapter extends ArrayAdapter<LeaveData> {
    Context context;
    /**
     * The same list handed to ArrayAdapter's constructor. getView reads rows from it directly.
     */
    ArrayList<LeaveData> arrayList;
    AlertDialog alertDialog;
    @Nullable
    private View convertView;
    private int position;
    private ViewGroup parent;

    public LeaveAdapter(@NonNull Context context, int resource, @NonNull ArrayList<LeaveData> arrayList) {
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
        this.position = position;
        this.convertView = convertView;
        this.parent = parent;

        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call, whatever convertView held. With attachToRoot false,
        // the ListView adds the row itself.
        convertView = layoutInflater.inflate(R.layout.leave_adapter, parent,false);

        TextView tv_leave_type = convertView.findViewById(R.id.tv_leave_type);
        TextView tv_leave_date = convertView.findViewById(R.id.tv_leave_date);
        TextView tv_leave_remark = convertView.findViewById(R.id.tv_leave_remark);


        alertDialog = new SpotsDialog.Builder().setContext(context).build();

        // The three getters' strings are shown as they are, with no formatting here.
        tv_leave_type.setText(arrayList.get(position).getLeave_type());
        tv_leave_date.setText(arrayList.get(position).getLeave_date());
        tv_leave_remark.setText(arrayList.get(position).getLeave_remark());

        return convertView;
    }
}
