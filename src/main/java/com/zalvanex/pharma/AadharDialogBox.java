/*
 * Shows a title-less dialog where the user types a number and submits it as a Volley form POST,
 * together with the session's employee id and employee type. Tapping the close image dismisses the
 * dialog without sending anything. Tapping the done button enqueues the request and leaves the
 * dialog open. The dialog closes only when the response or error callback runs, and either
 * callback first reports the outcome in a toast shown through mActivity.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class AadharDialogBox extends Dialog
        implements View.OnClickListener {
    ImageView image_cut;
    String activity;
    Context context;
    public Activity mActivity;
    public Button btn_done;
    EditText edt_quantity;
    /**
     * mActivity is handed to the Dialog constructor and is later used for the toasts and to get
     * the request queue; context is only stored.
     */
    public AadharDialogBox(Activity mActivity,Context context){
        super(mActivity);
        this.mActivity=mActivity;
        this.context=context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aadhar_dialogbox);
        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        edt_quantity = findViewById(R.id.edt_quantity);
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each tap builds and enqueues a fresh request, and the button is not disabled while it
        // runs, so repeated taps send repeated posts.
        btn_done.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/update_aadhar.php",
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                // Only the exact body "success" counts as success; any other text,
                                // even with surrounding whitespace, shows "Failed".
                                if (response.equals("success")) {
                                    Toast.makeText(mActivity,"Aadhar Updated Successfully",Toast.LENGTH_SHORT).show();

                                }else{
                                    Toast.makeText(mActivity, "Failed", Toast.LENGTH_SHORT).show();

                                }


                                dismiss();

                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(mActivity, "please check one time", Toast.LENGTH_SHORT).show();
                                dismiss();

                            }
                        }
                ) {
                    // Volley calls getParams when it builds the request body, so the typed text is
                    // read then, shortly after the tap, and an empty field is sent as an empty
                    // string.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        Map<String, String>  params = new HashMap<String, String>();
                        // the POST parameters:
                        params.put("anum", edt_quantity.getText().toString());
                        params.put("empid", MainActivity.session.getUserId());
                        params.put("emptype", MainActivity.session.getEmp_type());

                        return params;
                    }
                };
                RequestQueue requestQueue = AppRequestQueue.get(mActivity);
                requestQueue.add(postRequest);


            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
            default:
                break;
        }
        dismiss();
    }

    private  void  accept() {

    }
}
