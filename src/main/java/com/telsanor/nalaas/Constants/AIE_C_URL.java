package com.telsanor.nalaas.Constants;

/**
 * Supplies the backend host and every endpoint path. The host comes from the system property
 * "nalaas.hostname"; the paths are appended to it by the callers. The URLs of the outside services
 * (country lookup, loyalty service, SMS gateway) are returned whole, built on the same host.
 */
public class AIE_C_URL {

    /**
     * The constructor sets nothing. The paths below are instance fields, so their getters need an
     * instance.
     */
    public AIE_C_URL() {
    }

    /**
     * Used whenever "nalaas.hostname" is not set.
     */
    private static final String DEFAULT_HOSTNAME = "http://localhost:8080";

    private static final String menuUrl = "/api/sidemenu";
    /**
     * Starts a query string, so it goes right after a path that has none, e.g. host +
     * "/api/sidemenu" + "?access_token=" + token.
     */
    private static final String accessToken = "?access_token=";

    private String loginUrl = "/api/login";
    private String settingsUrl = "/api/settings";
    private String homeBannerUrl1 = "/api/banner/1";
    private String homeBannerUrl2 = "/api/banner/2";
    private String offerUrl = "/api/offers";
    private String city = "/api/cities";
    private String store = "/api/stores";
    private String categoryStoreUrl = "/api/store";
    private String categoryUrl = "/api/category";
    private String allProductUrl = "/api/product";
    private String allProductDiscUrl = "/api/discount";
    private String taxDetails = "/api/tax";
    private String orderStatus = "/api/orderstatus";
    private String discountCoupon = "/api/coupon";
    private String order = "/order";
    private String orderupdate = "/api/order";
    /**
     * Holds the same path as customerUrl.
     */
    private String custAddress = "/api/customer";
    private String customerUrl = "/api/customer";
    private String verfctn_email = "/api/sendmail";
    private String fedbackUrl = "/api/feedback";
    private String regIdServerUrl = "/api/gcmregister";

    public static String getHostname() {
        // The property is read on every call, so a value set later applies to URLs built after it.
        return System.getProperty("nalaas.hostname", DEFAULT_HOSTNAME);
    }

    public static String getmenuUrl() {
        return menuUrl;
    }

    /**
     * The query prefix that the token value follows, not the token itself.
     */
    public static String getaccessToken() {
        return accessToken;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSettingsUrl() {
        return settingsUrl;
    }

    public String getHomeBannerUrl1() {
        return homeBannerUrl1;
    }

    public String getHomeBannerUrl2() {
        return homeBannerUrl2;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public String getCity() {
        return city;
    }

    public String getStore() {
        return store;
    }

    public String getCategoryStoreUrl() {
        return categoryStoreUrl;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public String getAllProductUrl() {
        return allProductUrl;
    }

    public String getAllProductDiscUrl() {
        return allProductDiscUrl;
    }

    public String getTaxDetails() {
        return taxDetails;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDiscountCoupon() {
        return discountCoupon;
    }

    /**
     * A path segment that follows a customer id.
     */
    public String getOrder() {
        return order;
    }

    public String getOrderupdate() {
        return orderupdate;
    }

    public String getCustAddress() {
        return custAddress;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getVerfctn_email() {
        return verfctn_email;
    }

    public String getFedbackUrl() {
        return fedbackUrl;
    }

    public String getRegIdServerUrl() {
        return regIdServerUrl;
    }

    public String getCountryUrl() {
        // Built on each call from the current host, like the loyalty and SMS URLs below.
        return getHostname() + "/country/lookup";
    }

    /**
     * The loyalty URLs already hold a query string; callers append "&name=value" pairs.
     */
    public String getLoyalty_insertUrl() {
        return getHostname() + "/loyalty/insertCustomer?applicationId=MB";
    }

    public String getLoyalty_fetchUrl() {
        return getHostname() + "/loyalty/getCustomerDetails?applicationId=MB";
    }

    public String getLayalty_updateUrl() {
        return getHostname() + "/loyalty/insertTransaction?applicationId=MB";
    }

    /**
     * The SMS gateway URL up to its "?"; callers append the query.
     */
    public String getSmsGatewayUrl() {
        // Because the "?" is already here, the appended query begins with its first name=value
        // pair, not with "?" or "&".
        return getHostname() + "/sms/sendhttp.php?";
    }
}
