/*
 * Shows the FAQ screen by loading its layout and filling two text views with two string resources.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telsanor.nalaas.R;

public class AIE_M_FAQS extends Activity
{

    TextView faq_sub_txt_BULLETIN1, faq_sub_txt_BULLETIN2;
    String bulletin1 ,bulletin2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below; without it they return null
        // and setText throws.
        setContentView(R.layout.aie_m_faqs);

        faq_sub_txt_BULLETIN1 = (TextView) findViewById(R.id.aie_faq_sub_txt_bulletin1);
        faq_sub_txt_BULLETIN2 = (TextView) findViewById(R.id.aie_faq_sub_txt_bulletin2);

        // Get string constant.
        bulletin1 = getResources().getString(R.string.aie_faq_sub_txt_bulletin1);
        bulletin2 = getResources().getString(R.string.aie_faq_sub_txt_bulletin2);

        // Show the strings in the text views.
        faq_sub_txt_BULLETIN1.setText(bulletin1);
        faq_sub_txt_BULLETIN2.setText(bulletin2);

    }
}
