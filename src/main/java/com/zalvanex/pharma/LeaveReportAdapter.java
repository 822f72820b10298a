package com.zalvanex.pharma;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class LeaveReportAdapter extends ArrayAdapter<LeaveReportData> {

    public LeaveReportAdapter(Context context, int resource, ArrayList<LeaveReportData> arrayList) {
        super(context, resource, arrayList);
    }
}
