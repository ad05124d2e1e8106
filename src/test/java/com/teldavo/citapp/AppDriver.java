package com.teldavo.citapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.teldavo.navigation.CITFragment;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs the app as its user does: CITScreen started under Robolectric against the backend
 * replacement (started once on the port of the base URL), with waits for screens and answers.
 */
public class AppDriver {
    private static BackendServer backend;
    public final CITScreen activity;

    public AppDriver() {
        this(null);
    }

    /**
     * The app started with the user of that login signed in (through the backend's opf_login2, as
     * Login2 saves it), or signed out when null.
     */
    public AppDriver(String login) {
        startBackend();
        if (login != null) signIn(login);
        activity = startApp();
        waitUntil(() -> !"splash".equals(layout()));
    }

    /**
     * CITScreen started under Robolectric with a LocalWS of its own (the LocalWS singleton lives
     * for the whole JVM, and every test has a new app).
     */
    public static CITScreen startApp() {
        try {
            java.lang.reflect.Field single = com.teldavo.localdbutils.LocalWS.class.getDeclaredField("localWS");
            single.setAccessible(true);
            single.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(CITScreen.class).setup().get();
    }

    private static void signIn(String login) {
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("user", login);
        p.put("pass", login + "123");
        p.put("url", "norte");
        com.google.gson.JsonObject row = backend.call("opf_login2", p).getAsJsonArray("data").get(0).getAsJsonObject();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String[][] saved = {{"opf_uid", "uid"}, {"opf_key", "key"}, {"opf_usr", "Nombres"}, {"opf_usr_company", "Company"}, {"opf_URL_Files", "URL_Files"}};
        for (String[] s : saved) com.teldavo.screennavigation.CITCoreActivity.saveSessionValue(app, s[0], row.get(s[1]).getAsString(), false);
        com.teldavo.screennavigation.CITCoreActivity.saveSessionValue(app, "opf_url", "norte", false);
    }

    /** The backend replacement the app talks to. */
    public static BackendServer backend() {
        return backend;
    }

    /** The backend replacement, started once, with its data as given for each new run of the app. */
    public static synchronized void startBackend() {
        try {
            if (backend != null) {
                backend.reload(BackendServer.load(new File("stubs/backend/data.json")));
                return;
            }
            backend = new BackendServer(BackendServer.load(new File("stubs/backend/data.json")));
            backend.start(java.net.URI.create(System.getProperty("opfusion.base_url")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (and lets background work run) until the condition holds, for up to 30 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the answers still on their way (no progress dialog left showing); call after each test. */
    public static void settle() {
        waitUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    public CITFragment screen() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(teldavo.citnavigationlib.R.id.cit_activity_framecontent);
        return (CITFragment) f;
    }

    public String layout() {
        return screen() == null ? "" : screen().getFragmentLayoutName();
    }

    /** Signs in on login1 and login2 as the user does (password: login + "123"), until home shows. */
    public void logIn(String login) {
        type(com.teldavo.opfusion.R.id.Login, login);
        click(com.teldavo.opfusion.R.id.btnSignin);
        waitForScreen("login2");
        type(com.teldavo.opfusion.R.id.txtPswd, login + "123");
        click(com.teldavo.opfusion.R.id.btnSignin);
        waitForScreen("home");
    }

    public void waitForScreen(final String layoutName) {
        waitUntil(() -> layoutName.equals(layout()) && screen().isResumed());
    }

    public <T extends View> T view(int id) {
        return (T) screen().getView().findViewById(id);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
    }
}
