/*
 * Shows a list of offers fetched from the server in a RecyclerView under a toolbar that is
 * inflated at runtime. onCreate sets the layout, binds the views and then calls get_offerDetails,
 * which sends a GET carrying the access token. The reply's "data" array is parsed into
 * aie_m_offer_arr by aie_fetch_offer_details and handed to a new adapter. While a request is
 * pending, the enabled flag is false and dispatchTouchEvent drops every touch until a reply branch
 * sets it back. A code 401 reply runs login, which stores a new token and calls get_offerDetails
 * again; other failures show a toast and either reveal the empty-list text or finish the activity.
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
import com.telsanor.nalaas.M.Adapter.AIE_M_OFFER_LIST_ADP;
import com.telsanor.nalaas.Models.AIE_M_OFFER;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_OFFER_T1 extends Activity {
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
     * Touch lock shared by Progressenable, dispatchTouchEvent and onRestart: it is true at start,
     * false from the beginning of a fetch, and true again once a reply branch handles the result.
     */
    protected  boolean            enabled             =   true;


    /* Initialize JsonArray Objects */
    JSONArray offer_jArray = null ;

    /* Initialize Variable */
    String menuInfo = new String();

    /* Initialize List View Items */
    private List<AIE_M_OFFER> aie_m_offer_arr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the content view must exist before views are looked up, and the
        // progress bar, rl and layoutInflater must be bound before get_offerDetails and
        // aie_dcl_toolbar2 use them.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        get_offerDetails();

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
        // enabled is false here only when a fetch was started and no reply branch re-enabled
        // touches, so the fetch is sent again.
        if (!enabled) get_offerDetails();
    }

    private void onClickListener() {

    }


    private void get_offerDetails(){

        // Shows the spinner and locks touches before sending. The code 0, other-code, missing-code
        // and JSON-error branches below undo both, while the 401 branch leaves them on while login
        // runs.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);


        /* building offer URL */
        AIE_C_URL url = new AIE_C_URL();
        String hostname = AIE_C_URL.getHostname();
        // For example, a hostname "H", an offer path "/offers" and a token "t" give final_url
        // "H/offers?access_token=t".
        final String url_cust = hostname + url.getOfferUrl();

        Map<String, String> params = new HashMap<>();


        // add request params
        final String accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        // The token travels twice: in the query string of final_url and in the params map passed
        // to get.
        final String final_url = url_cust + "?access_token=" + accessToken;

        AIE_U_REST_API mApiObj = new AIE_U_REST_API();
        mApiObj.get(final_url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean bStatus, JSONObject jsonObject) {
                // When bStatus is false, the callback only shows a toast and finishes the
                // activity; it does not hide the spinner or restore touches first.
                if (bStatus == true) {
                    System.out.println("jsonObject" + jsonObject.toString());

                    if (jsonObject.has("code")) {
                        try {
                            if (jsonObject.has("code")) {
                                // Code 0 means success: the offers are parsed, the adapter is
                                // attached, and then the screen is unlocked.
                                if (jsonObject.getInt("code") == 0) {
                                    aie_fetch_offer_details(jsonObject);
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else if (jsonObject.getInt("code") == 401) {
                                    login();
                                } else {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "Offers coming soon", Toast.LENGTH_LONG).show();
                                    aie_order_list_empty_txt.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                AIE_M_OFFER_T1.this.finish();
                            }
                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                            AIE_M_OFFER_T1.this.finish();
                            e.printStackTrace();
                        }
                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                        AIE_M_OFFER_T1.this.finish();
                    }

                } else {
                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                    AIE_M_OFFER_T1.this.finish();

                }
            }
        }, Request.Priority.HIGH);

    }


    /* Private Methods */
    private void aie_dcl_layout_variables_t1() {
        context = getApplicationContext();

        rl = (RelativeLayout) findViewById(R.id.aie_offer_page_t1_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_order_history_list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        aie_progressbar_cross= (GoogleProgressBar) findViewById(R.id.google_progress);
        aie_order_list_empty_txt = (TextView)  findViewById(R.id.aie_offer_list_empty_txt);



    }

    private void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_offer_page_t1);
    }


    /**
     * Gets a fresh token through initiateLogin and stores it in AIE_APP_CONSTANTS, so the repeated
     * get_offerDetails builds its URL with the new value. A failed status, null JSON, a reply
     * without "token" or a parse error finishes the activity instead.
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
                            get_offerDetails();

                        } else
                            AIE_M_OFFER_T1.this.finish();
                    } catch (JSONException e) {

                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        AIE_M_OFFER_T1.this.finish();
                    }

                } else {
                    AIE_M_OFFER_T1.this.finish();


                }

            }
        });
    }

    /**
     * Gson maps each element of "data" to an AIE_M_OFFER and adds it to aie_m_offer_arr. A missing
     * or non-array "data" throws JSONException, which is only printed, so the list keeps its
     * contents and the caller still attaches the adapter and unlocks the screen.
     */
    private void aie_fetch_offer_details(JSONObject jsonObject) {
        System.out.println("offer details" + jsonObject);
        Gson gson = new Gson();

        try {
            offer_jArray = jsonObject.getJSONArray("data");

            for (int offeridx = 0; offeridx < offer_jArray.length(); offeridx++) {
                AIE_M_OFFER aie_m_offer;
                aie_m_offer = gson.fromJson(offer_jArray.getJSONObject(offeridx).toString(), AIE_M_OFFER.class);
                aie_m_offer_arr.add(aie_m_offer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void aie_init_adapter() {

        // A new adapter is built on every successful fetch, always over the shared
        // aie_m_offer_arr.
        mRecyclerView.setAdapter(new AIE_M_OFFER_LIST_ADP(this, aie_m_offer_arr));
    }

    /*
     * function used for creating and initializing of toolbar
     */
    private void aie_dcl_toolbar2() {
        // Because the view is inflated with no parent, its root layout params are not applied, so
        // the params here set full width and wrap height and pin it to the top-left of rl.
        View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tooolbarView.setLayoutParams(layoutParams);

        rl.addView(tooolbarView);

        // The toolbar lives inside the inflated view, so it can only be found through rl after
        // addView.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        // holding the toolbar title
        toolbar.setTitle("Offers");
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
                AIE_M_OFFER_T1.this.onBackPressed();
            }
        });


    }


    /**
     * The parameter shadows the field, so the assignment needs this. to update the flag that
     * dispatchTouchEvent reads.
     */
    public void Progressenable(boolean enabled) {
        this.enabled= enabled;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, the method returns true without calling super, so the event counts as
        // consumed and no view receives taps during a fetch.
        if (enabled)
            return super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Ignores its argument and returns 1 for any input.
     */
    public static int generateState(int stateValues) {
        return 1;

    }


    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value reaches the throw.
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
