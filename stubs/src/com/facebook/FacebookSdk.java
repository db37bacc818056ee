// Stand-in for the Facebook SDK's FacebookSdk (com.facebook); the served artifact has no API classes.
// Facebook login is not rebuilt: nothing needs setting up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
