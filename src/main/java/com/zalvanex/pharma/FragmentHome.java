/*
 * Builds the home dashboard: it shows the signed-in employee's name, id and role, fetches today's
 * work place and team from the server, and turns each dashboard tile into a shortcut to another
 * screen. onCreateView binds the views, relabels the two target captions for "MR" users, starts
 * the asynchronous loaddata request, fills the header from MainActivity.session and finally calls
 * mylayout_click to attach the tile listeners. Every tile tap plays one shared animation and opens
 * its screen 300 ms later. For non-"MR" users the two target tiles open a month-year picker first,
 * and the picker's callback opens the screen. MainActivity.session must already be filled in when
 * the view is created, because nearly every step reads it.
 */
package com.zalvanex.pharma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment {

    /**
     * Tile containers and labels, assigned in onCreateView. The loaddata callback writes to
     * txtplacearea, txtworkplacetype and tv_workwith, so those must be bound before loaddata is
     * called, and onCreateView does bind them first.
     */
    LinearLayout chemist_layout , doctor_layout, stockist_layout,report_layout, tourplan_layout , notlistedvisit_layout , leave_layout, visits_layout,product_layout,messagebox_layout,secondary_layout,savetarget;
    TextView powby, employee_name_id, employee_type , txtplacearea , txtworkplacetype,tv_workwith,tv_achieved,tv_alloted;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here and handed back to the framework; the listeners added below
        // keep references to its children.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        chemist_layout = view.findViewById(R.id.chemist);
        doctor_layout = view.findViewById(R.id.doctor);
        notlistedvisit_layout = view.findViewById(R.id.notlistedvisit);
        leave_layout = view.findViewById(R.id.leave);

        visits_layout = view.findViewById(R.id.visits);
        powby = view.findViewById(R.id.poweredby);
        stockist_layout = view.findViewById(R.id.stockist);

        report_layout = view.findViewById(R.id.report);
        tourplan_layout = view.findViewById(R.id.tourplan);
        secondary_layout = view.findViewById(R.id.secondary);
        savetarget = view.findViewById(R.id.savetarget);

        txtworkplacetype = view.findViewById(R.id.txtworkplacetypehome);
        tv_workwith = view.findViewById(R.id.txtworkwith);

        txtplacearea = view.findViewById(R.id.txtworkplaceareahome);
        tv_achieved = view.findViewById(R.id.tv_achieved);
        tv_alloted = view.findViewById(R.id.tv_alloted);

        powby.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Uri uri = Uri.parse("http://www.vendor.example"); // missing 'http://' will cause crashed
                                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                         startActivity(intent);
                                     }
                                 }
        );

        // Only the caption text changes for "MR" here; the product and messagebox tile handlers
        // below make the matching "MR" versus other-role split in what those tiles open.
        if(MainActivity.session.getEmp_type().equals("MR"))
        {
            tv_alloted.setText("Targets");
            tv_achieved.setText("Acheived Target");
        }

        messagebox_layout = view.findViewById(R.id.messagebox);
        employee_name_id = view.findViewById(R.id.employee_name_id);
        employee_type = view.findViewById(R.id.employee_type);
        product_layout =view.findViewById(R.id.product);

        // The request runs asynchronously, so onCreateView returns before the work-place labels
        // are filled. Until the response arrives they show the text from the layout, and they keep
        // it if the request fails.
        loaddata();

        // For a session name N and user id 7 this shows " N (7)", with a leading space.
        employee_name_id.setText(" " + MainActivity.session.getName() + " (" + MainActivity.session.getUserId() + ")");

        // Maps the session's employee-type code to a readable role. The comparison is exact and
        // case-sensitive, so "mr" or any unlisted code shows "Not Found".
        if (MainActivity.session.getEmp_type().equals("1")) {
            employee_type.setText("Admin");
        } else if (MainActivity.session.getEmp_type().equals("ZM")) {
            employee_type.setText("Zonal Manager");
        } else if (MainActivity.session.getEmp_type().equals("RM")) {
            employee_type.setText("Regional Manager");
        } else if (MainActivity.session.getEmp_type().equals("AR")) {
            employee_type.setText("Area Manager");
        } else if (MainActivity.session.getEmp_type().equals("MR")) {
            employee_type.setText("Medical Representative");
        }
        else if (MainActivity.session.getEmp_type().equals("SM")) {
            employee_type.setText("Sales Manager");
        }
        else {
            employee_type.setText("Not Found");
        }


        mylayout_click();

        return view;
    }

    /**
     * POSTs the session user id as the form field empid and reads the first object of the JSON
     * array that comes back. A body that is not an array, an empty array or a missing key makes
     * org.json throw JSONException. The catch only prints that exception, so the labels stay as
     * they were.
     */
    private void loaddata() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://vendorhost.example/pharma/loadworkdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            String tour_id, tour_name, tour_date_from, tour_date_to, emp_name, tour_status,
                                    areatype,workdata,tvwork1,tvwork2,tvwork3,tvwork4,tvwork5, areaname,workempname1,workempname2,workempname3,workempname4,workempname5;

                            JSONArray array = new JSONArray(response);//Convert to object array
                            // Only element 0 is read; any further entries in the array are
                            // ignored.
                            JSONObject jsonObject = array.getJSONObject(0);

                            // getString throws if a key is absent, so all thirteen keys read below
                            // must be present in that object. If any key is missing, none of the
                            // labels is updated.
                            tour_id = jsonObject.getString("tour_id");
                            tour_name = jsonObject.getString("tour_name");
                            tour_date_from = jsonObject.getString("tour_date_from");
                            tour_date_to = jsonObject.getString("tour_date_to");
                            emp_name = jsonObject.getString("emp_name");
                            tour_status = jsonObject.getString("tour_status");
                            areatype = jsonObject.getString("areatype");
                            areaname = jsonObject.getString("areaname");

                            workempname1 = jsonObject.getString("workempname1");
                            workempname2 = jsonObject.getString("workempname2");
                            workempname3 = jsonObject.getString("workempname3");
                            workempname4 = jsonObject.getString("workempname4");
                            workempname5 = jsonObject.getString("workempname5");

                            // org.json's getString turns a JSON null into the text "null", so both
                            // that text and an empty string count as "no team member". Each of the
                            // first four names that is present gets a ", " separator appended.
                            if(workempname1.equals("null") || workempname1.equals(""))
                                tvwork1 = "";
                            else
                                tvwork1 = workempname1 + ", ";

                            if(workempname2.equals("null") || workempname2.equals(""))
                                tvwork2 = "";
                            else
                                tvwork2 = workempname2 + ", ";

                            if(workempname3.equals("null") || workempname3.equals(""))
                                tvwork3 = "";
                            else
                                tvwork3 = workempname3 + ", ";

                            if(workempname4.equals("null") || workempname4.equals(""))
                                tvwork4 = "";
                            else
                                tvwork4 = workempname4 + ", ";

                            // The fifth name is the only one added without a trailing separator.
                            if(workempname5.equals("null") || workempname5.equals(""))
                                tvwork5 = "";
                            else
                                tvwork5 = workempname5;

                            // For example, names A, blank, C, blank, blank give "A, C, ", and A,
                            // B, C, D, E give "A, B, C, D, E". When every name is blank the label
                            // reads "Today's Team - " with nothing after it.
                            workdata = tvwork1+tvwork2+tvwork3+tvwork4+tvwork5;
                            tv_workwith.setText("Today's Team - "+workdata);

                            // Each of the three known area types writes the same "from to to" date
                            // range. Any other area type leaves txtplacearea as it was, while the
                            // work-place line below is still set.
                            if(areatype.equals("Head Quarter"))
                            {
                                txtplacearea.setText(tour_date_from +" to "+ tour_date_to );
                            }else if(areatype.equals("Out-Station"))
                            {
                                txtplacearea.setText(tour_date_from +" to "+ tour_date_to);
                            }else if(areatype.equals("Ex-Station"))
                            {
                                txtplacearea.setText(tour_date_from +" to "+ tour_date_to);
                            }

                            // This label is set for every area type, including unrecognised ones.
                            txtworkplacetype.setText("Today's Work Place: "+areatype);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged; nothing is shown to the user.
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("empid",MainActivity.session.getUserId());

                return params;
            }
        };
        // The shared queue from AppRequestQueue is used instead of creating a new queue for each
        // call.
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the two month-year pickers and the shared click animation, then attaches a listener
     * to every tile. It must run after all tile fields in onCreateView are bound, or the
     * setOnClickListener calls would hit null fields.
     */
    private void mylayout_click() {

        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        String displayDate = sdf.format(date);

        Calendar minMonth = Calendar.getInstance();
        minMonth.set(2010, Calendar.FEBRUARY, 1);


        // Used only by the messagebox tile for non-"MR" users. Choosing a month opens
        // TargetActivity in "target" mode for that month.
        final YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(
                getContext(),
                new YearMonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onYearMonthSet(int year, int month) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");

                        String displayDate;
                        // The picker's month is zero-based, so 1 is added and single digits get a
                        // leading zero. For example, month 2 in year Y becomes "03/Y", and month
                        // 10 becomes "11/Y".
                        if(month+1<10)
                        {
                            displayDate ="0"+(month+1);
                        }else{
                            displayDate =""+(month+1);
                        }
                        displayDate = displayDate+"/"+dateFormat.format(cal.getTime());

                        Intent i = new Intent(getContext(), TargetActivity.class);
                        i.putExtra("activity","target");
                        i.putExtra("month",displayDate);
                        startActivity(i);
                    }

                });

        // Same as the picker above, but used by the product tile and sends "achieved" mode.
        final YearMonthPickerDialog yearMonthPickerDialog1 = new YearMonthPickerDialog(
                getContext(),
                new YearMonthPickerDialog.OnDateSetListener() {

                    @Override
                    public void onYearMonthSet(int year, int month) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");

                        String displayDate;
                        if(month+1<10)
                        {
                            displayDate ="0"+(month+1);
                        }else{
                            displayDate =""+(month+1);
                        }
                        displayDate = displayDate+"/"+dateFormat.format(cal.getTime());

                        Intent i = new Intent(getContext(), TargetActivity.class);
                        i.putExtra("activity","achieved");
                        i.putExtra("month",displayDate);
                        startActivity(i);
                    }

                });


       // One Animation instance is loaded once and shared by all tiles, each of which restarts it
       // on its own view.
       final Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                R.anim.button_animation);

        chemist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts at once, and the screen change is posted 300 ms later so
                // the press effect is visible before the next activity covers the dashboard.
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(getContext(), ChemistListNew.class);
                        // The chemist, doctor and stockist tiles all open ChemistListNew and
                        // differ only in this cl_type string: "1", "2" or "3". FragmentMyClients
                        // later parses the value with Integer.parseInt, so it must stay a numeric
                        // string.
                        i.putExtra("cl_type", "1");
                        startActivity(i);
                    }
                }, 300);
            }
        });

        doctor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getContext(), ChemistListNew.class);
                        i.putExtra("cl_type", "2");
                        startActivity(i);
                    }
                }, 300);
            }
        });

        notlistedvisit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getContext(), NonListedActivity.class);
                        startActivity(i);
                    }
                }, 300);
            }
        });

        leave_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getContext(), LeaveActivity.class);
                        startActivity(i);
                    }
                }, 300);
            }
        });

        visits_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(getContext(), VisitActivity.class);
                        // VisitActivity receives the string extras activity "1" and date "0".
                        i.putExtra("activity","1");
                        i.putExtra("date","0");
                        startActivity(i);
                    }
                }, 300);
            }
        });

        stockist_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(getContext(), ChemistListNew.class);
                        i.putExtra("cl_type", "3");
                        startActivity(i);
                    }
                }, 300);
            }
        });

        report_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(getContext(), ReportActivity.class);
                        startActivity(i);
                    }
                }, 300);
            }
        });

        tourplan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(getContext(), TourPlanActivity.class);
                        startActivity(i);
                    }
                }, 300);
            }
        });

        product_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // "MR" users skip the picker and go straight to achieved targets with
                        // month set to the int 0. Other roles pick a month first, and that path
                        // sends month as an "MM/yyyy" String, so the receiver sees different extra
                        // types depending on the role.
                        if(MainActivity.session.getEmp_type().equals("MR"))
                        {
                            Intent i = new Intent(getContext(), TargetActivity.class);
                            i.putExtra("activity","achieved");
                            i.putExtra("month",0);
                            startActivity(i);
                        }else
                        {
                            yearMonthPickerDialog1.show();
                        }
                    }
                }, 300);
            }
        });

        secondary_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(getContext(), SecondaryActivity.class);
                        startActivity(i);

                    }
                }, 300);
            }
        });

        messagebox_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is the target-mode counterpart of the product tile: "MR" users go
                        // straight to TargetActivity with the int month 0, while other roles
                        // choose a month in yearMonthPickerDialog.
                        if(MainActivity.session.getEmp_type().equals("MR"))
                        {
                            Intent i = new Intent(getContext(), TargetActivity.class);
                            i.putExtra("activity","target");
                            i.putExtra("month",0);
                            startActivity(i);
                        }else
                        {
                            yearMonthPickerDialog.show();
                        }
                    }
                }, 300);
            }
        });

        savetarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first two characters of "dd/MM/yyyy" are the zero-padded day of the month in
                // the device's time zone.
                long date = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String dateString = sdf.format(date);
                dateString = dateString.substring(0,2);
                // The dialog opens only from the 25th through the end of the month and on the 1st
                // to the 5th. For example, day "12" fails every comparison and shows the error
                // alert instead.
                if(dateString.equals("25") || dateString.equals("26") || dateString.equals("27") || dateString.equals("28")
                        || dateString.equals("29") || dateString.equals("30") || dateString.equals("31") || dateString.equals("01")
                        || dateString.equals("02") || dateString.equals("03") || dateString.equals("04") || dateString.equals("05"))
                {
                   // The dialog needs an Activity, so the context is cast. If the fragment is
                   // hosted somewhere whose context is not an Activity, the cast throws
                   // ClassCastException.
                   Target_DialogBox target_dialogBox = new Target_DialogBox((Activity)getContext());
                    target_dialogBox.show();
                }else{
                    SweetAlertDialog pDialog = new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Oops!!!!");
                    pDialog.setContentText("You can add your completed target after 25th of this month.");
                    pDialog.show();
                }

            }
        });
    }
}
