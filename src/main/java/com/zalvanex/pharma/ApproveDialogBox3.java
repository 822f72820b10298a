/*
 * Asks the user to accept a tour and, on confirm, posts the tour fields and the chain of ids to
 * the updatetour1 endpoint with Volley. It follows the same flow as ApproveDialogBox2: the
 * constructor stores the values, onCreate wires the view, and onClick queues the request and
 * closes the dialog at once. It differs in the endpoint, in sending no session employee id, and in
 * calling loadEditedDays on the owning activity after success.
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

public class ApproveDialogBox3 extends Dialog implements View.OnClickListener {
    public Activity mActivity;

    public Button followTakenText;
    public Button cancelFollowText;
    TextView txtdialog;
    ImageView image_cut;
    String tour_id, tour_date_from, tour_date_to, area_type;
    String mr_id, ar_id, rm_id, zm_id, sm_id;
    String tour_name;

    public ApproveDialogBox3(Activity a, String tour_id, String tour_name, String tour_date_from, String tour_date_to, String area_type, String mr_id, String ar_id, String rm_id, String zm_id, String sm_id) {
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This reuses ApproveDialogBox2's layout, so the follow_up_taken, imageview_cut and
        // txtdialogtour ids must exist in it.
        setContentView(R.layout.activity_approve_dialog_box2);
        followTakenText = findViewById(R.id.follow_up_taken);
        image_cut=findViewById(R.id.imageview_cut);
        followTakenText.setOnClickListener(this);
        txtdialog=findViewById(R.id.txtdialogtour);
        txtdialog.setText("Please,\nAccept the Tour Request");

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cut image only closes the dialog, and no request is sent.
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view using this listener. Whatever the view, the dialog
        // closes right after.
        switch (v.getId()) {

            case R.id.follow_up_taken:
                approve();
                break;

        }
        // Closing here does not stop the queued request, whose callbacks still run after the
        // dialog is gone.
        dismiss();
    }

    private void approve() {

        // The form is posted to updatetour1.php, and the reply arrives on the main thread.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://app-backend.example/pharma/updatetour1.php", new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {


                // Any reply containing the substring "approved" is treated as success. Other
                // replies produce no message at all.
                if(response.contains("approved")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);

                    pDialog.setTitleText("New Tour Approval");

                    pDialog.setContentText("Tour Successfully Approved");

                    pDialog.show();

                    // The reload runs only when the success alert is closed, not when it first
                    // appears.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The owning activity must be a NotrificationActivity, or the cast
                            // below throws ClassCastException.
                            pDialog.dismissWithAnimation();
                        ((NotrificationActivity) mActivity).loadEditedDays();


                        }
                    });

                }
            }},new Response.ErrorListener(){

            @Override

            public void onErrorResponse(VolleyError error) {

                // Failures show a toast and write the Volley error to the log, with no retry.
                Toast.makeText(mActivity,"failed....??",Toast.LENGTH_SHORT).show();

                Log.e("userloginactivity","getting exception"+error.toString());

            }


        })
        {

            @Override

            protected Map<String, String> getParams() {

                // These are the same keys as the approval request in ApproveDialogBox2 minus
                // empid. Values are read from the fields when Volley builds the body.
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

                hashMap.put("tour_id", tour_id);





                return hashMap;

            }

        };

        RequestQueue requestQueue= AppRequestQueue.get(mActivity);
        requestQueue.add(stringRequest);
    }

}
