/*
 * Runs the app's splash screen: each resume checks Play Services and connectivity, then either
 * shows a network dialog or starts the splash flow once. The flow reads stored settings; when they
 * exist, one of three layouts is chosen from the setting value and push registration runs before
 * moving to the main tab screen. When they are missing, the flow logs in, stores the access token,
 * downloads settings and re-enters itself. The flowStarted flag guards against a second start, ad
 * lets onResume close an open dialog, and handler holds the delayed navigation that onDestroy
 * cancels. Server and parsing failures show a toast and close the screen.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_SETTINGS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_CheckPlayServices;
import com.telsanor.nalaas.U.Activities.AIE_U_Connectivity;
import com.telsanor.nalaas.U.Activities.AIE_U_Pushnotification_Register;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.CheckConnectivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_SPLASH extends Activity  {
    private static final String TAG = "AIE_Splash";

    private String regid;
    /**
     * Holds the most recently shown dialog so the next resume can dismiss it before checking the
     * network again, instead of stacking a new dialog over it.
     */
    AlertDialog ad;
    AIE_M_SPLASH m;
    CheckConnectivity checkConnectivity;
    private Context context;
    // Set once the splash flow starts, so a later resume does not run it again.
    private boolean flowStarted;
    // Holds the delayed navigation, which is dropped when the splash screen is destroyed.
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        AIE_U_Connectivity conn = new AIE_U_Connectivity(getApplicationContext());
        Boolean b = conn.isConnectingToInternet();

        // onResume depends on this being set, which holds because onCreate always runs before
        // onResume.
        checkConnectivity = CheckConnectivity.getInstance(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();

        AIE_U_CheckPlayServices playServices = new AIE_U_CheckPlayServices();
        // Runs on every resume with its result unused here; registerWithGCM repeats the check and
        // acts on the result.
        playServices.checkPlayServices(getApplicationContext(), AIE_M_SPLASH.this);

        if (ad != null) {
            if (ad.isShowing()) {
                ad.dismiss();
            }
        }

        // Offline is checked on every resume, so coming back from the settings screen re-runs the
        // whole check until the flow has started.
        if (!checkConnectivity.isOnline(AIE_M_SPLASH.this)) {
            showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), m);
        }else if (!flowStarted){
            try {
                // A slow connection first shows a warning whose Ok button starts the flow; a fast
                // one starts it at once. Any exception thrown here falls back to the offline
                // dialog.
                if (!CheckConnectivity.isfast) {
                    showslowconnection(context);
                }else{
                    setSplashScreen();
                }
            }catch (Exception e){
                showNetwrokMessage("", getResources().getString(R.string.internet_fail_msg), m);
            }
        }

    }

    // Shows the splash layout from stored settings; logs in and downloads them when missing
    private void setSplashScreen(){
        // Set before any async work, so a resume that arrives while login or download is still
        // pending does not begin a second flow.
        flowStarted = true;
        AIE_D_SETTINGS_QRY settingsQry = new AIE_D_SETTINGS_QRY();
        AIE_C_SETTINGS settingsConstants = new AIE_C_SETTINGS();
        AIE_M_Settings settings = new AIE_M_Settings(settingsConstants.getColumnKey(), settingsConstants.getColumnType());
        // A null result sends the flow to login. After a successful download, this method runs
        // again and reads the settings anew.
        settings = settingsQry.getSettings(settings, context);
        if(settings != null) {
            //create layout and set the same
            String splashSetting = settings.getValue();
            // Matching ignores case, so "BackgroundColor|ImageCenter" picks the first layout. Any
            // other value, including an empty one, gets the full-image layout.
            if (splashSetting.equalsIgnoreCase("backgroundcolor|imagecenter")) {
                setContentView(R.layout.aie_splash_bckimg);
            } else if (splashSetting.equalsIgnoreCase("backgroundcolor|imagecenter|copyrightbottom")) {
                setContentView(R.layout.aie_splash_bckimgcpy);
            } else {
                setContentView(R.layout.aie_splash_fullimage);
            }
            // Called only after a layout is set, so the splash stays visible during registration
            // or the delay.
            registerWithGCM();
        }else{
            login();
        }
    }

    private void login(){
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                // Success alone is not enough: a null body is treated the same as a failed call.
                if(success && jsonObject != null) {
                    try {

                        if (jsonObject.has("token")) {
                            // The token is stored before the settings download starts.
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            downloadSettings();  //Now download settings
                        } else {
                            Toast.makeText(context, "Server not responding,  please try after sometime", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }catch(JSONException e){
                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                }else{
                    Toast.makeText(context, "Server not responding,  please try after sometime", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    private void downloadSettings(){
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants = new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + urlConstants.getSettingsUrl();
        restProc.downloadSettings(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                // Re-enters setSplashScreen, which queries stored settings again and picks the
                // layout.
                if (success) {
                    setSplashScreen();
                }else{
                    try {
                        // A 401 code sends the flow back to login, which fetches a new token and
                        // retries the download; any other code closes the splash screen.
                        if (jsonObject.has("code")) {
                            if((jsonObject.getInt("code") == 401)){
                                login();
                            } else {
                                Toast.makeText(context, "Server not responding,  please try after sometime", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(context, "Server not responding,  please try after sometime", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(context, "Server not responding,  please try after sometime", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }
    public void registerWithGCM(){
        try {
            AIE_U_CheckPlayServices playServices = new AIE_U_CheckPlayServices();
            if (playServices.checkPlayServices(getApplicationContext(), AIE_M_SPLASH.this)) {
                // An empty stored id means registration runs first and navigation waits for its
                // completion callback. Otherwise navigation happens after the fixed splash delay.
                regid = AIE_U_Pushnotification_Register.getRegistrationId(context);
                if (regid.isEmpty()) {
                    // Register with GCM
                    new AIE_U_Pushnotification_Register(context, new AIE_U_Pushnotification_Register.GCMRegCallback() {
                        @Override
                        public void OnGCMRegComplete() {
                            System.out.println("Calling intent for regid empty");
                            navigateToHomescreen();
                        }
                    }).execute();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Calling intent for post Delayed");
                            navigateToHomescreen();
                        }
                    }, Long.parseLong(getResources().getString(R.string.aie_splash_time)));

                }
            } else {
                // On this path the method neither navigates nor finishes.
                Log.i(TAG, "No valid Google Play Services APK found.");
            }
        }catch (Exception e1){
            // Any exception in the registration path closes the splash screen without opening the
            // main screen.
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed navigation so it cannot start the main screen after the splash
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void navigateToHomescreen() {

        // Starting Tab1Activity
        System.out.println("Calling intent");
        Intent i = new Intent(AIE_M_SPLASH.this, AIE_M_MAIN_T1.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();

    }

    private void showslowconnection(Context context){
        // Ok calls setSplashScreen directly rather than going back through onResume, and the
        // network is not checked again.
        ad = new AlertDialog.Builder(AIE_M_SPLASH.this)
                .setMessage("Your Network connection is slow, Some products may not load properly")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        //login and download settings
                        setSplashScreen();
                    }
                })
                .show();
    }
    public void showNetwrokMessage(String title, String message, Context context) {
        ad = new AlertDialog.Builder(AIE_M_SPLASH.this)
                .setMessage(message)
                .setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the splash screen, ending the app's start-up from
                                // here.
                                AIE_M_SPLASH.this.finish();
                            }
                        })
                .setNegativeButton("Go to Setting",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes to Wi-Fi settings. When the user comes back, onResume
                                // dismisses any dialog still held in ad and checks connectivity
                                // again.
                                dialog.cancel();
                                Intent viewIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(viewIntent);
                            }
                        })
                .show();
    }

}
