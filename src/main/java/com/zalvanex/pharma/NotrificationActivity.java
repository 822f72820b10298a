/*
 * Shares one ListView, one title and one spinner dialog among six loaders. Each loader sets the
 * title, fetches its list with the user's id and type, and puts a new adapter on the ListView, so
 * the last list loaded is the one shown. Four loaders handle their response here with the same
 * pattern. The work place and edited day loaders hand their call, which also carries today's date,
 * to TourPlanAdapter.load. The buttons and the starting extra call the same loaders.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The approvals waiting for the user, one list at a time: new clients, tours waiting per employee,
 * client changes, changes of today's work place, changes of today's plan and edited days, each with
 * its own loader. The extra "list" ("1" to "6") picks the list shown first; without it the new
 * clients are shown.
 */
public class NotrificationActivity extends AppCompatActivity {

    /**
     * One list view serves all six lists; setting an adapter replaces the rows of whatever list
     * was there.
     */
    ListView listview_notrification;
    TextView tv_list_title;
    Button btn_new_client, btn_tour_count, btn_client_change, btn_place_change, btn_plan_change, btn_edited_day;
    AlertDialog alertDialog;
    /**
     * One field per adapter type, each replaced by a new adapter on every load of its list.
     */
    notrification_adapter notrificationAdapter;
    TourNotiAdapter tourNotiAdapter;
    UpdatedAdapter updatedAdapter;
    FinalTourNotiAdapter finalTourNotiAdapter;
    /**
     * Read once in onCreate; null or an unknown value falls through to the new clients list.
     */
    String list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notrification);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Approvals</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        // Built once and reused by every loader, shown before a request and dismissed on its
        // answer or failure.
        alertDialog = new SpotsDialog.Builder().setContext(NotrificationActivity.this).build();

        listview_notrification = findViewById(R.id.listview_notrification);
        tv_list_title = findViewById(R.id.tv_list_title);
        btn_new_client = findViewById(R.id.btn_new_client);
        btn_tour_count = findViewById(R.id.btn_tour_count);
        btn_client_change = findViewById(R.id.btn_client_change);
        btn_place_change = findViewById(R.id.btn_place_change);
        btn_plan_change = findViewById(R.id.btn_plan_change);
        btn_edited_day = findViewById(R.id.btn_edited_day);

        // Each button just calls its loader, so a tap reloads from the server even when that list
        // is already shown.
        btn_new_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewClients();
            }
        });
        btn_tour_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadToursWaiting();
            }
        });
        btn_client_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClientChanges();
            }
        });
        btn_place_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWorkPlaceChanges();
            }
        });
        btn_plan_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlanChanges();
            }
        });
        btn_edited_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEditedDays();
            }
        });

        list = getIntent().getStringExtra("list");
        // Constant-first equals, so a missing extra gives false instead of throwing.
        if ("2".equals(list)) {
            loadToursWaiting();
        } else if ("3".equals(list)) {
            loadClientChanges();
        } else if ("4".equals(list)) {
            loadWorkPlaceChanges();
        } else if ("5".equals(list)) {
            loadPlanChanges();
        } else if ("6".equals(list)) {
            loadEditedDays();
        } else {
            // New clients are the default, for "1", a missing extra and any other value.
            loadNewClients();
        }
    }

    private String today() {
        // The current time as day/month/year in the device's time zone; format accepts the
        // millisecond count as a Number.
        return new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis());
    }

    // new clients waiting for approval
    public void loadNewClients() {
        // The title changes before the request, so it already names this list if the request
        // fails.
        tv_list_title.setText("New Clients");
        alertDialog.show();
        // A new ApiService is created from myRetrofit.getInstance() on each load.
        myRetrofit.getInstance().create(ApiService.class).getnotrification(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type()).enqueue(new Callback<ArrayList<NotrificationData>>() {
            @Override
            public void onResponse(Call<ArrayList<NotrificationData>> call, Response<ArrayList<NotrificationData>> response) {
                alertDialog.dismiss();
                // A null body, as on an error status, shows "Not Found" and leaves the earlier
                // adapter in place.
                if (response.body() == null) {
                    Toast.makeText(NotrificationActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each response builds a new adapter over the returned list, with
                    // simple_list_item_1 passed as the layout resource.
                    notrificationAdapter = new notrification_adapter(NotrificationActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_notrification.setAdapter(notrificationAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotrificationData>> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                alertDialog.dismiss();
            }
        });
    }

    // count of tours waiting for approval, per employee
    public void loadToursWaiting() {
        tv_list_title.setText("Tours Waiting");
        alertDialog.show();
        // Same user id and type as the other loaders; only the endpoint and the row type differ.
        myRetrofit.getInstance().create(ApiService.class).gettourapprovalnoti(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type()).enqueue(new Callback<ArrayList<TourNotiData>>() {
            @Override
            public void onResponse(Call<ArrayList<TourNotiData>> call, Response<ArrayList<TourNotiData>> response) {
                alertDialog.dismiss();
                // An empty list still counts as a body: it gets an adapter with no rows and no
                // toast.
                if (response.body() == null) {
                    Toast.makeText(NotrificationActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    tourNotiAdapter = new TourNotiAdapter(NotrificationActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_notrification.setAdapter(tourNotiAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TourNotiData>> call, Throwable t) {
                alertDialog.dismiss();
            }
        });
    }

    // client changes waiting for approval
    public void loadClientChanges() {
        tv_list_title.setText("Client Changes");
        alertDialog.show();
        myRetrofit.getInstance().create(ApiService.class).getnotrificationchange(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type()).enqueue(new Callback<ArrayList<UpdatedBean>>() {
            @Override
            public void onResponse(Call<ArrayList<UpdatedBean>> call, Response<ArrayList<UpdatedBean>> response) {
                alertDialog.dismiss();
                // Same null-body handling as the other loaders.
                if (response.body() == null) {
                    Toast.makeText(NotrificationActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    updatedAdapter = new UpdatedAdapter(NotrificationActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_notrification.setAdapter(updatedAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UpdatedBean>> call, Throwable t) {
                alertDialog.dismiss();
            }
        });
    }

    // changes of today's work place (ApproveDialogBox2)
    public void loadWorkPlaceChanges() {
        tv_list_title.setText("Work Place Changes");
        // The dialog is passed in rather than shown here, so showing and closing it are left to
        // TourPlanAdapter.load. Unlike the self-handled loaders, this call also sends today's date
        // from today(). Apart from the call itself, the mode "changes" is the only argument that
        // differs from loadEditedDays.
        TourPlanAdapter.load(myRetrofit.getInstance().create(ApiService.class).getchangetourapproval(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type(), today()), this, listview_notrification, alertDialog, "changes");
    }

    // changes of today's plan (FinaltourApproveDialogBox)
    public void loadPlanChanges() {
        tv_list_title.setText("Plan Changes");
        alertDialog.show();
        // Fetched without a date, unlike the work place changes list.
        myRetrofit.getInstance().create(ApiService.class).getfinaltourchange(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type()).enqueue(new Callback<ArrayList<FinalTourData>>() {
            @Override
            public void onResponse(Call<ArrayList<FinalTourData>> call, Response<ArrayList<FinalTourData>> response) {
                alertDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(NotrificationActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    finalTourNotiAdapter = new FinalTourNotiAdapter(NotrificationActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listview_notrification.setAdapter(finalTourNotiAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FinalTourData>> call, Throwable t) {
                alertDialog.dismiss();
            }
        });
    }

    // edited days of approved tours (ApproveDialogBox3)
    public void loadEditedDays() {
        tv_list_title.setText("Edited Days");
        // Mirrors loadWorkPlaceChanges, but calls getchangetourapproval1 and passes the mode
        // "edited".
        TourPlanAdapter.load(myRetrofit.getInstance().create(ApiService.class).getchangetourapproval1(MainActivity.session.getUserId(),
                MainActivity.session.getEmp_type(), today()), this, listview_notrification, alertDialog, "edited");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
