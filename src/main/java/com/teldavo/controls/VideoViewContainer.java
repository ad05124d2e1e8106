package com.teldavo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * This class wraps VideoTextureView with a frame image, a progress indicator and a control panel.
 */
public class VideoViewContainer extends FrameLayout {
    /**
     * The texture view gets the frame image and progress bar through setters during init, so this
     * field and imageVideoFrame are non-null once any constructor returns.
     */
    VideoTextureView videoTextureView;
    ImageView imageVideoFrame;
    Context context;
    final String NAMESPACE_ANDROID = "http://schemas.android.com/apk/r\u200c\u200bes/android";

    public VideoViewContainer(Context context) {
        // Each public constructor ends in one that calls super and then init, so the child views
        // are built exactly once per instance.
        this(context, null);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * init method constructs the child views
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // This one params object is shared by the texture view and the frame image, so both get
        // the same size and gravity.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setBackgroundColor(Color.BLACK);

        videoTextureView = new VideoTextureView(context);
        videoTextureView.setBackgroundColor(Color.BLACK);

        // FrameLayout draws later children on top, so the add order sets stacking: video, then
        // frame image, then progress bar, then the controls.
        addView(videoTextureView, layoutParams);

        imageVideoFrame = new ImageView(context);
        imageVideoFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageVideoFrame, layoutParams);

        videoTextureView.setImageVideoFrame(imageVideoFrame);

        // These are raw pixels, not dp, so the spinner looks smaller on denser screens.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                40 /* width, in pixels */,
                40 /* height, in pixels */);
        params.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(context);

        addView(progressBar, params);

        videoTextureView.setProgressView(progressBar);

        // add the player's control layout at the bottom


        FrameLayout.LayoutParams parentParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        parentParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Added last so the control panel draws above the video, the frame image and the spinner.
        addView(videoTextureView.getControlLayout(context), parentParam);

    }

    /**
     * Method to get VideoTextureView
     *
     * @return VideoTextureView
     */
    public VideoTextureView getVideoTextureView() {
        return videoTextureView;
    }

    /**
     * Method return int parsed from given string
     *
     * @param val
     * @return integer value, or -1 if it can't be parsed
     */
    public int getIntValue(String val) {
        // A result of -1 can mean "-1" was parsed or that parsing failed. A null argument is not
        // caught: trim throws NullPointerException.
        int value = -1;
        try {
            value = Integer.parseInt(val.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     *
     * @return bottomcontrol container containing all the view for controlling
     * player
     */
	public LinearLayout getBottomControlContainer() {
        return videoTextureView.getBottomControlContainer();
    }

}
