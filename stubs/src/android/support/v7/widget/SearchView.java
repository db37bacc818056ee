// Stand-in for the support library's SearchView (android.support.v7.widget), not served on Maven Central.
// It is the framework SearchView, so the same action view also passes the app's android.widget.SearchView casts.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
