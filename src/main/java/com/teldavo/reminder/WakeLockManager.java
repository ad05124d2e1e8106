/*
 * Holds at most one screen wake lock in a static field shared by every caller; both methods lock
 * on the class.
 */
package com.teldavo.reminder;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a fired alarm is shown: taken by AlarmReceiver, released by AlarmActivity.
 */
public class WakeLockManager {

    /**
     * Ten minutes (600000 ms): the lock frees itself after this even if releaseWakeLock is never
     * called.
     */
    private static final long TIMEOUT = 10 * 60 * 1000L;

    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static synchronized void acquireWakeLock(Context context) {
        // A second acquire while the lock is held keeps the first lock and its timeout.
        if (wakeLock != null && wakeLock.isHeld()) return;
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "reminder:AlarmWakeLock");
        wakeLock.acquire(TIMEOUT);
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        // Cleared even when the lock had already timed out, so the next acquire makes a new one.
        wakeLock = null;
    }
}
