/*
 * Shows stores grouped under their cities in an expandable list and records which store the user
 * picks. On create it builds the layout and a toolbar with cart and account actions. It then
 * fetches the city list and, only once that succeeds, the store list, grouping stores under cities
 * whose names match case-insensitively. For both requests, code 0 proceeds, 401 triggers a
 * re-login that restarts from the city request, and most other outcomes finish the activity, while
 * a flag blocks all touches during loading. Picking a store saves its id and name in preferences,
 * first asking to clear the cart if it holds another store's items, then opens the category or
 * product screen.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Adapter.AIE_M_STORE_LIST_ADP2;
import com.telsanor.nalaas.Models.AIE_M_CITY;
import com.telsanor.nalaas.Models.AIE_M_STORE;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_DRAW_CART;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child clicks in the expandable list are routed to onChildClick, which this activity registers
 * once the adapter is set.
 */
public class AIE_M_STORE_LIST extends Activity implements ExpandableListView.OnChildClickListener {
    private static final String TAG = "AIE_M_STORE_LIST";
    // materialize
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Index handed to intToState to pick the toolbar icon, and restored across recreation through
     * materialMenu's saved state.
     */
    private int actionBarMenuState;

    private Context context;
    /**
     * Read by dispatchTouchEvent on every touch; Progressenable is the only method that changes
     * it.
     */
    protected boolean enabled = true;
    JSONArray aie_m_store_jArray = null;
    JSONArray aie_m_city_jArray = null;
    GoogleProgressBar aie_progressbar_cross;
    /**
     * childlayoutposition is the index in main_layout where the next inflated view goes, so the
     * toolbar inserted at 0 sits below any later views in drawing order.
     */
    int childlayoutposition = 0, previousLayout;
    // Layout variables
    RelativeLayout main_layout;
    Toolbar toolbar;
    // recycler view stuff
    private ExpandableListView mRecyclerView;
    /*today special*/
    String todaySpecial = "";
    AIE_M_CITY[] aie_m_cities;
    int idx;
    /**
     * City names in response order; this order becomes the group order of the list.
     */
    ArrayList<String> cityName = new ArrayList<String>();
    /**
     * The list handed to the adapter, so its group and child indexes are the positions
     * onChildClick receives.
     */
    List<AIE_M_CITY> aie_m_cities_arr = new ArrayList<AIE_M_CITY>();
    private List<AIE_M_STORE> aie_m_stores_arr = new ArrayList<>();


    /**
     * Returns 1 for any input, so each call leaves the toolbar icon in the ARROW state.
     */
    public static int generateState(int index) {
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
     * The layout must be set before views are looked up, and main_layout must be bound before
     * aie_dcl_toolbar1 adds the toolbar to it; the network call comes last so its callbacks find
     * every view ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            todaySpecial = extras.getString("TodaySpecial", "");
        }

        aie_dcl_toolbar1();

        get_cityDetails();
    }

    private void aie_dcl_layout_t1() {
        this.setContentView(R.layout.aie_store_list_t1);
    }

    private void aie_dcl_layout_variables_t1() {
        context = getApplicationContext();

        mRecyclerView = (ExpandableListView) findViewById(R.id.aie_store_list_rv);
        // A null indicator hides the list's default expand arrow on each group.
        mRecyclerView.setGroupIndicator(null);
        main_layout = (RelativeLayout) findViewById(R.id.aie_store_list_t1_rl);

        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
    }

    private void get_cityDetails() {
        // Touches are blocked and the spinner shown before the request, so nothing can be tapped
        // until a callback runs.
        Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        AIE_U_REST_API rq = new AIE_U_REST_API();
        AIE_C_URL url_helper = new AIE_C_URL();
        String query_url = AIE_C_URL.getHostname();
        query_url += url_helper.getCity();

        String access_token = AIE_APP_CONSTANTS.getAccessToken();
        Map<String, String> params = new HashMap<>();
        // The token is sent both in the params map and appended to the URL's query string.
        params.put("access_token", access_token);
        // add URL parameters
        query_url += "?access_token=" + access_token;

        // The callback gets a success flag and the parsed body; HIGH is Volley's request priority
        // for the queue.
        rq.get(query_url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                if (success) {
                    try {

                        // A response without "code", or with a code other than 0 or 401, ends
                        // the screen.
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 0) {
                                aie_fetch_city_details(jsonObject);
                                // The store request runs only after the city names are stored,
                                // because store grouping reads cityName; it keeps touches blocked
                                // until the stores are in.
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                get_storeDetails();

                            } else if (jsonObject.getInt("code") == 401) // Access token expired(Re-login)
                            {
                                // On this path the spinner stays up and touches stay blocked; they
                                // clear only when the restarted city request finishes or fails.
                                login();
                            } else {
                                Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                                aie_progressbar_cross.setVisibility(View.GONE);
                                AIE_M_STORE_LIST.this.finish();
                            }
                        } else
                        {
                            Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                            aie_progressbar_cross.setVisibility(View.GONE);
                            AIE_M_STORE_LIST.this.finish();
                        }
                    } catch (JSONException e) {
                        // A malformed body re-enables touches and hides the spinner but does not
                        // finish, leaving the screen open with no list.
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "Error in retrieving the store location");
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    AIE_M_STORE_LIST.this.finish();

                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same flow as get_cityDetails but against the store endpoint; it reads cityName, so it must
     * only run after aie_fetch_city_details.
     */
    private void get_storeDetails() {
        Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        AIE_U_REST_API rq = new AIE_U_REST_API();
        AIE_C_URL url_helper = new AIE_C_URL();
        String query_url = AIE_C_URL.getHostname();
        query_url += url_helper.getStore();

        String access_token = AIE_APP_CONSTANTS.getAccessToken();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        // add URL parameters
        query_url += "?access_token=" + access_token;

        rq.get(query_url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean success, JSONObject jsonObject) {
                if (success) {
                    try {

                        // As for the city call, a store response without "code" or with an
                        // unknown code ends the screen.
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 0) {
                                aie_fetch_store_details(jsonObject);
                                // The adapter is built only after grouping so it sees every city
                                // with its stores.
                                aie_init_adapter();
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            } else if (jsonObject.getInt("code") == 401) // Access token expired(Re-login)
                            {
                                login();
                            } else {
                                Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                                aie_progressbar_cross.setVisibility(View.GONE);
                                AIE_M_STORE_LIST.this.finish();
                            }
                        } else {
                            Toast.makeText(context, "Internal Error Please Retry after Sometime", Toast.LENGTH_LONG).show();
                            aie_progressbar_cross.setVisibility(View.GONE);
                            AIE_M_STORE_LIST.this.finish();
                        }

                    } catch (JSONException e) {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "Error in retrieving the store location");
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    AIE_M_STORE_LIST.this.finish();
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Requests a fresh token; success with a "token" field restarts loading from the city request,
     * and any other result, including a parse error, finishes the activity.
     */
    private void login() {
        AIE_U_REST_API_PROC r = new AIE_U_REST_API_PROC();
        r.initiateLogin(new AIE_U_REST_API_PROC.Callback() {

            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                try {
                    if (success && jsonObject != null) {
                        if (jsonObject.has("token")) {
                            // Stored globally so the restarted requests build their URLs with the
                            // new token.
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            get_cityDetails();
                        } else {
                            AIE_M_STORE_LIST.this.finish();
                        }
                    } else {
                        AIE_M_STORE_LIST.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AIE_M_STORE_LIST.this.finish();
                }
            }
        });
    }

    private void aie_fetch_city_details(JSONObject jsonObject) {
        // Cleared first so a second run after re-login does not append the names twice; a parse
        // error stops the loop and keeps the names read so far.
        cityName.clear();
        try {
            aie_m_city_jArray = jsonObject.getJSONArray("data");
            for (int ctidx = 0; ctidx < aie_m_city_jArray.length(); ctidx++) {
                JSONObject cityObj = aie_m_city_jArray.getJSONObject(ctidx);
                cityName.add(cityObj.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one city group per name and scans every store for each one, costing cities times
     * stores checks. For example, names ["Pune","Goa"] with stores in cities "pune", "Goa" and
     * "Delhi" give Pune the first store, Goa the second, and drop the Delhi store.
     */
    private void aie_fetch_store_details(JSONObject jsonObject) {
        int cityCount = cityName.size();
        aie_m_cities = new AIE_M_CITY[cityCount];
        for (int ctidx = 0; ctidx < cityCount; ctidx++) {
            aie_m_cities[ctidx] = new AIE_M_CITY(cityName.get(ctidx));
            // The try sits inside the city loop, so a bad store entry ends only this city's scan
            // and the city keeps the stores added before it.
            try {
                aie_m_store_jArray = jsonObject.getJSONArray("data");
                for (int stidx = 0; stidx < aie_m_store_jArray.length(); stidx++) {
                    JSONObject storeObj = aie_m_store_jArray.getJSONObject(stidx);
                    if (cityName.get(ctidx).equalsIgnoreCase(storeObj.getString("city"))) {
                        aie_m_cities[ctidx].addStoreItem(
                                storeObj.getInt("store_id"),
                                storeObj.getString("name"),
                                storeObj.getString("url")
                        );
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added even with no matching store, so such a city appears as an empty group.
            aie_m_cities_arr.add(aie_m_cities[ctidx]);
        }
    }

    private void aie_init_adapter() {

        mRecyclerView.setAdapter(new AIE_M_STORE_LIST_ADP2(this, getBaseContext(), aie_m_cities_arr));
        mRecyclerView.setOnChildClickListener(this);
    }

    private void aie_dcl_toolbar1() {

        RelativeLayout.LayoutParams p = null;

        // Inflated without a parent; the RelativeLayout params built next set its width and pin it
        // to the top of main_layout.
        View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        main_layout.addView(child, childlayoutposition, p);
        childlayoutposition = childlayoutposition + 1;
        // The toolbar can be looked up by id only after it has been added to main_layout.
        previousLayout = R.id.aie_tool_bar;
        toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("Choose City & Location");
        toolbar.inflateMenu(R.menu.aie_menu_type2);
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.aie_cart_act);
        // The cart icon gets a counter badge with the item count at creation time; onResume
        // redraws it later.
        menuItem.setIcon(AIE_U_DRAW_CART.buildCounterDrawable(aie_d_cart_qry.getCartCount(this), R.drawable.aie_cart, this));
        //materialize
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        // Touch feedback drawing is turned off, then the icon is animated to the state chosen by
        // generateState.
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = generateState(actionBarMenuState);
        materialMenu.animatePressedState(intToState(actionBarMenuState));

        // materialize ends
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts as back, leaving this screen.
                AIE_M_STORE_LIST.this.onBackPressed();

                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });
        View aie_cart_act = findViewById(R.id.aie_cart_act);
        View aie_acc_act = findViewById(R.id.aie_acc_act);
        aie_cart_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // An empty cart shows a message instead of opening checkout.
                if (aie_d_cart_qry.getCartCount(AIE_M_STORE_LIST.this) == 0) {
                    Toast.makeText(AIE_M_STORE_LIST.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(AIE_M_STORE_LIST.this, AIE_M_CHECKOUT_T1.class));
                }
            }
        });
        aie_acc_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AIE_M_STORE_LIST.this, AIE_M_SIGNIN.class));
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // materialMenu is created in onCreate, so it exists here to restore the icon state from
        // the bundle.
        materialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The icon state is written before the superclass saves the rest of the bundle.
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void Progressenable(boolean b) {

        enabled = b;
    }

    // Swallows all touches while loading is in progress
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true without calling super marks the event consumed, so no view receives it.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on each resume because the cart can change on other screens; toolbar is set in
        // onCreate, which runs first.
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.aie_cart_act);
        menuItem.setIcon(AIE_U_DRAW_CART.buildCounterDrawable(aie_d_cart_qry.getCartCount(this), R.drawable.aie_cart, this));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        // The id the adapter reports for the child is used as the shop id.
        mRecyclerView.setItemChecked(childPosition, true);
        final String shopID = String.valueOf(id);
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // An empty cart clears the saved shop, name and order type, so the check below lets any
        // store through.
        if (aie_d_cart_qry.getCartCount(this) == 0) {
            Prefs.putInt(AIE_APP_CONSTANTS.shop_id, 0);
            Prefs.putString(AIE_APP_CONSTANTS.store_name, "");
            Prefs.putString("Order_type", "");
        }

        // The warning appears only when a different nonzero shop is saved; for example, with shop
        // 5 saved and items in the cart, tapping shop 7 warns while tapping shop 5 goes straight
        // on.
        if (Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) != Integer.valueOf(shopID) && Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) != 0) {
            showWarningDialog(shopID, groupPosition, childPosition);
        } else {
            Prefs.putInt(AIE_APP_CONSTANTS.shop_id, Integer.valueOf(shopID));
            Prefs.putString(AIE_APP_CONSTANTS.store_name, aie_m_cities_arr.get(groupPosition).getStoreItems().get(childPosition).getName());
            if (todaySpecial.equals("")) {
                Intent product_intent = new Intent(this, AIE_M_CATEGORY_T1.class);
                startActivity(product_intent);
            } else {
                Intent product_intent = new Intent(this, AIE_M_PRODUCT_LIST_T1.class);
                product_intent.putExtra("catId", 999);
                startActivity(product_intent);
            }

        }
        // Returning false reports the click as not handled, so the list keeps its default
        // handling.
        return false;
    }

    private void showWarningDialog(final String shopID, final int groupPosition, final int childPosition) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.aie_cart_warning_card, null);
        // The popup fills the screen, and the true flag makes it focusable so it takes input away
        // from the list beneath.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // Shown over the activity's window, whose token it needs.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Button no_btn = (Button) popupView.findViewById(R.id.no_btn);
        Button yes_btn = (Button) popupView.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                // The cart is emptied before the new shop is saved, so the cart never holds items
                // from a shop other than the one saved.
                aie_d_cart_qry.deleteAllCart(getBaseContext());
                Prefs.putInt(AIE_APP_CONSTANTS.shop_id, Integer.valueOf(shopID));
                Prefs.putString(AIE_APP_CONSTANTS.store_name, aie_m_cities_arr.get(groupPosition).getStoreItems().get(childPosition).getName());
                if (todaySpecial.equals("")) {
                    Intent product_intent = new Intent(AIE_M_STORE_LIST.this, AIE_M_CATEGORY_T1.class);
                    startActivity(product_intent);
                } else {
                    Intent product_intent = new Intent(AIE_M_STORE_LIST.this, AIE_M_PRODUCT_LIST_T1.class);
                    product_intent.putExtra("catId", 999);
                    startActivity(product_intent);
                }
                popupWindow.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the popup, keeping the cart and the saved shop unchanged.
                popupWindow.dismiss();
            }
        });

    }
}
