/*
 * Shows the device's images in a grid and reports picks to the host activity through Callback. The
 * selected list holds the paths chosen in this grid, seeded from "default_result", and every tap
 * is checked against it before the matching callback runs and the grid refreshes. The camera tile
 * asks for the camera permission and points the capture app at a temp file. On a good result the
 * shot may be resized, is passed to the host, and in multi mode is added to the grid and to the
 * selection.
 */
package com.teldavo.utils.mediapicker.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerMedia;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.ImageUtils;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the device's images, newest first, with a camera tile first when "show_camera" is set.
 * Single mode hands the tapped image over at once; multi mode toggles up to "max_select_count".
 */
public class CITMediaPickerImageFragment extends Fragment {
    /**
     * Request code for the capture app; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CAMERA = 100;

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    /**
     * The host activity, cast in onAttach; a host that does not implement Callback fails there
     * with a ClassCastException.
     */
    private Callback callback;
    /**
     * Paths chosen in this grid; getView also reads it to draw the checkmark and mask.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayList<CITMediaPickerMedia> images;
    private int maxCount, mode;
    private boolean showCamera;
    /**
     * Set just before capture and cleared when the result arrives, so each shot is handled once.
     */
    private File tmpFile;
    private GridAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        maxCount = args.getInt("max_select_count", 1);
        // Defaults to single mode when the argument is missing.
        mode = args.getInt("select_count_mode", CITMediaPickerImageActivity.MODE_SINGLE);
        showCamera = args.getBoolean("show_camera", true);
        if (args.getStringArrayList("default_result") != null) {
            // Seeds the selection so images chosen earlier show as checked; these paths also count
            // toward maxCount.
            selected.addAll(args.getStringArrayList("default_result"));
        }
        images = CITMediaPickerFileUtils.queryMedia(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        GridView grid = (GridView) inflater.inflate(R.layout.cit_mediapicker_fragment_grid, container, false);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null only for the camera tile, so a null item means a camera
                // tap.
                CITMediaPickerMedia image = adapter.getItem(position);
                if (image == null) {
                    openCamera();
                } else if (mode == CITMediaPickerImageActivity.MODE_SINGLE) {
                    callback.onSingleImageSelected(image.path);
                } else if (selected.remove(image.path)) {
                    callback.onImageUnselected(image.path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(getActivity(), getString(R.string.cit_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(image.path);
                    callback.onImageSelected(image.path);
                }
                // Redraws after every tap so the checkmarks and masks follow selected.
                adapter.notifyDataSetChanged();
            }
        });
        return grid;
    }

    private void openCamera() {
        // In multi mode the camera is refused at the limit, before any permission is asked.
        if (mode == CITMediaPickerImageActivity.MODE_MULTI && selected.size() >= maxCount) {
            Toast.makeText(getActivity(), getString(R.string.cit_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        final CITMediaPickerImageActivity activity = (CITMediaPickerImageActivity) getActivity();
        activity.askPermissions("camera", "CAMERA", new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When the permission is refused, nothing happens and no dialog is shown here.
                if (!isGrantedAll) {
                    return;
                }
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    Toast.makeText(activity, R.string.cit_msg_no_camera, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    tmpFile = CITMediaPickerFileUtils.createTmpFile(activity);
                } catch (IOException e) {
                    Toast.makeText(activity, "Picture Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The capture app gets the temp file's Uri as its output target, with write
                // permission on that Uri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(activity, tmpFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The activity hands every result to this fragment with its request code as is.
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || tmpFile == null) {
            return;
        }
        File shot = tmpFile;
        // Clearing the field before checking the result means a second result is ignored; a
        // cancelled shot's file is deleted.
        tmpFile = null;
        if (resultCode != android.app.Activity.RESULT_OK) {
            shot.delete();
            return;
        }
        Bundle args = getArguments();
        // Resizing runs only when the height key is given; getInt gives 0 for a missing width key.
        // The resized bitmap is written back to the same path, and a failure is only logged while
        // the flow continues with the file as it is.
        if (args.containsKey("cit_captured_image_height")) {
            try {
                ImageUtils.createFileFromBitmap(ImageUtils.getResizedBitmapNew(ImageUtils.getBitmapFromFile(shot.getPath()),
                        args.getInt("cit_captured_image_height"), args.getInt("cit_captured_image_width")), shot.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CITMediaPickerImageActivity activity = (CITMediaPickerImageActivity) getActivity();
        // The new photo joins this grid's selection, so the activity must not add it itself.
        activity.recordFormAll = true;
        callback.onCameraShot(shot);
        // In multi mode the shot goes to the head of images, so it shows right after the camera
        // tile, already checked. Single mode only calls onCameraShot.
        if (mode == CITMediaPickerImageActivity.MODE_MULTI) {
            images.add(0, new CITMediaPickerMedia(shot.getPath(), shot.getName()));
            selected.add(shot.getPath());
            callback.onImageSelected(shot.getPath());
            adapter.notifyDataSetChanged();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The camera tile adds one leading cell. For example, 10 images with the camera shown
            // make 11 cells: position 0 is the camera, and position 1 maps to images.get(0).
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public CITMediaPickerMedia getItem(int position) {
            return showCamera ? position == 0 ? null : images.get(position - 1) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep a recycled camera-tile view from being reused for an image cell,
            // and the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CITMediaPickerMedia image = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (image == null) {
                // A recycled camera tile is returned as is, since it holds nothing that depends on
                // the item.
                return view != null ? view : inflater.inflate(R.layout.cit_mediapicker_list_item_camera_video, parent, false);
            }
            if (view == null) {
                view = inflater.inflate(R.layout.cit_mediapicker_list_item_video, parent, false);
            }
            boolean isSelected = selected.contains(image.path);
            // The checkmark shows only in multi mode, and its drawable marks whether the path is
            // selected.
            view.findViewById(R.id.checkmark).setVisibility(mode == CITMediaPickerImageActivity.MODE_MULTI ? View.VISIBLE : View.GONE);
            ((android.widget.ImageView) view.findViewById(R.id.checkmark)).setImageResource(
                    isSelected ? R.drawable.cit_mediapicker_img_selected : R.drawable.cit_mediapicker_img_tran);
            view.findViewById(R.id.mask).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // The thumbnail is requested at a third of the grid's width on each side, with the
            // error drawable used as both placeholder and failure image.
            ImageUtils.setImage(null, view.findViewById(R.id.videocover),
                    Uri.decode(Uri.fromFile(new File(image.path)).toString()),
                    R.drawable.cit_mediapicker_default_error, R.drawable.cit_mediapicker_default_error,
                    parent.getWidth() / 3, parent.getWidth() / 3);
            return view;
        }
    }
}
