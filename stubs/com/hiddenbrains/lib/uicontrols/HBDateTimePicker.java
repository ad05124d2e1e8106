/*
 * Stand-in for the outside UI/config library's date-time picker control (com.hiddenbrains.lib),
 * which no registry serves: a button that picks a date, then a time; the pick
 * ("yyyy-MM-dd HH:mm") becomes its value and the text of the control its android:tag names.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HBDateTimePicker extends Button implements CITControl.ValueView {
    public static final String FORMAT = "yyyy-MM-dd HH:mm";
    private String value = "";

    public HBDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The name of the control that shows the pick. */
    public String getTarget() {
        return getTag() == null ? "" : String.valueOf(getTag());
    }

    public static String format(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object getControlValue() {
        return value;
    }

    @Override
    public void setControlValue(Object value) {
        this.value = value == null ? "" : String.valueOf(value);
    }
}
