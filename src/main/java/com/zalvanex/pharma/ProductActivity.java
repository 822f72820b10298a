/*
 * Product list screen. On start it attaches the search watcher and then fetches the products for
 * the session user through Retrofit. When the response arrives it builds a ProductAdapter, passing
 * along the "activity" value received from the launching intent. Typing in the search box hands
 * the text to that adapter's filter once the adapter exists.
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

public class ProductActivity extends AppCompatActivity {

    /**
     * Taken from the launching intent's "activity" extra and passed through to ProductAdapter
     * unchanged. It is null if the caller did not set it.
     */
    String activity;
    AlertDialog alertDialog;
    ListView listview_product;
    EditText et_search;
    ProductAdapter productAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        et_search = findViewById(R.id.et_search);
        listview_product = findViewById(R.id.listview_product);

        activity = getIntent().getStringExtra("activity");



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Products</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        // The watcher is attached before the data arrives, which is why onTextChanged checks for a
        // null adapter.
        filter_list();

        loadData();
    }

    @Override
    protected void onDestroy() {
        // A load still pending when the screen closes must not leave the progress dialog behind.
        alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void filter_list() {
        // Enables the ListView's built-in text filtering, while the search box drives the
        // adapter's filter directly.
        listview_product.setTextFilterEnabled(true);
        listview_product.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posititon, long id)
            {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // the adapter exists only once the product list has been loaded
                if (productAdapter != null)
                    productAdapter.getFilter().filter(charSequence.toString());

            }
            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    /**
     * Fetches the product list for the session user id. If the call fails, the progress dialog
     * is closed and the failure shown.
     */
    public void loadData()
    {
        alertDialog.show();

        ApiService api = myRetrofit.getInstance().create(ApiService.class);
        // The request is keyed on the session user id, so MainActivity.session must already be set
        // when this screen opens.
        Call<ArrayList<ProductData>> call = api.getmedicine(MainActivity.session.getUserId());
        call.enqueue(new Callback<ArrayList<ProductData>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductData>> call, Response<ArrayList<ProductData>> response) {

                if(response.body() == null)
                {
                    alertDialog.dismiss();
                    // This Toast uses AQUtility's context instead of the activity.
                    Toast.makeText(AQUtility.getContext(),"Not Found",Toast.LENGTH_SHORT).show();
                }
                else {
                    alertDialog.dismiss();
                    // Each load builds a new adapter. Text typed before this point is not applied
                    // to it again, so the filter only runs on the next edit.
                    productAdapter = new ProductAdapter(ProductActivity.this, android.R.layout.simple_list_item_1,response.body(),activity);
                    listview_product.setAdapter(productAdapter);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<ProductData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(ProductActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

}
