/*
 * Records a visit to a client: it shows the client details passed in the launching Intent and lets
 * the user choose products, samples, gifts and an estimated date on other screens or in a picker.
 * It then posts everything to a server script together with the last known network location, if any.
 * Chosen products live in the static arrayList, which outlives any one instance, so onCreate and
 * the Up button empty it. cl_type decides which sections of the form are shown. The text of the
 * server's reply picks a success or error dialog, and closing either one finishes the activity.
 */
package com.zalvanex.pharma;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.util.AQUtility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ClientVisitActivity extends AppCompatActivity implements LocationListener{

    /**
     * Latitude and longitude as full decimal strings, built once in onCreate and sent as vlat and
     * vlong; empty when there is no location.
     */
    String clat="",clot="";
    String product,dateString;
    /**
     * Static, so selections persist across instances of this activity; saveVisit serialises it
     * with Gson, and clearList empties it.
     */
    static ArrayList<ProductlistData> arrayList = new ArrayList<>();
    static ProductListView_Adapter productListView_adapter;
    RadioGroup radiogroup_visittype;
    RadioButton radiobutton_visit;
    LinearLayout linear1,linear2;
    static ListView product_listview;
    ImageView imageView;
    TextView tv_client_name,tv_client_city,tv_client_state, tv_date;
    /**
     * Static fields that hold the views of whichever instance ran onCreate most recently.
     */
    static TextView tv_select_product, tv_select_sample,txtgift;
    String workempid;
    TextView txtsample;
    TextView txtproduct;
    EditText edtremark;
    LocationManager locationManager;
    private double currentLongitude;
    private double currentLattitude;
    /**
     * Built at save time from arrayList and sent in its string form as json_product_details.
     */
    JsonArray json_product_details;
    AlertDialog alertDialog;
    int selected_item;
    SharedPreferences prefs;
    String emp_id, client_id, client_name, client_type, client_creator, client_email, client_mobile, client_city, cl_type, radio_select_visit;
    TextView estimated_date; LinearLayout linear_gift,linear_sample; CheckBox checkbox_pob; String newlat,newlot; static TextView tv_item_quantity;


    //creating and object of gson
    static Gson gson = new GsonBuilder().create();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_visit);

        radiogroup_visittype = findViewById(R.id.radiogroup_visittype);
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        tv_client_name = findViewById(R.id.tv_clientname);
        tv_client_city = findViewById(R.id.tv_clientcity);
        tv_client_state = findViewById(R.id.tv_clientstate);
        tv_date = findViewById(R.id.tv_date1);
        imageView=findViewById(R.id.image_check);
        txtgift=findViewById(R.id.txtgift);
        edtremark=findViewById(R.id.edt_remark);
        txtsample=findViewById(R.id.txtsample);
        txtproduct=findViewById(R.id.txtproduct);
        product_listview=findViewById(R.id.product_listview);
        estimated_date=findViewById(R.id.estimated_time);
        checkbox_pob=findViewById(R.id.chechbox_pob);
        tv_item_quantity=findViewById(R.id.tv_item_quantity);
        linear_gift=findViewById(R.id.linear_gift);
        linear_sample=findViewById(R.id.linear_sample);
        alertDialog=new SpotsDialog.Builder().setContext(ClientVisitActivity.this).build();

        // Default shared preferences; here they only supply workempid.
        prefs= PreferenceManager.getDefaultSharedPreferences(this);

        // Every extra is read as a string, and cl_type must be present because equals is called on
        // it below.
        Intent intent = getIntent();
        emp_id = intent.getStringExtra("empid");
        client_id = intent.getStringExtra("client_id");
        client_name = intent.getStringExtra("client_name");
        client_type = intent.getStringExtra("client_type");
        client_creator = intent.getStringExtra("client_creator");
        client_email = intent.getStringExtra("client_email");
        client_mobile = intent.getStringExtra("client_mobile");
        client_city = intent.getStringExtra("client_city");
        cl_type = intent.getStringExtra("cl_type");

        tv_client_name.setText(client_name);
        tv_client_city.setText(client_city);
        tv_client_state.setText(client_mobile);
        tv_select_product = findViewById(R.id.select_product);
        tv_select_sample = findViewById(R.id.select_sample);

        // For cl_type "1", linear1 is hidden, linear2 is shown and the POB checkbox is removed.
        // For "3", the checkbox and the gift and sample sections are hidden. Any other value keeps
        // the layout defaults and lets the checkbox toggle linear2.
        if(cl_type.equals("1")) {
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
            checkbox_pob.setVisibility(View.GONE);
        }
        else if(cl_type.equals("3")){
            checkbox_pob.setVisibility(View.GONE);
            linear_gift.setVisibility(View.GONE);
            linear_sample.setVisibility(View.GONE);
        }

        // Only reachable when the checkbox is visible, that is when cl_type is neither "1" nor
        // "3"; the checked state directly drives linear2's visibility.
        checkbox_pob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(compoundButton.isChecked())
                    linear2.setVisibility(View.VISIBLE);
                else
                    linear2.setVisibility(View.GONE);
            }
        });

        // Opens the gift screen in "select" mode; no result is read back here, and save sends
        // whatever txtgift shows as visit_gift.
        txtgift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ClientVisitActivity.this, GiftActivity.class);
                intent.putExtra("activity", "select");
                startActivity(intent);
            }
        });

        // Product and sample selection open the same ProductActivity; only the "activity" extra
        // ("client_visit" or "sample_visit") tells it which one is meant.
        tv_select_product.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ClientVisitActivity.this, ProductActivity.class);
                intent.putExtra("activity", "client_visit");
                startActivity(intent);
            }
        });

        tv_select_sample.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ClientVisitActivity.this, ProductActivity.class);
                intent.putExtra("activity", "sample_visit");
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Visit Client" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        // Today's date as a two-digit day, two-digit month and four-digit year; it is shown, sent
        // as visit_date and repeated in the success dialog.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        dateString = sdf.format(date);
        tv_date.setText(dateString);

        tv_select_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The picker fragment writes the chosen day straight back into this view, and save sends
        // that text as estimated_date.
        estimated_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date picker");

            }
        });
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without either location permission, or when the network provider has no last known fix,
        // there is no location and the visit is sent with empty vlat and vlong.
        Location location = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AQUtility.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Registers for network updates with zero minimum time and distance (removed in
            // onDestroy), but onLocationChanged is empty. Only the last known fix read next is used.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0,this);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (location != null) {
            // Read once at creation; the coordinates sent on save do not follow later movement.
            currentLongitude = location.getLongitude();
            currentLattitude = location.getLatitude();
            clat=currentLattitude+"";
            clot=currentLongitude+"";

            // First five characters of each coordinate string, for example "12.9716" becomes "12.97".
            newlat=clat.substring(0,5);
            newlot=clot.substring(0,5);
        }

        // Empty string when the preference was never stored; it is sent as workempid.
        workempid= prefs.getString("workempid","");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveVisit();
            }
        });
        // The adapter wraps the static list; clearList right after makes each visit start with
        // zero items.
        productListView_adapter = new ProductListView_Adapter(this, android.R.layout.simple_list_item_1, arrayList);
        clearList();

    }

    @Override
    protected void onDestroy() {
        // A save still pending when the screen closes must not leave its progress dialog behind,
        // and the location updates stop with the screen.
        alertDialog.dismiss();
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
    /**
     * Empties the adapter, the shared list and ProductListView_Adapter's own static list, which is
     * a separate list, then shows a count of 0.
     */
    private void clearList() {
        productListView_adapter.clear();
        arrayList.clear();
        ProductListView_Adapter.arrayList.clear();

        tv_item_quantity.setText(arrayList.size()+"");
    }
    /**
     * The Up arrow finishes and clears the same lists as clearList, so selections do not carry
     * over to the next visit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                productListView_adapter.clear();
                arrayList.clear();
                ProductListView_Adapter.arrayList.clear();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The location callbacks are empty; they exist so that this activity can be passed as the
     * listener to requestLocationUpdates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * A static nested fragment so the system can re-create it; it finds the estimated_time view
     * through its hosting activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),  this, year, month, day);
            // The maximum is one year ahead. The calendar then moves back 15 years from that
            // point, so the minimum is 14 years before today.
            c.add(Calendar.YEAR,1);
            mDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.YEAR,-15);
            mDatePicker .getDatePicker().setMinDate(c.getTimeInMillis());
            return mDatePicker;
        }

        /**
         * The month arrives zero-based. The text is built by hand as day/month/year with zero
         * padding; for example, day 7 with month index 2 gives "07/03/" followed by the year.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView estimated_time = getActivity().findViewById(R.id.estimated_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_fancy = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_fancy2 = df_fancy.format(chosenDate);
            String strday;
            if (day <= 9) {
                strday = "0" + day;
            } else {
                strday = "" + day;
            }
            // Month indices 0 to 8 are months 1 to 9, which need a leading zero after adding one.
            if (month <= 8) {
                estimated_time.setText(strday + "/" + "0" + (month + 1) + "/" + year);
            } else {
                estimated_time.setText(strday + "/" + (month + 1) + "/" + year);
            }

        }
    }
    /**
     * Shows the progress dialog, snapshots the selections and the checked visit type, then queues
     * a form POST. Volley calls getParams when it builds the body, so the text fields are read at
     * send time.
     */
    private void saveVisit() {
        alertDialog.show();
        // Converting here fixes the product list as it stood when the save icon was tapped.
        json_product_details = gson.toJsonTree(arrayList).getAsJsonArray();

        selected_item=radiogroup_visittype.getCheckedRadioButtonId();
        radiobutton_visit=findViewById(selected_item);
        radio_select_visit=radiobutton_visit.getText().toString();

        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/pharma/insert_visit.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        alertDialog.dismiss();
                        Toast.makeText(ClientVisitActivity.this, response + "", Toast.LENGTH_SHORT).show();
                        // Only these five exact reply strings count as success. Any other text,
                        // including an error page, shows the "already visited" dialog, and both
                        // dialogs finish the activity when dismissed.
                        if(response.equals("Perfect visit") || response.equals("First Visit") || response.equals("Unmatched visit") || response.equals("Average visit") || response.equals("Added Visit"))
                        {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(ClientVisitActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Visit Done");
                            pDialog.setContentText("Visit date: " + dateString+"\n");
                            pDialog.show();
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    finish();
                                }
                            });
                        }
                        else {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(ClientVisitActivity.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("You Have");
                            pDialog.setContentText("Already Visited This Client");
                            pDialog.show();
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    finish();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error closes the progress dialog and shows a toast; the
                        // activity stays open.
                        alertDialog.dismiss();
                        Toast.makeText(ClientVisitActivity.this, error + "", Toast.LENGTH_SHORT).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // emp_id comes from MainActivity.session, not from the Intent. visit_type and
                // visit_product are always "0", and vlat and vlong are the unshortened coordinate
                // strings.
                Map<String, String> params = new HashMap<>();
                params.put("client_id",client_id);
                params.put("emp_id",MainActivity.session.getUserId());
                params.put("visit_type","0");
                params.put("visit_date",dateString);
                params.put("visit_gift",txtgift.getText().toString());
                params.put("visit_sample",txtsample.getText().toString());
                params.put("visit_remark",edtremark.getText().toString());
                params.put("visit_product","0");
                params.put("vlat",clat);
                params.put("vlong",clot);
                params.put("json_product_details",json_product_details.toString());
                params.put("emp_type",MainActivity.session.getEmp_type());
                params.put("estimated_date",estimated_date.getText().toString());
                params.put("workempid",workempid);
                return params;
            }
        };
        RequestQueue queue = AppRequestQueue.get(this);
        queue.add(request);
    }

}
