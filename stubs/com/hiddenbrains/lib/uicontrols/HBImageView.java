/*
 * Stand-in for the outside UI/config library's image control (com.hiddenbrains.lib), which no
 * registry serves: shows the image file it is given; its value is that file's path.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HBImageView extends ImageView implements CITControl.ValueView {
    private String path = "";

    public HBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Object getControlValue() {
        return path;
    }

    @Override
    public void setControlValue(Object value) {
        path = value == null ? "" : String.valueOf(value);
        setImageBitmap(path.isEmpty() ? null : BitmapFactory.decodeFile(path));
    }
}
