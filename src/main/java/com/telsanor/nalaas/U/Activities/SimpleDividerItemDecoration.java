/*
 * Draws the aie_line_divider drawable under each visible row of a RecyclerView, spanning the
 * list's width inside its padding. It runs in onDrawOver, after the rows are drawn, so the line
 * sits on top of row content. The last row gets a line too.
 */
package com.telsanor.nalaas.U.Activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telsanor.nalaas.R;

/**
 * Draws a divider line under each row of a RecyclerView list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.aie_line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the row's bottom margin and is as tall as the drawable's
            // intrinsic height. Example: a row ending at 200 px with an 8 px margin and a 1 px
            // divider gives top 208 and bottom 209.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
