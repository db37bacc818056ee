// Stand-in for the Facebook SDK's LoginManager (com.facebook.login); the served artifact has no API classes.
// Facebook login is not rebuilt, so no one is signed in by the stand-in itself: only a test's own
// call to deliverLoginResultForTest hands the registered callback a login result.
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // callbackManager is ignored here; the SDK routes login results through it.
        this.callback = callback;
    }

    public void logOut() {
        // The stand-in keeps no signed-in session.
    }

    // TEST HOOK: a successful Facebook login, delivered to the callback registered last.
    public static void deliverLoginResultForTest(LoginResult result) {
        getInstance().callback.onSuccess(result);
    }
}
