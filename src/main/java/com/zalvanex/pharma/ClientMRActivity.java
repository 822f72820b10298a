/*
 * Shows a searchable list of clients of one type, fetched from the server for the signed-in
 * employee. onCreate reads the numeric type from the launching intent and the work day and work
 * area from default shared preferences. It then sets the action bar title from the type, wires the
 * search box, and starts loadData. loadData sends those values with the session's user id and
 * employee type through Retrofit. On a non-null body it builds a Chemist_Adapter, which the search
 * box filters as the user types.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import retrofit2.Response;

public class ClientMRActivity extends AppCompatActivity{

    EditText et_search;
    ListView listview_chemist_mr;
    /**
     * Static, so it is shared by every instance and holds the type of whichever instance ran
     * onCreate last.
     */
    static String cl_type_text;
    int cl_type;
    Chemist_Adapter chemist_adapter;
    AlertDialog alertDialog;
    SharedPreferences prefs;
    String workday, workarea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_mr);

        cl_type_text = getIntent().getStringExtra("cl_type");
        // The intent must carry "cl_type" as a decimal string. A missing extra gives null, and
        // parseInt then throws NumberFormatException, as it does for text like "x".
        cl_type = Integer.parseInt(cl_type_text);

        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences default to the empty string when unset, and those empty strings are
        // still sent to the server.
        workday = prefs.getString("work_in","");
        workarea = prefs.getString("workarea","");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        // "1", "2" and "3" pick the chemist, doctor and stockist titles. Any other value, such as
        // "4", still loads data but shows the fallback title.
        if (cl_type_text.equals("1"))
        {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+"Chemist List"+"</font>"));
        }
        else if (cl_type_text.equals("2"))
        {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+"Doctor List"+"</font>"));
        }
        else if (cl_type_text.equals("3"))
        {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+"Stockist List"+"</font>"));
        }
        else
        {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+"Something went wrong"+"</font>"));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_search = findViewById(R.id.et_search);
        listview_chemist_mr = findViewById(R.id.listview_chemist_mr);

        // Listeners are attached before the fetch starts, so typing can happen while
        // chemist_adapter is still null, which is why the search callback checks it.
        filter_list();
        loadData();

    }

    private void filter_list() {
        listview_chemist_mr.setTextFilterEnabled(true);
        // Taps on a row are received but produce no action.
        listview_chemist_mr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // the adapter exists only once the list has been loaded
                if (chemist_adapter != null)
                    chemist_adapter.getFilter().filter(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void loadData()
    {
        // The progress dialog is dismissed on every path in both callbacks below, so any new
        // branch added there must dismiss it too.
        alertDialog.show();
        myRetrofit.getInstance().create(ApiService.class)
                .getclient(cl_type,MainActivity.session.getUserId(),MainActivity.session.getEmp_type(),workday,workarea)
                .enqueue(new retrofit2.Callback<ArrayList<ClientData>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response)
                    {
                        // Retrofit gives a null body for a non-2xx status, so such replies show
                        // "Not Found" and keep whatever list was already shown.
                        if (response.body() == null)
                        {
                            alertDialog.dismiss();
                            Toast.makeText(ClientMRActivity.this,"Not Found",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            alertDialog.dismiss();
                            // Each successful load replaces the adapter, so the search filter
                            // applies to the new list from then on. Search text already typed is
                            // not reapplied to it.
                            chemist_adapter = new Chemist_Adapter(ClientMRActivity.this,android.R.layout.simple_list_item_1,response.body(),cl_type_text,"2");
                            listview_chemist_mr.setAdapter(chemist_adapter);
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                        // Network or conversion failures land here, with the exception's message
                        // used as the toast text.
                        alertDialog.dismiss();
                        Toast.makeText(ClientMRActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
