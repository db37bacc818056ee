package com.telsanor.nalaas.U.Activities;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands out the application's started Volley queue. It is made once per application context, so
 * screens and adapters that ask for a queue share one set of network threads.
 */
public class AIE_U_NEW_REQUEST {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static synchronized RequestQueue newRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }
}
