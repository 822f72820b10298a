/*
 * Entry screen for tour plans with four buttons. One opens TourDateActivity and closes this
 * screen; the other three each open a TourApproval_DialogBox with the mode string "approval",
 * "final" or "changes". The action bar gets a white title on a teal background and an up arrow
 * that closes the activity.
 */
package com.zalvanex.pharma;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class TourPlanActivity extends AppCompatActivity {

    Button btnadd,btnapproval,btnfinaltour,btntourchanges;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_plan);
        // Assumes the theme provides an action bar; otherwise getSupportActionBar returns null and
        // these calls throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The font tag in the HTML is what turns the title text white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Tour Plan" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        btnadd = findViewById(R.id.add_tour_plan);
        btnapproval = findViewById(R.id.tour_approval);
        btnfinaltour = findViewById(R.id.btnfinaltour);
        btntourchanges = findViewById(R.id.btntourchanges);

        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TourPlanActivity.this,TourDateActivity.class);
                startActivity(intent);
                // Finishing here means going back from TourDateActivity does not return to this
                // screen.
                finish();
            }
        });

        btnapproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three dialog buttons differ only in the mode string passed to
                // TourApproval_DialogBox.
                TourApproval_DialogBox  openDialog =new TourApproval_DialogBox(TourPlanActivity.this,"approval");
                openDialog.show();
            }
        });

        btnfinaltour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourApproval_DialogBox  openDialog =new TourApproval_DialogBox(TourPlanActivity.this,"final");
                openDialog.show();
            }
        });

        btntourchanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourApproval_DialogBox  openDialog =new TourApproval_DialogBox(TourPlanActivity.this,"changes");
                openDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here; every other menu item goes to the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
