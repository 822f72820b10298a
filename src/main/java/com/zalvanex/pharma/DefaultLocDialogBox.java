/*
 * Confirms updating a client's location for one visit. Done posts visit_id and client_id to a
 * server script; any successful reply shows a success alert, and dismissing that alert calls
 * VisitActivity.loading() and closes this dialog. An error shows a toast and closes it. The cross
 * icon closes it without sending anything.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DefaultLocDialogBox extends Dialog implements View.OnClickListener{
    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;
    String client_id,visit_id;

    /**
     * The visit id comes before the client id in the arguments; both are kept for the POST
     * parameters.
     */
    public DefaultLocDialogBox(Activity mActivity, String visit_id, String client_id) {
        super(mActivity);
        this.mActivity = mActivity;
        this.client_id=client_id;
        this.visit_id=visit_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.defaultloc_dialogbox);
        btn_done=findViewById(R.id.btn_done);
        image_cut=findViewById(R.id.imageview_cut);

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultLocDialogBox.this.dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringRequest request = new StringRequest(Request.Method.POST, RequestUrl.Loc_update,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The reply body is not checked; any successful HTTP reply is
                                // treated as an updated location.
                                final SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Location Updated");
                                pDialog.setContentText("for this client");
                                pDialog.show();
                                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        pDialog.dismissWithAnimation();
                                        ((VisitActivity)mActivity).loading();
                                        dismiss();
                                    }
                                });
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the dialog closes after the toast, so the user has to
                                // open it again to retry.
                                Toast.makeText(mActivity, "please check one time", Toast.LENGTH_SHORT).show();
                                DefaultLocDialogBox.this.dismiss();
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("visit_id",visit_id);
                        params.put("client_id", client_id);
                        return params;
                    }
                };
                // Each tap sends a request, so repeated taps send repeated requests.
                RequestQueue queue = AppRequestQueue.get(mActivity);
                queue.add(request);
            }
        });
    }
    private void accept() {

    }
    /**
     * Dismisses the dialog for any view it receives; for btn_done it calls accept first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                accept();
                break;
        }
        dismiss();
    }
}
