/*
 * Reports whether the device has an active network that is connected, using the context it was
 * given.
 */
package com.telsanor.nalaas.U.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class AIE_U_Connectivity {

    private Context _context;

    public AIE_U_Connectivity(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting also yields false.
        return info != null && info.isConnected();
    }
}
