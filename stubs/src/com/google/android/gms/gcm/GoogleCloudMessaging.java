// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm), not served on
// Maven Central. Push registration is not rebuilt: register hands out a new registration id on each call.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        return "gcm-" + UUID.randomUUID().toString();
    }
}
