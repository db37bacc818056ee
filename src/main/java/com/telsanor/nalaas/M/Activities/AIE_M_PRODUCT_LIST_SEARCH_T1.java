/*
 * Shows the product a search resolves to, in a two-column grid. onCreate sets the content view and
 * binds the views. It then reads the stored layout and call_program settings to build the toolbar,
 * its cart and account buttons, the sliding menu and the card visibility flags, and attaches the
 * adapter to an empty list. Meanwhile a CursorLoader turns either the picked suggestion's data URI
 * or the first suggestion for typed text into a product id. Only then is the product downloaded
 * over REST, the list filled and the adapter reattached. While a download runs every touch is
 * swallowed, and a 401 reply triggers a login followed by another download.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.Helper.ItemsProvider;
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

/**
 * Implements the loader callbacks itself, so loader 0 reports back to this activity. Fields set
 * during onCreate are read later by the toolbar listeners, the loader callbacks and the download
 * callback.
 */
public class AIE_M_PRODUCT_LIST_SEARCH_T1 extends ActivityBase implements LoaderManager.LoaderCallbacks<Cursor> {
    /* Define log tag */
    private static final String TAG = "AIE_M_PRODUCT_LIST_T1";
    private static final String Class_M_Activities = "com.telsanor.aie.M.Activities.";
    /* Product list */
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr = new ArrayList<AIE_M_PRODUCT_LIST>();

    /* Shop settings*/
    AIE_M_Settings  settings;
    private LayoutInflater layoutInflater;
    /**
     * Bound in aie_dcl_layout_t1 to the same view that main_layout is bound to later.
     */
    private RelativeLayout rl;

    /* product list recycler view */
    private RecyclerView mRecyclerView;
    private Context context;
    RelativeLayout main_layout;
    RelativeLayout aie_product_list_bottom_rl;
    TextView aie_product_list_empty_rv;
    GoogleProgressBar aie_progressbar_cross;
    /**
     * Nav icon state, only ever 0 or 1 through generateState: 0 is the burger and 1 the arrow.
     */
    private int actionBarMenuState;
    private MaterialMenuIconToolbar materialMenu;
    /**
     * False while a download runs; dispatchTouchEvent then consumes every touch.
     */
    protected boolean enabled = true;
    private Toolbar toolbar;
    AIE_D_SETTINGS_QRY settingsQry;
    /**
     * Settings keys: key with type "layout" holds the top/bottom/middle layout JSON, and key with
     * type_call holds the activity names for the top buttons.
     */
    String key = "AIE_productlist";
    String type = "layout";
    String type_call = "call_program";
    /**
     * Insert index for views added to main_layout; each toolbar added bumps it, so the next one
     * lands after it.
     */
    int childlayoutposition = 0;
    /**
     * Stays 0 unless the launch intent carries catId; the value 999 selects the category store
     * URL.
     */
    int category_id = 0;
    String menuInfo = new String();
    int previousLayout;
    /**
     * Last "data" array parsed by aie_fetch_product_list.
     */
    JSONArray jArray = null;
    /**
     * Used as the loop counter in aie_dcl_toolbar1. The click handlers read top_button by fixed
     * index rather than idx, so its value after the loop does not matter to them.
     */
    int idx;
    /**
     * Activity class names from call_program's top array, in order: index 0 is opened from the
     * cart icon and index 1 from the account icon.
     */
    ArrayList<String> top_button = new ArrayList<>();
    ArrayList<String> bottom_button = new ArrayList<>();
    /**
     * Set together with the discount display flag in aie_middle_layout_setup.
     */
    Boolean  cat_discount_flag = false;
    /* Variables used for middle layout */
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid;
    /**
     * Raw JSON of the layout's middle entry, parsed by aie_middle_layout_setup.
     */
    String view_default;
    /**
     * Null until aie_middle_layout_setup runs, then true only when fetch_all is "true".
     */
    Boolean fetchall_flag;
    /**
     * Product to download, set from column 2 of the resolved item row.
     */
    private int product_id = 0;
    /**
     * Row URI to load: the intent's data at first, or after a typed search the items URI built
     * from the first suggestion.
     */
    private Uri mUri;

    /**
     * Toggles the icon state: 0 gives 1, and any other value (1, 2 or 3) gives 0.
     */
    public static int generateState(final int previousState) {
        return previousState == 0 ? 1 : 0;
    }

    /**
     * Maps 0 to 3 onto burger, arrow, X and check and throws for any other value. For example
     * generateState(0) returns 1, which maps to ARROW.
     */
    public static MaterialMenuDrawable.IconState intToState(final int state) {
        final MaterialMenuDrawable.IconState iconState;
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        mUri=intent.getData();
        // The loader starts before any view exists. Its result comes back later through
        // onLoadFinished, and only that path triggers the product download, using the data URI
        // taken from the launching intent (a picked suggestion), or else the first suggestion for
        // the submitted SearchManager.QUERY.
        getLoaderManager().initLoader(0,null,this);
        /* Declare layouts */
        aie_dcl_layout_t1();
        /* Declare layout variables */
        aie_dcl_layout_variables_t1();
        /* Fetching the setting and modifying layout */
        get_setting();
        // Runs after get_setting, so materialMenu already exists for the close listener when a
        // toolbar setting was found. The toolbar's nav click reads slidingMenuInitialiser only at
        // click time, after onCreate has returned.
        setSlideBarList();
        /* aie_init_adapter */
        aie_init_adapter();
    }


    /**
     * Needs main_layout and aie_product_list_bottom_rl bound first. It runs aie_call_program
     * before building the toolbar so that top_button is filled when the button listeners are
     * attached. A missing settings row skips all layout changes, and a bad JSON value or missing
     * key stops at that point, keeping whatever was already applied.
     */
    private void get_setting() {
        // Created before aie_call_program, which queries through it.
        settingsQry = new AIE_D_SETTINGS_QRY();
        aie_call_program();
        settings = new AIE_M_Settings(key,type);
        settings = settingsQry.getSettings(settings, context);
        if(settings!=null )
        {
            final String toolSetting = settings.getValue();
            try {
                final JSONObject  values= new JSONObject(toolSetting);

                //get Variable and set layout accordingly
                if (values.getString("top").equals("tool1")) {
                    /* Call toolbar1 layout */
                    aie_dcl_toolbar1("type1");
                } else if (values.getString("top").equals("tool2")) {
                    /* Call toolbar2 layout */
                    aie_dcl_toolbar1("type2");
                }
                // The string "null" marks an absent bottom bar; any other value leaves it shown.
                if (values.getString("bottom").equals("null")) {
                    aie_product_list_bottom_rl.setVisibility(View.GONE);
                }

                // With "null" no flags object is built, so the adapter receives null flags.
                if (!values.getString("middle").equals("null")) {
                    view_default=values.getString("middle");
                    aie_middle_layout_setup();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends each entry's call name from the call_program row's top array. For example, a top
     * array of [{call:A},{call:B}] adds A and then B to top_button. A missing row or bad JSON
     * leaves the list as it was.
     */
    private void aie_call_program() {
        settings = new AIE_M_Settings(key,type_call);
        settings = settingsQry.getSettings(settings, context);
        if(settings!=null)
        {
            final String toolSetting = settings.getValue();
            try {
                final JSONObject values = new JSONObject(toolSetting);
                //collect the activity names called by the top buttons
                final JSONArray array = values.getJSONArray("top");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject row = array.getJSONObject(i);
                    top_button.add(row.getString("call"));
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the toolbar layout into main_layout at the next child slot and picks the type1 or
     * type2 menu. It wires the nav icon to the sliding menu and the search view to this activity's
     * searchable config, then attaches the top-button listeners from top_button.
     */
    private void aie_dcl_toolbar1(String type) {
       final View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inserting at childlayoutposition keeps added toolbars in insertion order at the start of
        // main_layout.
        main_layout.addView(child,childlayoutposition,p);
        childlayoutposition++;
        previousLayout = R.id.aie_tool_bar;
        if(type.equals("type1"))
        {
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type1);
        }else if(type.equals("type2"))
        {
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type2);
        }
        // Animates the nav icon drawn on the toolbar that getToolbarViewId names.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {

            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenuInitialiser.getSlidingMenu().toggle();
                // On closing, the sliding menu's close listener flips the icon back.
                if (!slidingMenuInitialiser.getSlidingMenu().isMenuShowing()) return;
                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });

        View aie_acc_act = findViewById(R.id.aie_acc_act);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) toolbar.getMenu().findItem(R.id.aie_search_act).getActionView();
        // The support SearchView in the toolbar menu sends its queries to the searchable activity
        // declared for this component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        /* Attach onClick listener to the Tab depending upon the variable */
        final View aie_cart_act = findViewById(R.id.aie_cart_act);
        System.out.println("top_button.size()"+top_button.size());
        // Only indexes 0 and 1 get listeners. With an empty top_button neither icon responds, and
        // entries beyond the second are ignored.
        for(idx=0;idx<top_button.size();idx++){
            if(idx==0) {
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        final int aie_cart_cnt = aie_d_cart_qry.getCartCount(AIE_M_PRODUCT_LIST_SEARCH_T1.this);
                        // An empty cart shows a toast instead of opening top_button's first
                        // activity.
                        if (aie_cart_cnt == 0) {
                            Toast.makeText(AIE_M_PRODUCT_LIST_SEARCH_T1.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            Class<?> clazz = null;
                            try {
                                // The class name is AIE_APP_CONSTANTS.Class_M_Activities plus the
                                // configured name. An unknown name is only logged, and nothing
                                // opens.
                                clazz = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(0));
                                startActivity(new Intent(AIE_M_PRODUCT_LIST_SEARCH_T1.this, clazz));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else if(idx==1 && type.equals("type1")) {

            }
            else if(idx==1 && type.equals("type2")) {
                // Only type2 wires the account icon, to top_button's second activity.
                aie_acc_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                              Class<?> clazz = null;
                            try {
                                clazz = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(1));
                                startActivity(new Intent(AIE_M_PRODUCT_LIST_SEARCH_T1.this, clazz));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                    }
                });
            }
        }
    }


    /**
     * Creates the sliding menu with its list fragment. An exception while doing so is only logged,
     * and the activity continues.
     */
    private void setSlideBarList() {
        try {
            this.slidingMenuInitialiser = new SlidingMenuInitialiser(this);
            this.slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class);

            /* Set Icon animation when menu is closed and opened */
            this.slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override public void onClose() {
                    // Closing flips the nav state back, for example from 1 (arrow) to 0 (burger),
                    // matching the flip the nav click makes on opening.
                    actionBarMenuState = generateState(actionBarMenuState);
                    materialMenu.animatePressedState(intToState(actionBarMenuState));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each flag is true only for the string "true" in any letter case; any other string gives
     * false. A missing key throws, and the flags after it keep their defaults.
     */
    private  void  aie_middle_layout_setup(){
         System.out.println("inside middle aie_middle_layout_setup");
        try {
            final JSONObject  values= new JSONObject(view_default);
            //get Variable and set layout accordingly
            aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();
            if(values.getString("cat_button").equalsIgnoreCase("true"))
                aie_m_product_list_hide_unhid.setAie_product_cart_button(true);
            else
                aie_m_product_list_hide_unhid.setAie_product_cart_button(false);
            if(values.getString("product_title").equalsIgnoreCase("true"))
                aie_m_product_list_hide_unhid.setAie_product_title(true);
            else
                aie_m_product_list_hide_unhid.setAie_product_title(false);
            if(values.getString("product_image").equalsIgnoreCase("true"))
                aie_m_product_list_hide_unhid.setAie_product_image(true);
            else
                aie_m_product_list_hide_unhid.setAie_product_image(false);
            if(values.getString("product_fav").equalsIgnoreCase("true"))
                aie_m_product_list_hide_unhid.setAie_product_fav(true);
            else
                aie_m_product_list_hide_unhid.setAie_product_fav(false);
            System.out.println("inside2 ");
            System.out.println("inside2 "+values.getString("fetch_all"));
            if(values.getString("fetch_all").equalsIgnoreCase("true"))
                fetchall_flag = true;
            else
                fetchall_flag =  false;
            // product_discount drives both the card's discount display and cat_discount_flag.
            if(values.getString("product_discount").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(true);
                cat_discount_flag=true;
            } else {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(false);
                cat_discount_flag=false;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared entry point for onLoadFinished and a successful login.
     */
    private void fetch_productlist() {
        fetch_using_category_id();
    }

    /**
     * Logs in through the REST helper. On a reply with a token it stores the token through
     * AIE_APP_CONSTANTS and downloads again. A missing token, a failed call or bad JSON closes the
     * screen, with the toasts shown through the application context.
     */
    private void login() {
        final AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(
                new AIE_U_REST_API_PROC.Callback() {
                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject retVal) {
                        if (success && retVal != null) {
                            try {
                                if (retVal.has("token")) {
                                    AIE_APP_CONSTANTS.setAccessToken(retVal.getString("token"));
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
                }
        );
    }

    /**
     * Builds a new adapter over the shared list on each call, so rows appended to
     * aie_m_product_list_arr appear once the adapter is reattached. The flags object is null when
     * no middle setting was applied.
     */
    private void aie_init_adapter() {
        mRecyclerView.setAdapter(new AIE_M_PRODUCT_LIST_ADP_T1(this, aie_m_product_list_arr,aie_m_product_list_hide_unhid,toolbar));
    }

    /**
     * Shows the spinner and blocks touches until the reply is handled. catId 999 builds the
     * category store URL ending in /{shopId}/category/999/product, with the shop id from Prefs (0
     * if unset). Any other id, including the default 0, builds the all-product URL with
     * product_id, for example ending in /5 for product 5.
     */
    private void fetch_using_category_id() {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category_id = extras.getInt("catId");
        }
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants = new AIE_C_URL();
        final String url;
        if(category_id==999) {
            url = AIE_C_URL.getHostname() + urlConstants.getCategoryStoreUrl() + "/" +
                    Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0) + "/category/" + category_id + "/product";
        } else {
            url = AIE_C_URL.getHostname() + urlConstants.getAllProductUrl() + "/" +product_id;
        }
        restProc.downloadProduct(getApplicationContext(),url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject retVal) {
                // A code of 0 fills the list, 401 logs in, and any other code shows the no-product
                // message. A reply without a code, or with bad JSON, just unblocks the screen.
                if (success) {
                    try {
                        if (retVal.has("code")) {
                            if(retVal.getInt("code") == 0) { //Success
                                aie_fetch_product_list(retVal);
                                // This screen fetches no discounts, so the adapter is reattached
                                // whether or not the discount flag is set.
                                if(cat_discount_flag) {
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else
                                {
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }
                            }
                            else if(retVal.getInt("code") == 401) { //Unauthenticated
                                // The spinner and touch block stay in place, and login either
                                // downloads again or closes the screen.
                                login();
                            }
                            else {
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
                    // A failed download closes the screen.
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Log.e(TAG, "Error in retrieving the product list");
                    finish();
                }
            }
        });
    }

    /**
     * aie_dcl_layout_variables_t1
     *
     * aie_dcl_layout_variables_t1: This function is used for binding the views of the product list layout.
     *
     */
    private void aie_dcl_layout_variables_t1() {
        /* product list recycler view declare and attach to grid layout */
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_product_list_rv);
        // Toolbars are inserted into this layout by aie_dcl_toolbar1.
        main_layout = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        aie_product_list_bottom_rl = (RelativeLayout) findViewById(R.id.aie_product_list_bottom_rl);
        aie_product_list_empty_rv = (TextView) findViewById(R.id.aie_product_list_empty_rv);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);

        // Two product columns per row.
        final int spanCount = 2;
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Application context, later used for the settings queries and the login toasts.
        context = getApplicationContext();
        /* clear product list array before use */
        aie_m_product_list_arr.clear();
    }

    /**
     * Shows the no-product text when the list holds zero products and hides it when it holds any.
     */
    private void checkAdapterIsEmpty() {
        if (aie_m_product_list_arr.size() == 0) {
            aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
            aie_product_list_empty_rv.setVisibility(View.VISIBLE);
        } else {
            aie_product_list_empty_rv.setVisibility(View.GONE);
        }
    }

    /**
     * aie_dcl_layout_t1
     *
     * aie_dcl_layout_t1: This function is used for declaring the layouts used on top.
     *
     */
    private void aie_dcl_layout_t1() {
        /* Set layout */
        setContentView(R.layout.aie_product_list_t1);

        /* Defining all layout */
        rl = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends one product per element of the reply's data array, with id, name, price and image
     * link. Spaces in the link become %20, so "a b.jpg" becomes "a%20b.jpg", and the discount
     * price is set to 0. The list is not cleared here. A bad element stops parsing, keeps the rows
     * before it and unblocks the screen.
     */
    private void aie_fetch_product_list(JSONObject retVal) {
        try {
            jArray = retVal.getJSONArray("data");
            for(int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {
                final JSONObject c = jArray.getJSONObject(itemlistidx);
                final AIE_M_PRODUCT_LIST aie_m_product_list = new AIE_M_PRODUCT_LIST();
                aie_m_product_list.setAie_product_id(c.getInt("product_id"));
                aie_m_product_list.setAie_product_title(c.getString("name"));
                aie_m_product_list.setAie_product_discount_price(0.0);
                aie_m_product_list.setAie_product_image_link(c.getString("image").replaceAll(" ", "%20"));
                aie_m_product_list.setAie_product_price(c.getDouble("price"));
                aie_m_product_list_arr.add(aie_m_product_list);
            }
        } catch (JSONException e) {
            Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Switches touch blocking; false makes dispatchTouchEvent consume every event.
     */
    public void Progressenable(boolean b) {
        enabled = b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event as handled, so no view receives it.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }


    /**
     * onResume
     *
     * onResume: called on resume and set the cart item counter.
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        /* refresh cart counter */
        final AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // The cart icon is rebuilt on every resume so its counter matches the stored cart, when
        // get_setting created a toolbar.
        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(this), this);
        // Rebinds every visible card from the current list.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Also inflates the type1 menu into the activity's own options menu. Its search item must
        // hold a framework android.widget.SearchView for this cast to succeed.
        getMenuInflater().inflate(R.menu.aie_menu_type1, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final android.widget.SearchView searchView = (android.widget.SearchView) menu.findItem(R.id.aie_search_act).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query uses the intent's data URI with no projection, selection or sort, so all
        // columns come back in the provider's order. A submitted search has no data URI: its
        // text is queried as the search box's suggestions are.
        if (mUri == null) return new CursorLoader(getBaseContext(), Uri.parse("content://" + ItemsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[]{getIntent().getStringExtra(SearchManager.QUERY)}, null);
        return new CursorLoader(getBaseContext(),mUri,null,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result does nothing: no download starts and the spinner is never shown.
        if(cursor.moveToFirst()) {
        // For a submitted search, the first suggestion's row is then loaded as a picked one is.
        if (mUri == null) {
            mUri = Uri.parse("content://" + ItemsProvider.AUTHORITY + "/items/" + cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
            // Restarting loader 0 with the new mUri delivers the item's row to this method again,
            // and that second pass takes the download branch.
            getLoaderManager().restartLoader(0, null, this);
            return;
        }
        // Looking up the index of column 2's own name gives back 2, so the id is read from the
        // row's third column.
        product_id=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(2)));
            System.out.println("product_id"+product_id);
        fetch_productlist();}
    }

    /**
     * No cursor is kept, so there is nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
