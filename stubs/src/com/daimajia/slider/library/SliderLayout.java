// Stand-in for AndroidImageSlider's SliderLayout (com.daimajia.slider.library), whose served AAR needs
// appcompat-v7, support-v4, Picasso and NineOldAndroids. It holds the slides' views as children, shows
// one at a time, moves to the next one every setDuration milliseconds and shows a page indicator.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {

    public enum Transformer {
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> slides = new ArrayList<BaseSliderView>();
    private int current;
    private TextView indicator;
    private long duration;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                show((current + 1) % slides.size());
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        addView(slider.getView(), slides.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slides.add(slider);
        show(current);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < slides.size(); i++) {
            slides.get(i).getView().setVisibility(i == index ? VISIBLE : GONE);
        }
        if (indicator != null) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < slides.size(); i++) {
                dots.append(i == index ? '\u25CF' : '\u25CB');
            }
            indicator.setText(dots);
        }
    }

    public void setPresetTransformer(Transformer transformer) {
        // Slides change without a transition.
    }

    /**
     * Every preset gives the same thing: a white text line of dots centred 32dp above the bottom
     * edge, not the library's PagerIndicator view. A second call keeps the existing line and only
     * redraws it.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        if (indicator == null) {
            indicator = new TextView(getContext());
            indicator.setTextColor(Color.WHITE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = Math.round(32 * getResources().getDisplayMetrics().density);
            addView(indicator, lp);
        }
        show(current);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        // Descriptions stay shown; see DescriptionAnimation.
    }

    /**
     * Unlike the library's SliderLayout, which cycles on its own once created, this stub moves
     * between slides only after setDuration has been called. Each call restarts the timer.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(next);
        postDelayed(next, duration);
    }
}
