/*
 * Shows the reminder screen for one stored alarm and loops its sound until the screen is left.
 * onCreate reads the request code from the intent, loads that Alarm, fills the time, title and
 * message views, then plays either an asset file or the device default tone. The default tone is
 * used for an empty path, for alarm_tone.mp3, or when reading the asset fails. The one mediaPlayer
 * field serves both paths, and onPause releases the wake lock and stops it.
 */
package com.teldavo.reminder;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldavo.cit.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmActivity extends Activity implements View.OnClickListener {

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        findViewById(R.id.btnClose).setOnClickListener(this);

        // -1 is the fallback when the extra is absent; AlarmReceiver puts the real code.
        int requestCode = getIntent().getIntExtra("request_code", -1);

        if (requestCode == -1)
            finish();
        else {

            Alarm alarm = Alarm.getAlarm(this, requestCode);

            // hh:mm a is a 12-hour clock with a marker, e.g. 07:30 PM.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

            Date date = new Date();

            // The shown time is the stored time minus timeDifference; with a difference of 300000
            // ms, a stored 10:05 AM displays as 10:00 AM.
            date.setTime(alarm.getTime() - alarm.timeDifference);

            ((TextView) findViewById(R.id.txtTime)).setText(sdf.format(date));
            ((TextView) findViewById(R.id.txtTitle)).setText(alarm.getTitle());
            ((TextView) findViewById(R.id.txtMessage)).setText(alarm.getMessage());

            try {

                // equalsIgnoreCase means ALARM_TONE.MP3 also selects the default tone.
                if (TextUtils.isEmpty(alarm.getAssetPath())
                        || "alarm_tone.mp3".equalsIgnoreCase(alarm.getAssetPath())) {

                    playDefaultSound();

                } else {

                    mediaPlayer = new MediaPlayer();

                    // openFd throws IOException for an asset it cannot map, which leads to the
                    // default tone in the catch.
                    AssetFileDescriptor afs = getAssets().openFd(alarm.getAssetPath());

                    mediaPlayer.setDataSource(afs.getFileDescriptor(), afs.getStartOffset(), afs.getLength());

                    afs.close();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // prepare blocks until the player is ready, so start can follow at once.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(1, 1);
                }

            } catch (IOException e) {

                e.printStackTrace();
                playDefaultSound();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {

            // Releases the wake lock taken by AlarmReceiver before it launched this screen.
            WakeLockManager.releaseWakeLock();

            // Any exception from pause or release is caught below, so onPause still finishes.
            if (mediaPlayer != null && (mediaPlayer.isPlaying() || mediaPlayer.isLooping())) {
                mediaPlayer.pause();
                mediaPlayer.release();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Falls back from the alarm tone to the notification tone, then to the ringtone; with none of
     * them there is no sound.
     */
    private void playDefaultSound() {

        /**
         * Alarm ringtone may be null.
         * Use anyone to play default sound, if the type is not available.
         */

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        if (alert == null) {

            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (alert == null)
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }

        if (alert != null) {

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this, alert);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // prepareAsync returns at once, so playback starts in this callback.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });

                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(1, 1);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

    }

}
