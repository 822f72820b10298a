/*
 * Pages fragments for a tab layout and builds each tab's custom view. addFragment appends a
 * fragment, a title and an icon resource to three parallel lists, so one index names the same tab
 * in all three, and tabs appear in the order they were added. getPageTitle returns null, which
 * leaves the tab labels to the views from getTabView. getSelectedTabView builds the view for the
 * highlighted tab and tints its text and icon white.
 */
package com.zalvanex.pharma;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Integer> mFragmentIconList=new ArrayList<>();
    private Context context;
    TabAdapter(FragmentManager fm, Context context) {super(fm);this.context=context;}
    public  Fragment getItem(int position) {return mFragmentList.get(position);}
    /**
     * getCount reads the list size, so tabs added after the pager holds this adapter need
     * notifyDataSetChanged before they show.
     */
    public void addFragment(Fragment fragment, String title, int drawable) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentIconList.add(drawable);
    }
    @Override
    public int getCount() {return mFragmentList.size();}
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
    public View getTabView(int position) {
        // The view is inflated with no parent, so the root layout parameters of custom_tab are not
        // applied until the caller places it.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tabTextView);
        tv.setText(mFragmentTitleList.get(position));
        ImageView im = v.findViewById(R.id.tabImageView);
        im.setImageResource(mFragmentIconList.get(position));
        return v;
    }
    public View getSelectedTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tabTextView);
        tv.setText(mFragmentTitleList.get(position));
        tv.setTextColor(ContextCompat.getColor(context,R.color.white));
        ImageView im = v.findViewById(R.id.tabImageView);
        im.setImageResource(mFragmentIconList.get(position));
        // SRC_ATOP paints white only over the icon's opaque pixels, so its shape is kept.
        im.setColorFilter(ContextCompat.getColor(context,R.color.white), PorterDuff.Mode.SRC_ATOP);
        return v;
    }
}
