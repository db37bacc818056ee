// Stand-in for the Paytm payment gateway SDK's PaytmClientCertificate (com.paytm.pgsdk), not served on
// Maven Central. Only the type of PaytmPGService.initialize's third argument (the app passes null).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
