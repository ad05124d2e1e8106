/*
 * Lists the device's videos with CITMediaPickerFileUtils.queryMedia, hands them to the grid
 * adapter and turns each tap into a Callback call on the host activity. A null item opens the
 * recorder: camera permission, then a capture intent that writes into a temp file kept in tmpFile
 * until onActivityResult picks it up. The selected list must stay in step with the adapter, so
 * every change to one is mirrored in the other. The host must be a CITMediaPickerVideoActivity
 * that implements Callback, and arguments must be set before the view is created.
 */
package com.teldavo.utils.mediapicker.videopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.adapter.CITMediaPickerVideoGridAdapter;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerMedia;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the device's videos, newest first, with a recorder tile first when "show_camera" is set.
 * Single mode hands the tapped video over at once; multi mode toggles up to "max_select_count".
 */
public class CITMediaPickerVideoFragment extends Fragment {
    /**
     * Tags the recorder launch, so onActivityResult ignores results of any other request.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Implemented by the host activity; onAttach casts the context to it, so a host without it
     * fails there with a ClassCastException.
     */
    public interface Callback {
        void onSingleVideoSelected(String path);

        void onVideoSelected(String path);

        void onVideoUnselected(String path);

        void onCameraRecordDone(File videoFile);
    }

    private Callback callback;
    /**
     * Paths in the order they were chosen, seeded from "default_result"; its size is checked
     * against maxCount before each addition.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayList<CITMediaPickerMedia> videos;
    private int maxCount, mode;
    /**
     * Set just before the recorder starts and cleared when its result arrives, so it links the
     * launch to onActivityResult.
     */
    private File tmpFile;
    private CITMediaPickerVideoGridAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs its arguments; the defaults are one video in single mode.
        Bundle args = getArguments();
        maxCount = args.getInt("max_select_count", 1);
        mode = args.getInt("select_count_mode", CITMediaPickerVideoActivity.MODE_SINGLE);
        if (args.getStringArrayList("default_result") != null) {
            selected.addAll(args.getStringArrayList("default_result"));
        }
        // Newest first; rows with no file path are left out by queryMedia.
        videos = CITMediaPickerFileUtils.queryMedia(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        adapter = new CITMediaPickerVideoGridAdapter((CITMediaPickerVideoActivity) getActivity(),
                args.getBoolean("show_camera", true), 3, null);
        // Selection marks are shown only in multi mode, where taps toggle instead of returning at
        // once.
        adapter.showSelectIndicator(mode == CITMediaPickerVideoActivity.MODE_MULTI);
        adapter.setData(videos);
        adapter.setDefaultSelected(selected);
        GridView grid = (GridView) inflater.inflate(R.layout.cit_mediapicker_fragment_grid, container, false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item stands for the recorder tile.
                CITMediaPickerMedia video = adapter.getItem(position);
                if (video == null) {
                    openRecorder();
                } else if (mode == CITMediaPickerVideoActivity.MODE_SINGLE) {
                    callback.onSingleVideoSelected(video.path);
                } else if (selected.remove(video.path)) {
                    adapter.select(video);
                    callback.onVideoUnselected(video.path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(getActivity(), getString(R.string.cit_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(video.path);
                    adapter.select(video);
                    callback.onVideoSelected(video.path);
                }
            }
        });
        return grid;
    }

    private void openRecorder() {
        // A recording joins the selection in multi mode, so a full selection blocks it; single
        // mode has no such limit.
        if (mode == CITMediaPickerVideoActivity.MODE_MULTI && selected.size() >= maxCount) {
            Toast.makeText(getActivity(), getString(R.string.cit_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        final CITMediaPickerVideoActivity activity = (CITMediaPickerVideoActivity) getActivity();
        activity.askPermissions("camera", "CAMERA", new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // A denial just returns without any message.
                if (!isGrantedAll) {
                    return;
                }
                // Without an app that handles video capture the user is told and nothing is
                // created.
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    Toast.makeText(activity, R.string.cit_msg_no_camera, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Kept in the field so onActivityResult can find the file after the recorder
                    // returns.
                    tmpFile = CITMediaPickerFileUtils.createVideoTempFile(activity);
                } catch (IOException e) {
                    Toast.makeText(activity, "Video Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A duration of 0 sets no limit, leaving the recorder's own.
                if (activity.videoRecordDuration != 0) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) activity.videoRecordDuration);
                }
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, activity.videoQuality);
                // A content Uri from API 24 on; the write grant lets the recorder write into the
                // picker's file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(activity, tmpFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a pending recording is handled.
        if (requestCode != REQUEST_CAMERA || tmpFile == null) {
            return;
        }
        File video = tmpFile;
        // Cleared before anything else, so a second result cannot reuse the same file.
        tmpFile = null;
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled or failed recordings leave an empty file behind, which is removed.
            video.delete();
            return;
        }
        // The new video joins this grid's selection, so the activity must not add it itself.
        ((CITMediaPickerVideoActivity) getActivity()).recordFormAll = true;
        // Single mode ends here; the host takes the file.
        callback.onCameraRecordDone(video);
        if (mode == CITMediaPickerVideoActivity.MODE_MULTI) {
            // Put at the front to keep the newest-first order, then the selection and adapter are
            // refreshed together and the host is told as for a tapped video; openRecorder has
            // already checked there is room.
            videos.add(0, new CITMediaPickerMedia(video.getPath(), video.getName()));
            selected.add(video.getPath());
            adapter.setData(videos);
            adapter.setDefaultSelected(selected);
            callback.onVideoSelected(video.getPath());
        }
    }
}
