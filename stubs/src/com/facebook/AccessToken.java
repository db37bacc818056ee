// Stand-in for the Facebook SDK's AccessToken (com.facebook); the served artifact has no API classes.
// A token for one Facebook account: the stand-in Graph API answers /me from that account's profile.
// Only a test makes one (see LoginManager.deliverLoginResultForTest).
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    JSONObject getProfile() {
        return profile;
    }
}
