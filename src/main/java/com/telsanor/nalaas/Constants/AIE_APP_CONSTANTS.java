/*
 * Holds the Prefs key names for the chosen shop, the signed-in customer and the cart totals, the
 * package prefix used to load activities by name, and a static access token.
 */
package com.telsanor.nalaas.Constants;

/**
 * App-wide constants. Each Prefs key's value is its own name. The access token lives only in
 * memory and is null until the first login.
 */
public class AIE_APP_CONSTANTS {

    public static final String shop_id = "shop_id";
    public static final String store_name = "store_name";
    public static final String address_id = "address_id";
    public static final String slidmenu_version = "slidmenu_version";
    public static final String shared_customer_id = "shared_customer_id";
    public static final String shared_customer_email = "shared_customer_email";
    public static final String shared_customer_mobile = "shared_customer_mobile";
    public static final String cart_amount = "cart_amount";
    public static final String tax_amount = "tax_amount";
    public static final String container_amount = "container_amount";
    public static final String discount_amount = "discount_amount";
    public static final String discount_code = "discount_code";
    public static final String redeem_amount = "redeem_amount";
    public static final String redeem = "redeem";
    public static final String offer = "offer";

    /**
     * Ends with a dot so a simple class name can be appended, e.g. this prefix plus
     * "AIE_M_CONFIRM_ORDER" gives the fully qualified activity name that Class.forName loads.
     */
    public static final String Class_M_Activities = "com.telsanor.nalaas.M.Activities.";

    /**
     * Static, so every screen in the process reads the same value and setting it replaces the
     * token for all of them.
     */
    private static String accessToken;

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        AIE_APP_CONSTANTS.accessToken = accessToken;
    }
}
