/*
 * Activity whose onCreate calls aie_dcl_layout_t1, a method with an empty body, so it sets no
 * content view.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.os.Bundle;

public class AIE_M_ORDER_HISTORY_DETAILS extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aie_dcl_layout_t1();

    }


    private void aie_dcl_layout_t1() {
    }
}
