/*
 * Registers the device with Google Cloud Messaging on a background thread, saves the id in Prefs,
 * and back on the main thread sends it to the backend. doInBackground returns the id, or an empty
 * string when registration throws IOException. onPostExecute contacts the backend only for a
 * non-empty id, then always calls the callback. The callback fires as soon as the backend call is
 * started, not when it answers. Sending first fetches the country and posts the id with it.
 */
package com.telsanor.nalaas.U.Activities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pixplicity.easyprefs.library.Prefs;
import com.telsanor.nalaas.Constants.AIE_C_PUSH_SENDER_ID;
import com.telsanor.nalaas.Constants.AIE_C_URL;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Registers the device for push messages in the background, stores the registration id, sends it
 * to the backend together with the country, and calls back once registration has ended, whatever
 * its outcome.
 */
public class AIE_U_Pushnotification_Register extends AsyncTask<Void, Void, String> {

    private static final String TAG = "AIE_U_Push_Register";
    private static final String PROPERTY_REG_ID = "registration_id";

    private Context context;
    private GCMRegCallback callback;

    public interface GCMRegCallback {
        void OnGCMRegComplete();
    }

    public AIE_U_Pushnotification_Register(Context context, GCMRegCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The stored registration id, or "" when the device has not registered yet.
     */
    public static String getRegistrationId(Context context) {
        // Reads Prefs, which the application's onCreate builds, so this must not run before the
        // application has started.
        return Prefs.getString(PROPERTY_REG_ID, "");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty if register throws, which tells onPostExecute to skip the backend.
        String regid = "";
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            regid = gcm.register(new AIE_C_PUSH_SENDER_ID().getSenderId());
            Log.i(TAG, "Device registered, registration ID=" + regid);
            // Saved only after register returns, so a failed attempt leaves any earlier stored id
            // in place.
            Prefs.putString(PROPERTY_REG_ID, regid);
        } catch (IOException ex) {
            Log.e(TAG, "Error :" + ex.getMessage());
        }
        return regid;
    }

    @Override
    protected void onPostExecute(String regid) {
        if (!regid.isEmpty()) {
            sendRegistrationIdToBackend(regid);
        }
        // Runs whether registration succeeded or failed, and before the backend has replied.
        callback.OnGCMRegComplete();
    }

    private void sendRegistrationIdToBackend(final String regid) {
        final AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.getCountry(new AIE_U_REST_API_PROC.GetCountryCallback() {
            @Override
            public void OnGetCountryCallback(Boolean success, String country) {
                // The URL is built only after the country reply arrives; the id is sent whether or
                // not the country lookup succeeded.
                String url = AIE_C_URL.getHostname() + new AIE_C_URL().getRegIdServerUrl();
                restProc.insertRegistrationId(context, regid, url, country, new AIE_U_REST_API_PROC.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject responseData) {
                        Log.i(TAG, "Registration id sent: " + success);
                    }
                });
            }
        });
    }
}
