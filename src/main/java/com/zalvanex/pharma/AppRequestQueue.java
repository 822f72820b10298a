package com.zalvanex.pharma;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley queue that the screens share, built once on the application context and never stopped. */
class AppRequestQueue {

    private static RequestQueue queue;

    static synchronized RequestQueue get(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }
}
