/*
 * Base activity for the app: subclasses supply the start hooks, the slide panels and the screen
 * for each layout name, while this class keeps the state screens share. Session values live in
 * shared preferences or, when saved as temporary, in a static map checked first. changeLanguage
 * rewrites the resource locale for screens built afterwards, and clears appLangChangeMap. The
 * date/time picker chains a date dialog and a time dialog over one Calendar, so the time picked is
 * applied to the date picked.
 */
package com.teldavo.screennavigation;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.hiddenbrains.lib.baseapp.BaseApplication;
import com.hiddenbrains.lib.config.actionhandler.ActionHandler;
import com.hiddenbrains.lib.config.eventhandler.EventHandler;
import com.hiddenbrains.lib.pickerview.CITDateTimePickerDialog;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.teldavo.apicall.request.HttpUrlApiRequest;
import com.teldavo.apicall.utils.WSResponse;
import com.teldavo.lib.database.DBManager;
import com.teldavo.localdbutils.LocalWS;
import com.teldavo.navigation.CITActivity;
import com.teldavo.utils.SharedPrefrenceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's activity: start hooks (overridden by the launcher), screens by layout name (tablet
 * variants included), the session store, language, local database and date/time pickers.
 */
public abstract class CITCoreActivity extends CITActivity {
    /**
     * Private shared preferences file that holds permanent session values.
     */
    private static final String SESSION_PREFS = "cit_session";
    /** Session values saved as temporary live only while the app runs. */
    private static final Map<String, String> temporarySession = new HashMap<>();
    /** Layouts already shown in the changed language; null values are allowed. */
    public static Map<String, Object> appLangChangeMap = new HashMap<>();

    /**
     * Set in onCreate, so it reads false before then; getRefineName depends on it.
     */
    protected boolean isTablet;
    protected LocalWS localWS;
    protected DBManager dbManager;
    /**
     * Stays "es" until changeLanguage or a subclass sets it.
     */
    protected String currentLanguageCode = "es";
    /**
     * changeLanguage sets it; nothing in this class clears it.
     */
    protected boolean appLanguageChange;
    /** The activity's one location listener, started and stopped by any screen. */
    LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Smallest width of 600 dp or more counts as a tablet, whatever the orientation.
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** After the launcher's start hooks: the slide panels. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and the subclass start hooks; CITCoreFragment calls it again when
        // the center screen first resumes.
        initializeSidePanelProperties();
    }

    public abstract void initAppConfig();

    protected abstract Bundle initAppGcm();

    protected abstract void initDataBase(CITCoreActivity mainA);

    protected abstract void intAppLanguage();

    protected abstract void initSplashOrDefaultScreen(Bundle gcmBundle);

    public abstract void initializeSidePanelProperties();

    /**
     * redirect and onBack pass the plain layout name here, before the tablet variant is chosen.
     */
    public abstract CITCoreFragment getFragmentFromLayout(String layoutName);

    public BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    public Context getContextCIT() {
        return this;
    }

    public LocalWS getLocalWS() {
        return localWS;
    }

    public DBManager getDbManager() {
        return dbManager;
    }

    public boolean isTabletResourceExist(String layoutName) {
        // getIdentifier returns 0 for a missing resource; for "home" this checks layout
        // "home_tablet".
        return getResources().getIdentifier(layoutName + "_tablet", "layout", getPackageName()) != 0;
    }

    /** On a tablet, the "_tablet" variant of a layout where one exists; else the layout itself. */
    public String getRefineName(String layoutName) {
        // On a tablet "home" becomes "home_tablet" when that layout exists, else stays "home"; on
        // a phone it is always "home".
        return isTablet && isTabletResourceExist(layoutName) ? layoutName + "_tablet" : layoutName;
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public String getMessageFromString(int resId) {
        return getString(resId);
    }

    /** Keeps the language (pref APP_LANGUAGE_NEW) and applies it to the screens shown next. */
    public void changeLanguage(String languageCode) {
        SharedPrefrenceUtil.setPrefrence(this, "APP_LANGUAGE_NEW", languageCode);
        // The preference keeps the code as given; the field and locale get it in lower case with
        // Locale.US rules, so "ES" becomes "es" in any device language.
        currentLanguageCode = languageCode.toLowerCase(Locale.US);
        appLanguageChange = true;
        // Emptied so every layout counts as not yet shown in the new language.
        appLangChangeMap.clear();
        Locale locale = new Locale(currentLanguageCode);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Only resources loaded after this call use the new locale; views already on screen keep
        // their text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Nullable
    public ActionHandler getActionHandler() {
        // Null unless a subclass overrides it.
        return null;
    }

    @Nullable
    public EventHandler getEventHandler() {
        // Null unless a subclass overrides it.
        return null;
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Saving a key permanently drops any temporary value of that key, since temporary values are
     * read first.
     */
    public static void saveSessionValue(Context context, String key, String value, boolean isTemporary) {
        if (isTemporary) {
            temporarySession.put(key, value);
        } else {
            temporarySession.remove(key);
            session(context).edit().putString(key, value).apply();
        }
    }

    /**
     * Temporary values win; a key in neither store gives "" rather than null.
     */
    public static String getSessionValue(Context context, String key) {
        String value = temporarySession.get(key);
        return value != null ? value : session(context).getString(key, "");
    }

    /**
     * Clears both stores, so neither a temporary nor a stored value survives.
     */
    public static void removeSessionValue(Context context, String key) {
        temporarySession.remove(key);
        session(context).edit().remove(key).apply();
    }

    /** Posts a notification that opens the given intent. */
    public static void pingNotification(Context context, String title, String message, String ticker, String subText, int notificationId, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed by the platform; the channel takes
            // this notification's title as its visible name.
            manager.createNotificationChannel(new NotificationChannel("cit_notifications", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, "cit_notifications")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(message).setTicker(ticker).setSubText(subText)
                .setContentIntent(intent).setAutoCancel(true).build();
        // Posting again with the same id replaces the earlier notification.
        manager.notify(notificationId, notification);
    }

    /** A remote function called by a local flow's RAC step; blocks until it answers. */
    public WSResponse<String> localRacCall(String url, LinkedHashMap<String, Object> params) {
        // Returns the response object itself instead of delivering it through a callback.
        return new HttpUrlApiRequest.ApiRequestBuilder(this).url(url).requestMethod(1).params(params).build().executeSyncRequest();
    }

    /**
     * Date, time, or date then time, starting at the current value (or now), within min and max;
     * the pick goes to the listener.
     */
    public void showDateTimePickerDialog(final CITControl citControl, @Nullable Date calCurrentDate, @Nullable Date calMinDate, @Nullable Date calMaxDate, @Nullable Integer hourInterval, @Nullable Integer minuteInterval, final boolean is24Format, @Nullable final CITDateTimePickerDialog.PickerMode pickerMode, Locale locale, final CITDateTimePickerDialog.CITDataTimePickerListner listener) {
        // One Calendar serves both dialogs, so in date-then-time mode the time picked is set on
        // the date picked; null starts from now.
        final Calendar calendar = Calendar.getInstance();
        if (calCurrentDate != null) calendar.setTime(calCurrentDate);
        final TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change; seconds and milliseconds keep what the start value
                // had.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                listener.onDateTimeSelected(citControl, calendar.getTime());
            }
        };
        // TIME mode shows only the time dialog, so min and max dates play no part.
        if (pickerMode == CITDateTimePickerDialog.PickerMode.TIME) {
            new TimePickerDialog(this, onTime, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Format).show();
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month comes zero-based, the same as Calendar.MONTH, so it is set unchanged.
                calendar.set(year, month, dayOfMonth);
                // DATETIME opens the time dialog after the date; DATE or a null mode reports the
                // date alone.
                if (pickerMode == CITDateTimePickerDialog.PickerMode.DATETIME) {
                    new TimePickerDialog(CITCoreActivity.this, onTime, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Format).show();
                } else {
                    listener.onDateTimeSelected(citControl, calendar.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Limits apply to the date dialog only; the time dialog has none.
        if (calMinDate != null) dialog.getDatePicker().setMinDate(calMinDate.getTime());
        if (calMaxDate != null) dialog.getDatePicker().setMaxDate(calMaxDate.getTime());
        dialog.show();
    }
}
