/*
 * Runs a form for adding a client: it reveals extra fields as the user types, checks the input,
 * and posts the record to a server with Volley. onCreateView inflates the layout and wires the
 * listeners. Typing in the name or mobile field calls openlinear, and the client-type radio group
 * shows or hides the doctor-only fields. The save button runs validation, which calls uploadData
 * only when every check passes. uploadData shows a progress dialog, sends the form fields and
 * session values, and on a reply shows a result dialog whose dismissal closes the host activity
 * and opens MainActivity.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentClient extends Fragment {
    EditText client_name,client_mobile,client_email,client_city,client_speciality,client_remark;
    RatingBar client_rating;
    Button btnsave;
    RadioGroup client_radiogroup,clientarea_radiogroup;
    RadioButton client_radiobutton,clientarea_radiobutton;
    /**
     * View ids from getCheckedRadioButtonId for the client-type and area-type groups, which the
     * group reports as -1 when nothing is checked.
     */
    int selected_item,selected_item_2;
    /**
     * Labels of the checked radio buttons. The checked-change listener and uploadData both set
     * them, and getParams sends them as cltype and areatype.
     */
    String radio_select_customer,radio_select_area;
    LinearLayout linearLayout1,linearLayout2;
    CheckBox checkbox_sponser;
    TextView tv_speciality,tv_remark,tv_area;
    /**
     * Static, so it is shared by every instance and reachable through the class; it always holds
     * the view from the most recent onCreateView. Its text is sent as both clcity and area.
     */
    static TextView client_areaname;
    View row;
    /**
     * Progress dialog shown while the upload runs and dismissed in both the success and error
     * callbacks.
     */
    AlertDialog alertDialog;

    public FragmentClient() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        row= inflater.inflate(R.layout.fragment_help, container, false);
        linearLayout1 = row.findViewById(R.id.linear1);
        linearLayout2 = row.findViewById(R.id.linear2);
        tv_speciality = row.findViewById(R.id.tv_speciality);
        client_name = row.findViewById(R.id.client_name);
        client_mobile = row.findViewById(R.id.client_mobile);
        client_email = row.findViewById(R.id.client_email);
        client_city = row.findViewById(R.id.client_city);
        client_speciality = row.findViewById(R.id.client_speciality);
        client_rating = row.findViewById(R.id.client_rating);
        btnsave = row.findViewById(R.id.add_client_button);
        checkbox_sponser = row.findViewById(R.id.checkbox_sponsor);
        client_remark = row.findViewById(R.id.client_remark);
        tv_remark = row.findViewById(R.id.tv_remark);
        tv_area = row.findViewById(R.id.tv_area);
        client_areaname = row.findViewById(R.id.client_areaname);

        // Built once per view creation with the fragment's context, before any upload can call
        // show().
        alertDialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .build();

        client_radiogroup = row.findViewById(R.id.client_radiogroup);
        clientarea_radiogroup = row.findViewById(R.id.clientarea_radiogroup);

        // Tapping the area field opens CityActivity with the extra "activity" set to "client".
        client_areaname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CityActivity.class);
                i.putExtra("activity","client");
                startActivity(i);
            }
        });

        // The name and mobile watchers both call openlinear on every change, so the second section
        // follows the current state of both fields.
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

        client_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id back from the group and resolves it to the button, whose
                // label drives the visibility below.
                selected_item=client_radiogroup.getCheckedRadioButtonId();
                client_radiobutton=row.findViewById(selected_item);
                radio_select_customer=client_radiobutton.getText().toString();

                // Lowercasing makes the test ignore case, so a label "Doctor" becomes "doctor" and
                // shows the speciality label, its field and the sponsor checkbox. Any other label
                // hides all three.
                String current = radio_select_customer.toLowerCase();
                if (current.equals("doctor")) {
                    tv_speciality.setVisibility(View.VISIBLE);
                    client_speciality.setVisibility(View.VISIBLE);
                    checkbox_sponser.setVisibility(View.VISIBLE);
                } else {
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

        return row;
    }

    /**
     * Checks run in the order name, phone, area. The first failure puts an error on that field and
     * stops, and uploadData runs only when all three pass.
     */
    private void validation() {
        String input = client_name.getText().toString();
        String regex = "^[\\p{L} .'-]+$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // The pattern is anchored at both ends, so find() succeeds only when the whole name is
        // made of letters, spaces, dots, apostrophes and hyphens. The flag is
        // true for an acceptable name, and an empty name fails.
        boolean nameIsValid = p.matcher(input).find();

        if (nameIsValid) {
            //check for mobile number validation
            String phone = client_mobile.getText().toString();
            // matches() requires the whole string to fit Android's general phone-number pattern,
            // not just part of it.
            boolean phoneValid = Patterns.PHONE.matcher(phone).matches();
            if (phoneValid) {
                //check for area field not empty
                String area = client_areaname.getText().toString();
                // Trimming first means an area made only of spaces counts as empty.
                if (!TextUtils.isEmpty(area.trim())) {
                    //uploading the data
                    uploadData();

                } else {
                    client_areaname.setError("This Field Can't be empty");
                }
            } else {
                client_mobile.setError("Enter 10 digit Correct mobile no.");
            }
        } else {
            client_name.setError("Please, Enter Correct Name");
        }
    }

    /**
     * Shows the spinner first, then reads both radio groups again so the request uses the choices
     * made at submit time.
     */
    private void uploadData() {
        alertDialog.show();
        selected_item=client_radiogroup.getCheckedRadioButtonId();
        client_radiobutton=row.findViewById(selected_item);
        radio_select_customer=client_radiobutton.getText().toString();

        selected_item_2=clientarea_radiogroup.getCheckedRadioButtonId();
        clientarea_radiobutton=row.findViewById(selected_item_2);
        radio_select_area=clientarea_radiobutton.getText().toString();

        // Declared final so the anonymous getParams override below can capture them.
        final String speciality;
        final String sponsored_status;
        final String remark;

        // Unlike the listener, this test is case-sensitive. Sponsored becomes "1" and the remark
        // and speciality are sent only when the label is exactly "Doctor" and the box is checked.
        // A doctor with the box unchecked sends "0" and empty strings, the same as any other
        // client type.
        if(radio_select_customer.equals("Doctor") && checkbox_sponser.isChecked()==true)
        {
            sponsored_status="1";
            remark = client_remark.getText().toString();
            speciality = client_speciality.getText().toString();
        }
        else
        {
            sponsored_status="0";
            speciality = "";
            remark = "";
        }


        // POST request whose body comes from getParams and whose reply is delivered as a plain
        // string.
        StringRequest request = new StringRequest(Request.Method.POST, "https://pharma-portal.example/pharma/insertclient.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        alertDialog.dismiss();

                        // Any reply containing "already" is treated as a duplicate client, and
                        // every other reply is treated as success.
                        if(response.contains("already")){
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("OOPS!!!!");
                            pDialog.setContentText("Client Already Added");
                            pDialog.show();
                            // Dismissing the error dialog finishes the host activity and starts
                            // MainActivity, so the user leaves the form either way.
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    getActivity().finish();
                                    Intent intent=new Intent(getContext(),MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                        else {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("New Client Added");
                            pDialog.setContentText("Please Wait For Approval.");
                            pDialog.show();
                            // The success path ends the same way: the form's activity is finished
                            // and MainActivity is started.
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    getActivity().finish();
                                    Intent intent=new Intent(getContext(),MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the spinner is closed and the error message
                        // is shown as a toast. The form stays open with its input, so the user can
                        // save again.
                        alertDialog.dismiss();
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The session user id is sent twice, as empid and as clcreator, and the area text
                // is likewise sent as both clcity and area.
                params.put("empid", MainActivity.session.getUserId());
                params.put("clname", client_name.getText().toString());
                params.put("clmobile", client_mobile.getText().toString());
                params.put("clemail", client_email.getText().toString());
                // The rating is sent as a float string, so three and a half stars becomes "3.5".
                params.put("clrating", String.valueOf(client_rating.getRating()));
                params.put("cltype", radio_select_customer);
                params.put("clcity", client_areaname.getText().toString());
                params.put("emptype", MainActivity.session.getEmp_type());
                params.put("clspec", speciality);
                params.put("clcreator", MainActivity.session.getUserId());
                params.put("creator_type", MainActivity.session.getUserType());
                params.put("sponsored", sponsored_status);
                params.put("remark", remark);
                params.put("areatype", radio_select_area);
                params.put("area", client_areaname.getText().toString());

                return params;
            }
        };
        // Volley runs the request asynchronously, so uploadData returns right away and the result
        // arrives in the listeners above.
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(request);
    }

    /**
     * Shows the second section only when both trimmed fields have text. For example, name "Ann"
     * with a mobile of "  " hides it, and any digit in the mobile field shows it.
     */
    private void openlinear() {
        String clname = client_name.getText().toString().trim();
        String clmobile = client_mobile.getText().toString().trim();

        if (!TextUtils.isEmpty(clname) && !TextUtils.isEmpty(clmobile)) {
            linearLayout2.setVisibility(View.VISIBLE);
        } else {
            linearLayout2.setVisibility(View.GONE);
        }
    }
}
