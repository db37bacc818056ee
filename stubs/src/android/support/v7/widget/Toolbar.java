// Stand-in for the support library's Toolbar (android.support.v7.widget), not served on Maven Central.
// The framework Toolbar does the work: title, navigation button, inflateMenu into a real Menu whose
// action views carry the menu-item ids.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
