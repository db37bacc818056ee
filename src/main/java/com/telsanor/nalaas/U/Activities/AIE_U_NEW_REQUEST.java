package com.telsanor.nalaas.U.Activities;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands out the application's started Volley queue. It is made on the first call, so screens and
 * adapters that ask for a queue share one set of network threads.
 */
public class AIE_U_NEW_REQUEST {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue newRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to the first caller's
            // activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
