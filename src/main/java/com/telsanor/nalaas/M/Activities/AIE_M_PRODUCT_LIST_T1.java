/*
 * Shows products from a server in a two-column grid whose layout comes from stored settings.
 * onCreate inflates the layout, looks up its views, and reads the "call_program" and "layout"
 * settings for the key AIE_productlist. It then sets up the sliding menu and attaches an adapter.
 * The layout setting picks a toolbar variant and may hide the bottom bar. Its "middle" part sets
 * the item view flags and chooses between fetching all products and fetching one category,
 * optionally followed by a discount download. Each response refills one shared product list and a
 * new adapter is built over it; a 401 code starts a login that stores a token and repeats the
 * fetch.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.M.Adapter.AIE_M_PRODUCT_LIST_ADP_T1;
import com.telsanor.nalaas.M.Slidebar.ActivityBase;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuInitialiser;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuListFragmentConcrete;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST_HIDE_UNHIDE;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_DRAW_CART;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_M_PRODUCT_LIST_T1 extends ActivityBase {
    /**
     * Item view visibility flags, created only in aie_middle_layout_setup; until then this is
     * null, and it is passed to each new adapter as it stands.
     */
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid;
    private static final String TAG = "AIE_M_PRODUCT_LIST_T1";
    private static final String Class_M_Activities = "com.telsanor.aie.M.Activities.";
    private Context context;
    /**
     * The one list handed to every adapter built in aie_init_adapter; aie_fetch_product_list
     * clears and refills this same instance rather than replacing it.
     */
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr = new ArrayList<AIE_M_PRODUCT_LIST>();
    private RecyclerView mRecyclerView;
    TextView aie_product_list_empty_rv;
    RelativeLayout main_layout;
    RelativeLayout aie_product_list_bottom_rl;
    private RelativeLayout rl;
    private LayoutInflater layoutInflater;
    /**
     * While false, dispatchTouchEvent swallows every touch; changed only through Progressenable.
     */
    protected boolean enabled = true;
    /**
     * Read from the "fetch_all" setting: true downloads every product, false downloads only the
     * category given in the intent.
     */
    Boolean fetchall_flag = false;
    /**
     * Read from the "product_discount" setting; when true a discount download follows a successful
     * product download.
     */
    Boolean cat_discount_flag = false;
    AIE_D_SETTINGS_QRY settingsQry;
    AIE_M_Settings settings;
    /**
     * The settings are looked up by this key, with the type "layout" for the screen arrangement
     * and "call_program" for the toolbar button targets.
     */
    String key = "AIE_productlist";
    String type = "layout";
    String type_call = "call_program";
    /**
     * Index in main_layout where the next inserted child goes; the toolbar is inserted at 0 and
     * then bumps it to 1.
     */
    int childlayoutposition = 0;
    /**
     * Raw JSON text of the "middle" setting, parsed in aie_middle_layout_setup.
     */
    String view_default;
    /**
     * Taken from the intent extra "catId" and left at 0 when there are no extras; the value 999
     * selects the store-based URL.
     */
    int category_id = 0;
    GoogleProgressBar aie_progressbar_cross;
    String menuInfo = new String();
    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Holds 0 or 1, flipped by generateState each time the sliding menu opens or closes, so the
     * icon moves between burger and arrow.
     */
    private int actionBarMenuState;
    int idx, previousLayout;
    JSONArray jArray = null;


    /**
     * Returns 1 for 0 and 0 for any other value, for example 1 gives 0 and 3 gives 0, so repeated
     * calls alternate between two states.
     */
    public static int generateState(int state) {
        return state == 0 ? 1 : 0;
    }

    /**
     * Maps 0 to burger, 1 to arrow, 2 to X and 3 to check; any other value throws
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
        }
        throw new IllegalArgumentException("Must be a number [0,3)");
    }

    /**
     * Activity class names read from the "call" entries of the call_program setting; entry 0 is
     * opened from the cart icon and entry 1 from the account icon.
     */
    ArrayList<String> top_button = new ArrayList<>();
    ArrayList<String> bottom_button = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the content view must exist before views are looked up. Views must
        // exist before get_setting, which inserts the toolbar into main_layout and may hide the
        // bottom bar. The final aie_init_adapter leaves an adapter on the grid for onResume.
        super.onCreate(savedInstanceState);
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        get_setting();
        setSlideBarList();
        aie_init_adapter();

    }

    /**
     * A JSONException on any key stops the remaining steps, so a missing "bottom" key also means
     * "middle" is never read and no download starts. A "top" other than tool1 or tool2 adds no
     * toolbar.
     */
    private void get_setting() {
        settingsQry = new AIE_D_SETTINGS_QRY();
        // Runs first so top_button is already filled when aie_dcl_toolbar1 wires the icons by its
        // size.
        aie_call_program();
        settings = new AIE_M_Settings(key, type);
        settings = settingsQry.getSettings(settings, context);
        if (settings != null) {
            String toolSetting = settings.getValue();
            try {
                JSONObject result = new JSONObject(toolSetting);
                if (result.getString("top").equals("tool1")) {
                    aie_dcl_toolbar1("type1");
                } else if (result.getString("top").equals("tool2")) {
                    aie_dcl_toolbar1("type2");
                }
                // Compared as the text "null", so only that exact value hides the bottom bar.
                if (result.getString("bottom").equals("null")) {
                    aie_product_list_bottom_rl.setVisibility(View.GONE);
                }
                // When "middle" is the text "null", aie_middle_layout_setup is skipped and no
                // product download is started.
                if (!result.getString("middle").equals("null")) {
                    view_default = result.getString("middle");
                    aie_middle_layout_setup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects {"top":[{"call":...},...]} and appends each "call" in order. The list is never
     * cleared, so each call adds more entries. A bad entry stops the loop but keeps the entries
     * added before it.
     */
    private void aie_call_program() {
        settings = new AIE_M_Settings(key, type_call);
        settings = settingsQry.getSettings(settings, context);
        if (settings != null) {

            String toolSetting = settings.getValue();
            try {
                JSONObject result = new JSONObject(toolSetting);
                JSONArray resultArray = result.getJSONArray("top");
                for (int i = 0; i < resultArray.length(); i++) {

                    JSONObject jsonObject = resultArray.getJSONObject(i);
                    top_button.add(jsonObject.getString("call"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void aie_dcl_toolbar1(String type) {
        // Inflated without a parent and then added with full width at childlayoutposition, so it
        // sits first among the children added here.
        View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        main_layout.addView(child, childlayoutposition, p);
        childlayoutposition++;
        previousLayout = R.id.aie_tool_bar;

        if (type.equals("type1")) {
            // Looked up only after the inflated view is added, since findViewById searches the
            // activity's current hierarchy.
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type1);
        } else if (type.equals("type2")) {
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type2);
        }

        // Binds the animated menu icon to the toolbar through its view id.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {

                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the sliding menu; the icon is flipped here only when the menu has
                // just opened.
                slidingMenuInitialiser.getSlidingMenu().toggle();
                // On closing, the sliding menu's close listener flips the icon back.
                if (!slidingMenuInitialiser.getSlidingMenu().isMenuShowing()) return;
                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });

        // Both icon views come from the menu just inflated into the toolbar.
        final View aie_acc_act = findViewById(R.id.aie_acc_act);
        final View aie_cart_act = findViewById(R.id.aie_cart_act);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.aie_search_act).getActionView();
        // Binds the toolbar's search view to this activity's searchable configuration from the
        // search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        System.out.println("top_button.size()" + top_button.size());
        // Entry 0 wires the cart icon, and entry 1 wires the account icon only for type2, which
        // leaves it without a listener for type1. Entries from 2 on are ignored, and an empty list
        // wires neither icon.
        for (idx = 0; idx < top_button.size(); ++idx) {
            if (idx == 0) {
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        // Opens the configured cart target only when the stored cart count is
                        // nonzero; otherwise it shows the empty-cart toast.
                        if (aie_d_cart_qry.getCartCount(AIE_M_PRODUCT_LIST_T1.this) == 0) {
                            Toast.makeText(AIE_M_PRODUCT_LIST_T1.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            {
                                Class cls = null;
                                try {
                                    // The target is the constant package prefix plus the
                                    // configured simple name; if no such class exists the error is
                                    // printed and nothing opens.
                                    cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(0));
                                    startActivity(new Intent(AIE_M_PRODUCT_LIST_T1.this, cls));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
            } else if ((idx == 1) && (type.equals("type1"))) {
            } else if ((idx == 1) && (type.equals("type2"))) {
                aie_acc_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Class cls = null;
                        try {
                            cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(1));
                            startActivity(new Intent(AIE_M_PRODUCT_LIST_T1.this, cls));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void setSlideBarList() {
        try {
            // Builds the sliding menu around the list fragment; any exception during setup is
            // printed and the remaining steps are skipped.
            slidingMenuInitialiser = new SlidingMenuInitialiser(this);

            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class);

            slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    // Closing the menu flips the icon state back, pairing with the flip done on
                    // open in the toolbar's click listener.
                    actionBarMenuState = generateState(actionBarMenuState);
                    materialMenu.animatePressedState(intToState(actionBarMenuState));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the "middle" settings into visibility flags for the item views. Each flag is true only
     * for the text "true", ignoring case. Then it always starts the download, even after a parse
     * error. In that case the flags not yet read keep their default, false.
     */
    private void aie_middle_layout_setup() {
        try {
            JSONObject result = new JSONObject(view_default);
            aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();


            if ((result.getString("cat_button")).equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_cart_button(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_cart_button(false);
            }
            if ((result.getString("product_title")).equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_title(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_title(false);
            }
            if ((result.getString("product_image")).equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_image(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_image(false);
            }
            if ((result.getString("product_fav")).equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_fav(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_fav(false);
            }
            if ((result.getString("fetch_all")).equalsIgnoreCase("true")) {
                fetchall_flag = true;
            } else {
                fetchall_flag = false;
            }
            // One setting drives two things: the discount price view in each item and the extra
            // discount download after the products arrive.
            if ((result.getString("product_discount")).equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(true);
                cat_discount_flag = true;
            } else {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(false);
                cat_discount_flag = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetch_productlist();
    }


    /**
     * With fetchall_flag set, it downloads every product. On success it fills the list, then
     * either starts the discount download or builds the adapter and checks for emptiness. On
     * failure a code of 401 starts login and any other code, for example 500, leaves the screen as
     * it is. A response without a code finishes the activity, and a JSON error shows a toast and
     * finishes. This path neither shows the progress bar nor blocks touches.
     */
    private void fetch_productlist() {
        if (fetchall_flag) {
            AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
            AIE_C_URL aie_c_url = new AIE_C_URL();
            String url = AIE_C_URL.getHostname() + aie_c_url.getAllProductUrl();

            restProc.downloadProduct(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
                @Override
                public void OnCallbackResponse(Boolean response, JSONObject data) {
                    if (response) {
                        aie_fetch_product_list(data);
                        if (cat_discount_flag) {
                            fetch_all_discount();
                        } else {
                            aie_init_adapter();
                            checkAdapterIsEmpty();
                        }
                    } else {
                        try {
                            if (data.has("code")) {
                                if (data.getInt("code") == 401)
                                    login();
                            } else {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                            finish();

                        }
                    }
                }
            });
        } else {
            // Without fetchall_flag, only the intent's category is downloaded.
            fetch_using_category_id();
        }
    }

    private void fetch_category_discount() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL aie_c_url = new AIE_C_URL();
        // For category 12 this builds host plus the category URL plus "/12/product/discount".
        String url = AIE_C_URL.getHostname() + aie_c_url.getCategoryUrl() + "/" + category_id + "/product/discount";

        restProc.download_Product_discount(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean response, JSONObject data) {
                if (response) {
                    // This callback does not read data itself; it rebuilds the adapter over the
                    // current list and, unlike fetch_all_discount, does not update the empty-list
                    // text.
                    aie_init_adapter();
                } else {
                    try {
                        if (data.has("code")) {
                            if (data.getInt("code") == 401)
                                login();
                        } else {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                        finish();

                    }
                }
            }
        });
    }


    /**
     * Same handling as fetch_category_discount, but for all products, and it also shows or hides
     * the "no product found" text after building the adapter.
     */
    private void fetch_all_discount() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + aie_c_url.getAllProductDiscUrl();

        restProc.download_Product_discount(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean response, JSONObject data) {
                if (response) {
                    aie_init_adapter();
                    checkAdapterIsEmpty();
                } else {
                    try {
                        if (data.has("code")) {
                            if (data.getInt("code") == 401)
                                login();
                        } else {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }

    private void login() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        // On a response that has a token, the token is stored and fetch_productlist runs again.
        // That fetch takes the same path chosen by fetchall_flag, and aie_fetch_product_list
        // clears the list before refilling it. Every other outcome shows a toast and finishes the
        // activity.
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean response, JSONObject data) {
                if (response && data != null) {
                    try {
                        if (data.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(data.getString("token"));
                            Toast.makeText(context, "Login successful!!!", Toast.LENGTH_LONG).show();
                            fetch_productlist();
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
     * Builds a new adapter on every call, passing the current list, the flags (null if "middle"
     * was never parsed) and the toolbar (null if no toolbar was built).
     */
    private void aie_init_adapter() {
        mRecyclerView.setAdapter(new AIE_M_PRODUCT_LIST_ADP_T1(AIE_M_PRODUCT_LIST_T1.this, aie_m_product_list_arr, aie_m_product_list_hide_unhid, toolbar));
    }

    private void fetch_using_category_id() {
        // The bar is shown and touches are blocked before the download. Every outcome except 401
        // undoes both; for 401 they stay in place until the repeated fetch ends or a failed login
        // finishes the activity.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category_id = extras.getInt("catId");
        }
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL aie_C_url = new AIE_C_URL();
        String url;
        // For shop id 3 the store URL is host plus the store URL plus "/3/category/999/product";
        // shop id 0 is used when none is stored. Category 5 gives host plus the category URL plus
        // "/5/product".
        if (category_id == 999) {
            url = aie_C_url.getHostname() + aie_C_url.getCategoryStoreUrl() + "/" + Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) + "/category/" + category_id + "/product";
        } else {
            url = aie_C_url.getHostname() + aie_C_url.getCategoryUrl() + "/" + category_id + "/product";
        }
        restProc.downloadProduct(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean response, JSONObject data) {
                if (response) {
                    try {
                        if (data.has("code")) {
                            // A code of 0 marks success here; any other code except 401 shows the
                            // "no product found" text instead.
                            if (data.getInt("code") == 0) {
                                aie_fetch_product_list(data);

                                if (cat_discount_flag) {
                                    fetch_category_discount();
                                    // Touches come back right after the discount download starts,
                                    // not when its callback arrives.
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else {
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }


                            } else if (data.getInt("code") == 401) {
                                login();
                            } else {
                                aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
                                aie_product_list_empty_rv.setVisibility(View.VISIBLE);
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } else {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                } else {
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Log.e(TAG, "Error in retrieving the product list");
                    finish();
                }
            }
        });

    }

    private void aie_dcl_layout_variables_t1() {
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_product_list_rv);
        main_layout = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        aie_product_list_bottom_rl = (RelativeLayout) findViewById(R.id.aie_product_list_bottom_rl);

        aie_product_list_empty_rv = (TextView) findViewById(R.id.aie_product_list_empty_rv);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        // Products are laid out two per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The application context is used for the settings queries and every toast shown from
        // callbacks.
        context = getApplicationContext();
        aie_m_product_list_arr.clear();
    }

    /**
     * Shows the "no product found" text when the list has zero items, for example after a "data"
     * array of length 0, and hides it otherwise.
     */
    private void checkAdapterIsEmpty() {
        if (aie_m_product_list_arr.size() == 0) {
            aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
            aie_product_list_empty_rv.setVisibility(View.VISIBLE);
        } else {
            aie_product_list_empty_rv.setVisibility(View.GONE);
        }
    }

    private void aie_dcl_layout_t1() {
        // Must run first, since every findViewById call in this class depends on this content
        // view.
        setContentView(R.layout.aie_product_list_t1);
        rl = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the product list from the "data" array, clearing it first, so a fetch repeated after a
     * login does not add duplicates. Spaces in image links become %20 so they load as URLs. The
     * discount starts at 0.0. A bad item stops the loop, keeps the items already added, and turns
     * touches back on.
     */
    private void aie_fetch_product_list(JSONObject data) {
        aie_m_product_list_arr.clear();
        try {
            jArray = data.getJSONArray("data");
            for (int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {
                JSONObject item = jArray.getJSONObject(itemlistidx);
                AIE_M_PRODUCT_LIST aie_m_product_list = new AIE_M_PRODUCT_LIST();
                aie_m_product_list.setAie_product_id(item.getInt("product_id"));
                aie_m_product_list.setAie_product_title(item.getString("name"));
                aie_m_product_list.setAie_product_discount_price(0.0);
                aie_m_product_list.setAie_product_image_link(item.getString("image").replaceAll(" ", "%20"));
                aie_m_product_list.setAie_product_price(item.getDouble("price"));
                aie_m_product_list_arr.add(aie_m_product_list);
            }

        } catch (JSONException e) {
            Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Called with false when a category download starts and with true on each way it ends.
     */
    public void Progressenable(boolean b) {

        enabled = b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true without calling super marks the event as handled, so no view receives it
        // while touches are blocked.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AIE_D_CART_QRY aie_d_cart_qry1 = new AIE_D_CART_QRY();
        // Refreshes the cart badge each time the screen returns, since the cart may have changed
        // on another screen; a "top" setting other than tool1 or tool2 builds no toolbar.
        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry1.getCartCount(this), this);
        // The adapter set in onCreate guarantees getAdapter is non-null here; the notify redraws
        // the items with the current list.
        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the type1 menu into the options menu and casts its search item to the framework
        // SearchView. Any exception from binding the searchable info is printed, and the menu is
        // still returned through super.
        getMenuInflater().inflate(R.menu.aie_menu_type1, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        android.widget.SearchView searchView = (android.widget.SearchView) menu.findItem(R.id.aie_search_act).getActionView();
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

}
