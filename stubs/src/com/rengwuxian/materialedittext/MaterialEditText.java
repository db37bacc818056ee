// Stand-in for MaterialEditText (com.rengwuxian.materialedittext), whose served AAR needs appcompat-v7.
// The app uses only EditText behaviour, so it is a plain EditText.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
