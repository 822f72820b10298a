/*
 * Shows one client's details, which arrive as string extras on the launching Intent, in a
 * read-only screen with a styled action bar and an Up arrow. onCreate binds each TextView and
 * copies the matching extra into it. It then uses the client_type code to decide whether the
 * speciality rows appear, and replaces the raw code with a readable label.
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
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {

    TextView client_name,client_type,client_added_on,client_email,client_mobile,client_city,client_speciality,client_rating,client_status,client_speciality_2,client_created_by;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        // The title goes through Html.fromHtml so the font tag paints it white on the dark bar
        // colour set below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title="<font color=\"#ffffff\">" +"Information" + "</font>";
        getSupportActionBar().setTitle(Html.fromHtml(title));
        ColorDrawable colorDrawable
                = new ColorDrawable((Color.parseColor("#34495E")));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);



        client_name = findViewById(R.id.client_name);
        client_type = findViewById(R.id.client_type);
        client_added_on = findViewById(R.id.client_added_on);
        client_email = findViewById(R.id.client_email);
        client_mobile = findViewById(R.id.client_mobile);
        client_city = findViewById(R.id.client_city);
        client_speciality = findViewById(R.id.client_speciality);
        client_rating = findViewById(R.id.client_rating);
        client_status = findViewById(R.id.client_status);
        client_created_by = findViewById(R.id.client_created_by);
        client_speciality_2 = findViewById(R.id.client_speciality_2);

        Intent intent = getIntent();

        // The client_type extra is read twice: type_code drives the branches below, while type is
        // first shown as it is. The extra must be present, since the branches call equals on
        // type_code.
        String type_code = intent.getStringExtra("client_type");
        String name = intent.getStringExtra("client_name");
        client_name.setText(name);
        String type = intent.getStringExtra("client_type");
        client_type.setText(type);
        String added_on = intent.getStringExtra("client_added_on");
        client_added_on.setText(added_on);
        String email = intent.getStringExtra("client_email");
        client_email.setText(email);
        String mobile = intent.getStringExtra("client_mobile");
        client_mobile.setText(mobile);
        String city = intent.getStringExtra("client_city");
        client_city.setText(city);
        String speciality = intent.getStringExtra("client_speciality");
        client_speciality.setText(speciality);
        String rating = intent.getStringExtra("client_rating");
        client_rating.setText(rating);
        String status = intent.getStringExtra("client_status");
        client_status.setText(status);
        String created_by = intent.getStringExtra("client_created_by");
        client_created_by.setText(created_by);


        // Codes "1" and "3" hide both speciality views. Every other code, including an unknown
        // one, shows them.
        if (type_code.equals("1") || type_code.equals("3")) {
            client_speciality_2.setVisibility(View.GONE);
            client_speciality.setVisibility(View.GONE);
        } else {
            client_speciality_2.setVisibility(View.VISIBLE);
            client_speciality.setVisibility(View.VISIBLE);
        }

        // Overwrites the raw code shown above: "1" becomes Chemist, "2" Doctor and "3" Stockist.
        // Any other code stays on screen as the raw string.
        if (type_code.equals("1")){
                client_type.setText("Chemist");
            }
            else if (type_code.equals("2")){
                client_type.setText("Doctor");
            } else if (type_code.equals("3")){
                client_type.setText("Stockist");
            }
    }

    private void intentpassing() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate. Other items get the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
        return super.onOptionsItemSelected(item);
    }
}
