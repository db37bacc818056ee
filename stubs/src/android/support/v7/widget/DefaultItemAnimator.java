// Stand-in for the support library's DefaultItemAnimator (android.support.v7.widget), not served on Maven Central.
// The stand-in RecyclerView shows changes at once, so there is nothing to animate.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
