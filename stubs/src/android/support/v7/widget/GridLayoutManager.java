// Stand-in for the support library's GridLayoutManager (android.support.v7.widget), not served on Maven Central.
// The stand-in RecyclerView lays the items out in rows of spanCount equal-width cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    /**
     * Accepts below 1; the library throws.
     */
    public void setSpanCount(int spanCount) {
        if (spanCount != this.spanCount) {
            this.spanCount = spanCount;
            requestLayout();
        }
    }

    public int getSpanCount() {
        return spanCount;
    }
}
