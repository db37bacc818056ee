package com.telsanor.nalaas.U.Activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Checks whether the device is online and, as a side effect, records in isfast whether the active
 * network is a fast one (Wi-Fi, or a 3G or newer mobile network).
 */
public class CheckConnectivity {

    private static CheckConnectivity instance;

    /**
     * Updated only by a successful isOnline; while offline it keeps its last value.
     */
    public static boolean isfast = false;

    private CheckConnectivity() {
    }

    public static CheckConnectivity getInstance(Context context) {
        if (instance == null) {
            instance = new CheckConnectivity();
        }
        return instance;
    }

    /**
     * Offline means there is no active network, or it is not connected.
     */
    public boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Type and subtype of the active network: Wi-Fi gives true, EDGE mobile gives false.
            isfast = isConnectionFast(info.getType(), info.getSubtype());
            return true;
        }
        return false;
    }

    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                // An unknown mobile subtype is treated as slow.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    // Any subtype not listed, LTE included, counts as fast.
                    return true;
            }
        }
        // Other network types, e.g. Ethernet or Bluetooth, count as slow.
        return false;
    }
}
