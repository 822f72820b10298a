/*
 * Collects the medicine lines for one client and month, then passes them on as JSON. The client
 * id, name and month arrive as extras. The list, its adapter and its ListView are static, so
 * SecondaryQuantity_DialogBox can append a line and reattach the adapter from outside. The add
 * button opens ProductActivity with the "secondary" marker, and the tick image asks for
 * confirmation before handing the JSON, employee id, client id and month to UploadImageActivity.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class SecondaryDetailActivity extends AppCompatActivity {

    Button btn_add;
    /**
     * These static members are shared with SecondaryQuantity_DialogBox and outlive the activity,
     * so each onCreate overwrites or clears them.
     */
    static ListView listview_items;
    static SecondaryDetailAdapter secondaryDetailAdapter;

    static Gson gson = new GsonBuilder().create();
    static ArrayList<SecondaryData> arrayList = new ArrayList<>();
    static String stockist_id, stockist_name, month;
    TextView tv_month;
    JsonArray json_secondary;
    AlertDialog alertDialog;
  ImageView image_correct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_secondary_detail);

        Intent intent = getIntent();
        stockist_id = intent.getStringExtra("stockist_id");
        stockist_name = intent.getStringExtra("stockist_name");
        month=intent.getStringExtra("month");

        btn_add=findViewById(R.id.btn_add);
        listview_items=findViewById(R.id.listview_items);
        tv_month=findViewById(R.id.tv_month);
        image_correct=findViewById(R.id.image_correct);
        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        tv_month.setText(month);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));


        // The client name taken from the extras becomes the white action-bar title.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + stockist_name + "</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondaryDetailActivity.this,ProductActivity.class);
                intent.putExtra("activity", "secondary");
                startActivity(intent);
            }
        });

        // The adapter is built on the static list but is not attached to listview_items here.
        // SecondaryQuantity_DialogBox attaches it when it adds a line.
        secondaryDetailAdapter = new SecondaryDetailAdapter(this, android.R.layout.simple_list_item_1, arrayList);

        // Empties the shared list, so a new client and month start with no lines left over from an
        // earlier visit.
        clearList();

        image_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addsecondary();
            }
        });

    }

    private void addsecondary() {
        // The JSON is taken from the list as it stands when the tick is pressed. An empty list
        // gives "[]", and "Go Next" still proceeds.
        json_secondary = gson.toJsonTree(arrayList).getAsJsonArray();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please check atleast ones");
        builder.setCancelable(true);
        builder.setPositiveButton("Go Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(SecondaryDetailActivity.this, UploadImageActivity.class);
                intent.putExtra("json_secondary", json_secondary.toString());
                intent.putExtra("emp_id", MainActivity.session.getUserId());
                intent.putExtra("stockist_id", stockist_id);
                // The month is passed under the key med_month, not month.
                intent.putExtra("med_month", month);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the upload
                // screen does not return to this list.
                finish();
            }

        });
        builder.setNegativeButton("Check", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * All three calls empty the list the adapter was built on, because the adapter's static
     * arrayList was set to this same list in its constructor.
     */
    private void clearList() {
        secondaryDetailAdapter.clear();
        arrayList.clear();
        secondaryDetailAdapter.arrayList.clear();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
