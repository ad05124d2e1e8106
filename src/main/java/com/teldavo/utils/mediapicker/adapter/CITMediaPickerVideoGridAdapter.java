/*
 * Backs a grid of video entries for a picker screen, keeping the shown media list, a separate list
 * of selected entries, and a flag that reserves position 0 for a camera tile. getCount, getItem
 * and getItemViewType all shift by one while that tile is shown, so a data index is then position
 * - 1. getView inflates the camera layout for position 0 and otherwise reuses a ViewHolder kept in
 * the row view's tag; the holder's bindData draws the selection mask, the animated check indicator
 * and a thumbnail sized to one column. select and setData always refresh the grid, and
 * setDefaultSelected refreshes it only when something ends up selected.
 */
package com.teldavo.utils.mediapicker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerMedia;
import com.teldavo.utils.mediapicker.utils.ImageUtils;
import com.teldavo.utils.mediapicker.videopicker.CITMediaPickerVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CITMediaPickerVideoGridAdapter extends BaseAdapter {
    /**
     * Pixel size of one cell, from integer division of screen width by the column count; e.g. 1080
     * px and 3 columns gives 360. It is used as both the width and the height of each thumbnail.
     */
    final int mGridWidth;
    private AdapterCallback callback;
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;
    private boolean showCamera = true;
    private boolean showSelectIndicator = true;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * setData stores the caller's list itself here, so a later setData with empty input clears
     * that same list object.
     */
    private List<CITMediaPickerMedia> mVideo = new ArrayList<>();
    /**
     * Membership is tested with the media objects' equals, so entries must be the objects held in
     * mVideo.
     */
    private List<CITMediaPickerMedia> mSelectedVideos = new ArrayList<>();

    public CITMediaPickerVideoGridAdapter(CITMediaPickerVideoActivity citVideoPickerActivity, boolean showCamera, int column, AdapterCallback callback) {
        this.callback = callback;
        mContext = citVideoPickerActivity;
        mInflater = (LayoutInflater) citVideoPickerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        int width;
        // Get device dimensions
        WindowManager wm = (WindowManager) citVideoPickerActivity.getSystemService(Context.WINDOW_SERVICE);
        // getSize exists from API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();  // deprecated
        }
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inSampleSize = 3;
        mOptions.inScaled = true;
        // column must be non-zero, or this division throws ArithmeticException.
        mGridWidth = width / column;
    }

    /**
     * Does not notify, so only rows bound after the change use the new flag.
     */
    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    public void setShowCamera(boolean b) {
        // Returning early avoids a needless refresh; a real change shifts every data position by
        // one, so the grid must be redrawn.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Toggles: a selected item is removed, any other is added.
     */
    public void select(CITMediaPickerMedia video) {
        if (mSelectedVideos.contains(video)) {
            mSelectedVideos.remove(video);
        } else {
            mSelectedVideos.add(video);
        }
        notifyDataSetChanged();
    }

    /**
     * Call after setData, because setData clears the selection. Paths not in the current data are
     * skipped, and already selected items are not added twice.
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        for (String path : resultList) {
            CITMediaPickerMedia video = getVideoByPath(path);
            if (video != null && !mSelectedVideos.contains(video)) {
                mSelectedVideos.add(video);
            }
        }
        if (mSelectedVideos.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first item whose path matches ignoring case, or null when
     * nothing matches or the list is empty.
     */
    private CITMediaPickerMedia getVideoByPath(String path) {
        if (mVideo != null && mVideo.size() > 0) {
            for (CITMediaPickerMedia video : mVideo) {
                if (video.path.equalsIgnoreCase(path)) {
                    return video;
                }
            }
        }
        return null;
    }

    public void setData(List<CITMediaPickerMedia> video) {
        // Old selections are dropped because they refer to items of the previous data.
        mSelectedVideos.clear();
        if (video != null && video.size() > 0) {
            mVideo = video;
        } else {
            mVideo.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera shown only position 0 is TYPE_CAMERA; two view types keep camera and
        // video rows in separate recycling pools.
        return showCamera ? position == 0 ? TYPE_CAMERA : TYPE_NORMAL : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // E.g. 10 videos with the camera shown gives 11 positions.
        return mVideo != null ? showCamera ? mVideo.size() + 1 : mVideo.size() : 0;
    }

    @Override
    public CITMediaPickerMedia getItem(int position) {
        // The camera slot has no media, so null comes back for it; bindData relies on that null
        // check.
        return showCamera ? position == 0 ? null : mVideo.get(position - 1) : mVideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewItem;
        // The camera row is inflated anew each time and convertView is not reused for it.
        if (isShowCamera() && position == 0) {
            viewItem = mInflater.inflate(R.layout.cit_mediapicker_list_item_camera_video, parent, false);
        } else {
            ViewHolder holder;
            // A recycled row already carries its holder in its tag, set by the ViewHolder
            // constructor.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cit_mediapicker_list_item_video, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.bindData(position);
            }
            viewItem = convertView;
        }
        return viewItem;
    }

    public interface AdapterCallback {
        void onDataAdded(CITMediaPickerMedia files);
    }

    class ViewHolder {
        ImageView videocover;
        ImageView indicator;
        View mask;

        ViewHolder(View view) {
            videocover = view.findViewById(R.id.videocover);
            indicator = view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }

        void bindData(int position) {
            CITMediaPickerMedia data = getItem(position);
            // A null item (the camera slot) leaves the row as it was.
            if (data == null) return;
            if (showSelectIndicator) {
                indicator.setVisibility(View.VISIBLE);
                if (mSelectedVideos.contains(data)) {
                    mask.setVisibility(View.VISIBLE);
                    // The "IN" tag records that the zoom animation has already played for this
                    // indicator; since every refresh rebinds all rows, without it each selected
                    // row would animate again on every change.
                    if (TextUtils.isEmpty((CharSequence) indicator.getTag())) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.cit_mediapicker_zoom_in);
                        indicator.setImageResource(R.drawable.cit_mediapicker_img_selected);
                        // The indicator stays hidden while the animation starts, and the listener
                        // below makes it visible when the animation ends.
                        indicator.setVisibility(View.INVISIBLE);
                        indicator.startAnimation(animation);
                        indicator.setTag("IN");
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                indicator.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                } else {
                    mask.setVisibility(View.GONE);
                    indicator.setImageResource(R.drawable.cit_mediapicker_img_tran);
                    // Clearing the tag lets the animation play again the next time this row is
                    // selected.
                    indicator.setTag(null);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
            File image = new File(data.path);
            // The thumbnail is loaded only for an existing file, through its decoded file Uri at
            // cell size; a missing file shows the error drawable.
            if (image.exists()) {
                ImageUtils.setImage(null,
                        videocover,
                        Uri.decode(String.valueOf(Uri.fromFile(image))),
                        R.drawable.cit_mediapicker_default_error,
                        R.drawable.cit_mediapicker_default_error,
                        mGridWidth,
                        mGridWidth);
            } else {
                videocover.setImageResource(R.drawable.cit_mediapicker_default_error);
            }
        }
    }
}
