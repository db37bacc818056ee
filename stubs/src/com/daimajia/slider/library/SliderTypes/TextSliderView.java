// Stand-in for AndroidImageSlider's TextSliderView (com.daimajia.slider.library.SliderTypes), whose served
// AAR needs appcompat-v7, support-v4, Picasso and NineOldAndroids. A slide view: the image with the
// description text along its bottom edge.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    private View view;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The view is built once and reused, unlike the library, which inflates a new view on each
        // call. SliderLayout here shows and hides that same view.
        if (view == null) {
            FrameLayout frame = new FrameLayout(mContext);
            ImageView image = new ImageView(mContext);
            image.setBackgroundColor(Color.LTGRAY);
            frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView text = new TextView(mContext);
            text.setText(getDescription());
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0x77000000);
            int pad = Math.round(6 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bindEventAndShow(frame, image);
            view = frame;
        }
        return view;
    }
}
