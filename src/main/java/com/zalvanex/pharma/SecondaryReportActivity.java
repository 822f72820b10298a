package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class SecondaryReportActivity extends AppCompatActivity {

    static String stockist_id, employee_id;
    static TextView tv_select_stockist, tv_select_employee;
}
