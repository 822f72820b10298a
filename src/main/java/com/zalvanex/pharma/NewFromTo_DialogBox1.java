/*
 * Shows a dialog for editing one tour-plan entry and posts the edited entry to the server as a
 * request awaiting approval. The constructor stores the entry's fields in static fields, including
 * the ids and names of the accompanying employees at five levels. onCreate binds the views, hides
 * the row for the user's own level, fills the form from those fields and wires the listeners.
 * Employee and city pickers are separate activities started from the hosting activity. Pressing
 * done runs insertapprove, which turns the chosen area type into posted values and sends them with
 * Volley; the dialog closes once the server reports the request added or already pending.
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

/**
 * Implements View.OnClickListener, but each button and icon also gets its own listener in
 * onCreate.
 */
public class NewFromTo_DialogBox1 extends Dialog implements View.OnClickListener{
    /**
     * Hosting activity; every picker activity is started from it, not from the dialog's context.
     */
    public Activity mActivity;
    public Button btn_done;
    EditText  tv_date;
    LinearLayout linear_for_pm;
    RadioButton  radiobutton_es,radiobutton_os,radiobutton_pm,radiobutton_hq;
    RadioGroup clientarea_radiogroup_tour_5;
    /**
     * radio_select_area2 holds the label checked in the main area-type group, which drives both
     * field visibility and the posted ttype; radio_select_area_5 holds the label from the
     * personal-meeting sub-group.
     */
    String radio_select_area_5,radio_select_area2;
    int selected_item_5,selected_item_3;
    RadioGroup clientarea_radiogroup_tour2;
    RadioButton clientarea_radiobutton_tour_5,clientarea_radiobutton_tour2;
    RadioButton hq_5,es_5,os_5;
    RadioButton leave,holiday;
    ImageView image_cut;
    /**
     * Progress dialog built in onCreate and dismissed when a server response arrives.
     */
    AlertDialog alertDialog;
    /**
     * Tour entry id, posted as ttid; it is static, so creating another dialog overwrites the value
     * this one posts.
     */
    static String id;

    String dialogfrom;
    Session session;
    String tour_id;
    Button btn_reset;
    /**
     * Static, so one copy is shared by every instance and can be reached through the class.
     */
    static EditText edt_from,edt_to,client_areaname_tour;
    SharedPreferences prefs;
    RelativeLayout relative_sm, relative_zm, relative_rm, relative_ar, relative_mr;
    /**
     * Static labels for the five employee levels, shared by every instance like the fields above.
     */
    static TextView tv_sm, tv_zm, tv_rm, tv_ar, tv_mr;
    ImageView iv_sm, iv_zm, iv_rm, iv_ar, iv_mr;
    TextView text_sm, text_zm, text_rm, text_ar, text_mr;
    int position;

    /**
     * Entry values from the constructor, all static: a clear icon or reset changes them for every
     * instance, and getParams reads the *_id fields only when the request body is built.
     */
    static String tourname;
    static String areatype;
    static String tourdatefrom;
    static String tourdateto;
    static String areaname;
    static String mr_id;
    static String ar_id;
    static String rm_id;
    static String zm_id;
    static String sm_id;
    static String mr_name;
    static String ar_name;
    static String rm_name;
    static String zm_name;
    static String sm_name;
    static String emphq;


    /**
     * Only stores the arguments, because no view exists until onCreate. Each *_id must be
     * non-null, since click calls equals on it; an empty id marks that level as not set.
     */
    public NewFromTo_DialogBox1(Activity activity, String id, String tourname, String areatype, String tourdatefrom, String tourdateto, String areaname, String mr_id, String mr_name, String ar_id, String ar_name, String rm_id, String rm_name, String zm_id, String zm_name, String sm_id, String sm_name, String emphq) {
        super(activity);
        this.mActivity=activity;
        this.id=id;
        this.tourname=tourname;
        this.areatype=areatype;
        this.tourdatefrom=tourdatefrom;
        this.tourdateto=tourdateto;
        this.areatype=areatype;
        this.areaname=areaname;
        this.mr_id = mr_id;
        this.mr_name = mr_name;
        this.ar_id = ar_id;
        this.ar_name = ar_name;
        this.rm_id = rm_id;
        this.rm_name = rm_name;
        this.zm_id = zm_id;
        this.zm_name = zm_name;
        this.sm_id = sm_id;
        this.sm_name = sm_name;
        this.emphq = emphq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newfromto_dialogbox1);
        alertDialog=new SpotsDialog.Builder().setContext(getContext()).build();
        linear_for_pm=findViewById(R.id.linear_for_pm);
        clientarea_radiogroup_tour_5=findViewById(R.id.clientarea_radiogroup_tour_5);
        hq_5=findViewById(R.id.radiobutton_hq_5);
        es_5=findViewById(R.id.radiobutton_es_5);
        os_5=findViewById(R.id.radiobutton_os);
        // Session built from the hosting activity; its emp_type decides which row is hidden here
        // and which levels click lets the user pick.
        session =new Session(mActivity);
        btn_done=findViewById(R.id.btn_done);
        btn_reset=findViewById(R.id.btn_reset);
        image_cut=findViewById(R.id.imageview_cut);
        edt_from=findViewById(R.id.edt_from);
        edt_to=findViewById(R.id.edt_to);
        client_areaname_tour=findViewById(R.id.client_areaname_tour);
        clientarea_radiogroup_tour2=findViewById(R.id.clientarea_radiogroup_tour2);
        tv_date=findViewById(R.id.tv_date);
        radiobutton_es=findViewById(R.id.radiobutton_es);
        radiobutton_os=findViewById(R.id.radiobutton_os);
        radiobutton_hq=findViewById(R.id.radiobutton_hq);
        radiobutton_pm=findViewById(R.id.radiobutton_pm);
        holiday=findViewById(R.id.radiobutton_holiday);
        leave=findViewById(R.id.radiobutton_leave) ;
        relative_sm = findViewById(R.id.relative_sm);
        relative_zm = findViewById(R.id.relative_zm);
        relative_rm = findViewById(R.id.relative_rm);
        relative_ar = findViewById(R.id.relative_ar);
        relative_mr = findViewById(R.id.relative_mr);
        tv_sm = findViewById(R.id.tv_sm);
        tv_zm = findViewById(R.id.tv_zm);
        tv_rm = findViewById(R.id.tv_rm);
        tv_ar = findViewById(R.id.tv_ar);
        tv_mr = findViewById(R.id.tv_mr);
        iv_sm = findViewById(R.id.iv_sm);
        iv_zm = findViewById(R.id.iv_zm);
        iv_rm = findViewById(R.id.iv_rm);
        iv_ar = findViewById(R.id.iv_ar);
        iv_mr = findViewById(R.id.iv_mr);
        text_sm = findViewById(R.id.text_sm);
        text_zm = findViewById(R.id.text_zm);
        text_rm = findViewById(R.id.text_rm);
        text_ar = findViewById(R.id.text_ar);
        text_mr = findViewById(R.id.text_mr);
        // Hides the row and label for the user's own level, so an RM user sees no RM row. Any
        // other emp_type leaves all five rows showing.
        if (session.getEmp_type().equals("MR")) {
            relative_mr.setVisibility(View.GONE);
            text_mr.setVisibility(View.GONE);

        } else if (session.getEmp_type().equals("AR")) {
            relative_ar.setVisibility(View.GONE);
            text_ar.setVisibility(View.GONE);

        } else if (session.getEmp_type().equals("RM")) {
            relative_rm.setVisibility(View.GONE);
            text_rm.setVisibility(View.GONE);

        } else if (session.getEmp_type().equals("ZM")) {
            relative_zm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);

        } else if (session.getEmp_type().equals("SM")) {
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);

        }


        // Each clear icon blanks its level's label and sets that level's id and name to empty, so
        // the next request posts an empty id for it. click makes these icons visible only for
        // levels below the user's.
        iv_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_mr.setText("");
                mr_id = "";
                mr_name = "";
            }
        });

        iv_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_ar.setText("");
                ar_id = "";
                ar_name = "";
            }
        });

        iv_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_rm.setText("");
                rm_id = "";
                rm_name = "";
            }
        });

        iv_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_zm.setText("");
                zm_id = "";
                zm_name = "";
            }
        });

        iv_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_sm.setText("");
                sm_id = "";
                sm_name = "";
            }
        });
        // Runs only after the tv_, iv_ and relative_ views and the session are bound above,
        // because click uses all of them.
        click();

        // tv_date shows the tour name, not a date value.
        tv_date.setText(tourname);

        // Pre-selects the stored area type; a personal meeting is stored with its suffix, e.g.
        // "Personal Meeting- HQ".
        if(areatype.equals("Head Quarter")){
            radiobutton_hq.setChecked(true);
        }
        else if(areatype.equals("Ex-Station")){
            radiobutton_es.setChecked(true);
        }
        else if(areatype.equals("Out-Station")){
            radiobutton_os.setChecked(true);
        }
        else if(areatype.startsWith("Personal Meeting")){
            radiobutton_pm.setChecked(true);
        }
        else if(areatype.equals("Holiday")){
            holiday.setChecked(true);
        }
        else if(areatype.equals("Leave")){
            leave.setChecked(true);
        }

        // Dates and area name are shown as received; the group listener below decides which of
        // these fields is visible.
        edt_from.setText(tourdatefrom);
        edt_to.setText(tourdateto);
        client_areaname_tour.setText(areaname);


        // Each city field opens CityActivity with its own tag: the to field, the from field and
        // the area field each send a different value.
        edt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogto1");
                mActivity.startActivity(intent);
            }
        });

        edt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogfrom1");
                mActivity.startActivity(intent);
            }
        });

        client_areaname_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","newdialogarea1");
                mActivity.startActivity(intent);
            }
        });


        // Switches fields to match the checked type. HQ, ES and OS show from and to. Holiday and
        // Leave show none of them. Any other label, such as the personal meeting, shows the area
        // name and the personal-meeting sub-group. The listener is registered after the
        // pre-selection above, so that first setChecked does not run it and the starting
        // visibility comes from the layout.
        clientarea_radiogroup_tour2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                selected_item_3=clientarea_radiogroup_tour2.getCheckedRadioButtonId();
                // The checked id is resolved to its button through the dialog's views, and the
                // button's visible label is what gets compared.
                clientarea_radiobutton_tour2=findViewById(selected_item_3);
                radio_select_area2=clientarea_radiobutton_tour2.getText().toString();

                if(radio_select_area2.equals("Head Quarter") || radio_select_area2.equals("Ex-Station") || radio_select_area2.equals("Out-Station")) {
                    client_areaname_tour.setVisibility(View.GONE);
                    edt_from.setVisibility(View.VISIBLE);
                    edt_to.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.GONE);
                }
                else if(radio_select_area2.equals("Holiday") || radio_select_area2.equals("Leave")){
                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.GONE);
                    linear_for_pm.setVisibility(View.GONE);

                }
                else{

                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.VISIBLE);


                }

            }

        });

        // The close icon dismisses the dialog without sending anything.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });


        // The dialog stays open after done; only a matching server reply closes it.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                insertapprove();

            }
        });

        // Reset empties all five levels at once, including the hidden row for the user's own
        // level. Because it changes the static fields, the next request posts empty ids for every
        // level.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_mr.setText("");
                mr_id = "";
                mr_name = "";
                tv_ar.setText("");
                ar_id = "";
                ar_name = "";
                tv_rm.setText("");
                rm_id = "";
                rm_name = "";
                tv_zm.setText("");
                zm_id = "";
                zm_name = "";
                tv_sm.setText("");
                sm_id = "";
                sm_name = "";

            }
        });
    }


    /**
     * Labels each level with its stored name, or with "Not Set Yet" when its id is empty. It then
     * shows clear icons and attaches picker listeners for each level below the user's: AR may pick
     * MR, RM picks MR and AR, ZM adds RM, and SM adds ZM. MR and any other type get no picker
     * listeners.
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

        // Rows without a listener here stay unclickable, so a user can only pick employees below
        // their own level.
        if (session.getEmp_type().equals("AR")) {
            iv_mr.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    // The activityno code tells SelectEmployeeActivity which dialog and field to
                    // fill: the "11_" codes fill this dialog.
                    intent.putExtra("activityno", "11_mr");
                    mActivity.startActivity(intent);
                }
            });

        } else if (session.getEmp_type().equals("RM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    intent.putExtra("activityno", "11_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    // The AR row asks the picker for employee_type "AM", while its activityno uses
                    // "ar".
                    intent.putExtra("employee_type", "AM");
                    intent.putExtra("activityno", "11_ar");
                    mActivity.startActivity(intent);
                }
            });
        } else if (session.getEmp_type().equals("ZM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    intent.putExtra("activityno", "11_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "AM");
                    intent.putExtra("activityno", "11_ar");
                    mActivity.startActivity(intent);
                }
            });
            relative_rm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "RM");
                    intent.putExtra("activityno", "11_rm");
                    mActivity.startActivity(intent);
                }
            });
        } else if (session.getEmp_type().equals("SM")) {
            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);
            iv_zm.setVisibility(View.VISIBLE);
            relative_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    intent.putExtra("activityno", "11_mr");
                    mActivity.startActivity(intent);
                }
            });
            relative_ar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "AM");
                    intent.putExtra("activityno", "11_ar");
                    mActivity.startActivity(intent);
                }
            });
            relative_rm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "RM");
                    intent.putExtra("activityno", "11_rm");
                    mActivity.startActivity(intent);
                }
            });
            relative_zm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "ZM");
                    intent.putExtra("activityno", "11_zm");
                    mActivity.startActivity(intent);
                }
            });
        }
    }
    /**
     * Reads the checked main type and derives from, to, area and a type suffix, then queues a POST
     * in which getParams joins the label and the suffix into ttype. For example, "Out-Station"
     * sends ttype "Out-Station", with tourfrom and tourto taken from the two fields and areaname
     * "0". A personal-meeting label with Ex-Station checked in the sub-group sends the label
     * followed by "- ES", with areaname from client_areaname_tour.
     */
    private void insertapprove() {
        // Needs a checked button in the main group; onCreate pre-checks one when areatype matches
        // a known label.
        selected_item_3=clientarea_radiogroup_tour2.getCheckedRadioButtonId();
        clientarea_radiobutton_tour2=findViewById(selected_item_3);
        radio_select_area2=clientarea_radiobutton_tour2.getText().toString();

        String finalfrom,finalto,finaltype,finalarea;
        if(radio_select_area2.equals("Head Quarter") || radio_select_area2.equals("Ex-Station") || radio_select_area2.equals("Out-Station")) {
            finalfrom = edt_from.getText().toString();
            finalto = edt_to.getText().toString();
           finaltype ="";
            finalarea = "0";
        }
        else if(radio_select_area2.equals("Holiday") || radio_select_area2.equals("Leave")){
             // Holiday and Leave send an empty tourfrom and a single space as tourto.
             finalfrom = "";
             finalto = " ";
            finaltype ="";
            finalarea = "0";
        }
        else {
            // Only a personal meeting sends its area name; the other types send areaname "0".
            finalarea = client_areaname_tour.getText().toString();
            finalfrom = "";
            finalto = "";
            // area type of the personal meeting, read from its own radio group
            selected_item_5=clientarea_radiogroup_tour_5.getCheckedRadioButtonId();
            clientarea_radiobutton_tour_5=findViewById(selected_item_5);
            // With nothing checked in the sub-group the label is empty and falls through to "-
            // OS", so an unset sub-group posts as Out-Station.
            radio_select_area_5=clientarea_radiobutton_tour_5 != null ? clientarea_radiobutton_tour_5.getText().toString() : "";
            if(radio_select_area_5.equals("Head Quarter")){
                finaltype ="- HQ";
            }
            else if(radio_select_area_5.equals("Ex-Station")){
                finaltype ="- ES";
            }
            else
                finaltype ="- OS";
        }

        // Volley delivers both listeners on the main thread, so they can touch the views and
        // dialogs directly.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://pharma-backend.example/pharma/insert_approve1.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        alertDialog.dismiss();
                        // Matching is by substring, and "added" is tested before "already", so a
                        // reply containing both counts as added.
                        if(response.contains("added")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Updated Successfully");
                            pDialog.setContentText("Please Wait For Approval.");
                            pDialog.show();
                            // Closing the success alert also dismisses this dialog.
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    dismiss();
                                }
                            });

                        }
                        else if(response.contains("already")){
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Already Requested");
                            pDialog.setContentText("Please Wait For Response.");
                            pDialog.show();
                            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    pDialog.dismissWithAnimation();
                                    dismiss();
                                }
                            });

                        }
                        else {
                            // Any other reply is shown raw and the dialog stays open, so the user
                            // can change the entry and press done again.
                            Toast.makeText(getContext(), "" + response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         // Network and HTTP failures are shown as a long toast built from the
                         // Volley error's message.
                         Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("empid",session.getUserId());
                map.put("empname",session.getName());
                map.put("emptype",session.getEmp_type());
                map.put("tourfrom",finalfrom);
                map.put("tourto",finalto);
                map.put("areaname",finalarea);
                map.put("mr_id",mr_id);
                map.put("ar_id",ar_id);
                map.put("rm_id",rm_id);
                map.put("zm_id",zm_id);
                map.put("sm_id",sm_id);
                map.put("emphq",emphq);
                // The suffix is empty for every type except the personal meeting, so the other
                // types post their label alone.
                map.put("ttype",radio_select_area2+finaltype);
                map.put("ttid",id);
                return map;
            }
        };
        // Queue comes from AppRequestQueue.get instead of a new queue being created on each press.
        RequestQueue requestQueue=AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Empty body; its only caller is onClick below.
     */
    private void accept() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                accept();
            break;

        }
        dismiss();
    }
}
