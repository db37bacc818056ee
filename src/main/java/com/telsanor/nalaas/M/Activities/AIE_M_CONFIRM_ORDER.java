package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telsanor.nalaas.R;

/**
 * Order confirmation screen: shows the id of the order just placed, passed as the int extra
 * "order_id".
 */
public class AIE_M_CONFIRM_ORDER extends Activity {

    TextView aie_confirm_order_txt;
    int order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aie_confirm_order);

        aie_confirm_order_txt = (TextView) findViewById(R.id.aie_confirm_order_txt);

        // The starting intent must carry extras. If the "order_id" key is missing, it reads as 0.
        order_id = getIntent().getExtras().getInt("order_id");
        // order_id fills the format argument of aie_confirm_order_msg.
        aie_confirm_order_txt.setText(getResources().getString(R.string.aie_confirm_order_msg, order_id));
    }
}
