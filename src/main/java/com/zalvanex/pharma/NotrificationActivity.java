package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;

public class NotrificationActivity extends AppCompatActivity {

    public void loadData() {
    }

    public void loadData3() {
    }

    public void loadData4() {
    }

    public void loadData5() {
    }

    public void loadData6() {
    }
}
