/*
 * Requests a push registration token from a background service and hands the result to a
 * caller-supplied listener. registerInBackground first registers a receiver for a package-scoped
 * result action, then starts the in-package service chosen by the FCM flag, passing the sender id
 * and the log switch. When the result arrives, the receiver saves the token as the DEVICE_TOKEN
 * session value, reports success or error with the stored request id, and unregisters itself.
 */
package com.teldavo.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.hiddenbrains.lib.config.exception.LOGHB;

/**
 * This class provides registration of gcm device
 */
public class GCMUtils {
    private static final String TAG = GCMUtils.class.getName();
    /**
     * Format pattern that NotificationHelper fills with the package name to build the action of
     * its message broadcasts, so package a.b gives a.b.gcm.actions.
     */
    public static final String NOTIFICATION_RECEIVER = "%s.gcm.actions";
    public static final String PUSH_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    /**
     * Stored under PUSH_NOTIFICATION_ACTION_TYPE in broadcast extras so that receivers can
     * recognise a received-message event.
     */
    public static final int PUSH_NOTIFICATION_MESSAGE_RECEIVED = 202;
    private Context context;
    private IGCMCallBackListener listener;
    /**
     * Passed unchanged to both listener callbacks; unless setRequestId is called before the result
     * arrives, the callbacks receive null.
     */
    private String requestId;
    private String projectId;
    private boolean isFCMEnable = false;


    /**
     * Instantiates a new gCM utils.
     *
     * @param context the context
     */
    public GCMUtils(Context context, String senderId, IGCMCallBackListener listener) {
        this(context, senderId, false, listener);
    }


    /**
     * Instantiates a new gCM utils.
     *
     * @param context the context
     */
    public GCMUtils(Context context, String senderId, boolean isFCMEnable, IGCMCallBackListener listener) {

        this.context = context;
        this.projectId = senderId;
        this.isFCMEnable = isFCMEnable;
        this.listener = listener;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * This method returns applications version code.
     *
     * @param context
     * @return version code of application.
     */
    private static int getAppVersion(Context context) {
        // A NameNotFoundException for the app's own package is rethrown as an unchecked
        // RuntimeException.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * This method starts the registration service and waits for its result broadcast.
     */
    public void registerInBackground() {
        // The receiver is registered before the service starts so that an early result broadcast
        // is not missed. The package-name prefix keeps the action specific to this app.
        IntentFilter registrationFilter = new IntentFilter(context.getPackageName() + ".cit.registrationId");
        // From Android 13 the exported flag can be passed, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(GCMRegisterBroadcastReceiver, registrationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(GCMRegisterBroadcastReceiver, registrationFilter);
        }
        Intent intent = new Intent();
        if (isFCMEnable) {
            intent.setAction("com.torririo.fcmutils.registrationId");
        } else {
            intent.setAction("com.torririo.gcmutils.registrationId");
        }
        // Limiting the intent to this package makes it explicit, so startService only resolves a
        // service inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("senderId", projectId);
        intent.putExtra("is_log_enable", LOGHB.ENABLE_LOG);
        context.startService(intent);
		
    }

    /**
     * The listener interface for receiving the result of the gcm registration.
     */
    public interface IGCMCallBackListener {

        /**
         * On gcm error.
         *
         * @param requestId the request id
         * @param response  the response
         */
        void onGCMError(String requestId, String response);

        /**
         * On gcm success.
         *
         * @param requestId the request id
         * @param gcmId     the gcm id
         * @param response  the response
         */
        void onGCMSuccess(String requestId, String gcmId, String response);
    }

    /**
     * The app version is only logged. The token is saved as a session value even when it is empty.
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = getAppVersion(context);
        CITCoreActivity.saveSessionValue(context, "DEVICE_TOKEN", regId, false);
        LOGHB.i(TAG, "Saving regId on app version " + appVersion);
        LOGHB.i(TAG, "GCM ID " + regId);
    }

    private BroadcastReceiver GCMRegisterBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without DEVICE_TOKEN skips storing and the callbacks, but it still
                // reaches the unregister step below.
                if (intent.hasExtra("DEVICE_TOKEN")) {
                    String deviceToken = intent.getStringExtra("DEVICE_TOKEN");
                    storeRegistrationId(context, deviceToken);
                    String response = null;
                    if (intent.hasExtra("response")) {
                        response = intent.getStringExtra("response");
                    }
                    if (listener != null) {
                        // An empty or null token counts as a failure, so onGCMError receives the
                        // request id and the response text, which is null when the broadcast
                        // carried none.
                        if (TextUtils.isEmpty(deviceToken)) {
                            listener.onGCMError(requestId, response);
                        } else {
                            listener.onGCMSuccess(requestId, deviceToken, response);
                        }
                    }
                }
                // After a handled broadcast the receiver is removed, so a later registration needs
                // a new registerInBackground call, which registers it again.
                context.unregisterReceiver(GCMRegisterBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    };
}
