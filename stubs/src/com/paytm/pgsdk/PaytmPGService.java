// Stand-in for the Paytm payment gateway SDK's PaytmPGService (com.paytm.pgsdk), not served on Maven Central.
// The payment gateway is not rebuilt: every transaction ends unpaid (onTransactionFailure, on the main
// thread), except that a test's own call to succeedNextTransaction makes the next one succeed.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    private static boolean succeedNext;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final boolean success = succeedNext;
        succeedNext = false;
        final Bundle response = new Bundle();
        // The response has only these four keys; Paytm's also carries TXNID, CHECKSUMHASH and
        // others.
        response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        response.putString("STATUS", success ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", success ? "Txn Successful." : "Transaction failed.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onTransactionSuccess(response);
                } else {
                    callback.onTransactionFailure(response.getString("RESPMSG"), response);
                }
            }
        });
    }

    // TEST HOOK: makes the next transaction, and only that one, end paid.
    public static void succeedNextTransaction() {
        succeedNext = true;
    }
}
