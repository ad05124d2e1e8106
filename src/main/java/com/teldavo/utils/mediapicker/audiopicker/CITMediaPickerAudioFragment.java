/*
 * Shows one folder's audio files, taken from the "audio_paths" and "audio_names" arguments, whose
 * indexes must match the list positions. Selection state lives in the hosting activity's
 * resultList, not in this fragment. The check marks are therefore rebuilt from resultList each
 * time the view is created, and every tap is decided against it before the fragment calls back
 * into the activity.
 */
package com.teldavo.utils.mediapicker.audiopicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.teldavo.utils.mediapicker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio files of one folder. Single mode hands the tapped file over at once; multi mode
 * checks and unchecks files up to "max_select_count", counted over all folders, and shows the
 * activity's bottom bar to submit them.
 */
public class CITMediaPickerAudioFragment extends Fragment {

    /**
     * The fragment calls these methods directly on the hosting audio activity.
     */
    public interface Callback {
        void onSingleAudioSelected(String path);

        void onAudioSelected(String path);

        void onAudioUnselected(String path);

        void onRecord(File audio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CITMediaPickerAudioActivity activity = (CITMediaPickerAudioActivity) getActivity();
        Bundle args = getArguments();
        final boolean multi = args.getInt("select_count_mode") == CITMediaPickerAudioActivity.MODE_MULTI;
        final int max = args.getInt("max_select_count", 1);
        final ArrayList<String> paths = args.getStringArrayList("audio_paths");
        final ListView listView = (ListView) inflater.inflate(R.layout.cit_mediapicker_fragment_list, container, false);
        // Multi mode uses the platform's checkbox row layout; single mode uses a plain text row.
        listView.setAdapter(new ArrayAdapter<>(activity, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, args.getStringArrayList("audio_names")));
        if (multi) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; i < paths.size(); i++) {
                // Checks files that are already in resultList, including files chosen while
                // another folder was open.
                listView.setItemChecked(i, activity.resultList.contains(paths.get(i)));
            }
            activity.bottomBarVisibility(true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!multi) {
                    activity.onSingleAudioSelected(path);
                } else if (activity.resultList.contains(path)) {
                    activity.onAudioUnselected(path);
                } else if (activity.resultList.size() >= max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(activity, getString(R.string.cit_msg_amount_limit, max), Toast.LENGTH_SHORT).show();
                } else {
                    activity.onAudioSelected(path);
                }
            }
        });
        return listView;
    }
}
