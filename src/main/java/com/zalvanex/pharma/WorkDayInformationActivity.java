/*
 * Builds a work-day summary screen. It fills the screen from five POST requests and also sets two
 * tap actions and a third tap action through loadchange. Every request sends the stored user_id as
 * empid, and each response handler writes only to its own views, so the order in which responses
 * arrive does not matter. loaddata does more than the others: it copies the day's tour record into
 * the default SharedPreferences and into static fields. loadchange's dialog later reads those
 * static fields. A tap on the outer layout goes back to MainActivity and closes this screen.
 */
package com.zalvanex.pharma;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDayInformationActivity extends AppCompatActivity {
    RelativeLayout mainlinear;
    TextView txtdate, txttime, txtvtype, txtcltype,txtworkplacetype, txtclname,
            txtdocvisit, txtchemvisit, txtfirstcircle, txtcallhead, txtplacearea, txtworkwith,txtconverted,txttarget, skiptext, txtmnthstatus;
    /**
     * editor is created once in onCreate and reused by loaddata's response handler, so prefs must
     * be assigned before any request is queued.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    LinearLayout todayworklayout;

    /**
     * Filled only by loaddata's response and read by the skip-text click listener in loadchange.
     * Because they are static they outlive this activity instance: a tap before the response
     * arrives passes the previous instance's values, or null on first launch in the process.
     */
    static String tourid,tourdatefrom,tourdateto,empname,areatype_,areaname_,tourname_,workwith1_,workwith2_,workwith3_,workwith4_,workwith5_,
            workwithid1_,workwithid2_,workwithid3_,workwithid4_,workwithid5_,emphq;


    static String finalWorkwith;
    static String finalWorkwith1;
    static String finalWorkwith2;
    static String finalWorkwith3;
    static String finalWorkwith4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_work_day_information );
        skiptext=findViewById( R.id.skiptxt );
        txtworkplacetype=findViewById( R.id.txtworkplacetype );
        mainlinear=findViewById( R.id.mainlinear );
        todayworklayout=findViewById( R.id.pro_detail_layout_workplace );
        txtplacearea=findViewById( R.id.txtworkplacearea );
        txttarget=findViewById( R.id.content_target_amount );
        txtconverted=findViewById( R.id.content_converted_amount );
        txtdocvisit=findViewById( R.id.tvdoctvisit );
        txtchemvisit=findViewById( R.id.tvchemisvisit );
        txtclname=findViewById( R.id.tvclname );
        txtcltype=findViewById( R.id.tvcltype );
        txtdate=findViewById( R.id.tvvisitdate );
        txttime=findViewById( R.id.tvvisittime );
        txtvtype=findViewById( R.id.tvvisittype );
        txtcallhead=findViewById( R.id.txtcallhead );
        txtfirstcircle=findViewById( R.id.tvcircletxt );
        txtmnthstatus=findViewById( R.id.mnthstatus );
        txtworkwith=findViewById( R.id.txtworkwith );

        // One Calendar snapshot feeds both formats, so the label and the dialog month always
        // agree; in an English locale March gives "Mar" and "03".
        Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
        final SimpleDateFormat sdfmount = new SimpleDateFormat("MM");
        final String month = sdfmount.format(c.getTime());
        String strsdfmonth = sdfmonth.format(c.getTime());

        // For example "Mar Target" and "Mar  Call Average".
        txtmnthstatus.setText(strsdfmonth+" Target");
        txtcallhead.setText(strsdfmonth+"  Call Average");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // finish() after startActivity removes this screen from the back stack, so Back from
        // MainActivity does not return here.
        mainlinear.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainintent=new Intent( WorkDayInformationActivity.this,MainActivity.class );
                startActivity( mainintent );
                overridePendingTransition(R.anim.fadeout,R.anim.fadein);
                finish();
            }
        } );

         // The calls only queue requests and return at once; their handlers run later, in whatever
         // order the server answers.
         loaddata();
        loadTarget();
        LoadDoctor();
        LoadChemist();
        LoadLastVisit();
        loadchange();




        // Passes the two-digit month computed above; the other arguments are fixed values.
        todayworklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FromTo_DialogBox cdd = new FromTo_DialogBox(WorkDayInformationActivity.this,0,"a",month,"from","to");
                cdd.show();
            }
        });

        // A missing emptype reads as "" and keeps the skip text visible, so only users stored as
        // "MR" lose the change dialog opened through loadchange.
        if (prefs.getString("emptype","").equals("MR")){
            skiptext.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the most recent visit and shows the client's type, name, date, time, visit type and
     * the initial of the name. Only the first element of the returned array is used.
     */
    private void LoadLastVisit() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/lastvisit.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseavg", response);
                            JSONArray jsonArray  = new JSONArray(response);
                            // On Android's org.json an empty array makes this throw JSONException,
                            // which the catch below logs, leaving the views as they were.
                            JSONObject c = jsonArray.getJSONObject(0);
                            String id = c.getString("visit_id");
                            String clientName = c.getString("client_name");
                            String clientType = c.getString("client_type");
                            String vdate = c.getString("visit_date");
                            String vtime = c.getString("visit_time");
                            String vtype = c.getString("visit_type");
                            // Client type codes: "2" doctor, "1" chemist, "3" stockist; any other
                            // code leaves txtcltype with its previous text.
                            if (clientType.equals("2"))
                            {
                                txtcltype.setText("Doctor");
                            }
                            else if (clientType.equals("1"))
                            {
                                txtcltype.setText("Chemist");
                            }
                            else if (clientType.equals("3"))
                            {
                                txtcltype.setText("Stockist");
                            }

                            txtclname.setText(clientName);
                            txtdate.setText(vdate);
                            txttime.setText(vtime);
                            txtvtype.setText(vtype);

                            // The first character of the client name fills the round avatar text,
                            // for example "Ravi" shows "R".
                            char  first = clientName.charAt(0);
                            txtfirstcircle.setText(first+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The employee id comes from prefs, read when Volley builds the request body, not
                // when the request is created.
                params.put("empid", prefs.getString("user_id", ""));

                return params;
            }
        };

        // The queue comes from AppRequestQueue for this context; the response listener runs on the
        // main thread, so it can touch views directly.
        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(postRequest);
    }


    /**
     * Shows the mean of visitday across all rows returned for doctors. LoadChemist is the same
     * except for ctype and the target view.
     */
    private void LoadDoctor() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/getaverage.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseavg", response);
                            JSONArray jsonArray  = new JSONArray(response);
                            JSONObject c = jsonArray.getJSONObject(0);
                            String workday = c.getString("workday");
                            String visitday = c.getString("visitday");

                            // Each row's visitday must be integer text for parseInt. For rows 3, 4
                            // and 4 the sum is 11 and the mean is 3.6666666666666665.
                            int add=0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int visits = Integer.parseInt(object.getString("visitday"));
                                add += visits;
                            }
                            // An empty array never reaches this division, because getJSONObject(0)
                            // above throws first, so the length is at least 1.
                            double average = ((double)add / ((double)jsonArray.length())) ;

                            // show at most five characters of the average
                            String stravg= String.valueOf(average);
                            // The cut truncates rather than rounds: 3.6666666666666665 becomes
                            // "3.666", while 4.0 stays "4.0".
                            if (stravg.length()>5) {
                                stravg = stravg.substring(0, 5);
                                txtdocvisit.setText(stravg);
                            }
                            else {
                                txtdocvisit.setText(stravg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("empid", prefs.getString("user_id", ""));
                // ctype uses the same codes as client_type in LoadLastVisit, 2 for doctors.
                params.put("ctype", "2");
                params.put("avgtype", "0");

                return params;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(postRequest);
    }


    /**
     * Same averaging as LoadDoctor, with ctype "1" for chemists, and the result goes to
     * txtchemvisit.
     */
    private void LoadChemist() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/getaverage.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseavg", response);
                            JSONArray jsonArray  = new JSONArray(response);
                            JSONObject c = jsonArray.getJSONObject(0);
                            String workday = c.getString("workday");
                            String visitday = c.getString("visitday");


                            int add=0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int visits = Integer.parseInt(object.getString("visitday"));
                                add += visits;
                            }
                            // The result is truncated to five characters below, so 2.5 shows "2.5"
                            // and 2.333333 shows "2.333".
                            double average = ((double)add / ((double)jsonArray.length())) ;

                            // show at most five characters of the average
                            String stravg= String.valueOf(average);
                            if (stravg.length()>5) {
                                stravg = stravg.substring(0, 5);
                                txtchemvisit.setText(stravg);
                            }
                            else {
                                txtchemvisit.setText(stravg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("empid", prefs.getString("user_id", ""));
                // ctype "1" selects chemists, matching the client_type code used in LoadLastVisit.
                params.put("ctype", "1");
                params.put("avgtype", "0");

                return params;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(postRequest);
    }






    /**
     * Shows "tamount" in short form and "camount" as it is.
     */
    private void loadTarget() {
        // Reads tamount and camount from the first row; camount is shown unchanged and tamount is
        // shortened by its digit count.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/loadtargetdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONArray jsonArray  = new JSONArray(response);
                            JSONObject c = jsonArray.getJSONObject(0);
                            String tamount = c.getString("tamount");
                            String camount = c.getString("camount");
                            // camount is set before tamount is parsed, so it still shows even when
                            // the target has an unhandled length.
                            txtconverted.setText(camount);

                            String strtarget5;

                            // abbreviate the target amount to thousands (K) or lakhs (L)
                            int length=tamount.length();
                            // Works on string length, not numeric value, and truncates: "500"
                            // stays "500", "4999" gives "4K", "45000" gives "45K", "250000" gives
                            // "2L", "1500000" gives "15L". Lengths 1, 2 or 8 and above match no
                            // branch and leave txttarget unchanged.
                            if (length==3){
                                txttarget.setText(tamount);
                            }
                            else if (length==4){
                                String strtarget = tamount.substring(0, 1);
                                txttarget.setText(strtarget+"K");
                            }
                            else if(length==5){
                                 strtarget5 = tamount.substring(0, 2);
                                txttarget.setText(strtarget5+"K");
                            }
                            else if(length==6){
                                String strtarget6 = tamount.substring(0, 1);
                                txttarget.setText(strtarget6+"L");
                            }
                            else if(length==7){
                                 strtarget5 = tamount.substring(0, 2);
                                txttarget.setText(strtarget5+"L");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("empid", prefs.getString("user_id", ""));

                return params;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(postRequest);
    }

    /**
     * Loads today's tour plan. It shows the employee with a count of co-workers and the work
     * place, saves the plan to SharedPreferences, and fills the static fields that loadchange's
     * dialog reads.
     */
    private void loaddata() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/loadworkdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONArray jsonArray  = new JSONArray(response);
                            // Only the first row is used; an empty array throws here and nothing
                            // below runs.
                            JSONObject c = jsonArray.getJSONObject(0);
                            String atourid = c.getString("tour_id");
                            String atfrom = c.getString("tour_date_from");
                            String atto = c.getString("tour_date_to");
                            String aempname = c.getString("emp_name");
                            String aareatype = c.getString("areatype");
                            String aareaname = c.getString("areaname");
                            String workid1 = c.getString("workempid1");
                            String workid2 = c.getString("workempid2");
                            String workid3 = c.getString("workempid3");
                            String workid4 = c.getString("workempid4");
                            String workid5 = c.getString("workempid5");

                            String workdata1 = c.getString("workempname1");
                            String workdata2 = c.getString("workempname2");
                            String workdata3 = c.getString("workempname3");
                            String workdata4 = c.getString("workempname4");
                            String workdata5 = c.getString("workempname5");


                            // These static copies keep the raw names, with no ", " suffix, unlike
                            // the prefs values written later.
                            tourid = c.getString("tour_id");
                            tourdatefrom = c.getString("tour_date_from");
                            tourdateto = c.getString("tour_date_to");
                            empname = c.getString("emp_name");
                            areatype_ = c.getString("areatype");
                            areaname_= c.getString("areaname");
                            tourname_ = c.getString("tour_name");


                            workwithid1_ = c.getString("workempid1");
                            workwithid2_ = c.getString("workempid2");
                            workwithid3_ = c.getString("workempid3");
                            workwithid4_ = c.getString("workempid4");
                            workwithid5_ = c.getString("workempid5");

                            workwith1_ = c.getString("workempname1");
                            workwith2_ = c.getString("workempname2");
                            workwith3_ =c.getString("workempname3");
                            workwith4_ = c.getString("workempname4");
                            workwith5_ = c.getString("workempname5");
                            emphq= c.getString("emphq");


                            // Counts non-blank co-worker names; the literal text "null" is treated
                            // as blank, along with the empty string.
                            int workcount=0;

                            // Names 1 to 4 get a trailing ", " when present, and blanks become "".
                            // The stored names can therefore be joined in order: "A", "null", "B",
                            // "", "C" store as "A, ", "", "B, ", "", "C".
                            if ((!workdata1.equals("null")) && !workdata1.equals("")) {
                                workdata1 =workdata1+", ";
                                workcount++;
                            }
                            else {
                                workdata1 = "";
                            }

                            if ((!workdata2.equals("null"))&& !workdata2.equals("")) {
                                workdata2 =workdata2+", ";
                                workcount++;
                            }
                            else {
                                workdata2 = "";
                            }
                            if ((!workdata3.equals("null")) && !workdata3.equals("")) {
                                workdata3 =workdata3+", ";
                                workcount++;
                            }
                            else {
                                workdata3 = "";
                            }
                            if ((!workdata4.equals("null"))&& !workdata4.equals("")) {
                                workdata4 =workdata4+", ";
                                workcount++;
                            }
                            else {
                                workdata4 = "";
                            }
                            // The fifth name gets no separator because it is last, but it still
                            // counts toward workcount.
                            if ((!workdata5.equals("null")) && !workdata5.equals("")) {
                                workcount++;
                            }
                            else {
                                workdata5 = "";
                            }



                            // With the example above this shows the employee name followed by
                            // "+3"; with no co-workers it shows "+0".
                            txtworkwith.setText(aempname+"+"+workcount);

                            // Each put is followed by apply(), so the values are queued for
                            // asynchronous writing. The ""+ turns the value into its text form.
                            editor.putString("tour_id", ""+atourid);
                            editor.apply();
                            editor.putString("empname", ""+aempname);
                            editor.apply();
                            editor.putString("date_from", ""+atfrom);
                            editor.apply();
                            editor.putString("date_to", ""+atto);
                            editor.apply();
                            editor.putString("workempid1", ""+workid1);
                            editor.apply();
                            editor.putString("workempid2", ""+workid2);
                            editor.apply();
                            editor.putString("workempid3", ""+workid3);
                            editor.apply();
                            editor.putString("workempid4", ""+workid4);
                            editor.apply();
                            editor.putString("workempid5", ""+workid5);
                            editor.apply();
                            editor.putString("workempname1", ""+workdata1);
                            editor.apply();
                            editor.putString("workempname2", ""+workdata2);
                            editor.apply();
                            editor.putString("workempname3", ""+workdata3);
                            editor.apply();
                            editor.putString("workempname4", ""+workdata4);
                            editor.apply();
                            editor.putString("workempname5", ""+workdata5);
                            editor.apply();

                            // The area type picks work_in and workarea. The three station types
                            // store and show tour_date_to, Personal Meeting uses areaname, and
                            // Holiday and Leave clear both. Any other value leaves these prefs and
                            // txtplacearea as they were.
                            if (aareatype.equals("Head Quarter")) {

                                editor.putString("work_in", "headquater");
                                editor.apply();
                                editor.putString("workarea", ""+atto);
                                editor.apply();

                                txtplacearea.setText(atto);
                            }
                            else if(aareatype.equals("Out-Station")) {
                                editor.putString("work_in", "outstation");
                                editor.apply();
                                editor.putString("workarea", ""+atto);
                                editor.apply();

                                txtplacearea.setText(atto);

                            }
                            else if(aareatype.equals("Ex-Station")) {

                                editor.putString("work_in", "exstation");
                                editor.apply();
                                editor.putString("workarea", ""+atto);
                                editor.apply();
                                txtplacearea.setText(atto);

                            }
                            else if(aareatype.equals("Personal Meeting")) {
                                editor.putString("work_in", "personal meeting");
                                editor.apply();
                                editor.putString("workarea", ""+aareaname);
                                editor.apply();
                                txtplacearea.setText(aareaname);

                            }
                            else if(aareatype.equals("Personal Meeting")) {


                                    editor.putString("work_in", "personal meeting");
                                    editor.apply();
                                    editor.putString("workarea", "" + aareaname);
                                    editor.apply();

                                    txtplacearea.setText(aareaname);

                            }
                            else if(aareatype.equals("Holiday")) {
                                    editor.putString("work_in", "Holiday");
                                    editor.apply();
                                    editor.putString("workarea", "");
                                    editor.apply();

                                    txtplacearea.setText("");

                            }
                            else if(aareatype.equals("Leave")) {
                                    editor.putString("work_in", "Leave");
                                    editor.apply();
                                    editor.putString("workarea", "");
                                    editor.apply();

                                    txtplacearea.setText("");

                            }
                            // Runs for every area type, including ones no branch matched, so the
                            // raw type text is always shown.
                            txtworkplacetype.setText(aareatype);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Same empid parameter as the other requests, read from the stored user_id at send
                // time.
                params.put("empid", prefs.getString("user_id", ""));

                return params;
            }
        };

        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(postRequest);
    }


    /**
     * Only attaches the click listener. The dialog's arguments are read from the static fields at
     * tap time, so the listener sees whatever loaddata has stored by then.
     */
    void loadchange() {
        skiptext.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw co-worker ids and names in pairs, in slot order 1 to 5, followed
                // by emphq.
                NewFromTo_DialogBox1 cdd = new NewFromTo_DialogBox1(WorkDayInformationActivity.this, tourid,tourname_, areatype_, tourdatefrom, tourdateto, areaname_,
                        workwithid1_,workwith1_ ,workwithid2_,workwith2_ ,workwithid3_,workwith3_ ,
                        workwithid4_,workwith4_ ,workwithid5_,workwith5_ ,emphq);
                cdd.show();
            }
        } );
    }
}
