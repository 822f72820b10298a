package com.zalvanex.pharma;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to fit every row, so it can sit inside a scrolling parent without its own
 * scroll.
 */
public class Helper {

    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;

        }
        //measure every item to get the total height of the items
        int totalHeight = 0;
        // Every row is built and measured once, so cost grows with the item count.
        for (int position = 0; position < myListAdapter.getCount(); position++) {
            View listItem = myListAdapter.getView(position, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //set the list height to the items plus the dividers between them
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows: three rows of 40 with divider 2 give 120 + 2 × 2 = 124.
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        // log the total height of the items
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }
}
