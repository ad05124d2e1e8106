/*
 * Stand-in for the outside UI/config library's text field (com.hiddenbrains.lib), which no
 * registry serves: a plain EditText.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HBEditText extends EditText {
    public HBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
