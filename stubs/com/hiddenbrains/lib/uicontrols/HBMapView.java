/*
 * Stand-in for the outside UI/config library's map control (com.hiddenbrains.lib), which no
 * registry serves: no map service; a plain view listing each pin's title and position.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HBMapView extends TextView {
    private final List<String> pins = new ArrayList<>();

    public HBMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a pin (a pin already there with the same title and position is kept once). */
    public void addPin(String title, String latitude, String longitude) {
        String pin = title + " (" + latitude + ", " + longitude + ")";
        if (!pins.contains(pin)) pins.add(pin);
        setText(android.text.TextUtils.join("\n", pins));
    }

    public List<String> getPins() {
        return pins;
    }
}
