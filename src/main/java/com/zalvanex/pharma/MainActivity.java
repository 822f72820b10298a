/*
 * Builds a three-tab pager whose custom tab views are repainted on every page change. Once per
 * creation, it asks the server whether today's work place is declared, and it routes the menu
 * items to other screens. It reads the static session that LoginActivity sets, so a login must run
 * first in the same process. The target allotment item chains two pickers: first a month, then an
 * employee.
 */
package com.zalvanex.pharma;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Main screen: Home, Add Client and Profile tabs through TabAdapter, the work-day question when
 * today's work place is not declared yet, and the options menu for the screens no tile reaches.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set by LoginActivity and read here and by other screens as MainActivity.session; it stays
     * null until a login succeeds in this process.
     */
    public static Session session;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">Pharma</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        adapter = new TabAdapter(getSupportFragmentManager(), this);
        adapter.addFragment(new FragmentHome(), "Home", R.drawable.ic_main_home);
        adapter.addFragment(new FragmentClient(), "Add Client", R.drawable.ic_main_client);
        adapter.addFragment(new FragmentProfile(), "Profile", R.drawable.ic_main_profile);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The page listener fires only on a change, so the first tab is highlighted here by hand.
        highLightCurrentTab(0);
        // Highlighting follows the pager, so both a swipe and a tab tap repaint the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highLightCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        checkWorkDay();
    }

    /**
     * Every tab gets the plain custom view, then the selected one gets the white one.
     */
    private void highLightCurrentTab(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Cleared before setting, so each tab takes the new view in place of the old one.
            tab.setCustomView(null);
            tab.setCustomView(adapter.getTabView(i));
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(adapter.getSelectedTabView(position));
    }

    /**
     * checkworkday.php answers "found" once today's work place is declared; "not found" asks for it.
     */
    private void checkWorkDay() {
        // Today in the device's time zone, as day/month/year with leading zeros, sent as the date
        // field.
        final String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestUrl.CheckWorkDay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the exact text "not found" opens the dialog; "found", any other
                        // text or a failed request leaves the screen as it is.
                        if (response.equals("not found")) {
                            WorkDayDialog workDayDialog = new WorkDayDialog(MainActivity.this);
                            workDayDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed check only logs, so the dialog is not shown and the check does
                        // not repeat until the screen is created again.
                        Log.e("userloginactivity", "getting exception" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("empid", session.getUserId());
                params.put("date", today);
                return params;
            }
        };
        RequestQueue requestQueue = AppRequestQueue.get(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items come from the main_menu resource; their ids are matched below.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each case returns true to mark the item as handled; ids not listed fall through to the
        // default.
        switch (item.getItemId()) {
            case R.id.menu_approvals:
                startActivity(new Intent(MainActivity.this, NotrificationActivity.class));
                return true;
            case R.id.menu_location_approval:
                // No intent here: the dialog picks the client type before location approval opens.
                new ClientCat_DialogBox(MainActivity.this).show();
                return true;
            case R.id.menu_products:
                // ProductActivity serves both product items; the "activity" extra tells it which
                // mode to open in.
                intent = new Intent(MainActivity.this, ProductActivity.class);
                intent.putExtra("activity", "product_activity");
                startActivity(intent);
                return true;
            case R.id.menu_add_stock:
                intent = new Intent(MainActivity.this, ProductActivity.class);
                intent.putExtra("activity", "product_add_activity");
                startActivity(intent);
                return true;
            case R.id.menu_add_gift:
                // The "activity" extra "add" opens the gift screen in its add mode.
                intent = new Intent(MainActivity.this, GiftActivity.class);
                intent.putExtra("activity", "add");
                startActivity(intent);
                return true;
            case R.id.menu_add_tour:
                startActivity(new Intent(MainActivity.this, AddTourPlanActivity.class));
                return true;
            case R.id.menu_tour_calendar:
                startActivity(new Intent(MainActivity.this, DateActivity.class));
                return true;
            case R.id.menu_target_allotment:
                // Starts nothing itself; SelectEmployeeActivity opens only from the picker's
                // callback.
                targetAllotment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Picks a month, then the employee one level below the user (TargetDistribution_DialogBox
     * through SelectEmployee_adapter, activityno "8").
     */
    private void targetAllotment() {
        YearMonthPickerDialog yearMonthPickerDialog = new YearMonthPickerDialog(MainActivity.this,
                new YearMonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onYearMonthSet(int year, int month) {
                        String displayDate;
                        // month + 1 turns the picker's month into 1 to 12, and values below 10 get
                        // a leading zero, so month 8 becomes "09" and the string becomes "09/"
                        // plus the year.
                        if (month + 1 < 10) {
                            displayDate = "0" + (month + 1);
                        } else {
                            displayDate = "" + (month + 1);
                        }
                        displayDate = displayDate + "/" + year;

                        String employee_type;
                        // One level below the user: SM goes to ZM, ZM to RM, RM to AR, and every
                        // other type, AR and MR included, to MR.
                        if (session.getEmp_type().equals("SM")) {
                            employee_type = "ZM";
                        } else if (session.getEmp_type().equals("ZM")) {
                            employee_type = "RM";
                        } else if (session.getEmp_type().equals("RM")) {
                            employee_type = "AR";
                        } else {
                            employee_type = "MR";
                        }
                        Intent i = new Intent(MainActivity.this, SelectEmployeeActivity.class);
                        // activityno "8" selects the target distribution path in
                        // SelectEmployeeActivity; "month" carries the MM/yyyy string built above.
                        i.putExtra("activityno", "8");
                        i.putExtra("employee_type", employee_type);
                        i.putExtra("month", displayDate);
                        startActivity(i);
                    }
                });
        yearMonthPickerDialog.show();
    }
}
