/*
 * Confirms a customer's mobile number with an SMS code. The screen is pre-filled with the stored
 * number, and tapping send looks that number up on the customer service. A response code of 0
 * leads to a random four-digit code being saved in Prefs and sent through an SMS gateway on a
 * background task, and the code entry panel is shown. A 401 code runs a login that stores a new
 * access token and repeats the lookup. Entering the matching code stores the verified flag and
 * number in Prefs, then opens the delivery address screen.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_CUSTOMER;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_VALIDATION;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_MOBILE_VERIFICATION extends Activity{
    AIE_M_CUSTOMER aie_m_customer;
    /**
     * Shared result flag written by both validation methods; the code-entry click handler reads
     * this field after calling aie_mbl_validation.
     */
    boolean aie_validation=true;
    boolean mobile_num_verified=false;
    EditText aie_mble_verfctn_num_edttxt;
    EditText aie_mble_verfctn_enter_code_edttxt;
    Button aie_mble_verfctn_enter_vrfctncd_btn;
    TextView aie_mbl_verfct_numbrchng_click_txt;
    RelativeLayout aie_send_vrfctn_rl;
    String aie_mbl_num;
    String VRFCTN_CD_ENTRD;
    Button aie_mble_verfctn_snd_vrfctncd_btn;
    /**
     * Holds the expected code read back from Prefs when the entry panel is shown, not what the
     * user typed.
     */
    Integer entrd_mbl_rand_num;
    String mbl_json;
    final int MAX_VALUE=9000;
    GoogleProgressBar aie_progressbar_cross;
    /**
     * Read by the login callback: 0 makes a successful login repeat the mobile lookup, 1 stops
     * after storing the token.
     */
    int loginflag;
    private RelativeLayout rl;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Always 1 after aie_dcl_toolbar2 runs, because generateState ignores its input, so the icon
     * shows ARROW.
     */
    private int actionBarMenuState;
    private LayoutInflater layoutInflater;
    private Toolbar toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the content view must be set before views are looked up, and the toolbar
        // step uses rl, which the lookup step assigns.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();

        aie_dcl_toolbar2();

        // Falls back to an empty string when no number is stored, leaving the field blank.
        aie_mbl_num= Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile,"");

        System.out.println("mobile number existing"+aie_mbl_num);

        aie_mble_verfctn_num_edttxt.setText(aie_mbl_num);


        aie_mbl_verfct_numbrchng_click_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing here means going back from the edit screen does not return to this
                // one.
                Intent regint = new Intent(AIE_M_MOBILE_VERIFICATION.this, AIE_M_REGISTRATION_EDIT.class);
                startActivity(regint);
                finish();
            }
        });

        aie_mble_verfctn_snd_vrfctncd_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the chain lookup, then code generation, then SMS, using whatever the
                // number field holds at the time.
                aie_validate_mbl();
            }
        });
    }

    private void aie_dcl_toolbar2() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params are built by hand before the view is added
        // to rl.
        View toolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toolbarView.setLayoutParams(layoutParams);
        rl.addView(toolbarView);
        // Looked up through rl, and only after addView, since the toolbar exists in the hierarchy
        // only from that point.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Mobile Verification");

        // The anonymous subclass hands the library the toolbar's view id so it can attach the
        // animated icon to it.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    // Makes the navigation icon behave like the system back key; any exception is
                    // printed rather than propagated.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Returns 1 for every input.
     */
    public static int generateState(int state) {
        return 1;
    }

    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws
     * IllegalArgumentException. For example, 1 gives ARROW.
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {
        MaterialMenuDrawable.IconState iconState;

        switch (state) {
            case 0:
                iconState = MaterialMenuDrawable.IconState.BURGER;
                break;

            case 1:
                iconState = MaterialMenuDrawable.IconState.ARROW;
                break;

            case 2:
                iconState = MaterialMenuDrawable.IconState.X;
                break;

            case 3:
                iconState = MaterialMenuDrawable.IconState.CHECK;
                break;

            default:
                throw new IllegalArgumentException("Must be a number [0,3)");
        }

        return iconState;
    }
    public void aie_dcl_layout_t1()
    {
        setContentView(R.layout.aie_mobile_verification);
    }
    /**
     * Must run after setContentView; before that, findViewById finds none of these views.
     */
    public void aie_dcl_layout_variables_t1()
    {
        aie_progressbar_cross=(GoogleProgressBar)findViewById(R.id.google_progress_mbl_vrfctn);
        aie_mbl_verfct_numbrchng_click_txt=(TextView)findViewById(R.id.aie_mbl_verfct_numbrchng_click_txt);
        aie_mble_verfctn_num_edttxt=(EditText)findViewById(R.id.aie_mble_verfctn_num_edttxt);
        aie_mble_verfctn_enter_code_edttxt=(EditText)findViewById(R.id.aie_mble_verfctn_enter_code_edttxt);
        aie_send_vrfctn_rl=(RelativeLayout)findViewById(R.id.aie_mbl_verfct_vrfctn_code_rl);
        aie_mble_verfctn_snd_vrfctncd_btn=(Button)findViewById(R.id.aie_mble_verfctn_snd_vrfctncd_btn);
        aie_mble_verfctn_enter_vrfctncd_btn=(Button)findViewById(R.id.aie_mble_verfctn_enter_vrfctncd_btn);

        rl = (RelativeLayout) findViewById(R.id.aie_mobile_verification_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Writes and returns the shared flag: true only when AIE_VALIDATION.hasText accepts the number
     * field.
     */
    public boolean aie_mbl_reg_validation()
    {
        aie_validation=true;


        if(!AIE_VALIDATION.hasText(aie_mble_verfctn_num_edttxt)) aie_validation=false;
        return aie_validation;
    }
    /**
     * Builds a customer from the trimmed number and keeps its JSON in mbl_json. The lookup itself
     * uses only the number, placed in the URL path.
     */
    public void aie_validate_mbl() {
        aie_m_customer=new AIE_M_CUSTOMER();
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        aie_m_customer.setMobile_number(aie_mble_verfctn_num_edttxt.getText().toString().trim());
        Gson gson = new Gson();
        mbl_json=gson.toJson(aie_m_customer);
        aie_verify_mbl(AIE_M_MOBILE_VERIFICATION.this);

    }
    public void aie_verify_mbl(final Context context)
    {
        AIE_C_URL aie_c_url=new AIE_C_URL();
        // For example, a number 9876543210 gives hostname plus customer path plus
        // /mobile/9876543210, and the token is then added as a query parameter.
        String url = AIE_C_URL.getHostname()+aie_c_url.getCustomerUrl()+"/mobile/"+aie_m_customer.getMobile_number();
        // append access token
        url += "?access_token="+AIE_APP_CONSTANTS.getAccessToken();
        // Prints only the part before the token query, so the access token stays out of the
        // printed output.
        System.out.println("url passed:"+url.substring(0, url.indexOf("?access_token=")));

        new AIE_U_REST_API().get(url, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject object) {
                System.out.println("boolean status " + status);
                System.out.println("json status " + object);
                // Hidden before any branch, so every outcome of the call clears the progress bar.
                aie_progressbar_cross.setVisibility(View.GONE);

                if (status) {
                    if (object.has("code")) {

                        try {
                            if (object.has("code")) {
                                // Code 0 parses the first element of data into a customer,
                                // replacing the one built in aie_validate_mbl. An empty data array
                                // makes getJSONObject(0) throw JSONException, which the catch
                                // below only prints. Code 0 then falls through the 401/200/100
                                // chain, since none of those match.
                                if (object.getInt("code") == 0) {
                                    Gson gson = new Gson();
                                    JSONArray address_array = null;
                                    address_array = object.getJSONArray("data");
                                    aie_m_customer = gson.fromJson(address_array.getJSONObject(0).toString(), AIE_M_CUSTOMER.class);
                                    aie_verfctn_code(aie_m_customer.getMobile_number());
                                }
                                // access token rejected: log in again, then retry
                                if (object.getInt("code") == 401) {
                                    // Setting 0 before login makes the callback call
                                    // aie_verify_mbl again once the new token is stored.
                                    loginflag=0;
                                    login();
                                }
                                else if (object.getInt("code") == 200) {
                                    // Codes 200 and 100 get the same not-registered message and
                                    // leave the screen as it is.
                                    Toast.makeText(getApplicationContext(),"Mobile no: you entered is not registered",Toast.LENGTH_SHORT).show();

                                }
                                else if(object.getInt("code") == 100)
                                {
                                    Toast.makeText(getApplicationContext(),"Mobile no: you entered is not registered",Toast.LENGTH_SHORT).show();

                                }
                            }
                            else {
                                finish();
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed; the progress bar was already hidden
                            // above.
                            e.printStackTrace();
                        }



                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Mobile no: you entered is not registered",Toast.LENGTH_SHORT).show();
                    }
                }

                else
                {
                    // A failed call shows a long toast through the passed context, which is the
                    // application context on the retry path.
                    Toast.makeText(context,"Customer ID not Inserted!!!",Toast.LENGTH_LONG).show();
                }

            }
        }, Request.Priority.HIGH);
    }
    /**
     * Success needs isSuccess, a non-null response and a token key. The token goes into
     * AIE_APP_CONSTANTS, where aie_verify_mbl reads it on its next URL build. Every failure path
     * shows a toast and finishes the activity.
     */
    private void login(){

        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();

        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean isSuccess, JSONObject response) {
                if (isSuccess && response != null) {
                    try {
                        if (response.has("token")) {
                            // set access token
                            AIE_APP_CONSTANTS.setAccessToken(response.getString("token"));


                            // success
                            Toast.makeText(getApplicationContext(),"Login successful!!!",Toast.LENGTH_LONG).show();
                            if(loginflag==0)
                            {
                                // The application context is passed because this runs from the
                                // login callback rather than from a view of this screen.
                                aie_verify_mbl(getApplicationContext());
                            }
                            else if(loginflag==1)
                            {
                                // do nothing
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Login not successful",Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),"Error Occured [Server's JSON response might be invalid]!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }

                }
                else {
                    Toast.makeText(getApplicationContext(),"Login not successful",Toast.LENGTH_LONG).show();
                    finish();
                }
            }



        });

    }
    /**
     * Resets aie_m_customer to a new empty object, draws a code, persists it under
     * pref_mbl_rand_num and starts the send. The SMS recipient is re-read from the number field,
     * not taken from mobile_no.
     */
    public void aie_verfctn_code(String mobile_no)
    {
        aie_m_customer=new AIE_M_CUSTOMER();
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        // The bounds are inclusive, so the code always has four digits.
        randVerificationKey= getRandomNumber(1000,9999);
        Prefs.putInt("pref_mbl_rand_num",randVerificationKey);
        aie_mbl_send_verification();

    }
    /**
     * nextDouble lies in [0,1). It is multiplied by 9999-1000+1=9000, floored to 0..8999, and min
     * is added to give 1000..9999. For example, 0.5 gives 4500+1000=5500.
     */
    public int getRandomNumber(int min,int max) {

        return (int) Math.floor(new SecureRandom().nextDouble() * (max - min + 1)) + min;
    }
    public void aie_mbl_send_verification()
    {

        // Reads the code back from Prefs. The default 0 would apply only if nothing were stored,
        // but aie_verfctn_code stores the code just before this call.
        message = message_txt+Prefs.getInt("pref_mbl_rand_num",0);
        mobiles=aie_mble_verfctn_num_edttxt.getText().toString().trim();
        // message and mobiles are set before execute because onPreExecute reads them on the UI
        // thread to build the request.
        AIE_M_MOBILE_VERIFICATION.SendSMS myTask = new AIE_M_MOBILE_VERIFICATION.SendSMS();
        myTask.execute(new Void[0]);
        // The entry panel appears at once, before the send completes; onPostExecute re-enables the
        // send button if the send fails.
        aie_show_verification_code_layout();
    }
    int randVerificationKey;
    String authkey = "YOUR_SMS_AUTH_KEY";
    String senderId = "NALAAS";
    String message = "";
    String message_txt = "Verification code received from Nalaas : ";
    String route = "4";
    String mobiles;
    /**
     * Initial value only; onPreExecute overwrites it with the full request URL before
     * doInBackground opens it.
     */
    String mainUrl = new AIE_C_URL().getSmsGatewayUrl();
    String encoded_message;
    URLConnection myURLConnection = null;
    URL myURL = null;
    BufferedReader reader = null;
    /**
     * onPreExecute builds the query URL on the UI thread, doInBackground performs the request off
     * it, and onPostExecute updates the views from the result.
     */
    public class SendSMS extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The one-argument encode uses the platform default charset; encoding keeps the spaces
            // and colon of the message intact in the query string.
            encoded_message = URLEncoder.encode(message);
            //Create the urlString
            StringBuilder sbPostData = new StringBuilder(new AIE_C_URL().getSmsGatewayUrl());
            // Parameters are appended straight after the gateway URL with no separator added, so
            // that URL must already end where a query can start, for example with "?".
            sbPostData.append( "authkey=" + authkey);
            sbPostData.append("&mobiles=" + URLEncoder.encode(mobiles));
            sbPostData.append("&message=" + encoded_message);
            sbPostData.append("&route=" + route);
            sbPostData.append("&sender=" + senderId);
            mainUrl = sbPostData.toString();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                //prepare connection
                myURL = new URL(mainUrl);
                // For an http or https URL, a plain URLConnection performs a GET when its input
                // stream is read.
                myURLConnection = myURL.openConnection();
                myURLConnection.connect();
                // The response body is only printed; the result depends only on whether an
                // IOException occurs.
                reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
                //reading response
                String response;
                while ((response = reader.readLine()) != null)
                    //print response
                    System.out.println("RESPONSE code sms" + response);

                //finally close connection
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException from opening, connecting or reading yields false.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                // Re-enabling send lets the user retry; the number field stays editable on this
                // path.
                aie_mble_verfctn_snd_vrfctncd_btn.setEnabled(true);
                Toast.makeText(getApplicationContext(),"Message not sent, please retry",Toast.LENGTH_SHORT).show();
                return;
            }
            // Locking the number after a successful send keeps the saved number in line with the
            // one the code went to.
            aie_mble_verfctn_num_edttxt.setEnabled(false);
            Toast.makeText(getApplicationContext(),"Message sent",Toast.LENGTH_SHORT).show();

        }

    }


    public void aie_show_verification_code_layout()
    {
        // Disabled here so a second send cannot start while a code is outstanding; onPostExecute
        // enables it again only on failure.
        aie_mble_verfctn_snd_vrfctncd_btn.setEnabled(false);
        aie_send_vrfctn_rl.setVisibility(View.VISIBLE);
        aie_progressbar_cross.setVisibility(View.GONE);

        // Captured when the panel is shown; a resend redraws the code and runs this method again,
        // rebinding the listener with the new value.
        entrd_mbl_rand_num=Prefs.getInt("pref_mbl_rand_num",0);

        aie_mble_verfctn_enter_vrfctncd_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With an empty code field the flag is false and the click does nothing.
                aie_mbl_validation();
                if(aie_validation==true)
                {
                    aie_progressbar_cross.setVisibility(View.VISIBLE);
                    VRFCTN_CD_ENTRD=aie_mble_verfctn_enter_code_edttxt.getText().toString().trim();

                    System.out.println("verification code entered"+VRFCTN_CD_ENTRD);

                    // Compares string forms: a stored 4821 matches "4821" but not "04821", and no
                    // integer parsing takes place.
                    if(String.valueOf(entrd_mbl_rand_num).equals(VRFCTN_CD_ENTRD))
                    {
                        Gson gson = new Gson();
                        mbl_json=gson.toJson(aie_m_customer);
                        System.out.println("Json result " + mbl_json);

                        mobile_num_verified=true;
                        Prefs.putBoolean("pref_mbl_verified",mobile_num_verified);
                        // mobiles holds the number the SMS was sent to, which the disabled field
                        // still shows.
                        Prefs.putString("pref_vaild_mob_no",mobiles);
                        Toast.makeText(getApplicationContext(),"Mobile Number Verified",Toast.LENGTH_SHORT).show();
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Intent intent = new Intent(getBaseContext(), AIE_M_DELIVERY_ADDRESS.class);
                        startActivity(intent);
                        // Finishing means going back from the address screen does not return here.
                        finish();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Plz Enter Correct Verification Code",Toast.LENGTH_SHORT).show();
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }

                }
            }
        });
    }
    /**
     * Writes and returns the shared flag: true only when the code field has text.
     */
    public boolean aie_mbl_validation()
    {
        aie_validation=true;

        if(!AIE_VALIDATION.hasText(aie_mble_verfctn_enter_code_edttxt)) aie_validation=false;
        return aie_validation;
    }
}
