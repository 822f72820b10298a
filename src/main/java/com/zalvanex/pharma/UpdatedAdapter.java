/*
 * Shows pending client changes as numbered rows and, for users whose session role is not MR, opens
 * an approval dialog on tap. Each getView call inflates a new row and fills the serial, client,
 * employee, detail and date from the item at that position; the listener looks the item up again
 * by that position when tapped.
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
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for client changes waiting for approval (UpdatedBean); a row tap by a manager opens
 * ApproveDialogBox in mode "c" with the change id and the client id.
 */
public class UpdatedAdapter extends ArrayAdapter<UpdatedBean> {
    /**
     * arrayList is the list given to super, read by position both when filling a row and when it
     * is tapped.
     */
    Context context;
    ArrayList<UpdatedBean> arrayList;

    public UpdatedAdapter(@NonNull Context context, int resource, @NonNull ArrayList<UpdatedBean> objects) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final View v = LayoutInflater.from(context).inflate(R.layout.updated_adapter, parent, false);

        TextView tv1 = v.findViewById(R.id.tv1);
        TextView tv2 = v.findViewById(R.id.tv2);
        TextView tv3 = v.findViewById(R.id.tv3);
        TextView tv4 = v.findViewById(R.id.tv4);
        TextView tv5 = v.findViewById(R.id.tv5);

        // The serial is 1-based: position 0 shows "1".
        tv1.setText("" + (position + 1));
        tv2.setText(arrayList.get(position).getClient_name());
        tv3.setText(arrayList.get(position).getEmp_name());
        tv4.setText(arrayList.get(position).getChange_detail());
        tv5.setText(arrayList.get(position).getChange_date());

        // For an MR the rows are display-only.
        if (!MainActivity.session.getEmp_type().equals("MR")) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from arrayList at tap time through the captured position,
                    // so the list must still hold that index when the row is tapped.
                    new ApproveDialogBox((Activity) getContext(), arrayList.get(position).getChange_id(), arrayList.get(position).getClient_id(), "c").show();
                }
            });
        }

        return v;
    }
}
