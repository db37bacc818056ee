/*
 * Shows a form for editing the signed-in customer's account and saves the changes to a REST
 * server. On creation it reads the stored customer id and fetches the customer record. When that
 * succeeds it fetches the matching address record, and both fill the form. Saving validates the
 * fields, builds a new customer object, sends it as JSON with a PUT, and on success updates the
 * stored email and mobile, posting to a loyalty URL when the mobile changed. A 401 code triggers a
 * login that stores a new token and repeats the fetch or the update. While a request runs,
 * Progressenable(false) makes dispatchTouchEvent swallow every touch until a response path turns
 * it back on.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.EditText;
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

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_REGISTRATION_EDIT extends Activity {

    /**
     * Read from Prefs in onCreate, with an empty string when nothing is stored; it forms the path
     * segment of the fetch, address and update URLs.
     */
    String aie_customer_id;

    /**
     * Bound in aie_dcl_layout_variables_t1, filled from the server records, and read back field by
     * field when the customer object is rebuilt for saving.
     */
    EditText aie_reg_fname_edt_txt,aie_reg_lname_edt_txt,aie_reg_email_edt_txt,aie_reg_cntct_edt_txt,aie_reg_pswrd_edt_txt,
            aie_reg_cnfr_pswrd_edt_txt,aie_reg_adrs_edt_txt,aie_reg_cty_edt_txt,aie_reg_lndmrk_edt_txt,
            aie_reg_pstlcd_edt_txt,aie_reg_country_edt_txt,aie_reg_dob_edt_txt;
    /**
     * Selected by state name when the form is filled; its selected item's text becomes the
     * customer's state on save.
     */
    Spinner aie_reg_regn_edt_txt;
    /**
     * Filled only for "Male" (position 1) and "Female" (position 2); any other gender leaves the
     * current selection.
     */
    Spinner aie_reg_gndr_spnr;
    Button aie_reg_signup_btn;
    GoogleProgressBar aie_progressbar_cross ;

    RelativeLayout rl;
    /**
     * Kept as a field so that login(true) can resend the same body after a token refresh.
     */
    String customer_json;
    ProgressDialog mProgressBar;

    /**
     * Start at today's date and are replaced by each date picked; month is zero-based as in
     * Calendar, so January is 0.
     */
    private int year;
    private int month;
    private int day;

    boolean dateFlag;
    /**
     * The id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    LayoutInflater layoutInflater;

    /**
     * Read by dispatchTouchEvent on every touch; while false, the whole screen ignores touches.
     */
    protected boolean enabled = true;

    /**
     * aie_m_customer holds the latest parsed record and is replaced by a freshly built object on
     * save; aie_m_customer_old supplies the address id for that object.
     */
    AIE_M_CUSTOMER aie_m_customer,aie_m_customer_old;

    /**
     * Shared result of aie_reg_validation; the save handler reads this field instead of the
     * method's return value.
     */
    boolean aie_validation =true;

    private Toolbar toolbar;
    String menuInfo = new String();
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Starts at 0 and becomes 1 through generateState when the toolbar is built.
     */
    private int actionBarMenuState;


    /**
     * Ignores its argument and returns 1, which intToState maps to the arrow icon.
     */
    public static int generateState(int previous) {
        return 1;
    }
    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws
     * IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {
        switch (state) {
            case 0:
                return MaterialMenuDrawable.IconState.BURGER;
            case 1:
                return MaterialMenuDrawable.IconState.ARROW;
            case 2:
                return MaterialMenuDrawable.IconState.X;
            case 3:
                return MaterialMenuDrawable.IconState.CHECK;
            default:
                throw new IllegalArgumentException("Must be a number [0,3)");
        }
    }



    /**
     * The order matters: the id is read before the fetch because the URL needs it, the layout is
     * set before views are bound, and views are bound before the fetch and the toolbar, which use
     * the progress bar, rl and layoutInflater.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aie_customer_id= Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id,"");
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        aie_retrieve_account_setting();
        aie_dcl_toolbar2();

        // Tapping the background hides the soft keyboard; getCurrentFocus returns null when no
        // view has focus, hence the check.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });


        // Opens the managed date picker dialog rather than letting the field be typed into.
        aie_reg_dob_edt_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("date clicked");
                showDialog(DATE_PICKER_ID);
            }
        });
        // Runs the field checks first, then requires the two password fields to match exactly;
        // only then is the update built and sent, otherwise the confirm field shows an error and
        // takes focus.
        aie_reg_signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aie_validation=true;
                aie_reg_validation();
                if(aie_validation){
                    if(aie_reg_pswrd_edt_txt.getText().toString().equals(aie_reg_cnfr_pswrd_edt_txt.getText().toString())){
                        System.out.println("pasword validation true");
                        aie_register_customer();

                    }else{
                        System.out.println("pasword validation false");
                        aie_reg_cnfr_pswrd_edt_txt.setError("Retype Correct Password");
                        aie_reg_cnfr_pswrd_edt_txt.requestFocus();
                        aie_validation=false;
                    }

                }

            }
        });
    }


    /**
     * Shows the progress bar and blocks touches, then GETs the customer record. The access token
     * goes in as a query parameter. Code 0 parses the first element of "data", fills the form,
     * keeps the password and chains the address fetch. Touches stay blocked until that second
     * response. Code 401 logs in again and repeats this method. Any other code, a missing code, a
     * JSON error or a failed request closes the screen.
     */
    public void aie_retrieve_account_setting(){
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        AIE_C_URL aie_c_url = new AIE_C_URL();
        // With hostname "H", customer path "/c" and id "7", this gives "H/c/7?access_token="
        // followed by the current token.
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl()+"/"+aie_customer_id;
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        new AIE_U_REST_API().get(url, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                System.out.println("address jsonObject"+jsonObject);

                if(status)
                {
                    if(jsonObject.has("code")){

                        try {
                            if(jsonObject.has("code")){
                                if (jsonObject.getInt("code")==0){
                                    Gson gson = new Gson();

                                    // An absent "data" key or an empty array throws JSONException
                                    // here, which the catch turns into closing the screen.
                                    JSONArray customer_array = jsonObject.getJSONArray("data");
                                    aie_m_customer = gson.fromJson(customer_array.getJSONObject(0).toString(),AIE_M_CUSTOMER.class);
                                    aie_set_customerdetails(aie_m_customer);

                                    // Kept so that aie_register_customer can tell an untouched
                                    // password field, which still holds this value, from a newly
                                    // typed one.
                                    old_password=aie_m_customer.getPassword();
                                    // the customer's own address id, until its address arrives
                                    aie_m_customer_old=aie_m_customer;
                                    // The progress bar and touch blocking are left on here; the
                                    // address callback turns them off.
                                    aie_retrieve_address();



                                }
                                else if (jsonObject.getInt("code")==401){
                                    // Touches stay blocked; login(false) re-runs this whole method
                                    // once a new token arrives.
                                    login(false);
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), "Error in Retrieving customer details!!!", Toast.LENGTH_LONG).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    finish();
                                }

                            }
                            else {

                                finish();
                            }


                        } catch (JSONException e) {

                            e.printStackTrace();
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            finish();
                        }



                    }
                    else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        finish();
                    }
                }
                else{


                    Toast.makeText(getApplicationContext(),"Customer ID not Inserted!!!",Toast.LENGTH_LONG).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    finish();

                }
            }
        }, Request.Priority.HIGH);

    }

    /**
     * Set from the fetched record; aie_register_customer calls equalsIgnoreCase on it, so a fetch
     * must have succeeded before a save runs.
     */
    String old_password;
    /**
     * GETs the address record under the customer's path, using the address id from the customer
     * record. Code 0 parses the first "data" element into both customer fields and fills the
     * address part of the form. Unlike the account fetch, most failures here re-enable touches and
     * keep the screen open.
     */
    private void aie_retrieve_address() {

        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url=aie_c_url.getHostname()+aie_c_url.getCustomerUrl()+"/"+aie_customer_id+"/address/"+aie_m_customer.getAddress_id();
        url+= "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        // Splitting on "?" logs only the part before the query, so the access token is not
        // printed.
        System.out.println(" address url"+url.split("\\?")[0]);
        new AIE_U_REST_API().get(url, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                System.out.println("boolean status "+status);
                System.out.println("json status "+jsonObject);
                if(status)
                {
                    if(jsonObject.has("code")){
                        System.out.println("json code:"+jsonObject.has("code"));

                        try {
                            if(jsonObject.has("code")){
                                System.out.println("json code 2:"+jsonObject.has("code"));
                                if (jsonObject.getInt("code")==0){
                                    System.out.println("json objcode:"+jsonObject.getInt("code"));
                                    Gson gson = new Gson();

                                    JSONArray address_array = jsonObject.getJSONArray("data");
                                    // Parsing twice gives two separate objects instead of one
                                    // shared reference, so aie_m_customer_old no longer points at
                                    // the same object as aie_m_customer.
                                    aie_m_customer = gson.fromJson(address_array.getJSONObject(0).toString(), AIE_M_CUSTOMER.class);
                                    aie_m_customer_old = gson.fromJson(address_array.getJSONObject(0).toString(),AIE_M_CUSTOMER.class);


                                    aie_set_customer_addressdetails(aie_m_customer);
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);


                                }
                                else if (jsonObject.getInt("code")==401){
                                    // Login then re-runs aie_retrieve_account_setting, so both
                                    // records are fetched again, not only the address.
                                    login(false);
                                }

                                else {
                                    // The form keeps the customer details already shown; only the
                                    // address fields stay as they were.
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);

                                }

                            }
                            else {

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
                    else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                }
                else{

                    // A failed request keeps the screen open, unlike a failed account fetch, which
                    // closes it.
                    Toast.makeText(getApplicationContext(), "Error in Retrieving customer details!!!", Toast.LENGTH_LONG).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);


                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Declare the xml layout of this screen
     */

    public void aie_dcl_layout_t1() {
        // Must run before any findViewById call, which searches this layout.
        setContentView(R.layout.aie_registration);
    }

    /**
     * Binding the xml components with their corresponding variables
     */
    public void aie_dcl_layout_variables_t1() {

        aie_reg_signup_btn = (Button)findViewById(R.id.aie_reg_signup_btn);
        // The form reuses the registration layout; only the button text changes to the
        // save-changes string.
        aie_reg_signup_btn.setText(getResources().getString(R.string.aie_reg_btn_savchange_txt));
        aie_progressbar_cross = (GoogleProgressBar)findViewById(R.id.google_progress);
        aie_reg_fname_edt_txt = (EditText)findViewById(R.id.aie_reg_fname_edt_txt);
        aie_reg_lname_edt_txt = (EditText)findViewById(R.id.aie_reg_lname_edt_txt);
        aie_reg_email_edt_txt = (EditText)findViewById(R.id.aie_reg_email_edt_txt);
        aie_reg_cntct_edt_txt = (EditText)findViewById(R.id.aie_reg_cntct_edt_txt);
        aie_reg_pswrd_edt_txt = (EditText)findViewById(R.id.aie_reg_pswrd_edt_txt);
        aie_reg_cnfr_pswrd_edt_txt = (EditText)findViewById(R.id.aie_reg_cnfr_pswrd_edt_txt);
        aie_reg_adrs_edt_txt = (EditText)findViewById(R.id.aie_reg_adrs_edt_txt);
        aie_reg_cty_edt_txt = (EditText)findViewById(R.id.aie_reg_cty_edt_txt);
        aie_reg_regn_edt_txt = (Spinner)findViewById(R.id.aie_reg_regn_edt_txt);
        aie_reg_lndmrk_edt_txt = (EditText)findViewById(R.id.aie_reg_lndmrk_edt_txt);
        aie_reg_pstlcd_edt_txt = (EditText)findViewById(R.id.aie_reg_pstlcd_edt_txt);
        aie_reg_dob_edt_txt = (EditText)findViewById(R.id.aie_reg_dob_edt_txt);
        aie_reg_country_edt_txt = (EditText)findViewById(R.id.aie_reg_country_edt_txt);
        aie_reg_gndr_spnr = (Spinner)findViewById(R.id.aie_reg_gndr_spnr);

        // Seeds the date picker with today's date until the user picks one.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        rl = (RelativeLayout)findViewById(R.id.aie_reg_top_rl);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Neither fill method writes the country, so this value is sent on save unless the user
        // edits it.
        aie_reg_country_edt_txt.setText("INDIA");
    }

    /**
     * Validation for the account details of the customer.
     *
     * @return the boolean
     */
    public boolean aie_reg_validation() {
        //Set the validation value as true.
        aie_validation = true;
        //Find the validation for the First Name and set the validation as false if the validation fails.
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        // Every check runs even after an earlier one fails, so all failing fields are checked in
        // one pass.
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        //Find the validation for the Last Name and set the validation as false if the validation fails.
        if (!AIE_VALIDATION.hasText(aie_reg_lname_edt_txt))
            aie_validation = false;
        //Email Validation
        if (!AIE_VALIDATION.hasText(aie_reg_email_edt_txt))
            aie_validation = false;

        //checks whether mobile number is of 10 digit
        if(aie_reg_cntct_edt_txt.getText().toString().length()!=10){
            aie_reg_cntct_edt_txt.setError("enter 10 digit number");
            aie_validation=false;
        }
        //Find the validation for the Password and set the validation as false if the validation fails.
        if (!AIE_VALIDATION.hasText(aie_reg_pswrd_edt_txt))
            aie_validation = false;
        //confirm password validation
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

        // Runs after the presence check on the same field, so an empty email fails both checks.
        if (!AIE_VALIDATION.isEmailAddress(aie_reg_email_edt_txt, true))
            aie_validation = false;

        return aie_validation;

    }
    /**
     * Fills the form from the customer record. Both password fields get the stored value, so they
     * match unless one is edited. States are matched by exact name to spinner positions 0, 1 and
     * 2; any other name leaves the spinner as it was.
     */
    public void aie_set_customerdetails(AIE_M_CUSTOMER m_customer){

        aie_reg_fname_edt_txt.setText(m_customer.getFirstname());
        aie_reg_lname_edt_txt.setText(m_customer.getLastname());
        aie_reg_email_edt_txt.setText(m_customer.getEmail());
        aie_reg_cntct_edt_txt.setText(m_customer.getMobile_number());
        aie_reg_pswrd_edt_txt.setText(m_customer.getPassword());
        aie_reg_cnfr_pswrd_edt_txt.setText(m_customer.getPassword());

        aie_reg_adrs_edt_txt.setText(m_customer.getAddress_1());
        aie_reg_cty_edt_txt.setText(m_customer.getCity());

        aie_reg_lndmrk_edt_txt.setText(m_customer.getLand_mark());
        aie_reg_pstlcd_edt_txt.setText(String.valueOf(m_customer.getPostcode()));
        System.out.println("set date o b:"+m_customer.getCust_DOB());
        aie_reg_dob_edt_txt.setText(m_customer.getCust_DOB());
        if("Tamil Nadu".equals(m_customer.getState()))
            aie_reg_regn_edt_txt.setSelection(0);
        if("Andra Pradesh".equals(m_customer.getState()))
            aie_reg_regn_edt_txt.setSelection(1);
        if("Telangana".equals(m_customer.getState()))
            aie_reg_regn_edt_txt.setSelection(2);
        if("Male".equals(m_customer.getGender()))
            aie_reg_gndr_spnr.setSelection(1);
        if("Female".equals(m_customer.getGender()))
            aie_reg_gndr_spnr.setSelection(2);


    }
    /**
     * Refills the address fields from the address record. The state position comes from indexOf on
     * R.array.state_ary, which uses exact, case-sensitive equals, so only a name spelled exactly
     * like an array entry finds its position.
     */
    public void aie_set_customer_addressdetails(AIE_M_CUSTOMER m_customer){
        aie_reg_adrs_edt_txt.setText(m_customer.getAddress_1());
        aie_reg_cty_edt_txt.setText(m_customer.getCity());

        String regState_array [] = getResources().getStringArray(R.array.state_ary);

        List<String> regstate_arrayList = Arrays.asList(regState_array);

        int statePos = regstate_arrayList.indexOf(m_customer.getState());

        aie_reg_regn_edt_txt.setSelection(statePos);

        aie_reg_lndmrk_edt_txt.setText(m_customer.getLand_mark());
        aie_reg_pstlcd_edt_txt.setText(String.valueOf(m_customer.getPostcode()));



    }

    /**
     * AIE_M_CUSTOMER update.
     */
    public void aie_register_customer() {
        WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // A new object rather than the fetched one, so only the fields set below reach the JSON;
        // Gson leaves out null fields by default.
        aie_m_customer = new AIE_M_CUSTOMER();
        aie_m_customer.setFirstname(aie_reg_fname_edt_txt.getText().toString().trim());
        aie_m_customer.setLastname(aie_reg_lname_edt_txt.getText().toString().trim());
        aie_m_customer.setEmail(aie_reg_email_edt_txt.getText().toString().trim());
        aie_m_customer.setMobile_number(aie_reg_cntct_edt_txt.getText().toString().trim());
        // If the field still equals the stored value, ignoring case, the stored value is sent
        // unchanged; otherwise the typed text is hashed. For example, a stored value "x1" with
        // "x1" in the field sends "x1", while "newpass" in the field sends the hash of "newpass".
        if(old_password.equalsIgnoreCase(aie_reg_pswrd_edt_txt.getText().toString())){
            aie_m_customer.setPassword(old_password);
        }else {

        try {
            aie_m_customer.setPassword(AIE_U_SHA.hash(aie_reg_pswrd_edt_txt.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        }
        aie_m_customer.setCust_DOB(aie_reg_dob_edt_txt.getText().toString().trim());
        // getSelectedItem().toString() sends the visible text of the chosen spinner entry.
        aie_m_customer.setGender(aie_reg_gndr_spnr.getSelectedItem().toString());
        aie_m_customer.setState(aie_reg_regn_edt_txt.getSelectedItem().toString());
        aie_m_customer.setIp(ip);
        aie_m_customer.setPostcode(aie_reg_pstlcd_edt_txt.getText().toString().trim());
        aie_m_customer.setCountry(aie_reg_country_edt_txt.getText().toString().trim());
        aie_m_customer.setLand_mark(aie_reg_lndmrk_edt_txt.getText().toString().trim());
        aie_m_customer.setAddress_1(aie_reg_adrs_edt_txt.getText().toString().trim());
        aie_m_customer.setCity(aie_reg_cty_edt_txt.getText().toString().trim());
        // Taken from the old copy because aie_m_customer was just replaced by a new object that
        // has no address id.
        aie_m_customer.setAddress_id(aie_m_customer_old.getAddress_id());

        Gson gson = new Gson();

        customer_json = gson.toJson(aie_m_customer);

       updateCustomer(this,customer_json);

    }




    /**
     * Android caches a managed dialog per id, so the picker is built once with the date held at
     * that moment and reused on later showDialog calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                return new DatePickerDialog(this, pickerListener, year, month, day);
            default:
                return null;
        }
    }

    /**
     * Stores the picked date and writes it as year-month-day with zero padding. For example, year
     * 2001, month 2 (March) and day 5 give "2001-03-05 ". The trailing space is trimmed before the
     * date is sent.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date

            String syear = String.valueOf(year);
            String smonth = String.valueOf(month + 1);
            String sday = String.valueOf(day);
            // month is zero-based, so month < 9 means the displayed month + 1 is below 10 and
            // needs a leading zero.
            if (month < 9) {
                smonth = "0" + smonth;
            }
            if (day < 10) {
                sday = "0" + sday;
            }
            aie_reg_dob_edt_txt.setText(new StringBuilder().append(syear).append("-").append(smonth).append("-").append(sday).append(" "));

        }
    };


    /**
     * PUTs the customer JSON to the same URL the fetch used. A JSON parse failure leaves parm
     * null, and the request is still sent. Code 200 with "changedRows" 0 in "data" is reported as
     * a duplicate mobile or email. A non-zero count saves, updates the stored email and mobile,
     * and closes the screen. Code 401 logs in and resends, and a failed request shows the same
     * duplicate message as a zero count.
     */
    public void updateCustomer(final Context context, String customer_json) {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        JSONObject parm = null;
        try {
            parm = new JSONObject(customer_json);
            System.out.println("response json input:" + customer_json);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getHostname() + aie_c_url.getCustomerUrl()+"/"+aie_customer_id;
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        new AIE_U_REST_API().put(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {

                System.out.println("Response status:" + status);
                System.out.println("Response json:" + jsonObject);

                if(status)
                {
                    if(jsonObject.has("code")){

                        try {
                            if(jsonObject.has("code")){
                                if(jsonObject.getInt("code")==200) {
                                    // A missing "data" object or "changedRows" key throws
                                    // JSONException, which re-enables touches without a message.
                                    if(jsonObject.getJSONObject("data").getInt("changedRows")==0){
                                        Toast.makeText(context, "Mobile Number or Email-id Already Registered!", Toast.LENGTH_LONG).show();
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);
                                    }else {
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);

                                        Toast.makeText(context, "Changes Saved!!!", Toast.LENGTH_LONG).show();
                                        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_email, aie_m_customer.getEmail());

                                        // The default " " can never equal the mobile, which passed
                                        // the 10-character check, so a missing stored mobile also
                                        // triggers the loyalty call; the stored mobile is updated
                                        // right after.
                                        if (!Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, " ").equals(aie_m_customer.getMobile_number()))
                                            insert_loyalty();
                                        Prefs.putString(AIE_APP_CONSTANTS.shared_customer_mobile, aie_m_customer.getMobile_number());
                                        // insert_loyalty only starts a request, so this finish
                                        // runs at once and the loyalty callback arrives later.
                                        finish();
                                    }


                                }
                                else if (jsonObject.getInt("code")==401){
                                    // Touches stay blocked while login(true) fetches a token and
                                    // resends customer_json.
                                    login(true);

                                }
                                else {
                                    Toast.makeText(context, "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }

                            }
                            else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                finish();
                            }


                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);

                            e.printStackTrace();
                        }



                    }
                    else {
                        Toast.makeText(context, "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                }else {
                    Toast.makeText(context, "Mobile Number or Email-id Already Registered!", Toast.LENGTH_LONG).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);

                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Appends the first name, last name, mobile and email to the loyalty URL, each URL-encoded,
     * and POSTs with a null parameter map. Status 1 shows a toast and closes the screen, status 0
     * goes back, and any other status shows an error and closes. The single-argument
     * URLEncoder.encode uses the platform default charset and turns spaces into '+', so "a b"
     * becomes "a+b".
     */
    public void insert_loyalty(){

        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        Map<String, String> params = null;
        AIE_C_URL c_url = new AIE_C_URL();
        String url = c_url.getLoyalty_insertUrl();
        url = url + "&firstName=" + URLEncoder.encode(aie_m_customer.getFirstname());
        url = url + "&lastName=" + URLEncoder.encode(aie_m_customer.getLastname());
        url = url + "&mobile=" + URLEncoder.encode(aie_m_customer.getMobile_number());
        url = url + "&email=" + URLEncoder.encode(aie_m_customer.getEmail());
        System.out.println("loyalty_json_url" + url);

        // Request query
        new AIE_U_REST_API().post(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                if (status) {
                    System.out.println("loyalty_jsonObject" + jsonObject.toString());

                    if (jsonObject.has("status")) {
                        try {
                            if (jsonObject.has("status")) {
                                if (jsonObject.getInt("status") == 1) {

                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "Loyalty inserted Successfully", Toast.LENGTH_LONG).show();

                                    finish();

                                } else if (jsonObject.getInt("status") == 0) {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    try{
                                        // If going back throws, the screen is closed directly
                                        // instead.
                                        onBackPressed();
                                    }
                                    catch (Exception e) {
                                        finish();
                                        e.printStackTrace();
                                    }

                                } else {

                                    Toast.makeText(getApplicationContext(), "Internal Server Error Please Try Again", Toast.LENGTH_LONG).show();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Internal Server Error Please Try Again", Toast.LENGTH_LONG).show();
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                finish();
                            }


                        } catch (JSONException e) {
                            // Something weird happened
                            e.printStackTrace();



                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //Request got failure from server
                    Toast.makeText(getApplicationContext(), "Somethings wrong, please retry", Toast.LENGTH_LONG).show();
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);


                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Asks AIE_U_REST_API_PROC to log in again. A returned "token" becomes the global access
     * token, and the interrupted work is retried: the update when update is true, otherwise the
     * account fetch. A null response, a missing token or a JSON error closes the screen.
     */
    private void login(final boolean update) {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean status, JSONObject jsonObject) {

                if (status && jsonObject != null) {

                    try {
                        if (jsonObject.has("token")) {

                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));


                            Toast.makeText(getApplicationContext(), "Login successful!!!", Toast.LENGTH_LONG).show();
                           // The retry builds its URL again, so it picks up the token just stored.
                           if (update) updateCustomer(AIE_M_REGISTRATION_EDIT.this, customer_json); else aie_retrieve_account_setting();

                        } else {



                            Toast.makeText(getApplicationContext(), "Login not successful", Toast.LENGTH_LONG).show();
                            finish();

                        }
                    } catch (JSONException e) {


                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();

                        e.printStackTrace();
                        finish();
                    }

                } else {


                    Toast.makeText(getApplicationContext(), "Login not successful", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Inflates the toolbar layout with no parent, gives it match-parent width and aligns it to the
     * top-left of rl, then finds the toolbar inside it. The menu icon is animated to the arrow
     * state, and the navigation button acts as back.
     */
    private void aie_dcl_toolbar2() {
        // With a null root the inflated view has no layout params of its own, so they are set by
        // hand below.
        View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tooolbarView.setLayoutParams(layoutParams);
        rl.addView(tooolbarView);

        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Account Settings");

        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);

        // 0 becomes 1 here, and intToState(1) gives the arrow icon.
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Only records the flag; callers show or hide the progress bar themselves, which is why each
     * call is paired with a setVisibility call.
     */
    public void Progressenable(boolean enabled)
    {
        this.enabled = enabled;
    }


    /**
     * When disabled, returning true consumes the touch without passing it to any view; key events
     * such as back go through a different dispatch path and are not blocked here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
