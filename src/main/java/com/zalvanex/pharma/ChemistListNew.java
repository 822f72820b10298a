package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;

public class ChemistListNew extends AppCompatActivity {

    static String cl_type;
}
