// Stand-in for the Facebook SDK's CallbackManager (com.facebook); the served artifact has no API classes.
// No Facebook activity is ever started, so no activity result is Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false here; the SDK's returns true for results it handles.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
