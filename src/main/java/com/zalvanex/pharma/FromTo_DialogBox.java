/*
 * Edits one day of a tour plan in a dialog: the area type, the from and to cities or an area name,
 * and the MR, AR, RM, ZM and SM people for that day, limited by the user's own employee type.
 * onCreate binds the views and loads preset values, either from shared preferences when dialogfrom
 * is "a" or, for an MR user, from the TourDateActivity.arrayList row at position; it then wires
 * the listeners and calls SELECTION_EMPLOYEE_METHOD. Picking a name for the level stored in flag
 * triggers verifydata, which asks the server for a tour on that date and fills the other levels
 * from the first record it returns. The done button checks the inputs, then either writes the row
 * back into TourDateActivity.arrayList through addtour or posts it for approval through
 * insertapprove. The views and selected ids and names that are static are shared by every instance
 * of this dialog.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener through onClick at the bottom, but the done and close buttons
 * get their own anonymous listeners in onCreate.
 */
public class FromTo_DialogBox extends Dialog implements View.OnClickListener{
    public Activity mActivity;
    public Button btn_done;
    ImageView image_cut;
    /**
     * Static, so this is one slot shared by all instances and reachable without an instance; each
     * onCreate overwrites it with the newest dialog's view.
     */
    static EditText edt_from;
    static EditText edt_to;
    static EditText client_areaname_tour;
    RadioGroup clientarea_radiogroup_tour,clientarea_radiogroup_tour_5;
    RadioButton clientarea_radiobutton_tour,clientarea_radiobutton_tour_5;
    RadioButton hq,es,os,pm,holiday,leave;
    RadioButton hq_5,es_5,os_5;
    /**
     * The *_array strings hold the preset id or name value for each level, read in onCreate;
     * radio_select_area and radio_select_area_5 hold the label of the checked button in the first
     * and second radio group.
     */
    String radio_select_area,radio_select_area_5,tour_id,mr_name_array, mr_id_array, ar_name_array, ar_id_array, rm_name_array, rm_id_array, zm_name_array, zm_id_array,
            sm_name_array, sm_id_array;
    RelativeLayout relative_sm,relative_zm, relative_rm, relative_ar, relative_mr;
    SharedPreferences prefs;
    AlertDialog alertDialog;
    /**
     * Current selection for each level, shared statically across instances; they start empty and
     * SELECTION_EMPLOYEE_METHOD resets them to empty, so empty means nothing chosen. verifydata
     * and insertapprove send these values to the server.
     */
    static String mr_name = "", mr_id = "", ar_name = "", ar_id = "", rm_name = "", rm_id = "", zm_name = "", zm_id = "", sm_name = "", sm_id = "";
    ImageView iv_sm,iv_zm, iv_rm, iv_ar, iv_mr;
    static TextView tv_sm,tv_zm, tv_rm, tv_ar, tv_mr;
    TextView text_zm,text_mr,text_sm,text_ar,text_rm;
    /**
     * Ids returned by getCheckedRadioButtonId for the first and second radio group, refreshed each
     * time a label is needed.
     */
    int selected_item_2, selected_item_5;
    String ondate, date_from, date_to;
    boolean flagreset=true;
    /**
     * Zero-based index of the day being edited; the day string is built from position + 1, and
     * addtour replaces the row at this index.
     */
    int position;
    /**
     * dialogfrom picks the data source and mode: "a" uses preference values and today's date,
     * anything else uses the tour list and month. month is joined to the day to form the query
     * date, and from and to prefill the city fields.
     */
    String dialogfrom,month,from,to;
    /**
     * flag remembers which level the user picked first, so only that level's name change starts a
     * server lookup; by is the level verifydata was called for, read again in its response
     * callback.
     */
    String flag="",by="";
    LinearLayout linear_for_pm;
    /**
     * Only stores its arguments; the views don't exist until onCreate runs, so nothing here can
     * touch them.
     */
    public FromTo_DialogBox(Activity a, int position, String dialogfrom, String month,String from,String to) {
        super(a);
        this.mActivity = a;
        this.position=position;
        this.dialogfrom=dialogfrom;
        this.month=month;
        this.from=from;
        this.to=to;
    }


    /**
     * Builds the dialog in a fixed order: the views are found first, presets are loaded next, and
     * the listeners come last, so no preset setText runs through a watcher on the first pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fromto_dialogbox);
        btn_done = findViewById(R.id.btn_done);
        image_cut = findViewById(R.id.imageview_cut);
        edt_from = findViewById(R.id.edt_from);
        edt_to = findViewById(R.id.edt_to);
        // The watcher on edt_to is added further down, so this prefill does not call gettotour.
        edt_to.setText(to);
        edt_from.setText(from);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Sent as ttid by insertapprove.
        tour_id=prefs.getString("tour_id","");
        // Built once here; insertapprove dismisses it when the server answers.
        alertDialog = new SpotsDialog.Builder().setContext(getContext()).build();
        linear_for_pm=findViewById(R.id.linear_for_pm);

        clientarea_radiogroup_tour_5 = findViewById(R.id.clientarea_radiogroup_tour_5);
        hq_5 = findViewById(R.id.radiobutton_hq_5);
        es_5 = findViewById(R.id.radiobutton_es_5);
        os_5 = findViewById(R.id.radiobutton_os);

        client_areaname_tour = findViewById(R.id.client_areaname_tour);
        clientarea_radiogroup_tour = findViewById(R.id.clientarea_radiogroup_tour);

        relative_sm=findViewById(R.id.relative_sm);
        relative_zm = findViewById(R.id.relative_zm);
        relative_rm = findViewById(R.id.relative_rm);
        relative_ar = findViewById(R.id.relative_ar);
        relative_mr = findViewById(R.id.relative_mr);

        tv_sm=findViewById(R.id.tv_sm);
        tv_zm = findViewById(R.id.tv_zm);
        tv_rm = findViewById(R.id.tv_rm);
        tv_ar = findViewById(R.id.tv_ar);
        tv_mr = findViewById(R.id.tv_mr);

        iv_sm=findViewById(R.id.iv_sm);
        iv_zm = findViewById(R.id.iv_zm);
        iv_rm = findViewById(R.id.iv_rm);
        iv_ar = findViewById(R.id.iv_ar);
        iv_mr = findViewById(R.id.iv_mr);
        text_sm=findViewById(R.id.text_sm);
        text_zm = findViewById(R.id.text_zm);
        text_rm = findViewById(R.id.text_rm);
        text_ar = findViewById(R.id.text_ar);
        text_mr = findViewById(R.id.text_mr);
        hq = findViewById(R.id.radiobutton_hq);
        es = findViewById(R.id.radiobutton_es);
        os = findViewById(R.id.radiobutton_os);
        pm=findViewById(R.id.radiobutton_pm);
        holiday=findViewById(R.id.radiobutton_holiday);
        leave=findViewById(R.id.radiobutton_leave);

        // In mode "a" every level's preset id and name and the date range come from preferences,
        // numbered 1 for MR up to 5 for SM. Otherwise only an MR user gets presets, copied from
        // the list row at position; for other types the *_array fields stay null.
        if(dialogfrom.equals("a"))
        {
            mr_id_array = prefs.getString("workempid1", "");
            mr_name_array = prefs.getString("workempname1", "");
            ar_id_array = prefs.getString("workempid2", "");
            ar_name_array = prefs.getString("workempname2", "");
            rm_id_array = prefs.getString("workempid3", "");
            rm_name_array = prefs.getString("workempname3", "");
            zm_id_array = prefs.getString("workempid4", "");
            zm_name_array = prefs.getString("workempname4", "");
            sm_id_array = prefs.getString("workempid5", "");
            sm_name_array = prefs.getString("workempname5", "");
            date_from = prefs.getString("date_from", "");
            date_to = prefs.getString("date_to", "");
        }
        else if (prefs.getString("emptype", "").equals("MR")) {
            // Reads the row being edited; position must be a valid index into
            // TourDateActivity.arrayList or get throws.
            mr_id_array = TourDateActivity.arrayList.get(position).getMr_emp();
            mr_name_array = TourDateActivity.arrayList.get(position).getMr_name();
            ar_id_array = TourDateActivity.arrayList.get(position).getAr_emp();
            ar_name_array = TourDateActivity.arrayList.get(position).getAr_name();
            rm_id_array = TourDateActivity.arrayList.get(position).getRm_emp();
            rm_name_array = TourDateActivity.arrayList.get(position).getRm_name();
            zm_id_array = TourDateActivity.arrayList.get(position).getZm_emp();
            zm_name_array = TourDateActivity.arrayList.get(position).getZm_name();
            sm_id_array = TourDateActivity.arrayList.get(position).getSm_emp();
            sm_name_array = TourDateActivity.arrayList.get(position).getSm_name();
        }


        // Clicking a city or area field starts CityActivity with an "activity" extra that differs
        // per field: "dialogto", "dialogfrom" or "dialogarea".
        edt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","dialogto");
                mActivity.startActivity(intent);
            }
        });

        edt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","dialogfrom");
                mActivity.startActivity(intent);
            }
        });
        client_areaname_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,CityActivity.class);
                intent.putExtra("activity","dialogarea");
                mActivity.startActivity(intent);
            }
        });

        // gettotour runs on every change to the destination text, including the clear that
        // verifydata does and the end city it sets from a server reply.
        edt_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    gettotour(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the picker listeners and before the radio group listener; it also registers
        // the employee row, clear icon and name listeners.
        SELECTION_EMPLOYEE_METHOD();

        // Reads the checked button back rather than using checkedId, then shows fields by label:
        // the three station types need from and to, Holiday and Leave need none, and any other
        // label, such as Personal Meeting, shows the area name and linear_for_pm.
        clientarea_radiogroup_tour.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selected_item_2 = clientarea_radiogroup_tour.getCheckedRadioButtonId();
                clientarea_radiobutton_tour = findViewById(selected_item_2);
                radio_select_area = clientarea_radiobutton_tour.getText().toString();

                if (radio_select_area.equals("Head Quarter") || radio_select_area.equals("Ex-Station") || radio_select_area.equals("Out-Station")) {
                    client_areaname_tour.setVisibility(View.GONE);
                    edt_from.setVisibility(View.VISIBLE);
                    edt_to.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.GONE);
                } else if (radio_select_area.equals("Holiday") || radio_select_area.equals("Leave")) {
                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.GONE);
                    linear_for_pm.setVisibility(View.GONE);
                } else {
                    edt_from.setVisibility(View.GONE);
                    edt_to.setVisibility(View.GONE);
                    client_areaname_tour.setVisibility(View.VISIBLE);
                    linear_for_pm.setVisibility(View.VISIBLE);
                }
            }
        });


        // The close icon dismisses without saving or sending anything.
        image_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Validation follows the same grouping as the radio listener: Personal Meeting needs an
        // area name, and the three station types need from, then to, so only the first empty field
        // gets an error. Holiday, Leave and any other label go straight through. An error leaves
        // the dialog open.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_item_2 = clientarea_radiogroup_tour.getCheckedRadioButtonId();
                clientarea_radiobutton_tour = findViewById(selected_item_2);
                radio_select_area = clientarea_radiobutton_tour.getText().toString();

                // Labels are compared as exact, case-sensitive text, so the button texts in the
                // layout must match these strings.
                if (radio_select_area.equals("Personal Meeting")) {
                    String str_areaname = client_areaname_tour.getText().toString().trim();
                    if (TextUtils.isEmpty(str_areaname)) {
                        client_areaname_tour.setError("This Field Can't be empty");
                    } else {
                        // dialogfrom decides whether the row is saved locally through addtour or
                        // sent for approval through insertapprove; the same choice repeats in each
                        // valid branch.
                        if (dialogfrom=="b") {
                            addtour();
                        } else {
                            insertapprove();
                        }
                    }
                } else if (radio_select_area.equals("Head Quarter") || radio_select_area.equals("Ex-Station") || radio_select_area.equals("Out-Station")) {
                    String str_edt_from = edt_from.getText().toString().trim();
                    if (TextUtils.isEmpty(str_edt_from)) {
                        edt_from.setError("This Field Can't be empty");
                    } else {
                        String str_edt_to = edt_to.getText().toString().trim();
                        if (TextUtils.isEmpty(str_edt_to)) {
                            edt_to.setError("This Field Can't be empty");
                        } else {
                            if (dialogfrom=="b") {
                                addtour();
                            } else {
                                insertapprove();
                            }
                        }
                    }
                } else {
                    if (dialogfrom=="b") {
                        addtour();
                    } else {
                        insertapprove();
                    }
                }
            }
        });
    }
    /**
     * Resets the selection, then sets up the employee rows. onCreate calls it once, and each clear
     * icon calls it again when it clears the level stored in flag.
     */
    private void SELECTION_EMPLOYEE_METHOD() {

        // On a repeat call the name watchers below are already attached, so these clears fire
        // them, but an empty name only logs.
        tv_sm.setText("");
        tv_zm.setText("");
        tv_rm.setText("");
        tv_ar.setText("");
        tv_mr.setText("");

        mr_id = "";
        ar_id = "";
        rm_id = "";
        zm_id = "";
        sm_id = "";
        mr_name = "";
        ar_name = "";
        rm_name = "";
        zm_name = "";
        sm_name = "";
        // In mode "a" with no level claimed yet, restores the preset dates and names. On a repeat
        // call these setText calls fire the watchers, and since flag is empty each non-empty name
        // runs verifydata; the ids are copied just after, before the queued request reads them in
        // getParams. Mode "a" does not change row visibility here, so the layout's own visibility
        // holds.
        if (dialogfrom.equals("a")) {
            if (flag.equals("")) {
                edt_from.setText(date_from);
                edt_to.setText(date_to);
                tv_sm.setText(sm_name_array);
                tv_rm.setText(rm_name_array);
                tv_zm.setText(zm_name_array);
                tv_ar.setText(ar_name_array);
                tv_mr.setText(mr_name_array);
                mr_id = mr_id_array;
                ar_id = ar_id_array;
                rm_id = rm_id_array;
                zm_id = zm_id_array;
                sm_id = sm_id_array;
            }
        }
        else if (prefs.getString("emptype", "").equals("MR")) {
            // Each employee type sees only the levels below its own: MR none, AR the MR row, RM
            // the AR and MR rows, ZM the RM, AR and MR rows, and SM all but the SM row. Any other
            // type leaves the layout unchanged.
            relative_zm.setVisibility(View.GONE);
            relative_rm.setVisibility(View.GONE);
            relative_ar.setVisibility(View.GONE);
            relative_mr.setVisibility(View.GONE);
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
            text_rm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);
            text_ar.setVisibility(View.GONE);
            text_mr.setVisibility(View.GONE);

            iv_mr.setVisibility(View.GONE);
            iv_ar.setVisibility(View.GONE);
            iv_rm.setVisibility(View.GONE);
            iv_zm.setVisibility(View.GONE);
            iv_sm.setVisibility(View.GONE);
        } else if (prefs.getString("emptype", "").equals("AR")) {
            relative_zm.setVisibility(View.GONE);
            relative_rm.setVisibility(View.GONE);
            relative_ar.setVisibility(View.GONE);
            relative_mr.setVisibility(View.VISIBLE);
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
            text_rm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);
            text_ar.setVisibility(View.GONE);
            text_mr.setVisibility(View.VISIBLE);

            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.GONE);
            iv_rm.setVisibility(View.GONE);
            iv_zm.setVisibility(View.GONE);
            iv_sm.setVisibility(View.GONE);
        } else if (prefs.getString("emptype", "").equals("RM")) {
            relative_zm.setVisibility(View.GONE);
            relative_rm.setVisibility(View.GONE);
            relative_ar.setVisibility(View.VISIBLE);
            relative_mr.setVisibility(View.VISIBLE);
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
            text_rm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);
            text_ar.setVisibility(View.VISIBLE);
            text_mr.setVisibility(View.VISIBLE);

            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.GONE);
            iv_zm.setVisibility(View.GONE);
            iv_sm.setVisibility(View.GONE);
        } else if (prefs.getString("emptype", "").equals("ZM")) {
            relative_zm.setVisibility(View.GONE);
            relative_rm.setVisibility(View.VISIBLE);
            relative_ar.setVisibility(View.VISIBLE);
            relative_mr.setVisibility(View.VISIBLE);
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
            text_zm.setVisibility(View.GONE);
            text_rm.setVisibility(View.VISIBLE);
            text_ar.setVisibility(View.VISIBLE);
            text_mr.setVisibility(View.VISIBLE);

            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);
            iv_zm.setVisibility(View.GONE);
            iv_sm.setVisibility(View.GONE);
        } else if (prefs.getString("emptype", "").equals("SM")) {
            relative_zm.setVisibility(View.VISIBLE);
            relative_rm.setVisibility(View.VISIBLE);
            relative_ar.setVisibility(View.VISIBLE);
            relative_mr.setVisibility(View.VISIBLE);
            relative_sm.setVisibility(View.GONE);
            text_sm.setVisibility(View.GONE);
            text_rm.setVisibility(View.VISIBLE);
            text_zm.setVisibility(View.VISIBLE);
            text_ar.setVisibility(View.VISIBLE);
            text_mr.setVisibility(View.VISIBLE);

            iv_mr.setVisibility(View.VISIBLE);
            iv_ar.setVisibility(View.VISIBLE);
            iv_rm.setVisibility(View.VISIBLE);
            iv_zm.setVisibility(View.VISIBLE);
            iv_sm.setVisibility(View.GONE);
        }
        // A row click claims flag only if no level holds it yet, then starts
        // SelectEmployeeActivity with an employee_type and an activityno extra; activityno begins
        // with 9A in mode "a" and 9B otherwise.
        relative_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("")) {
                    flag = "MR";
                }
                if(dialogfrom.equals("a"))
                {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    intent.putExtra("activityno", "9A_mr");
                    mActivity.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "MR");
                    intent.putExtra("activityno", "9B_mr");
                    mActivity.startActivity(intent);
                }
            }
        });

        relative_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("")) {
                    flag = "AR";
                }
                if(dialogfrom.equals("a"))
                {
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    // The AR row asks for employee_type "AM", while flag and by use "AR".
                    intent.putExtra("employee_type", "AM");
                    intent.putExtra("activityno", "9A_ar");
                    mActivity.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                    intent.putExtra("employee_type", "AM");
                    intent.putExtra("activityno", "9B_ar");
                    mActivity.startActivity(intent);
                }
            }
        });

        relative_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("")) {
                    flag = "RM";
                }
            // An AR user never opens the RM picker, though flag may already be claimed above.
            // SELECTION_EMPLOYEE_METHOD hides this row for AR users, but verifydata can show it.
            if (!prefs.getString("emptype", "").equals("AR"))
                {
                    if(dialogfrom.equals("a"))
                    {
                        Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                        intent.putExtra("employee_type", "RM");
                        intent.putExtra("activityno", "9A_rm");
                        mActivity.startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                        intent.putExtra("employee_type", "RM");
                        intent.putExtra("activityno", "9B_rm");
                        mActivity.startActivity(intent);
                    }

                }
            }
        });

        relative_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("")) {
                    flag = "ZM";
                }

                // AR and RM users never open the ZM picker; flag may still have been claimed
                // above.
                if (!prefs.getString("emptype", "").equals("AR") && !prefs.getString("emptype", "").equals("RM"))

                {
                    if(dialogfrom.equals("a"))
                    {
                        Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                        intent.putExtra("employee_type", "ZM");
                        intent.putExtra("activityno", "9A_zm");
                        mActivity.startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(getContext(), SelectEmployeeActivity.class);
                        intent.putExtra("employee_type", "ZM");
                        intent.putExtra("activityno", "9B_zm");
                        mActivity.startActivity(intent);
                    }

                }
            }
        });
        // Clears this level only. If it was the level stored in flag, flag is released and
        // SELECTION_EMPLOYEE_METHOD resets every level, since the others may have come from that
        // level's lookup.
        iv_mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mr_id = "";
                mr_name = "";
                tv_mr.setText("");
                if (flag.equals("MR")) {
                    flag = "";
                    SELECTION_EMPLOYEE_METHOD();
                }
            }
        });

        iv_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ar_id = "";
                ar_name = "";
                tv_ar.setText("");
                if (flag.equals("AR")) {
                    flag = "";
                    SELECTION_EMPLOYEE_METHOD();
                }
            }
        });

        iv_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rm_id = "";
                rm_name = "";
                tv_rm.setText("");
                if (flag.equals("RM")) {
                    flag = "";
                    SELECTION_EMPLOYEE_METHOD();
                }
            }
        });

        iv_zm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zm_id = "";
                zm_name = "";
                tv_zm.setText("");
                if (flag.equals("ZM")) {
                    flag = "";
                    SELECTION_EMPLOYEE_METHOD();
                }
            }
        });

        // Only the level in flag, or any level while flag is empty, starts a lookup. Once flag
        // names another level, the names verifydata writes into this view don't start another.
        tv_mr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flag.equals("MR") || flag.equals("")) {
                    if (tv_mr.getText().toString().equals("")) {
                        Log.d("nodata", "nodatatobring");
                    } else {
                        verifydata("MR");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_ar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flag.equals("AR") || flag.equals("")) {
                    if (tv_ar.getText().toString().equals("")) {
                        Log.d("nodata", "nodatatobring");
                    } else {
                        verifydata("AR");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_rm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flag.equals("RM") || flag.equals("")) {
                    if (tv_rm.getText().toString().equals("")) {
                        Log.d("nodata", "nodatatobring");
                    } else {
                        verifydata("RM");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_zm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flag.equals("ZM") || flag.equals("")) {
                    if (tv_zm.getText().toString().equals("")) {
                        Log.d("nodata", "nodatatobring");
                    } else {
                        verifydata("ZM");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up an existing tour for the chosen people on one date and copies its other levels and
     * end city into the form; by marks the level whose pick started the lookup.
     */
    private void verifydata(String by) {
        this.by = by;
        // day is position + 1 padded to two digits: position 4 gives "05", position 11 gives "12".
        int pos = position + 1;
        String day;
        if (pos < 10) {
            day = "0" + String.valueOf(pos);
        } else {
            day = String.valueOf(pos);
        }
        // Mode "a" queries today as dd/MM/yyyy; otherwise the date is day + "/" + month, e.g.
        // "05/" followed by the month string passed to the constructor.
        if(dialogfrom.equals("a"))
        {
            long millis=System.currentTimeMillis();
            SimpleDateFormat dtf=new SimpleDateFormat("dd/MM/yyyy");
            ondate=dtf.format(millis);
        }
        else {
            ondate = day + "/" + month;
        }
        // Clearing the destination first also runs gettotour with the empty text; a found tour
        // sets it again below.
        edt_to.setText("");
        // A POST whose form fields come from getParams below; the reply is handled on the main
        // thread by the listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tourapp.example/pharma/tour_fetch_dialog2.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply of exactly "not found" is ignored. Any other text is parsed as a JSON
                // array and only its first object is used; an empty array or bad JSON ends in the
                // catch before any view is changed.
                if (!response.equals("not found")) {
                    try {
                        Log.e("responseavg", response);
                        JSONArray array = new JSONArray(response);
                        JSONObject jsonObject = array.getJSONObject(0);
                        Log.d("listoftour", "" + array);
                        // getString throws if a key is missing, which also skips every update. A
                        // JSON null comes back as the text "null", which the checks below turn
                        // into empty, the same value that means no selection.
                        String tour_id = jsonObject.getString("tour_id");
                        String tour_name = jsonObject.getString("tour_name");
                        String tour_date_from = jsonObject.getString("tour_date_from");
                        String tour_date_to = jsonObject.getString("tour_date_to");
                        String area_name = jsonObject.getString("area_name");
                        String area_type = jsonObject.getString("area_type");
                        String MR_ID = jsonObject.getString("mr_id");
                        String MR_NAME = jsonObject.getString("mr_name");
                        String ARM_ID = jsonObject.getString("ar_id");
                        String ARM_NAME = jsonObject.getString("ar_name");
                        String RM_ID = jsonObject.getString("rm_id");
                        String RM_NAME = jsonObject.getString("rm_name");
                        String ZM_ID = jsonObject.getString("zm_id");
                        String ZM_NAME = jsonObject.getString("zm_name");
                        String SM_ID = jsonObject.getString("sm_id");
                        String SM_NAME = jsonObject.getString("sm_name");
                        //setting emp id
                        if (MR_ID.equals("null")) {
                            MR_ID = "";
                        }if (ARM_ID.equals("null")) {
                            ARM_ID = "";
                        }if (RM_ID.equals("null")) {
                            RM_ID = "";
                        }if (ZM_ID.equals("null")) {
                            ZM_ID = "";
                        }if (SM_ID.equals("null")) {
                            SM_ID = "";
                        }
                        //setting emp names
                        if (MR_NAME.equals("null")) {
                            MR_NAME = "";
                        }if (ARM_NAME.equals("null")) {
                            ARM_NAME = "";
                        }if (RM_NAME.equals("null")) {
                            RM_NAME = "";
                        }if (ZM_NAME.equals("null")) {
                            ZM_NAME = "";
                        }if (SM_NAME.equals("null")) {
                            SM_NAME = "";
                        }
                        // This setText runs gettotour with the tour's end city.
                        edt_to.setText(tour_date_to);

                        // The level that started the lookup keeps what the user picked; every
                        // other level, SM included, takes the server's values. Each setText fires
                        // that level's watcher, which only starts another lookup if flag is empty
                        // or names that level.
                        if (by.equals("MR")) {
                            ar_id = ARM_ID;
                            ar_name = ARM_NAME;
                            tv_ar.setText(ARM_NAME);
                            rm_id = RM_ID;
                            rm_name = RM_NAME;
                            tv_rm.setText(RM_NAME);
                            zm_id = ZM_ID;
                            zm_name = ZM_NAME;
                            tv_zm.setText(ZM_NAME);
                            sm_id = SM_ID;
                            sm_name = SM_NAME;
                            tv_sm.setText(SM_NAME);

                        } else if (by.equals("AR")) {
                            mr_id = MR_ID;
                            mr_name = MR_NAME;
                            tv_mr.setText(MR_NAME);
                            rm_id = RM_ID;
                            rm_name = RM_NAME;
                            tv_rm.setText(RM_NAME);
                            zm_id = ZM_ID;
                            zm_name = ZM_NAME;
                            tv_zm.setText(ZM_NAME);
                            sm_id = SM_ID;
                            sm_name = SM_NAME;
                            tv_sm.setText(SM_NAME);
                        } else if (by.equals("RM")) {
                            mr_id = MR_ID;
                            mr_name = MR_NAME;
                            tv_mr.setText(MR_NAME);
                            ar_id = ARM_ID;
                            ar_name = ARM_NAME;
                            tv_ar.setText(ARM_NAME);
                            zm_id = ZM_ID;
                            zm_name = ZM_NAME;
                            tv_zm.setText(zm_name);
                            sm_id = SM_ID;
                            sm_name = SM_NAME;
                            tv_sm.setText(SM_NAME);
                        } else if (by.equals("ZM")) {
                            mr_id = MR_ID;
                            mr_name = MR_NAME;
                            tv_mr.setText(MR_NAME);
                            ar_id = ARM_ID;
                            ar_name = ARM_NAME;
                            tv_ar.setText(ARM_NAME);
                            rm_id = RM_ID;
                            rm_name = RM_NAME;
                            tv_rm.setText(RM_NAME);
                            sm_id = SM_ID;
                            sm_name = SM_NAME;
                            tv_sm.setText(SM_NAME);
                            // Only the ZM branch releases flag, so after it any level's name
                            // change may start a new lookup.
                            flag = "";
                        }
                        // Shows the rows that now hold server values, SM among them for every type
                        // but SM, and leaves the user's own row alone; the clear icons keep their
                        // earlier visibility.
                        if (prefs.getString("emptype", "").equals("MR")) {
                            relative_zm.setVisibility(View.VISIBLE);
                            relative_rm.setVisibility(View.VISIBLE);
                            relative_ar.setVisibility(View.VISIBLE);
                            relative_sm.setVisibility(View.VISIBLE);
                            text_sm.setVisibility(View.VISIBLE);
                            text_rm.setVisibility(View.VISIBLE);
                            text_zm.setVisibility(View.VISIBLE);
                            text_ar.setVisibility(View.VISIBLE);

                        } else if (prefs.getString("emptype", "").equals("AR")) {
                            relative_zm.setVisibility(View.VISIBLE);
                            relative_rm.setVisibility(View.VISIBLE);
                            relative_mr.setVisibility(View.VISIBLE);
                            relative_sm.setVisibility(View.VISIBLE);
                            text_sm.setVisibility(View.VISIBLE);
                            text_rm.setVisibility(View.VISIBLE);
                            text_zm.setVisibility(View.VISIBLE);
                            text_mr.setVisibility(View.VISIBLE);
                        } else if (prefs.getString("emptype", "").equals("RM")) {
                            relative_zm.setVisibility(View.VISIBLE);
                            relative_ar.setVisibility(View.VISIBLE);
                            relative_mr.setVisibility(View.VISIBLE);
                            relative_sm.setVisibility(View.VISIBLE);
                            text_sm.setVisibility(View.VISIBLE);
                            text_zm.setVisibility(View.VISIBLE);
                            text_ar.setVisibility(View.VISIBLE);
                            text_mr.setVisibility(View.VISIBLE);
                        } else if (prefs.getString("emptype", "").equals("ZM")) {
                            relative_rm.setVisibility(View.VISIBLE);
                            relative_ar.setVisibility(View.VISIBLE);
                            relative_mr.setVisibility(View.VISIBLE);
                            relative_sm.setVisibility(View.VISIBLE);
                            text_sm.setVisibility(View.VISIBLE);
                            text_rm.setVisibility(View.VISIBLE);
                            text_ar.setVisibility(View.VISIBLE);
                            text_mr.setVisibility(View.VISIBLE);
                        } else if (prefs.getString("emptype", "").equals("SM")) {
                            relative_zm.setVisibility(View.VISIBLE);
                            relative_rm.setVisibility(View.VISIBLE);
                            relative_ar.setVisibility(View.VISIBLE);
                            relative_mr.setVisibility(View.VISIBLE);
                            text_rm.setVisibility(View.VISIBLE);
                            text_zm.setVisibility(View.VISIBLE);
                            text_ar.setVisibility(View.VISIBLE);
                            text_mr.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tourdateactivity","getting exception"+error.toString());
            }
        }) {
            // Volley calls this when it sends the request, so it reads the static ids and ondate
            // at that moment, not when verifydata ran; sm_id is not sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mr_id", mr_id);
                params.put("ar_id", ar_id);
                params.put("rm_id", rm_id);
                params.put("zm_id", zm_id);
                params.put("date", ondate);


                return params;
            }
        };
        // Nothing here cancels earlier requests.
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a TourDateData row from the form, replaces the entry at position in
     * TourDateActivity.arrayList, sets the list's adapter again so the list redraws, and closes
     * the dialog.
     */
    private void addtour() {
        int pos=position + 1;
        String day;
        if (pos<10)
        {
            day="0"+ String.valueOf(pos);
        }
        else{
            day=String.valueOf(pos);
        }

        // The done listener has just read the first group, so this repeats the read to work from
        // the same label.
        selected_item_2 = clientarea_radiogroup_tour.getCheckedRadioButtonId();
        clientarea_radiobutton_tour = findViewById(selected_item_2);
        radio_select_area = clientarea_radiobutton_tour.getText().toString();
        // The second group is read for every type, though its label only matters in the last
        // branch below.
        selected_item_5 = clientarea_radiogroup_tour_5.getCheckedRadioButtonId();
        clientarea_radiobutton_tour_5 = findViewById(selected_item_5);
        radio_select_area_5 = clientarea_radiobutton_tour_5.getText().toString();

        // Fields that the chosen type does not use stay empty strings in the stored row.
        String areaname = "", str_edt_from = "", str_edt_to = "", final_type = "";

        if (radio_select_area.equals("Head Quarter") || radio_select_area.equals("Ex-Station") || radio_select_area.equals("Out-Station"))
        {
            str_edt_from = edt_from.getText().toString();
            str_edt_to = edt_to.getText().toString();
        } else if (radio_select_area.equals("Holiday") || radio_select_area.equals("Leave"))
        {
            // Holiday and Leave store a single space as the destination and no origin.
            str_edt_to = " ";

        } else {
            areaname = client_areaname_tour.getText().toString();
            // The other types append a suffix from the second group, so the stored type reads e.g.
            // "Personal Meeting- HQ"; any label other than Head Quarter and Ex-Station maps to "-
            // OS".
            if (radio_select_area_5.equals("Head Quarter"))
                final_type = "- HQ";
            else if (radio_select_area_5.equals("Ex-Station"))
                final_type = "- ES";
            else
                final_type = "- OS";
        }

        // MR users store the presets loaded from this same row in onCreate, since their employee
        // rows are hidden; other users store the current selection.
        if( prefs.getString("emptype", "").equals("MR"))
        {
            TourDateActivity.arrayList.set(position, new TourDateData(day+"", str_edt_from, str_edt_to, radio_select_area + final_type, areaname, mr_id_array, mr_name_array,ar_id_array, ar_name_array, rm_id_array, rm_name_array, zm_id_array, zm_name_array, sm_id_array,sm_name_array));
        }
        else
            TourDateActivity.arrayList.set(position, new TourDateData(day+"", str_edt_from, str_edt_to, radio_select_area + final_type, areaname, mr_id, mr_name,ar_id, ar_name, rm_id, rm_name, zm_id, zm_name, sm_id,sm_name));
        // The adapter is static on TourDateActivity; setting it again makes the list read the
        // changed row.
        TourDateActivity.listview_select_tour.setAdapter(TourDateActivity.tourDateAdapter);
        dismiss();
    }

    /**
     * Narrows the area options when the destination equals the headquarter and widens them
     * otherwise; mode "a" reads the headquarter from preferences, other modes from
     * MainActivity.session.
     */
    private void gettotour(String value) {
        if(dialogfrom.equals("a"))
        {
            if(value.equals(prefs.getString("head_quarter","")))
            {
                // Checking HQ fires the first group's listener, which shows the from and to
                // fields; the other options are then hidden so the user can't pick them. The
                // second group is not touched.
                hq.setChecked(true);
                os.setVisibility(View.GONE);
                es.setVisibility(View.GONE);
                pm.setVisibility(View.GONE);
                holiday.setVisibility(View.GONE);
                leave.setVisibility(View.GONE);
            }else {
                // Any destination other than the headquarter makes all options visible again,
                // without changing which one is checked.
                os.setVisibility(View.VISIBLE);
                es.setVisibility(View.VISIBLE);
                pm.setVisibility(View.VISIBLE);
                holiday.setVisibility(View.VISIBLE);
                leave.setVisibility(View.VISIBLE);
            }
        }
        else{
        if(value.equals(MainActivity.session.getHeadquarter()))
        {
            hq.setChecked(true);
            os.setVisibility(View.GONE);
            es.setVisibility(View.GONE);
            pm.setVisibility(View.GONE);
            holiday.setVisibility(View.GONE);
            leave.setVisibility(View.GONE);
        }else {
            os.setVisibility(View.VISIBLE);
            es.setVisibility(View.VISIBLE);
            pm.setVisibility(View.VISIBLE);
            holiday.setVisibility(View.VISIBLE);
            leave.setVisibility(View.VISIBLE);
        }
        }
    }



    /**
     * Sends the form as an approval request instead of editing the local list. The dialog closes
     * only after the server replies with "added" or "already" and the alert shown for it is
     * dismissed.
     */
    private void insertapprove(){
        selected_item_2 = clientarea_radiogroup_tour.getCheckedRadioButtonId();
        clientarea_radiobutton_tour = findViewById(selected_item_2);
        radio_select_area = clientarea_radiobutton_tour.getText().toString();
        String areaname="",str_edt_from="",str_edt_to="",final_type="";
        if (radio_select_area.equals("Head Quarter") || radio_select_area.equals("Ex-Station") || radio_select_area.equals("Out-Station")) {
            str_edt_from = edt_from.getText().toString();
            str_edt_to = edt_to.getText().toString();
        } else if (radio_select_area.equals("Holiday") || radio_select_area.equals("Leave")) {
            str_edt_to=" ";

        } else {
            areaname = client_areaname_tour.getText().toString();
            // Unlike addtour, the second group is read only when its label is needed.
            selected_item_5 = clientarea_radiogroup_tour_5.getCheckedRadioButtonId();
            clientarea_radiobutton_tour_5 = findViewById(selected_item_5);
            radio_select_area_5 = clientarea_radiobutton_tour_5.getText().toString();
            if(radio_select_area_5.equals("Head Quarter"))
                final_type="- HQ";
            else if(radio_select_area_5.equals("Ex-Station"))
                final_type="- ES";
            else
                final_type="- OS";
        }
        // The locals above are reassigned, so they are copied into new ones the anonymous request
        // class can capture; Java lets inner classes use only effectively final locals.
        String finalfrom = str_edt_from;
        String finalto = str_edt_to;
        String finalarea = areaname;
        String finaltype = final_type;
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://tourapp.example/pharma/insert_approve.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                alertDialog.dismiss();
                // contains, not equals, so any reply text with "added" counts as success, and
                // "added" is tested before "already".
                if (response.contains("added")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Updated Successfully");
                    pDialog.setContentText("Please Wait For Approval.");
                    pDialog.show();
                    // Closing the alert by any means also closes this dialog.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            dismiss();
                        }
                    });
                } else if (response.contains("already")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Already Requested");
                    pDialog.setContentText("Please Wait For Response.");
                    pDialog.show();
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pDialog.dismissWithAnimation();
                            dismiss();
                        }
                    });
                } else {
                    // Any other reply is shown raw and the dialog stays open for another try.
                    Toast.makeText(getContext(), "" + response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are shown as a toast and also leave the dialog open.
                Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        })
        {

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // The sender's id, name and type come from preferences, and the ids are the static
                // selection at send time. radio_select_area is read from the field, not a copy,
                // and joined to the suffix, e.g. "Head Quarter" alone or "Personal Meeting- ES".
                Map<String,String> params=new HashMap<>();
                params.put("empid",prefs.getString("user_id",""));
                params.put("empname",prefs.getString("empname",""));
                params.put("emptype",prefs.getString("emptype",""));
                params.put("tourfrom",finalfrom);
                params.put("tourto",finalto);
                params.put("areaname",finalarea);
                params.put("mr_id",mr_id);
                params.put("ar_id",ar_id);
                params.put("rm_id",rm_id);
                params.put("zm_id",zm_id);
                params.put("sm_id",sm_id);
                params.put("ttype",radio_select_area+finaltype);
                // tour_id was read from preferences in onCreate.
                params.put("ttid",tour_id);

                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Handles clicks only for views this object is registered on; btn_done goes to accept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                accept();
                break;
            default:
                break;
        }
        // Runs for every click this method receives, matched or not, so any such click closes the
        // dialog.
        dismiss();
    }

    private void accept() {
    }
}
