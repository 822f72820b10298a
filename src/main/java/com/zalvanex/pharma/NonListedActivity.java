/*
 * Lets the signed-in user record a visit to a customer who is not on their list, and shows the
 * entries already stored for them. onCreate reads the last network location fix once into clat and
 * clot and puts today's date in the date field. It then attaches the swipe-to-refresh and
 * submit-tick listeners and makes the first fetch through loadData. loadData gets the user's
 * entries through the Retrofit ApiService and builds a new NonListed_Adapter on each success. The
 * tick posts the form fields with Volley; when the server answers added, the screen finishes and
 * restarts itself, which clears the form and reloads the list. A single busy dialog, alertDialog,
 * is shown before each request and dismissed in every callback.
 */
package com.zalvanex.pharma;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.util.AQUtility;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NonListedActivity extends AppCompatActivity {

    EditText et_name,et_remark,et_mobile,et_areaname,et_email;
    ListView listView_customer;
    ImageView image_tick;
    RadioGroup radioGroup,radioGroup_areatype;
    RadioButton radioButton_customer,radioButton_areatype;
    int selected_item,selected_item_areatype;
    String radio_select_customer,radio_select_areatype;
    AlertDialog alertDialog;
    TextView tv_datepicker;
    DatePickerDialog datePickerDialog;
    NonListed_Adapter nonListed_adapter;
    SwipeRefreshLayout refreshLayout;
    ArrayList<NonListedData> dataList;
    /**
     * currentLongitude and currentLattitude hold the last network fix read in onCreate. clat and
     * clot are their string forms and start as empty strings, which is what vlat and vlong carry
     * when there is no fix.
     */
    private double currentLongitude;
    private double currentLattitude;
    String clot = "";
    String clat = "";
    /**
     * newlat and newlot keep the first five characters of clat and clot, so 12.971598 becomes
     * 12.97; the POST sends clat and clot, not these.
     */
    String newlat;
    String newlot;
    /**
     * type is the long area-type name sent as clareatype. It changes only when the area label
     * matches one of the three cases in the tick handler; otherwise it keeps its last value, which
     * is null before the first match.
     */
    String workempid,type;
    SharedPreferences prefs;
    LocationManager locationManager;

    public NonListedActivity() {
        this.dataList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_listed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The refresh listener, loadData and the submit tick all share this one busy dialog.
        alertDialog = new SpotsDialog.Builder().setContext(this).build();
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Non Listed Visit</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        radioGroup = findViewById(R.id.radiogroup_customer);
        et_name = findViewById(R.id.et_name);
        et_remark = findViewById(R.id.et_remark);
        image_tick = findViewById(R.id.image_tick);
        tv_datepicker = findViewById(R.id.tv_datepicker);
        listView_customer = findViewById(R.id.listview_customer);
        refreshLayout = findViewById(R.id.refresh);
        et_mobile = findViewById(R.id.et_mobile);
        et_areaname = findViewById(R.id.et_areanname);
        et_email = findViewById(R.id.et_email);
        radioGroup_areatype = findViewById(R.id.radiogroup_areatype);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // to get current location
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // If neither fine nor coarse location is granted, or the network provider has no last
        // known fix, there is no location and the entry is sent with empty vlat and vlong.
        Location location = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AQUtility.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastKnownLocation returns a cached fix without asking for a new one, so the
            // coordinates may be old, and they are read only once per screen start.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            currentLongitude = location.getLongitude();
            currentLattitude = location.getLatitude();
            // String.valueOf gives the full decimal form, for example 77.594566, and clat and clot
            // are sent unchanged as vlat and vlong.
            clat = String.valueOf(currentLattitude);
            clot = String.valueOf(currentLongitude);
            newlat = clat.substring(0,5);
            newlot = clot.substring(0,5);
        }

        // Load the current date
        long date = System.currentTimeMillis();
        // dd/MM/yyyy zero-pads day and month, so the fifth day of the third month shows as 05/03
        // followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        tv_datepicker.setText(dateString);
        tv_datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date currently shown in the field.
                final Calendar c = Calendar.getInstance();
                final int day = c.get(Calendar.DAY_OF_MONTH);
                final int month = c.get(Calendar.MONTH);
                final int year = c.get(Calendar.YEAR);

                // date picker dialog
                datePickerDialog = new DatePickerDialog(NonListedActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the plus one. No zero padding
                                // is added, so day 5 of the third month shows as 5/3/ and the
                                // year, a different shape from the 05/03 start value; addeddate is
                                // sent in whichever form the field holds.
                                tv_datepicker.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
        listView_customer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first row is at the top, so a
                // downward drag inside a scrolled list scrolls it instead of reloading.
                refreshLayout.setEnabled(firstVisibleItem == 0);
            }
        });
        // refreshData and upload_data only attach listeners, so loadData here makes the only fetch
        // at start.
        refreshData();
        upload_data();
        loadData();

    }

    private void refreshData() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // nonListed_adapter exists only after loadData has succeeded once.
                if (nonListed_adapter != null) {
                    nonListed_adapter.clear();
                    // clear removes the rows from the list the adapter was built on, and notifying
                    // lets the ListView drop them before the new adapter arrives.
                    nonListed_adapter.notifyDataSetChanged();
                }
                alertDialog.show();
                loadData();
                // The spinner stops at once because loadData returns before the call completes;
                // alertDialog shows progress until the callback runs.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Public so NonListed_Adapter can call it after a delete. Each success replaces the adapter
     * rather than adding rows to it.
     */
    public void loadData() {
        alertDialog.show();
        // Asks for the signed-in user's entries, passing the literal NA as the second argument
        // where NonlistedVisitActivity passes the shown date.
        Call<ArrayList<NonListedData>> call = myRetrofit.getInstance().create(ApiService.class).getnonlisted(MainActivity.session.getUserId(),"NA");
        call.enqueue(new Callback<ArrayList<NonListedData>>() {
            @Override
            public void onResponse(Call<ArrayList<NonListedData>> call, Response<ArrayList<NonListedData>> response) {
                // A null body covers both an unsuccessful HTTP status and an empty response; the
                // busy dialog is dismissed either way, as it is in onFailure.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    Toast.makeText(NonListedActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    // The new adapter wraps the response list itself, so a later clear in the
                    // refresh listener empties that same list.
                    nonListed_adapter = new NonListed_Adapter(NonListedActivity.this, android.R.layout.simple_list_item_1, response.body());
                    listView_customer.setAdapter(nonListed_adapter);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<NonListedData>> call, Throwable t) {
                alertDialog.dismiss();
                // onFailure runs when no response could be turned into a result, and the
                // throwable's message is shown.
                Toast.makeText(NonListedActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads workempid once, when onCreate calls this, from the default preferences, with an empty
     * string if the key is absent. It then sets the tick's click handler, which builds and queues
     * the POST.
     */
    private void upload_data() {

        workempid = prefs.getString("workempid","");
        image_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before any field is read; both Volley callbacks below dismiss it.
                alertDialog.show();

                // for 1st radio group
                selected_item = radioGroup.getCheckedRadioButtonId();
                // The layout checks Doctor and HQ, and a tap cannot uncheck a radio group, so both
                // groups always have a checked button.
                radioButton_customer = findViewById(selected_item);


                // for second radio group
                selected_item_areatype = radioGroup_areatype.getCheckedRadioButtonId();
                radioButton_areatype = findViewById(selected_item_areatype);

                // cltype and the area type come from the buttons' visible text, so changing a
                // label in the layout changes what is sent.
                radio_select_customer = radioButton_customer.getText().toString();
                radio_select_areatype = radioButton_areatype.getText().toString();


                // Maps the short area label to the long name sent as clareatype; for example, HQ
                // becomes Head Quarter.
                if (radio_select_areatype.equals("HQ")){
                    type= "Head Quarter";
                }else if (radio_select_areatype.equals("Ex-St.")) {
                    type= "Ex-Station";
                }else if (radio_select_areatype.equals("Out-St.")) {
                    type= "Out-Station";
                }
                // Volley form-encodes the map returned by getParams into the POST body.
                StringRequest request = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/insertnonlisted.php", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        alertDialog.dismiss();
                        // Only the exact body added counts as success. Any other text, even that
                        // word with a trailing newline or space, gets the toast.
                        if (response.equals("added")) {
                            finish();
                            // Finishing and restarting with the same intent rebuilds the screen:
                            // the form is cleared, and location, date and list are read again in
                            // onCreate.
                            startActivity(getIntent());
                        } else {
                            Toast.makeText(NonListedActivity.this, "nothing happen", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertDialog.dismiss();
                        // Concatenating with an empty string shows the error's toString, which
                        // includes its class name.
                        Toast.makeText(NonListedActivity.this, ""+error, Toast.LENGTH_SHORT).show();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("clname", et_name.getText().toString());
                        map.put("cltype",radio_select_customer);
                        map.put("clremark", et_remark.getText().toString());
                        map.put("addeddate",tv_datepicker.getText().toString());
                        // empid and emptype come from the session held by MainActivity; workempid
                        // comes from the preferences read in upload_data.
                        map.put("empid", MainActivity.session.getUserId());
                        map.put("emptype", MainActivity.session.getEmp_type());
                        map.put("clmobile", et_mobile.getText().toString());
                        map.put("clemail", et_email.getText().toString());
                        map.put("clareatype",type);
                        map.put("clareaname", et_areaname.getText().toString());
                        // These are empty strings when no location fix was available in onCreate.
                        map.put("vlat",clat);
                        map.put("vlong",clot);
                        map.put("workempid", workempid);
                        return map;
                    }
                };
                RequestQueue queue = AppRequestQueue.get(NonListedActivity.this);
                queue.add(request);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the screen closes must not leave the busy dialog behind.
        alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without sending the form.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
