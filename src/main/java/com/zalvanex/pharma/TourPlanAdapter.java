/*
 * Shows tour rows in a list and, depending on the list type and the user's role, opens a dialog
 * when a row is tapped. The static load method enqueues a Retrofit call with the spinner showing
 * and, when a body arrives, sets a new adapter of the same type on the list view. getView inflates
 * a row for each position, fills five labels from the bean at that position, and attaches a click
 * listener only when the type is "final" or the session user is not an MR. The tap branches on the
 * type string to one of four dialogs, each given fields of the tapped row.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for tour rows (TourPlanBean). The type tells what a row tap opens: "approval" the tour
 * approval (ApproveDialogBox "b"), "final" the edit of an approved day (NewFromTo_DialogBox),
 * "changes" a change of today's work place (ApproveDialogBox2), "edited" an edited day
 * (ApproveDialogBox3). Only "final" rows are open to an MR.
 */
public class TourPlanAdapter extends ArrayAdapter<TourPlanBean> {
    /**
     * context inflates rows, arrayList is the same list handed to super and is read by position in
     * getView, and type fixes the tap behaviour for every row.
     */
    Context context;
    ArrayList<TourPlanBean> arrayList;
    String type;

    public TourPlanAdapter(@NonNull Context context, int resource, @NonNull ArrayList<TourPlanBean> objects, String type) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
        this.type = type;
    }

    /**
     * Loads a list of tours into the list view through this adapter, with the spinner shown until
     * the answer; an empty answer says "Not Found".
     */
    static void load(Call<ArrayList<TourPlanBean>> call, final Activity activity, final ListView listView,
                     final AlertDialog alertDialog, final String type) {
        // The spinner opens before the call is queued, and both callbacks dismiss it, so it closes
        // on an answer or a failure.
        alertDialog.show();
        call.enqueue(new Callback<ArrayList<TourPlanBean>>() {
            @Override
            public void onResponse(Call<ArrayList<TourPlanBean>> call, Response<ArrayList<TourPlanBean>> response) {
                alertDialog.dismiss();
                // A null body leaves whatever adapter the list already had in place.
                if (response.body() == null) {
                    Toast.makeText(activity, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each answer replaces the list's adapter; the layout id only goes to super,
                    // because getView inflates tour_plan_adapter itself.
                    listView.setAdapter(new TourPlanAdapter(activity, android.R.layout.simple_list_item_1, response.body(), type));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TourPlanBean>> call, Throwable t) {
                // A failure only closes the spinner; the user gets no message and the list is
                // unchanged.
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated for every position, so no listener or text from an earlier row
        // carries over.
        final View v = LayoutInflater.from(context).inflate(R.layout.tour_plan_adapter, parent, false);

        TextView tv1 = v.findViewById(R.id.tv1);
        TextView tv2 = v.findViewById(R.id.tv2);
        TextView tv3 = v.findViewById(R.id.tv3);
        TextView tv4 = v.findViewById(R.id.tv4);
        TextView tv5 = v.findViewById(R.id.tv5);

        final TourPlanBean bean = arrayList.get(position);

        // The serial is 1-based, so position 0 shows "1".
        tv1.setText("" + (position + 1));
        tv2.setText(bean.getEmp_name());
        tv3.setText(bean.getTour_name());
        tv4.setText(bean.getArea_type());
        // Personal meetings have an area; the other types go from one place to another.
        if (bean.getArea_name().equals("")) {
            // Only an exactly empty area name takes this branch; a name made of spaces is shown as
            // the area.
            tv5.setText(bean.getTour_date_from() + " - " + bean.getTour_date_to());
        } else {
            tv5.setText(bean.getArea_name());
        }

        // Example: an MR viewing an "approval" list gives false || false, so no listener and the
        // row cannot be tapped; the same MR in a "final" list can tap.
        if (type.equals("final") || !MainActivity.session.getEmp_type().equals("MR")) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // type is set once in the constructor, so every row in a list branches the
                    // same way; a type other than these four leaves the tap doing nothing.
                    if (type.equals("approval")) {
                        // Only the tour id is passed, with an empty second argument and mode "b".
                        new ApproveDialogBox((Activity) getContext(), bean.getTour_id(), "", "b").show();
                    } else if (type.equals("final")) {
                        // Hands the row's place, date and area values and every hierarchy id and
                        // name, MR up to SM, to the edit dialog.
                        new NewFromTo_DialogBox((Activity) getContext(), bean.getTour_id(), bean.getTour_name(), bean.getArea_type(),
                                bean.getTour_date_from(), bean.getTour_date_to(), bean.getArea_name(),
                                bean.getMr_id(), bean.getMr_name(), bean.getAr_id(), bean.getAr_name(), bean.getRm_id(), bean.getRm_name(),
                                bean.getZm_id(), bean.getZm_name(), bean.getSm_id(), bean.getSm_name()).show();
                    } else if (type.equals("changes")) {
                        // This call and the "edited" one take the same eleven arguments in the
                        // same order, ids but no names; they differ only in the dialog class.
                        new ApproveDialogBox2((Activity) getContext(), bean.getTour_id(), bean.getTour_name(), bean.getTour_date_from(),
                                bean.getTour_date_to(), bean.getArea_type(), bean.getMr_id(), bean.getAr_id(), bean.getRm_id(),
                                bean.getZm_id(), bean.getSm_id()).show();
                    } else if (type.equals("edited")) {
                        new ApproveDialogBox3((Activity) getContext(), bean.getTour_id(), bean.getTour_name(), bean.getTour_date_from(),
                                bean.getTour_date_to(), bean.getArea_type(), bean.getMr_id(), bean.getAr_id(), bean.getRm_id(),
                                bean.getZm_id(), bean.getSm_id()).show();
                    }
                }
            });
        }

        return v;
    }
}
