/*
 * Builds a home screen from stored layout settings and banner images fetched from the server.
 * onCreate inflates the base layout, starts two chained banner requests, and then, in the same
 * pass, sets up the side menu (downloading it first when none is stored), reads the call-program
 * lists and adds the toolbar. When the banner responses arrive, getBannerImages tags each image
 * with the request it came from. setMiddleView then stacks one section per "middle" setting, and
 * setFootbarView adds the footer. Sections are stacked through two fields: childlayoutposition
 * gives the insertion index and previousLayout gives the view each new section sits below. A 401
 * from any request triggers login, which retries that request, and touches are swallowed while a
 * request is pending.
 */
package com.telsanor.nalaas.M.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.DA.AIE_D_SIDEMENU_QRY;
import com.telsanor.nalaas.M.Slidebar.ActivityBase;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuInitialiser;
import com.telsanor.nalaas.M.Slidebar.SlidingMenuListFragmentConcrete;
import com.telsanor.nalaas.Models.AIE_M_MiddleImage;
import com.telsanor.nalaas.Models.AIE_M_SIDEMENU;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_DRAW_CART;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.telsanor.nalaas.U.Activities.AIE_U_Singleton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each slide created by the slider builders registers this activity as its click listener, so
 * every slide tap arrives in onSliderClick.
 */
public class AIE_M_MAIN_T1 extends ActivityBase implements BaseSliderView.OnSliderClickListener {

    private final static String TAG = "AIE_M_MAIN_T1";

    /**
     * Application context, used for inflating sections, reading settings and showing toasts; it is
     * set in onCreate before any of those calls.
     */
    private Context context;
    /**
     * Holds 0 or 1 once the side menu has been opened or closed; the open and close listeners flip
     * it through generateState and turn it into an icon state with intToState.
     */
    private int actionBarMenuState;
    /**
     * While false, dispatchTouchEvent swallows every touch; Progressenable is the only writer, and
     * it sets this to false when a request starts and back to true when the request finishes.
     */
    protected boolean enabled = true;

    /**
     * Settings rows are looked up by this key paired with one of the type strings below, for
     * example key with type_middle for the middle-section list and key with type_call for the
     * button targets.
     */
    String key = "AIE_mainactivity";
    String type_top = "layout_top";
    String type_call = "call_program";
    String type_middle = "layout_middle";
    String type_bottom = "layout_bottom";

    /**
     * Activity class names read from the call_program setting in JSON order; each is appended to
     * Class_M_Activities and resolved with Class.forName when its button is tapped.
     */
    ArrayList<String> top_button = new ArrayList<>();
    ArrayList<String> bottom_button = new ArrayList<>();
    /**
     * One JSON object per middle section, in display order; a section's position plus one is the
     * image column it shows.
     */
    ArrayList<JSONObject> middle_layout_setting = new ArrayList<>();
    /**
     * Index in main_layout where the next added child goes; every builder that adds a view
     * increments it, so sections appear in the order they are built.
     */
    int childlayoutposition = 0;
    /**
     * Last "dynamic" flag read from a middle setting; when true the section inflates and adds its
     * own layout, and when false it reuses views already in aie_main_t1.
     */
    boolean middleDynamic = false;

    /**
     * middle_banner_images and middle_banner_two_images are working lists, refilled for the
     * section being built; single-column sections (scroll_full, one) use the first and two-column
     * sections (scroll_two, two) use the second.
     */
    ArrayList<AIE_M_MiddleImage> middle_banner_images = new ArrayList<>();
    ArrayList<AIE_M_MiddleImage> middle_banner_two_images = new ArrayList<>();
    /**
     * Set to point at whichever working list the current section uses, so it holds no separate
     * copy.
     */
    ArrayList<AIE_M_MiddleImage> r_middle_banner_images = new ArrayList<>();
    /**
     * Every image from both banner responses, each tagged with column 1 or 2 by getBannerImages.
     */
    ArrayList<AIE_M_MiddleImage> middle_images = new ArrayList<>();

    /**
     * Current positions for the buttons: middleCurrent is the image shown in a full-width
     * scroller, and the other two are the left and right images of a two-image scroller.
     */
    int middleCurrent, middleTwoCurrent1, middleTwoCurrent2;
    SliderLayout fullImageSlider;

    /**
     * Flips between the two icon states: 0 gives 1, while 1 and any other value give 0, so
     * repeated open and close events alternate burger and arrow.
     */
    public static int generateState(int previous) {
        return previous == 0 ? 1 : 0;
    }

    /**
     * Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value, such as 4 or -1,
     * throws IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {

        MaterialMenuDrawable.IconState iconState = null;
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

    /**
     * Animated navigation icon. It is created by aie_dcl_toolbar1, and onPostCreate,
     * onSaveInstanceState and the side-menu listeners all use it afterwards.
     */
    private MaterialMenuIconToolbar materialMenu;
    Toolbar toolbar;
    ImageLoader imageLoader;
    /**
     * Loop counter in aie_dcl_toolbar1, kept as a field; the click listeners read fixed indices 0
     * and 1 of top_button rather than this value.
     */
    int idx;
    AIE_M_Settings settings;
    AIE_D_SETTINGS_QRY settingsQry;
    GoogleProgressBar aie_progressbar_cross;
    /**
     * Resource id of the view the next section is placed BELOW; it starts as the toolbar id and
     * each dynamic section replaces it with its own root id.
     */
    int previousLayout;
    /**
     * Container that receives the toolbar, the dynamic middle sections and the footer.
     */
    RelativeLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // Every NetworkImageView on the screen uses the application's one request queue and
        // cache.
        this.imageLoader = new AIE_U_Singleton().getImageLoader();

        settingsQry = new AIE_D_SETTINGS_QRY();

        //Google analytics detailed tracking
        Tracker t = ((AIE_U_Singleton) this.getApplication()).getTracker(AIE_U_Singleton.TrackerName.APP_TRACKER);
        t.setScreenName("screen >> FrontPage");
        t.send(new HitBuilders.AppViewBuilder().build());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The content view must be set before aie_dcl_layout_variables_t1 looks up main_layout and
        // the progress bar, and both must exist before get_bannerDetails shows the bar.
        aie_dcl_layout_t1();
        aie_dcl_layout_variables_t1();

        get_bannerDetails();
        // Runs right after the banner request is started, so the toolbar, call-program lists and
        // side menu are prepared without waiting for the banner responses.
        setLayouts();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the cart badge shows the current count after a
        // visit to the cart. It uses the toolbar built during onCreate and looks up the cart item
        // in whichever menu aie_dcl_toolbar1 inflated.
        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        MenuItem cartMenuItem = toolbar.getMenu().findItem(R.id.aie_cart_act);
        cartMenuItem.setIcon(AIE_U_DRAW_CART.buildCounterDrawable(aie_d_cart_qry.getCartCount(this), R.drawable.aie_cart, this));
    }

    private void aie_dcl_layout_variables_t1() {

        // Both views come from the aie_main_t1 layout set just before, so this must run after
        // aie_dcl_layout_t1.
        main_layout = (RelativeLayout) findViewById(R.id.aie_main_rl);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
    }

    private void aie_dcl_layout_t1() {

        setContentView(R.layout.aie_main_t1);

    }

    /**
     * First of the two banner requests. On code 0 it passes its response to get_bannerDetails2; on
     * 401 it logs in again and retries; on other codes it builds the middle sections and footer
     * without images; and on malformed or failed responses it closes the screen.
     */
    private void get_bannerDetails(){

        // Shows the spinner and blocks touches until one of the response branches below restores
        // them.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);

        AIE_C_URL urlConstants=new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + urlConstants.getHomeBannerUrl1();

        Map<String, String> params = new HashMap<>();
        String aie_access_token = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", aie_access_token);
        // The access token is appended to the query string, and the same token also goes into the
        // parameter map handed to rest.get.
        url += "?access_token=" + aie_access_token;

        AIE_U_REST_API rest=new AIE_U_REST_API();
        rest.get(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean isSuccess, JSONObject jsonObject) {
                // A failed request closes the screen with a toast and leaves the spinner and touch
                // lock as they are.
                if(isSuccess) {
                    System.out.println("jsonObject" + jsonObject.toString());
                    if (jsonObject.has("code")) {
                        int code = 0;
                        try {
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                                // Spinner and touch lock are released here, and get_bannerDetails2
                                // sets them again straight away for the second request.
                                if (code == 0) {
                                    System.out.println("front banner image" + jsonObject);
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    get_bannerDetails2(jsonObject);
                                } else if(code == 401){
                                    // The 401 branch leaves the spinner showing and touches
                                    // blocked; login then reruns get_bannerDetails from the first
                                    // request, and that run restores them.
                                    loginFlag = 2;
                                    login();
                                }else{
                                    // With a non-zero, non-401 code, middle_images is still empty,
                                    // so every section filters out zero images.
                                    setMiddleView();
                                    setFootbarView();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "No Images Found", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                                Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                                // A response without "code" closes the screen.
                                finish();
                            }
                        } catch (JSONException e) {
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                            finish();
                            e.printStackTrace();
                        }
                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }else{
                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, Request.Priority.HIGH);

    }

    /**
     * Second banner request. It keeps the first response in banner1JsonObj so both can be turned
     * into images together once this one returns code 0; the error branches match
     * get_bannerDetails.
     */
    private void get_bannerDetails2(final JSONObject banner1JsonObj){

        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);

        AIE_C_URL urlConstants=new AIE_C_URL();
        String url = AIE_C_URL.getHostname() + urlConstants.getHomeBannerUrl2();

        Map<String, String> params = new HashMap<>();
        String aie_access_token = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", aie_access_token);
        url += "?access_token=" + aie_access_token;

        AIE_U_REST_API rest=new AIE_U_REST_API();
        rest.get(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean isSuccess, JSONObject jsonObject) {
                if(isSuccess) {
                    System.out.println("jsonObject" + jsonObject.toString());
                    if (jsonObject.has("code")) {
                        int code = 0;
                        try {
                            if (jsonObject.has("code")) {
                                code = jsonObject.getInt("code");
                                if (code == 0) {
                                    System.out.println("front banner2 image" + jsonObject);
                                    // Images are collected and the sections built before the
                                    // spinner is hidden, so touches stay blocked until the layout
                                    // exists.
                                    getBannerImages(banner1JsonObj, jsonObject);
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else if(code == 401){
                                    // loginFlag 2 makes login rerun get_bannerDetails, so a 401
                                    // here restarts from the first banner request, not from this
                                    // one.
                                    loginFlag = 2;
                                    login();
                                }else{
                                    setMiddleView();
                                    setFootbarView();
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    Toast.makeText(context, "No Images Found", Toast.LENGTH_LONG).show();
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
                            Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                            finish();
                            e.printStackTrace();
                        }
                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }else{
                    Toast.makeText(context, "Technical error, please retry", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, Request.Priority.HIGH);
    }
    /**
     * Reads the "data" array from both responses and adds each entry to middle_images, marking
     * images from the first request with 1 and those from the second with 2. Middle sections
     * filter by comparing getColumn with their position plus one, so the first section shows
     * first-request images and the second shows second-request images. The middle and footer are
     * then built from the result.
     */
    private void getBannerImages(final JSONObject banner1JsonObj, final JSONObject banner2JsonObj){
        try {
            JSONArray banner1_arr =banner1JsonObj.getJSONArray("data");
            JSONArray banner2_arr =banner2JsonObj.getJSONArray("data");
            //collect banner images for the first and second middle column

            for(int bidx1=0; bidx1<banner1_arr.length(); bidx1++) {
                //add banner images
                middle_images.add(new AIE_M_MiddleImage(
                        1,
                        (banner1_arr.getJSONObject(bidx1).getInt("banner_image_id")),
                        (banner1_arr.getJSONObject(bidx1).getString("image")),
                        "null",
                        (banner1_arr.getJSONObject(bidx1).getString("name")),
                        1));

            }
            // Runs after the first loop, so middle_images lists every first-request image before
            // any second-request image.
            for(int bidx2=0; bidx2<banner2_arr.length(); bidx2++) {
                //add second banner images
                middle_images.add(new AIE_M_MiddleImage(
                        2,
                        (banner2_arr.getJSONObject(bidx2).getInt("banner_image_id")),
                        (banner2_arr.getJSONObject(bidx2).getString("image")),
                        "null",
                        (banner2_arr.getJSONObject(bidx2).getString("name")),
                        1));
            }


        } catch (JSONException e) {
            // If an entry lacks a field, the images added so far stay in middle_images, and the
            // middle and footer are still built below.
            e.printStackTrace();
        }

        //call the setMiddleView() method
        setMiddleView();
        // Called after setMiddleView so the footer goes below the last section through
        // previousLayout.
        setFootbarView();
    }



    /**
     * Builds everything that does not depend on the banner responses. get_callPrograms must run
     * before setToolbarView, because the toolbar's button loop iterates top_button.
     */
    private void setLayouts() {

        // A slidmenu_version of 0 means no side menu has been stored yet; the download sets it to
        // 1 on success, so later launches build the menu from stored data without a request.
        if (Prefs.getInt(AIE_APP_CONSTANTS.slidmenu_version,0)==0){
            getMenuInfoFromServer();
        }else {
            setSlideBarList();
        }
        get_callPrograms();
        setToolbarView();
    }

    /**
     * Reads the call_program setting, for example
     * {"top":[{"call":"A"},{"call":"B"}],"bottom":[{"call":"C"}]}, and appends each "call" value
     * to top_button or bottom_button in order. A missing row adds nothing, and if "top" fails to
     * parse, the "bottom" entries are skipped too.
     */
    private void get_callPrograms() {

        settings = new AIE_M_Settings(key,type_call);
        settings = settingsQry.getSettings(settings, context);

        if (settings!=null){
            String callSetting = settings.getValue();
            try {
                JSONObject values = new JSONObject(callSetting);

                JSONArray array = values.getJSONArray("top");
                for (int i=0; i<array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    top_button.add(object.getString("call"));
                }

                array = values.getJSONArray("bottom");
                for (int i=0; i<array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    bottom_button.add(object.getString("call"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the layout_top setting: "tool1" builds the toolbar with the type1 menu, "tool2" with
     * the type2 menu, and any other value or a missing row adds no toolbar.
     */
    private void setToolbarView(){

        settings = new AIE_M_Settings(key,type_top);
        settings = settingsQry.getSettings(settings, context);
        if (settings!=null){
            String toolSetting = settings.getValue();
            try {
                JSONObject values = new JSONObject(toolSetting);

                if (values.getString("top").equals("tool1")){
                    aie_dcl_toolbar1("type1");
                }else if(values.getString("top").equals("tool2")){
                    aie_dcl_toolbar1("type2");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the toolbar layout into main_layout, makes it the anchor for the next section,
     * inflates the menu for the given type and attaches the animated navigation icon. It then
     * wires the action views to the classes in top_button.
     */
    private void aie_dcl_toolbar1(String type) {

        View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inserted at the current childlayoutposition with full width and wrapped height; the
        // counter moves on so the next child goes after it.
        main_layout.addView(child, childlayoutposition, p);
        childlayoutposition++;
        previousLayout = R.id.aie_tool_bar;

        if (type.equals("type1")){
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            // An empty title leaves the toolbar showing only the navigation icon and the inflated
            // menu.
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type1);
        }else if (type.equals("type2")){
            toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
            toolbar.setTitle("");
            toolbar.inflateMenu(R.menu.aie_menu_type2);
            // Only type2 changes the background color; type1 keeps the one from the layout.
            toolbar.setBackgroundColor(getResources().getColor(R.color.aie_tool_bar_bck_color));
        }

        // getToolbarViewId tells the icon helper which toolbar to attach to; THIN stroke and white
        // color set how the icon is drawn.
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
                // The navigation icon opens and closes the sliding menu once it is built; a failed
                // menu download leaves none. The open and close listeners then animate the icon
                // between burger and arrow.
                if (slidingMenuInitialiser != null) {
                    slidingMenuInitialiser.getSlidingMenu().toggle();
                }
            }
        });

        // Looked up after the menu is inflated, since these ids belong to menu action views.
        View aie_acc_act = findViewById(R.id.aie_acc_act);
        View aie_search_act = findViewById(R.id.aie_search_act);
        View aie_cart_act = findViewById(R.id.aie_cart_act);

        // Index 0 of top_button feeds the cart view, and index 1 feeds the search view for type1
        // or the account view for type2; entries beyond the second are ignored, and with an empty
        // list no view gets a listener.
        for (idx=0; idx<top_button.size(); idx++){
            if (idx==0){
                aie_cart_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                        // The cart count is read at tap time, so an empty cart shows a toast and
                        // the class in top_button[0] opens only when the cart holds at least one
                        // item.
                        if (aie_d_cart_qry.getCartCount(AIE_M_MAIN_T1.this) == 0) {
                            Toast.makeText(AIE_M_MAIN_T1.this, getResources().getString(R.string.aie_cart_empty), Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                // The class name is the Class_M_Activities prefix plus the stored
                                // name; if no such class exists, the exception is printed and the
                                // tap does nothing.
                                Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities+top_button.get(0));
                                startActivity(new Intent(AIE_M_MAIN_T1.this, cls));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }else if (idx==1){
                if (type.equals("type1")){
                    aie_search_act.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities+top_button.get(1));
                                startActivity(new Intent(AIE_M_MAIN_T1.this, cls));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (type.equals("type2")){
                    aie_acc_act.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities+top_button.get(1));
                                startActivity(new Intent(AIE_M_MAIN_T1.this, cls));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Loads the layout_middle setting, appends each element of its "middle" array to
     * middle_layout_setting, and builds the sections. A missing row or malformed JSON adds no
     * sections.
     */
    private void setMiddleView(){

        settings = new AIE_M_Settings(key,type_middle);
        settings = settingsQry.getSettings(settings, context);

        if (settings!=null){
            String middleSetting = settings.getValue();
            try {
                JSONObject values = new JSONObject(middleSetting);
                JSONArray jsonArray = values.getJSONArray("middle");
                for (int i=0; i<jsonArray.length(); i++){
                    // Entries are appended without clearing earlier ones, so middle_layout_setting
                    // keeps whatever previous calls added.
                    middle_layout_setting.add((JSONObject) jsonArray.get(i));
                }
                aie_middle_layout_setup();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * For each stored section, picks a builder by "column" and "middlescroll" and passes position
     * plus one as the image column. For example, the first entry,
     * {"column":"scroll_full","middlescroll":"type2","dynamic":true}, builds an auto-sliding
     * full-width section from images tagged 1.
     */
    private void aie_middle_layout_setup() {

        for (int i=0; i<middle_layout_setting.size(); i++){

            JSONObject jsonObject = middle_layout_setting.get(i);
            try {
                if (jsonObject.getString("column").equals("scroll_full") && jsonObject.getString("middlescroll").equals("type1")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    // r_middle_banner_images now refers to the same list, so removeAll empties it
                    // and the builder refills it with its own column's images.
                    r_middle_banner_images = middle_banner_images;
                    middle_banner_images.removeAll(r_middle_banner_images);
                    setScrollFullType1(jsonObject, i+1, middleDynamic);
                }else if (jsonObject.getString("column").equals("scroll_full") &&  jsonObject.getString("middlescroll").equals("type2")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    r_middle_banner_images = middle_banner_images;
                    middle_banner_images.removeAll(r_middle_banner_images);
                    setScrollFullType2(jsonObject, i+1, middleDynamic);
                }else if(jsonObject.getString("column").equals("scroll_two") && jsonObject.getString("middlescroll").equals("type1")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    r_middle_banner_images = middle_banner_two_images;
                    middle_banner_two_images.removeAll(r_middle_banner_images);
                    setScrollTwoType1(jsonObject, i+1, middleDynamic);
                }else if(jsonObject.getString("column").equals("scroll_two") && jsonObject.getString("middlescroll").equals("type2")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    r_middle_banner_images = middle_banner_two_images;
                    middle_banner_two_images.removeAll(r_middle_banner_images);
                    setScrollTwoType2(jsonObject, i+1, middleDynamic);
                }else if (jsonObject.getString("column").equals("two")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    r_middle_banner_images = middle_banner_two_images;
                    middle_banner_two_images.removeAll(r_middle_banner_images);
                    setTwoImageView(jsonObject, i+1, middleDynamic);
                }else if (jsonObject.getString("column").equals("one")){
                    middleDynamic = jsonObject.getBoolean("dynamic");
                    r_middle_banner_images = middle_banner_images;
                    middle_banner_images.removeAll(r_middle_banner_images);
                    setOneImageView(jsonObject, i+1, middleDynamic);
                }else {
                    Log.d(TAG, "No middle settings found");
                }
            }
            catch (Exception e){
                // Any exception, such as a missing key or a section with too few images to index,
                // is logged and ends that section only; the loop goes on to the next entry.
                Log.d(TAG, "Middle Setting Invalid");
            }
        }
    }

    /**
     * Shows one image at a time from the given column in a full-width view, with previous and next
     * buttons that wrap around. When dynamic, it inflates the section below previousLayout;
     * otherwise it uses the views already in the layout.
     */
    private void setScrollFullType1(JSONObject jsonObject, int column, Boolean middleDynamic){

        Button prevBtn, forwardBtn;

        if (middleDynamic){
            getLayoutInflater();
            // Inflated with no parent, so the RelativeLayout params created below are the only
            // layout params the section gets.
            View child = LayoutInflater.from(context).inflate(R.layout.aie_scroll_full_type1, null);
            prevBtn = (Button) child.findViewById(R.id.btn_prev_image);
            forwardBtn = (Button) child.findViewById(R.id.btn_forward_image);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            main_layout.addView(child, childlayoutposition, p);
            childlayoutposition++;
            // Later sections anchor below this layout's root id.
            previousLayout = R.id.aie_scroll_full_type11;
        }else {
            prevBtn = (Button) findViewById(R.id.btn_prev_image);
            forwardBtn = (Button) findViewById(R.id.btn_forward_image);
        }

        // Looked up through the activity rather than the child, which works in both branches
        // because a dynamic child is already attached at this point.
        final NetworkImageView fullTypeImageView1 = (NetworkImageView) findViewById(R.id.image_view_full_type1);

        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            if (image.getColumn()==column){
                middle_banner_images.add(image);
            }
        }
        // The buttons keep this section's own copy, since a later section empties and refills
        // the shared list.
        final ArrayList<AIE_M_MiddleImage> middle_banner_images = new ArrayList<>(this.middle_banner_images);

        // With no images for this column, the get below throws and aie_middle_layout_setup logs
        // it, leaving the section without an image or button listeners.
        middleCurrent = 0;
        setImageUrlToView(middle_banner_images.get(middleCurrent).getImageUrl(), fullTypeImageView1);

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the first image to the last: with 3 images, index 0 goes to -1 and
                // then to 2.
                middleCurrent--;
                if (middleCurrent<0){
                    middleCurrent = middle_banner_images.size()-1;
                }
                setImageUrlToView(middle_banner_images.get(middleCurrent).getImageUrl(), fullTypeImageView1);
            }
        });
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps from the last image to the first: with 3 images, index 2 goes to 3 and
                // then back to 0.
                middleCurrent++;
                if (middleCurrent>=middle_banner_images.size()){
                    middleCurrent = 0 ;
                }
                setImageUrlToView(middle_banner_images.get(middleCurrent).getImageUrl(), fullTypeImageView1);
            }
        });
    }

    /**
     * Builds an auto-advancing slider from the given column's images, one TextSliderView per
     * image, with its title as the caption. When dynamic, the section is full width and a third of
     * the screen tall, placed below previousLayout.
     */
    private void setScrollFullType2(JSONObject jsonObject, int column, Boolean middleDynamic){


        if(middleDynamic){
            getLayoutInflater();
            View child = LayoutInflater.from(context).inflate(R.layout.aie_scroll_full_type2, main_layout, false);

            Display display = getWindowManager().getDefaultDisplay();
            // A third of the default display's height, in pixels; for example, a 1920-pixel-tall
            // display gives 640.
            int height = (display.getHeight())/3;

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            main_layout.addView(child, childlayoutposition, p);
            fullImageSlider = (SliderLayout) child.findViewById(R.id.slider_full_image);
            childlayoutposition++;
            previousLayout = R.id.aie_scroll_full_type12;

        }else {
            fullImageSlider = (SliderLayout) findViewById(R.id.slider_full_image);
        }

        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            if (image.getColumn()==column){
                System.out.println("image " + image.getImageUrl());
                middle_banner_images.add(image);
            }
        }

        middleCurrent = 0;
        AIE_M_MiddleImage image;
        String imgUrl = "";
        for (int idx=0; idx<middle_banner_images.size(); idx++){

            TextSliderView textSliderView = new TextSliderView(this);
            image= middle_banner_images.get(idx);

            // Stored image paths are relative, so each URL is the host name, a slash and the path.
            imgUrl = AIE_C_URL.getHostname() + "/" + image.getImageUrl();
            textSliderView.description(image.getTitle()).image(imgUrl).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            // The image id travels in the slide's bundle under "extra"; onSliderClick receives the
            // slide but reads nothing from it.
            textSliderView.getBundle().putString("extra", String.valueOf(image.get_id()));
            fullImageSlider.addSlider(textSliderView);
        }

        fullImageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        fullImageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        fullImageSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 4000 ms, half the 8000 used by the two-column sliders.
        fullImageSlider.setDuration(4000);
    }

    /**
     * Shows the given column's images two at a time, side by side, with buttons that page both
     * views by two. The section is a third of the screen tall with a 30-pixel top margin when
     * dynamic.
     */
    private void setScrollTwoType1(final JSONObject jsonObject, int column, Boolean middleDynamic){
        final NetworkImageView scrollTwoType1, scrollTwoType2;
        Button twoTypePrevBtn, twoTypeNextBtn;

        if (middleDynamic){
            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight()/3;

            getLayoutInflater();
            View child = LayoutInflater.from(context).inflate(R.layout.aie_scroll_two_type1, main_layout, false);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            p.setMargins(0, 30, 0, 0);
            main_layout.addView(child, childlayoutposition, p);

            scrollTwoType1 = (NetworkImageView) child.findViewById(R.id.imageView1_scroll_two_type1);
            scrollTwoType2 = (NetworkImageView) child.findViewById(R.id.imageView2_scroll_two_type1);

            twoTypePrevBtn = (Button) child.findViewById(R.id.btn_prev_scroll_two_type1);
            twoTypeNextBtn = (Button) child.findViewById(R.id.btn_next_scroll_two_type1);
            childlayoutposition++;
            previousLayout = R.id.aie_scroll_two_type1;

        }else {
            scrollTwoType1 = (NetworkImageView) findViewById(R.id.imageView1_scroll_two_type1);
            scrollTwoType2 = (NetworkImageView) findViewById(R.id.imageView2_scroll_two_type1);

            twoTypePrevBtn = (Button) findViewById(R.id.btn_prev_scroll_two_type1);
            twoTypeNextBtn = (Button) findViewById(R.id.btn_next_scroll_two_type1);
        }


        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            System.out.println("column two" +  column);
            if (image.getColumn()==column){
                System.out.println("column two" + image.getImageUrl());
                middle_banner_two_images.add(image);
            }
        }
        // The buttons keep this section's own copy, since a later section empties and refills
        // the shared list.
        final ArrayList<AIE_M_MiddleImage> middle_banner_two_images = new ArrayList<>(this.middle_banner_two_images);

        // The left view starts on image 0 and the right on image 1, so the section needs at least
        // two images; with fewer, get throws and the section is abandoned by the caller's catch.
        middleTwoCurrent1 = 0;
        middleTwoCurrent2 = 1;

        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent1).getImageUrl(), scrollTwoType1);
        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent2).getImageUrl(), scrollTwoType2);

        final NetworkImageView view = scrollTwoType1;
        final NetworkImageView view1 = scrollTwoType2;
        // Moves both positions back by two and wraps each one separately. With 4 images, pressing
        // back from (0,1) gives (-2,-1), and then the left wraps to 4-2=2 and the right to 4-1=3,
        // so the last pair shows.
        twoTypePrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleTwoCurrent1 -= 2;
                middleTwoCurrent2 -= 2;
                if (middleTwoCurrent1 < 0) {
                    try {
                        middleTwoCurrent1 = middle_banner_two_images.size() - 2;
                        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent1).getImageUrl(), view);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        middleTwoCurrent1= 0;
                    }
                }else {
                    setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent1).getImageUrl(), view);
                }

                if (middleTwoCurrent2 < 0) {
                    try {
                        middleTwoCurrent2 = middle_banner_two_images.size() - 1;
                        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent2).getImageUrl(), view1);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        middleTwoCurrent2 = 1;
                    }
                }else {
                    setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent2).getImageUrl(), view1);
                }
            }
        });

        // Moves both positions forward by two and resets each one separately. With 4 images, (2,3)
        // becomes (4,5); both reach the size, so they reset to 0 and 1, and the first pair shows
        // again.
        twoTypeNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                middleTwoCurrent1 += 2;
                middleTwoCurrent2 += 2;
                if (middleTwoCurrent1 >= middle_banner_two_images.size()) {
                    try {
                        middleTwoCurrent1 = 0;
                        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent1).getImageUrl(), view);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        middleTwoCurrent1 = 0;
                    }
                }else {
                    setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent1).getImageUrl(), view);
                }

                if (middleTwoCurrent2 >= middle_banner_two_images.size()) {
                    try {
                        middleTwoCurrent2 = 1;
                        setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent2).getImageUrl(), view1);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        middleTwoCurrent2 = 1;
                    }
                }else {
                    setImageUrlToView(middle_banner_two_images.get(middleTwoCurrent2).getImageUrl(), view1);
                }


            }
        });

    }

    /**
     * Splits the given column's images between two auto-advancing sliders that sit side by side,
     * each slide keeping its id under "extra" like the full-width slider.
     */
    private void setScrollTwoType2(JSONObject jsonObject, int column, Boolean middleDynamic){

        SliderLayout twoTypeImageSlider1, twoTypeImageSlider2;

        if (middleDynamic){
            getLayoutInflater();
            View child = LayoutInflater.from(context).inflate(R.layout.aie_scroll_two_type2, null);
            twoTypeImageSlider1 = (SliderLayout) child.findViewById(R.id.slider_two_type1);
            twoTypeImageSlider2 = (SliderLayout) child.findViewById(R.id.slider_two_type2);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            main_layout.addView(child, childlayoutposition, p);
            childlayoutposition++;
            // Uses the same anchor id as setScrollTwoType1, so the next section sits below
            // whichever view carries that id.
            previousLayout = R.id.aie_scroll_two_type1;

        }else {
            twoTypeImageSlider1 = (SliderLayout) findViewById(R.id.slider_two_type1);
            twoTypeImageSlider2 = (SliderLayout) findViewById(R.id.slider_two_type2);
        }

        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            if (image.getColumn()==column){
                middle_banner_two_images.add(image);
            }
        }

        middleTwoCurrent1 = 0;
        middleTwoCurrent2 = 1;

        AIE_M_MiddleImage image;
        // Images are dealt alternately: even indices go to the first slider and odd indices to the
        // second. For example, images 0 to 3 give slides 0 and 2 on the left and 1 and 3 on the
        // right. The loop advances i twice per pass; with an odd count the last image goes to the
        // first slider alone.
        for (int i=0; i<middle_banner_two_images.size(); i++){

            TextSliderView textSliderView = new TextSliderView(this);
            image= middle_banner_two_images.get(i);
            textSliderView.description(image.getTitle()).image(AIE_C_URL.getHostname() + "/" + image.getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            textSliderView.getBundle().putString("extra", String.valueOf(image.get_id()));
            twoTypeImageSlider1.addSlider(textSliderView);

            i++;
            if (i == middle_banner_two_images.size()) break;
            image= middle_banner_two_images.get(i);
            textSliderView = new TextSliderView(this);
            textSliderView.description(image.getTitle()).image(AIE_C_URL.getHostname() + "/" + image.getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            textSliderView.getBundle().putString("extra", String.valueOf(image.get_id()));
            twoTypeImageSlider2.addSlider(textSliderView);
        }

        twoTypeImageSlider1.setPresetTransformer(SliderLayout.Transformer.Accordion);
        twoTypeImageSlider1.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        twoTypeImageSlider1.setCustomAnimation(new DescriptionAnimation());
        // Both sliders use 8000 ms per slide, so they advance together.
        twoTypeImageSlider1.setDuration(8000);

        twoTypeImageSlider2.setPresetTransformer(SliderLayout.Transformer.Accordion);
        twoTypeImageSlider2.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        twoTypeImageSlider2.setCustomAnimation(new DescriptionAnimation());
        twoTypeImageSlider2.setDuration(8000);
    }

    /**
     * Shows the first image of the given column in a single view; any further images in that
     * column are collected but not displayed.
     */
    private void setOneImageView(JSONObject jsonObject, int column,  Boolean middleDynamic){

        NetworkImageView imageView;

        if (middleDynamic){
            getLayoutInflater();
            View child = LayoutInflater.from(context).inflate(R.layout.aie_one_image_type, null);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            imageView = (NetworkImageView) child.findViewById(R.id.image_view_one_image);
            main_layout.addView(child, childlayoutposition, p);
            childlayoutposition++;
            previousLayout = R.id.aie_one_image_type;
        }else{

            imageView = (NetworkImageView) findViewById(R.id.image_view_one_image);
        }

        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            if (image.getColumn()==column){
                middle_banner_images.add(image);
            }
        }
         // With no images for this column, this throws and the caller logs it; a dynamic section's
         // layout is already added at that point, so it stays empty.
         setImageUrlToView(middle_banner_images.get(0).getImageUrl(), imageView);

    }

    /**
     * Shows the first two images of the given column side by side, without paging buttons.
     */
    private void setTwoImageView(JSONObject jsonObject, int column, Boolean middleDynamic){

        NetworkImageView scrollTwoTypeImageView1, scrollTwoTypeImageView2;
        if (middleDynamic){
            getLayoutInflater();
            View child = LayoutInflater.from(context).inflate(R.layout.aie_two_image_type, null);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.BELOW, previousLayout);
            scrollTwoTypeImageView1 = (NetworkImageView) child.findViewById(R.id.image_view_two_image1);
            scrollTwoTypeImageView2 = (NetworkImageView) child.findViewById(R.id.image_view_two_image2);

            main_layout.addView(child, childlayoutposition, p);
            childlayoutposition++;
            previousLayout = R.id.aie_two_image_type;
        }else {
            scrollTwoTypeImageView1 = (NetworkImageView) findViewById(R.id.image_view_two_image1);
            scrollTwoTypeImageView2 = (NetworkImageView) findViewById(R.id.image_view_two_image2);
        }

        //Filter images based on column id
        for(AIE_M_MiddleImage image : middle_images){
            if (image.getColumn()==column){
                middle_banner_two_images.add(image);
            }
        }

        // These reset the shared two-image positions, although this section has no buttons that
        // read them.
        middleTwoCurrent1 = 0;
        middleTwoCurrent2 = 1;

        setImageUrlToView(middle_banner_two_images.get(0).getImageUrl(), scrollTwoTypeImageView1);
        setImageUrlToView(middle_banner_two_images.get(1).getImageUrl(), scrollTwoTypeImageView2);
    }
    /**
     * Builds the full URL from the host name and the stored relative path, then loads it through
     * the shared ImageLoader; any exception is printed, and the view keeps whatever it showed
     * before.
     */
    private void setImageUrlToView(String imagename, NetworkImageView imageView){

        try {

            String currentUrl = AIE_C_URL.getHostname() + "/" + imagename;
            System.out.println("currentUrl"+currentUrl);
            imageView.setImageUrl(currentUrl,this.imageLoader);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the layout_bottom setting; only "foot1" adds a footer, which is a third of the screen
     * tall and placed below the last section, and then its buttons are wired.
     */
    private void setFootbarView() {
        settings = new AIE_M_Settings(key,type_bottom);
        settings = settingsQry.getSettings(settings, context);

        if (settings!=null){
            String toolSetting = settings.getValue();
            try {
                JSONObject values = new JSONObject(toolSetting);

                if (values.getString("bottom").equals("foot1")){
                    getLayoutInflater();
                    View child = LayoutInflater.from(context).inflate(R.layout.aie_foot1, null);

                    Display display = getWindowManager().getDefaultDisplay();
                    int height = (display.getHeight())/3;

                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
                    p.addRule(RelativeLayout.BELOW, previousLayout);

                    // previousLayout is left unchanged, so the footer is the last view anchored
                    // below the current anchor.
                    main_layout.addView(child, childlayoutposition, p);

                    childlayoutposition++;
                    aie_dcl_bottombar1();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the two footer buttons to the first two entries of bottom_button; the lists are read
     * at tap time, so they hold whatever get_callPrograms loaded.
     */
    private void aie_dcl_bottombar1() {

        ImageButton aie_foot1_btn1 = (ImageButton) findViewById(R.id.btn1_aie_foot1);
        ImageButton aie_foot1_btn2 = (ImageButton) findViewById(R.id.btn2_aie_foot1);

        aie_foot1_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities+bottom_button.get(0));
                    startActivity(new Intent(AIE_M_MAIN_T1.this, cls));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        aie_foot1_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class cls = Class.forName(AIE_APP_CONSTANTS.Class_M_Activities+bottom_button.get(1));
                    Intent intent=new Intent(AIE_M_MAIN_T1.this, cls);
                    // Only the second button adds a "TodaySpecial" extra, so the started activity
                    // can tell which footer button opened it.
                    intent.putExtra("TodaySpecial","TodaySpecial");
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Every slide routes its taps here, and the body is empty, so tapping a slide has no effect.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    /**
     * Builds the side menu from the list fragment and animates the navigation icon whenever the
     * menu opens or closes. Any exception is printed and the menu is left unset, so the navigation
     * click does nothing.
     */
    private void setSlideBarList() {

        try {

            slidingMenuInitialiser = new SlidingMenuInitialiser(this);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class);

            slidingMenuInitialiser.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    // Both listeners call generateState, so each open or close flips the state
                    // between burger and arrow and the icon follows the menu.
                    actionBarMenuState = generateState(actionBarMenuState);
                    materialMenu.animatePressedState(intToState(actionBarMenuState));
                }

            });
            slidingMenuInitialiser.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    actionBarMenuState = generateState(actionBarMenuState);
                    materialMenu.animatePressedState(intToState(actionBarMenuState));
                }

            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs materialMenu from aie_dcl_toolbar1, which setLayouts runs during onCreate, so the icon
     * state is restored after the toolbar exists.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        materialMenu.syncState(savedInstanceState);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The icon state is stored before the superclass saves, so onPostCreate can read it back
        // when the screen is recreated.
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    /**
     * Downloads the side-menu entries, parses each with Gson into AIE_M_SIDEMENU, stores it
     * through AIE_D_SIDEMENU_QRY, records the stored version and builds the menu. Other outcomes
     * only release the spinner, except a 401, which logs in and repeats the download. Its
     * IMMEDIATE priority puts it ahead of the HIGH banner requests in Volley's queue.
     */
    private void getMenuInfoFromServer() {


        Progressenable(false);
        aie_progressbar_cross.setVisibility(View.VISIBLE); //To show ProgressBar
        // Here the token is joined into the URL by string concatenation, and no parameter map is
        // passed.
        String url = AIE_C_URL.getHostname() + AIE_C_URL.getmenuUrl()+ AIE_C_URL.getaccessToken() + AIE_APP_CONSTANTS.getAccessToken();
        HashMap<String, String> params;
        params = null;

        AIE_U_REST_API rest = new AIE_U_REST_API();

        rest.get(url, params, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean isSuccess, JSONObject jsonObject) {

                if (isSuccess) {

                    if (jsonObject.has("code")) {
                        int code = 0;
                        try {
                            code = jsonObject.getInt("code");
                            if (code == 0) {

                                if(jsonObject.has("data")) {
                                    try {

                                        Gson gson = new Gson();
                                        JSONArray j_aie_m_sidemenu =jsonObject.getJSONArray("data");
                                        AIE_M_SIDEMENU aie_m_sidemenu;
                                        AIE_D_SIDEMENU_QRY aie_d_sidemenu_qry=new AIE_D_SIDEMENU_QRY();
                                        for (int idx = 0; idx < j_aie_m_sidemenu.length(); idx++) {
                                            // Each array element is converted back to a JSON
                                            // string so Gson can map its fields onto
                                            // AIE_M_SIDEMENU.
                                            aie_m_sidemenu = gson.fromJson(j_aie_m_sidemenu.getJSONObject(idx).toString(), AIE_M_SIDEMENU.class);
                                            aie_d_sidemenu_qry.addSideMenu(aie_m_sidemenu,AIE_M_MAIN_T1.this);
                                        }

                                        // Set only after every entry is stored, so a parse failure
                                        // leaves the version at 0 and the next launch downloads
                                        // the menu again.
                                        Prefs.putInt(AIE_APP_CONSTANTS.slidmenu_version,1);
                                        setSlideBarList();
                                        aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                                        Progressenable(true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Progressenable(true);
                                        aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                                    }
                                } else {
                                    Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                                }


                            } else if(code == 401){
                                // loginFlag 1 makes login repeat this download once a new token
                                // arrives.
                                loginFlag = 1;
                                login();
                            } else {
                                Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                        }
                    } else {
                        Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                    }
                } else {
                    Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE); //To hide ProgressBar
                }
            }
        }, Request.Priority.IMMEDIATE);

    }
    /**
     * Tells login which request to repeat: 1 for the side-menu download and 2 for the banner
     * chain. Callers set it just before calling login.
     */
    int loginFlag;
    /**
     * Requests a new token, stores it and reruns the request named by loginFlag. If the login
     * fails, returns no token or returns malformed JSON, the screen closes.
     */
    private void login(){
        // Each login retries the request that called it, even when another 401 changes loginFlag
        // before this login answers.
        final int loginFlag = this.loginFlag;
        final AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonResponse) {
                if (success && jsonResponse!=null){

                    try {
                        if (jsonResponse.has("token")){
                            // The token is stored before the retry so the repeated request builds
                            // its URL with the new value.
                            AIE_APP_CONSTANTS.setAccessToken(jsonResponse.getString("token"));
                            if (loginFlag == 1){
                                getMenuInfoFromServer();
                            }
                            if (loginFlag == 2){
                                get_bannerDetails();
                            }

                        }else{
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                }else{
                    finish();
                }
            }
        });

    }

    /**
     * Sets the touch lock read by dispatchTouchEvent; false blocks all touches and true lets them
     * through.
     */
    public void Progressenable(boolean aEnabled) {
        enabled = aEnabled;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the touch as handled without passing it on, so no view on the
        // screen reacts while a request is pending.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
