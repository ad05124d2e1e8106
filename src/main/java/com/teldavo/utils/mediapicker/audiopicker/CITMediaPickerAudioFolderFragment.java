/*
 * Lists the device's audio files grouped by parent folder and lets the user open a folder or
 * record a new file. Rows from the audio store are bucketed in a LinkedHashMap keyed by folder
 * path, so folders keep the order in which each was first met. A tapped folder passes its paths
 * and names, along with the picker's own arguments, to the per-folder fragment. Recording writes
 * to a temp file held in tmpFile between openRecorder and onActivityResult, and the result is then
 * handed to the hosting audio activity.
 */
package com.teldavo.utils.mediapicker.audiopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerFolder;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerMedia;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's audio files grouped by folder, with a recorder row first when "show_camera" is
 * set. A tapped folder opens its files in CITMediaPickerAudioFragment.
 */
public class CITMediaPickerAudioFolderFragment extends Fragment {
    /**
     * Request code checked in onActivityResult; results that carry any other code are ignored.
     */
    private static final int REQUEST_RECORDER = 100;
    /**
     * Temp file the recorder is asked to write to. openRecorder sets it, and it is cleared as soon
     * as a recorder result arrives, so a repeated or unrelated result does nothing.
     */
    private File tmpFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Defaults to true, so the recorder row is shown unless the caller passes false.
        final boolean showRecorder = args.getBoolean("show_camera", true);
        LinkedHashMap<String, CITMediaPickerFolder> folders = new LinkedHashMap<>();
        for (CITMediaPickerMedia audio : CITMediaPickerFileUtils.queryMedia(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            File dir = new File(audio.path).getParentFile();
            // A path with no parent directory falls into a folder keyed by the empty string, and
            // that empty key is also its name.
            String key = dir == null ? "" : dir.getPath();
            CITMediaPickerFolder folder = folders.get(key);
            if (folder == null) {
                folder = new CITMediaPickerFolder();
                folder.path = key;
                folder.name = dir == null ? key : dir.getName();
                // The first file met in a folder becomes its cover.
                folder.cover = audio;
                folder.media = new ArrayList<>();
                folders.put(key, folder);
            }
            folder.media.add(audio);
        }
        final ArrayList<CITMediaPickerFolder> list = new ArrayList<>(folders.values());
        ArrayList<String> rows = new ArrayList<>();
        // The recorder row comes first, so when it is shown every folder row sits one position
        // after its index in list.
        if (showRecorder) {
            rows.add(getString(R.string.cit_record_audio));
        }
        for (CITMediaPickerFolder folder : list) {
            rows.add(folder.name + " (" + folder.media.size() + ")");
        }
        ListView listView = (ListView) inflater.inflate(R.layout.cit_mediapicker_fragment_list, container, false);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showRecorder && position == 0) {
                    openRecorder();
                    return;
                }
                // The offset undoes the recorder row. For example, with showRecorder true a tap on
                // position 3 opens list.get(2); without the row it opens list.get(3).
                CITMediaPickerFolder folder = list.get(showRecorder ? position - 1 : position);
                ArrayList<String> paths = new ArrayList<>(), names = new ArrayList<>();
                for (CITMediaPickerMedia audio : folder.media) {
                    paths.add(audio.path);
                    // When the store gave no display name, the file name taken from the path is
                    // used instead.
                    names.add(audio.name != null ? audio.name : new File(audio.path).getName());
                }
                // Copies every incoming argument, such as mode, max count and show_camera, so the
                // folder fragment sees the same settings.
                Bundle bundle = new Bundle(args);
                bundle.putStringArrayList("audio_paths", paths);
                bundle.putStringArrayList("audio_names", names);
                CITMediaPickerAudioFragment fragment = new CITMediaPickerAudioFragment();
                fragment.setArguments(bundle);
                // Adding the transaction to the back stack means Back returns to the folder list.
                getFragmentManager().beginTransaction().replace(R.id.image_grid, fragment)
                        .addToBackStack(null).commit();
            }
        });
        return listView;
    }

    private void openRecorder() {
        CITMediaPickerAudioActivity activity = (CITMediaPickerAudioActivity) getActivity();
        int max = getArguments().getInt("max_select_count", 1);
        // In multi mode the recorder is refused once resultList already holds max entries. For
        // example, with max 3 and 3 files chosen, the limit toast shows. Single mode skips this
        // check.
        if (getArguments().getInt("select_count_mode") == CITMediaPickerAudioActivity.MODE_MULTI && activity.resultList.size() >= max) {
            Toast.makeText(activity, getString(R.string.cit_msg_amount_limit, max), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // A null result means no installed app handles the record-sound action.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.cit_msg_no_recorder, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            tmpFile = CITMediaPickerFileUtils.createTmpAudioFile(activity);
        } catch (IOException e) {
            Toast.makeText(activity, "Audio Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // The recorder gets the temp file's Uri as its output target, along with write permission
        // on that Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(activity, tmpFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_RECORDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RECORDER || tmpFile == null) {
            return;
        }
        File audio = tmpFile;
        // Clearing the field before checking the result means each temp file is handled only once;
        // a cancelled or failed recording deletes it.
        tmpFile = null;
        if (resultCode != Activity.RESULT_OK) {
            audio.delete();
            return;
        }
        // Most recorders ignore EXTRA_OUTPUT and return their own recording's Uri: copy it over.
        CITMediaPickerFileUtils.copyRecording(getActivity(), data, audio);
        CITMediaPickerAudioActivity activity = (CITMediaPickerAudioActivity) getActivity();
        // The recording joins the selection here, so the activity must neither add it nor record
        // again.
        activity.recordFormAll = true;
        activity.onRecord(audio);
        // In multi mode the recording's absolute path also goes to onAudioSelected; in single mode
        // only onRecord is called.
        if (getArguments().getInt("select_count_mode") == CITMediaPickerAudioActivity.MODE_MULTI) {
            activity.onAudioSelected(audio.getAbsolutePath());
        }
    }
}
