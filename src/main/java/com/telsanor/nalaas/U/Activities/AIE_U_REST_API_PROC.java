/*
 * Wraps calls to the REST helper for login, settings, registration, country, categories, products
 * and discounts. Each method builds a parameter map and URL and hands a response listener to
 * AIE_U_REST_API with high priority. Settings and category replies are parsed and written to local
 * storage through their query classes, replacing earlier rows, while product and discount replies
 * are only checked for a data key and passed on. Results reach callers only through the Callback
 * or GetCountryCallback interfaces. Every request except login and country attaches the access
 * token from AIE_APP_CONSTANTS, so that token must be set before those calls.
 */
package com.telsanor.nalaas.U.Activities;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsanor.nalaas.Constants.AIE_APP_CONSTANTS;
import com.telsanor.nalaas.Constants.AIE_C_LOGIN;
import com.telsanor.nalaas.Constants.AIE_C_URL;
import com.telsanor.nalaas.DA.AIE_D_PRODUCT_CATEGORY_QRY;
import com.telsanor.nalaas.DA.AIE_D_SETTINGS_QRY;
import com.telsanor.nalaas.Models.AIE_M_Product_Category;
import com.telsanor.nalaas.Models.AIE_M_Settings;
import com.telsanor.nalaas.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIE_U_REST_API_PROC {

    /**
     * Set only in downloadCategorySettings, which then reads it into the parameter map; the other
     * methods declare local variables of the same name and leave this field untouched.
     */
    private String accessToken;

    /**
     * Posts the email and password from the login constants and forwards the success flag and
     * response object to the caller unchanged, without storing any token itself.
     */
    public void initiateLogin(final Callback callback) {

        Map<String, String> params = new HashMap<String, String>();
        AIE_C_LOGIN loginURLConstants = new AIE_C_LOGIN();
        params.put("email_id", loginURLConstants.getEmail());
        params.put("password", loginURLConstants.getPassword());
        AIE_U_REST_API restApi = new AIE_U_REST_API();

        AIE_C_URL urlConstant = new AIE_C_URL();

        // The host comes from a static getter and the path from an instance, joined directly with
        // no separator added here.
        String url = AIE_C_URL.getHostname() + urlConstant.getLoginUrl();

        restApi.post(url, params, new AIE_U_REST_API.OnRestCallback() {
            public void onRestResponse(boolean success, JSONObject data) {
                callback.OnCallbackResponse(success, data);
            }
        }, Request.Priority.HIGH);

    }

    /**
     * Fetches settings from the given URL and, when the reply holds a data array, replaces the
     * stored settings with its entries before reporting success; any other outcome reports false
     * with the raw response.
     */
    public void downloadSettings(final Context context, String url,
                                 final Callback callback) {

        Map<String, String> params = new HashMap<String, String>();
        url += "?";
        String accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        // The token goes both into the parameter map and into the query string; with url X and
        // token T the request targets X?&access_token=T.
        url += "&access_token=" + accessToken;

        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.get(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {


                if (success) {
                    try {
                        if (data.has("data")) {
                            JSONArray jsonArray = data.getJSONArray("data");
                            AIE_D_SETTINGS_QRY settingsQry = new AIE_D_SETTINGS_QRY();
                            // All stored settings are deleted before the loop, so the table ends
                            // up holding only the server's list; if a JSONException occurs midway,
                            // rows already added stay and the remaining ones are missing.
                            settingsQry.deleteSettings(context);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject childObj = (JSONObject) jsonArray
                                        .get(i);
                                // All seven keys are read with throwing getters, so a missing or
                                // mistyped field raises JSONException and sends control to the
                                // catch block below.
                                AIE_M_Settings settingsModel = new AIE_M_Settings(childObj.getInt("id"), childObj.getString("skey"), childObj.getString("svalue"), childObj.getString("last_update_timestamp"), childObj.getInt("status"), childObj.getString("stype"), childObj.getString("sextra"));
                                settingsQry.addSettings(settingsModel, context);
                            }
                            callback.OnCallbackResponse(success, data);
                        } else {
                            callback.OnCallbackResponse(false, data);
                        }

                    } catch (JSONException e) {
                        // A parse failure shows a long toast and then still reports false, so the
                        // caller is always answered.
                        Toast.makeText(
                                context,
                                "Error Occured [Server's JSON response might be invalid]!",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        callback.OnCallbackResponse(false, data);
                    }
                } else {
                    callback.OnCallbackResponse(false, data);
                }
            }
        }, Request.Priority.HIGH);

    }

    /**
     * Posts the device identifier, registration id, country, app name and platform to the given
     * URL, with the token in the query string, and forwards the raw result.
     */
    public void insertRegistrationId(final Context context, String regID,
                                     String url, String country, final Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("unique_id", getUniqueId(context));
        params.put("regid", regID);
        params.put("country", country);
        params.put("app_name", context.getResources().getString(R.string.app_name));
        params.put("platform", "Android");
        // Logs only the parameter values, in the map's iteration order, without their keys.
        Log.d("Insert Reg ID Params:", params.values().toString());
        url += "?";
        url += "access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.post(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {
                callback.OnCallbackResponse(success, data);
            }
        }, Request.Priority.HIGH);

    }

    /**
     * On a successful reply whose country field parses as a JSON array, returns its first element;
     * a failed request, a missing field or a parse error produces no callback at all.
     */
    public void getCountry(final GetCountryCallback callback) {
        AIE_C_URL urlConstant = new AIE_C_URL();
        // This URL is used as given, without the hostname prefix that login and categories add.
        String url = urlConstant.getCountryUrl();
        HashMap<String, String> params = null;


        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.post(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {
                if (success) {
                    if (data.has("country")) {
                        try {
                            // The country field is read as a string and parsed again as an array,
                            // so a value like ["A","B"] yields "A"; an empty array makes
                            // getString(0) throw, which is caught below.
                            JSONArray jsonArray = new JSONArray(data.getString("country"));
                            String country = jsonArray.getString(0);
                            callback.OnGetCountryCallback(true, country);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, Request.Priority.HIGH);

    }

    /**
     * Returns whatever getDeviceId gives, which needs the phone-state permission and can be null
     * when no identifier is available.
     */
    private String getUniqueId(Context context) {

        TelephonyManager mngr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = mngr.getDeviceId();

        return deviceID;

    }

    /**
     * Downloads the categories of the shop id stored in preferences and, when data is a JSON
     * array, replaces the stored categories with it before reporting success.
     */
    public void downloadCategorySettings(final Context context,

                                         final Callback callback) {

        Map<String, String> params = new HashMap<String, String>();
        accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        com.telsanor.nalaas.Constants.AIE_C_URL urlConstants = new com.telsanor.nalaas.Constants.AIE_C_URL();
        // shop_id defaults to 0 when absent; with host H, store path P and shop id 12 the URL
        // becomes H + P + "/12/category", then gains "?access_token=T" below.
        String url = AIE_C_URL.getHostname() + urlConstants.getCategoryStoreUrl() + "/" + Prefs.getInt("shop_id", 0) + "/category";

        // Logged before the access token is appended
        System.out.println("urlurlurl" + url);
        url += "?access_token=" + AIE_APP_CONSTANTS.getAccessToken();

        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.get(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {

                if (success) {
                    try {
                        if (data.has("data")) {
                            // optJSONArray returns null when data is not an array, which leads to
                            // a false callback without touching the stored categories.
                            JSONArray jsonArray = data.optJSONArray("data");
                            if (jsonArray != null) {
                                AIE_D_PRODUCT_CATEGORY_QRY categoryQry = new AIE_D_PRODUCT_CATEGORY_QRY();
                                // Deletion happens only after the array is confirmed, so a
                                // non-array reply keeps the old categories, but an element failing
                                // mid-loop leaves only the rows added so far.
                                categoryQry.deleteCategory(context);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childObj = (JSONObject) jsonArray
                                            .get(i);
                                    // Ten fields are read with throwing getters; getInt also
                                    // accepts numeric strings, so only absent or non-numeric
                                    // values raise JSONException.
                                    AIE_M_Product_Category categoryModel = new AIE_M_Product_Category(
                                            childObj.getInt("category_id"),
                                            childObj.getString("image"),
                                            childObj.getInt("parent_id"),
                                            childObj.getInt("top"),
                                            childObj.getInt("column"),
                                            childObj.getInt("sort_order"),
                                            childObj.getInt("status"),
                                            childObj.getString("last_updated"),

                                            childObj.getString("title"),
                                            childObj.getInt("language_id")

                                    );
                                    categoryQry
                                            .addProductCategory(categoryModel, context);
                                }

                                callback.OnCallbackResponse(success, data);
                            } else {
                                callback.OnCallbackResponse(false, data);
                            }
                        } else {
                            callback.OnCallbackResponse(false, data);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(
                                context,
                                "Error Occured [Server's JSON response might be invalid]!",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        callback.OnCallbackResponse(false, data);
                    }
                } else {
                    callback.OnCallbackResponse(false, data);
                }

            }
        }, Request.Priority.HIGH);
    }

    /**
     * Fetches products and only checks that the reply has a data key; nothing is parsed or stored
     * here, so the caller must read the payload from the response object.
     */
    public void downloadProduct(final Context context, String url,
                                final Callback callback) {

        Map<String, String> params = new HashMap<String, String>();
        url += "?";
        String accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        // A url that already carries a query string ends up with a second question mark, since
        // "?access_token=T" is appended unconditionally.
        url += "access_token=" + accessToken;
        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.get(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {


                if (success) {
                    try {

                        if (data.has("data")) {

                            callback.OnCallbackResponse(success, data);
                        } else {
                            callback.OnCallbackResponse(false, data);
                        }

                    } catch (Exception e) {
                        Toast.makeText(
                                context,
                                "Error Occured [Server's JSON response might be invalid]!",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        callback.OnCallbackResponse(false, data);
                    }
                } else {
                    callback.OnCallbackResponse(false, data);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Same flow as downloadProduct for a discount URL: the token goes into both the map and the
     * query string, the data key is checked, and the response is passed on unparsed.
     */
    public void download_Product_discount(final Context context, String url,
                                          final Callback callback) {

        Map<String, String> params = new HashMap<String, String>();
        url += "?";
        String accessToken = AIE_APP_CONSTANTS.getAccessToken();
        params.put("access_token", accessToken);
        url += "access_token=" + accessToken;
        AIE_U_REST_API myRestAPI = new AIE_U_REST_API();
        myRestAPI.get(url, params, new AIE_U_REST_API.OnRestCallback() {

            @Override
            public void onRestResponse(boolean success, JSONObject data) {


                if (success) {
                    try {

                        if (data.has("data")) {

                            callback.OnCallbackResponse(success, data);
                        } else {
                            callback.OnCallbackResponse(false, data);
                        }

                    } catch (Exception e) {
                        Toast.makeText(
                                context,
                                "Error Occured [Server's JSON response might be invalid]!",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        callback.OnCallbackResponse(false, data);
                    }
                } else {
                    callback.OnCallbackResponse(false, data);
                }
            }
        }, Request.Priority.HIGH);
    }

    /**
     * Every method except getCountry answers through this; for settings, categories, products and
     * discounts, true means the data key was present, while login and registration pass on the
     * REST helper's own flag.
     */
    public interface Callback {
        void OnCallbackResponse(Boolean success, JSONObject responseData);
    }

    /**
     * Used only by getCountry, which calls it only with true and the first country string.
     */
    public interface GetCountryCallback {
        void OnGetCountryCallback(Boolean success, String responseData);
    }
}
