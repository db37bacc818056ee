package com.telsanor.nalaas.U.Activities;

/**
 * Paytm merchant configuration. The values are placeholders, to be replaced with the merchant's own.
 */
public class AIE_U_PAYMENTGATEWAY {

    public static final String PAYTM_MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String PAYTM_CUSTOMER_ID = "YOUR_CUSTOMER_ID";
    public static final String PAYTM_CHANNEL_ID = "WAP";
    public static final String INDUSTRY_TYPE_ID = "Retail";
    public static final String WEBSITE = "YOUR_WEBSITE";
    public static final String THEME = "merchant";
}
