package com.telsanor.nalaas.M.Slidebar;

import android.app.Activity;

/**
 * Base of the screens that have the side menu. They build it through slidingMenuInitialiser.
 */
public class ActivityBase extends Activity {

    /**
     * Null until a subclass creates it. The side-menu fragment reads it on every tap.
     */
    protected SlidingMenuInitialiser slidingMenuInitialiser;
}
