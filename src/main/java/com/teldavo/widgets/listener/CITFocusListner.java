package com.teldavo.widgets.listener;

/**
 * A control told that it gained or lost focus.
 */
public interface CITFocusListner {
    void focusChanged(boolean hasFocus, int x, int y);
}
