/*
 * Stand-in for the outside UI/config library's date picker control (com.hiddenbrains.lib), which
 * no registry serves: a field showing the picked date (yyyy-MM-dd), which is also its value. A
 * picker whose android:tag names another view's id shows the picked date in that field too.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HBDatePicker extends TextView implements CITControl.ValueView {
    public static final String FORMAT = "yyyy-MM-dd";

    public HBDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setDate(Date date) {
        setText(new SimpleDateFormat(FORMAT, Locale.US).format(date));
        int fieldId = getTag() == null ? 0 : getResources().getIdentifier(String.valueOf(getTag()), "id", getContext().getPackageName());
        android.view.View field = fieldId == 0 ? null : getRootView().findViewById(fieldId);
        if (field instanceof TextView) ((TextView) field).setText(getText());
    }

    public Date getDate() {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(getText().toString());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getControlValue() {
        return getText().toString();
    }

    @Override
    public void setControlValue(Object value) {
        setText(value == null ? "" : String.valueOf(value));
    }
}
