/*
 * Builds a product category screen at runtime from stored JSON settings, then fills a grid or list
 * recycler with categories read from a local store after a server download. onCreate sets the base
 * layout, callProgram loads the "top" and "bottom" call targets, and then the toolbar, the
 * optional pair of group buttons and the recycler are added to one RelativeLayout in that order,
 * because each later piece is placed below an earlier one. Content loading runs login (only when
 * no access token is held), then aie_fetch_category, then aie_fetch_cat_product, which builds one
 * adapter, or two that the group buttons switch between. While a download runs, the enabled flag
 * makes dispatchTouchEvent consume every touch.
 */
package com.telsanor.nalaas.M.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.DA.AIE_D_PRODUCT_CATEGORY_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.M.Slidebar.ActivityBase;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuInitialiser;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuListFragmentConcrete;
import com.telsanor.nalaas.Models.AIE_M_ListItem;
import com.telsanor.nalaas.Models.AIE_M_Product_Category;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_AutofitRecyclerView;
import com.telsanor.nalaas.U.Activities.AIE_U_DRAW_CART;
import com.telsanor.nalaas.U.Activities.AIE_U_Miscellaneous;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_RecyclerViewAdapter;
import com.telsanor.nalaas.U.Activities.SimpleDividerItemDecoration;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the slidingMenuInitialiser field, which is not declared here and so comes from
 * ActivityBase; it is assigned in setSlideBarList.
 */
public class AIE_M_CATEGORY_T1 extends ActivityBase
{
    private LayoutInflater layoutInflater;

    /**
     * Holds the "top" and "middle" entries of the "layout" settings, which decide which views are
     * built.
     */
    private JSONObject layoutSettings;
    /**
     * Holds the "category_grp_btn" array that supplies the group-button labels.
     */
    private JSONObject callProgramSettings;

    private RelativeLayout rl;
    private RelativeLayout rlGroupButton;

    private Context context;
    /**
     * Read from the "middle" entry's "view" value; "grid" in any letter case picks the grid
     * recycler and every other value picks the list. It is read again in every adapter assignment,
     * so it must be set before any fetch completes.
     */
    private String viewType; // grid or list

    private Toolbar toolbar;

    // UI components
    private Button aie_cat_product_btn1;
    private Button aie_cat_product_btn2;

    // Grid View
    private AIE_U_AutofitRecyclerView recyclerViewGrid;

    // List View
    private RecyclerView recyclerViewList;

    //Adapter
    private AIE_U_RecyclerViewAdapter rvAdapter1; // used in both grid/list
    /**
     * Built only when group buttons exist; otherwise only rvAdapter1 is filled.
     */
    private AIE_U_RecyclerViewAdapter rvAdapter2; // used in both grid/list

    //Material Menu Initializer
    private int   actionBarMenuState;
    /**
     * actionBarMenuState flips between 0 and 1 through generateState and is turned into an icon by
     * intToState.
     */
    private MaterialMenuIconToolbar materialMenu;

    /**
     * Set to true by aie_dcl_category_grp_btn_2; it decides whether the recycler is anchored below
     * the group buttons and whether the fetch splits categories into two adapters.
     */
    private boolean aie_cat_product_grp_btn = false;

    private List<AIE_M_Product_Category> listOfSubCategories_1;
    private List<AIE_M_Product_Category> listOfSubCategories_2;
    private AIE_M_Product_Category productCategory;

    private JSONArray jsonArrayGrpButtons;

    /**
     * Starts from the value held in AIE_APP_CONSTANTS and is replaced by the token returned from
     * login.
     */
    private String accessToken;  // Auth Token

    /**
     * Prefix joined to a simple class name from top_button to load the activity that the cart icon
     * opens.
     */
    private static final String Class_M_Activities = "com.telsanor.nalaas.M.Activities.";
    //Progressbar
    GoogleProgressBar aie_progressbar_cross;
    /**
     * While false, dispatchTouchEvent swallows input; Progressenable sets it around the category
     * download.
     */
    protected boolean enabled = true;

    //Dynamic Top bar and Call
    String menuInfo = new String();
    AIE_D_SETTINGS_QRY settingsQry ;
    AIE_M_Settings settings ;
    /**
     * key and type_call select the settings entry that callProgram reads.
     */
    String key = "AIE_mainactivity";
    String type_call = "call_program";
    /**
     * Kept as a field because it serves as the loop counter in aie_dcl_toolbar2.
     */
    int idx;
    /**
     * Filled in callProgram with the "call" string of each "top" element, in array order.
     */
    ArrayList<String> top_button =new ArrayList<String>();
    ArrayList<String> bottom_button   =new ArrayList<String>();



    /**
     * Maps 0 to 1 and any other value to 0, so repeated calls alternate: 0, 1, 0, and so on.
     */
    public static int generateState(int previous){
        return previous == 0 ? 1 : 0;
    }

    /**
     * Accepts 0 to 3 (BURGER, ARROW, X, CHECK) and throws IllegalArgumentException for any other
     * value; generateState only ever feeds it 0 or 1.
     */
    public static MaterialMenuDrawable.IconState intToState(int state){
        MaterialMenuDrawable.IconState iconState;
        switch(state){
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

        setContentView(R.layout.aie_cat_product);
        // The views are built before the sliding menu, whose close listener animates materialMenu,
        // and the navigation click handler reads slidingMenuInitialiser, which is only set by the
        // next call.
        aie_dynamic_view_generation();
        setSlideBarList();
    }

    private void aie_dynamic_view_generation() {
        rl = (RelativeLayout) findViewById(R.id.aie_cat_rl);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // context must be assigned before the settings lookups below and before callProgram, which
        // reads this field.
        context = getApplicationContext();

        //Retrieve settings from Constants aie_productcategory category/key and type layout/call
        layoutSettings = AIE_U_Miscellaneous.aie_retrieve_settings("AIE_productcategory", "layout", context);
        callProgramSettings = AIE_U_Miscellaneous.aie_retrieve_settings("AIE_productcategory", "call_program", context);
            //Retrieve toolbar and settings from Constants call_program
            callProgram();

        try
        {
            // With no layout settings, nothing but the base layout is shown and no fetch is
            // started.
            if (layoutSettings != null )
            {

                if (layoutSettings.has("top"))
                {
                    // The toolbar has to be added first: the group buttons and both recycler
                    // layouts are placed BELOW toolbar.getId(); a missing "top" key leaves
                    // toolbar null, and they are placed at the top instead.
                    aie_dcl_toolbar2();
                }

                if (layoutSettings.has("middle")) {
                    // "middle" is turned to text and parsed again, so it works whether it is
                    // stored as a nested object or as a JSON string.
                    JSONObject jsonObjectMiddle = AIE_U_Miscellaneous.convertStringToJsonObject(layoutSettings.get("middle").toString());

                    // getBoolean throws when "cat_button" is absent, which ends the activity
                    // through the catch below.
                    if (jsonObjectMiddle.getBoolean("cat_button") && callProgramSettings != null) {
                        // This throws JSONException when the call settings lack
                        // "category_grp_btn", which ends the activity through the catch below;
                        // without call settings no group buttons are built.
                        jsonArrayGrpButtons = callProgramSettings.getJSONArray("category_grp_btn");

                        // Only exactly two entries build group buttons; with one or three entries,
                        // for example, none are built and the flag stays false.
                        if (jsonArrayGrpButtons.length() == 2) {
                            aie_dcl_category_grp_btn_2();
                        }
                    }
                    // The recycler set-up below also starts the login or fetch, so viewType has to
                    // be assigned before it.
                    viewType = jsonObjectMiddle.get("view").toString();

                    if (viewType.equalsIgnoreCase("grid")) {
                        aie_grid_view_init();

                    } else {
                        aie_recycle_view_init();
                    }
                }
            }

        }
        catch (JSONException e) {
            // Any JSON error while building the views shows a toast and closes the screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong" , Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Pins the toolbar layout to the top, adds the menu whose cart icon carries a count badge,
     * attaches the animated navigation icon, and wires the cart click to the first "top" call
     * target.
     */
    private void aie_dcl_toolbar2() {
        // Inflated with no parent, so the layout parameters are set explicitly below.
        View view = layoutInflater.inflate(R.layout.aie_tool1, null);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(rlp);
        rl.addView(view);
        // The toolbar's id becomes the anchor that the group buttons and recycler use with BELOW.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("");

        toolbar.inflateMenu(R.menu.aie_menu_type3);

        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        MenuItem itemCart = toolbar.getMenu().findItem(R.id.aie_cart_act);

        // The badge shows the cart count at creation time; onResume redraws it afterward.
        itemCart.setIcon(AIE_U_DRAW_CART.buildCounterDrawable(aie_d_cart_qry.getCartCount(this), R.drawable.aie_cart, this));

        // The anonymous subclass tells MaterialMenuIconToolbar which toolbar view to attach to.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };

        materialMenu.setNeverDrawTouch(true);

        // Navigation button toggles the sliding menu and animates the menu icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                slidingMenuInitialiser.getSlidingMenu().toggle();
                // On closing, the sliding menu's close listener flips the icon back.
                if (!slidingMenuInitialiser.getSlidingMenu().isMenuShowing()) return;
                // The state flips only when the menu is now open; from 0 it becomes 1, which
                // intToState shows as ARROW.
                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });

        View aie_cart_act = findViewById(R.id.aie_cart_act);
        findViewById(R.id.aie_search_act);
        // The body acts only at index 0, so the cart gets one listener when top_button has at
        // least one entry and none when it is empty.
        for(idx=0;idx<top_button.size();idx++){
            if(idx==0){
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("inside card onclick ");

                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        System.out.println("card count"+aie_d_cart_qry.getCartCount(AIE_M_CATEGORY_T1.this));
                        // An empty cart shows a toast instead of opening the cart screen.
                        if(aie_d_cart_qry.getCartCount(AIE_M_CATEGORY_T1.this) == 0 ){
                            System.out.println("card empty");
                            Toast.makeText(AIE_M_CATEGORY_T1.this,getResources().getString(R.string.aie_cart_empty),Toast.LENGTH_SHORT).show();
                        }else{
                            //show cart
                            try{
                                // An entry "Name" resolves to Class_M_Activities plus "Name"; a
                                // class that cannot be found only logs a stack trace and opens
                                // nothing.
                                Class targetActivity = Class.forName(Class_M_Activities + top_button.get(0));
                                Intent intent = new Intent(AIE_M_CATEGORY_T1.this, targetActivity);
                                startActivity(intent);
                            }catch (ClassNotFoundException e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }

    }

    /**
     * Reads the "call" value from each element of the "top" and then the "bottom" arrays of the
     * dynamic settings. A missing "top" throws before "bottom" is read, leaving both lists empty;
     * a missing "bottom" keeps the top entries already added.
     */
    private void callProgram() {
        JSONObject callProgramSettingsdynamic = AIE_U_Miscellaneous.aie_retrieve_settings(key, type_call, context);

        if( callProgramSettingsdynamic != null  ){
            try {

                JSONArray callTop = callProgramSettingsdynamic.getJSONArray("top");
                for (int i = 0; i < callTop.length(); i++) {
                    JSONObject exp = callTop.getJSONObject(i);
                    top_button.add(exp.getString("call"));
                }

                JSONArray callBottom = callProgramSettingsdynamic.getJSONArray("bottom");
                for (int i = 0; i < callBottom.length(); i++) {
                    JSONObject exp = callBottom.getJSONObject(i);
                    bottom_button.add(exp.getString("call"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



        /**
         * Inflating with rl as parent but not attaching resolves the XML layout parameters, which
         * are then replaced by rlp.
         */
        private void aie_grid_view_init()
    {
        View view = layoutInflater.inflate(R.layout.aie_cat_product_grid_view, rl, false);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if(aie_cat_product_grp_btn) {
            rlp.addRule(RelativeLayout.BELOW, rlGroupButton.getId());
        }
        else {
            // Without group buttons the grid sits below the toolbar, or gets anchor 0 when there
            // is no toolbar.
            rlp.addRule(RelativeLayout.BELOW, toolbar == null ? 0 : toolbar.getId());
        }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(rlp);
        rl.addView(view);

        aie_progressbar_cross = (GoogleProgressBar) view.findViewById(R.id.google_progress);
        // Looked up from the whole activity, while the list variant searches only rl; both find
        // the same aie_cat_product_rv id.
        recyclerViewGrid = (AIE_U_AutofitRecyclerView) findViewById(R.id.aie_cat_product_rv);
        recyclerViewGrid.setItemAnimator(new DefaultItemAnimator());

        // Get Access Token for authentication
        accessToken = AIE_APP_CONSTANTS.getAccessToken();

        // Fetch Category OR Login first
        if (accessToken == null) {
            // With no token, login fetches the categories itself once a token arrives, so both
            // branches reach aie_fetch_category.
            login();
        }
        else {
            // Fetch Categories from server
            aie_fetch_category();
        }
    }


    /**
     * Any failure while setting up the sliding menu is only logged, and the screen keeps running
     * without it.
     */
    private void setSlideBarList(){
        try{
            // configure the Slidemenu and start the sliding menu listener
            slidingMenuInitialiser = new SlidingMenuInitialiser(this);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class);

            // Action when closing the sliding menu
            slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    // Closing flips the state back; from 1 it becomes 0, shown as BURGER.
                    actionBarMenuState = generateState(actionBarMenuState);
                    materialMenu.animatePressedState(intToState(actionBarMenuState));
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void aie_recycle_view_init() {

        // Parent-less inflation as in the toolbar; the recycler is then anchored by the same rule
        // as the grid.
        View view = layoutInflater.inflate(R.layout.aie_cat_product_recycle_view, null);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (aie_cat_product_grp_btn) {
            rlp.addRule(RelativeLayout.BELOW, rlGroupButton.getId());
        } else {
            rlp.addRule(RelativeLayout.BELOW, toolbar == null ? 0 : toolbar.getId());
        }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(rlp);
        rl.addView(view);

        aie_progressbar_cross = (GoogleProgressBar) view.findViewById(R.id.google_progress);
        recyclerViewList = (RecyclerView) rl.findViewById(R.id.aie_cat_product_rv);
        // Tells the RecyclerView that adapter changes do not change its own size, so swapping
        // adapters from the group buttons does not force a new layout pass for size.
        recyclerViewList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        recyclerViewList.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());

        // Get Access Token for authentication
        accessToken = AIE_APP_CONSTANTS.getAccessToken();

        // Fetch Category OR Login first
        if (accessToken == null) {
            login();
        }
        else {
            // Fetch Categories from server
            aie_fetch_category();
        }
    }

    /**
     * Converts each category into a list item of image, title and id, keeping the input order; an
     * empty list gives an empty list, and a null list throws NullPointerException at size().
     */
    private List getData(List<AIE_M_Product_Category> listOfProdCat) {

        List data = new ArrayList<>();

        for(int i = 0; i < listOfProdCat.size(); i++)
        {
            AIE_M_Product_Category prodCatItem = listOfProdCat.get(i);

            AIE_M_ListItem listItem = new AIE_M_ListItem(prodCatItem.getImage(), prodCatItem.getTitle(), prodCatItem.getCategoryId());

            data.add(listItem);
        }

        return data;
    }

    /**
     * Adds the two group buttons below the toolbar and labels them from each entry's "parm".
     * Clicking either button marks it selected and puts its adapter into the active recycler;
     * rlGroupButton is stored last as the recycler's anchor.
     */
    private void aie_dcl_category_grp_btn_2() {
        View view = layoutInflater.inflate(R.layout.aie_cat_product_group_btn2, null);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, toolbar == null ? 0 : toolbar.getId());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(rlp);
        rl.addView(view);

        // Set before the recycler is created, which the call order in aie_dynamic_view_generation
        // guarantees, so the recycler is anchored below these buttons.
        aie_cat_product_grp_btn = true;

        aie_cat_product_btn1 = (Button) rl.findViewById(R.id.aie_cat_product_btn1);
        aie_cat_product_btn2 = (Button) rl.findViewById(R.id.aie_cat_product_btn2);

        try
        {
            // get returns Object, so both entries must be JSON objects for these casts; a missing
            // "parm" is only logged and leaves that label unset.
            JSONObject jsonObjectBtn1 = (JSONObject) jsonArrayGrpButtons.get(0);
            JSONObject jsonObjectBtn2 = (JSONObject) jsonArrayGrpButtons.get(1);

            aie_cat_product_btn1.setText(jsonObjectBtn1.getString("parm"));
            aie_cat_product_btn2.setText(jsonObjectBtn2.getString("parm"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // The selected button takes aie_cat_product_btn2_color text and the other
        // aie_cat_product_btn1_color, whatever the local names say.
        int orangeColor = getResources().getColor(R.color.aie_cat_product_btn2_color);
        int whiteColor = getResources().getColor(R.color.aie_cat_product_btn1_color);

        // Selects the first button, resets the second, and shows rvAdapter1 in whichever recycler
        // viewType chose.
        aie_cat_product_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aie_cat_product_btn1.setTextColor(orangeColor);
                aie_cat_product_btn1.setBackgroundResource(R.drawable.aie_cat_grp_btn_pressed);

                aie_cat_product_btn2.setTextColor(whiteColor);
                aie_cat_product_btn2.setBackgroundResource(R.drawable.aie_cat_grp_btn_normal);

                if(!viewType.equalsIgnoreCase("grid")) {
                    recyclerViewList.setAdapter(rvAdapter1);
                }
                else {
                    recyclerViewGrid.setAdapter(rvAdapter1);
                }
            }
        });

        // Mirror of the first listener: selects the second button and shows rvAdapter2.
        aie_cat_product_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aie_cat_product_btn2.setTextColor(orangeColor);
                aie_cat_product_btn2.setBackgroundResource(R.drawable.aie_cat_grp_btn_pressed);

                aie_cat_product_btn1.setTextColor(whiteColor);
                aie_cat_product_btn1.setBackgroundResource(R.drawable.aie_cat_grp_btn_normal);

                if(!viewType.equalsIgnoreCase("grid")) {
                    recyclerViewList.setAdapter(rvAdapter2);
                }
                else {
                    recyclerViewGrid.setAdapter(rvAdapter2);
                }
            }
        });

        // Recycler layouts added after this use this id with BELOW while aie_cat_product_grp_btn
        // is true.
        rlGroupButton = (RelativeLayout) rl.findViewById(R.id.aie_cat_product_group_btn_rl);
    }

    /**
     * Asks the server for a token; on success it stores the token globally and starts the fetch,
     * and on any other outcome it shows a toast and closes the screen.
     */
    private void login() {

        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();

        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject response) {
                // A failed call or a null response ends the activity without reading the body.
                if (success && response != null)
                {
                    try
                    {
                        if (response.has("token"))
                        {
                            // The token is shared through AIE_APP_CONSTANTS, so later screens and
                            // recycler set-ups skip login.
                            accessToken = response.getString("token");

                            // Save this to centralized context
                            AIE_APP_CONSTANTS.setAccessToken(accessToken);

                            // Display a successful login msg to user
                            Toast.makeText(getApplicationContext(), "Login successful!!!", Toast.LENGTH_LONG).show();

                            // start fetching categories from server
                            aie_fetch_category();
                        }
                        else
                        {
                            // Display a unsuccessful login msg to user
                            Toast.makeText(getApplicationContext(), "Login not successful", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    catch (JSONException e)
                    {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Login not successful", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    private void aie_fetch_category()
    {
        //Start Progress bar
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        // Touches stay blocked until the callback below turns them back on, or until the screen
        // finishes.
        Progressenable(false);

        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();

        restProc.downloadCategorySettings(getApplicationContext(), new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject response) {
                // On success the categories come from the local store rather than from the
                // response, after which the spinner is hidden and touches are allowed again.
                if (success) {
                    // Fetch Product Categories from DB and populate into recycler view
                    aie_fetch_cat_product(aie_cat_product_grp_btn);
                    aie_progressbar_cross.setVisibility(View.GONE);
                    Progressenable(true);

                } else {
                    try {
                        if (response.has("code")) {
                            // A 401 starts a new login, which fetches again on success; the
                            // spinner and the touch block stay in place until that later callback.
                            if (response.getInt("code") == 401) {
                                login();
                            } else {
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Progressenable(true);
                                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // A failure response without a "code" closes the screen with no
                            // message.
                            finish();
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Progressenable(true);
                        }
                    } catch (Exception e) {
                        // Also catches the NullPointerException thrown when the response is null,
                        // so such a failure closes the screen with a toast.
                        e.printStackTrace();
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Progressenable(true);
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; the callback passes the field's value.
     */
    private void aie_fetch_cat_product(boolean aie_cat_product_grp_btn)
    {
        if(aie_cat_product_grp_btn)
        {
            productCategory = new AIE_M_Product_Category(0, 1);
            AIE_D_PRODUCT_CATEGORY_QRY productCategoryQry = new AIE_D_PRODUCT_CATEGORY_QRY();
            // The first two top categories become the two buttons, and the children of each one
            // fill that button's adapter.
            List<AIE_M_Product_Category> listOfTopCategories = productCategoryQry.getAllProdCatByParentIdAndTop(productCategory, getApplicationContext());

            // The group-button layout needs at least two top categories; with fewer, the categories
            // are listed as without group buttons.
            if (listOfTopCategories.size() < 2) { aie_fetch_cat_product(false); return; }
            AIE_M_Product_Category productCategory1 = listOfTopCategories.get(0);
            AIE_M_Product_Category productCategory2 = listOfTopCategories.get(1);

            listOfSubCategories_1 = null;
            listOfSubCategories_2 = null;

            // These titles replace the "parm" labels set when the buttons were built.
            aie_cat_product_btn1.setText(productCategory1.getTitle());
            aie_cat_product_btn2.setText(productCategory2.getTitle());

            if(listOfTopCategories != null)
            {
                listOfSubCategories_1 = productCategoryQry.getAllProdCatByParentId(productCategory1, getApplicationContext());
                listOfSubCategories_2 = productCategoryQry.getAllProdCatByParentId(productCategory2, getApplicationContext());
            }

            rvAdapter1 = new AIE_U_RecyclerViewAdapter(AIE_M_CATEGORY_T1.this, context, getData(listOfSubCategories_1), viewType);
            rvAdapter2 = new AIE_U_RecyclerViewAdapter(AIE_M_CATEGORY_T1.this, context, getData(listOfSubCategories_2), viewType);

            // Clicking the first button in code attaches rvAdapter1 and styles the buttons, so the
            // first group is shown first.
            aie_cat_product_btn1.performClick();
        }
        else
        {
            productCategory = new AIE_M_Product_Category(0, 1);
            AIE_D_PRODUCT_CATEGORY_QRY productCategoryQry = new AIE_D_PRODUCT_CATEGORY_QRY();
            // Without group buttons, every stored category goes into one adapter.
            listOfSubCategories_1 = productCategoryQry.getAllProdCat(getApplicationContext());

            rvAdapter1 = new AIE_U_RecyclerViewAdapter(AIE_M_CATEGORY_T1.this, context, getData(listOfSubCategories_1), viewType);

            if(!viewType.equalsIgnoreCase("grid")) {
                recyclerViewList.setAdapter(rvAdapter1);
            }
            else {
                recyclerViewGrid.setAdapter(rvAdapter1);
            }

        }
    }

    /**
     * Stores the flag that dispatchTouchEvent reads.
     */
    public void Progressenable(boolean b) {
        this.enabled = b;


    }

    // Swallows all touch events while a download is in progress
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Returning true reports the event as handled, and because this is the activity's
        // dispatch, no view in the window receives it, including the toolbar and the group
        // buttons.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the cart count again on every resume, so the badge reflects changes made on other
        // screens, such as the cart screen opened from the toolbar.
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // Layout settings without a "top" entry build no toolbar, and set_cart_count then draws
        // nothing.
        AIE_U_DRAW_CART.set_cart_count(toolbar, aie_d_cart_qry.getCartCount(this), this);
    }
}
