/*
 * Shows a dialog where the user enters a completed amount and POSTs it, together with the session
 * user id, to a server endpoint through Volley. Tapping the close image dismisses the dialog
 * without sending anything. If the server replies with exactly "added", a success alert appears,
 * and closing that alert also closes this dialog. Any other reply body is shown in a toast.
 * Network errors are also shown in a toast.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class Target_DialogBox extends Dialog implements
        View.OnClickListener {

    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;
    EditText edt_quantity;


    /**
     * Keeps the owning activity in a public field. The dialog itself is built on the same
     * activity.
     */
    public Target_DialogBox(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView. Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.target_dialogbox);
        // These lookups only work after setContentView. Before it, findViewById would return null.
        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        edt_quantity = findViewById(R.id.edt_quantity);
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Each tap on done builds and queues a new, separate POST request.
                StringRequest request=new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/insertcompletedtarget.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact body "added" counts as success. Any other body, including
                        // an empty one, falls through to the toast.
                        if(response.equals("added")){
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(),SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Successfully Saved");
                            pDialog.setContentText("");
                            pDialog.show();
                            // Closing the success alert also dismisses this dialog, so the user
                            // returns straight to the screen underneath.
                            pDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    pDialog.dismissWithAnimation();
                                    dismiss();
                                }
                            });
                        }else{
                            Toast.makeText(getContext(),""+response, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // HTTP and network failures arrive here. The error's message text is shown
                        // as it is.
                        Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> params=new HashMap<String, String>();
                        params.put("empid", MainActivity.session.getUserId());
                        params.put("camount",edt_quantity.getText().toString());
                        return params;
                    }
                };
                // The request goes onto the shared queue from AppRequestQueue. Volley runs the
                // listeners above on the main thread, so they can touch views and show toasts.
                RequestQueue requestQueue= AppRequestQueue.get(getContext());
                requestQueue.add(request);

            }
        });

    }

    /**
     * Dismisses the dialog for any view passed in. Only btn_done also goes through accept first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
        }
        dismiss();
    }

    private void accept(){

    }
}
