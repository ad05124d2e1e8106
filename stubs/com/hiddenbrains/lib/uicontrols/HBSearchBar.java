/*
 * Stand-in for the outside UI/config library's search bar control (com.hiddenbrains.lib), which no
 * registry serves: a text field with a clear button and a cancel button. The search key, leaving
 * the field, clearing and cancelling are reported to its listener; its value is the field's text.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HBSearchBar extends LinearLayout implements CITControl.ValueView {
    public interface SearchListener {
        void onSearch(HBSearchBar bar);

        void onEndEditing(HBSearchBar bar);

        void onClear(HBSearchBar bar);

        void onCancel(HBSearchBar bar);
    }

    private final EditText field;
    private SearchListener listener;

    public HBSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        field = new EditText(context);
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        field.setHint(a.getText(0));
        a.recycle();
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button clear = new Button(context);
        clear.setText("\u2715");
        addView(clear);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        addView(cancel);
        field.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) return false;
            if (listener != null) listener.onSearch(this);
            return true;
        });
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && listener != null) listener.onEndEditing(this);
        });
        clear.setOnClickListener(v -> {
            field.setText("");
            if (listener != null) listener.onClear(this);
        });
        cancel.setOnClickListener(v -> {
            field.setText("");
            if (listener != null) listener.onCancel(this);
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public EditText getField() {
        return field;
    }

    @Override
    public Object getControlValue() {
        return field.getText().toString();
    }

    @Override
    public void setControlValue(Object value) {
        field.setText(value == null ? "" : String.valueOf(value));
    }
}
