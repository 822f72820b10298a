/*
 * Loads and lists the visits of one client for the logged-in employee's type, and reloads them
 * when a row's dialog changes the client's location. setUp reads the client extras, styles the
 * action bar, builds the progress dialog and finds the list. Only then does it call loading(),
 * which uses alertDialog, listview_visit and client_id. loading() enqueues one Retrofit call. Its
 * answer arrives on the main thread and either shows a "Not Found" toast or installs a new
 * VisitApprovalAdapter.
 */
package com.zalvanex.pharma;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.widget.ListView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Visits of one client (Team_Adapter in "location" mode starts it with client_id, cl_type and
 * client_name). A row opens DefaultLocDialogBox, which makes that visit's place the client's
 * location and then calls loading() on its host as a VisitActivity: here that reloads this list.
 */
public class VisitApporvalActivity extends VisitActivity {

    /**
     * These are filled from the starting intent in setUp. client_id and cl_type key the server
     * query, and client_name titles the bar and is handed to each adapter.
     */
    String client_id, cl_type, client_name;
    VisitApprovalAdapter visitApprovalAdapter;

    @Override
    void setUp() {
        setContentView(R.layout.activity_visit_apporval);

        client_id = getIntent().getStringExtra("client_id");
        cl_type = getIntent().getStringExtra("cl_type");
        client_name = getIntent().getStringExtra("client_name");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The name is wrapped in a font tag so that Html.fromHtml renders the title white over the
        // teal bar set on the next line.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + client_name + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        // alertDialog and listview_visit are inherited fields. Both must be set before loading(),
        // which shows the first and fills the second.
        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        listview_visit = findViewById(R.id.listview_visit);

        loading();
    }

    @Override
    public void loading() {
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // The employee type comes from the static session on MainActivity, so that session must
        // already hold a user when this screen opens.
        Call<ArrayList<VisitData>> call = apiService.getvisitapprovallist(client_id, cl_type, MainActivity.session.getEmp_type());
        call.enqueue(new Callback<ArrayList<VisitData>>() {
            @Override
            public void onResponse(Call<ArrayList<VisitData>> call, Response<ArrayList<VisitData>> response) {
                alertDialog.dismiss();
                // Retrofit leaves body() null for a non-success HTTP status, so this branch covers
                // server errors as well as a null payload.
                if (response.body() == null) {
                    Toast.makeText(VisitApporvalActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each reload builds a fresh adapter, so the rows reflect the client's
                    // location after a change.
                    visitApprovalAdapter = new VisitApprovalAdapter(VisitApporvalActivity.this, android.R.layout.simple_list_item_1, response.body(), client_name);
                    listview_visit.setAdapter(visitApprovalAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VisitData>> call, Throwable t) {
                // A failure only closes the spinner. The list keeps whatever it showed before, and
                // no message appears.
                alertDialog.dismiss();
            }
        });
    }
}
