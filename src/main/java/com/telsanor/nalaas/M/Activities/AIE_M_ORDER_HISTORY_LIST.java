/*
 * Shows the signed-in customer's order history in a RecyclerView under a toolbar that is inflated
 * at runtime. get_orderHistory reads the customer id from Prefs, builds a per-customer URL and
 * sends a GET carrying the access token. The reply's "data" array is parsed into aie_m_order_arr
 * by aie_fetch_order_details and bound through a new adapter. The enabled field makes
 * dispatchTouchEvent drop touches from the moment the request goes out until a reply branch clears
 * it. A 401 reply triggers login, which saves a fresh token and repeats get_orderHistory; other
 * failures show a toast and either reveal the empty-list text or finish the activity.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.M.Adapter.AIE_M_ORDER_HISTORY_LIST_ADP;
import com.telsanor.nalaas.Models.AIE_M_ORDER;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.telsanor.nalaas.U.Activities.RecyclerItemClickListener;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_ORDER_HISTORY_LIST extends Activity {
    /* Initialize Private Variables */
    private Context context;
    private RelativeLayout rl;
    private LayoutInflater layoutInflater;

    private RecyclerView mRecyclerView;

    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;
    private int actionBarMenuState;

    private TextView aie_order_list_empty_txt;

    GoogleProgressBar aie_progressbar_cross;

    /**
     * Touch lock: it becomes false when get_orderHistory starts and true when a reply branch
     * finishes; dispatchTouchEvent and onRestart both read it.
     */
    protected  boolean            enabled             =   true;


    /* Initialize JsonArray Objects */
    JSONArray odr_his_jArray = null ;

    /* Initialize Variable */
    String menuInfo = new String();
    /**
     * Read again from Prefs on every fetch; it is 0 when no id is stored.
     */
    int customer_id;
    /* Initialize List View Items */
    private List<AIE_M_ORDER> aie_m_order_arr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be found after setContentView, and get_orderHistory, onClickListener and
        // aie_dcl_toolbar2 all use the fields bound in aie_dcl_layout_variables_t1, so this call
        // order must stay.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        get_orderHistory();

        onClickListener();
        aie_dcl_toolbar2();
    }

    /**
     * Cancels queued requests through the shared singleton when the screen leaves view, so a late
     * reply does not update a stopped activity; onRestart asks again while the screen is locked.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AIE_U_Singleton.getInstance().cancelPendingRequests();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A false flag means the last fetch left the screen locked without a reply branch
        // unlocking it, so the fetch is sent again.
        if (!enabled) get_orderHistory();
    }

    private void onClickListener() {

        // Registers a RecyclerItemClickListener built with the application context; its
        // onItemClick does nothing with the tapped position.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }));

    }


    private void get_orderHistory(){

        // Prefs returns "0" when the key is absent. A stored value that is not numeric makes
        // parseInt throw NumberFormatException, which this method does not catch.
        customer_id= Integer.parseInt(Prefs.getString(AIE_APP_CONSTANTS.shared_customer_id,"0"));
        // The spinner and lock set here are cleared by the code 0, other-code, missing-code and
        // JSON-error branches; the 401 branch keeps them while login runs.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);


        /* building order history URL */
        AIE_C_URL url = new AIE_C_URL();
        String hostname = AIE_C_URL.getHostname();
        // For example, with hostname "H", customer address path "/customers" and a stored id "42",
        // url_cust is "H/customers/42/orderhistory".
        final String url_cust = hostname + url.getCustAddress()+"/"+customer_id+"/orderhistory";

        Map<String, String> params = new HashMap<>();


        // add request params
        final String accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        // The token is appended to the URL as a query parameter and is also placed in params.
        final String final_url = url_cust + "?access_token=" + accessToken;

        AIE_U_REST_API mApiObj = new AIE_U_REST_API();
        mApiObj.get(final_url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean bStatus, JSONObject jsonObject) {
                // A false bStatus leads only to a toast and finish(); the spinner and the touch
                // lock are left as they are.
                if (bStatus == true) {
                    System.out.println("jsonObject" + jsonObject.toString());

                    if (jsonObject.has("code")) {
                            try {
                                if (jsonObject.has("code")) {
                                    // Code 0: parse the orders, attach the adapter, then unlock
                                    // the screen and hide the spinner.
                                    if (jsonObject.getInt("code") == 0) {
                                           aie_fetch_order_details(jsonObject);
                                            aie_init_adapter();
                                            Progressenable(true);
                                            aie_progressbar_cross.setVisibility(View.GONE);
                                    } else if (jsonObject.getInt("code") == 401) {
                                        login();
                                    }else{
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE);
                                            Toast.makeText(context, "No Orders Found", Toast.LENGTH_LONG).show();
                                        aie_order_list_empty_txt.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                    AIE_M_ORDER_HISTORY_LIST.this.finish();
                                }
                            } catch (JSONException e) {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                AIE_M_ORDER_HISTORY_LIST.this.finish();
                                e.printStackTrace();
                            }
                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                        AIE_M_ORDER_HISTORY_LIST.this.finish();
                    }

                } else {
                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                    AIE_M_ORDER_HISTORY_LIST.this.finish();

                }
            }
        }, Request.Priority.HIGH);

    }

    /* Private Methods */
    private void aie_dcl_layout_variables_t1() {
        context = getApplicationContext();

        rl = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_order_history_list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        aie_progressbar_cross= (GoogleProgressBar) findViewById(R.id.google_progress);
        aie_order_list_empty_txt = (TextView)  findViewById(R.id.aie_order_list_empty_txt);



    }

    private void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_order_history_t1);
    }


    /**
     * Asks AIE_U_REST_API_PROC to log in again; when the reply carries "token", it is saved in
     * AIE_APP_CONSTANTS before get_orderHistory repeats, so the new URL uses it. Every other
     * outcome, whether a failed status, null JSON, no token or a parse error, finishes the
     * activity.
     */
    private void login() {
        /* declaring AIE_U_REST_API_PROC object */
        final AIE_U_REST_API_PROC AIEUApiprocObj = new AIE_U_REST_API_PROC();

        AIEUApiprocObj.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean bStatus, JSONObject jsonObject) {
                if (bStatus == true && jsonObject != null) {
                    // Get the access Token from JsonObject
                    try {
                        if (jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            get_orderHistory();
                        } else
                            AIE_M_ORDER_HISTORY_LIST.this.finish();
                    } catch (JSONException e) {

                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        AIE_M_ORDER_HISTORY_LIST.this.finish();
                    }

                } else {
                    AIE_M_ORDER_HISTORY_LIST.this.finish();


                }

            }
        });
    }


    /**
     * Parses orders: it appends every element of "data" to aie_m_order_arr
     * without clearing it, so a repeated fetch duplicates entries.
     */
    private void aie_fetch_order_details(JSONObject jsonObject) {
        // A missing or non-array "data" raises JSONException, which is printed and swallowed; the
        // caller still builds the adapter from whatever the list already holds.
        Gson gson = new Gson();

        try {
            odr_his_jArray = jsonObject.getJSONArray("data");

            for (int histlistidx = 0; histlistidx < odr_his_jArray.length(); histlistidx++) {
                AIE_M_ORDER aie_m_order;
                aie_m_order = gson.fromJson(odr_his_jArray.getJSONObject(histlistidx).toString(), AIE_M_ORDER.class);
                aie_m_order_arr.add(aie_m_order);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private void aie_init_adapter() {

        // Builds a fresh adapter on every successful reply over the same aie_m_order_arr.
        mRecyclerView.setAdapter(new AIE_M_ORDER_HISTORY_LIST_ADP(this, aie_m_order_arr));
    }

    /*
     * function used for creating and initializing of toolbar
     */
    private void aie_dcl_toolbar2() {
        // With a null parent the inflated root's layout params are dropped, so full-width,
        // wrap-height params pinned to the top-left of rl are set by hand.
        View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tooolbarView.setLayoutParams(layoutParams);

        rl.addView(tooolbarView);

        // The toolbar is part of the inflated view, so rl can only find it after addView.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        // holding the toolbar title
        toolbar.setTitle("Order History");
        // initializing material menu icon
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };

        // disabling the touch effects of the material menu icon
        materialMenu.setNeverDrawTouch(true);

        // setting material menu as an arrow icon
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));

        // navigation icon click goes back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_M_ORDER_HISTORY_LIST.this.onBackPressed();
            }
        });


    }


    /**
     * Uses this. because the parameter has the same name as the field that dispatchTouchEvent
     * checks.
     */
    public void Progressenable(boolean enabled) {
        this.enabled= enabled;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super swallows the event, so no view gets input while a
        // fetch is pending.
        if (enabled)
            return super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Always returns 1 and never uses stateValues.
     */
    public static int generateState(int stateValues) {
        return 1;

    }


    /**
     * Accepts 0 through 3 and returns BURGER, ARROW, X or CHECK; any other value throws
     * IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int stateValues) {
        switch (stateValues) {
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
}
