// Stand-in for the Facebook SDK's GraphRequest (com.facebook); the served artifact has no API classes.
// Only the /me request: it answers, on the main thread, with the requested fields of the token's profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject answer = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        JSONObject profile = accessToken.getProfile();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) {
                    answer.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            // A JSON failure is thrown from executeAsync itself, while the real request would hand
            // the callback a response carrying the error.
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer, new GraphResponse());
            }
        });
    }
}
