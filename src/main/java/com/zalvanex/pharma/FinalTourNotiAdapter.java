/*
 * Shows tour change requests as list rows and opens an approve/decline dialog when a row is
 * tapped. For each row, getView inflates a fresh layout and hides either the from/to section or
 * the area section depending on the area type. It then fills in the tour fields and a comma-joined
 * list of the other hierarchy members' names, leaving out the role of the logged-in session
 * (MainActivity.session). Sessions of any type other than "MR" get a click listener that passes
 * the row's ids to FinaltourApproveDialogBox.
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

public class FinalTourNotiAdapter extends ArrayAdapter<FinalTourData> {

    ArrayList<FinalTourData> arrayList;
    /**
     * Both lists are new ArrayLists filled with the same element objects as arrayList, so later
     * adds or removes on arrayList do not change their size or order.
     */
    private ArrayList<FinalTourData> originalList;
    private ArrayList<FinalTourData> filterList;
    Context context;

    /**
     * These five fields are overwritten on every getView call, so each holds only the most
     * recently rendered row's formatted name.
     */
    String mr_name_f;
    String ar_name_f;
    String rm_name_f;
    String zm_name_f;
    String sm_name_f;

    /**
     * The same list object goes to ArrayAdapter and to the arrayList field, so the count from
     * super and the indexes getView reads stay in step.
     */
    public FinalTourNotiAdapter(@NonNull Context context, int resource, @NonNull ArrayList<FinalTourData> arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;

        this.filterList = new ArrayList<FinalTourData>();
        this.filterList.addAll(this.arrayList);
        this.originalList = new ArrayList<FinalTourData>();
        this.originalList.addAll(this.arrayList);
    }

    /**
     * Delegates to ArrayAdapter, which counts the list handed to the constructor.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so every row starts with
        // all sections visible before the GONE calls below run.
        convertView = LayoutInflater.from(context).inflate(R.layout.final_tour_noti_adapter, parent, false);

        TextView tv1 = convertView.findViewById(R.id.tv1);
        TextView tv2 = convertView.findViewById(R.id.tv2);
        TextView tv3 = convertView.findViewById(R.id.tv3);
        TextView tv6 = convertView.findViewById(R.id.tv6);
        TextView tv7 = convertView.findViewById(R.id.tv7);
        TextView tv9 = convertView.findViewById(R.id.tv9);
        TextView tv10 = convertView.findViewById(R.id.tv10);
        TextView tv11 = convertView.findViewById(R.id.tv11);
        final LinearLayout llv = convertView.findViewById(R.id.linear_approval);
        LinearLayout linear_work = convertView.findViewById(R.id.linear_work);

        LinearLayout linear_from = convertView.findViewById(R.id.linear_from);
        LinearLayout linear_to = convertView.findViewById(R.id.linear_to);

        LinearLayout linear_area = convertView.findViewById(R.id.linear_area);

        // "Personal Meeting" hides the from/to sections, while "Head Quarter", "Ex-Station" and
        // "Out-Station" hide the area section; any other value leaves all three visible.
        if (arrayList.get(position).getArea_type().equals("Head Quarter") || arrayList.get(position).getArea_type().equals("Ex-Station") || arrayList.get(position).getArea_type().equals("Out-Station") || arrayList.get(position).getArea_type().equals("Personal Meeting")) {

            if (arrayList.get(position).getArea_type().equals("Personal Meeting")) {
                linear_from.setVisibility(View.GONE);
                linear_to.setVisibility(View.GONE);
            } else {
                linear_area.setVisibility(View.GONE);
            }

        }

        tv1.setText(arrayList.get(position).getTour_place().substring(0, 2) + "");
        tv2.setText("Tour Date: " + arrayList.get(position).getTour_place());
        tv3.setText(arrayList.get(position).getTour_date_to());
        tv6.setText(arrayList.get(position).getEmp_name());
        tv7.setText(arrayList.get(position).getTour_date_from());

        // Each role's name becomes "name, " or empty. MR counts as empty when its id is "0" or
        // "null", and the other four when their id is "" or "null". Example: an AR session, mr_id
        // "5" named A, rm_id "7" named B, zm_id "" and sm_id "null" gives "A, B, " in tv9,
        // trailing separator included.
        if (arrayList.get(position).getMr_id().equals("0") || arrayList.get(position).getMr_id().equals("null") || arrayList.get(position).getMr_id().equals(null)) {
            mr_name_f = "";
        } else {
            mr_name_f = arrayList.get(position).getMr_name() + ", ";
        }
        if (arrayList.get(position).getAr_id().equals("") || arrayList.get(position).getAr_id().equals("null") || arrayList.get(position).getAr_id().equals(null)) {
            ar_name_f = "";
        } else {
            ar_name_f = arrayList.get(position).getAr_name() + ", ";
        }
        if (arrayList.get(position).getRm_id().equals("") || arrayList.get(position).getRm_id().equals(null) || arrayList.get(position).getRm_id().equals("null")) {
            rm_name_f = "";
        } else {
            rm_name_f = arrayList.get(position).getRm_name() + ", ";
        }
        if (arrayList.get(position).getZm_id().equals("") || arrayList.get(position).getZm_id().equals("null") || arrayList.get(position).getZm_id().equals(null)) {
            zm_name_f = "";
        } else {
            zm_name_f = arrayList.get(position).getZm_name() + ", ";
        }
        if (arrayList.get(position).getSm_id().equals("") || arrayList.get(position).getSm_id().equals(null) || arrayList.get(position).getSm_id().equals("null")) {
            sm_name_f = "";
        } else {
            sm_name_f = arrayList.get(position).getSm_name() + ", ";
        }

        // The session's own role is left out of the joined names. If the session type matches none
        // of the five, tv9 keeps its layout text.
        if (MainActivity.session.getEmp_type().equals("MR")) {
            tv9.setText(ar_name_f + rm_name_f + zm_name_f + sm_name_f);
        } else if (MainActivity.session.getEmp_type().equals("AR")) {
            tv9.setText(mr_name_f + rm_name_f + zm_name_f + sm_name_f);
        } else if (MainActivity.session.getEmp_type().equals("RM")) {
            tv9.setText(mr_name_f + ar_name_f + zm_name_f + sm_name_f);
        } else if (MainActivity.session.getEmp_type().equals("ZM")) {
            tv9.setText(mr_name_f + ar_name_f + rm_name_f + sm_name_f);
        } else if (MainActivity.session.getEmp_type().equals("SM")) {
            tv9.setText(mr_name_f + ar_name_f + rm_name_f + zm_name_f);
        }

        tv10.setText(arrayList.get(position).getArea_name());
        tv11.setText(arrayList.get(position).getArea_type());

        // MR sessions get no click handler, so they can view rows but cannot open the approval
        // dialog.
        if (!MainActivity.session.getEmp_type().equals("MR")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context is cast to Activity, so the adapter must be built with
                    // an Activity context or the tap throws ClassCastException.
                    FinaltourApproveDialogBox finaltourApproveDialogBox = new FinaltourApproveDialogBox((Activity) FinalTourNotiAdapter.this.getContext(), arrayList.get(position).getTour_change_id(), arrayList.get(position).getTour_id(), arrayList.get(position).getTour_place(), arrayList.get(position).getEmp_id(), arrayList.get(position).getEmp_type(), arrayList.get(position).getMr_id(), arrayList.get(position).getAr_id(), arrayList.get(position).getRm_id(), arrayList.get(position).getZm_id(), arrayList.get(position).getSm_id());
                    finaltourApproveDialogBox.show();
                }
            });
        }

        return convertView;
    }
}
