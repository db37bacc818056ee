// Stand-in for the Facebook SDK's LoginButton (com.facebook.login.widget); the served artifact has no API classes.
// Facebook login is not rebuilt: the button shows, and tapping it signs no one in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setReadPermissions(String... permissions) {
        // Tapping the button starts no login, so the permissions are never asked for.
    }
}
