/*
 * A no-title dialog that lets the user approve or decline one tour change. The constructor only
 * stores ten ids. onCreate binds the close icon and the two buttons. approve and decline each POST
 * the same ten form fields to their own endpoint through the queue from AppRequestQueue. When the
 * server replies with the exact expected word, a success alert is shown, and dismissing it calls
 * loadPlanChanges on the owning activity so the list reloads.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class FinaltourApproveDialogBox extends Dialog {
    public Activity mActivity;
    public Button btn_approve;
    public Button btn_decline;
    public Button cancelFollowText;
    ImageView image_cut;
    TextView txtdialog;
    /**
     * These are copied unchanged from the tapped row and sent as-is in both requests' form bodies.
     */
    String tour_change_id,tour_id,tour_place,emp_id,emp_type,mr_id,ar_id,rm_id,zm_id,sm_id;

    /**
     * Only stores arguments; views do not exist until onCreate, so nothing here touches the
     * layout.
     */
    public FinaltourApproveDialogBox( Activity mActivity,String tour_change_id, String tour_id, String tour_place,String emp_id, String emp_type, String mr_id, String ar_id, String rm_id, String zm_id, String sm_id){
        super(mActivity);

        this.mActivity = mActivity;
        this.tour_change_id=tour_change_id;
        this.tour_id=tour_id;
        this.tour_place=tour_place;
        this.emp_id=emp_id;
        this.emp_type=emp_type;
        this.mr_id=mr_id;
        this.ar_id=ar_id;
        this.rm_id=rm_id;
        this.zm_id=zm_id;
        this.sm_id=sm_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_finaltour_approve_dialog_box);
        btn_approve = findViewById(R.id.approve);
        btn_decline = findViewById(R.id.decline);
        image_cut = findViewById(R.id.imageview_cut);
        txtdialog=findViewById(R.id.txtdialogtour);
        // The close icon only dismisses the dialog and sends no request.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approve();
            }
        });
        btn_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decline();
            }
        });
    }

    /**
     * Builds a form POST whose fields come from getParams and queues it. The reply is handled on
     * the main thread by Volley's listeners.
     */
    private void approve() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tourapp.example/pharma/approvefinaltour.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "approved" counts as success. Any other reply, including one
                // with surrounding whitespace, is silently ignored, and this dialog itself stays
                // open.
                if (response.equals("approved")) {
                    final SweetAlertDialog pDialog=new SweetAlertDialog(getContext(),SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Approved Successfully");
                    pDialog.show();
                    // The reload casts mActivity to NotrificationActivity, so this dialog must be
                    // created from that activity or the cast throws when the alert closes.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            ((NotrificationActivity) mActivity).loadPlanChanges();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the user sees no message.
                Log.e("userloginactivity", "getting exception" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the body. Note the key "tourplace" differs from
                // the field name. decline sends an identical map.
                Map<String, String> params = new HashMap<String, String>();
                params.put("tour_change_id", tour_change_id);
                params.put("tour_id", tour_id);
                params.put("tourplace", tour_place);
                params.put("emp_id", emp_id);
                params.put("emp_type", emp_type);
                params.put("mr_id", mr_id);
                params.put("ar_id", ar_id);
                params.put("rm_id", rm_id);
                params.put("zm_id", zm_id);
                params.put("sm_id", sm_id);
                return params;
            }
        };

        // Repeated taps send duplicate requests.
        RequestQueue requestQueue = AppRequestQueue.get(mActivity);
        requestQueue.add(stringRequest);
    }
    /**
     * Same flow as approve, except for the endpoint and the expected reply, which must be exactly
     * "decline" before the success alert appears and the list reloads.
     */
    private void decline() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tourapp.example/pharma/declinefinaltour.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("decline")) {
                    final SweetAlertDialog pDialog=new SweetAlertDialog(getContext(),SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Decline Successful");
                    pDialog.show();
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            ((NotrificationActivity) mActivity).loadPlanChanges();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("userloginactivity", "getting exception" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tour_change_id", tour_change_id);
                params.put("tour_id", tour_id);
                params.put("tourplace", tour_place);
                params.put("emp_id", emp_id);
                params.put("emp_type", emp_type);
                params.put("mr_id", mr_id);
                params.put("ar_id", ar_id);
                params.put("rm_id", rm_id);
                params.put("zm_id", zm_id);
                params.put("sm_id", sm_id);
                return params;
            }
        };

        // Nothing disables the buttons, so every tap here enqueues another request.
        RequestQueue requestQueue = AppRequestQueue.get(mActivity);
        requestQueue.add(stringRequest);
    }
}
