/*
 * Dialog for allotting a target to one employee for one month. On creation, LoadData posts the
 * session user id, the employee id and the month to gettargetforset.php. It uses the reply to show
 * either the amount already allotted or an entry field beside the remaining amount. The done
 * button runs uploadData, which checks the entry against that remaining amount and posts it to
 * settarget.php. The dialog closes once the success alert is dismissed or the upload request
 * fails. Both replies arrive later on Volley's main-thread callbacks, so the views are filled
 * after onCreate has returned.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetDistribution_DialogBox extends Dialog implements View.OnClickListener {
    public Activity mActivity; public Button btn_done;
    /**
     * empid identifies the employee who receives the target and is sent with both requests; etype
     * goes out as emptype, and month as tmonth or month.
     */
    AlertDialog alertDialog; String empid,employee_id,etype,month,activity;
    public TargetDistribution_DialogBox(Activity activity,String employee_id,String etype,String month,String empid) {
        super(activity); this.mActivity = activity; this.employee_id=employee_id;
        this.etype=etype; this.month=month;this.empid=empid;
    }
    ImageView image_cut; LinearLayout linear_alloted,linear_toalloted;
    TextView info,targetremaining,targetalloted; EditText targettoalloted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, because Android refuses
        // window features once content is set.
        super.onCreate(savedInstanceState); requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.targetdistribution_dialogbox);
        btn_done = findViewById(R.id.btn_done); image_cut=findViewById(R.id.imageview_cut);
        linear_alloted=findViewById(R.id.linear_alloted); linear_toalloted=findViewById(R.id.linear_toalloted);
        targetremaining=findViewById(R.id.targetremaining); targetalloted=findViewById(R.id.targetalloted);
        info=findViewById(R.id.info); targettoalloted=findViewById(R.id.targettoalloted);
        alertDialog = new SpotsDialog.Builder().setContext(mActivity).build();
        // LoadData only queues the request, so the amounts appear after the dialog is already
        // showing.
        LoadData();  image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {dismiss();
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {uploadData(); }
        });}
    private void LoadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vendor-api.example/pharma/gettargetforset.php",
            new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // The reply must be a JSON array whose first object has both remain_amount and
                    // tamount. An empty array or a missing key throws JSONException, which closes
                    // the spinner and leaves the layout as inflated.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String remain_amount=jsonObject.getString("remain_amount");
                    String tamount=jsonObject.getString("tamount");
                    targetremaining.setText(remain_amount);
                    targetalloted.setText(tamount);
                    // getString yields the text "null" for a JSON null, so this branch means
                    // nothing is allotted yet. For example, with 5000 remaining and tamount null,
                    // the entry field and done button show; otherwise the allotted amount shows
                    // and no new entry is offered.
                    if (tamount.equals("null")){
                        linear_toalloted.setVisibility(View.VISIBLE);
                        btn_done.setVisibility(View.VISIBLE);
                        linear_alloted.setVisibility(View.GONE);
                    }
                    else{
                        linear_toalloted.setVisibility(View.GONE);
                        btn_done.setVisibility(View.GONE);
                        linear_alloted.setVisibility(View.VISIBLE);
                    }
                    // This check runs after the tamount check so it overrides those choices; with
                    // no remaining amount every section is hidden and only the message stays.
                    if (remain_amount.equals("null")){
                        info.setText("Target is not set \nin this month for you");
                        linear_toalloted.setVisibility(View.GONE);
                        btn_done.setVisibility(View.GONE);
                        linear_alloted.setVisibility(View.GONE);
                        targetremaining.setVisibility(View.GONE);}}
                catch (JSONException e) {alertDialog.dismiss();
                    e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                Log.e("userloginactivity", "getting exception" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                // mainempid is the session user, empid is the employee in question, and tmonth is
                // the month as passed to the constructor.
                parms.put("mainempid", MainActivity.session.getUserId());
                parms.put("empid",empid);
                parms.put("tmonth",month);
                return parms;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Both fields must hold whole numbers; an amount that is not one is refused with a toast.
     */
    private  void uploadData(){
        alertDialog.show();
        int int_target, int_remaining;
        try {
            // The remaining amount is parsed from the text LoadData wrote. If that reply has not
            // arrived or held "null", parsing fails and the same toast appears.
            int_target=Integer.valueOf(targettoalloted.getText().toString());
            int_remaining=Integer.valueOf(targetremaining.getText().toString());
        } catch (NumberFormatException e) {alertDialog.dismiss();
            Toast.makeText(mActivity, "enter the target amount", Toast.LENGTH_SHORT).show();
            return;}
        // An equal amount is allowed: with 5000 remaining, 5000 is sent and 5001 is refused.
        if (int_target>int_remaining){alertDialog.dismiss();
            Toast.makeText(mActivity, "target amount should be \nless than remaining amount", Toast.LENGTH_SHORT).show();}
        else{
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://vendor-api.example/pharma/settarget.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Success is recognised only when the body is exactly "added"; any other body is
                    // shown as it is.
                    if (response.equals("added")){
                        SweetAlertDialog pDialog;
                        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Target Successfully Alloted");
                        pDialog.show();
                        // The spinner and this dialog stay open until the user dismisses the
                        // success alert.
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                pDialog.dismissWithAnimation();
                                alertDialog.dismiss();
                                dismiss();
                            }
                        });
                    }
                    else {alertDialog.dismiss();
                        Toast.makeText(mActivity, response, Toast.LENGTH_SHORT).show();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    alertDialog.dismiss();
                    Toast.makeText(mActivity, "please check one time", Toast.LENGTH_SHORT).show();
                    // After a failed request the dialog closes behind the toast, so the user must
                    // reopen it to try again.
                    dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("empid",empid);
                    params.put("emptype",etype);
                    params.put("month",month);
                    // The field's text is sent as typed rather than the parsed number, so "0500"
                    // goes out unchanged.
                    params.put("tamount",targettoalloted.getText().toString());
                    params.put("mainempid",MainActivity.session.getUserId());
                    return params; }
            };
            RequestQueue requestQueue = AppRequestQueue.get(mActivity);
            requestQueue.add(stringRequest);
        }
    }
    @Override
    public void onClick(View v) {
        // Any view routed here closes the dialog; btn_done calls accept first.
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
            default:
                break;
        }
        dismiss();
    }
    private void accept() {}
}
