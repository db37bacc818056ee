// Stand-in for the Paytm payment gateway SDK's PaytmMerchant (com.paytm.pgsdk), not served on Maven Central.
// The stand-in gateway computes no checksums, so the URLs are only kept.
package com.paytm.pgsdk;

public class PaytmMerchant {

    private final String checksumGenerationURL;
    private final String checksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        this.checksumGenerationURL = checksumGenerationURL;
        this.checksumVerificationURL = checksumVerificationURL;
    }
}
