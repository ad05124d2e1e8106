/*
 * Turns one incoming push-message intent into a system notification and an in-app broadcast.
 * execute ignores intents without extras; otherwise onMessage calls initNotificaitonDisplayData,
 * which fills the instance fields (title, text, code, id, icons and the JSON payload) from the
 * bundle. Only after that are those fields read by generateNotification and sendGCMBroadCast. A
 * registered INotificationListener takes over building the notification, but the broadcast is sent
 * in either case. All per-message state lives in fields, and each instance works on the single
 * intent given to its constructor.
 */
package com.teldavo.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.CITResourceUtils;
import com.hiddenbrains.lib.baseapp.BaseApplication;

import java.util.Iterator;

import org.json.JSONObject;

public class NotificationHelper {

    private Context context;
    private JSONObject jsonResponse;
    private Intent intent;
    public static final String TAG = "GCMIntentService";
    private INotificationListener iNotificationListener;
    /**
     * Copied from the application-wide counter each time a message is handled, so it counts every
     * message seen by that counter, not just this one.
     */
    private int count = 1;
    /**
     * Holds the JSON text built in initNotificaitonDisplayData. It stays empty, and jsonResponse
     * stays null, until that method runs successfully.
     */
    private String message = "";
    private String titleText = "";
    private String messageText = "";
    private String tickerText = "";
    private String code = "";
    private String responseNotificationId = "";
    private int iconResource = 0;
    private int smallIcon = 0;
    private String subText;

    /**
     * The intent is only read when execute runs, so a listener set before that call still takes
     * effect.
     */
    public NotificationHelper(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }


    /**
     * This method is invoked when message arives from gcm server.
     */
    public void execute() {
        Bundle bundle = intent.getExtras();
        // A null bundle is treated as empty, so an intent without extras is ignored completely.
        boolean isEmpty = bundle != null ? bundle.isEmpty() : true;
        if (bundle != null && !isEmpty) {
            onMessage(context, intent);
        }
    }

    /**
     * Sets the listener that takes over generating the notification.
     *
     * @param notificationListener the notification listener
     */
    public void setNotificationListener(INotificationListener notificationListener) {
        this.iNotificationListener = notificationListener;
    }

    /**
     * Handles a received message: shows the notification and broadcasts its data.
     */
    private void onMessage(Context context, Intent intent) {
        // The id is fixed at 1, so every message uses the same notification id and the same
        // PendingIntent request code.
        int notificationId = 1;
        // Extract the payload from the message
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                initNotificaitonDisplayData(extras);
            }

            // A message with neither display text nor code produces no notification and no
            // broadcast.
            if (!TextUtils.isEmpty(messageText) || !TextUtils.isEmpty(code)) {
                // A registered listener replaces the built-in generateNotification and receives
                // the same arguments.
                if (iNotificationListener != null) {
                    iNotificationListener.generateNotification(context, extras, messageText, titleText,
                            tickerText, notificationId, count);
                } else {
                    generateNotification(context, extras, messageText, titleText,
                            tickerText, notificationId, count);
                }

                // The incoming bundle is changed in place after the notification step, so the
                // listener sees only the original keys, while the broadcast also gets the parsed
                // fields.
                if (extras != null) {
                    extras.putInt(GCMUtils.PUSH_NOTIFICATION_ACTION_TYPE, GCMUtils.PUSH_NOTIFICATION_MESSAGE_RECEIVED);
                    extras.putString("code", code);
                    extras.putString("id", responseNotificationId);
                    extras.putString("msg_text", jsonResponse != null ? jsonResponse.toString() : "");
                    extras.putString("message", message);
                    extras.putInt("push_notification_id", notificationId);
                    extras.putString("msg_text_display", messageText);
                }
                sendGCMBroadCast(context, extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method send all the gcm specific action broadcasts like message
     * received etc.
     *
     * @param context
     * @param extras
     */
    private void sendGCMBroadCast(Context context, Bundle extras) {
        Intent gcmIntent = new Intent();
        // The action comes from the shared pattern, for example a.b.gcm.actions for package a.b.
        // setPackage limits delivery to receivers inside this app.
        String action = String.format(GCMUtils.NOTIFICATION_RECEIVER, context.getPackageName());
        gcmIntent.setAction(action);
        gcmIntent.setPackage(context.getPackageName());
        // The parsed fields are written after the bundle copy, so they overwrite any keys of the
        // same name taken from it.
        gcmIntent.putExtras(extras);
        gcmIntent.putExtra("code", code);
        gcmIntent.putExtra("msg_text_display", messageText);
        gcmIntent.putExtra("id", responseNotificationId);
        gcmIntent.putExtra("message", message);
        gcmIntent.putExtra("msg_text", jsonResponse != null ? jsonResponse.toString() : "");
        context.sendBroadcast(gcmIntent);
    }

    /**
     * This method returns the launch intent of the application.
     *
     * @param context
     * @return Intent to be invoked.
     */
    private Intent getLaunchIntent(Context context) {
        Intent intent = null;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // Resolves the app's launcher activity. The extra lets the opened screen tell that the
        // launch came from a push notification.
        intent = pm.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        if (intent != null) {
            intent.putExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION", "1");
        }
        return intent;
    }


    /**
     * Generate notification.
     *
     * @param context        the context
     * @param extras         the extras
     * @param message        the message
     * @param title          the title
     * @param ticker         the ticker text
     * @param notificationId notification Id
     * @param count          notification count
     */
    public void generateNotification(Context context, Bundle extras, String message, String title,
                                     String ticker, int notificationId, int count) {
        try {
            Intent notificationIntent = getLaunchIntent(context);
            // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the launch
            // activity instead of stacking a new copy on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("isFromGCMAction", true);
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("msg_text", jsonResponse != null ? jsonResponse.toString() : "");
            extras.putInt("push_notification_id", notificationId);
            extras.putString("code", code);
            extras.putString("id", responseNotificationId);
            notificationIntent.putExtra("push_notification_id", notificationId);
            notificationIntent.putExtras(extras);
            // FLAG_UPDATE_CURRENT with request code notificationId replaces the extras of a
            // matching pending intent. With the fixed id 1, a tap therefore delivers the extras of
            // the most recent message.
            PendingIntent intent = PendingIntent.getActivity(context, notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            CITCoreActivity.pingNotification(context, title, message, ticker, subText, notificationId, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thi method intialize notification display data
     *
     * @param extras
     */
    private void initNotificaitonDisplayData(Bundle extras) {
        try {
            // Each handled message raises the application counter by one; for example 3 becomes 4,
            // and count is set to 4. If the application is not a BaseApplication, the cast throws,
            // the outer catch ends the method, and the display fields keep their previous values.
            BaseApplication baseappication = (BaseApplication) context.getApplicationContext();
            baseappication.setNotificationCount(
                    baseappication.getNotificationCount() + 1);
            count = baseappication.getNotificationCount();
            titleText = CITResourceUtils.getStringValue(context, "app_name");
            String largeIconResourceName = "";
            String smallIconResourceName = "";
            String notificationOtherData = "";
            if (extras != null) {
                // The title falls back to the app_name string when the bundle has no non-empty
                // title.
                titleText = getValueFromBundle(extras, "title", titleText);
                messageText = getValueFromBundle(extras, "message", "");
                tickerText = getValueFromBundle(extras, "CIT_TICKER_TEXT_RESPONSE_KEY", "");
                code = getValueFromBundle(extras, "code", "");
                responseNotificationId = getValueFromBundle(extras, "id", "");
                // On Lollipop and later the default icon names carry an _l suffix. A name sent in
                // the bundle overrides either default.
                largeIconResourceName = getValueFromBundle(extras, "push_ic_launcher_large", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "push_ic_launcher_large_l" : "push_ic_launcher_large");
                smallIconResourceName = getValueFromBundle(extras, "push_ic_launcher_small", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "push_ic_launcher_small_l" : "push_ic_launcher_small");
                subText = getValueFromBundle(extras, "sub_text_message", "");
                notificationOtherData = getValueFromBundle(extras, "others", "");
            }

            if (!TextUtils.isEmpty(largeIconResourceName)) {
                iconResource = context.getResources().getIdentifier(largeIconResourceName, "drawable", context.getPackageName());
                // A missing drawable (id 0) triggers a second lookup with the unsuffixed name, so
                // a Lollipop device without the _l variant still finds push_ic_launcher_large.
                if (iconResource == 0) {
                    largeIconResourceName = "push_ic_launcher_large";
                    iconResource = context.getResources().getIdentifier(largeIconResourceName, "drawable", context.getPackageName());
                }
            }

            if (!TextUtils.isEmpty(smallIconResourceName)) {
                smallIcon = context.getResources().getIdentifier(smallIconResourceName, "drawable", context.getPackageName());
            }

            // The mipmap ic_launcher is the last fallback for both icons. Unlike the large icon,
            // the small icon gets no unsuffixed retry before reaching it.
            if (iconResource == 0) {
                iconResource = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            }

            if (smallIcon == 0) {
                smallIcon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            }

            JSONObject jUserInfo = new JSONObject();
            jUserInfo.put("message", messageText);
            jUserInfo.put("title", titleText);
            jUserInfo.put("code", code);
            jUserInfo.put("id", responseNotificationId);
            jUserInfo.put("CIT_TICKER_TEXT_RESPONSE_KEY", tickerText);
            jUserInfo.put("push_ic_launcher_large", largeIconResourceName);
            // The large icon is stored by its name, but the small icon is stored as its resolved
            // resource id.
            jUserInfo.put("push_ic_launcher_small", smallIcon);
            jUserInfo.put("sub_text_message", subText);
            try {
                // Keys from the others payload are merged with the fixed fields, and
                // copyJsonFields writes the fixed fields last so they win. For example, others
                // {"title":"X","type":"chat"} yields the title from titleText plus type chat.
                if (!TextUtils.isEmpty(notificationOtherData.trim())) {
                    jUserInfo = copyJsonFields(jUserInfo, new JSONObject(notificationOtherData));
                }
            } catch (Exception e) {
                // Malformed others JSON is dropped, and copying into an empty object keeps just
                // the fixed fields.
                jUserInfo = copyJsonFields(jUserInfo, new JSONObject());
            }
            // message keeps the JSON as text and jsonResponse keeps the object. Both are read
            // later for the message and msg_text extras.
            message = jUserInfo.toString();
            jsonResponse = jUserInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the key is absent or its value is null or empty; for example,
     * title "" keeps the app name. A non-string value reads as null through getString and also
     * yields the default.
     */
    private static String getValueFromBundle(Bundle extras, String key, String defaultValue) {
        String value = defaultValue;
        if (extras != null && !TextUtils.isEmpty(key) && extras.containsKey(key)) {
            String bundleData = extras.getString(key);
            value = !TextUtils.isEmpty(bundleData) ? bundleData : defaultValue;
        }
        return value;
    }

    /**
     * Flattens inputjson into jOutput by walking nested objects recursively and writing their keys
     * at the top level, so {"a":{"b":1}} adds b=1 but no a. Later writes replace existing keys,
     * and an exception part way through stops the copy but returns whatever was already copied.
     */
    @SuppressWarnings("rawtypes")
    private static JSONObject copyJsonFields(JSONObject inputjson, JSONObject jOutput) {
        if (inputjson != null) {
            try {
                Iterator keys = inputjson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object obj = inputjson.get(key);
                    if (JSONObject.class.isInstance(obj)) {
                        jOutput = copyJsonFields((JSONObject) obj, jOutput);
                    } else {
                        jOutput.put(key, inputjson.get(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jOutput;
    }


    /**
     * The Interface INotificationListener.
     */
    public interface INotificationListener {

        /**
         * Generate notification.
         *
         * @param context        the context
         * @param extras         the extras
         * @param message        the message
         * @param title          the title
         * @param ticker         the ticker text
         * @param notificationId the notification id
         * @param count          the count
         */
        public void generateNotification(Context context, Bundle extras, String message,
                                         String title, String ticker, int notificationId, int count);

    }
}
