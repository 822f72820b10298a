/*
 * Lists the clients that belong to one employee in the sales hierarchy. They are fetched through
 * the Retrofit ApiService, using the client type taken from ChemistListNew.cl_type. onCreateView
 * binds the views, shows the subordinate selector that fits the logged-in role, wires the
 * listeners, loads the session user's own clients and attaches the search filter. Tapping a
 * selector opens SelectEmployeeActivity; when that selector's text later changes away from "Select
 * employee", its watcher reloads the list for the id held in the matching static field. Every load
 * goes through loadData, which replaces the adapter that the search box filters.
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

public class FragmentTeam extends Fragment {

    Team_Adapter team_adapter;
    Button btn_filter,btn_all;
    ImageView image_filter;
    AlertDialog alertDialog;
    /**
     * These layouts and the selector views below are static, so all instances share them and other
     * classes can reach them; each new onCreateView rebinds them to the newest inflated view.
     */
    static LinearLayout linear_zm,linear_rm,linear_am,linear_mr,linear_filter,linear_btn;
    String emp_id,emp_type;
    int cl_type;
    ListView listview_client_list;
    /**
     * The selector watchers read these ids at the moment their text changes, so each one must
     * already hold the chosen employee's id before the matching text view is updated.
     */
    static String zm_id,rm_id,am_id,mr_id;
    static TextView tv_select_zm,tv_select_rm,tv_select_am,tv_select_mr;
    EditText et_search;
    View row;
    String user_emp_type,cl_type_text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cl_type must hold a decimal integer string: the parsed number goes into each request,
        // while the text form is handed to each Team_Adapter.
        cl_type_text = ChemistListNew.cl_type.toString();
        cl_type = Integer.parseInt(cl_type_text);

        row=inflater.inflate(R.layout.fragment_team,container,false);
        // One progress dialog serves every loadData call; it is shown before each request and
        // dismissed in every callback branch.
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();
        et_search=row.findViewById(R.id.et_search);
        image_filter=row.findViewById(R.id.image_filter);
        linear_filter=row.findViewById(R.id.linear_filter);
        linear_zm=row.findViewById(R.id.linear_zm);
        linear_rm=row.findViewById(R.id.linear_rm);
        linear_am=row.findViewById(R.id.linear_am);
        linear_mr=row.findViewById(R.id.linear_mr);
        linear_btn=row.findViewById(R.id.linear_btn);
        btn_all=row.findViewById(R.id.btn_all);
        btn_filter=row.findViewById(R.id.btn_filter);
        tv_select_zm=row.findViewById(R.id.tv_select_zm);
        tv_select_rm=row.findViewById(R.id.tv_select_rm);
        tv_select_am=row.findViewById(R.id.tv_select_am);
        tv_select_mr=row.findViewById(R.id.tv_select_mr);
        listview_client_list=row.findViewById(R.id.listview_team_client_list);

        // MR users get no filter icon, so they can never open the button row or the selector
        // panel.
        if(MainActivity.session.getEmp_type().equals("MR")){

            image_filter.setVisibility(View.GONE);

        }else {

            image_filter.setVisibility(View.VISIBLE);
        }
        image_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the button row also hides the selector panel, so the panel is never left
                // open without its buttons; opening the row shows only the buttons.
                if(linear_btn.getVisibility()==View.VISIBLE){

                    linear_btn.setVisibility(View.GONE);
                    linear_filter.setVisibility(View.GONE);

                }else {

                    linear_btn.setVisibility(View.VISIBLE);

                }
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(linear_filter.getVisibility()==View.VISIBLE){

                    linear_filter.setVisibility(View.GONE);

                }else {

                    linear_filter.setVisibility(View.VISIBLE);

                }
            }
        });
        // Resets the list to the logged-in user's own clients and closes both filter panels.
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linear_filter.setVisibility(View.GONE);
                linear_btn.setVisibility(View.GONE);
                loadData(MainActivity.session.getUserId(),MainActivity.session.getEmp_type());

            }
        });
        // The watchers from listner are attached before any selector text is set, and loadData
        // needs alertDialog and cl_type, both of which are set above.
        view_employee_type();
        select_employee_method();
        listner();
        loadData(MainActivity.session.getUserId(),MainActivity.session.getEmp_type());
        filter_list();
        return row;
    }

    /**
     * Adds one watcher per selector. Each fires on every text change and ignores the placeholder
     * text; otherwise it loads that level's clients with its static id and then re-attaches the
     * search filter.
     */
    private void listner() {

        tv_select_zm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, when tv_select_zm changes from "Select employee" to a name,
                // loadData(zm_id, "ZM") runs; setting the text back to the placeholder loads
                // nothing.
                if(!tv_select_zm.getText().toString().equals("Select employee")){

                    loadData(zm_id,"ZM");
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

                if(!tv_select_rm.getText().toString().equals("Select employee")){

                    loadData(rm_id,"RM");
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

                if(!tv_select_am.getText().toString().equals("Select employee")){

                    // The AM selector sends the type "AR", matching the role string checked in
                    // view_employee_type, not "AM".
                    loadData(am_id,"AR");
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

                if(!tv_select_mr.getText().toString().equals("Select employee")){


                    loadData(mr_id,"MR");
                    filter_list();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Each selector opens SelectEmployeeActivity with the employee type to list and an activityno
     * tag that names the selector which asked.
     */
    private void select_employee_method() {

        tv_select_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
               intent.putExtra("employee_type","ZM");
               intent.putExtra("activityno","team_zm");
                startActivity(intent);


            }
        });

        tv_select_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","RM");
                intent.putExtra("activityno","team_rm");
                startActivity(intent);

            }
        });
        tv_select_am.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                // The picker is asked for type "AM", while the AM watcher loads with "AR".
                intent.putExtra("employee_type","AM");
                intent.putExtra("activityno","team_am");
                startActivity(intent);

            }
        });

        tv_select_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type","MR");
                intent.putExtra("activityno","team_mr");
                startActivity(intent);

            }
        });
    }



    /**
     * Shows exactly one selector row, the level directly below the user's role: SM sees ZM, ZM
     * sees RM, RM sees AM and AR sees MR. Any other role, such as MR, gets no row from here.
     */
    private void view_employee_type() {

        user_emp_type=MainActivity.session.getEmp_type();

        if(user_emp_type.equals("SM")){
            linear_zm.setVisibility(View.VISIBLE);
        }else if(user_emp_type.equals("ZM")){
            linear_rm.setVisibility(View.VISIBLE);
        }else if(user_emp_type.equals("RM")){
            linear_am.setVisibility(View.VISIBLE);
        }else if(user_emp_type.equals("AR")){
            linear_mr.setVisibility(View.VISIBLE);
        }
    }

    private void filter_list() {

        // Turns on the list view's own text filter; the search box drives the adapter's Filter
        // directly, below.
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

                // team_adapter is null until the first successful response, so typing before
                // then filters nothing.
                if (team_adapter != null)
                    team_adapter.getFilter().filter(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps the last requested id and type in fields, then fetches clients of type cl_type for
     * that employee; the dialog stays open until a response or a failure arrives.
     */
    public void loadData(String emp_id, String emp_type) {

        alertDialog.show();
        this.emp_id=emp_id;
        this.emp_type=emp_type;
        ApiService apiService= myRetrofit.getInstance().create(ApiService.class);
        // The request carries the numeric client type parsed in onCreateView together with the
        // given id and type; when it returns, the result replaces whatever list is showing.
        Call<ArrayList<ClientTeamData>> call=apiService.getteamclient(cl_type,emp_id,emp_type);
        call.enqueue(new Callback<ArrayList<ClientTeamData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientTeamData>> call, Response<ArrayList<ClientTeamData>> response) {

                // A null body, as Retrofit gives for an error status, leaves the current list in
                // place and only shows "Not Found".
                if(response.body()==null){

                    alertDialog.dismiss();
                    // The fragment may be detached by the time the callback runs; getContext() is
                    // then null, so neither a toast nor an adapter is built.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), "Not Found", Toast.LENGTH_SHORT).show();

                }else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;

                    // A new adapter replaces the old one, so text already in the search box is not
                    // applied to the fresh list until that text changes.
                    team_adapter=new Team_Adapter(getContext(), android.R.layout.simple_list_item_1,response.body(),cl_type_text,"team");
                    listview_client_list.setAdapter(team_adapter);

                }

            }

            @Override
            public void onFailure(Call<ArrayList<ClientTeamData>> call, Throwable t) {
                // Network or parsing failures show the throwable's own message.
                alertDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }
}
