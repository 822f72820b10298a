package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

public class TourDateActivity extends AppCompatActivity {

    static ArrayList<TourDateData> arrayList;
    static ListView listview_select_tour;
    static TourDateAdapter tourDateAdapter;
}
