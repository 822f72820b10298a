/*
 * Shows a dialog for editing one client's remark, rating and sponsor flag, and posts the changes
 * to the server with Volley. The constructor only stores the initial values, and onCreate fills
 * the views from them and wires a close icon and the done button. Pressing done captures the
 * sponsor flag and rating, then builds a form POST that also carries the session's employee id and
 * type, the client id and the remark text. It adds that request to the queue from AppRequestQueue.
 * A "success" reply shows a confirmation whose dismissal closes this dialog and finishes the host
 * activity, while any other reply shows an error and closes only this dialog.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class ClientModify_DialogBox extends Dialog implements View.OnClickListener {

    public Activity mActivity;
    public Button btn_done;
    EditText client_remark;
    RatingBar client_rating;
    ImageView image_cut;
    CheckBox checkbox_sponsor;

    String id,remark,rating,sponser;

    /**
     * Values are only stored here. onCreate needs sponser to be non-null, since equals on null
     * throws, and needs rating to parse as a float, since Float.parseFloat throws
     * NumberFormatException on text like "".
     */
    public ClientModify_DialogBox(Activity activity,String id,String remark,String rating,String sponser) {
        super(activity);
        mActivity = activity;
        this.id = id;
        this.remark = remark;
        this.rating = rating;
        this.sponser = sponser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clientmodify_dialogbox);

        btn_done = findViewById(R.id.btn_done);
        image_cut    = findViewById(R.id.imageview_cut);
        client_remark    = findViewById(R.id.client_remark);
        client_rating    = findViewById(R.id.client_rating);
        checkbox_sponsor = findViewById(R.id.checkbox_sponsor);

        client_remark.setText(remark);
        // There are three cases: "0" shows the box unchecked, "1" shows it checked, and anything
        // else, such as "", hides it unchecked. A hidden box still reports unchecked on done, so
        // such a client is sent "0".
        if (sponser.equals("0"))
        {
            checkbox_sponsor.setChecked(false);
            checkbox_sponsor.setVisibility(View.VISIBLE);
        }
        else if (sponser.equals("1"))
        {
            checkbox_sponsor.setChecked(true);
            checkbox_sponsor.setVisibility(View.VISIBLE);
        }
        else
        {
            checkbox_sponsor.setChecked(false);
            checkbox_sponsor.setVisibility(View.GONE);
        }
        // The rating text, for example "3.5", becomes the bar's initial star value.
        client_rating.setRating(Float.parseFloat(rating));

        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Decided at press time and effectively final, so the anonymous request below can
                // capture it.
                String sponsor;
                if (checkbox_sponsor.isChecked())
                    sponsor = "1";
                else
                    sponsor = "0";

                // String.valueOf on the float gives text like "4.0" for four stars or "3.5" for
                // three and a half, and that text is what the server receives.
                String rate = String.valueOf(client_rating.getRating());
                StringRequest request = new StringRequest(Request.Method.POST, "https://pharma-backend.example/pharma/modifyclient.php", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        // Only the exact body "success" counts. A reply with extra whitespace or
                        // any other text takes the error branch.
                        if (response.equals("success"))
                        {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Successfully Updated");
                            pDialog.show();
                            // Closing the confirmation dismisses it, then this dialog, then the
                            // host activity, in that order.
                            pDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    dismiss();
                                    mActivity.finish();
                                }
                            });
                        }
                        else
                        {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Something Error");
                            pDialog.show();
                            pDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    dismiss();
                                }
                            });
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only a toast appears and the dialog stays
                        // open, so done can be pressed again.
                        Toast.makeText(mActivity,""+error,Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("emp_id",MainActivity.session.getUserId());
                        params.put("emp_type",MainActivity.session.getEmp_type());
                        params.put("client_id",id);
                        params.put("sponser", sponsor);
                        params.put("remark",client_remark.getText().toString());
                        params.put("rating",rate);

                        return params;
                    }
                };

                // Each press sends an update, so pressing repeatedly sends duplicate updates.
                RequestQueue rQueue = AppRequestQueue.get(mActivity);
                rQueue.add(request);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view passed here dismisses the dialog, and only btn_done first runs accept.
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
        }
        dismiss();
    }

    private void accept()
    {

    }
}
