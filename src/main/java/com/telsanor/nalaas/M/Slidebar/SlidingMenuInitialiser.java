/*
 * Keeps the SlidingMenu it builds so the activity and its menu fragment can open or close it later
 * through getSlidingMenu, which returns null until createSlidingMenu has run.
 */
package com.telsanor.nalaas.M.Slidebar;

import android.app.Activity;
import android.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telsanor.nalaas.R;

/**
 * Builds an activity's side menu: a SlidingMenu wrapped around the activity's content, showing the
 * given fragment. Call it after setContentView.
 */
public class SlidingMenuInitialiser {

    private Activity activity;
    private SlidingMenu slidingMenu;

    public SlidingMenuInitialiser(Activity activity) {
        this.activity = activity;
    }

    public void createSlidingMenu(Class<?> fragmentClass) throws InstantiationException, IllegalAccessException {
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        // The menu layout must contain the view with id aie_slidingmenu_frame that the fragment is
        // placed into below.
        slidingMenu.setMenu(R.layout.aie_slidingmenu_frame);

        // The class needs a public no-argument constructor and must be an android.app.Fragment, or
        // newInstance or the cast throws.
        Fragment fragment = (Fragment) fragmentClass.newInstance();
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.aie_slidingmenu_frame, fragment)
                .commit();
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
