/*
 * Shows sponsor clients for a chosen member of the employee hierarchy below the signed-in user,
 * starting with the user's own list. view_employee_type reveals one picker row for the next level
 * down: SM gets ZM, ZM gets RM, RM gets AM, and AR gets MR. Tapping that row's label opens
 * SelectEmployeeActivity. When the static label's text later changes, its watcher calls loadData
 * with the matching static id and level. btn_all restores the user's own list, each loadData
 * replaces team_adapter, and the search box filters whichever adapter is current.
 */
package com.zalvanex.pharma;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSponser2 extends Fragment {
    ListView listview_client_list;
    EditText et_search;
    View row;
    ImageView image_filter;
    /**
     * Static, so these rows are shared across instances and refer to the views from the latest
     * onCreateView.
     */
    static LinearLayout linear_filter,linear_zm,linear_rm,linear_am,linear_mr;
    Button btn_filter,btn_all;
    /**
     * Static labels whose text changes trigger reloads; the text "Select employee" counts as no
     * choice.
     */
    static TextView tv_select_zm,tv_select_rm,tv_select_am,tv_select_mr;
    static LinearLayout linear_btn;

    AlertDialog alertDialog;
    Team_Adapter team_adapter;
    String cl_type_text;
    int cl_type;
    String user_emp_type;
    /**
     * Static ids read by the label watchers at the moment the text changes, so each must be
     * assigned before its label text, or the reload sends the previous id or null.
     */
    static String zm_id,rm_id,am_id,mr_id;
    /**
     * Set by loadData to the id and level of the most recent request.
     */
    String emp_id;
    String emp_type;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs ChemistListNew.cl_type to hold a numeric string. cl_type is sent to the server,
        // and cl_type_text is passed to the adapter.
        cl_type_text =  ChemistListNew.cl_type.toString();
        cl_type = Integer.parseInt(cl_type_text);
        row = inflater.inflate(R.layout.fragment_sponser_2, container, false);
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();

        et_search=this.row.findViewById(R.id.et_search);
        image_filter=this.row.findViewById(R.id.image_filter);
        linear_filter=this.row.findViewById(R.id.linear_filter);
        linear_zm=this.row.findViewById(R.id.linear_zm);
        linear_rm=this.row.findViewById(R.id.linear_rm);
        linear_am=this.row.findViewById(R.id.linear_am);
        linear_mr=this.row.findViewById(R.id.linear_mr);
        linear_btn=this.row.findViewById(R.id.linear_btn);
        btn_all=this.row.findViewById(R.id.btn_all);
        btn_filter=this.row.findViewById(R.id.btn_filter);
        tv_select_zm=this.row.findViewById(R.id.tv_select_zm);
        tv_select_rm=this.row.findViewById(R.id.tv_select_rm);
        tv_select_am=this.row.findViewById(R.id.tv_select_am);
        tv_select_mr=this.row.findViewById(R.id.tv_select_mr);
        listview_client_list=this.row.findViewById(R.id.listview_team_client_list);


        // Two separate toggles: the filter image flips linear_btn, and btn_filter flips the picker
        // panel linear_filter.
        image_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linear_btn.getVisibility()==View.VISIBLE){
                    linear_btn.setVisibility(View.GONE);
                }
                else {
                    linear_btn.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linear_filter.getVisibility()==View.VISIBLE){
                    linear_filter.setVisibility(View.GONE);
                }
                else {
                    linear_filter.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes both panels and reloads with the session's own id and type, undoing any
                // employee selection; the picker labels keep their text.
                linear_filter.setVisibility(View.GONE);
                linear_btn.setVisibility(View.GONE);
                loadData(MainActivity.session.getUserId(),MainActivity.session.getEmp_type());
            }
        });

        // The watchers from listner are attached before the first load, so any later label change
        // reloads; the initial load always uses the session user.
        view_employee_type();
        select_employee_method();
        listner();
        loadData(MainActivity.session.getUserId(),MainActivity.session.getEmp_type());
        filter_list();

        return row;
    }

    private void listner() {
        tv_select_zm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares against the placeholder so that resetting the label to "Select
                // employee" does not fire a reload.
                if (!tv_select_zm.getText().toString().equals("Select employee")) {
                    loadData(zm_id,"ZM");
                    // filter_list runs again after each reload request, re-enabling filtering and
                    // adding one more search watcher; every such watcher filters the same current
                    // team_adapter.
                    filter_list();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_select_rm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!tv_select_rm.getText().toString().equals("Select employee")) {
                    // Same pattern as the ZM row, with rm_id and level "RM".
                    loadData(rm_id, "RM");
                    filter_list();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_select_am.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!tv_select_am.getText().toString().equals("Select employee")) {
                    // The AM level is sent to the server as "AR", matching the session type
                    // checked in view_employee_type. The picker receives "AM" instead.
                    loadData(am_id, "AR");
                    filter_list();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_select_mr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!tv_select_mr.getText().toString().equals("Select employee")) {
                    // The MR row sends mr_id with level "MR".
                    loadData(mr_id, "MR");
                    filter_list();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each label opens the same picker with a fixed employee_type and its own activityno; nothing
     * here reads a result back, since reloads come only from the label watchers in listner.
     */
    private void select_employee_method() {
        tv_select_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","ZM");
                intent.putExtra("activityno","team_zm_2");
                startActivity(intent);
            }
        });

        tv_select_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","RM");
                intent.putExtra("activityno","team_rm_2");
                startActivity(intent);
            }
        });

        tv_select_am.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","AM");
                intent.putExtra("activityno","team_am_2");
                startActivity(intent);
            }
        });

        tv_select_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","MR");
                intent.putExtra("activityno","team_mr_2");
                startActivity(intent);
            }
        });
    }

    private void view_employee_type() {
        user_emp_type= MainActivity.session.getEmp_type();
        // At most one row is made visible, one level below the session type; MR and any other type
        // change no row.
        if(user_emp_type.equals("SM")){
           linear_zm.setVisibility(View.VISIBLE);
        }
        else if(user_emp_type.equals("ZM")){
            linear_rm.setVisibility(View.VISIBLE);
        }
        else if(user_emp_type.equals("RM")){
            linear_am.setVisibility(View.VISIBLE);
        }
        else if(user_emp_type.equals("AR")){
            linear_mr.setVisibility(View.VISIBLE);
        }
    }

    private void filter_list() {
        // Row clicks do nothing; only the search box acts on the list.
        listview_client_list.setTextFilterEnabled(true);
        listview_client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (team_adapter != null) {
                    // Filters the current team_adapter by the typed text; before the first
                    // successful load it is null and typing is ignored.
                    team_adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Each call shows the dialog and enqueues a request; if several overlap, whichever response
     * arrives last sets the adapter, not necessarily the latest request.
     */
    public void loadData(String emp_id,String emp_type) {
        alertDialog.show();
        // The parameters shadow the fields of the same name, so this. is needed to record them.
        this.emp_id=emp_id;
        this.emp_type=emp_type;
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // Retrofit delivers these callbacks on the main thread, so the list is updated directly.
        apiService.getsponserclientlist(cl_type, emp_id, emp_type).enqueue(new Callback<ArrayList<ClientTeamData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientTeamData>> call, Response<ArrayList<ClientTeamData>> response) {
                // A null body, as from an error status, shows "Not Found" and keeps the previous
                // adapter on screen.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    // Skips the toast if the fragment was detached during the request.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(),"Not Found",Toast.LENGTH_SHORT).show();

                }else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    // A fresh Team_Adapter with the text client type and the "sponser" tag
                    // replaces the old one; nothing here reapplies text already typed in
                    // et_search.
                    team_adapter = new Team_Adapter(getContext(), android.R.layout.simple_list_item_1, response.body(),cl_type_text,"sponser");
                    listview_client_list.setAdapter(team_adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClientTeamData>> call, Throwable t) {
                // Dismissed first so the dialog closes even when the fragment has been detached.
                alertDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
