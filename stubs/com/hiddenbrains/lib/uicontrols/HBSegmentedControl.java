/*
 * Stand-in for the outside UI/config library's segmented control (com.hiddenbrains.lib), which no
 * registry serves: a row of segments (radio buttons); its value is the checked segment's index.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class HBSegmentedControl extends RadioGroup implements CITControl.ValueView {
    public HBSegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public Object getControlValue() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((RadioButton) getChildAt(i)).isChecked()) return String.valueOf(i);
        }
        return "";
    }

    @Override
    public void setControlValue(Object value) {
        try {
            ((RadioButton) getChildAt(Integer.parseInt(String.valueOf(value).trim()))).setChecked(true);
        } catch (RuntimeException e) {
            clearCheck();
        }
    }
}
