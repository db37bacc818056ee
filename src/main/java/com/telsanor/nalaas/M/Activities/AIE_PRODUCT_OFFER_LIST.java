/*
 * Shows a one-column list of products whose layout and data source are chosen by locally stored
 * settings under the key "AIE_productlist". onCreate first sets the content view and looks up
 * views, then get_setting reads the "call_program" entry (activity class names for the toolbar
 * buttons) and the "layout" entry (toolbar type, bottom bar, list options). The list options then
 * start a REST download of either every product or one category's products, sometimes followed by
 * a discount request. Each successful load fills the shared product list and installs a new
 * adapter over it. A 401 reply triggers login, which stores the token and repeats the fetch, and
 * touches are blocked while a category load runs.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.M.Adapter.AIE_M_OFFER_LIST_ADP_T1;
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

public class AIE_PRODUCT_OFFER_LIST extends ActivityBase {
    /**
     * When false, dispatchTouchEvent consumes every touch, so the screen ignores input while a
     * load runs.
     */
    protected boolean enabled = true;
    AIE_D_SETTINGS_QRY settingsQry;
    AIE_M_Settings settings;
    /**
     * Settings lookup key, read with the type "layout" for the screen structure and "call_program"
     * for the toolbar button targets.
     */
    String key = "AIE_productlist";
    String type = "layout";
    String type_call = "call_program";
    private static final String Class_M_Activities = "com.telsanor.aie.M.Activities.";
    /**
     * Index in main_layout where the next injected child goes; adding the toolbar at 0 and then
     * bumping it keeps the toolbar first.
     */
    int childlayoutposition = 0;
    String view_default;
    int category_id = 0;
    String menuInfo = new String();
    JSONArray jArray = null;
    private static final String TAG = "AIE_PRODUCT_OFFER_LIST";

    /**
     * Simple class names of the activities the toolbar buttons open: entry 0 for the cart button,
     * entry 1 for the account button.
     */
    ArrayList<String> top_button = new ArrayList<>();
    ArrayList<String> bottom_button = new ArrayList<>();

    RelativeLayout aie_product_list_bottom_rl;

    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr = new ArrayList<AIE_M_PRODUCT_LIST>();

    private RecyclerView mRecyclerView;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Icon state of the navigation button: 0 (burger) or 1 (arrow), flipped on each open and close
     * of the sliding menu.
     */
    private int actionBarMenuState;

    GoogleProgressBar aie_progressbar_cross;

    /**
     * Maps 0 to 1 and any other value to 0, so repeated calls alternate 0, 1, 0.
     */
    public static int generateState(int s) {
        return (s == 0) ? 1 : 0;
    }

    /**
     * Turns a state number into an icon: 0 burger, 1 arrow, 2 X, 3 check; any other value throws
     * IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int i) {
        switch (i) {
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
    RelativeLayout main_layout;
    private RelativeLayout rl;

    AIE_M_PRODUCT_LIST_HIDE_UNHIDE aie_m_product_list_hide_unhid;
    /**
     * Set from the "fetch_all" option: true loads every product, false loads the category passed
     * in the intent.
     */
    Boolean fetchall_flag = false;

    /**
     * Set from the "product_discount" option; when true each product load is followed by a
     * discount request before the adapter is rebuilt.
     */
    Boolean cat_discount_flag = false;
    int previousLayout;
    TextView aie_product_list_empty_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before views are found, main_layout and the
        // list must exist before get_setting injects the toolbar and starts a fetch, and the
        // adapter set last gives onResume a non-null adapter while the download is still running.
        super.onCreate(savedInstanceState);
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();
        get_setting();
        setSlideBarList();
        aie_init_adapter();
    }

    /**
     * The "layout" setting holds JSON with keys "top", "bottom" and "middle"; aie_call_program
     * runs first so top_button is filled before the toolbar loop reads its size.
     */
    private void get_setting() {
        settingsQry =  new AIE_D_SETTINGS_QRY();
        aie_call_program();
        settings = new AIE_M_Settings(key,type);
        settings = settingsQry.getSettings(settings,context);
        if(settings!=null){
            String  toolSetting = settings.getValue();

            try {
                JSONObject values = new JSONObject(toolSetting);
                // A "top" of "tool1" or "tool2" builds the toolbar; any other value builds none,
                // leaving toolbar and materialMenu null.
                if(values.getString("top").equals("tool1")){
                    aie_dcl_toolbar1("type1");
                }else if (values.getString("top").equals("tool2")){
                    aie_dcl_toolbar1("type2");
                }
                // Only the literal string "null" hides the bottom bar; other values leave it as
                // laid out.
                if(values.getString("bottom").equals("null")){
                    aie_product_list_bottom_rl.setVisibility(View.GONE);
                }
                // A "middle" of "null" skips list setup, so no product download starts; a missing
                // key throws and skips it as well.
                if(!values.getString("middle").equals("null")){
                    view_default = values.getString("middle");
                    aie_middle_layout_setup();


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the "call_program" setting and appends each "call" string from its "top" array, in
     * array order, to top_button.
     */
    private void aie_call_program(){
        settings = new AIE_M_Settings(key,type_call);
        settings = settingsQry.getSettings(settings,context);
        if(settings!=null){
            String  toolSetting = settings.getValue();
            try {
                JSONObject values = new JSONObject(toolSetting);
                // A parse error part way keeps the names already added; a missing "top" adds none,
                // and then no toolbar button gets a click listener.
                JSONArray array = values.getJSONArray("top");
                for(int i = 0;i<array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    top_button.add(object.getString("call"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;

    /**
     * Inflates the shared toolbar layout, fills its menu from the type1 or type2 resource and
     * wires navigation, search, cart and account actions.
     */
    private void aie_dcl_toolbar1(String type) {
        View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inserted at childlayoutposition instead of appended, so the toolbar sits above children
        // already in main_layout.
        main_layout.addView(child, childlayoutposition, p);
        childlayoutposition ++;
        previousLayout = R.id.aie_tool_bar;
        // Both types use the same toolbar view and differ only in the menu they inflate; only
        // type2 gets the account listener below.
        if(type.equals("type1")){
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type1);
        }else if(type.equals("type2")){
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type2);
        }
        // The icon drawable is bound to the toolbar through getToolbarViewId, drawn white with a
        // thin stroke.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };

        materialMenu.setNeverDrawTouch(true);
        // slidingMenuInitialiser is not declared here, so it is an inherited field; it is assigned
        // in setSlideBarList after this listener is created, before any click can fire.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenuInitialiser.getSlidingMenu().toggle();

                // On closing, the sliding menu's close listener flips the icon back.
                if (!slidingMenuInitialiser.getSlidingMenu().isMenuShowing()) return;
                // After an opening toggle, state 0 becomes 1 and the icon animates to the arrow;
                // the close listener then turns 1 back into 0, the burger.
                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });
        View aie_acc_act = findViewById(R.id.aie_acc_act);
        View aie_cart_act = findViewById(R.id.aie_cart_act);
        // Connects the toolbar's search view to this activity's searchable configuration so
        // submitted queries go through the system search framework.
        SearchManager searchManager =  (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) toolbar.getMenu().findItem(R.id.aie_search_act).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        System.out.println("top_button.size()"+top_button.size());
        // Only indexes 0 and 1 do anything, so extra names in top_button are ignored; the
        // listeners read top_button at click time rather than idx.
        for (idx = 0;idx<top_button.size();idx++){
            if (idx == 0){
                // With an empty cart a toast is shown; otherwise the activity named by top_button
                // entry 0 is loaded by reflection from the package prefix in AIE_APP_CONSTANTS.
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AIE_D_CART_QRY aie_d_cart_qry;
                        aie_d_cart_qry = new AIE_D_CART_QRY();
                        int count = aie_d_cart_qry.getCartCount(AIE_PRODUCT_OFFER_LIST.this);
                        if(count == 0){
                            Toast.makeText(AIE_PRODUCT_OFFER_LIST.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        }else{

                            Intent intent = null;
                            try {
                                // A name with no matching class throws ClassNotFoundException,
                                // which is only printed, so the tap does nothing.
                                Class<?> activity = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(0));
                                intent = new Intent(AIE_PRODUCT_OFFER_LIST.this, activity);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });



            }
            else if (idx == 1 && type.equals("type2")){
                // Same reflective launch for entry 1, set only when the toolbar is type2 and at
                // least two names were configured.
                aie_acc_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = null;
                        try {
                            Class<?> activity = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities + top_button.get(1));
                            intent = new Intent(AIE_PRODUCT_OFFER_LIST.this, activity);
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
     * Loop counter for the button wiring in aie_dcl_toolbar1, kept as a field.
     */
    int idx;
    /**
     * Builds the sliding side menu from SlidingMenuListFragmentConcrete; any exception during
     * setup is printed, and the screen runs without the menu listener.
     */
    private void setSlideBarList ()
    {
        try {
            // Initialise the Sliding menu list
            slidingMenuInitialiser = new SlidingMenuInitialiser(this);
            slidingMenuInitialiser.createSlidingMenu (SlidingMenuListFragmentConcrete.class);


            // Closing the menu flips actionBarMenuState and animates the icon, undoing the flip
            // the navigation click made on opening.
            slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    actionBarMenuState = AIE_PRODUCT_OFFER_LIST.generateState(actionBarMenuState);
                    materialMenu.animatePressedState(AIE_PRODUCT_OFFER_LIST.intToState(actionBarMenuState));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the "middle" JSON into display flags for the adapter plus the fetch mode and discount
     * flags, then always starts the download.
     */
    private void aie_middle_layout_setup() {
        JSONObject values = null;
        try {
            values = new JSONObject(view_default);
            aie_m_product_list_hide_unhid = new AIE_M_PRODUCT_LIST_HIDE_UNHIDE();
            // Each flag is true only for a case-insensitive "true", and any other value means
            // false. A missing key throws, and the flags after it keep their defaults, false.
            if(values.getString("cat_button").equalsIgnoreCase("true")){
                aie_m_product_list_hide_unhid.setAie_product_cart_button(true);
            }else{
                aie_m_product_list_hide_unhid.setAie_product_cart_button(false);

            }
            if(values.getString("product_title").equalsIgnoreCase("true")){
                aie_m_product_list_hide_unhid.setAie_product_title(true);

            }else{
                aie_m_product_list_hide_unhid.setAie_product_title(false);

            }
            if(values.getString("product_image").equalsIgnoreCase("true")){

                aie_m_product_list_hide_unhid.setAie_product_image(true);




            }else {
                aie_m_product_list_hide_unhid.setAie_product_image(false);
            }

            if(values.getString("product_fav").equalsIgnoreCase("true")){

                aie_m_product_list_hide_unhid.setAie_product_fav(true);


            }else{

                aie_m_product_list_hide_unhid.setAie_product_fav(false);
            }




            // For example {"fetch_all":"TRUE"} sets fetchall_flag, while "yes" or "1" leaves it
            // false.
            if(values.getString("fetch_all").equalsIgnoreCase("true")) {
                fetchall_flag = true;

            }else{
                fetchall_flag = false;
            }
            // One option feeds two places: the adapter's discount display flag and the extra
            // discount request after a product load.
            if(values.getString("product_discount").equalsIgnoreCase("true")) {
                aie_m_product_list_hide_unhid.setAie_product_discount_price(true);
                cat_discount_flag = true;
            }else{
                aie_m_product_list_hide_unhid.setAie_product_discount_price(false);
                cat_discount_flag = false;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the download starts even after a parse error, using whatever flags
        // were set before the failing key.
        fetch_productlist();
    }
    /**
     * Chooses the data source from fetchall_flag; login calls this again after a 401, so a retry
     * follows the same path.
     */
    private void fetch_productlist() {
        if(fetchall_flag==true){
            AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
            AIE_C_URL urlConstants = new AIE_C_URL();
            String url = AIE_C_URL.getHostname()+urlConstants.getAllProductUrl();
            restProc.downloadProduct(getApplicationContext(),url,new AIE_U_REST_API_PROC.Callback(){
                @Override
                public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                    if(success){
                        aie_fetch_product_list(jsonObject);
                        if(cat_discount_flag==true){
                            fetch_all_discount(); }else{
                            aie_init_adapter();
                            checkAdapterIsEmpty();
                        }
                    }else{
                        try {
                            // A failure reply with code 401 starts a login and retry; any other
                            // code leaves the screen as it is, and a reply without "code" closes
                            // the activity.
                            if(jsonObject.has("code")){
                                if(jsonObject.getInt("code")==401){
                                    login();
                                }
                            }else{
                                // A reply that cannot be read as JSON shows a toast and also
                                // closes the screen.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"Something went wrong!", Toast.LENGTH_LONG).show();
                            finish();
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
     * Requests discounts for the current category, for example category_id 12 gives the path
     * ".../12/product/discount" after the category URL.
     */
    private void fetch_category_discount() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants = new AIE_C_URL();
        // category_id must already hold the intent's value, which fetch_using_category_id sets
        // before calling this.
        String url = AIE_C_URL.getHostname() + urlConstants.getCategoryUrl() + "/" + category_id + "/product/discount";
        restProc.download_Product_discount(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                // On success the JSON passed back is not read here; the adapter is rebuilt over
                // the list already filled.
                if (success) {
                    aie_init_adapter();
                } else {
                    try {
                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 401) {
                                login();
                            }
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
     * Discount request for the fetch-all path; on success it rebuilds the adapter and shows the
     * empty message when no products were loaded.
     */
    private void fetch_all_discount() {
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants = new AIE_C_URL();
        String url = AIE_C_URL.getHostname()+urlConstants.getAllProductDiscUrl();
        restProc.download_Product_discount(getApplicationContext(),url,new AIE_U_REST_API_PROC.Callback(){
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if(success){
                    aie_init_adapter();
                    checkAdapterIsEmpty();
                }else{
                    try {
                        if(jsonObject.has("code")){
                            if(jsonObject.getInt("code")==401){
                                login();
                            }
                        }else{
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"Something went wrong!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
            }
        });
    }
    /**
     * Requests a new token; a reply with "token" stores it through AIE_APP_CONSTANTS and repeats
     * fetch_productlist, while any failure shows a toast and closes the screen.
     */
    private void login(){
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback(){
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if(success && jsonObject!=null){
                    try {
                        // A successful reply without "token" counts as a failed login.
                        if(jsonObject.has("token")){
                            AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                            Toast.makeText(context,"Login successful!!!", Toast.LENGTH_LONG).show();
                            // The retry re-reads fetchall_flag, so it repeats whichever request
                            // got the 401.
                            fetch_productlist();


                        }else{
                            Toast.makeText(context,"Login not successful", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context,"Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                }else{
                    Toast.makeText(context,"Login not successful", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }
    // Initialize the adapter object
    private void aie_init_adapter() {
        // A new adapter is created on each call over the same list object, so it shows the list's
        // contents at that moment along with the display flags and the toolbar.
        mRecyclerView.setAdapter(new AIE_M_OFFER_LIST_ADP_T1(this, aie_m_product_list_arr, aie_m_product_list_hide_unhid,toolbar));

    }
    /**
     * Shows the progress bar and blocks touches first; every exit path below restores both except
     * the 401 path, where login's retry runs this method again.
     */
    private void fetch_using_category_id() {
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);
        // Without extras, or without "catId", category_id keeps its earlier value, 0 at first.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            category_id = extras.getInt("catId");
        }
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants = new AIE_C_URL();
        String url;
        // Category 999 uses the store URL with the saved shop id (default 0), e.g. shop 5 gives
        // ".../5/category/999/product"; other ids use the plain category path.
        if(category_id==999){
            url = AIE_C_URL.getHostname()+urlConstants.getCategoryStoreUrl()+"/"+ Prefs.getInt(AIE_APP_CONSTANTS.shop_id, 0)+"/category/"+category_id+"/product";
        }else{
            url = AIE_C_URL.getHostname() + urlConstants.getCategoryUrl() + "/" + category_id + "/product";
        }
        restProc.downloadProduct(getApplicationContext(),url,new AIE_U_REST_API_PROC.Callback(){
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {

                if(success){
                    try {
                        // The body's "code" decides the outcome: 0 means products, 401 means log
                        // in again, and any other code means no products.
                        if(jsonObject.has("code")){
                            if(jsonObject.getInt("code")==0){
                                aie_fetch_product_list(jsonObject);
                                if(cat_discount_flag==true){
                                    fetch_category_discount();
                                    // Touches are restored as soon as the discount request starts,
                                    // without waiting for its reply.
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE); }else{
                                    aie_init_adapter();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);

                                }

                            }else if(jsonObject.getInt("code")==401){
                                // The progress bar stays visible and touches stay blocked while
                                // the login runs.
                                login();
                            }else{
                                // Non-zero, non-401 codes show the "no product found" text instead
                                // of a list.
                                aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
                                aie_product_list_empty_rv.setVisibility(View.VISIBLE);
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        } else{
                            // A reply without "code" only restores the screen; the list and
                            // adapter stay unchanged.
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);

                    }
                }else {
                    // A failed request closes the activity after logging the error.
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Log.e(TAG, "Error in retrieving the product list");
                    finish();
                }
            }

        });
    }

    // Initialize all layout objects
    private void aie_dcl_layout_variables_t1() {
        // Must run after setContentView, or these lookups return null and later calls fail.
        mRecyclerView = (RecyclerView) findViewById(R.id.aie_product_list_rv);
        main_layout = (RelativeLayout)findViewById(R.id.aie_product_list_t1_rl);
        aie_product_list_bottom_rl = (RelativeLayout)findViewById(R.id.aie_product_list_bottom_rl);
        aie_product_list_empty_rv = (TextView) findViewById(R.id.aie_product_list_empty_rv);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        // Single-column grid since the cards are vertically scrollable
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The application context is kept for settings queries and toasts, including those shown
        // from network callbacks.
        context = getApplicationContext();
        // Starts empty; aie_fetch_product_list also clears it before each fill.
        aie_m_product_list_arr.clear();

    }

    /**
     * Used only on the fetch-all path; the category path shows its empty text from the server code
     * instead.
     */
    private void checkAdapterIsEmpty() {
        if(aie_m_product_list_arr.size()==0){
            aie_product_list_empty_rv.setText(getResources().getString(R.string.aie_no_product_found));
            aie_product_list_empty_rv.setVisibility(View.VISIBLE);

        }else{
            aie_product_list_empty_rv.setVisibility(View.GONE);
        }
    }
    private void aie_dcl_layout_t1() {
        // Sets the screen layout; every later findViewById depends on it.
        setContentView(R.layout.aie_product_list_t1);
        rl = (RelativeLayout)findViewById(R.id.aie_product_list_t1_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds the product list from the "data" array, reading id, name, image and price; the
     * discount price starts at 0.0.
     */
    private void aie_fetch_product_list(JSONObject jsonObject) {
        aie_m_product_list_arr.clear();
        try {
            jArray = jsonObject.getJSONArray("data");
            // The list is cleared first, so a fetch repeated after login lists each product once.
            for (int itemlistidx = 0; itemlistidx < jArray.length(); itemlistidx++) {
                JSONObject c = jArray.getJSONObject(itemlistidx);
                AIE_M_PRODUCT_LIST aie_m_product_list = new AIE_M_PRODUCT_LIST();
                aie_m_product_list.setAie_product_id(c.getInt("product_id"));
                aie_m_product_list.setAie_product_title(c.getString("name"));
                aie_m_product_list.setAie_product_discount_price(0.0);
                // Spaces in the image link are escaped, so "red shoe.png" becomes
                // "red%20shoe.png".
                aie_m_product_list.setAie_product_image_link(c.getString("image").replaceAll(" ", "%20"));
                aie_m_product_list.setAie_product_price(c.getDouble("price"));
                aie_m_product_list_arr.add(aie_m_product_list);
            }
        } catch (JSONException e) {
            // On a parse error, products read before the bad entry stay in the list and the screen
            // is unblocked.
            Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * False blocks touches through dispatchTouchEvent and true allows them again; the category
     * fetch sets false at its start and true when it ends.
     */
    public void Progressenable(boolean enables) {
        this.enabled =enables;
    }

    // Swallow all touches while a load is in progress
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return enabled ? super.dispatchTouchEvent(ev) : true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        AIE_D_CART_QRY aie_d_cart_qry;
        aie_d_cart_qry = new AIE_D_CART_QRY();

        // Redraws the cart badge with the current count on every return to this screen, for
        // example after items are added elsewhere, when get_setting built a toolbar.
        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(this), this);
        // Refreshes the installed adapter so rows reflect the shared list's current contents.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the type1 menu to the options menu as well, using the framework SearchView class
        // rather than the support one the toolbar uses.
        getMenuInflater().inflate(R.menu.aie_menu_type1, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        android.widget.SearchView searchView =
                (android.widget.SearchView) menu.findItem(R.id.aie_search_act).getActionView();
        // Only setSearchableInfo is guarded; an exception there is printed and the menu is still
        // shown.
        try {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return super.onCreateOptionsMenu(menu);
    }

}
