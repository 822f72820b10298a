/*
 * Shows each entry's type, name and remark in a row and lets the user delete it. getView inflates
 * a new row for every position, fills the three text views from arrayList, and gives the delete
 * button a handler that posts that entry's nid with Volley. On a non-null reply, the handler calls
 * loadData on the hosting screen, either NonListedActivity or NonlistedVisitActivity, and that
 * screen builds a new adapter to replace this one. arrayList is the same list handed to the
 * ArrayAdapter superclass, so row count and row contents come from one list.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NonListed_Adapter extends ArrayAdapter<NonListedData> {
    Context context;
    ArrayList<NonListedData> arrayList;
    AlertDialog alertDialog;
    @Nullable
    private View convertView;
    private int position;
    private ViewGroup parent;

    public NonListed_Adapter(@NonNull Context context, int resource, @NonNull ArrayList<NonListedData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.arrayList = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // These fields are overwritten on every call and hold the last row drawn. The click
        // handler below uses the final position parameter, which shadows the field.
        this.position = position;
        this.convertView = convertView;
        this.parent = parent;

        // A fresh row is inflated on each call and convertView is not reused, so scrolling creates
        // new views and new click handlers.
        View view= LayoutInflater.from(context).inflate(R.layout.nonlisted_adapter,parent,false);

        // cast variables
        TextView tv_client_type= view.findViewById(R.id.tv_client_type);
        TextView tv_client_name = view.findViewById(R.id.tv_client_name);
        TextView tv_client_remark= view.findViewById(R.id.tv_client_remark);
        ImageButton button_deleter = view.findViewById(R.id.imageview_delete);
        // A new dialog is built for each row drawn, and nothing here shows it.
        alertDialog= new SpotsDialog.Builder().setContext(context).build();

        tv_client_type.setText(arrayList.get(position).getClient_type());
        tv_client_name.setText(arrayList.get(position).getClient_name());
        tv_client_remark.setText(arrayList.get(position).getClient_remark());

        button_deleter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringRequest request = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/deletenonlisted.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any non-null reply triggers a reload, whatever its text. A context of
                        // any other type gets no reload.
                        if (response == null){
                            Toast.makeText(context, "not Found", Toast.LENGTH_SHORT).show();
                        }else if (context instanceof NonListedActivity) {
                            ((NonListedActivity)context).loadData();
                        }else if (context instanceof NonlistedVisitActivity) {
                            ((NonlistedVisitActivity)context).loadData();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String > map = new HashMap<>();
                        // position is the row index captured when this row was drawn, so the
                        // request sends the nid at that index in arrayList.
                        map.put("nid",arrayList.get(position).getNid());
                        return map;
                    }
                };
                RequestQueue queue = AppRequestQueue.get(getContext());
                queue.add(request);

            }
        });

        return view;
    }
}
