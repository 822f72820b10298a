package com.zalvanex.pharma;

import android.support.v7.app.AppCompatActivity;

public class UploadImageActivity extends AppCompatActivity {
}
