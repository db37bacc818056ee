/*
 * Runs as the Android application. onCreate builds Prefs and creates the shared request queue and
 * image loader, which other classes reach through getInstance. mInstance, mRequestQueue and
 * mImageLoader are static and stay null until onCreate has run, so getInstance and
 * addToRequestQueue work only after the application has started. Every request added here is
 * tagged with TAG, so cancelPendingRequests can drop them all at once. Analytics trackers are made
 * on first use and then reused.
 */
package com.telsanor.nalaas.U.Activities;

import android.app.Application;
import android.content.ContextWrapper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;

/**
 * The application: sets up Prefs and owns the shared request queue and image loader. The queue
 * and loader are static, set up in onCreate, so any instance reaches the running application's.
 */
public class AIE_U_Singleton extends Application {

    public static final String TAG = AIE_U_Singleton.class.getSimpleName();

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    private static AIE_U_Singleton mInstance;
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything onCreate goes on to trigger.
        mInstance = this;

        // Prefs is built before anything else that reads it, such as the stored push registration
        // id.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        // Taken from AIE_U_NEW_REQUEST, so this and direct callers of newRequestQueue share one
        // queue.
        mRequestQueue = AIE_U_NEW_REQUEST.newRequestQueue(this);
        mImageLoader = new ImageLoader(mRequestQueue, new AIE_U_LruBitmapCache());
    }

    public static synchronized AIE_U_Singleton getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // This shared tag is what cancelPendingRequests cancels by; requests added to the queue
        // directly, without it, keep running.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests() {
        mRequestQueue.cancelAll(TAG);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        // One tracker per TrackerName, created on first use and then cached; the method is
        // synchronized so two threads cannot create two trackers.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
