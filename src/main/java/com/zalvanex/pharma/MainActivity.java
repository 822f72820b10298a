package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static Session session;
}
