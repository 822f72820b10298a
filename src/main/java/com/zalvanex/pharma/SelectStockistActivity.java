/*
 * Lists the stockists for the logged-in user, for the work day and work area saved in preferences.
 * onCreate styles the action bar, reads "work_in" and "workarea" from the default shared
 * preferences, builds the loading dialog and calls loadData. loadData sends these values with the
 * user's id and type to getclient. It then shows the returned clients through SecondaryAdapter,
 * which is tagged "stockist". The loading dialog stays up until the response or the failure
 * arrives.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStockistActivity extends AppCompatActivity {
    ListView listview_select_stockist;
    SelectEmployee_adapter selectEmployee_adapter;SecondaryAdapter secondaryAdapter;
    String etype,activityno,employee_type,workday,workarea;
    EditText et_search;
    AlertDialog alertDialog;
    SharedPreferences prefs;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stockist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Select Your Stockist</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        prefs= PreferenceManager.getDefaultSharedPreferences(SelectStockistActivity.this);
        // Both values default to an empty string when never saved, and are sent to the server as
        // they are.
        workday=prefs.getString("work_in","");
        workarea=prefs.getString("workarea","");
        alertDialog=new SpotsDialog.Builder().
                setContext(this).
                build();
        et_search=findViewById(R.id.et_search);
        listview_select_stockist=findViewById(R.id.listview_select_stockist);
        loadData();
    }



    public void loadData() {
        alertDialog.show();
        ApiService apiService=myRetrofit.getInstance().create(ApiService.class);
        // The user id and type come from the static MainActivity.session. This screen therefore
        // throws NullPointerException if that field was never assigned before it opens.
        Call<ArrayList<ClientData>> call=apiService.getclient(3,MainActivity.session.getUserId(), MainActivity.session.getEmp_type(), workday,workarea );
        call.enqueue(new Callback<ArrayList<ClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {
                // A null body also covers non-success HTTP responses; the list is left without an
                // adapter.
                if(response.body()==null){
                    alertDialog.dismiss();
                    Toast.makeText(SelectStockistActivity.this,"Not Found",Toast.LENGTH_SHORT).show();
                }else {
                    alertDialog.dismiss();
                    // The "stockist" argument tells the shared adapter which kind of client rows
                    // it is showing.
                    secondaryAdapter = new SecondaryAdapter(SelectStockistActivity.this, android.R.layout.simple_list_item_1, response.body(),"stockist");
                    listview_select_stockist.setAdapter(secondaryAdapter);

                }

            }
            @Override
            public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                alertDialog.dismiss();
                Toast.makeText(SelectStockistActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
