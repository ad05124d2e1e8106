/*
 * Stand-in for the outside UI/config library's stepper control (com.hiddenbrains.lib), which no
 * registry serves: a count (from 1, in the layout's android:textColor) with "-" and "+" buttons;
 * each step is reported to its listener. Its value is the count.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HBStepper extends LinearLayout implements CITControl.ValueView {
    public interface StepListener {
        void onStep(HBStepper stepper);
    }

    private final TextView count;
    private int value = 1;
    private StepListener listener;

    public HBStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button minus = new Button(context);
        minus.setText("-");
        addView(minus);
        count = new TextView(context);
        count.setPadding(16, 0, 16, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        if (a.hasValue(0)) count.setTextColor(a.getColorStateList(0));
        a.recycle();
        addView(count);
        Button plus = new Button(context);
        plus.setText("+");
        addView(plus);
        count.setText(String.valueOf(value));
        minus.setOnClickListener(v -> step(-1));
        plus.setOnClickListener(v -> step(1));
    }

    private void step(int by) {
        if (value + by < 1) return;
        value += by;
        count.setText(String.valueOf(value));
        if (listener != null) listener.onStep(this);
    }

    public void setStepListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getControlValue() {
        return String.valueOf(value);
    }

    @Override
    public void setControlValue(Object value) {
        try {
            this.value = Math.max(1, Integer.parseInt(String.valueOf(value).trim()));
        } catch (RuntimeException e) {
            this.value = 1;
        }
        count.setText(String.valueOf(this.value));
    }
}
