/*
 * Shows a confirmation dialog whose one action button sends one of three Volley form POSTs, chosen
 * by mode, and then dismisses the dialog at once. Each request posts ids passed to the
 * constructor. On an exact "approved" reply it shows a success alert, and closing that alert tells
 * the hosting activity to reload its list. That reload casts mActivity to a concrete activity
 * type, so the dialog must be opened from the activity that matches its mode. Request errors are
 * only logged.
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

public class ApproveDialogBox extends Dialog
        implements android.view.View.OnClickListener {
    ImageView image_cut;
    /**
     * aprid goes out under a different key per mode: approval_id for "a", tourid for "b" and aprid
     * for "c". client_id is sent only for "a" and "c".
     */
    String client_id, aprid;
    String mode;
    TextView txtdialog;
    public Activity mActivity;
    public Button followTakenText, cancelFollowText;

    /**
     * mode must not be null, because onCreate and onClick both call mode.equals on it.
     */
    public ApproveDialogBox(Activity mActivity, String aprid, String client_id, String mode) {
        super(mActivity);
        this.mActivity = mActivity;
        this.aprid = aprid;
        this.client_id = client_id;
        this.mode = mode;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_approve_dialog_box);

        followTakenText = findViewById(R.id.follow_up_taken);
        image_cut = findViewById(R.id.imageview_cut);

        followTakenText.setOnClickListener(this);
        txtdialog = findViewById(R.id.txtdialogtour);
        // Only mode "b" replaces the message; the other modes keep the text from the layout.
        if (mode.equals("b")){
            txtdialog.setText("Please,\nAccept the Tour Request");
        }
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Registered only on the action button. dismiss runs right after the request is enqueued, so
     * the reply always arrives after the dialog has closed. A mode other than "a", "b" or "c" just
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_up_taken:
                // "a" = client approval, "b" = tour approval, "c" = change approval
                if (mode.equals("a")) {
                    accept();
                }else if (mode.equals("b")){
                    approve();
                }else if (mode.equals("c")){
                    approvechange();
                }

                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Mode "c" posts aprid and client_id under their own names, and on success reloads the client
     * changes through NotrificationActivity.
     */
    private void approvechange() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/approvechange.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact body "approved" shows the alert; any other reply leaves
                        // no visible result.
                        if (response.equals("approved")) {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("New Changes Approval");
                            pDialog.setContentText("Changes Successfully Approved");
                            pDialog.show();
                            // The reload runs however the alert is closed, and it requires
                            // mActivity to be a NotrificationActivity.
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    pDialog.dismissWithAnimation();
                                    ((NotrificationActivity) mActivity).loadClientChanges();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the user sees no message.
                        Log.e("userloginactivity", "getting exception" + error.toString());

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("aprid", aprid);
                params.put("client_id", client_id);
                return params;
            }
        };
        // All three requests get their queue the same way, through mActivity.
        RequestQueue requestQueue = AppRequestQueue.get(mActivity);
        requestQueue.add(postRequest);
    }

    /**
     * Mode "b" posts aprid as tourid and, once the success alert closes, reloads through
     * TourApprovalActivity, so mActivity must be that activity.
     */
    private void approve() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/approvetour.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("approved")) {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("New Tour Approval");
                            pDialog.setContentText("Tour Successfully Approved");
                            pDialog.show();
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    pDialog.dismissWithAnimation();
                                    ((TourApprovalActivity) mActivity).loadData();
                                }
                            });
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
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("tourid", aprid);
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(mActivity);
        requestQueue.add(postRequest);
    }

    /**
     * Mode "a" posts approval_id and client_id, and once the success alert closes it reloads the
     * new-client list through NotrificationActivity.
     */
    private void accept() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/approove_client.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("approved")) {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("New Client Approval");
                            pDialog.setContentText("Client Successfully Approved");
                            pDialog.show();
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    pDialog.dismissWithAnimation();
                                    ((NotrificationActivity) mActivity).loadNewClients();
                                }
                            });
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
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("approval_id", aprid);
                params.put("client_id", client_id);
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(mActivity);
        requestQueue.add(postRequest);
    }

}
