/*
 * Shows the shopping cart screen: on creation it reads the cart rows from the local database,
 * posts their product ids to the server and turns the reply into a product list. On success it
 * then downloads tax rates and, if a customer mobile number is stored, that customer's loyalty
 * points. Only after these steps does it build the checkout adapter from the products, the summed
 * tax and container rates and the redeem state. Each request first blocks all touches through the
 * static enabled flag and shows the progress bar; each ending path clears both again. A 401 reply
 * triggers a login that stores a new access token and restarts the product request.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.google.gson.Gson;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_CART_QRY;
import com.telsanor.nalaas.M.Adapter.AIE_M_CHECKOUT_ADAPTER;
import com.telsanor.nalaas.Models.AIE_M_CHECKOUT_HIDE;
import com.telsanor.nalaas.Models.AIE_M_Cart;
import com.telsanor.nalaas.Models.AIE_M_PRODUCT_LIST;
import com.telsanor.nalaas.R;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API;
import com.telsanor.nalaas.U.Activities.AIE_U_REST_API_PROC;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Aie m checkout t 1.
 */
public class AIE_M_CHECKOUT_T1 extends Activity {

    /**
     * Starts at 0 and is set by generateState before the toolbar icon is drawn, so in practice it
     * always holds 1.
     */
    private int actionBarMenuState;
    /**
     * Animates the toolbar's navigation icon; it is bound to the toolbar by the view id returned
     * in the anonymous subclass.
     */
    private MaterialMenuIconToolbar materialMenu;

    /**
     * The Aie progressbar cross.
     */
    GoogleProgressBar aie_progressbar_cross;

    /**
     * The Aie plist ls.
     */
    RecyclerView aie_plist_ls;

    /**
     * The Aie checkout rv empty.
     */
    TextView aie_checkout_rv_empty;

    /**
     * The Prd detail j array.
     */
    JSONArray prd_detail_jArray;

    /**
     * The Tax detail j array.
     */
    JSONArray tax_detail_jArray;

    /**
     * The Checkhide.
     */
    AIE_M_CHECKOUT_HIDE checkhide = new AIE_M_CHECKOUT_HIDE();

    /**
     * The Tax percent.
     */
    Double taxPercent = 0.0;

    /**
     * The Container percent.
     */
    Double containerPercent = 0.0;

    /**
     * The Aie m cart.
     */
    List<AIE_M_Cart> aie_m_cart = new ArrayList<AIE_M_Cart>();

    /**
     * The Cart json.
     */
    String cartJson;

    /**
     * The Aie reedem points.
     */
    Double aie_reedem_points = 0.0;

    /**
     * The Aie mbl no.
     */
    String aie_mbl_no;

    /**
     * Static, so one value is shared by every instance of this activity. While false,
     * dispatchTouchEvent swallows all touches.
     */
    public static boolean enabled = true;

    /**
     * The Context.
     */
    private Context context;

    /**
     * The Main layout.
     */
    RelativeLayout main_layout;

    /**
     * The Previous layout.
     */
    int previousLayout;

    /**
     * The Toolbar.
     */
    Toolbar toolbar;

    /**
     * The Childlayoutposition.
     */
    int childlayoutposition = 0;

    /**
     * The Reedem status.
     */
    boolean reedem_status = false;

    /**
     * Products returned by the server, with one empty entry always appended after a successful
     * parse. It is handed to the adapter and decides whether the empty notice is shown.
     */
    private List<AIE_M_PRODUCT_LIST> aie_m_product_list_arr = new ArrayList<AIE_M_PRODUCT_LIST>();


    /**
     * Ignores its argument and always returns 1, so intToState always yields ARROW here.
     */
    public static int generateState(int previous) {

        return 1;
    }

    /**
     * Int to state material menu drawable . icon state.
     *
     * @param state the state
     * @return the material menu drawable . icon state
     */
    public static MaterialMenuDrawable.IconState intToState(int state) {

        MaterialMenuDrawable.IconState iconState;

        // Maps 0 to BURGER, 1 to ARROW, 2 to X and 3 to CHECK; any other value throws
        // IllegalArgumentException.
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
     * Progressenable progress.
     *
     * @param en the en
     */
    public static void Progressenable(boolean en) {

        // Called with false when a request starts and with true on each path that ends it.
        enabled = en;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must be set before views are looked up, and main_layout must
        // be bound before the toolbar is added to it. The cart fetch runs last because it uses the
        // progress bar and list view.
        aie_dcl_layout_t3();
        aie_dcl_layout_variables_t3();
        aie_dcl_toolbar1();

        /*
        * Method: To fetch the desired list from the local database
        * */
        aie_fetch_checkout_list();
    }

    /**
     * Aie dcl layout.
     */
    public void aie_dcl_layout_t3() {
        setContentView(R.layout.aie_checkout);

        // Clears any discount amount and code saved in preferences, so each visit to the cart
        // starts with no discount applied.
        Prefs.putDouble(AIE_APP_CONSTANTS.discount_amount,0.0);
        Prefs.putString(AIE_APP_CONSTANTS.discount_code,"");
    }

    /**
     * Aie dcl layout variables.
     */
    public void aie_dcl_layout_variables_t3() {

        main_layout = (RelativeLayout) findViewById(R.id.aie_checkout_t1_rl);

        // Stored as the application context. The toasts in the network callbacks use it, so they
        // do not depend on this activity still being shown.
        context = getApplicationContext();

        aie_checkout_rv_empty = (TextView) findViewById(R.id.aie_checkout_rv_empty);
        aie_plist_ls = (RecyclerView) findViewById(R.id.aie_checkout_rv);
        // The list uses a vertical LinearLayoutManager and is given no adapter until
        // aie_init_adapter runs after the tax and loyalty steps.
        aie_plist_ls.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        aie_progressbar_cross = (GoogleProgressBar) findViewById(R.id.google_progress);
        aie_plist_ls.setLayoutManager(llm);


    }

    private void aie_dcl_toolbar1() {


        View child = getLayoutInflater().inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Inserts the inflated toolbar at the current child index and aligns it to the top of the
        // parent. The counter then moves on so that a view inserted later goes after it.
        main_layout.addView(child, childlayoutposition, p);
        childlayoutposition++;
        previousLayout = R.id.aie_tool_bar;

        // This lookup only works after addView above, because the toolbar id exists only in the
        // inflated child.
        toolbar = (Toolbar) findViewById(R.id.aie_tool_bar);
        /*
        * Sets the toolbar content title
        * */
        toolbar.setTitle("My Cart");

        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE,
                MaterialMenuDrawable.Stroke.THIN) {
            @Override

            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };

        // generateState returns 1 here, so the icon animates to the ARROW state.
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = AIE_M_CHECKOUT_T1.generateState(actionBarMenuState);
        materialMenu.animatePressedState(AIE_M_CHECKOUT_T1.intToState(actionBarMenuState));
        /**
         * Initiates the on click method of the back button
         * */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Wrapped in try/catch so that an exception while going back is only printed,
                    // and the icon update below still runs.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionBarMenuState = generateState(actionBarMenuState);
                materialMenu.animatePressedState(intToState(actionBarMenuState));
            }
        });

    }

    private void checkAdapterIsEmpty() {
        // Because a footer item is appended after every successful parse, this count is zero only
        // if products were never added. For example, a reply with two products yields a list of
        // three, so the notice stays hidden.
        if (aie_m_product_list_arr.size() == 0) {
            aie_checkout_rv_empty.setVisibility(View.VISIBLE);
        } else {
            aie_checkout_rv_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Aie init adapter.
     */
    public void aie_init_adapter() {

        // Sets all three checkhide flags to false before each adapter build, so every new adapter
        // gets the same flags.
        aie_fetch_checkout_hide();
        // A fresh adapter is built on each call, taking the current products, cart rows, summed
        // rates, redeem flag and points. Values that change later are not seen until this method
        // runs again.
        AIE_M_CHECKOUT_ADAPTER aie_adp_obj_ca = new AIE_M_CHECKOUT_ADAPTER(this, aie_m_product_list_arr, checkhide,
                aie_m_cart, taxPercent, containerPercent,reedem_status,aie_reedem_points);
        aie_plist_ls.setAdapter(aie_adp_obj_ca);
        checkAdapterIsEmpty();
    }

    /**
     * Aie fetch checkout list.
     */

    public void aie_fetch_checkout_list() {

        AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
        // The cart rows read here are also passed to the adapter later, next to the server's
        // product details.
        aie_m_cart = aie_d_cart_qry.getCart(this);

        ArrayList<Integer> product_list = new ArrayList<>();
        
        // Collects one product id per cart row in cart order, so duplicates are kept. Rows with
        // ids 12 and 7 give the list [12, 7]. An empty cart gives an empty list.
        for (int i=0;i<aie_m_cart.size(); i++){
            
            product_list.add(aie_m_cart.get(i).getProduct_id());
        }

        Gson gson = new Gson();

        // Gson writes the integer list as a JSON array string, such as "[12,7]". getItemDetails
        // parses it back into the JSONArray request body.
        cartJson = gson.toJson(product_list);
        
        // Also called again by login after a new token is stored, so the same cartJson is posted a
        // second time.
        getItemDetails(this);
               
    }

    // fetch cart using rest api start
    private void getItemDetails(Context context){
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the callback branches sets enabled back to true.
        Progressenable(false);
        
        JSONArray parm= null;
        try {
            // If parsing fails, parm stays null and the null body is still passed to post.
            parm = new JSONArray( cartJson );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AIE_C_URL urlConstants=new AIE_C_URL();
        String url=urlConstants.getHostname()+urlConstants.getAllProductUrl()+"/list";

        // The current access token is sent as a query parameter. After a 401, login replaces it
        // and this URL is rebuilt with the new value.
        url = url+"?access_token="+AIE_APP_CONSTANTS.getAccessToken();

        new AIE_U_REST_API().post(url, parm, new AIE_U_REST_API.OnRestCallback() {
            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                if (status) {
                    if(jsonObject.has("code")){
                        try {
                            if (jsonObject.has("code")){
                                // Code 0 means success: products are parsed first, then the tax
                                // request starts. The progress bar stays visible, because the tax
                                // callback or the loyalty step hides it.
                                if (jsonObject.getInt("code")==0){
                                    aie_fetch_product_details(jsonObject);
                                    fetch_tax_details();
                                }else if(jsonObject.getInt("code")==401){
                                    login();    
                                }else if(jsonObject.getInt("code")==100){
                                    // Codes 100 and any other non-zero, non-401 value delete every
                                    // local cart row and unlock the screen, but keep the activity
                                    // open with an empty list view.
                                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                                    aie_d_cart_qry.deleteAllCart(getBaseContext());
                                    Toast.makeText(context,"Card is not valid please retrieve",Toast.LENGTH_LONG).show();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                    
                                } else {
                                    AIE_D_CART_QRY aie_d_cart_qry = new AIE_D_CART_QRY();
                                    aie_d_cart_qry.deleteAllCart(getBaseContext());
                                    Toast.makeText(context,"Internal Error Please Retry after Sometime",Toast.LENGTH_LONG).show();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                        
                                    }
                            }else{
                                // A reply without "code" unlocks the screen and closes the
                                // activity. The same happens in the outer else below.
                                AIE_M_CHECKOUT_T1.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);

                                finish();
                            }
                        } catch (JSONException e) {
                            AIE_M_CHECKOUT_T1.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }else{
                        AIE_M_CHECKOUT_T1.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                        finish();
                    }
                }else{
                    // A failed request keeps the cart rows, shows a message and unlocks the screen
                    // without building an adapter.
                    Toast.makeText(context,"Internal Error Please Retry after Sometime",Toast.LENGTH_LONG).show();
                    AIE_M_CHECKOUT_T1.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);
                }
            }
        },Request.Priority.HIGH);

    }
    
// fetch cart using rest api end
 
    public void aie_fetch_redeempoints(String aie_mbl_no) {

        // Called from the tax callback while touches are still blocked. Every branch of the reply
        // ends by building the adapter and unlocking.
        aie_progressbar_cross.setVisibility(View.VISIBLE);
        Progressenable(false);

        Map<String, String> params = null;

        AIE_C_URL aie_c_url = new AIE_C_URL();
        String url = aie_c_url.getLoyalty_fetchUrl();
        // The stored mobile number is appended as the cardNo parameter.
        url = url + "&cardNo=" + aie_mbl_no;
        System.out.println("loyalty_json_url" + url);
        new AIE_U_REST_API().get(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean status, JSONObject jsonObject) {
                if (status) {
                    System.out.println("loyalty_jsonObject" + jsonObject.toString());

                    if (jsonObject.has("card validation status")) {
                        try {
                            if (jsonObject.has("card validation status")) {

                                // Only status 1 sets the points from "current points" and turns
                                // the redeem flag on. Every other status, a missing key or a parse
                                // error builds the adapter with the points still 0.0 and the flag
                                // false.
                                if (jsonObject.getInt("card validation status") == 1) {
                                    aie_reedem_points = jsonObject.getDouble("current points");
                                    System.out.println("loyalty_reedem_points" + aie_reedem_points);
                                    reedem_status = true;
                                    aie_init_adapter();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else if (jsonObject.getInt("card validation status") == 0) {
                                    aie_init_adapter();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                } else {
                                    aie_init_adapter();
                                    AIE_M_CHECKOUT_T1.Progressenable(true);
                                    aie_progressbar_cross.setVisibility(View.GONE);
                                }
                            } else{
                                aie_init_adapter();
                                AIE_M_CHECKOUT_T1.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            aie_init_adapter();
                            AIE_M_CHECKOUT_T1.Progressenable(true);
                            aie_progressbar_cross.setVisibility(View.GONE);
                        }

                    } else {
                        aie_init_adapter();
                        AIE_M_CHECKOUT_T1.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }

                }else {
                    // On a failed request the adapter is still built, so the cart is shown without
                    // loyalty data before the message appears.
                    aie_init_adapter();
                    Toast.makeText(getApplicationContext(),"Somethings wrong, please retry",Toast.LENGTH_LONG).show();

                    AIE_M_CHECKOUT_T1.Progressenable(true);
                    aie_progressbar_cross.setVisibility(View.GONE);

                }
            }
        }, Request.Priority.HIGH);
    }




    private void login(){

        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        restProc.initiateLogin(new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean statusSucess, JSONObject jsonObject) {

                // A null reply counts as failure even when the status is true.
                if(statusSucess && jsonObject!=null){


                    try {
                            if (jsonObject.has("token")){
                                // The new token is stored globally before the product request is
                                // repeated, so the rebuilt URL carries it.
                                AIE_APP_CONSTANTS.setAccessToken(jsonObject.getString("token"));
                                getItemDetails(AIE_M_CHECKOUT_T1.this);
                            } else{
                                // If the reply has no token, or it cannot be read, the activity
                                // closes instead of retrying.
                                finish();
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }else {
                    Toast.makeText(context,"Login not successful",Toast.LENGTH_LONG).show();

                    finish();
                }

            }
        });
    }


    /**
     * Aie fetch checkout hide.
     */
    public void aie_fetch_checkout_hide() {
        checkhide.setSaveoffer(false);
        checkhide.setSellerhide(false);
        checkhide.setViewdetails(false);

    }

    private void aie_fetch_product_details(JSONObject jsonObject){

        Gson gson = new Gson();

        try {
            // If "data" is missing, the exception occurs before the list is cleared. The old
            // contents stay, and the tax request still starts afterwards.
            prd_detail_jArray = jsonObject.getJSONArray("data");
            // Emptied first, so a retry after a login does not list the products twice.
            aie_m_product_list_arr.clear();

            for (int pdlistidx = 0; pdlistidx < prd_detail_jArray.length(); pdlistidx++) {

                AIE_M_PRODUCT_LIST aie_m_product_list = gson.fromJson(prd_detail_jArray.getJSONObject(pdlistidx).toString(), AIE_M_PRODUCT_LIST.class);
                aie_m_product_list_arr.add(aie_m_product_list);
            }
            // An empty item is always added as the last row, so the adapter gets one more item
            // than the server returned.
            AIE_M_PRODUCT_LIST aie_checkout_foot_list = new AIE_M_PRODUCT_LIST();
            aie_m_product_list_arr.add(aie_checkout_foot_list);

        } catch (JSONException e) {
            AIE_M_CHECKOUT_T1.Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void aie_fetch_tax_details(JSONObject jsonObject) {


        try {
            // Rates are added to the current totals rather than replacing them. Entries of type T
            // 5.0, T 2.5 and C 1.0 give taxPercent 7.5 and containerPercent 1.0.
            tax_detail_jArray = jsonObject.getJSONArray("data");

            for (int taxidx = 0; taxidx < tax_detail_jArray.length(); taxidx++) {

                JSONObject taxObj = tax_detail_jArray.getJSONObject(taxidx);

                // The type match ignores case. Entries that are neither T nor C are skipped, and
                // an entry without "type" or "rate" throws, which stops the loop.
                if (taxObj.getString("type").equalsIgnoreCase("T")) {
                    taxPercent = taxPercent + taxObj.getDouble("rate");
                } else if (taxObj.getString("type").equalsIgnoreCase("C")) {
                    containerPercent = containerPercent + taxObj.getDouble("rate");
                }
            }
        } catch (JSONException e) {
            AIE_M_CHECKOUT_T1.Progressenable(true);
            aie_progressbar_cross.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }
    
    private void fetch_tax_details(){
        AIE_U_REST_API_PROC restProc = new AIE_U_REST_API_PROC();
        AIE_C_URL urlConstants=new AIE_C_URL();
        // This request carries no access token in the URL, unlike the product request.
        String url=urlConstants.getHostname()+urlConstants.getTaxDetails();
       
        restProc.downloadProduct(getApplicationContext(), url, new AIE_U_REST_API_PROC.Callback() {
            @Override
            public void OnCallbackResponse(Boolean success, JSONObject jsonObject) {
                if (success){
                    aie_fetch_tax_details(jsonObject);
                    // An empty stored number skips the loyalty request, and the adapter is built
                    // at once with no redeem points.
                    aie_mbl_no = Prefs.getString(AIE_APP_CONSTANTS.shared_customer_mobile, "");
                    System.out.println("mobile number existing" + aie_mbl_no);
                    if (!(aie_mbl_no.equals(""))) {
                        System.out.println("inside fetch loyalty");
                        aie_fetch_redeempoints(aie_mbl_no);
                    } else {
                        aie_init_adapter();
                        AIE_M_CHECKOUT_T1.Progressenable(true);
                        aie_progressbar_cross.setVisibility(View.GONE);
                    }
                }else {
                    try {
                        if (jsonObject.has("code")){
                            // A failed tax call with code 401 logs in again; other codes leave the
                            // screen open and unlocked with a message.
                            if (jsonObject.getInt("code")==401){
                                login();
                            }else{
                                Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                                AIE_M_CHECKOUT_T1.Progressenable(true);
                                aie_progressbar_cross.setVisibility(View.GONE);
                            }
                        }else{
                            // A failed reply without "code" closes the activity. A parse error
                            // shows a message first and then also closes it.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"Something went wrong!",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true marks the event as handled without passing it on, so no view receives
        // touches while a request is running.
        return enabled ? super.dispatchTouchEvent(ev) : true;
    }
}
