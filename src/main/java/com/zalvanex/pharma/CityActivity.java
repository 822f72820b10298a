/*
 * Shows a searchable list of cities loaded from the server for the user to pick from. onCreate
 * builds the progress dialog, starts the request and wires the search box. The response callback
 * creates City_Adapter with the "activity" extra, which tells the adapter where the chosen city
 * goes and lets it close this screen. Typing in the search box forwards the text to that adapter's
 * filter.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityActivity extends AppCompatActivity {

    ListView listview_city;
    EditText et_search22;

    AlertDialog alertDialog;
    /**
     * Assigned only in loadData's response callback when a body arrives; the search watcher
     * reaches the adapter through this field.
     */
    City_Adapter city_adapter;

    /**
     * Routing key read from the launching intent and passed unchanged to City_Adapter. It must be
     * one of the keys City_Adapter checks, or rows will not react to taps.
     */
    String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        activity = getIntent().getStringExtra("activity");
        et_search22=findViewById(R.id.et_search22);
        listview_city=findViewById(R.id.listview_city);

        // Built before loadData because loadData shows it straight away.
        alertDialog = new SpotsDialog.Builder().setContext(CityActivity.this).build();
        loadData();

        filter_list();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Location</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The action bar's up arrow closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void filter_list(){
        listview_city.setTextFilterEnabled(true);
        // Left empty, because picking a city is handled by the click listener each City_Adapter
        // row sets on itself.
        listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        et_search22.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the text refilters against the full list the adapter was built
                // from; before a list has arrived there is nothing to filter.
                if (city_adapter != null)
                    city_adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void loadData()
    {
        alertDialog.show();
        ApiService myAPI = myRetrofit.getInstance().create(ApiService.class);
        // Requests the city list with the fixed argument "tour".
        Call<ArrayList<CityData>> cityCall = myAPI.getcity("tour");
        cityCall.enqueue(new Callback<ArrayList<CityData>>() {
            @Override
            public void onResponse(Call<ArrayList<CityData>> call, Response<ArrayList<CityData>> response) {

                // A missing body only hides the spinner and shows "Not Found", leaving the list
                // without an adapter.
                if(response.body()==null)
                {
                    alertDialog.dismiss();
                    Toast.makeText(CityActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                }
                else{
                    alertDialog.dismiss();
                    city_adapter = new City_Adapter(CityActivity.this,android.R.layout.simple_list_item_1,response.body(),activity);
                    listview_city.setAdapter(city_adapter);


                }
            }

            @Override
            public void onFailure(Call<ArrayList<CityData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(CityActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }



}
