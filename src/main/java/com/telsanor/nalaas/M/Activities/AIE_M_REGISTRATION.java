/*
 * Android screen that collects a customer's registration details, optionally prefilled from intent
 * extras, validates them and posts them as JSON to the customer endpoint. On sign-up, field
 * validation runs first, then password and confirmation are compared, then a customer model is
 * built from the fields, serialized with Gson and sent by insertCustomer. A code 200 reply stores
 * the returned customer id, email and mobile in Prefs and chains into insert_loyalty, which sends
 * name, mobile and email as query parameters and then leaves the screen. A code 401 reply calls
 * login, which stores a fresh token and resends the same saved JSON. While a request runs,
 * Progressenable(false) makes dispatchTouchEvent swallow every touch; response branches turn it
 * back on, except the 401 path, which keeps touches blocked through the login and retry.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.telsanor.nalaas.U.Activities.AIE_U_SHA;
import com.telsanor.nalaas.U.Activities.AIE_VALIDATION;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_REGISTRATION extends Activity {
    MaterialEditText aie_reg_fname_edt_txt, aie_reg_lname_edt_txt, aie_reg_email_edt_txt, aie_reg_cntct_edt_txt, aie_reg_pswrd_edt_txt, aie_reg_cnfr_pswrd_edt_txt, aie_reg_adrs_edt_txt, aie_reg_cty_edt_txt, aie_reg_lndmrk_edt_txt, aie_reg_pstlcd_edt_txt, aie_reg_dob_edt_txt, aie_reg_country_edt_txt;
    Button aie_reg_signup_btn;
    Spinner aie_reg_regn_edt_txt, aie_reg_gndr_spnr;
    GoogleProgressBar aie_progressbar_cross;
    AIE_M_CUSTOMER aie_m_customer;
    /**
     * customer_json keeps the last serialized customer so login() can resend exactly the same body
     * after a token refresh.
     */
    String aie_customer_id, customer_json;
    boolean dateFlag;
    private LayoutInflater layoutInflater;
    private RelativeLayout rl;
    /**
     * Request id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * Seeded with today's date and overwritten by the picker listener; month is zero-based as in
     * Calendar, so January is 0.
     */
    private int year, month, day;
    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Index into intToState that picks the toolbar's navigation icon.
     */
    private int actionBarMenuState;

    /**
     * Returns 1 whatever the argument, which intToState maps to ARROW, so the toolbar always shows
     * a back arrow.
     */
    public static int generateState(int previous) {

        return 1;
    }

    /**
     * Maps an int to a specific state
     *
     * @param stateInt - as an int
     * @return MaterialMenuDrawable.IconState
     */
    public static MaterialMenuDrawable.IconState intToState(int stateInt) {
        MaterialMenuDrawable.IconState state;
        switch (stateInt) {
            case 0:
                state = MaterialMenuDrawable.IconState.BURGER;
                break;
            case 1:
                state = MaterialMenuDrawable.IconState.ARROW;
                break;
            case 2:
                state = MaterialMenuDrawable.IconState.X;
                break;
            case 3:
                state = MaterialMenuDrawable.IconState.CHECK;
                break;
            // Any value other than 0, 1, 2 or 3 reaches here.
            default:
                throw new IllegalArgumentException("Must be a number [0,3)");
        }

        return state;
    }

    /**
     * Read by dispatchTouchEvent on every touch; false makes the whole screen ignore touches while
     * a request is in flight.
     */
    protected boolean enabled = true;
    /**
     * Shared result flag: aie_reg_validation writes it, the sign-up handler reads it, and a
     * password mismatch also sets it false.
     */
    boolean aie_validation = true;
    String menuInfo = new String();
    /**
     * Empty defaults are what the form shows when the activity is started without extras.
     */
    String val_fname = "", val_lname = "", val_email = "", val_gender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras carry name, email and gender from the launching screen; their presence also
        // triggers the reminder toast.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            val_fname = extras.getString("key_fname");
            val_lname = extras.getString("key_lname");
            val_email = extras.getString("key_email");
            val_gender = extras.getString("key_gender");
            Toast.makeText(getApplicationContext(), "Please Complete The Registration", Toast.LENGTH_SHORT).show();
        }
        // Order matters: the layout must be set before views are looked up, and the lookup step
        // sets rl and layoutInflater, which the toolbar setup and the listeners below use.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        aie_dcl_toolbar2();
        // Tapping the background closes the soft keyboard.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focused = AIE_M_REGISTRATION.this.getCurrentFocus();
                // getCurrentFocus returns null when no view has focus, and there is then no window
                // token to hide the keyboard from.
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });
        aie_reg_dob_edt_txt.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                System.out.println("date clicked");
                // The deprecated showDialog API calls onCreateDialog with this id and keeps the
                // created dialog for later calls.
                showDialog(DATE_PICKER_ID);
            }
        });
        aie_reg_signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset before each attempt so a failure from an earlier tap does not block this
                // one.
                aie_validation =true;

                // The return value is not used; the outcome is read from the aie_validation field
                // it sets.
                aie_reg_validation();
                if (aie_validation) {
                    // Compared only after every field check passes, and on the untrimmed text,
                    // while aie_register_customer hashes the trimmed password.
                    if (aie_reg_pswrd_edt_txt.getText().toString().equals(aie_reg_cnfr_pswrd_edt_txt.getText().toString())) {
                        System.out.println("pasword validation true");
                        aie_register_customer();
                    } else {
                        System.out.println("pasword validation false");
                        aie_reg_cnfr_pswrd_edt_txt.setError("Retype Correct Password");
                        aie_reg_cnfr_pswrd_edt_txt.requestFocus();
                        aie_validation = false;
                    }
                }
            }
        });
    }

    public void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_registration);
    }


    public void aie_dcl_layout_variables_t1() {
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        aie_reg_signup_btn = (Button) findViewById(R.id.aie_reg_signup_btn);
        // Each cast must match the widget type declared under that id in the layout, or a
        // ClassCastException is thrown here.
        aie_reg_fname_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_fname_edt_txt);
        aie_reg_lname_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_lname_edt_txt);
        aie_reg_email_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_email_edt_txt);
        aie_reg_cntct_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_cntct_edt_txt);
        aie_reg_pswrd_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_pswrd_edt_txt);
        aie_reg_cnfr_pswrd_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_cnfr_pswrd_edt_txt);
        aie_reg_adrs_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_adrs_edt_txt);
        aie_reg_cty_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_cty_edt_txt);
        aie_reg_lndmrk_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_lndmrk_edt_txt);
        aie_reg_pstlcd_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_pstlcd_edt_txt);
        aie_reg_dob_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_dob_edt_txt);
        aie_reg_country_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_country_edt_txt);
        aie_reg_regn_edt_txt = (Spinner) findViewById(R.id.aie_reg_regn_edt_txt);
        aie_reg_gndr_spnr = (Spinner) findViewById(R.id.aie_reg_gndr_spnr);
        rl = (RelativeLayout) findViewById(R.id.aie_reg_top_rl);
        layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Country is prefilled with a fixed value; the user can still edit it.
        aie_reg_country_edt_txt.setText("INDIA");
        aie_reg_fname_edt_txt.setText(val_fname);
        aie_reg_lname_edt_txt.setText(val_lname);
        aie_reg_email_edt_txt.setText(val_email);
        System.out.println("gender value"+val_gender);
        // Spinner positions 1 and 2 are assumed to be the male and female entries in the layout.
        // "male" and "female" are matched in any case.
        if (val_gender.equalsIgnoreCase("male"))
        {
            aie_reg_gndr_spnr.setSelection(1);
        }
        if (val_gender.equalsIgnoreCase("female"))
        {
            aie_reg_gndr_spnr.setSelection(2);
        }
        // Today's date becomes the initial selection the first time the date dialog is built.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Every check runs without stopping at the first failure, so all invalid fields are checked in
     * one tap; the result is both stored in aie_validation and returned.
     */
    public boolean aie_reg_validation() {
        aie_validation = true;
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_lname_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_email_edt_txt))
            aie_validation = false;

        // Only the character count is tested: "98765" (5) and an 11-character entry both fail with
        // the error shown on the field.
        if (aie_reg_cntct_edt_txt.getText().toString().length()!=10){
            aie_reg_cntct_edt_txt.setError("enter 10 digit number");
            aie_validation=false;
        }
        if (!AIE_VALIDATION.hasText(aie_reg_pswrd_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_cnfr_pswrd_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_adrs_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_cty_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_lndmrk_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_pstlcd_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_dob_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_country_edt_txt))
            aie_validation = false;
        // The email field is checked twice: once for presence above and once here for address
        // format.
        if (!AIE_VALIDATION.isEmailAddress(aie_reg_email_edt_txt, true))
            aie_validation = false;
        return aie_validation;
    }


    /**
     * Builds the customer model from the current field values and hands its JSON to
     * insertCustomer; it runs only after validation and the password match succeed.
     */
    public void aie_register_customer() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        // formatIpAddress turns the int address from the current Wi-Fi connection into dotted text
        // for the model.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        aie_m_customer = new AIE_M_CUSTOMER();
        aie_m_customer.setFirstname(aie_reg_fname_edt_txt.getText().toString().trim());
        aie_m_customer.setLastname(aie_reg_lname_edt_txt.getText().toString().trim());
        aie_m_customer.setEmail(aie_reg_email_edt_txt.getText().toString().trim());
        aie_m_customer.setMobile_number(aie_reg_cntct_edt_txt.getText().toString().trim());
        try {
            // The password goes into the model only as the AIE_U_SHA hash; if hashing throws, the
            // stack trace is printed and the model is still built and sent.
            aie_m_customer.setPassword(AIE_U_SHA.hash(aie_reg_pswrd_edt_txt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        aie_m_customer.setCust_DOB(aie_reg_dob_edt_txt.getText().toString().trim());
        // Gender and state come from the spinners' selected item text, not from their positions.
        aie_m_customer.setGender(aie_reg_gndr_spnr.getSelectedItem().toString());
        aie_m_customer.setState(aie_reg_regn_edt_txt.getSelectedItem().toString());
        aie_m_customer.setIp(ip);
        aie_m_customer.setPostcode(aie_reg_pstlcd_edt_txt.getText().toString().trim());
        aie_m_customer.setCountry(aie_reg_country_edt_txt.getText().toString().trim());
        aie_m_customer.setLand_mark(aie_reg_lndmrk_edt_txt.getText().toString().trim());
        aie_m_customer.setAddress_1(aie_reg_adrs_edt_txt.getText().toString().trim());
        aie_m_customer.setCity(aie_reg_cty_edt_txt.getText().toString().trim());

        Gson gson = new Gson();
        // Kept in the field so the login retry path can reuse it.
        customer_json = gson.toJson(aie_m_customer);
        insertCustomer(AIE_M_REGISTRATION.this, customer_json);
    }

    /**
     * Formats the chosen date as dd-MM-yyyy plus a trailing space. Example: picking 5 March 1990
     * gives selectedMonth 2, so smonth is "3" and, because month < 9, becomes "03"; day 5 becomes
     * "05"; the field shows "05-03-1990 ".
     */
    private DatePickerDialog.OnDateSetListener pickerListener =
            new DatePickerDialog.OnDateSetListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                    String syear = String.valueOf(year);
                    String smonth = String.valueOf(month + 1);
                    String sday = String.valueOf(day);
                    // month is zero-based, so month < 9 means the shown value month+1 is a single
                    // digit; month 9 shows as "10" with no padding.
                    if (month < 9) {
                        smonth = "0" + smonth;
                    }
                    if (day < 10) {
                        sday = "0" + sday;
                    }
                    // The trailing space is removed by trim() when the model is built.
                    aie_reg_dob_edt_txt.setText(sday + "-" + smonth + "-" + syear + " ");
                }
            };

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Only DATE_PICKER_ID is handled; any other id yields null, meaning no dialog is created.
        switch (id) {
            case DATE_PICKER_ID:
                return new DatePickerDialog(this, pickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Blocks touches, shows the progress bar and posts the customer JSON with HIGH priority; the
     * callback decides by the reply's "code" value what happens next.
     */
    public void insertCustomer(final Context context, final String customer_json) {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        JSONObject parm = null;
        try {
            // If parsing fails the stack trace is printed and parm stays null, and the post is
            // still sent with it.
            parm = new JSONObject(customer_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + aie_c_url.getCustomerUrl();
        // The access token travels as a query parameter; login() replaces it before a retry.
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.post(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                // Reply codes handled: 200 registered, 401 token rejected, 100 duplicate email or
                // phone, any other value only re-enables the screen.
                if (success) {
                    System.out.println("jsonObject"+jsonObject.toString());
                    if (jsonObject.has("code")) {
                        try {
                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 200) {
                                    // getInt throws JSONException if customer_id is missing or not
                                    // numeric, which lands in the catch below.
                                    aie_customer_id = String.valueOf(jsonObject.getInt("customer_id"));
                                    System.out.println("customer id:"+aie_customer_id);
                                    Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, aie_customer_id);
                                    Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email, aie_m_customer.getEmail());
                                    Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile, aie_m_customer.getMobile_number());
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "Registered Successfully", Toast.LENGTH_LONG).show();
                                    // Touches were just re-enabled, but insert_loyalty disables
                                    // them again at once for its own request.
                                    insert_loyalty();
                                } else if (jsonObject.getInt("code") == 401) {
                                    // Touches stay blocked and the progress bar stays visible;
                                    // login either retries insertCustomer or closes the screen.
                                    login();
                                } else
                                    if (jsonObject.getInt("code") == 100) {
                                        Toast.makeText(context, "Email-Id or Telephone already exist", Toast.LENGTH_LONG).show();
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);
                                    } else {
                                        // aie_customer_id here is whatever an earlier 200 reply
                                        // set, or null if none has.
                                        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, aie_customer_id);
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);
                                    }
                            } else {
                                Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, aie_customer_id);
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Prefs.putString(AIE_APP_CONSTANTS.shared_customer_id, aie_customer_id);
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Requests a new token through AIE_U_REST_API_PROC; with a token it is stored and the saved
     * customer_json is posted again, otherwise the screen is closed after a toast.
     */
    private void login() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success && (jsonObject != null)) {
                    try {
                        if (jsonObject.has("token")) {
                            // Store the new access token and retry the registration
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            // The application context is passed because this callback may run
                            // after the retry path has begun; it is used for the toasts.
                            insertCustomer(getApplicationContext(), customer_json);
                        } else {
                            Toast.makeText(getApplicationContext(), "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * URL-encodes one query value as UTF-8 form encoding, so "a b&c" becomes "a+b%26c". A null
     * value returns null, which string concatenation writes as "null".
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Second step after a successful registration: sends the customer's name, mobile and email as
     * query parameters and, whatever the reply, re-enables the screen and navigates back.
     */
    public void insert_loyalty() {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        // No body parameters are sent; all data is in the URL.
        Map<String, String> params = null;

        AIE_C_URL aie_c_url = new AIE_C_URL();

        String url = aie_c_url.getLoyalty_insertUrl();
        // Each value is appended with '&', so it follows whatever query the base loyalty URL
        // already carries.
        url = url + "&firstName=" + encodeParam(aie_m_customer.getFirstname());
        url = url + "&lastName=" + encodeParam(aie_m_customer.getLastname());
        url = url + "&mobile=" + encodeParam(aie_m_customer.getMobile_number());
        url = url + "&email=" + encodeParam(aie_m_customer.getEmail());
        System.out.println("loyalty_json_url" + url);

        AIE_U_REST_API requestWrapper = new AIE_U_REST_API();
        requestWrapper.post(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean resOK, JSONObject jsonObject) {
                if (resOK) {
                    try {
                        if (jsonObject.has("status")) {
                            // Status 1 is the only case that shows a success toast; status 0 and
                            // other values leave silently.
                            if (jsonObject.getInt("status") == 1) {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Loyalty inserted Successfully", Toast.LENGTH_LONG).show();
                                // If onBackPressed throws, finish() is used instead so the screen
                                // still closes.
                                try {
                                    onBackPressed();
                                } catch (Exception e) {
                                    finish();
                                    e.printStackTrace();
                                }
                            } else if (jsonObject.getInt("status") == 0) {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                try {
                                    onBackPressed();
                                } catch (Exception e) {
                                    finish();
                                    e.printStackTrace();
                                }
                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                try {
                                    onBackPressed();
                                } catch (Exception e) {
                                    finish();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            try {
                                onBackPressed();
                            } catch (Exception e) {
                                finish();
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        try {
                            onBackPressed();
                        } catch (Exception e1) {
                            finish();
                            e1.printStackTrace();
                        }
                    }
                } else {
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    // Unlike the other branches, this back navigation is not wrapped in a try.
                    onBackPressed();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Inflates the toolbar layout and adds it to the top-left of rl at full width, then sets the
     * title, the menu icon and a back action.
     */
    private void aie_dcl_toolbar2() {
        View toolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toolbarView.setLayoutParams(layoutParams);
        rl.addView(toolbarView);
        // Looked up inside rl because the toolbar view was just added there, not to the activity's
        // main content.
        toolbar = (Toolbar) this.rl.findViewById(R.id.aie_tool_bar);
        this.toolbar.setTitle("Registration");
        // The anonymous subclass tells the menu library which toolbar to draw its icon on.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {

            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = generateState(actionBarMenuState);
        // Animates the navigation icon to the state chosen by generateState, ARROW.
        materialMenu.animatePressedState(intToState(actionBarMenuState));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts like the system back button.
                onBackPressed();
            }
        });
    }

    /**
     * Only stores the flag; dispatchTouchEvent reads it on the next touch.
     */
    public void Progressenable(boolean b) {
        enabled = b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true when disabled consumes the touch without passing it to any view; key
        // events such as back are not affected.
        return this.enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
