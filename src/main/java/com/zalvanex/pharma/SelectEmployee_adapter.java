/*
 * Shows a searchable list of employees and, when a row is tapped, hands the chosen employee back
 * to the screen that opened the list. The constructor gives the list to the ArrayAdapter
 * superclass as its displayed data and copies it into originalList, which the nested filter
 * searches. publishResults clears the displayed data and refills it with the matches, and getView
 * reads each row by position from arrayList. A tap is routed by the activityno string. Most
 * branches write the employee's user id, and sometimes the name, into static fields and views of
 * another screen class, then finish the hosting activity, so context must be an Activity.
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

public class SelectEmployee_adapter extends ArrayAdapter<SelectEmployeeData> {

    /**
     * The list passed to the constructor and also handed to the superclass. getView indexes it by
     * position, so it matches the rows on screen only while it is the same list that clear() and
     * add() change in publishResults.
     */
    ArrayList<SelectEmployeeData> arrayList;
    Context context;
    /**
     * activityno selects the click branch in getView, and etype selects the reporting level label.
     * month is used only as an argument to the target distribution dialog.
     */
    String activityno, etype, month;
    /**
     * Set in each getView call from etype. An etype other than MR, AR, RM, ZM or SM leaves
     * whatever an earlier call stored, which is null until one of them matches.
     */
    String next;
    /**
     * Starts as a copy of the constructor's list and is replaced by the result list on every
     * publishResults.
     */
    private ArrayList<SelectEmployeeData> filterList;
    /**
     * Full, unfiltered copy taken once in the constructor. Every search runs against it, so the
     * clear() and add() calls made while filtering never shrink what a later search can find.
     */
    private ArrayList<SelectEmployeeData> originalList;
    private SelectEmployeeFilter filter;

    public SelectEmployee_adapter(@NonNull Context context, int resource, @NonNull ArrayList<SelectEmployeeData> objects, String activityno, String etype, String month) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
        this.activityno = activityno;
        this.etype = etype;
        this.month = month;
        // Both copies are taken before any filter has run, so each starts out holding every
        // employee given to the constructor.
        this.filterList = new ArrayList<SelectEmployeeData>();
        this.filterList.addAll(arrayList);
        this.originalList = new ArrayList<>();
        this.originalList.addAll(arrayList);
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and then reused, so every caller of getFilter shares one
        // filter instance.
        if (filter == null) {
            filter = new SelectEmployeeFilter();
        }
        return filter;
    }

    /**
     * Delegates to ArrayAdapter, so the count is the number of rows left after the last
     * publishResults, not the size of originalList.
     */
    @Override
    public int getCount() {
        return super.getCount();

    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is never reused. Each row's views
        // and click listener are therefore built fresh for this position.
        convertView = inflater.inflate(R.layout.select_client_list_adapter, parent, false);

        // Label of the reporting level above the current employee type
        if (etype.equals("MR")) {
            next = "AR";
        } else if (etype.equals("AR")) {
            next = "RM";
        } else if (etype.equals("RM")) {
            next = "ZM";
        } else if (etype.equals("ZM")) {
            next = "SM";
        } else if (etype.equals("SM")) {
            next = "Admin";
        }

        TextView tv1 = convertView.findViewById(R.id.tv1);
        TextView tv2 = convertView.findViewById(R.id.tv2);
        TextView tv3 = convertView.findViewById(R.id.tv3);
        TextView tv4 = convertView.findViewById(R.id.tv4);
        TextView under_type = convertView.findViewById(R.id.under_typ);
        TextView under_name = convertView.findViewById(R.id.under_name);

        // Shows the first character of the name as an initial, e.g. "Ravi" gives "R". The name
        // must be non-empty, or charAt(0) throws.
        tv1.setText("" + arrayList.get(position).getCol_name().charAt(0));
        tv2.setText(arrayList.get(position).getCol_name());
        tv3.setText(arrayList.get(position).getCol_user_id());
        tv4.setText(arrayList.get(position).getCol_address());
        // Every row shows the same level label, because next depends only on etype. For example,
        // with etype "RM" each row reads "ZM". etype must be non-null, since equals is called on
        // it above.
        under_type.setText(next);
        under_name.setText(arrayList.get(position).getUnder());

        // The listener captures position, so a tap acts on whatever employee sits at that index in
        // arrayList when the click happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches are tried in order with equals, so activityno must be non-null. A value
                // that matches no branch makes the tap do nothing and leaves the activity open.
                if (activityno.equals("2")) {
                    // Most branches follow this pattern: store the user id in the opener's static
                    // field, show "name(id)" on its label (e.g. "Ravi(E12)"), then finish this
                    // activity so the opener is visible again.
                    FragmentOtherClients.employee_id = arrayList.get(position).getCol_user_id();
                    FragmentOtherClients.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("sponser")) {
                    FragmentSponser.employee_id = arrayList.get(position).getCol_user_id();
                    FragmentSponser.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("1")) {
                    AssignedActivity.assigned_employee_id = arrayList.get(position).getCol_user_id();
                    AssignedActivity.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("3")) {
                    VisitReportActivity.employee_id = arrayList.get(position).getCol_user_id();
                    VisitReportActivity.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("4")) {
                    SecondaryActivity.employee_id = arrayList.get(position).getCol_user_id();
                    SecondaryActivity.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("5")) {
                    PobReportActivity.employee_id = arrayList.get(position).getCol_user_id();
                    PobReportActivity.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("6")) {
                    SecondaryReportActivity.employee_id = arrayList.get(position).getCol_user_id();
                    // This branch stores the id but puts the fixed text "Select Employee" on the
                    // label instead of the chosen name.
                    SecondaryReportActivity.tv_select_employee.setText("Select Employee");
                    ((Activity) context).finish();

                } else if (activityno.equals("7")) {
                    TourApproval_DialogBox.employee_id = arrayList.get(position).getCol_user_id();
                    TourApproval_DialogBox.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();

                } else if (activityno.equals("8")) {
                    // Unlike the other branches, this one opens a dialog over the current activity
                    // and does not finish it. The user id is passed in two argument positions,
                    // together with etype and month.
                    TargetDistribution_DialogBox dialogBox = new TargetDistribution_DialogBox((Activity) getContext(), arrayList.get(position).getCol_user_id(), etype, month, arrayList.get(position).getCol_user_id());
                    dialogBox.show();

                } else if (activityno.equals("9A_mr") || activityno.equals("9B_mr")) {
                    // Stores both the id and the name for the level. The label shows only the
                    // name, without the id.
                    FromTo_DialogBox.mr_id = arrayList.get(position).getCol_user_id();
                    FromTo_DialogBox.mr_name = arrayList.get(position).getCol_name();
                    FromTo_DialogBox.tv_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("9A_ar") || activityno.equals("9B_ar")) {
                    FromTo_DialogBox.ar_id = arrayList.get(position).getCol_user_id();
                    FromTo_DialogBox.ar_name = arrayList.get(position).getCol_name();
                    FromTo_DialogBox.tv_ar.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("9A_rm") || activityno.equals("9B_rm")) {
                    FromTo_DialogBox.rm_id = arrayList.get(position).getCol_user_id();
                    FromTo_DialogBox.rm_name = arrayList.get(position).getCol_name();
                    FromTo_DialogBox.tv_rm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("9A_zm") || activityno.equals("9B_zm")) {
                    FromTo_DialogBox.zm_id = arrayList.get(position).getCol_user_id();
                    FromTo_DialogBox.zm_name = arrayList.get(position).getCol_name();
                    FromTo_DialogBox.tv_zm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("10_mr")) {
                    // The 10_ prefix fills NewFromTo_DialogBox and the 11_ prefix fills
                    // NewFromTo_DialogBox1. Each has its own mr, ar, rm, zm and sm slots, set the
                    // same way.
                    NewFromTo_DialogBox.mr_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox.mr_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox.tv_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("10_ar")) {
                    NewFromTo_DialogBox.ar_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox.ar_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox.tv_ar.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("10_rm")) {
                    NewFromTo_DialogBox.rm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox.rm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox.tv_rm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("10_zm")) {
                    NewFromTo_DialogBox.zm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox.zm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox.tv_zm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("10_sm")) {
                    NewFromTo_DialogBox.sm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox.sm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox.tv_sm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();
                } else if (activityno.equals("11_mr")) {
                    // Same per-level pattern as the 10_ branches, but every write goes to
                    // NewFromTo_DialogBox1.
                    NewFromTo_DialogBox1.mr_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox1.mr_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox1.tv_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("11_ar")) {
                    NewFromTo_DialogBox1.ar_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox1.ar_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox1.tv_ar.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("11_rm")) {

                    NewFromTo_DialogBox1.rm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox1.rm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox1.tv_rm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("11_zm")) {
                    NewFromTo_DialogBox1.zm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox1.zm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox1.tv_zm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("11_sm")) {
                    NewFromTo_DialogBox1.sm_id = arrayList.get(position).getCol_user_id();
                    NewFromTo_DialogBox1.sm_name = arrayList.get(position).getCol_name();
                    NewFromTo_DialogBox1.tv_sm.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("11")) {
                    // Exact match on "11", so it does not collide with the "11_" level keys
                    // checked above.
                    NonlistedVisitActivity.employee_id = arrayList.get(position).getCol_user_id();
                    NonlistedVisitActivity.tv_select_employee.setText(arrayList.get(position).getCol_name() + "(" + arrayList.get(position).getCol_user_id() + ")");
                    ((Activity) context).finish();
                } else if (activityno.equals("12")) {
                    VisitActivity.employee_id = arrayList.get(position).getCol_user_id();
                    // Only the name is shown here, without the id in brackets.
                    VisitActivity.tv_select_employee.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();
                } else if (activityno.equals("team_zm")) {
                    // Choosing a ZM reveals the RM step with its label reset and hides the AM and
                    // MR steps, so choices made under an earlier ZM are no longer on screen. The
                    // stored rm_id, am_id and mr_id are not reset here.
                    FragmentTeam.zm_id = arrayList.get(position).getCol_user_id();
                    FragmentTeam.tv_select_zm.setText(arrayList.get(position).getCol_name());
                    FragmentTeam.linear_rm.setVisibility(View.VISIBLE);
                    FragmentTeam.tv_select_rm.setText("Select employee");
                    FragmentTeam.linear_am.setVisibility(View.GONE);
                    FragmentTeam.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_rm")) {
                    // Choosing an RM reveals the AM step with a reset label and hides MR. The ZM
                    // choice and its row stay as they are.
                    FragmentTeam.rm_id = arrayList.get(position).getCol_user_id();
                    FragmentTeam.tv_select_rm.setText(arrayList.get(position).getCol_name());
                    FragmentTeam.linear_am.setVisibility(View.VISIBLE);
                    FragmentTeam.tv_select_am.setText("Select employee");
                    FragmentTeam.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_am")) {
                    // Choosing an AM reveals the MR step and resets its label to the prompt text.
                    FragmentTeam.am_id = arrayList.get(position).getCol_user_id();
                    FragmentTeam.tv_select_am.setText(arrayList.get(position).getCol_name());
                    FragmentTeam.linear_mr.setVisibility(View.VISIBLE);
                    FragmentTeam.tv_select_mr.setText("Select employee");
                    ((Activity) context).finish();
                } else if (activityno.equals("team_mr")) {
                    // MR is the last level, so only its id and label change and no other step is
                    // shown or hidden.
                    FragmentTeam.mr_id = arrayList.get(position).getCol_user_id();
                    FragmentTeam.tv_select_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("team_zm_2")) {
                    // Same ZM, RM, AM, MR cascade as the team_ branches, aimed at the static
                    // fields and views of FragmentSponser2.
                    FragmentSponser2.zm_id = arrayList.get(position).getCol_user_id();
                    FragmentSponser2.tv_select_zm.setText(arrayList.get(position).getCol_name());
                    FragmentSponser2.linear_rm.setVisibility(View.VISIBLE);
                    FragmentSponser2.tv_select_rm.setText("Select employee");
                    FragmentSponser2.linear_am.setVisibility(View.GONE);
                    FragmentSponser2.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_rm_2")) {
                    FragmentSponser2.rm_id = arrayList.get(position).getCol_user_id();
                    FragmentSponser2.tv_select_rm.setText(arrayList.get(position).getCol_name());
                    FragmentSponser2.linear_am.setVisibility(View.VISIBLE);
                    FragmentSponser2.tv_select_am.setText("Select employee");
                    FragmentSponser2.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_am_2")) {
                    FragmentSponser2.am_id = arrayList.get(position).getCol_user_id();
                    FragmentSponser2.tv_select_am.setText(arrayList.get(position).getCol_name());
                    FragmentSponser2.linear_mr.setVisibility(View.VISIBLE);
                    FragmentSponser2.tv_select_mr.setText("Select employee");
                    ((Activity) context).finish();
                } else if (activityno.equals("team_mr_2")) {
                    FragmentSponser2.mr_id = arrayList.get(position).getCol_user_id();
                    FragmentSponser2.tv_select_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                } else if (activityno.equals("team_zm_3")) {
                    // Same cascade again, aimed at LocationApprovalActivity's fields and views.
                    LocationApprovalActivity.zm_id = arrayList.get(position).getCol_user_id();
                    LocationApprovalActivity.tv_select_zm.setText(arrayList.get(position).getCol_name());
                    LocationApprovalActivity.linear_rm.setVisibility(View.VISIBLE);
                    LocationApprovalActivity.tv_select_rm.setText("Select employee");
                    LocationApprovalActivity.linear_am.setVisibility(View.GONE);
                    LocationApprovalActivity.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_rm_3")) {
                    LocationApprovalActivity.rm_id = arrayList.get(position).getCol_user_id();
                    LocationApprovalActivity.tv_select_rm.setText(arrayList.get(position).getCol_name());
                    LocationApprovalActivity.linear_am.setVisibility(View.VISIBLE);
                    LocationApprovalActivity.tv_select_am.setText("Select employee");
                    LocationApprovalActivity.linear_mr.setVisibility(View.GONE);
                    ((Activity) context).finish();
                } else if (activityno.equals("team_am_3")) {
                    LocationApprovalActivity.am_id = arrayList.get(position).getCol_user_id();
                    LocationApprovalActivity.tv_select_am.setText(arrayList.get(position).getCol_name());
                    LocationApprovalActivity.linear_mr.setVisibility(View.VISIBLE);
                    LocationApprovalActivity.tv_select_mr.setText("Select employee");
                    ((Activity) context).finish();
                } else if (activityno.equals("team_mr_3")) {
                    LocationApprovalActivity.mr_id = arrayList.get(position).getCol_user_id();
                    LocationApprovalActivity.tv_select_mr.setText(arrayList.get(position).getCol_name());
                    ((Activity) context).finish();

                }


            }
        });
        return convertView;
    }

    /**
     * Searches originalList in performFiltering, which the Android Filter runs on a worker thread.
     * The matches are then swapped into the adapter in publishResults, which runs on the UI
     * thread.
     */
    private class SelectEmployeeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercased once, and each field is lowercased too, so comparison ignores case. For
            // example, "RA" becomes "ra" and matches name "Ravi" or address "Rampur".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty search text takes the else branch and returns every employee.
            if (constraint != null && constraint.toString().length() > 0) {
                // The matching rows; the loop reads the full data from the outer originalList.
                ArrayList<SelectEmployeeData> matches = new ArrayList<SelectEmployeeData>();
                SelectEmployeeData se;
                for (int i = 0, listSize = SelectEmployee_adapter.this.originalList.size(); i < listSize; i++) {
                    se = SelectEmployee_adapter.this.originalList.get(i);
                    // A row matches when the text appears anywhere in its name, user id, address
                    // or under value. It is added once even if several fields match, and
                    // originalList order is kept. All four fields must be non-null for toString to
                    // succeed.
                    if (se.col_name.toString().toLowerCase().contains(constraint) ||
                            se.col_user_id.toString().toLowerCase().contains(constraint) ||
                            se.col_address.toString().toLowerCase().contains(constraint) ||
                            se.under.toString().toLowerCase().contains(constraint)) {
                        matches.add(se);
                    }
                }

                result.count = matches.size();
                result.values = matches;
            } else {
                // Returns originalList itself, not a copy, as the full result. The lock is on this
                // filter object only.
                synchronized (this) {
                    result.values = SelectEmployee_adapter.this.originalList;
                    result.count = SelectEmployee_adapter.this.originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering put an ArrayList of SelectEmployeeData in
            // results.values, which is what makes this cast hold.
            filterList = (ArrayList<SelectEmployeeData>) results.values;
            notifyDataSetChanged();
            // clear() followed by one add() per match rebuilds the superclass's data in result
            // order. With an empty search, this re-adds every employee from originalList.
            clear();
            int listLength = filterList.size();
            for (int i = 0; i < listLength; i++) {
                add(filterList.get(i));
            }
            // Tells attached views that the data they showed before the rebuild is no longer
            // valid.
            notifyDataSetInvalidated();
        }


    }
}
