/*
 * Shows the activity_suspended layout with the action bar hidden; tapping the powered-by image
 * passes a fixed web address to whichever app handles ACTION_VIEW, usually a browser.
 */
package com.zalvanex.pharma;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class SuspendedActivity extends AppCompatActivity {
    ImageView powby;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspended);
        getSupportActionBar().hide();
        powby=findViewById(R.id.poweredby);
        powby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app can view this address, startActivity throws
                // ActivityNotFoundException.
                Uri uri = Uri.parse("http://www.vendor.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
