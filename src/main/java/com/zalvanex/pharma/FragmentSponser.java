/*
 * Shows the sponsor clients of one client type for the signed-in employee and lets the user narrow
 * them by search text or by a chosen employee. onCreateView reads the client type from
 * ChemistListNew, binds the views, trims the radio group, attaches the picker, then calls loadData
 * and filter_list. loadData fetches the list through ApiService and installs a fresh
 * Chemist_Adapter. Both the search box and the static tv_select_employee label filter whatever
 * adapter is current, and they do nothing until the first successful response arrives.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSponser extends Fragment {

    ImageView image_back;
    LinearLayout linearfilter;
    RadioGroup radiogroup_assigned;
    /**
     * Static, so the label is shared across instances of this fragment and refers to the view from
     * the latest onCreateView; its text changes drive the employee filter below.
     */
    static TextView tv_select_employee;

    RadioButton radio_mr,radio_am,radio_rm,radio_zm,employee_radiobutton;

    ListView listview_client_list;
    EditText et_search;
    View row;
    AlertDialog alertDialog;
    Chemist_Adapter chemist_adapter;
    /**
     * Overwritten on each picker click with the label of the checked radio button; "MR" holds only
     * until the first click.
     */
    String radio_select_employee="MR";
    /**
     * Static and read by the tv_select_employee watcher as the filter key, so it must hold the new
     * id before the label text changes; the label text itself is never used for filtering.
     */
    static String employee_id;
    String cl_type_text;
    int cl_type;
    int selected_item;
    String emp_type;
    int temp_client_created=4;
    int emp_id;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ChemistListNew.cl_type must hold a numeric string, or parseInt throws
        // NumberFormatException and no view is returned.
        cl_type_text =  ChemistListNew.cl_type.toString();
        cl_type = Integer.parseInt(cl_type_text);
        row = inflater.inflate(R.layout.fragment_sponser, container, false);
        // One progress dialog per view, shown by loadData and dismissed on every callback path.
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();

        et_search=this.row.findViewById(R.id.et_search);
        image_back=this.row.findViewById(R.id.image_back);
        linearfilter=this.row.findViewById(R.id.linearfilter);

        radiogroup_assigned=this.row.findViewById(R.id.radiogroup_assigned);
        radio_mr=this.row.findViewById(R.id.radio_mr);
        radio_am=this.row.findViewById(R.id.radio_am);
        radio_rm=this.row.findViewById(R.id.radio_rm);
        radio_zm=this.row.findViewById(R.id.radio_zm);
        tv_select_employee=this.row.findViewById(R.id.tv_select_employee);
        listview_client_list=this.row.findViewById(R.id.listview_client_list);

        // The radio buttons are trimmed to the session's employee type before the picker listener
        // is attached.
        view_employee_type();
        select_employee_method();


        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap of the back image flips the filter panel between visible and gone.
                if (linearfilter.getVisibility()==View.VISIBLE){
                    linearfilter.setVisibility(View.GONE);
                }
                else {
                    linearfilter.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_select_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null until loadData's first successful response, so label changes before then
                // are ignored.
                if (chemist_adapter != null) {
                    // Filters on employee_id rather than on s, so the label text only acts as the
                    // trigger.
                    chemist_adapter.getFilter().filter(employee_id);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // loadData only enqueues the request, so filter_list attaches the search watcher at once
        // and it stays inert until chemist_adapter is set.
        loadData();
        filter_list();
        return row;
    }
    private void select_employee_method() {
        tv_select_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checked button at click time, so the employee_type extra follows the
                // current radio choice, with the button's visible label as its value.
                selected_item = radiogroup_assigned.getCheckedRadioButtonId();
                employee_radiobutton = row.findViewById(selected_item);
                radio_select_employee=employee_radiobutton.getText().toString();
                Intent intent=new Intent(getContext(),SelectEmployeeActivity.class);
                intent.putExtra("employee_type",radio_select_employee);
                intent.putExtra("activityno","sponser");
                startActivity(intent);
            }
        });
    }

    private void view_employee_type() {
        emp_type= MainActivity.session.getEmp_type();
        // MR hides all four buttons, AR leaves only MR, RM leaves MR and AM, and ZM hides only ZM;
        // any other session type keeps all four.
        if(emp_type.equals("MR")){
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
            radio_mr.setVisibility(View.GONE);
        }
        else if(emp_type.equals("AR")){
            radio_am.setVisibility(View.GONE);
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if(emp_type.equals("RM")){
            radio_rm.setVisibility(View.GONE);
            radio_zm.setVisibility(View.GONE);
        }
        else if(emp_type.equals("ZM")){
            radio_zm.setVisibility(View.GONE);
        }
    }

    private void filter_list() {
        // Turns on the ListView's built-in text filtering; the row click handler is empty, so
        // tapping a row does nothing here.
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
                if (chemist_adapter != null) {
                    chemist_adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void loadData() {
        alertDialog.show();
        ApiService apiService = myRetrofit.getInstance().create(ApiService.class);
        // Sends the client type plus the session's user id and employee type; Retrofit delivers
        // the callback on the main thread, so views are touched directly.
        apiService.getsponser(cl_type,MainActivity.session.getUserId(), MainActivity.session.getEmp_type()).enqueue(new Callback<ArrayList<ClientData>>() {
            @Override
            public void onResponse(Call<ArrayList<ClientData>> call, Response<ArrayList<ClientData>> response) {
                // A null body, as from an error status, shows "Not Found" and leaves any previous
                // adapter in place.
                if (response.body() == null) {
                    alertDialog.dismiss();
                    // The fragment may have been detached while the request was in flight; without
                    // a context, no toast or adapter is created.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(),"Not Found",Toast.LENGTH_SHORT).show();
                }else {
                    alertDialog.dismiss();
                    if (getContext() == null) return;
                    // Each successful response replaces chemist_adapter, and both watchers use the
                    // new instance on their next change.
                    chemist_adapter = new Chemist_Adapter(getContext(), android.R.layout.simple_list_item_1, response.body(),cl_type_text,"4");
                    listview_client_list.setAdapter(chemist_adapter);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<ClientData>> call, Throwable t) {
                // Dismissed before the context check so the dialog never stays up after a failure.
                alertDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
