// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget), not served on Maven Central.
// The stand-in RecyclerView stacks the items of a LinearLayoutManager vertically, the only orientation the app uses.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Only VERTICAL is ever passed, and vertical is how the items are laid out.
    }
}
