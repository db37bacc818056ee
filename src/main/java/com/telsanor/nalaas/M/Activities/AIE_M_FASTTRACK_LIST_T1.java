/*
 * Shows a one-column list of products. Settings stored in the settings table, read at startup,
 * choose the toolbar, the bottom bar, the item fields shown and the data source. onCreate builds
 * the views and reads the call_program and layout settings; the layout setting builds the toolbar
 * and starts one of two downloads: all products, or the products of the category id passed in the
 * intent, each optionally followed by a discount request. Responses refill one shared product list
 * that every adapter built by aie_init_adapter wraps, and a 401 leads to a login and then a rerun
 * of the whole fetch. While the category request runs, the enabled flag makes dispatchTouchEvent
 * swallow all touches. The navigation listener and the sliding menu's close listener share
 * actionBarMenuState so the burger/arrow icon follows the menu.
 */
package com.telsanor.nalaas.M.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.telsanor.nalaas.M.Adapter.AIE_M_FASTTRACK_LST_ADP_T1;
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
 * Extends ActivityBase, which supplies the slidingMenuInitialiser field that setSlideBarList
 * assigns and the toolbar's navigation listener uses.
 */
public class AIE_M_FASTTRACK_LIST_T1 extends ActivityBase {

    private static final String Class_M_Activities = "com.telsanor.aie.M.Activities.";
    private static final String TAG = "AIE_M_FASTTRACK_LIST_T1";
    private RecyclerView mRecyclerView;
    private LayoutInflater layoutInflater;
    RelativeLayout main_layout;
    RelativeLayout aie_product_list_bottom_rl;

    TextView aie_product_list_empty_rv;
    GoogleProgressBar aie_progressbar_cross;

    /**
     * Loop counter of aie_dcl_toolbar1 kept as a field; the listeners made in that loop read
     * top_button at the fixed indices 0 and 1, not idx, which equals top_button.size() by the time
     * they run.
     */
    int idx;
    private Context context;
    private Toolbar toolbar;
    /**
     * Icon state as an intToState code: it starts at 0 (burger) and generateState toggles it
     * between 0 and 1 on each menu open and each close.
     */
    private int actionBarMenuState;
    private MaterialMenuIconToolbar materialMenu;
    private RelativeLayout rl;
    AIE_M_Settings settings;
    AIE_D_SETTINGS_QRY settingsQry;
    /**
     * While false, dispatchTouchEvent consumes every touch; Progressenable is the only setter.
     */
    protected boolean enabled = true;
    /**
     * Taken from the "fetch_all" setting: true downloads every product, false downloads the
     * category named in the intent.
     */
    Boolean fetchall_flag = false;

    /**
     * Settings row key, paired with type for the layout JSON and with type_call for the
     * button-target JSON.
     */
    String key = "AIE_productlist";
    String type = "layout";
    String type_call = "call_program";
    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid;
    /**
     * Index in main_layout where the next header view is inserted; aie_dcl_toolbar1 inserts at it
     * and then moves it on by one.
     */
    int childlayoutposition = 0;
    /**
     * Category to fetch, read from the intent extra "catId"; it stays 0 when the intent has no
     * extras, and 999 selects the shop-scoped URL.
     */
    int category_id =0;
    /**
     * Raw JSON text of the layout setting's "middle" entry, parsed by aie_middle_layout_setup.
     */
    String view_default;
    String menuInfo = new String();
    JSONArray jArray = null;
    int previousLayout;
    /**
     * Set from "product_discount"; when true, each successful product download is followed by a
     * discount request.
     */
    Boolean cat_discount_flag = false;
    /**
     * Class-name suffixes from the call_program setting's "top" array, in array order; entry 0 is
     * opened by the cart button and entry 1 by the account button.
     */
    ArrayList<String> top_button = new ArrayList<>();
    ArrayList<String> bottom_button = new ArrayList<>();
    /**
     * The one list every adapter wraps; aie_fetch_product_list empties and refills it, so it holds
     * the last parsed response.
     */
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr = new ArrayList<>();


    /**
     * Any nonzero input gives 0 and 0 gives 1, so the state alternates: 0 → 1 (arrow), 1 → 0
     * (burger), and 2 or 3 also give 0.
     */
    public static int generateState(int previousOne)
    {
        return previousOne != 0 ? 0:1;
    }

    /**
     * Maps 0 to burger, 1 to arrow, 2 to X and 3 to check; any other value falls out of the switch
     * and throws IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int state)
    {
        switch (state)
        {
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
     * Order matters: the content view must exist before views are looked up, main_layout and the
     * bottom bar must be found before get_setting adds the toolbar or hides the bar, and the last
     * aie_init_adapter gives the RecyclerView an adapter at once, which onResume relies on when it
     * calls getAdapter().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        get_setting();
        setSlideBarList();
        aie_init_adapter();
    }

    /**
     * Reads the call_program setting first, so top_button is filled before aie_dcl_toolbar1 wires
     * buttons to it, then the layout setting. Its keys are read in the order top, bottom, middle;
     * a missing key throws, is printed and skips every later step, so without "top" no bar is
     * hidden and no fetch starts. A "top" other than tool1 or tool2 builds no toolbar, and with no
     * layout row nothing is built or fetched.
     */
    private void get_setting()
    {
        //retriving values from the settings table
        settingsQry = new AIE_D_SETTINGS_QRY();

        aie_call_program();     //This function is used to fetch call program settings

        settings = new AIE_M_Settings(key,type);
        // Overwrites the settings field, replacing the call_program row that aie_call_program left
        // in it.
        settings = settingsQry.getSettings(settings,context);

        if(settings!=null) {
            String toolSetting = settings.getValue();
            JSONObject values;
            try {
                values = new JSONObject(toolSetting);
                if (values.getString("top").equals("tool1")) {
                    aie_dcl_toolbar1("type1");
                } else if (values.getString("top").equals("tool2")) {
                    aie_dcl_toolbar1("type2");
                }
                // Only the exact text "null" hides the bottom bar; any other value leaves it as
                // the layout file defines it.
                if(values.getString("bottom").equals("null")) {
                    aie_product_list_bottom_rl.setVisibility(View.GONE);
                }

                // With "null" here no flags object is made and no fetch starts, so the adapter
                // stays over an empty list.
                if(!(values.getString("middle").equals("null")))
                {
                    view_default= values.getString("middle");
                    aie_middle_layout_setup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each element of the "top" array must carry a "call" string; a malformed element throws and
     * ends the loop, keeping the entries added before it. Example: [{"call":"A"},{"call":"B"}]
     * gives top_button = [A, B].
     */
    private void aie_call_program()
    {
        settings = new AIE_M_Settings(key,type_call);
        settings = settingsQry.getSettings(settings,context);

        if(settings!=null) {
            String toolSetting = settings.getValue();
            JSONObject values;
            try {
                values = new JSONObject(toolSetting);
                JSONArray arr = values.getJSONArray("top");
                for(int i = 0;i<arr.length();i++){
                    JSONObject in = arr.getJSONObject(i);
                    top_button.add(in.getString("call"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * type1 and type2 inflate the same header layout and menu; they differ only in that type2 also
     * wires the account button to entry 1 of top_button. The header is inflated without a parent
     * and inserted at childlayoutposition, so aie_tool_bar can be found only after addView.
     */
    private void aie_dcl_toolbar1(String type )
    {
        View layoutheader = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        main_layout.addView(layoutheader, childlayoutposition, params);
        childlayoutposition++;
        previousLayout = R.id.aie_tool_bar;
        if(type.equals("type1"))
        {
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type3);

        }
        else if(type.equals("type2"))
        {
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type3);

        }

        // The icon drawable is attached to the view whose id getToolbarViewId returns, so that id
        // must match the toolbar just added.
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

                // toggle runs first so that the check below sees whether this click opened or
                // closed the menu.
                slidingMenuInitialiser.getSlidingMenu().toggle();

                // On closing, the sliding menu's close listener flips the icon back.
                if (!slidingMenuInitialiser.getSlidingMenu().isMenuShowing()) return;
                actionBarMenuState = AIE_M_FASTTRACK_LIST_T1.generateState(actionBarMenuState);
                materialMenu.animatePressedState(AIE_M_FASTTRACK_LIST_T1.intToState(actionBarMenuState));

            }
        });

        final View aie_acc_act = findViewById(R.id.aie_acc_act);
        final View aie_cart_act = findViewById(R.id.aie_cart_act);
        // Only the first two entries are used; an empty list wires no button, and a single entry
        // leaves the account button without a listener.
        for (idx = 0; idx < top_button.size(); idx++) {
            if(idx==0)
            {
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cart count is read at click time, so an empty cart shows a toast
                        // instead of opening the target screen.
                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        int cnt = aie_d_cart_qry.getCartCount(AIE_M_FASTTRACK_LIST_T1.this);
                        if (cnt == 0) {
                            Toast.makeText(AIE_M_FASTTRACK_LIST_T1.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Class ourClass = null;
                                // The target activity is looked up by name at click time, as the
                                // shared package prefix from AIE_APP_CONSTANTS plus the stored
                                // suffix; an unknown name only prints the exception and nothing
                                // opens.
                                ourClass = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(0));
                                Intent intent = new Intent(AIE_M_FASTTRACK_LIST_T1.this, ourClass);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else if(idx==1&&type.equals("type1"))
            {
            }
            else if(idx==1&&type.equals("type2"))
            {
                aie_acc_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Class ourClass = null;
                            ourClass = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(1));
                            Intent intent = new Intent(AIE_M_FASTTRACK_LIST_T1.this, ourClass);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Creates the sliding menu that the navigation listener toggles; any failure is printed and
     * swallowed. Its close listener flips actionBarMenuState and animates the icon through
     * materialMenu, which only aie_dcl_toolbar1 assigns.
     */
    private void setSlideBarList()
    {
        try {
            slidingMenuInitialiser = new SlidingMenuInitialiser(this);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class);
            slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {

                    actionBarMenuState = AIE_M_FASTTRACK_LIST_T1.generateState(actionBarMenuState);
                    materialMenu.animatePressedState(AIE_M_FASTTRACK_LIST_T1.intToState(actionBarMenuState));
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each flag counts as true only when the text is "true", ignoring case; any other value turns
     * it off. A missing key throws, and the flags from that key on keep their default, false.
     */
    private void aie_middle_layout_setup() {
        try {
            JSONObject values = new JSONObject(view_default);
            // A new flags object is made on each call, so flags from an earlier call never carry
            // over.
            aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();
            // The "cat_button" entry drives the item's cart-button flag.
            if (values.getString("cat_button").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_cart_button(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_cart_button(false);
            }
            if (values.getString("product_title").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_title(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_title(false);
            }
            if (values.getString("product_image").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_image(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_image(false);
            }
            if (values.getString("product_fav").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_fav(true);
            } else {
                aie_m_product_list_hide_unhid.setAie_product_fav(false);
            }
            // Unlike the other flags this one lives on the activity, where fetch_productlist uses
            // it to pick the download path.
            if(values.getString("fetch_all").equalsIgnoreCase("true"))
            {
                fetchall_flag = true;
            }else
            {
                fetchall_flag = false;
            }
            // One setting drives two things: the item's discount-price flag and cat_discount_flag,
            // which adds the discount request after the product download.
            if(values.getString("product_discount").equalsIgnoreCase("true"))
            {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(true);
                cat_discount_flag = true;
            }
            else
            {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(false);
                cat_discount_flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so a fetch still starts with whatever flags were set
        // before it.
        fetch_productlist();



    }


    /**
     * Starts one of two paths: the all-products download handled here, or the category download in
     * fetch_using_category_id. login calls this again once a new token is stored, so the chosen
     * path reruns from its start.
     */
    private void fetch_productlist()
    {
        // fetchall_flag is set by aie_middle_layout_setup, and stays false when its key is missing.
        if(fetchall_flag)
        {
            AIE_U_REST_API_PROC proc = new AIE_U_REST_API_PROC();
            AIE_C_URL url = new AIE_C_URL();
            // The URL is the host followed by the all-product path from AIE_C_URL.
            String product_url = url.getHostname()+url.getAllProductUrl();
            proc.downloadProduct(getApplicationContext(), product_url, new AIE_U_REST_API_PROC.Callback() {
                @Override
                public void OnCallbackResponse(Boolean isSuccessful, JSONObject jsonObject) {
                    // On success the list is parsed; then either the discount request follows, or
                    // the adapter is rebuilt and the empty-list message updated right away.
                    if(isSuccessful)
                    {
                        aie_fetch_product_list(jsonObject);
                        if(cat_discount_flag)
                        {
                            fetch_all_discount();
                        }
                        else
                        {
                            aie_init_adapter();
                            checkAdapterIsEmpty();
                        }
                    }else
                    {
                        // On failure only code 401 starts a login; a response with any other code
                        // leaves the screen as it is, and one with no code closes it. Example:
                        // code 500 does nothing, code 401 logs in and refetches.
                        try {
                            if (jsonObject.has("code")) {
                                if (jsonObject.getInt("code") == 401) {
                                    login();
                                }
                            } else {
                                AIE_M_FASTTRACK_LIST_T1.this.finish();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                            AIE_M_FASTTRACK_LIST_T1.this.finish();
                        }
                    }
                }
            });
        }
        else {
            fetch_using_category_id();
        }
    }

    /**
     * Discount step of the category path: category 12, for example, gives host + category path +
     * "/12/product/discount". On success the adapter is rebuilt over the current list, with no
     * empty-list check, and the response object itself is not read here. Failures are handled as
     * in fetch_productlist.
     */
    private void fetch_category_discount()
    {
        AIE_U_REST_API_PROC proc = new AIE_U_REST_API_PROC();
        AIE_C_URL url = new AIE_C_URL();
        String allproductUrl = url.getHostname()+url.getCategoryUrl()+"/"+category_id+"/product/discount";
        proc.download_Product_discount(getApplicationContext(), allproductUrl, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean isSuccessful, JSONObject jsonObject) {
                if(isSuccessful)
                {
                    aie_init_adapter();
                }
                else
                {
                    try {
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 401) {
                                login();
                            }
                        } else {
                            AIE_M_FASTTRACK_LIST_T1.this.finish();
                        }

                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                        AIE_M_FASTTRACK_LIST_T1.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Discount step of the all-products path, using the host plus the all-product discount path.
     * On success it rebuilds the adapter and updates the empty-list message; failures get the same
     * 401, no-code and JSON handling as the other requests.
     */
    private void fetch_all_discount()
    {
        AIE_U_REST_API_PROC proc = new AIE_U_REST_API_PROC();
        AIE_C_URL url = new AIE_C_URL();
        String allproductUrl = url.getHostname()+url.getAllProductDiscUrl();
        proc.download_Product_discount(getApplicationContext(), allproductUrl, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean isSuccessful, JSONObject jsonObject) {
                if(isSuccessful)
                {
                    aie_init_adapter();
                    checkAdapterIsEmpty();
                }
                else
                {

                    try {
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 401) {
                                login();
                            }
                        } else {
                            AIE_M_FASTTRACK_LIST_T1.this.finish();
                        }

                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                        AIE_M_FASTTRACK_LIST_T1.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Requests a new token. Only a successful response that holds "token" stores it through
     * AIE_APP_CONSTANTS.setAccessToken and reruns fetch_productlist; a failure, a null response, a
     * missing token or an unreadable one each show a toast and close the screen.
     */
    private void login()
    {
        AIE_U_REST_API_PROC proc = new AIE_U_REST_API_PROC();
        proc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean isSuccessful, JSONObject jsonObject) {
                if(isSuccessful&&jsonObject!=null)
                {
                    try{
                        if(jsonObject.has("token")) {
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            Toast.makeText(context,"Login successful!!!",Toast.LENGTH_LONG).show();
                            // The rerun follows fetchall_flag again, so a 401 from the category
                            // path retries that path and shows its progress bar anew.
                            fetch_productlist();
                        }
                        else
                        {
                            Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();
                            AIE_M_FASTTRACK_LIST_T1.this.finish();
                        }
                    }catch (JSONException e)
                    {
                        Toast.makeText(context,"Error Occured [Server's JSON response might be invalid]!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        AIE_M_FASTTRACK_LIST_T1.this.finish();
                    }
                }
                else
                {
                    Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();
                    AIE_M_FASTTRACK_LIST_T1.this.finish();
                }
            }
        });



    }

    /**
     * Builds a new adapter over the shared list on each call instead of updating the old one; it
     * also gets the current flags object, still null when no middle setting was parsed, and the
     * toolbar.
     */
    private void aie_init_adapter()
    {
        mRecyclerView.setAdapter(new AIE_M_FASTTRACK_LST_ADP_T1(this, aie_m_product_list_arr, aie_m_product_list_hide_unhid,toolbar));
    }

    /**
     * Blocks touch and shows the progress bar until the response is handled. Every callback branch
     * except 401 turns them back off; during a login they stay on until the rerun ends them or the
     * screen closes.
     */
    private void fetch_using_category_id()
    {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        // Getting category id which is passed using bundle
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getInt returns 0 when the bundle has no "catId".
            category_id = b.getInt("catId");
        }

        AIE_U_REST_API_PROC proc = new AIE_U_REST_API_PROC();
        AIE_C_URL url = new AIE_C_URL();
        String productUrl ;
        // 999 builds a shop-scoped URL from the stored shop id, 0 when none is stored: shop 7
        // gives host + store path + "/7/category/999/product". Any other id, say 5, gives host +
        // category path + "/5/product".
        if(category_id == 999)
        {
            productUrl = url.getHostname()+url.getCategoryStoreUrl()+"/"+ Prefs.getInt(AIE_APP_CONSTANTS.shop_id,0)+"/category/"+category_id+"/product";

        }
        else {
            productUrl = url.getHostname() + url.getCategoryUrl() + "/" + category_id + "/product";
        }
        proc.downloadProduct(getApplicationContext(), productUrl, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean isSuccessful, JSONObject jsonObject) {
                // A failed request closes the screen after turning touch back on and hiding the
                // progress bar.
                if(!isSuccessful) {
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Log.e(TAG, "Error in retrieving the product list");
                    AIE_M_FASTTRACK_LIST_T1.this.finish();
                }
                else
                {
                    try {
                        // A successful request still carries a result code: 0 means products, 401
                        // an expired token, any other code shows the no-products text, and a
                        // response with no code only ends the loading state.
                        if(jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 0) {
                                aie_fetch_product_list(jsonObject);
                                if(cat_discount_flag)
                                {
                                    // Touch and the progress bar are restored without waiting for
                                    // the discount response; fetch_category_discount rebuilds the
                                    // adapter itself when that response succeeds.
                                    fetch_category_discount();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }
                                else
                                {
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }

                            } else if (jsonObject.getInt("code") == 401) {
                                login();
                            } else {
                                aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
                                aie_product_list_empty_rv.setVisibility(TextView.VISIBLE);
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Looks up the views every later step uses and sets a one-column grid, so items stack as a
     * vertical list. context is the application context, used for the toasts shown from the
     * request callbacks.
     */
    private void aie_dcl_layout_variables_t1() {
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_product_list_rv);
        main_layout = (RelativeLayout) findViewById(R.id.aie_product_list_t1_rl);
        aie_product_list_bottom_rl = (RelativeLayout) findViewById(R.id.aie_product_list_bottom_rl);
        aie_product_list_empty_rv = (TextView) findViewById(R.id.aie_product_list_empty_rv);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        context = getApplicationContext();
        // aie_fetch_product_list clears the list before each fill, so a retry after login does not
        // add the same items again.
        aie_m_product_list_arr.clear();
    }
    /**
     * Shows the no-products text when the shared list is empty and hides it otherwise; only the
     * all-products path calls it, while the category path sets the text from the response code.
     */
    private void checkAdapterIsEmpty ()
    {
        if (aie_m_product_list_arr.size() == 0) {
            aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
            aie_product_list_empty_rv.setVisibility(TextView.VISIBLE);
        } else {
            aie_product_list_empty_rv.setVisibility(TextView.GONE);
        }
    }

    /**
     * Must run first: it sets the content view that each later findViewById searches.
     */
    private void aie_dcl_layout_t1() {
        setContentView(R.layout.aie_product_list_t1);
        rl = (RelativeLayout) this.findViewById(R.id.aie_product_list_t1_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }




    /**
     * Replaces the shared list with the items of the response's "data" array. Each item needs
     * product_id, name, image and price, and its discount price starts at 0.00. Spaces in the
     * image link become %20, so "red cap.png" becomes "red%20cap.png". A missing key or "data"
     * throws: items already added stay, the rest are skipped, and touch and the progress bar are
     * restored.
     */
    private void aie_fetch_product_list(JSONObject jsonObject) {

        aie_m_product_list_arr.clear();
        try {
            jArray = jsonObject.getJSONArray("data");
            for (int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {
                JSONObject productObj = jArray.getJSONObject(itemlistidx);

                AIE_M_PRODUCT_LIST aie_m_product_list = new AIE_M_PRODUCT_LIST();
                aie_m_product_list.setAie_product_id(productObj.getInt("product_id"));
                aie_m_product_list.setAie_product_title(productObj.getString("name"));
                aie_m_product_list.setAie_product_discount_price(0.00);
                aie_m_product_list.setAie_product_image_link(productObj.getString("image").replaceAll(" ", "%20"));
                aie_m_product_list.setAie_product_price(productObj.getDouble("price"));
                aie_m_product_list_arr.add(aie_m_product_list);
            }
        } catch (JSONException e) {
            Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }

    /**
     * Called with false when the category request starts and with true when its handling ends.
     */
    public void Progressenable(boolean flag){
        enabled = flag;
    }

    /**
     * Returning true without calling super marks each touch as handled, so no view in the window
     * receives it while enabled is false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }

    /**
     * Runs after onCreate and on each return to the screen, so cart changes made elsewhere reach
     * the badge; getAdapter() is never null here because onCreate always sets one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // The cart badge is redrawn when get_setting built a toolbar; with no "top" setting, or
        // another one than tool1 or tool2, there is none.
        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(this), this);
        // Redraws every row from the current list each time the screen comes back to the front.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
