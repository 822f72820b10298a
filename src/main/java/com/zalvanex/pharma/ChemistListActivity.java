/*
 * Builds a scrollable six-tab pager over one TabAdapter and swaps each tab between a plain and a
 * highlighted custom view as the selection moves. It also offers an "Assign Client" menu item that
 * hands the same client type on to AssignedActivity. The type lives in a static field, so every
 * instance and every fragment shares it, and the last screen created sets it for all of them.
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
import android.view.Menu;
import android.view.MenuItem;

/**
 * Client lists of one type ("1" chemist, "2" doctor, "3" stockist, from the "cl_type" extra) in six
 * tabs. The fragments read the type from the static cl_type, so it is set before they are made.
 * ChemistListNew is this same screen under the name the home tiles start; the adapters that cast
 * their context to ChemistListActivity work with either.
 */
public class ChemistListActivity extends AppCompatActivity {

    static String cl_type;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabAdapter tabAdapter;
    /**
     * Item id of the one menu entry added in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    static final int MENU_ASSIGN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place when the framework
        // re-creates saved fragments there; the extra must be present, since the equals calls
        // below use it directly.
        cl_type = getIntent().getStringExtra("cl_type");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_list_new);

        String title;
        if (cl_type.equals("1")) {
            title = "Chemist List";
        } else if (cl_type.equals("2")) {
            title = "Doctor List";
        } else {
            // Any type other than "1" or "2" gets the stockist title.
            title = "Stockist List";
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + title + "</font>"));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#018F9C")));

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // The tabs follow the order of the addFragment calls, so positions 0 to 5 here are the
        // positions the custom-view lookups below use.
        tabAdapter = new TabAdapter(getSupportFragmentManager(), this);
        tabAdapter.addFragment(new FragmentMyClients(), "My Clients", android.R.drawable.ic_menu_myplaces);
        tabAdapter.addFragment(new FragmentAssignedClients(), "Assigned", android.R.drawable.ic_menu_agenda);
        tabAdapter.addFragment(new FragmentOtherClients(), "Others", android.R.drawable.ic_menu_view);
        tabAdapter.addFragment(new FragmentSponser(), "Sponsored", android.R.drawable.btn_star_big_on);
        tabAdapter.addFragment(new FragmentTeam(), "Team", android.R.drawable.ic_menu_manage);
        tabAdapter.addFragment(new FragmentSponser2(), "Team Sponsored", android.R.drawable.star_on);
        viewPager.setAdapter(tabAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager builds plain tabs, so each one gets its custom view here; only the
        // pager's current item gets the selected look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(i == viewPager.getCurrentItem() ? tabAdapter.getSelectedTabView(i) : tabAdapter.getTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The old custom view is dropped first; TabLayout keeps it otherwise.
                tab.setCustomView(null);
                tab.setCustomView(tabAdapter.getSelectedTabView(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                // The tab losing selection goes back to the plain view, so only one tab looks
                // selected at a time.
                tab.setCustomView(tabAdapter.getTabView(tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ASSIGN, Menu.NONE, "Assign Client");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == MENU_ASSIGN) {
            Intent intent = new Intent(this, AssignedActivity.class);
            // The current client type goes along, so the assign screen works on the same kind of
            // client.
            intent.putExtra("cl_type", cl_type);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
