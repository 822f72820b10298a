/*
 * Opens a dialog that asks for a quantity and posts it to a web endpoint through Volley. The
 * dialog type "gift" or "product" chooses the endpoint and the parameter names. A spinner dialog
 * stays up from the tap on done until the response or error arrives. On success, the host activity
 * is cast to GiftActivity or ProductActivity and asked to reload its data. For this reason the
 * dialog must be opened from the activity that matches its type.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

public class ProductAddDialogBox extends Dialog implements
        android.view.View.OnClickListener  {

    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;

    EditText edt_quantity;
    String medicineid,medicinename;
    String type;
    /**
     * Progress spinner built in onCreate; it is shown when done is tapped and dismissed by both
     * response listeners.
     */
    AlertDialog alertDialog;

    /**
     * type must be "gift" or "product" to send a request. medicineid is sent as the gift or
     * medicine id.
     */
    public ProductAddDialogBox(Activity activity, String medicineid, String medicinename,String type) {
        super(activity);
        this.mActivity = activity;
        this.medicineid = medicineid;
        this.medicinename = medicinename;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.productquantity_dialogbox);

        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);

        edt_quantity = findViewById(R.id.edt_quantity);

        // The spinner is built against the host activity rather than this dialog's context.
        alertDialog = new SpotsDialog.Builder()
                .setContext(mActivity)
                .build();

        // The close image dismisses the dialog without sending anything.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // This anonymous listener replaces any earlier listener on btn_done, so the class's own
        // onClick is not what handles a tap here.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner is shown before the type check, ahead of any request.
                alertDialog.show();
                // Gift type: posts gift_id and gift_qty.
                if (type.equals("gift")){

                    StringRequest request=new StringRequest(Request.Method.POST,
                            "https://pharma-api.example/pharma/addgift.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // After a successful reply, mActivity is cast to GiftActivity to
                            // reload, so a gift dialog opened from any other activity throws here.
                            Toast.makeText(mActivity, "Gift Quantity Added Successfully", Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            ((GiftActivity) mActivity).loadData();
                            dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On any Volley error the spinner and dialog close with a short toast,
                            // and nothing is reloaded.
                            Toast.makeText(mActivity,"please check one time",Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            dismiss();
                        }
                    }){
                        // Volley calls this when it builds the request body. The quantity is read
                        // as raw text at send time, so an empty field is sent as an empty value.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> add=new HashMap<>();
                            add.put("gift_id",medicineid);
                            add.put("gift_qty",edt_quantity.getText().toString());
                            return add;
                        }
                    };

                    // The request is queued on the queue returned by AppRequestQueue.get for this
                    // activity; the response listeners run later.
                    RequestQueue requestQueue= AppRequestQueue.get(mActivity);

                    requestQueue.add(request);

                }else if (type.equals("product")){

                    // Product type: posts medid and mqty to the stock endpoint.
                    StringRequest request=new StringRequest(Request.Method.POST,
                            "https://pharma-api.example/pharma/addstock.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Casts mActivity to ProductActivity. ProductAdapter opens this type
                            // in its "product_add_activity" mode, so that host must be a
                            // ProductActivity.
                            Toast.makeText(mActivity, "Stock Added Successfully", Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            ((ProductActivity) mActivity).loadData();
                            dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mActivity,"please check one time",Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            dismiss();
                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> add=new HashMap<>();
                            add.put("medid",medicineid);
                            add.put("mqty",edt_quantity.getText().toString());
                            return add;
                        }
                    };

                    RequestQueue requestQueue= AppRequestQueue.get(mActivity);

                    requestQueue.add(request);
                }
            }
        });

    }

    /**
     * Handles clicks passed to this listener. Any click ends with dismiss(), whatever view it came
     * from.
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

    private void accept() {
    }
}
