/*
 * Shows the signed-in customer's saved delivery addresses in a RecyclerView, and opens
 * AIE_M_ADD_ADDRESS from its add button. onCreate sets the layout, looks up the views, inflates
 * the toolbar into the root RelativeLayout and then calls get_address; onResume calls get_address
 * again each time the activity comes to the front. get_address blocks touches through the enabled
 * flag that dispatchTouchEvent reads, then sends a GET through AIE_U_REST_API. On code 0 it fills
 * aie_m_address_arr and binds a new adapter. A 401 reply goes to login, which stores a new token
 * and calls get_address again; other failures show a toast and finish the activity.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.M.Adapter.AIE_M_DELIVERY_ADDRESS_LIST_ADP;
import com.telsanor.nalaas.Models.AIE_M_ADDRESS;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_DELIVERY_ADDRESS_LIST extends Activity {

    private RecyclerView mRecyclerView;

    Button addAddress;
    GoogleProgressBar aie_progressbar_cross;
    private MaterialMenuIconToolbar materialMenu;
    private int actionBarMenuState;


    /**
     * Set to the application context in aie_dcl_layout_variables_t1 and used for every toast, so
     * it must be assigned before get_address runs.
     */
    private Context context;

    /**
     * Read by dispatchTouchEvent; while it is false, every touch on this window is consumed
     * without reaching any view.
     */
    protected boolean enabled = true;

    /**
     * Holds the data array of the last parsed reply; only aie_fetch_address_details assigns it.
     */
    JSONArray jArray = null;
    int customer_id;

    /**
     * One list instance is reused: aie_fetch_address_details clears and refills it, and each new
     * adapter receives this same list.
     */
    private List<AIE_M_ADDRESS> aie_m_address_arr = new ArrayList<>();


    private Toolbar toolbar;

    private LayoutInflater layoutInflater;
    private RelativeLayout rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These calls must keep this order: the view lookups need the content view, the toolbar is
        // added to rl found there, and get_address uses context and the progress bar set there.
        aie_dcl_layout_t1();

        aie_dcl_layout_variables_t1();

        aie_dcl_toolbar2();

        get_address();

        onClickListener();
    }

    private void aie_dcl_toolbar2() {
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its layout params are built by hand below before it is added
        // to rl.
        View view = layoutInflater.inflate(R.layout.aie_tool1, null);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(lparams);

        rl.addView(view);

        // findViewById on rl searches the view that was just added, which is where the toolbar id
        // is found.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Select Delivery Address");

        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };


        materialMenu.setNeverDrawTouch(true);

        // generateState returns 1 for any input, and intToState(1) gives ARROW, which is the state
        // the icon animates to.
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));


        // The navigation icon acts as back; any exception from onBackPressed is caught and only
        // logged.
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

    // Always shows the back arrow.
    public static int generateState(int actionBarMenuState) {
        return 1;
    }

    /**
     * Maps 0, 1, 2 and 3 to BURGER, ARROW, X and CHECK; any other value throws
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

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled once the activity is hidden; onResume asks for the list
        // again when it returns.
        AIE_U_Singleton.getInstance().cancelPendingRequests();
    }

    private void onClickListener() {


        addAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No result is awaited; a newly added address shows up because onResume reloads
                // the list when this activity comes back to the front.
                Intent i = new Intent(AIE_M_DELIVERY_ADDRESS_LIST.this, AIE_M_ADD_ADDRESS.class);
                startActivity(i);
            }
        });


    }

    private void get_address() {

        aie_progressbar_cross.setVisibility(View.VISIBLE);
        // Touches are blocked until the response arrives. Every reply but a 401 turns them back
        // on. If the request fails, touches stay blocked, although the failure branch finishes the
        // activity.
        Progressenable(false);



        // The id is stored as a string; a missing key yields "0", and a value that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        customer_id = Integer.valueOf(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id, "0"));

        // An id of 0 means no customer is signed in, so the activity closes before any request is
        // sent.
        if (customer_id == 0) {
            Toast.makeText(context, "Please Signin first", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AIE_C_URL hc = new AIE_C_URL();


        // For customer 42 this builds getHostname() + getCustAddress() + "/42/address"; the token
        // is appended as a query parameter below.
        String get_orderlist_url = hc.getHostname() + hc.getCustAddress() + "/" + customer_id + "/address";
        Map<String, String> headers = new HashMap<>();

        String tokenadd = AIE_APP_CONSTANTS.getAccessToken();

        // The token goes both in the access_token header and in the query string.
        headers.put("access_token", tokenadd);


            get_orderlist_url = get_orderlist_url + "?access_token=" + tokenadd;

        AIE_U_REST_API aie_u_rest_api = new AIE_U_REST_API();
        aie_u_rest_api.get(get_orderlist_url, headers, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                // A false status means no usable reply arrived, so the screen shows a toast and
                // closes.
                if (status) {

                    System.out.println("jsonObject" + jsonObject.toString());

                    if (jsonObject.has("code")) {

                        try {
                            if (jsonObject.has("code")) {


                                // Code 0 is success: the data array is parsed into
                                // aie_m_address_arr before a new adapter is bound to it, and only
                                // then is input re-enabled.
                                if (jsonObject.getInt("code") == 0) {

                                    aie_fetch_address_details(jsonObject);

                                    aie_init_adapter();

                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);


                                } else if(jsonObject.getInt("code") == 401) {

                                    // Touches stay blocked and the progress bar stays visible
                                    // here; after login stores a new token, it reruns get_address
                                    // from the start.
                                    login();

                                } else {
                                    // Any other code, or a code that cannot be read as an int,
                                    // ends the same way: input is unblocked, the progress bar
                                    // hidden, a toast shown and the activity finished.
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                finish();
                            }

                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                            Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } else {

                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, Request.Priority.HIGH);
    }

    private void aie_dcl_layout_variables_t1() {


        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        rl = (RelativeLayout) findViewById(R.id.aie_delivery_address_rl);

        context = getApplicationContext();

        addAddress = (Button) findViewById(R.id.aie_delivery_address_add_btn);

        mRecyclerView = (RecyclerView) findViewById(R.id.aie_delivery_address_list_rv);

        // The layout manager is set once here; each load only swaps the adapter.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

    }

    private void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_delivery_address_list_lyt);
    }

    /**
     * Asks AIE_U_REST_API_PROC to log in again. A reply holding a token replaces the stored access
     * token and reloads the list, while a failed call, a missing token or unreadable JSON closes
     * the activity.
     */
    private void login() {

        AIE_U_REST_API_PROC aie_u_rest_api_proc = new AIE_U_REST_API_PROC();
        aie_u_rest_api_proc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean status, JSONObject response) {

                if (status && response != null) {
                    try {
                        if (response.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(response.getString("token"));
                            Toast.makeText(context, "Login successful!!!", Toast.LENGTH_LONG).show();

                            get_address();

                        } else {
                            Toast.makeText(context, "Login not successful", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    Toast.makeText(context, "Login not successful", Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        });
    }

    /**
     * Rebuilds aie_m_address_arr from the data array. Each entry needs all ten keys read below,
     * because getInt or getString throws JSONException on a missing key, which ends the loop and
     * keeps the entries read so far. For example, if the third of five entries lacks land_mark,
     * the list ends with two addresses. A reply without data leaves the list empty.
     */
    private void aie_fetch_address_details(JSONObject jsonObject) {

        try {

            jArray = jsonObject.getJSONArray("data");
            JSONObject jObject;

            // Cleared first so that a repeat load, such as the one from onResume, does not append
            // duplicates.
            aie_m_address_arr.clear();


            for (int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {
                jObject = jArray.getJSONObject(itemlistidx);


                AIE_M_ADDRESS aie_m_address = new AIE_M_ADDRESS();

                aie_m_address.setAddress_id(jObject.getInt("address_id"));
                aie_m_address.setFirstname(jObject.getString("firstname"));
                aie_m_address.setLastname(jObject.getString("lastname"));
                aie_m_address.setAddress_1(jObject.getString("address_1"));
                aie_m_address.setCity(jObject.getString("city"));
                aie_m_address.setState(jObject.getString("state"));
                aie_m_address.setCountry(jObject.getString("country"));
                aie_m_address.setLand_mark(jObject.getString("land_mark"));
                aie_m_address.setPostcode(jObject.getString("postcode"));
                aie_m_address.setMobile_number(jObject.getString("mobile_number"));

                aie_m_address_arr.add(aie_m_address);
            }
        } catch (JSONException e) {
            // The exception is only logged; the caller still binds the adapter and re-enables
            // input.
            e.printStackTrace();
        }


    }


    private void aie_init_adapter() {
        // A new adapter is created on every successful load, and each one is given the same list
        // instance.
        mRecyclerView.setAdapter(new AIE_M_DELIVERY_ADDRESS_LIST_ADP(this, aie_m_address_arr));
    }

    public void Progressenable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the event, so no view receives it while
        // enabled is false.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {


            // onCreate also calls get_address, so on the first start both calls run. Exceptions
            // thrown here, such as NumberFormatException for a bad stored id, are caught and
            // logged.
            get_address();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
