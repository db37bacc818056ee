/*
 * Shows the signed-in customer's first delivery address, fetched from a REST endpoint, next to the
 * cart item count and a stored cart amount, and offers buttons to change the address or go on to
 * payment. onCreate sets the layout, binds the views, adds the toolbar, starts the address request
 * and then wires the buttons; the views must be bound first because the toolbar and the request
 * use them. A response code of 0 fills the address views, 401 runs a login that retries the
 * request, and other results show a toast and close the screen. The enabled flag blocks all
 * touches while a request is pending, and the first address id is saved to Prefs.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.Models.AIE_M_ADDRESS;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_DELIVERY_ADDRESS extends Activity {

    /**
     * Spinner shown while the address request is in flight; get_address makes it visible and each
     * handled response hides it again.
     */
    GoogleProgressBar aie_progressbar_cross;

    private LayoutInflater         layoutInflater;
    private RelativeLayout         rl;
    private Context                context;

    TextView address1_tv;
    TextView firstname_tv;
    TextView city_tv;
    TextView contactNo_tv;
    TextView pincode_tv;

    TextView aie_amount_detl_quantity_value_txt;
    TextView aie_amount_detl_savings_value_txt;
    TextView aie_amount_detl_delvr_value_txt;

    Button change_btn;
    Button aie_delivery_address_pay_btn;

    /**
     * Holds the "data" array from the last parsed address response.
     */
    JSONArray jArray           = null;
    int       customer_id;
    /**
     * Read by dispatchTouchEvent; false makes the whole screen ignore touches.
     */
    protected boolean  enabled   = true;

    /**
     * Parsed addresses in response order; only index 0 is shown on screen.
     */
    private List<AIE_M_ADDRESS> aie_m_address_arr = new ArrayList<>();

    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;

    /**
     * Starts at 0 and is replaced by generateState in aie_dcl_toolbar2, so the toolbar icon uses
     * state 1.
     */
    private int actionBarMenuState;
    /**
     * Ignores its argument and always returns 1, which intToState turns into the arrow icon.
     */
    public static int generateState(int previous) {
        return 1;
    }
    /**
     * Maps 0 to burger, 1 to arrow, 2 to X and 3 to check; any other value throws
     * IllegalArgumentException.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before views are looked up, rl must be bound
        // before the toolbar is added to it, and the progress bar and context must be set before
        // get_address uses them.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        aie_dcl_toolbar2();
        get_address();
        onClickListener();
    }

    private void aie_dcl_toolbar2() {
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout params are built by hand to pin the toolbar to
        // the top left of rl at full width.
        View cartview = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cartview.setLayoutParams(lp);
        rl.addView(cartview);
        toolbar   = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Delivery Address");
        // The anonymous subclass supplies the toolbar id so the animated menu icon attaches to the
        // toolbar inflated just above.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        // State 1 goes through intToState to give ARROW, so the navigation icon is drawn as a back
        // arrow.
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));
        // A tap on the navigation icon acts as the system back button, and any exception it throws
        // is only logged.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onClickListener() {
        change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(AIE_M_DELIVERY_ADDRESS.this, AIE_M_DELIVERY_ADDRESS_LIST.class);
                startActivity(i);
            }
        });

        aie_delivery_address_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(AIE_M_DELIVERY_ADDRESS.this, AIE_M_PAYMENT.class);
                startActivity(i);
            }
        });
    }

    /**
     * Runs at start and again after a successful re-login; the spinner stays up and touches stay
     * blocked until the response is handled.
     */
    private void get_address()
    {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        // The id is kept in Prefs as a string, and the default "0" stands for no signed-in
        // customer; a value that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        customer_id=Integer.valueOf(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0"));

        if(customer_id==0)
        {
            Toast.makeText(context,"Please Signin first",Toast.LENGTH_SHORT).show();
            // The screen closes while the spinner is still visible and touches are still blocked.
            this.finish();
            return;
        }

        AIE_C_URL C_URL = new AIE_C_URL();
        // For customer 42 the URL becomes hostname + customer-address path + "/42/address", and
        // the access token is then appended as a query parameter.
        String url = AIE_C_URL.getHostname() + C_URL.getCustAddress() + "/" + customer_id + "/address";

        Map<String, String> arrparam = new HashMap<String, String>();
        final String access_token = AIE_APP_CONSTANTS.getAccessToken();
        // The token goes both into the parameter map and into the query string, so the request has
        // it either way.
        arrparam.put("access_token", access_token);
        url = url + "?" + "access_token=" + access_token;

        AIE_U_REST_API api = new AIE_U_REST_API();
        api.get(url, arrparam, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean bool, JSONObject jsonObject) {
                // false means the request itself failed; no JSON body is read, and the screen
                // closes.
                if (bool) {
                    System.out.println("jsonObject" + jsonObject.toString());

                    if (jsonObject.has("code")) {

                        try {
                            if (jsonObject.has("code")) {

                                // Only a code of 0 fills the views. The else branch at 207 cannot
                                // run, because the outer check at 185 already confirmed the key
                                // exists.
                                if (jsonObject.getInt("code") == 0) {
                                    aie_fetch_address_details(jsonObject);
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);

                                } else if (jsonObject.getInt("code") == 401) {

                                    // On 401 the spinner and touch block stay in place, because
                                    // login calls get_address again once it gets a new token.
                                    login();

                                } else {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "Internal server error, please retry", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                            else
                            {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context, "Internal server error, please retry", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Toast.makeText(context, "Internal server error, please retry", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Internal server error, please retry", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else {

                    Toast.makeText(context, "Tehnichal error, please retry", Toast.LENGTH_LONG).show();
                    finish();

                }
            }
        }, Request.Priority.HIGH);

    }

    private void aie_dcl_layout_variables_t1() {
        // The application context is used for every toast in this class.
        context = getApplicationContext();
        aie_progressbar_cross=(GoogleProgressBar)findViewById(R.id.google_progress);
        rl=(RelativeLayout)findViewById(R.id.aie_delivery_address_rl);
        firstname_tv=(TextView)findViewById(R.id.aie_delvr_adrs_cstmr_nm_txt);
        address1_tv=(TextView)findViewById(R.id.aie_delvr_adrs_addressl1_txt);
        city_tv=(TextView)findViewById(R.id.aie_delvr_adrs_city_txt);
        pincode_tv=(TextView)findViewById(R.id.aie_delvr_adrs_pincd_txt);
        contactNo_tv=(TextView)findViewById(R.id.aie_delvr_cntc_num_txt);
        change_btn=(Button) findViewById(R.id.aie_delvr_cntc_num_btn);
        aie_delivery_address_pay_btn=(Button) findViewById(R.id.aie_delivery_address_pay_btn);
        aie_amount_detl_quantity_value_txt=(TextView)findViewById(R.id.aie_amount_detl_quantity_value_txt);
        aie_amount_detl_savings_value_txt=(TextView)findViewById(R.id.aie_amount_detl_savings_value_txt);
        aie_amount_detl_delvr_value_txt=(TextView)findViewById(R.id.aie_amount_detl_delvr_value_txt);

        AIE_D_CART_QRY aie_d_cart_qry=new AIE_D_CART_QRY();
        // The cart count comes from the local cart query, prefixed with a space for display.
        aie_amount_detl_quantity_value_txt.setText(" "+aie_d_cart_qry.getCartCount(this));
        // "#.###" shows at most three decimals and drops trailing zeros, so 12.5 prints as "12.5"
        // and 3.14159 as "3.142".
        DecimalFormat df=new DecimalFormat("#.###");
        // The stored cart_amount preference is written into the savings field, with 0 if nothing
        // is stored.
        aie_amount_detl_savings_value_txt.setText(" "+df.format(Prefs.getDouble(AIE_APP_CONSTANTS.cart_amount,0)));



    }

    private void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_delivery_address_card);
    }

    /**
     * Asks for a fresh token. On success it saves the token and calls get_address again; on any
     * failure the screen closes.
     */
    private void login()
    {
        AIE_U_REST_API_PROC rest_API_proc=new AIE_U_REST_API_PROC();
        rest_API_proc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean bool, JSONObject jsonObject) {
                try {
                    if (bool && jsonObject != null) {

                        // A reply without "token" counts as a failed login, even when the call
                        // itself succeeded.
                        if(jsonObject.has("token"))
                        {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            Toast.makeText(context,"Login successful!!!",Toast.LENGTH_LONG).show();
                            get_address();
                        }
                        else
                        {
                            Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();
                            finish();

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
            }
        });

    }

    /**
     * Turns each element of the response's "data" array into an address model, then copies the
     * first address into the text views.
     */
    private void aie_fetch_address_details(JSONObject jsonObject)
    {
        try {
            jArray = jsonObject.getJSONArray("data");
            for (int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {

                JSONObject c;
                c = jArray.getJSONObject(itemlistidx);
                AIE_M_ADDRESS aie_m_address=new AIE_M_ADDRESS();

                // Only the first address's id is saved to Prefs, so later screens read that
                // address as the selected one.
                if(itemlistidx==0)
                {

                    Prefs.putInt(AIE_APP_CONSTANTS.address_id,c.getInt("address_id"));

                }

                // Storing each json item in variable
                aie_m_address.setAddress_id(c.getInt("address_id"));
                aie_m_address.setFirstname(c.getString("firstname"));
                aie_m_address.setLastname(c.getString("lastname"));
                aie_m_address.setAddress_1(c.getString("address_1"));
                aie_m_address.setCity(c.getString("city"));
                aie_m_address.setState(c.getString("state"));
                aie_m_address.setCountry(c.getString("country"));
                aie_m_address.setLand_mark(c.getString("land_mark"));
                aie_m_address.setPostcode(c.getString("postcode"));
                aie_m_address.setMobile_number(c.getString("mobile_number"));
                // Models are added to the list and never removed, so the views always read the
                // first entry from the first fetch that parsed.
                aie_m_address_arr.add(aie_m_address);

            }
        } catch (JSONException e) {
            // A missing or mistyped field stops parsing at that element; entries added earlier are
            // kept and still shown.
            e.printStackTrace();
        }

        // An empty "data" array, or a failure on the first element, leaves the views with their
        // layout defaults.
        if (aie_m_address_arr.isEmpty()) {
            return;
        }

        firstname_tv.setText(aie_m_address_arr.get(0).getFirstname()+" "+aie_m_address_arr.get(0).getLastname());
        address1_tv.setText(aie_m_address_arr.get(0).getAddress_1());
        // City, state and country are joined with single spaces into one line.
        city_tv.setText(aie_m_address_arr.get(0).getCity()+" "+aie_m_address_arr.get(0).getState()+" "+aie_m_address_arr.get(0).getCountry());
        pincode_tv.setText(aie_m_address_arr.get(0).getPostcode());
        contactNo_tv.setText(aie_m_address_arr.get(0).getMobile_number());

    }
    /**
     * Called with false when a request starts and with true when its response is handled.
     */
    public void Progressenable(boolean bol)
    {

        enabled = bol;

    }
    // Touches are swallowed while a request is in progress
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While disabled, every touch is reported as handled and never reaches the views below.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
