/*
 * Runs a password reset in four steps: look up the customer by mobile number or email, send a
 * four-digit code, check the code the user types, then store a new hashed password. The lookup is
 * a GET to the customer endpoint. The code goes out either in an SMS, sent by an AsyncTask over a
 * plain HTTP GET, or through a server email endpoint. The steps share three things: aie_m_customer
 * (filled by the lookup and later given the hash), the code saved under the "pref_rand_num"
 * preference, and the JSON strings built before each request. When any server reply carries code
 * 401, the activity logs in again, stores the new access token and repeats the call. While a
 * request is in flight, the enabled flag makes the activity swallow every touch.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_CUSTOMER;
import com.telsanor.nalaas.Models.AIE_M_EMAIL;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_SHA;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen ends itself after a successful password update by opening AIE_M_SIGNIN. Several
 * failure paths also call finish().
 */
public class AIE_M_FORGET_PASSWORD extends Activity {


    /**
     * email_json is written twice: first as the lookup payload, then as the message (address,
     * subject and body) that aie_send_verification posts. pswrd_json is the whole customer object
     * with the new hash, sent by updateCustomer_password.
     */
    String mbl_json, email_json, pswrd_json;
    /**
     * encoded_pswrd holds the AIE_U_SHA.hash result of the trimmed PASSWORD field.
     */
    String VRFCTN_CD_ENTRD, PASSWORD, CONFIRM_PASSWORD, encoded_pswrd;
    final int MAX_VALUE = 9000;
    /**
     * The most recently generated code, always in 1000..9999. The check later reads the copy in
     * preferences, not this field.
     */
    int randVerificationKey;
    /**
     * Set at check time from the "pref_rand_num" preference, with 0 if the key is absent.
     */
    Integer entrd_rand_num;
    private Toolbar toolbar;
    private RelativeLayout rl;
    private LayoutInflater layoutInflater;
    EditText aie_email_verfctn_num_edttxt, aie_email_verfctn_enter_code_edttxt, aie_email_verfctn_pswrd_edttxt, aie_email_verfctn_cnfrmpswrd_edttxt;
    Button aie_email_verfctn_snd_vrfctncd_btn, aie_email_verfctn_enter_vrfctncd_btn;
    RelativeLayout aie_send_vrfctn_rl;
    /**
     * While false, dispatchTouchEvent consumes every touch. Only Progressenable changes it.
     */
    protected boolean enabled = true;
    AIE_M_EMAIL aie_m_email;
    AIE_M_CUSTOMER aie_m_customer;
    GoogleProgressBar aie_progressbar_cross;
    /**
     * Written by aie_mbl_validation and read by the verify-button handler right after that call.
     */
    boolean aie_validation = true;
    /**
     * Tells login() which lookup to repeat after a token refresh: 0 repeats the mobile lookup, 1
     * the email lookup. Any other value repeats neither.
     */
    int loginflag;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Starts at 0, and aie_dcl_toolbar2 flips it once to 1.
     */
    private int actionBarMenuState;
    String menuInfo = new String();

    /********
     * Vars SMS
     **************/
    String encoded_message;
    /**
     * Query values that SendSMS.onPreExecute appends to the gateway URL. message and mobiles are
     * filled by aie_mbl_send_verification just before the task runs. mainUrl starts as the bare
     * gateway URL and is then replaced by the full request URL.
     */
    String authkey = "YOUR_MSG91_AUTH_KEY",
            senderId = "NALAAS",
            message = "",
            message_txt = "Verification code received from Nalaas : ",
            route = "4",
            mobiles,
            mainUrl = new AIE_C_URL().getSmsGatewayUrl();
    /**
     * Shared with SendSMS.doInBackground. Each send replaces them.
     */
    URLConnection myURLConnection = null;
    URL myURL = null;
    BufferedReader reader = null;

    /**
     * Method used to switch the drawable between states
     *
     * @param previousState - The previous state before the press
     * @return the next state to switch to
     */
    public static int generateState(int previousState) {
        // Toggles between 0 and 1. Any input other than 0, such as 1 or 3, returns 0.
        if (previousState == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Method used to switch the drawable between states
     *
     * @param state - The state to switch to
     * @return the state for the menu drawable to switch to
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {
        // Maps 0, 1, 2 and 3 to the four icon states. Any other value falls through to the throw.
        switch (state) {
            case 0:
                return MaterialMenuDrawable.IconState.BURGER;
            case 1:
                return MaterialMenuDrawable.IconState.ARROW;
            case 2:
                return MaterialMenuDrawable.IconState.X;
            case 3:
                return MaterialMenuDrawable.IconState.CHECK;
        }
        throw new IllegalArgumentException("Must be a number [0,3)");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before views are looked up, and
        // aie_dcl_toolbar2 needs the rl and layoutInflater fields that aie_dcl_layout_variables_t1
        // fills.
        super.onCreate(savedInstanceState);
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        aie_dcl_toolbar2();
        // A tap on the background hides the soft keyboard. getCurrentFocus returns null when no
        // view has focus, hence the check.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //Check if no view has focus:
                View focus = getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        });

        aie_email_verfctn_snd_vrfctncd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The single field accepts either an email or a phone number. The else-if
                    // branch is reached only when both checks have failed, so in every such case
                    // the field gets the error.
                    if(emailValidator(aie_email_verfctn_num_edttxt.getText().toString().trim())||
                            isValidMobile(aie_email_verfctn_num_edttxt.getText().toString().trim())){aie_validate_email();}
                    else if(!isValidMobile(aie_email_verfctn_num_edttxt.getText().toString().trim())|| !emailValidator(aie_email_verfctn_num_edttxt.getText().toString().trim())){
                        aie_email_verfctn_num_edttxt.setError("Invalid Phone No or Invalid Email");
                    }
            }
        });

    }
    /**
     * Uses Android's Patterns.PHONE. Null or empty input returns false without matching.
     */
    boolean isValidMobile(String phone2) {
        if (!TextUtils.isEmpty(phone2)) {
            return Patterns.PHONE.matcher(phone2).matches();
        }
        return false;
    }
    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_email_verification);
    }

    public void aie_dcl_layout_variables_t1() {
        // The ids come from the aie_email_verification layout. aie_send_vrfctn_rl is the
        // code-and-password section that aie_show_verification_code_layout reveals later.
        aie_progressbar_cross = (GoogleProgressBar)findViewById(R.id.google_progress_frgt_pswrd);
        aie_email_verfctn_num_edttxt = (EditText) findViewById(R.id.aie_email_verfctn_num_edttxt);
        aie_email_verfctn_enter_code_edttxt = (EditText) findViewById(R.id.aie_email_verfctn_enter_code_edttxt);
        aie_email_verfctn_snd_vrfctncd_btn = (Button) findViewById(R.id.aie_email_verfctn_snd_vrfctncd_btn);
        aie_email_verfctn_enter_vrfctncd_btn = (Button) findViewById(R.id.aie_email_verfctn_enter_vrfctncd_btn);
        aie_send_vrfctn_rl = (RelativeLayout) findViewById(R.id.aie_email_verfct_vrfctn_code_rl);

        aie_email_verfctn_pswrd_edttxt = (EditText) findViewById(R.id.aie_email_verfctn_enter_pswrd_edttxt);
        aie_email_verfctn_cnfrmpswrd_edttxt = (EditText) findViewById(R.id.aie_email_verfctn_re_enter_pswrd_edttxt);

        // rl is the root that receives the toolbar and the background tap listener.
        rl = (RelativeLayout) findViewById(R.id.aie_email_vrfctn_rl);
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void aie_validate_email() {

        // The mobile check runs first, so text that passes it always takes the SMS path.
        if (isValidMobile(aie_email_verfctn_num_edttxt.getText().toString().trim())) {
            aie_m_customer = new AIE_M_CUSTOMER();
            // Unlike the email branch below, this branch does not call Progressenable(false), so
            // touches stay enabled during the mobile lookup.
            aie_progressbar_cross.setVisibility(View.VISIBLE);
            aie_m_customer.setMobile_number(aie_email_verfctn_num_edttxt.getText().toString().trim());
            Gson gson = new Gson();
            mbl_json = gson.toJson(aie_m_customer);
            aie_verify_mbl(this);
        } else if(emailValidator(aie_email_verfctn_num_edttxt.getText().toString().trim())) {
            aie_m_email = new AIE_M_EMAIL();
            aie_progressbar_cross.setVisibility(View.VISIBLE);
            Progressenable(false);
            aie_m_email.setEmail(aie_email_verfctn_num_edttxt.getText().toString().trim());
            Gson gson = new Gson();
            email_json = gson.toJson(aie_m_email);
            aie_verify_email(this);
        }
    }

    /**
     * Sends a GET to host + customer URL + "/mobile/" + number, with the current access token as a
     * query parameter. Reply code 0 means found, 401 means refresh the token and retry, and 200 or
     * 100 mean not registered. Any other code only hides the progress bar.
     */
    public void aie_verify_mbl(Context context) {
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl() +
                "/" + "mobile" +
                "/" + aie_m_customer.getMobile_number();
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.get(url, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                System.out.println("boolean status "+status);
                System.out.println("json status "+jsonObject);
                // Hidden on every reply before the status is examined.
                aie_progressbar_cross.setVisibility(View.GONE);
                if (status) {
                    if (jsonObject.has("code")) {
                        try {

                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 0) {

                                    Gson gson = new Gson();
                                    final JSONArray address_array = jsonObject.getJSONArray("data");
                                    // Only the first element of "data" is used. An empty array
                                    // makes getJSONObject(0) throw a JSONException, which is
                                    // caught below and printed.
                                    aie_m_customer = gson.fromJson(address_array.getJSONObject(0).toString(), AIE_M_CUSTOMER.class);
                                    aie_verfctn_code(aie_m_customer.getMobile_number());
                                } else if (jsonObject.getInt("code") == 401) {
                                    // 0 makes login() repeat this mobile lookup once the new token
                                    // is stored.
                                    loginflag=0;
                                    login();
                                } else if (jsonObject.getInt("code") == 200) {
                                    Toast.makeText(getApplicationContext(), "Mobile no: you entered is not registered", Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.getInt("code") == 100) {
                                    Toast.makeText(getApplicationContext(), "Mobile no: you entered is not registered", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                finish();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Mobile no: you entered is not registered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Uses the Context passed in rather than the application context. When login()
                    // repeats the call, that Context is the application context.
                    Toast.makeText(context, "Customer ID not Inserted!!!",
                            Toast.LENGTH_LONG).show();
                }

            }
        }, Request.Priority.HIGH);
    }


    /**
     * Mirrors aie_verify_mbl with the "/email/" path and IMMEDIATE priority. It also re-enables
     * touches on every failure path, because the email branch of aie_validate_email disabled them.
     */
    public  void aie_verify_email(Context context){
        JSONObject parm=null;
        try {
            parm = new JSONObject(email_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl() +
                "/" + "email" +
                "/" + aie_m_email.getEmail();
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.get(url, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                aie_progressbar_cross.setVisibility(View.GONE);
                if (status) {
                    if (jsonObject.has("code")) {
                        try {

                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 0) {

                                    Gson gson = new Gson();
                                    final JSONArray address_array = jsonObject.getJSONArray("data");
                                    aie_m_customer = gson.fromJson(address_array.getJSONObject(0).toString(), AIE_M_CUSTOMER.class);
                                    // The typed address is passed on. aie_verfctn_code re-reads
                                    // the field, finds an email, and sends the code by email.
                                    aie_verfctn_code(aie_m_email.getEmail());

                                } else if (jsonObject.getInt("code") == 401) {
                                    // 1 makes login() repeat the email lookup after the token
                                    // refresh.
                                    loginflag=1;
                                    login();
                                } else if (jsonObject.getInt("code") == 200) {
                                    Toast.makeText(getApplicationContext(), "Email id you entered is not registered", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else if (jsonObject.getInt("code") == 100) {
                                    Toast.makeText(getApplicationContext(), "Email id you entered is not registered", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }
                            } else {
                                finish();
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                    else{
                        Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Email id you entered is not registered", Toast.LENGTH_SHORT).show();
                    }
                } else { Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();

                }

            }
        }, Request.Priority.IMMEDIATE);

    }
    /**
     * Fetches a token through AIE_U_REST_API_PROC and stores it with
     * AIE_APP_CONSTANTS.setAccessToken; every URL built afterwards reads it from there. Any
     * failure (success false, null JSON, no "token" key, or bad JSON) shows a toast and finishes
     * the activity.
     */
    private void login() {
        AIE_U_REST_API_PROC aie_u_rest_api_proc = new AIE_U_REST_API_PROC();
        aie_u_rest_api_proc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success == true && jsonObject != null) {
                    try {
                        if (jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            if(loginflag==0){
                            aie_verify_mbl(getApplicationContext());}
                            else if(loginflag==1){
                                aie_verify_email(getApplicationContext());

                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Internal error, please retry",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                                "Internal error, please retry",
                                Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

    }
    /**
     * Same token refresh as login(), but on success it repeats updateCustomer_password. pswrd_json
     * is unchanged, so the same body is sent again with the new token.
     */
    private void updatelogin() {
        AIE_U_REST_API_PROC aie_u_rest_api_proc = new AIE_U_REST_API_PROC();
        aie_u_rest_api_proc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success == true && jsonObject != null) {
                    try {
                        if (jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));

                                updateCustomer_password(getApplicationContext());
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Internal error, please retry",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Internal error, please retry",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

    }
    /**
     * The parameter is the email or the mobile number, whichever was found. The channel is chosen
     * by re-validating the field text, with email checked first.
     */
    public void aie_verfctn_code(String email_id) {
        // Stored in preferences so the verify handler compares against the latest code. A repeated
        // send replaces the code that is valid.
        randVerificationKey = getRandomNumber(1000, 9999);
        Prefs.putInt("pref_rand_num", randVerificationKey);
        if (emailValidator(aie_email_verfctn_num_edttxt.getText().toString().trim())  )
       {aie_m_email = new AIE_M_EMAIL();
        aie_m_email.setEmail(email_id);
        aie_m_email.setSubject(getResources().getString(R.string.aie_signin_verifctn_cd_txt));
        // The body carries the code that the user must type back.
        aie_m_email.setBody("Your verification Code is :- " + String.valueOf(randVerificationKey));

        Gson gson = new Gson();
        // Replaces the lookup payload; aie_send_verification parses this string as its POST body.
        email_json = gson.toJson(aie_m_email);

        aie_send_verification(this);
    }
     else if(isValidMobile(aie_email_verfctn_num_edttxt.getText().toString().trim())){
            aie_mbl_send_verification(email_id);

        }



    }

    /**
     * nextDouble is in [0,1). It is scaled by (max - min + 1), floored, and shifted by min. For
     * 1000 and 9999 the factor is 9000, so floor gives 0..8999 and the result is 1000..9999; for
     * example, 0.5 yields 4500 + 1000 = 5500. A new SecureRandom is created per call.
     */
    public int getRandomNumber(int min, int max) {
        return (int) Math.floor(new SecureRandom().nextDouble() * (max - min + 1)) + min;
    }

    public void aie_mbl_send_verification(String mobile) {
        // Reads back the value just stored. For a code of 4821, the message is message_txt
        // followed by "4821".
        message = message_txt + Prefs.getInt("pref_rand_num", 0);
        mobiles = mobile;
        SendSMS myTask = new SendSMS();
        myTask.execute();
        // The code-entry section is shown right away, without waiting for the SMS result. SendSMS
        // reports a failure separately with a toast.
        aie_show_verification_code_layout();
    }

    /**
     * Posts email_json to the verification-email endpoint. Reply code 0 shows the code entry and
     * 200 means not registered. 401 sets loginflag to 1, so the refreshed login repeats the email
     * lookup; that lookup generates and sends a new code.
     */
    public void aie_send_verification(Context context) {

        JSONObject parm = null;
        try {

            parm = new JSONObject(email_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getVerfctn_email();
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.post(url,parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                System.out.println("jsonObject"+jsonObject);
                if (status) {
                    if (jsonObject.has("code")) {
                        try {

                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 0) {
                                    aie_show_verification_code_layout();
                                } else if (jsonObject.getInt("code") == 401) {
                                    loginflag=1;
                                    login();
                                } else if (jsonObject.getInt("code") == 200) { Toast.makeText(getApplicationContext(), "Email id you entered is not registered", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE); }
                                else { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE); }
                            } else {
                                    Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    // A reply without a "code" key ends the activity.
                                    finish();
                            }
                        } catch (JSONException e) { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE); }
                } else {
                    // On a failed request, touches are re-enabled and no message is shown.
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.IMMEDIATE);

    }

    /**
     * Shows the code-and-password section and unblocks touches. It then installs the verify
     * handler; each call replaces the previous listener, so handlers do not stack.
     */
    public void aie_show_verification_code_layout() {

        aie_send_vrfctn_rl.setVisibility(View.VISIBLE);
        Progressenable(true);
        aie_progressbar_cross.setVisibility(View.GONE);

        aie_email_verfctn_enter_vrfctncd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Its result lands in aie_validation, which the next line reads.
                aie_mbl_validation();

                if (aie_validation == true) {

                    VRFCTN_CD_ENTRD = aie_email_verfctn_enter_code_edttxt.getText().toString().trim();
                    // The preference, not the field, is compared, so only the most recent code is
                    // accepted.
                    entrd_rand_num = Prefs.getInt("pref_rand_num", 0);

                    // String comparison. A stored 4821 matches only the typed "4821", and codes
                    // are never below 1000, so there is no leading-zero case.
                    if(String.valueOf(entrd_rand_num).equals(VRFCTN_CD_ENTRD)){
                        PASSWORD = aie_email_verfctn_pswrd_edttxt.getText().toString().trim();
                        CONFIRM_PASSWORD = aie_email_verfctn_cnfrmpswrd_edttxt.getText().toString().trim();
                        try {
                            encoded_pswrd = AIE_U_SHA.hash(PASSWORD);
                            // aie_m_customer is the object filled by the lookup. Serializing all
                            // of it sends its customer_id and other fields together with the new
                            // hash.
                            aie_m_customer.setPassword(encoded_pswrd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        aie_progressbar_cross.setVisibility(View.VISIBLE);

                        Gson gson = new Gson();
                        pswrd_json = gson.toJson(aie_m_customer);

                        // pswrd_json is set on the line above, before the call that parses it.
                        updateCustomer_password(getApplicationContext());

                    }

                    else{

                        Toast.makeText(getApplicationContext(), "Plz Enter Correct Verification Code", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Every check runs, so a password mismatch sets its error even when a field is empty. The
     * mismatch test compares untrimmed text, while the hashed password is trimmed: "abc " in both
     * fields passes, and "abc" is hashed.
     */
    public boolean aie_mbl_validation() {
        aie_validation = true;
        if (!AIE_VALIDATION.hasText(aie_email_verfctn_enter_code_edttxt))
            aie_validation = false;

        if (!AIE_VALIDATION.hasText(aie_email_verfctn_pswrd_edttxt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_email_verfctn_cnfrmpswrd_edttxt))
            aie_validation = false;
        if (!aie_email_verfctn_pswrd_edttxt.getText().toString().equals(aie_email_verfctn_cnfrmpswrd_edttxt.getText().toString())) {
            aie_email_verfctn_cnfrmpswrd_edttxt.setError("Retype Correct Password");
            aie_email_verfctn_cnfrmpswrd_edttxt.requestFocus();
            aie_validation = false;
        }

        return aie_validation;
    }

    /**
     * Sends a PUT with pswrd_json to host + customer URL + "/" + customer_id. Here success is code
     * 200, whereas the lookups treat 0 as success. A 401 goes through updatelogin and then back to
     * this method.
     */
    public void updateCustomer_password(final Context context) {
        // Set here because this method is reached both from the verify button and from
        // updatelogin.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        JSONObject parm = null;
        try {
            parm = new JSONObject(pswrd_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl() + "/" + aie_m_customer.getCustomer_id();
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.put(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                System.out.println("jsonObject"+jsonObject);
                if (status) {
                    if (jsonObject.has("code")) {
                        try {

                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 200) {
                                    Toast.makeText(context, "Password Updated Successfully!!!",
                                            Toast.LENGTH_LONG).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Intent sgn_int = new Intent(getApplicationContext(), AIE_M_SIGNIN.class);
                                    // If the sign-in activity is already in the back stack, the
                                    // activities above it are cleared.
                                    sgn_int.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(sgn_int);
                                    finish();
                                }
                                else if (jsonObject.getInt("code") == 401) {
                                    // The progress bar and the touch block stay on while the token
                                    // refresh runs.
                                    updatelogin();
                                }
                                else { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE); }
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                // A reply without a "code" key ends the activity.
                                finish();

                            } }catch (JSONException e) { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else { Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE); }
                } else {
                    Toast.makeText(getApplicationContext(), "Internal error, please retry", Toast.LENGTH_SHORT).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Inflates aie_tool1, pins it to the top-left of rl, and finds the toolbar inside it. It then
     * attaches a white menu icon and sends navigation taps to onBackPressed.
     */
    private void aie_dcl_toolbar2() {

        View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tooolbarView.setLayoutParams(layoutParams);
        rl.addView(tooolbarView);
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Password Reset");
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE,
                MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        // The field starts at 0, so it becomes 1 and the icon animates to ARROW.
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }); }

    /**
     * An inner class, so it reads the activity's message, mobiles and authkey fields. onPreExecute
     * builds the URL on the UI thread. doInBackground does the network I/O off the main thread,
     * and onPostExecute shows a toast if sending failed.
     */
    public class SendSMS extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The one-argument URLEncoder.encode uses the platform default charset, and spaces
            // become "+". The other values are appended without encoding.
            encoded_message = URLEncoder.encode(message);
            // Construct data
            StringBuilder sbPostData= new StringBuilder(new AIE_C_URL().getSmsGatewayUrl());
            sbPostData.append("authkey=" + authkey);
            sbPostData.append("&mobiles=" + mobiles);
            sbPostData.append("&message=" + encoded_message);
            sbPostData.append("&route=" + route);
            sbPostData.append("&sender=" + senderId);

            // doInBackground reads this full URL.
            mainUrl = sbPostData.toString();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Send data
                myURL = new URL(mainUrl);
                myURLConnection = myURL.openConnection();
                myURLConnection.connect();
                // Opening the input stream is what issues the GET. The response lines are only
                // logged.
                reader= new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
                // Get the server response
                String response;
                while((response = reader.readLine()) != null)
                {
                    // Print the response output..
                    Log.d("RESPONSE", ""+response);
                }
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Any IOException reports false, and onPostExecute turns that into the failure
                // toast.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            if (!result)
                Toast.makeText(getApplicationContext(), "Message not sent, please retry", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Called with false when a request starts and with true when a reply arrives or the code
     * section is shown.
     */
    public void Progressenable(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true marks the event as consumed, so no view sees it; a button tapped during a
        // request, for example, does nothing. Only touches are blocked, and key events such as
        // Back still go through.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
