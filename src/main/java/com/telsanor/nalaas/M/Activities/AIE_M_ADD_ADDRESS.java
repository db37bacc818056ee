/*
 * Collects a new address from a form, posts it as JSON to the customer's address endpoint and,
 * when the default box is ticked, sends a second PUT that makes it the customer's default address.
 * onCreate sets the content view, binds the fields, builds the toolbar and wires the save button
 * in that order, since binding needs the content view and the toolbar is added into a view from
 * that layout. A save click validates the form; aie_add_address then serialises the fields with
 * Gson and insertAddress posts them, and a successful insert with the box ticked chains into
 * updateCustAddId and updateAddressId. A 401 from either request calls login, which stores a new
 * token and re-enters the chain at the step chosen by inserted_address_id. While a request is in
 * flight the enabled flag makes dispatchTouchEvent swallow all touches.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.Models.AIE_M_ADDRESS;
import com.telsanor.nalaas.Models.AIE_M_CUSTOMER;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_VALIDATION;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_ADD_ADDRESS extends Activity {
    GoogleProgressBar aie_progressbar_cross;
    private Context context;
    MaterialEditText aie_reg_fname_edt_txt, aie_reg_lname_edt_txt, aie_reg_cntct_edt_txt, aie_reg_adrs_edt_txt, aie_reg_cty_edt_txt, aie_reg_regn_edt_txt,
            aie_reg_lndmrk_edt_txt, aie_reg_pstlcd_edt_txt, aie_reg_country_edt_txt;
    AIE_M_CUSTOMER aie_m_customer;
    AIE_M_ADDRESS aie_m_address;
    /**
     * Holds the result of the latest aie_reg_validation run; that method resets it to true before
     * its checks, and the save listener reads it right afterwards.
     */
    boolean aie_validation = true;
    Button aie_reg_save_btn;
    /**
     * address_json is the last serialised address, and insertAddress parses this field to build
     * its request body; custmer_json is the last serialised default-address update.
     */
    String address_json, custmer_json;

    /**
     * Only ever set from generateState, so it is always 1 and the toolbar icon is the back arrow.
     */
    private int actionBarMenuState;
    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;
    private LayoutInflater layoutInflater;
    private RelativeLayout rl;
    CheckBox default_address_chkbx;
    /**
     * inserted_address_id stays 0 until an insert succeeds with the default box ticked, and login
     * reads a nonzero value as "insert done, retry only the PUT". cust_id is read from Prefs in
     * aie_add_address and used in both request URLs.
     */
    int inserted_address_id, cust_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aie_dcl_layout();
        aie_dcl_layout_variables_t1();
        aie_dcl_toolbar2();
        onClickListner();
    }


    /**
     * A form that fails any check sends nothing, because aie_reg_validation sets aie_validation
     * before the flag is tested.
     */
    private void onClickListner() {
        aie_reg_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aie_reg_validation();
                if (aie_validation) {
                    aie_add_address();
                }
            }
        });
    }

    /**
     * The toolbar layout is inflated without a parent and added to aie_reg_top_rl, aligned to its
     * top-left and spanning its full width.
     */
    private void aie_dcl_toolbar2() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rl = (RelativeLayout) findViewById(R.id.aie_reg_top_rl);
        View toolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        toolbarView.setLayoutParams(layoutParams);
        rl.addView(toolbarView);
        // The lookup goes through rl and works only after the addView above has attached the
        // inflated toolbar.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Add New Address");//Set Title Text
        // Overriding getToolbarViewId tells the menu icon which toolbar to draw into.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);

        // generateState returns 1, and intToState(1) gives ARROW, so the icon animates into a back
        // arrow.
        actionBarMenuState = generateState(actionBarMenuState);

        materialMenu.animatePressedState(intToState(actionBarMenuState));


        // Toolbar BackButton Click Listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws
     * IllegalArgumentException, so 4 or -1 fails at once.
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

    // Always shows the back arrow
    public static int generateState(int previous) {
        return 1;
    }

    /**
     * Must run after aie_dcl_layout has set the content view, or every findViewById here returns
     * null. The save button is the view with id aie_reg_signup_btn, and context is the application
     * context later used for toasts in the response callbacks.
     */
    private void aie_dcl_layout_variables_t1() {
        context = getApplicationContext();
        aie_reg_fname_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_fname_edt_txt);
        aie_reg_lname_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_lname_edt_txt);
        aie_reg_cntct_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_cntct_edt_txt);
        aie_reg_adrs_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_adrs_edt_txt);
        aie_reg_cty_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_cty_edt_txt);
        aie_reg_regn_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_regn_edt_txt);
        aie_reg_lndmrk_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_lndmrk_edt_txt);
        aie_reg_pstlcd_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_pstlcd_edt_txt);
        aie_reg_country_edt_txt = (MaterialEditText) findViewById(R.id.aie_reg_country_edt_txt);
        aie_reg_save_btn = (Button) findViewById(R.id.aie_reg_signup_btn);
        default_address_chkbx = (CheckBox) findViewById(R.id.default_address_chkbx);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);

    }

    private void aie_dcl_layout() {
        setContentView(R.layout.aie_add_address);
    }

    /**
     * Each check runs even after an earlier one fails, so the method returns false if any single
     * check fails and true only when all pass.
     */
    public boolean aie_reg_validation() {
        aie_validation = true;
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_fname_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_lname_edt_txt))
            aie_validation = false;
        // The check counts characters of the untrimmed text, not digits: "987654321" has 9 and
        // sets the error, while any 10-character entry passes, even one that is trimmed shorter
        // later in aie_add_address.
        if ((aie_reg_cntct_edt_txt.getText().toString().length() != 10)) {
            aie_reg_cntct_edt_txt.setError("enter 10 digit number");
            aie_validation = false;
        }
        if (!AIE_VALIDATION.hasText(aie_reg_adrs_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_cty_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_regn_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_lndmrk_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_pstlcd_edt_txt))
            aie_validation = false;
        if (!AIE_VALIDATION.hasText(aie_reg_country_edt_txt))
            aie_validation = false;
        return aie_validation;
    }

    /**
     * Runs again after a 401 on the POST and a successful re-login, so it rebuilds the JSON from
     * the current field values and rereads cust_id.
     */
    public void aie_add_address() {
        // Every field is trimmed before it is set on a new model, so leading and trailing spaces
        // never reach the JSON.
        aie_m_address = new AIE_M_ADDRESS();
        aie_m_address.setFirstname(aie_reg_fname_edt_txt.getText().toString().trim());
        aie_m_address.setLastname(aie_reg_lname_edt_txt.getText().toString().trim());
        aie_m_address.setMobile_number(aie_reg_cntct_edt_txt.getText().toString().trim());
        aie_m_address.setPostcode(aie_reg_pstlcd_edt_txt.getText().toString().trim());
        aie_m_address.setCountry(aie_reg_country_edt_txt.getText().toString().trim());
        aie_m_address.setState(aie_reg_regn_edt_txt.getText().toString().trim());
        aie_m_address.setLand_mark(aie_reg_lndmrk_edt_txt.getText().toString().trim());
        aie_m_address.setAddress_1(aie_reg_adrs_edt_txt.getText().toString().trim());
        aie_m_address.setCity(aie_reg_cty_edt_txt.getText().toString().trim());
        Gson gson = new Gson();
        address_json = gson.toJson(aie_m_address);

        // A missing preference yields "0", giving cust_id 0; a stored value that is not an integer
        // makes Integer.valueOf throw NumberFormatException before any request is sent.
        cust_id = Integer.valueOf(Prefs.getString("shared_customer_id", "0"));
        insertAddress(AIE_M_ADD_ADDRESS.this, address_json);
    }

    /**
     * Touches are blocked and the spinner shown before the request starts. If address_json cannot
     * be parsed, parm stays null and is passed to post as it is.
     */
    public void insertAddress(final Context context, final String customer_json) {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        JSONObject parm = null;
        try {
            parm = new JSONObject(address_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AIE_C_URL aie_c_url=new AIE_C_URL();
        // With cust_id 42 the URL is the hostname, then getCustAddress, then
        // "/42/address?access_token=" plus the current token.
        String url = AIE_C_URL.getHostname() + aie_c_url.getCustAddress()+"/"+cust_id+"/address";
        url = url + "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        new AIE_U_REST_API().post(url, parm,
                new AIE_U_REST_API.OnRestCallback() {
                    @Override
                    public void onRestResponse(boolean success,
                                               JSONObject jsonObject) {
                        // The progress bar is hidden and touches are enabled again on every
                        // response.
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        // On code 0 with the box ticked, the inserted id is read from
                        // data.insertId and the default-address PUT starts; unticked, the screen
                        // finishes. The "New address added" toast is shown in both cases after
                        // that call. Code 401 starts login, while any other code, or a successful
                        // response with no "code", only restores touches.
                        if (success) {
                            if (jsonObject.has("code")) {
                                try {
                                    if (jsonObject.has("code")) {
                                        if (jsonObject.getInt("code") == 0) {
                                            if (default_address_chkbx.isChecked()) {
                                                JSONObject c = jsonObject.getJSONObject("data");
                                                // Once this is nonzero, a later 401 from the PUT
                                                // makes login retry only the PUT rather than posting
                                                // the address a second time.
                                                inserted_address_id = c.getInt("insertId");
                                                System.out.println("c" + c);
                                                System.out.println("inserted_address_id" + inserted_address_id);
                                                updateCustAddId();
                                            } else {
                                                finish();
                                            }
                                            Toast.makeText(context, "New address added", Toast.LENGTH_LONG).show();
                                        }
                                        if (jsonObject.getInt("code") == 401) {
                                            login();
                                        }
                                    } else {
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(context,
                                    "Customer ID not Inserted!!!",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                }, Request.Priority.HIGH);

    }

    /**
     * Builds a customer model with only the address id set from the insert response, serialises it
     * with Gson and hands it to the PUT.
     */
    private void updateCustAddId() {
        aie_m_customer = new AIE_M_CUSTOMER();
        aie_m_customer.setAddress_id(inserted_address_id);
        Gson gson=new Gson();
        custmer_json = gson.toJson(aie_m_customer);
        updateAddressId(AIE_M_ADD_ADDRESS.this,custmer_json);
    }

    private void updateAddressId(final Context context, final String custmer_json){
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        // Touches stay blocked until a response branch calls Progressenable(true). The 401 branch
        // leaves the screen blocked until the retried PUT answers.
        Progressenable(false);
        JSONObject parm = null;
        try {
            parm = new JSONObject(custmer_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AIE_C_URL aie_c_url=new AIE_C_URL();
        // Unlike the insert URL, the customer id comes after "/address/": with cust_id 42 the path
        // ends in "/address/42?access_token=" plus the token.
        String url = AIE_C_URL.getHostname() + aie_c_url.getCustAddress()+"/address/"+cust_id;
        url = url + "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();
        new AIE_U_REST_API().put(url, parm,
                new AIE_U_REST_API.OnRestCallback() {
                    @Override
                    public void onRestResponse(boolean success,
                                               JSONObject jsonObject) {
                        // Only code 200 counts as success here, while the insert checks for 0.
                        // Every branch except 401 restores touches, hides the spinner, toasts and
                        // finishes the screen.
                        if (success) {
                            if (jsonObject.has("code")) {
                                try {
                                    if (jsonObject.has("code")) {
                                        if(jsonObject.getInt("code")==200)
                                        {
                                            Progressenable(true);
                                            aie_progressbar_cross.setVisibility(View.GONE);
                                            Toast.makeText(context,"Address updated!!!",Toast.LENGTH_LONG).show();
                                            finish();
                                        }else if(jsonObject.getInt("code") == 401) {
                                             // After re-login, only this PUT runs again, since
                                             // inserted_address_id is set.
                                             login();
                                        }else {
                                            Progressenable(true);
                                            aie_progressbar_cross.setVisibility(View.GONE);
                                            Toast.makeText(context,"Internal error, please try again",Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    } else {
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);
                                        Toast.makeText(context,"Internal error, please try again",Toast.LENGTH_LONG).show();
                                        finish();

                                    }
                                } catch (JSONException e) {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context,"Internal error, please try again",Toast.LENGTH_LONG).show();
                                    finish();
                                    e.printStackTrace();

                                }
                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context,"Internal error, please try again",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Toast.makeText(context,"Internal error, please try again",Toast.LENGTH_LONG).show();
                            finish();

                        }
                    }
                }, Request.Priority.HIGH);


    }

    /**
     * On success the new token is stored and the address save is retried from the start, or only
     * the default-address PUT once the address is inserted; any failure toasts and closes the
     * screen.
     */
    private void login() {
        // initiateLogin performs the login request and reports back through OnCallbackResponse
        // with a success flag and the response body.
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success,
                                           JSONObject jsonObject) {
                // A failed call, a null body, a body without "token" and a JSON error each toast
                // and finish the screen, so the address flow is not retried in those cases.
                if (success && jsonObject != null) {
                    try {
                        if (jsonObject.has("token")) {
                            // The new token is stored before either retry, because both
                            // insertAddress and updateAddressId read
                            // AIE_APP_CONSTANTS.getAccessToken() while building their URLs.
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject
                                            .getString("token")
                            );
                            Toast.makeText(context,"Login successful!!!",Toast.LENGTH_LONG).show();
                            // A nonzero id means the insert already succeeded, so only the PUT is
                            // repeated; otherwise aie_add_address rebuilds the address from the
                            // fields and posts it again.
                            if (inserted_address_id != 0) {
                                updateCustAddId();
                            } else {
                                aie_add_address();
                            }
                        } else {
                            Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context,"Error Occured [Server's JSON response might be invalid]!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
    /**
     * Set to false while the address POST or the default-address PUT is running.
     */
    protected boolean enabled = true;
    /**
     * Only stores the flag; dispatchTouchEvent reads it on each touch, and no view is disabled or
     * redrawn here.
     */
    public void Progressenable(boolean enabled){
        this.enabled=enabled;
    }

    /**
     * Returning true consumes the event, so no view in the window, including the toolbar back
     * button, receives touches while enabled is false. Key events are not routed through this
     * method, so the hardware back key still works while a request is running.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow touch events while disabled
        return enabled ? super.dispatchTouchEvent(ev) : true ;
    }
}
