/*
 * Lists client rows and gives each row one of two tap behaviours, chosen by the month string. With
 * the exact text "stockist", a tap stores the row's client id in SecondaryReportActivity's static
 * fields and closes the host screen, so the list works as a picker. With any other value, such as
 * an MM/yyyy label, a tap posts the month, employee id and client id to the server. Unless the
 * reply is "not_allow", it then opens SecondaryDetailActivity for that client and month.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecondaryAdapter extends ArrayAdapter<ClientData> {

    Context context;
    ArrayList<ClientData> arrayList;
    /**
     * month doubles as a mode flag. The exact text "stockist" selects picker mode, and any other
     * value is treated as a month and sent to the server.
     */
    String month;
    /**
     * In picker mode context is cast to Activity, so it must be an Activity there.
     */
    public SecondaryAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ClientData> arrayList, String month) {
        super(context, resource, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.month = month;
    }
    @Override
    public int getCount() {

        return super.getCount();
    }
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row view is inflated on every call and the passed convertView is not reused. The
        // click listeners below are therefore always attached to a fresh view bound to this
        // position.
        convertView = LayoutInflater.from(context).inflate(R.layout.secondary_adapter, parent, false);

        TextView doctor_name, doctor_mobile, doctor_city, doctor_grade;

        doctor_name = convertView.findViewById(R.id.doctor_name);
        doctor_mobile = convertView.findViewById(R.id.doctor_mobile);
        doctor_city = convertView.findViewById(R.id.doctor_city);
        doctor_grade = convertView.findViewById(R.id.doctor_grade);


        // Rows read the list given to the constructor, and position indexes that list directly.
        doctor_name.setText(arrayList.get(position).getClient_name());
        doctor_mobile.setText(arrayList.get(position).getClient_mobile());
        doctor_city.setText(arrayList.get(position).getClient_city());
        doctor_grade.setText(arrayList.get(position).getClient_rating());


        if (month.equals("stockist")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This writes into static members of SecondaryReportActivity, so that screen
                    // must have set tv_select_stockist before this picker is used.
                    SecondaryReportActivity.stockist_id=arrayList.get(position).getClient_id();
                    SecondaryReportActivity.tv_select_stockist.setText(arrayList.get(position).getClient_name());
                    ((Activity) context).finish();
                }
            });
        }
        else{
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the server whether an entry already exists for this month, employee and
                    // client.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/secondarycheck.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Only the exact reply "not_allow" blocks the entry. Any other text,
                            // including an empty body, goes on to the detail screen.
                            if (response.equals("not_allow")){

                                final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Already Added for this month and for this stockist");
                                pDialog.show();

                                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        pDialog.dismissWithAnimation();
                                    }
                                });
                            }else {
                                // The detail screen reads these three extras by name in its
                                // onCreate.
                                Intent intent = new Intent(context, SecondaryDetailActivity.class);
                                intent.putExtra("stockist_id", arrayList.get(position).getClient_id());
                                intent.putExtra("stockist_name", arrayList.get(position).getClient_name());
                                intent.putExtra("month", month);
                                getContext().startActivity(intent);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A Volley error shows its string form in a toast, and the detail
                            // screen does not open.
                            Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("month", month);
                            params.put("emp_id", MainActivity.session.getUserId());
                            params.put("stockist_id", arrayList.get(position).getClient_id());
                            return params;
                        }
                    };
                    RequestQueue requestQueue = AppRequestQueue.get(getContext());
                    requestQueue.add(stringRequest);
                }
            });
        }


        return  convertView;
    }
}
