/*
 * Shows a title-less dialog asking the user to accept one tour and, when its confirm button is
 * tapped, posts the tour's details and its chain of ids to a backend endpoint with Volley. The
 * constructor only stores the values. onCreate inflates the layout and wires both click targets.
 * onClick queues approve() and then closes the dialog without waiting for the reply. When the
 * reply text contains "approved", a success alert appears, and closing that alert asks the owning
 * activity to reload through loadWorkPlaceChanges.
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ApproveDialogBox2 extends Dialog implements View.OnClickListener {
    public Activity mActivity;
    ImageView image_cut;
    public Button followTakenText;
    public Button cancelFollowText;
    TextView txtdialog;
    String tour_id;
    String tour_name,tour_date_from,tour_date_to,area_type;
    /**
     * Each id is passed through to the request body exactly as the caller gave it.
     */
    String mr_id,ar_id,rm_id,zm_id,sm_id;

    public ApproveDialogBox2(Activity a,String tour_id,String tour_name,String tour_date_from,String tour_date_to,String area_type,String mr_id,String ar_id,String rm_id,String zm_id,String sm_id) {
        super(a);
        mActivity = a;
        this.tour_id=tour_id;
        this.tour_name=tour_name;
        this.tour_date_from=tour_date_from;
        this.tour_date_to=tour_date_to;
        this.area_type=area_type;
        this.mr_id=mr_id;
        this.ar_id=ar_id;
        this.rm_id=rm_id;
        this.zm_id=zm_id;
        this.sm_id=sm_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_approve_dialog_box2);
        followTakenText = findViewById(R.id.follow_up_taken);
        image_cut=findViewById(R.id.imageview_cut);
        followTakenText.setOnClickListener(this);
        txtdialog=findViewById(R.id.txtdialogtour);
        txtdialog.setText("Please,\nAccept the Tour Request");

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut image closes the dialog without sending anything.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so only it reaches approve().
        // The dismiss() below runs for every click.
        switch (v.getId()) {
            case R.id.follow_up_taken:
                approve();
               break;
        }
            // The request is already queued when the dialog closes, so closing does not cancel it.
            // The reply is handled later by the listeners in approve().
            dismiss();
    }

    private void approve() {

        // This is a POST form request, and Volley delivers onResponse or onErrorResponse on the
        // main thread.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app-backend.example/pharma/approvetourchanges1.php", new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {



                // This is a plain substring test: any reply containing "approved" counts as
                // success, and any other reply is ignored without feedback.
                if(response.contains("approved")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);

                    pDialog.setTitleText("New Tour Approval");

                    pDialog.setContentText("Tour Successfully Approved");

                    pDialog.show();

                    // The listener is attached after show() and fires once the user closes the
                    // success alert.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The cast requires the dialog's activity to be a
                            // NotrificationActivity. Any other activity throws ClassCastException
                            // here.
                            pDialog.dismissWithAnimation();
                           ((NotrificationActivity) mActivity).loadWorkPlaceChanges();


                        }
                    });

                }
            }},new Response.ErrorListener(){

            @Override

            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failures only show a short toast and log the error. Nothing is
                // retried.
                Toast.makeText(mActivity,"failed....??",Toast.LENGTH_SHORT).show();

                Log.e("userloginactivity","getting exception"+error.toString());

            }


        })
        {

            @Override

            protected Map<String, String> getParams() {

                // Volley calls this while building the body. The keys are the server's field
                // names, and empid comes from the logged-in session rather than from the
                // constructor.
                HashMap<String,String> hashMap=new HashMap<>();

                hashMap.put("tourname",tour_name);
                hashMap.put("tourfrom",tour_date_from);
                hashMap.put("tourto",tour_date_to);
                hashMap.put("ttype",area_type);
                hashMap.put("mr_id",mr_id);
                hashMap.put("ar_id",ar_id);
                hashMap.put("rm_id",rm_id);
                hashMap.put("zm_id",zm_id);
                hashMap.put("sm_id",sm_id);
                hashMap.put("empid", MainActivity.session.getUserId());
                hashMap.put("tour_id", tour_id);





                return hashMap;

            }

        };

        RequestQueue requestQueue= AppRequestQueue.get(mActivity);
        requestQueue.add(stringRequest);
    }

}
