package com.telsanor.nalaas.U.Activities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Checks that Google Play services are available. When they are not but the user can fix that, the
 * Play services error dialog is shown on the given activity.
 */
public class AIE_U_CheckPlayServices {

    private static final String TAG = "AIE_U_CheckPlayServices";
    /**
     * Request code that the error dialog's result comes back with in the activity's
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public boolean checkPlayServices(Context context, Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            // False whether or not a dialog was shown, so the caller cannot tell a fixable failure
            // from an unsupported device.
            return false;
        }
        return true;
    }
}
