/*
 * Stand-in for the outside UI/config library's image picker control (com.hiddenbrains.lib), which
 * no registry serves: an image that, tapped, opens the app's image picker activity; the picked
 * file becomes its value (a SelectedMediaDetails) and is shown. A value given as a name shows that
 * drawable (or that file) instead.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldavo.mediapicker.SelectedMediaDetails;
import com.teldavo.utils.StartActivityConstants;

import java.io.File;
import java.util.ArrayList;

public class HBImagePicker extends ImageView implements CITControl.ValueView {
    private SelectedMediaDetails selected;

    public HBImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The picker activity for one image, from camera or gallery. */
    public Intent getPickerIntent() {
        Intent intent = StartActivityConstants.getImagePickerIntent(getContext());
        intent.setAction(StartActivityConstants.OPEN_IMAGE_PICKER);
        intent.putExtra(StartActivityConstants.PICKER_DISPLAY_OPTION, StartActivityConstants.CAMERA_GALLERY_BOTH);
        intent.putExtra(StartActivityConstants.IMAGES_SELECTION_SIZE, 1);
        return intent;
    }

    /** Takes the picker's result (its cit_select_result paths): the picked file, or null when none. */
    public SelectedMediaDetails onPickerResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(StartActivityConstants.CIT_SELECT_MEDIA_RESULT);
        if (paths == null || paths.isEmpty()) return null;
        SelectedMediaDetails details = new SelectedMediaDetails();
        details.setSelectedSingleFilePath(paths.get(0));
        details.setSelectedSingleFile(new File(paths.get(0)));
        setControlValue(details);
        return details;
    }

    @Override
    public Object getControlValue() {
        return selected;
    }

    @Override
    public void setControlValue(Object value) {
        selected = value instanceof SelectedMediaDetails ? (SelectedMediaDetails) value : null;
        String name = selected != null ? selected.getSelectedSingleFilePath() : value == null ? "" : String.valueOf(value);
        int drawable = name.isEmpty() ? 0 : getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (drawable != 0) setImageResource(drawable);
        else if (new File(name).isFile()) setImageBitmap(BitmapFactory.decodeFile(name));
        else setImageDrawable(null);
    }
}
