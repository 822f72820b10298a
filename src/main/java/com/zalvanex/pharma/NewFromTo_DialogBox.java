/*
 * Edits an existing tour-plan entry in a dialog and posts the edited entry to a server for
 * approval. The constructor copies the entry's fields into static fields. onCreate fills the
 * layout from them, hides the row for the logged-in employee's own type, and calls click() to show
 * the assigned employee names and make lower-rank rows open SelectEmployeeActivity. The from, to
 * and area fields open CityActivity, and the area-type radio group switches which inputs are
 * visible. The done button runs insertapprove(), which builds a Volley POST from the current
 * selections and, on an "approved" reply, shows a success alert whose dismissal closes this dialog
 * and finishes the host activity.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class NewFromTo_DialogBox extends Dialog implements
        android.view.View.OnClickListener {
    public Activity mActivity;
    public Button btn_done;
    int position;
    AlertDialog alertDialog;
    ImageView image_cut;
    /**
     * Tour entry values, set by the constructor. Being static, they belong to the class rather
     * than to one dialog, so every instance sees the values written last.
     */
    static String id,tourname,areatype,tourdatefrom,tourdateto,areaname;
    String dialogfrom;
    /**
     * Assigned employee ids and names per rank, also static. An empty id marks a rank with nobody
     * assigned: click() shows "Not Set Yet" for it, and it is posted as an empty string.
     */
    static String mr_id, ar_id,rm_id,zm_id,sm_id,mr_name,ar_name,rm_name,zm_name,sm_name,employee_id,employee_name;
    /**
     * Static, so these fields can be reached through the class without a dialog reference; they
     * are bound in onCreate and are null before it runs.
     */
    static EditText edt_from, edt_to,client_areaname_tour;
    EditText tv_date;
    /**
     * Name labels for each rank, static like the edit fields and bound in onCreate.
     */
    static TextView tv_mr,tv_ar,tv_rm,tv_zm,tv_sm;
    TextView text_mr,text_ar,text_rm,text_zm,text_sm;
    ImageView iv_mr,iv_ar,iv_rm,iv_zm,iv_sm;
    RelativeLayout relative_mr,relative_ar,relative_rm,relative_zm,relative_sm;
    /**
     * Stores each argument in a static field and keeps only the activity as instance state.
     * areatype and all five id arguments must be non-null, because onCreate and click() call
     * equals on them.
     */
    public NewFromTo_DialogBox(Activity a, String id1, String tourname1, String areatype1, String tourdatefrom1, String tourdateto1,
                               String areaname1, String mr_id1, String mr_name1, String ar_id1, String ar_name1, String rm_id1,
                               String rm_name1, String zm_id1, String zm_name1, String sm_id1, String sm_name1) {

        super(a);

        mActivity = a;

        id= id1;

        tourname = tourname1;

        areatype = areatype1;

        tourdatefrom = tourdatefrom1;

        tourdateto = tourdateto1;

        areatype = areatype1;

        areaname = areaname1;

        mr_id = mr_id1;

        mr_name = mr_name1;

        ar_id = ar_id1;

        ar_name = ar_name1;

        rm_id = rm_id1;

        rm_name = rm_name1;

        zm_id = zm_id1;

        zm_name = zm_name1;

        sm_id = sm_id1;

        sm_name = sm_name1;


    }

    SharedPreferences prefs;


    /**
     * The _5 buttons and group hold the secondary area choice (Head Quarter, Ex-Station or
     * Out-Station) that is combined with a personal-meeting entry in insertapprove().
     */
    RadioButton radiobutton_es,radiobutton_os,radiobutton_hq,radiobutton_pm,
            holiday,leave,hq_5,es_5,os_5,clientarea_radiobutton_tour2,clientarea_radiobutton_tour_5;

    RadioGroup clientarea_radiogroup_tour2,clientarea_radiogroup_tour_5;

    /**
     * Label texts of the checked buttons, re-read from the groups each time they are needed rather
     * than tracked as the user clicks.
     */
    String radio_select_area_5,radio_select_area2;

    /**
     * View ids of the checked buttons, as returned by getCheckedRadioButtonId.
     */
    int selected_item_5,selected_item_3;

    LinearLayout linear_for_pm;

    String tour_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.newfromto_dialogbox);

        // Progress dialog built here. The response listener in insertapprove() dismisses it.
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();
        linear_for_pm = findViewById(R.id.linear_for_pm);

        clientarea_radiogroup_tour_5 = findViewById(R.id.clientarea_radiogroup_tour_5);
        hq_5 = findViewById(R.id.radiobutton_hq_5);
        es_5 = findViewById(R.id.radiobutton_es_5);
        os_5 = findViewById(R.id.radiobutton_os);
        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        edt_from = findViewById(R.id.edt_from);
        edt_to = findViewById(R.id.edt_to);
        client_areaname_tour = findViewById(R.id.client_areaname_tour);
        clientarea_radiogroup_tour2 = findViewById(R.id.clientarea_radiogroup_tour2);
        tv_date = findViewById(R.id.tv_date);
        radiobutton_es = findViewById(R.id.radiobutton_es);
        radiobutton_os = findViewById(R.id.radiobutton_os);
        radiobutton_hq = findViewById(R.id.radiobutton_hq);
        radiobutton_pm = findViewById(R.id.radiobutton_pm);
        holiday = findViewById(R.id.radiobutton_holiday);
        leave = findViewById(R.id.radiobutton_leave);
        relative_sm = findViewById(R.id.relative_sm);
        relative_zm = findViewById(R.id.relative_zm);
        relative_rm = findViewById(R.id.relative_rm);
        relative_ar = findViewById(R.id.relative_ar);
        relative_mr = findViewById(R.id.relative_mr);
        tv_sm = findViewById(R.id.tv_sm);
        tv_zm= findViewById(R.id.tv_zm);
        tv_rm= findViewById(R.id.tv_rm);
        tv_ar= findViewById(R.id.tv_ar);
        tv_mr= findViewById(R.id.tv_mr);
        iv_sm= findViewById(R.id.iv_sm);
        iv_zm= findViewById(R.id.iv_zm);
        iv_rm= findViewById(R.id.iv_rm);
        iv_ar= findViewById(R.id.iv_ar);
        iv_mr= findViewById(R.id.iv_mr);
        text_sm= findViewById(R.id.text_sm);
        text_zm= findViewById(R.id.text_zm);
        text_rm= findViewById(R.id.text_rm);
        text_ar= findViewById(R.id.text_ar);
        text_mr= findViewById(R.id.text_mr);
        // The row matching the session's own employee type is hidden, so an employee never picks
        // themselves. Any other type string hides no row.
        if (MainActivity.session.getEmp_type().equals("MR")) {
            relative_mr.setVisibility(View.GONE);
            text_mr.setVisibility(View.GONE);
        } else if (MainActivity.session.getEmp_type().equals("AR")) {
            relative_ar.setVisibility(View.GONE);
            text_ar.setVisibility(View.GONE);
        } else if (MainActivity.session.getEmp_type().equals("RM")) {
            relative_rm.setVisibility(View.GONE);
            text_rm.setVisibility(View.GONE);
        } else if (MainActivity.session.getEmp_type().equals("ZM")) {
            relative_zm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);
        } else if (MainActivity.session.getEmp_type().equals("SM")) {
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
        }
        // Each clear icon empties that rank's id and name, so the next submit sends an empty id.
        // The label becomes blank here rather than "Not Set Yet", because click() is not re-run.
        iv_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_mr.setText("");
                mr_id = "";
                mr_name = "";
            }
        });

        iv_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_ar.setText("");
                ar_id = "";
                ar_name = "";
            }
        });
        iv_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_rm.setText("");
                rm_id = "";
                rm_name = "";
            }
        });
        iv_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zm.setText("");
                zm_id = "";
                zm_name = "";
            }
        });
        iv_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sm.setText("");
                sm_id = "";
                sm_name = "";
            }
        });

        // Must run after the lookups above, since click() writes to the tv_ labels and iv_ icons
        // and attaches listeners to the relative_ rows.
        click();

        // tv_date is editable, and its current text, not the stored tourname, is what
        // insertapprove() posts as tourname.
        tv_date.setText(tourname);
        // The entry's own area type is preselected. For any other area type the layout's Head
        // Quarter stays checked.
        if(areatype.equals("Head Quarter")){
            radiobutton_hq.setChecked(true);
        }else if(areatype.equals("Ex-Station")){
            radiobutton_es.setChecked(true);
        }
        else if(areatype.equals("Out-Station")){
            radiobutton_os.setChecked(true);
        }else if(areatype.equals("Personal Meeting")){
            radiobutton_pm.setChecked(true);
        }else if(areatype.equals("Holiday")){
            holiday.setChecked(true);
        }else if(areatype.equals("Leave")){
            leave.setChecked(true);
        }
        edt_from.setText(tourdatefrom);
        edt_to.setText(tourdateto);
        client_areaname_tour.setText(areaname);
        // Each of the three fields launches the same CityActivity. Only the "activity" extra
        // differs: "newdialogto", "newdialogfrom" or "newdialogarea".
        edt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogto");
                mActivity.startActivity(intent);

            }
        });

        edt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogfrom");
                mActivity.startActivity(intent);
            }
        });

        client_areaname_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogarea");
                mActivity.startActivity(intent);
            }
        });
        // Attached after the preselection above, so the preselection does not trigger it; the
        // initial visibility is whatever the layout defines. From then on, a Head Quarter,
        // Ex-Station or Out-Station label shows from/to, Holiday or Leave hides every input, and
        // any other label shows the area field and the personal-meeting options.
        clientarea_radiogroup_tour2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checkedId argument is not used. The group is queried again, and the branch
                // is chosen by the button's label text.
                selected_item_3 = clientarea_radiogroup_tour2.getCheckedRadioButtonId();
                clientarea_radiobutton_tour2 = findViewById(selected_item_3);
                radio_select_area2 = clientarea_radiobutton_tour2.getText().toString();

                if(radio_select_area2.equals("Head Quarter") || radio_select_area2.equals("Ex-Station") || radio_select_area2.equals("Out-Station")){

                    client_areaname_tour.setVisibility(View.GONE);
                    edt_from.setVisibility(View.VISIBLE);
                    edt_to.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.GONE);


                }else if(radio_select_area2.equals("Holiday") || radio_select_area2.equals("Leave")){

                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.GONE);
                    linear_for_pm.setVisibility(View.GONE);

                }else{

                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.VISIBLE);
                }

            }
        });


        // Closes the dialog without sending anything.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // insertapprove() does not close the dialog itself. It closes only when the success alert
        // is dismissed, so after an error or a non-approved reply the user can edit and retry.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertapprove();
            }
        });
    }
    /**
     * Fills each rank label with the stored name, or "Not Set Yet" when its id is empty, and then
     * wires selection according to the session's rank. The ids are checked, not the names, so a
     * non-empty name with an empty id still shows "Not Set Yet".
     */
    private void click() {
        if (mr_id.equals("")) {
            tv_mr.setText("Not Set Yet");
        } else {
            tv_mr.setText(mr_name);
        }
        if (ar_id.equals("")) {
            tv_ar.setText("Not Set Yet");
        } else {
            tv_ar.setText(ar_name);
        }
        if (rm_id.equals("")) {
            tv_rm.setText("Not Set Yet");
        } else {
            tv_rm.setText(rm_name);
        }
        if (zm_id.equals("")) {
            tv_zm.setText("Not Set Yet");
        } else {
            tv_zm.setText(zm_name);
        }
        if (sm_id.equals("")) {
            tv_sm.setText("Not Set Yet");
        } else {
            tv_sm.setText(sm_name);
        }
        // Each rank can pick every rank below it. AR picks MR; RM picks MR and AR; ZM adds RM; SM
        // adds ZM. MR, or any other type, gets no clear icons made visible and no clickable rows.
        // For example, an SM session gets four clickable rows and four clear icons, and its own SM
        // row was already hidden in onCreate.
        if(MainActivity.session.getEmp_type().equals("AR")){
            iv_mr.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","MR");
                    intent.putExtra("activityno","10_mr");
                    mActivity.startActivity(intent);
                }
            });
        }else if (MainActivity.session.getEmp_type().equals("RM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","MR");
                    intent.putExtra("activityno","10_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    // The AR row asks SelectEmployeeActivity for employee type "AM", while its
                    // activityno tag is "10_ar". The other rows use their own rank code for both
                    // extras.
                    intent.putExtra("employee_type","AM");
                    intent.putExtra("activityno","10_ar");
                    mActivity.startActivity(intent);
                }
            });
        } else if (MainActivity.session.getEmp_type().equals("ZM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);

            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","MR");
                    intent.putExtra("activityno","10_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","AM");
                    intent.putExtra("activityno","10_ar");
                    mActivity.startActivity(intent);
                }
            });
            relative_rm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","RM");
                    intent.putExtra("activityno","10_rm");
                    mActivity.startActivity(intent);
                }
            });
        } else if (MainActivity.session.getEmp_type().equals("SM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);
            iv_zm.setVisibility(View.VISIBLE);

            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","MR");
                    intent.putExtra("activityno","10_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","AM");
                    intent.putExtra("activityno","10_ar");
                    mActivity.startActivity(intent);
                }
            });
            relative_rm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","RM");
                    intent.putExtra("activityno","10_rm");
                    mActivity.startActivity(intent);
                }
            });

            relative_zm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),SelectEmployeeActivity.class);

                    intent.putExtra("employee_type","ZM");
                    intent.putExtra("activityno","10_zm");
                    mActivity.startActivity(intent);
                }
            });


        }
    }
    /**
     * Collects the form into from, to, area and an area-type suffix, then queues a POST. Each
     * branch leaves the values it does not use as empty strings, so every request carries all
     * eleven parameters.
     */
    private void insertapprove() {


        // Reads the label of the checked button in the main group. The branches below compare
        // display text, so changing a button's label changes which branch runs.
        selected_item_3 = clientarea_radiogroup_tour2.getCheckedRadioButtonId();
        clientarea_radiobutton_tour2 = findViewById(selected_item_3);
        radio_select_area2 = clientarea_radiobutton_tour2.getText().toString();

        String from = "";
        String to = "";
        String area = "";
        String include = "";

        // For travel types only the from/to texts are sent, and area stays "". For a button
        // labelled "Head Quarter", ttype is just "Head Quarter", because include stays "".
        if(radio_select_area2.equals("Head Quarter") || radio_select_area2.equals("Ex-Station") || radio_select_area2.equals("Out-Station")){

            from = edt_from.getText().toString();
            to = edt_to.getText().toString();
        }else if(radio_select_area2.equals("Holiday") || radio_select_area2.equals("Leave")){
            // Holiday and Leave send from "" and to as a single space, with area and include
            // empty.
            to = " ";
        }
        else{
            // Any label other than the five above is treated as a personal meeting. It sends the
            // area name and appends a suffix from the second group.
            area = client_areaname_tour.getText().toString();
            // area type chosen for the personal meeting
            selected_item_5 = clientarea_radiogroup_tour_5.getCheckedRadioButtonId();
            clientarea_radiobutton_tour_5 = findViewById(selected_item_5);
            // If no button is checked in the second group, the label becomes "" and falls through
            // to the Out-Station suffix.
            radio_select_area_5 = clientarea_radiobutton_tour_5 != null ? clientarea_radiobutton_tour_5.getText().toString() : "";
            // Maps the secondary choice to a suffix with a leading dash and no leading space. A
            // button labelled "Personal Meeting" with Ex-Station chosen gives ttype "Personal
            // Meeting- ES".
            if(radio_select_area_5.equals("Head Quarter")){
                include = "- HQ";
            }
            else if(radio_select_area_5.equals("Ex-Station")){
                include = "- ES";
            }
            else{
                include = "- OS";
            }

        }

        // The locals above are reassigned in the branches, so Java will not let the anonymous
        // request class capture them directly. These final copies fix their values at the moment
        // the request is built.
        final String finalInclude = include;
        final String finalfrom = from;
        final String finalto = to;
        final String finalarea = area;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pharma-api.example/pharma/updatetour.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // Only the exact body "approved" counts as success. Any other body, including one
                // with surrounding whitespace, is shown raw in a toast.
                if(response.equals("approved")){
                    SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);

                    pDialog.setTitleText("Updated Successfully");
                    pDialog.setContentText("Please Wait For Approval.");

                    pDialog.show();

                    // Dismissing the success alert closes this dialog and finishes the host
                    // activity as well, so the user returns past the screen that opened it.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            dismiss();
                            mActivity.finish();
                        }
                    });
                }else{
                    Toast.makeText(getContext(), ""+response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the Volley error message, and the dialog stays
                // open.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters  = new HashMap<>();
                parameters.put("tour_id", id);
                parameters.put("tourname", tv_date.getText().toString());
                parameters.put("ttype", radio_select_area2+finalInclude);
                parameters.put("tourfrom", finalfrom);
                parameters.put("tourto", finalto);
                parameters.put("areaname", finalarea);
                parameters.put("mr_id",mr_id);
                parameters.put("ar_id",ar_id);
                parameters.put("rm_id",rm_id);
                parameters.put("zm_id",zm_id);
                parameters.put("sm_id",sm_id);
                return parameters;
            }
        };
        // Queuing returns at once. The outcome arrives later in the response or error listener,
        // and the progress dialog is dismissed only in the response listener.
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }
    @Override
    public void onClick(View v) {
        // Every click delivered here dismisses the dialog, and a click on btn_done also calls
        // accept() first.
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
        }
        dismiss();
    }



    private void accept() {

    }


}
