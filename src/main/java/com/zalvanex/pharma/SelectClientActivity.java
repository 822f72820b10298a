/*
 * Shows the clients of one type for the signed-in user and lets the user narrow them by typing.
 * onCreate reads cl_type from the starting intent, wires the search box, then starts an
 * asynchronous Retrofit request. When the list arrives, a SelectClient_adapter is built and
 * attached, and from then on each keystroke is sent to that adapter's filter. Choosing a client is
 * handled inside the adapter's rows.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SelectClientActivity extends AppCompatActivity {

    EditText et_search;
    ListView listview_select_client;
    SelectClient_adapter selectClient_adapter;
    String cl_type;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        // configure the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + "#ffffff" + "\">Selet Your Client</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));

        // cl_type is sent unchanged to the server with the user id; if the starting intent lacks
        // it, getStringExtra yields null and null is sent.
        cl_type = getIntent().getStringExtra("cl_type");

        alertDialog = new SpotsDialog.Builder()
                .setContext(this)
                .build();

        et_search = findViewById(R.id.et_search);
        listview_select_client = findViewById(R.id.listview_select_client);

        // The text watcher is attached before loadData, so it can fire while selectClient_adapter
        // is still null; onTextChanged checks for that.
        filter_list();

        loadData();

    }

    private void filter_list() {

        listview_select_client.setTextFilterEnabled(true);

        // This item listener is empty; selection is done by the click listener that each row sets
        // in SelectClient_adapter.
        listview_select_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                // the adapter only exists once the client list has loaded
                if (selectClient_adapter != null)
                    selectClient_adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void loadData() {
        // The progress dialog shown here is dismissed on every outcome below: empty body, list
        // received, or failure.
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        Call<ArrayList<SelectClientData>> call = apiService.getselectclient(
                cl_type,
                MainActivity.session.getUserId()
        );
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so the views can be touched here.
        call.enqueue(new retrofit2.Callback<ArrayList<SelectClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<SelectClientData>> call, Response<ArrayList<SelectClientData>> response) {

                // A missing body, as Retrofit gives for a non-success status, shows Not Found and
                // leaves the list empty.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    Toast.makeText(SelectClientActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    selectClient_adapter = new SelectClient_adapter(SelectClientActivity.this, android.R.layout.simple_list_item_1, response.body());

                    listview_select_client.setAdapter(selectClient_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SelectClientData>> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the list stays
                // empty.
                alertDialog.dismiss();
            }
        });
    }
}
