/*
 * Tests GCMUtils registration end to end under Robolectric: registerInBackground starts a service,
 * register() checks the manifest resolves it to RegistrationService and runs it by hand, and
 * idling the main looper lets the result reach the listener. The listener writes each callback
 * into answer, so each test compares one string.
 */
package com.teldavo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teldavo.screennavigation.CITCoreActivity;
import com.torririo.gcmutils.RegistrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String answer;

    private final GCMUtils.IGCMCallBackListener listener = new GCMUtils.IGCMCallBackListener() {
        @Override
        public void onGCMError(String requestId, String response) {
            answer = "error " + requestId + " " + response;
        }

        @Override
        public void onGCMSuccess(String requestId, String gcmId, String response) {
            answer = "success " + requestId + " " + gcmId;
        }
    };

    /** Registers, then runs the service the manifest resolves the started intent to. */
    private void register(GCMUtils gcmUtils) {
        gcmUtils.setRequestId("r1");
        gcmUtils.registerInBackground();
        // Robolectric records started services without running them, so the test takes the intent
        // and builds the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(RegistrationService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationSavesTokenAndCallsListener() {
        register(new GCMUtils(app, "123456", listener));
        String token = CITCoreActivity.getSessionValue(app, "DEVICE_TOKEN");
        // The saved token begins with the sender id and a colon.
        assertTrue(token.startsWith("123456:"));
        assertEquals("success r1 " + token, answer);
    }

    @Test
    public void noSenderIdAnswersWithError() {
        // An old token is seeded to show the failed registration clears it to an empty string.
        CITCoreActivity.saveSessionValue(app, "DEVICE_TOKEN", "old", false);
        register(new GCMUtils(app, null, true, listener));
        assertEquals("", CITCoreActivity.getSessionValue(app, "DEVICE_TOKEN"));
        assertEquals("error r1 {\"success\":0,\"error\":\"MISSING_SENDER_ID\"}", answer);
        // the receiver is gone after its answer
        answer = null;
        // A token broadcast on the registration action, limited to this package; answer staying
        // null shows nothing handled it.
        app.sendBroadcast(new Intent(app.getPackageName() + ".cit.registrationId").setPackage(app.getPackageName()).putExtra("DEVICE_TOKEN", "t"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer);
    }
}
