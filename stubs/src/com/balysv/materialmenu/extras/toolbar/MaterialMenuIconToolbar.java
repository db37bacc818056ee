// Stand-in for material-menu's MaterialMenuIconToolbar (com.balysv.materialmenu.extras.toolbar), not served on Maven Central.
// It puts a MaterialMenuDrawable on the activity's toolbar as its navigation icon and keeps the icon state.
package com.balysv.materialmenu.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {

    private static final String STATE_KEY = "material_menu_icon_state";

    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity, color, stroke);
        Toolbar toolbar = (Toolbar) activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
    }

    public abstract int getToolbarViewId();

    public final void setNeverDrawTouch(boolean neverDrawTouch) {
        // The stand-in never draws a pressed circle, so there is nothing to switch off.
    }

    /**
     * Sets the state at once; the library's version animates the change to it.
     */
    public final void animatePressedState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void syncState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(STATE_KEY);
            if (name != null) {
                drawable.setIconState(MaterialMenuDrawable.IconState.valueOf(name));
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, drawable.getIconState().name());
    }
}
