package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;

public class TourApprovalActivity extends AppCompatActivity {

    public void loadData() {
    }
}
