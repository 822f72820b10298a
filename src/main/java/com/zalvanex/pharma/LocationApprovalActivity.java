package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LocationApprovalActivity extends AppCompatActivity {

    static String zm_id, rm_id, am_id, mr_id;
    static TextView tv_select_zm, tv_select_rm, tv_select_am, tv_select_mr;
    static LinearLayout linear_rm, linear_am, linear_mr;
}
