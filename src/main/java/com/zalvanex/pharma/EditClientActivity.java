/*
 * Edits an existing client record. onCreate fills the form from intent extras, ticks the area and
 * client-type radio buttons, and shows the doctor-only fields when the client is a doctor. The
 * save button runs validation, which checks name, phone and area in that order and reports only
 * the first failure; if all pass, uploadData posts the form through Volley. The reply picks either
 * a success or an error dialog, and dismissing either one closes this screen and opens
 * MainActivity. Tapping the area label opens CityActivity tagged with the value clientupdate.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class EditClientActivity extends AppCompatActivity {

    EditText client_name,
    client_mobile,
    client_email,
    client_city,
    client_speciality;
    RatingBar client_rating;
    RadioGroup client_radiogroup,clientarea_radiogroup;
    RadioButton clientarea_radiobutton;
    Button btnsave;
    RadioButton radiobutton_es,radiobutton_os,radiobutton_hq,radiobutton_chemist,radiobutton_doctor,radiobutton_stockist;
    LinearLayout linearLayout1,linearLayout2;
    /**
     * Hold the checked button ids of the client-type and area groups. uploadData needs a checked
     * button in both groups: with none checked, getCheckedRadioButtonId returns -1 and the lookup
     * of the button's text fails.
     */
    int selected_item,selected_item_2;
    RadioButton client_radiobutton;
    String radio_select_area,radio_select_customer;
    EditText client_remark;
    CheckBox checkbox_sponser;
    TextView tv_remark,tv_speciality,tv_area;
    static TextView client_areaname;
    AlertDialog alertDialog;
    /**
     * Taken unchanged from the intent and sent as client_id, so the update applies to the record
     * that was opened.
     */
    String client_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client);
        linearLayout1=findViewById(R.id.linear1);
        linearLayout2=findViewById(R.id.linear2);
        tv_speciality=findViewById(R.id.tv_speciality);
        client_name =  findViewById(R.id.client_name);
        client_mobile =  findViewById(R.id.client_mobile);
        client_email = findViewById(R.id.client_email);
        client_city = findViewById(R.id.client_city);
        client_speciality = findViewById(R.id.client_speciality);
        client_rating = findViewById(R.id.client_rating);
        btnsave=findViewById(R.id.add_client_button);
        checkbox_sponser=findViewById(R.id.checkbox_sponsor);
        client_remark=findViewById(R.id.client_remark);
        tv_remark=findViewById(R.id.tv_remark);
        tv_area=findViewById(R.id.tv_area);
        client_areaname=findViewById(R.id.client_areaname);
        alertDialog = new SpotsDialog.Builder().setContext(this).build();

        client_radiogroup= findViewById(R.id.client_radiogroup);
        clientarea_radiogroup= findViewById(R.id.clientarea_radiogroup);
        radiobutton_es=findViewById(R.id.radiobutton_es);
        radiobutton_os=findViewById(R.id.radiobutton_os);
        radiobutton_hq=findViewById(R.id.radiobutton_hq);
        radiobutton_chemist=findViewById(R.id.radiobutton_chemist);
        radiobutton_doctor=findViewById(R.id.radiobutton_doctor);
        radiobutton_stockist=findViewById(R.id.radiobutton_stockist);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Edit Client</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495E")));

        Intent intent=getIntent();
        String client_type=intent.getStringExtra("client_type");
        // areatype, client_type and client_rating must be present in the intent; a missing extra
        // throws on the parseFloat, equals or contains calls below.
        String areatype=intent.getStringExtra("areatype");
        client_name.setText(intent.getStringExtra("client_name"));
        client_email.setText(intent.getStringExtra("client_email"));
        client_mobile.setText(intent.getStringExtra("client_mobile"));
        client_areaname.setText(intent.getStringExtra("client_city"));
        client_speciality.setText(intent.getStringExtra("client_speciality"));
        client_remark.setText(intent.getStringExtra("client_remark"));
        // The sponsor box is ticked only when the extra is exactly the string 1. Any other value,
        // or a missing extra, leaves it unticked.
        checkbox_sponser.setChecked("1".equals(intent.getStringExtra("client_sponsor")));
        // The rating extra is parsed as a float, so a value of 3.5 shows three and a half stars.
        client_rating.setRating(Float.parseFloat(intent.getStringExtra("client_rating")));
        client_id=intent.getStringExtra("client_id");

        // Requires an exact, case-sensitive match to one of three labels. Any other area value
        // leaves the area group with nothing checked, and saving then fails at uploadData's
        // lookup.
        if(areatype.equals("Head Quarter")){
            radiobutton_hq.setChecked(true);
        }else if(areatype.equals("Ex-Station")){
            radiobutton_es.setChecked(true);
        }else if(areatype.equals("Out-Station")){
            radiobutton_os.setChecked(true);
        }

        // Checked with contains, in order 1, 2, 3, so a type string holding both 1 and 2 selects
        // chemist. Only the doctor case reveals the speciality and sponsor views.
        if(client_type.contains("1")){
            radiobutton_chemist.setChecked(true);
        }else if(client_type.contains("2")){
            radiobutton_doctor.setChecked(true);
            tv_speciality.setVisibility(View.VISIBLE);
            client_speciality.setVisibility(View.VISIBLE);
            checkbox_sponser.setVisibility(View.VISIBLE);
        }else if(client_type.contains("3")){
            radiobutton_stockist.setChecked(true);
        }

        // Opens CityActivity tagged clientupdate. This class does not read a result back;
        // client_areaname keeps its current text until something else changes it.
        client_areaname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EditClientActivity.this,CityActivity.class);
                intent.putExtra("activity","clientupdate");
                startActivity(intent);
            }
        });

        // The name and mobile watchers are registered after the fields are filled from the intent,
        // so the prefill does not trigger openlinear.
        client_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                openlinear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        client_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                openlinear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called whenever the type selection changes. Its text is compared case-insensitively to
        // doctor to show or hide the speciality, sponsor and related label views.
        client_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selected_item=client_radiogroup.getCheckedRadioButtonId();
                client_radiobutton= findViewById(selected_item);
                radio_select_customer = client_radiobutton.getText().toString();
                if (radio_select_customer.toLowerCase().equals("doctor")) {
                    tv_speciality.setVisibility(View.VISIBLE);
                    client_speciality.setVisibility(View.VISIBLE);
                    checkbox_sponser.setVisibility(View.VISIBLE);
                }else {
                    tv_speciality.setVisibility(View.GONE);
                    client_speciality.setVisibility(View.GONE);
                    checkbox_sponser.setVisibility(View.GONE);
                }
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            validation();
        }
    });
        // Shown unconditionally, because the watchers that would normally reveal this section did
        // not fire for the prefilled text.
        linearLayout2.setVisibility(View.VISIBLE);
    }


    private void validation(){
        String client_name_check=client_name.getText().toString();
        String client_mobile_check=client_mobile.getText().toString();

        // The name must consist only of letters, spaces, periods, apostrophes and hyphens,
        // anchored at both ends, so Anna Marie-Lee passes but a name containing a digit or an
        // empty name fails.
        if(Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE).matcher(client_name_check).find()){
            // The whole mobile string must match Android's generic phone pattern. The error text
            // mentions ten digits, but that pattern is the only check here.
            if(Patterns.PHONE.matcher(client_mobile_check).matches()){
                // The area is trimmed first, so a label holding only spaces counts as empty.
                if(!TextUtils.isEmpty(client_areaname.getText().toString().trim())){
                    uploadData();
                }else{
                    client_areaname.setError("This Field Can't be empty");
                }
            }else{
                client_mobile.setError("Enter 10 digit Correct mobile no.");
            }
        }else {
            client_name.setError("Please, Enter Correct Name");
        }
    }

    private void uploadData() {
        // The progress dialog appears before the request is queued and is dismissed in both the
        // success and the error listener.
        alertDialog.show();
        selected_item=client_radiogroup.getCheckedRadioButtonId();
        client_radiobutton= findViewById(selected_item);
        radio_select_customer = client_radiobutton.getText().toString();
        selected_item_2=clientarea_radiogroup.getCheckedRadioButtonId();
        clientarea_radiobutton=findViewById(selected_item_2);
        radio_select_area=clientarea_radiobutton.getText().toString();

        String sponsored="0";
        String remark="";
        String speciality="";
        // Case-sensitive comparison with Doctor. Speciality and remark are sent only for a
        // sponsored doctor; every other save sends empty strings and sponsored as 0.
        if(radio_select_customer.equals("Doctor") && checkbox_sponser.isChecked()) {
            remark = client_remark.getText().toString();
            speciality=client_speciality.getText().toString();
            sponsored="1";
        }

        // Final copies let the anonymous request read the sponsor fields fixed at click time. The
        // other parameters are read from the views when Volley builds the body.
        final String finalSponsored = sponsored;
        final String finalRemark = remark;
        final String finalSpeciality = speciality;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://clients.example/pharma/updateclient.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // Any reply body containing the word added counts as success; every other reply,
                // including an empty one, takes the error branch.
                if(response.contains("added")){
                    final SweetAlertDialog pDialog = new SweetAlertDialog(EditClientActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("New Client Successfully");
                    pDialog.setContentText("Updated");
                    pDialog.show();
                    // The listener is attached after show(). Dismissing the dialog closes this
                    // activity and starts MainActivity, so the user lands on the main screen
                    // either way.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            finish();
                            Intent intent = new Intent(EditClientActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }else {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(EditClientActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Something Went");
                    pDialog.setContentText("Wrong");
                    pDialog.show();
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            finish();
                            Intent intent = new Intent(EditClientActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error only hides the progress dialog and shows Volley's
                // message, so the activity stays open and save can be pressed again.
                alertDialog.dismiss();
                Toast.makeText(EditClientActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body. MainActivity.session must be set
                // by then, because four values come from it.
                Map<String, String> map = new HashMap<>();
                map.put("empid", MainActivity.session.getUserId());
                map.put("clname", client_name.getText().toString());
                map.put("clmobile", client_mobile.getText().toString());
                map.put("clemail", client_email.getText().toString());
                // getRating returns a float, so four stars is sent as 4.0.
                map.put("clrating", String.valueOf(client_rating.getRating()));
                map.put("cltype", radio_select_customer);
                map.put("clcity", client_areaname.getText().toString());
                map.put("emptype", MainActivity.session.getEmp_type());
                map.put("clspec",finalSpeciality);
                map.put("clcreator", MainActivity.session.getUserId());
                map.put("creator_type", MainActivity.session.getUserType());
                map.put("sponsored", finalSponsored);
                map.put("remark",finalRemark);
                map.put("areatype", radio_select_area);
                map.put("client_id",client_id);
                // clcity and area both send the same area label text, and client_id selects the
                // record to update.
                map.put("area",client_areaname.getText().toString());

                return map;
            }
        };

        // Requests go through the shared queue from AppRequestQueue, not a new queue for each
        // save.
        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Shows the lower section only while both name and mobile are non-empty after trimming, and
     * hides it as soon as either is cleared.
     */
    private void openlinear() {
        String client_name_check=client_name.getText().toString().trim();
        String client_mobile_check=client_mobile.getText().toString().trim();
        if(!TextUtils.isEmpty(client_name_check) && !TextUtils.isEmpty(client_mobile_check)) {
            linearLayout2.setVisibility(View.VISIBLE);
        } else {
            linearLayout2.setVisibility(View.GONE);
        }
    }

}
