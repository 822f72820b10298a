/*
 * A dialog where the user enters a tour's start and end places for a date fixed at construction,
 * then saves them to the server. Save shows a progress dialog and posts the two fields, the date,
 * and the session user's id and name through Volley. An "added" reply shows a success alert, and
 * closing that alert finishes the activity that opened the dialog. The close icon only dismisses
 * the dialog. The views are looked up in onCreate, which runs when the dialog is first shown, so
 * insertData depends on that having happened.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TourPlaceDialog extends Dialog{

    /**
     * Sent unchanged as the "tourdate" request parameter.
     */
    String tourdate;
    /**
     * Finished once the success alert is dismissed.
     */
    public Activity mActivity;
    public Button cancelFollowText;
    public Button followTakenText;
    ImageView image_cut;
    TextView txtdialog;
    EditText edttourfrom,edttourto;
    AlertDialog alertDialog;
    Button btnsave;




    public TourPlaceDialog(Activity a,String tourdate) {
        super(a);
        this.mActivity = a;
        this.tourdate = tourdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, since Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tour_place_dialog);

        edttourfrom = findViewById(R.id.tour_from);
        edttourto = findViewById(R.id.tour_to);

        followTakenText = findViewById(R.id.follow_up_taken);

        image_cut = findViewById(R.id.imageview_cut);
        txtdialog = findViewById(R.id.txtdialogtour);
        // Built once and reused for every save: shown at the start of insertData and dismissed on
        // each reply or error.
        alertDialog=new SpotsDialog.Builder().setContext(getContext()).build();



        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnsave = findViewById(R.id.tour_save);
        // Each tap queues a new request with the current field values.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertData();
            }
        });

    }

    private void insertData() {

        alertDialog.show();
        // POST form fields come from getParams below; the server must answer with exactly "added"
        // to count as success, and any other answer is shown as it is.
        String url="https://tourserver.example/pharma/createtour.php";
        StringRequest request=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any other reply (such as "already" for a day that has a tour) closes the progress
                // dialog and is shown in a toast.
                if(response.equals("added"))
                {
                    alertDialog.dismiss();
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Tour Plan Created");
                    pDialog.setContentText("Please Wait For Approval.");
                    pDialog.show();

                    // Closing the success alert in any way closes it with animation and finishes
                    // mActivity.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            mActivity.finish();
                        }
                    });
                }
                else
                {
                    alertDialog.dismiss();
                    Toast.makeText(getContext(),""+response,Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog closes and a toast shows the error.
                alertDialog.dismiss();
                Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("tourfrom",edttourfrom.getText().toString());
                map.put("tourto",edttourto.getText().toString());
                map.put("tourdate",tourdate);
                map.put("empid",(MainActivity.session.getUserId()));
                map.put("empname",(MainActivity.session.getName()));
                return map;
            }
        };
        // The request runs asynchronously, and Volley delivers the listener callbacks on the main
        // thread.
        RequestQueue queue= AppRequestQueue.get(getContext());
        queue.add(request);
    }
}
