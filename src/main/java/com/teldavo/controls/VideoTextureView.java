package com.teldavo.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * The surface a video is drawn on, with the views VideoViewContainer stacks around it: the frame
 * image shown before playback, the loading spinner, and the bottom control bar (play button and
 * seek bar).
 */
public class VideoTextureView extends TextureView {
    private ImageView imageVideoFrame;
    private ProgressBar progressView;
    private LinearLayout bottomControlContainer;

    public VideoTextureView(Context context) {
        super(context);
    }

    /**
     * A TextureView may not have a background (API 24+ throws); the black container behind it
     * shows through until a frame is drawn.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    public void setImageVideoFrame(ImageView imageVideoFrame) {
        this.imageVideoFrame = imageVideoFrame;
        imageVideoFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The spinner stays hidden while nothing is loading.
     */
    public void setProgressView(ProgressBar progressView) {
        this.progressView = progressView;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Builds the control bar once: a play button and a seek bar in a horizontal row.
     */
    public View getControlLayout(Context context) {
        if (bottomControlContainer == null) {
            bottomControlContainer = new LinearLayout(context);
            bottomControlContainer.setOrientation(LinearLayout.HORIZONTAL);
            bottomControlContainer.setGravity(Gravity.CENTER_VERTICAL);
            ImageButton play = new ImageButton(context);
            play.setImageResource(android.R.drawable.ic_media_play);
            bottomControlContainer.addView(play);
            bottomControlContainer.addView(new SeekBar(context),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return bottomControlContainer;
    }

    public LinearLayout getBottomControlContainer() {
        return bottomControlContainer;
    }
}
