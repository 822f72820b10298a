package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class VisitActivity extends AppCompatActivity {

    static String employee_id;
    static TextView tv_select_employee;

    public void loading() {
    }
}
