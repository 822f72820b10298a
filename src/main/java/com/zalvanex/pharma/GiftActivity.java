/*
 * Lets the user pick or add gifts from a searchable list fetched for the session user through the
 * Retrofit ApiService. onCreate reads the "activity" extra, styles the action bar, attaches the
 * search watcher and starts the load. A successful response builds a GiftAdapter that carries the
 * extra on, and the search box filters that adapter once it exists. The progress dialog opened by
 * loadData is closed by each callback and again in onDestroy.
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

import com.androidquery.util.AQUtility;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftActivity extends AppCompatActivity {

    EditText et_search;
    ListView listview_gift;
    AlertDialog alertDialog;
    GiftAdapter giftAdapter;
    String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // Passed unchanged to GiftAdapter, where "select" and "add" choose the row action; it must
        // be present, because the adapter calls equals on it.
        activity=getIntent().getStringExtra("activity");
        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        et_search=findViewById(R.id.et_search);
        listview_gift=findViewById(R.id.listview_gift);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the title in white on the dark action bar colour set below.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Select Gifts</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));
        // The search watcher is attached before any adapter exists; it filters only once the list
        // has loaded.
        filter_list();
        loadData();
    }
    private void filter_list() {

        listview_gift.setTextFilterEnabled(true);
        listview_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (giftAdapter != null)
                    giftAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    @Override
    protected void onDestroy() {
        // A load still pending when the screen closes or turns must not leave the progress dialog
        // behind; its late answer then finds the dialog already closed.
        alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void loadData() {

        alertDialog.show();
        ApiService apiService= myRetrofit.getInstance().create(ApiService.class);
        // Requests the gift list for the logged-in user's id from the shared session.
        Call<ArrayList<GiftData>> call=apiService.getgift(MainActivity.session.getUserId());
        call.enqueue(new Callback<ArrayList<GiftData>>() {
            @Override
            public void onResponse(Call<ArrayList<GiftData>> call, Response<ArrayList<GiftData>> response) {

                // A null body shows "Not Found" and leaves the list without an adapter.
                if(response.body()==null){

                    alertDialog.dismiss();
                    Toast.makeText(AQUtility.getContext(), "Not Found", Toast.LENGTH_SHORT).show();

                }else {
                    alertDialog.dismiss();

                    // Each successful load builds a fresh adapter over the returned list and hands
                    // on the mode extra.
                    giftAdapter=new GiftAdapter(GiftActivity.this, android.R.layout.simple_list_item_1,response.body(),activity);
                    listview_gift.setAdapter(giftAdapter);

                }

            }

            @Override
            public void onFailure(Call<ArrayList<GiftData>> call, Throwable t) {
                alertDialog.dismiss();
                // Failures show a fixed message; the throwable's details are not shown.
                Toast.makeText(GiftActivity.this, "not working", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
