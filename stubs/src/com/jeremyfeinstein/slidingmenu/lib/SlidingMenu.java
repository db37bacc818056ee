// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), not served on Maven Central.
// It wraps the activity's content and shows the menu panel over it (no sliding animation or swipe):
// toggle, showMenu and showContent switch the panel and fire the open and close listeners.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(context);
        menuFrame.setBackgroundColor(Color.WHITE);
        menuFrame.setClickable(true);
        menuFrame.setVisibility(GONE);
        // The panel covers the whole content, unlike SlidingMenu, which slides the content aside
        // to show the menu behind it.
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Puts this view in place of the activity's content view and shows that content under the menu.
    // Only SLIDING_CONTENT is supported.
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        menuFrame.removeAllViews();
        menuFrame.addView(LayoutInflater.from(getContext()).inflate(res, menuFrame, false));
    }

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (isMenuShowing()) {
            return;
        }
        menuFrame.setVisibility(VISIBLE);
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void showContent() {
        if (!isMenuShowing()) {
            return;
        }
        menuFrame.setVisibility(GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
