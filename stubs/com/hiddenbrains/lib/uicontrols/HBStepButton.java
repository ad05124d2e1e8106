/*
 * Stand-in for the outside UI/config library's two-state button (com.hiddenbrains.lib), which no
 * registry serves: a tap switches its state before the click reaches the screen; its value is "0"
 * when off and "1" when on (setting any value but "0" turns it on).
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HBStepButton extends Button implements CITControl.ValueView {
    public HBStepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        return super.performClick();
    }

    @Override
    public Object getControlValue() {
        return isSelected() ? "1" : "0";
    }

    @Override
    public void setControlValue(Object value) {
        setSelected(value != null && !"0".equals(String.valueOf(value).trim()) && !String.valueOf(value).trim().isEmpty());
    }
}
