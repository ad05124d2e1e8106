/*
 * Stand-in for the outside UI/config library's list picker control (com.hiddenbrains.lib), which
 * no registry serves: a field that, once a data source hands it records, lists them (each shown
 * through the "{key}" template in its android:tag) for the user to pick one; the picked text is
 * its value.
 */
package com.hiddenbrains.lib.uicontrols;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldavo.utils.ExpressionHandler;

import java.util.ArrayList;
import java.util.Map;

public class HBListPicker extends TextView implements CITControl.ValueView {
    public interface PickListener {
        /** position 1: an item was picked (record); 0: cancelled (record null). */
        void onPicked(HBListPicker picker, int buttonPosition, Map<String, Object> record);
    }

    public HBListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public String display(final Map<String, Object> record) {
        Object text = ExpressionHandler.getExpressionValue(getContext(), String.valueOf(getTag()), new ExpressionHandler.IExpressionValue() {
            @Override
            public Object getValueForKey(String key) {
                return record.get(key);
            }
        });
        return text == null ? "" : String.valueOf(text);
    }

    /** Shows the records to pick from. */
    public AlertDialog showList(final ArrayList<Object> records, final PickListener listener) {
        String[] items = new String[records.size()];
        for (int i = 0; i < items.length; i++) items[i] = display((Map<String, Object>) records.get(i));
        return new AlertDialog.Builder(getContext()).setTitle(getHint())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> record = (Map<String, Object>) records.get(which);
                        setText(display(record));
                        listener.onPicked(HBListPicker.this, 1, record);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPicked(HBListPicker.this, 0, null);
                    }
                }).show();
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
