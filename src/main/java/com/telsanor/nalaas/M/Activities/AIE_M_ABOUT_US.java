/*
 * Shows an about-us screen with two image buttons that open web pages through ACTION_VIEW intents.
 * It also has a toolbar whose navigation icon acts as back. onCreate sets the layout, finds the
 * views, builds the toolbar and only then attaches the click listeners. The toolbar step needs rl
 * and layoutInflater, which the view lookup sets.
 */
package com.telsanor.nalaas.M.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.telsanor.nalaas.R;

public class AIE_M_ABOUT_US extends Activity {
    private RelativeLayout rl;
    private Toolbar toolbar;
    private MaterialMenuIconToolbar materialMenu;
    private int actionBarMenuState;
    private LayoutInflater layoutInflater;
    ImageView aie_connect_fb,aie_connect_web;

    String menuInfo = new String();
    /**
     * Ignores its argument and always returns 1, which intToState maps to ARROW.
     */
    public static int generateState(int actionBarMenuState) {
        return 1;
    }

    /**
     * Maps 0 to 3 onto the four menu icon states; any other value throws IllegalArgumentException.
     */
    public static MaterialMenuDrawable.IconState intToState(int i) {
        switch (i) {
            case 0:
                return MaterialMenuDrawable.IconState.BURGER;
            case 1:
                return MaterialMenuDrawable.IconState.ARROW;
            case 2:
                return MaterialMenuDrawable.IconState.X;
            case 3:
                return MaterialMenuDrawable.IconState.CHECK;
        }

        throw new IllegalArgumentException("Must be a number [0,3)");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aie_about_us);

        // Must run before aie_dcl_toolbar2, which adds to rl using layoutInflater. Both are
        // assigned here.
        aie_dcl_layout_variables_t1();
        aie_dcl_toolbar2();

        // Each button builds an ACTION_VIEW intent for a fixed URL and leaves the choice of app to
        // the system.
        aie_connect_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/example.shop";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        aie_connect_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.shop.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }
    public void aie_dcl_layout_variables_t1() {
        rl = (RelativeLayout) findViewById(R.id.aie_aboutus_rl);
        layoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        aie_connect_fb = (ImageView)findViewById(R.id.aie_aboutus_connect_fb_imgvw);
        aie_connect_web = (ImageView)findViewById(R.id.aie_aboutus_connect_web_imgvw);
    }
    private void aie_dcl_toolbar2() {
        // The view is inflated without a parent, so its layout params are set by hand: full width,
        // wrap height, pinned to the top left of rl.
        View tooolbarView = layoutInflater.inflate(R.layout.aie_tool1, null);
        RelativeLayout.LayoutParams relParamsTool = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relParamsTool.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relParamsTool.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tooolbarView.setLayoutParams(relParamsTool);
        rl.addView(tooolbarView);
        // Searched inside rl after addView, so the toolbar from the newly inflated layout is
        // found.
        toolbar = (Toolbar) rl.findViewById(R.id.aie_tool_bar);
        toolbar.setTitle("About Us");
        // The overridden getToolbarViewId tells the menu which toolbar should show its icon.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.aie_tool_bar;
            }
        };
        materialMenu.setNeverDrawTouch(true);
        actionBarMenuState = generateState(actionBarMenuState);
        // The state is always 1 here, so the icon is animated to ARROW, matching the back
        // behaviour below.
        materialMenu.animatePressedState(intToState(actionBarMenuState));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tapping the navigation icon acts like the system back button, which by
                    // default finishes this activity.
                    onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }
}
