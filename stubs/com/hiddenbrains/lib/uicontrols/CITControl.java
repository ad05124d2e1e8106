/*
 * Stand-in for the outside UI/config library's control handle (com.hiddenbrains.lib), which no
 * registry serves: a view of a screen known by its id's entry name, with the data source key of
 * the answer it is handling.
 */
package com.hiddenbrains.lib.uicontrols;

import android.view.View;

public class CITControl {
    /** A view that keeps a value of its own (picker, segment, date picker, signature...). */
    public interface ValueView {
        Object getControlValue();

        void setControlValue(Object value);
    }

    private final String strIdText;
    private final View view;
    private String dataSourceId;

    public CITControl(String strIdText, View view) {
        this.strIdText = strIdText;
        this.view = view;
    }

    public Object getControlAsObject() {
        return view;
    }

    public int getIntId() {
        return view.getId();
    }

    public String getStrIdText() {
        return strIdText;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }
}
