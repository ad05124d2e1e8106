/*
 * Robolectric tests of helper methods: copying an asset and loading line files with Utils, the
 * test ad id and fallback map lookup, WSAuthVO flags parsed from a configuration map or from
 * strings, and the picker's JSON response builder with its size and type fields.
 */
package com.torririo.livepreviw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.teldavo.utils.StartActivityConstants;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerUtils;
import com.teldavo.utils.mediapicker.utils.CITResponseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void livePreviewFileHelpers() throws Exception {
        File copy = new File(app.getFilesDir(), "copy.sql");
        // Copies an asset to internal storage, then reads the copy back.
        Utils.copyFromAssetsToStorage(app, "opfusion.sql", copy.getPath());
        String text = Utils.loadCommandFile(app, copy.getPath());
        // A Scanner with the \A delimiter returns the whole stream as one token.
        String asset = new Scanner(app.getAssets().open("opfusion.sql"), "UTF-8").useDelimiter("\\A").next();
        // loadCommandFile ends every line with a newline, so the expected text gains one only when
        // the asset lacks it.
        assertEquals(asset.endsWith("\n") ? asset : asset + "\n", text);
        File two = new File(app.getFilesDir(), "two.txt");
        FileOutputStream out = new FileOutputStream(two);
        out.write("a\nb".getBytes());
        out.close();
        // "a\nb" has no final newline and comes back as "a\nb\n".
        assertEquals("a\nb\n", Utils.loadCommandFile(app, two.getPath()));
        // A missing file gives an empty string rather than an exception.
        assertEquals("", Utils.loadCommandFile(app, new File(app.getFilesDir(), "none").getPath()));
    }

    @Test
    public void livePreviewValueHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The test expects exactly 32 uppercase hex characters for this ANDROID_ID.
        assertTrue(Utils.getTestAdId(activity).matches("[0-9A-F]{32}"));
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("b", 1);
        // Key "a" is absent, so the value 1 of key "b" is returned.
        assertEquals(1, Utils.optValue(map, "a", "b", "d"));
        map.put("a", null);
        // Once "a" is present but null, the default "d" is returned instead of b's 1.
        assertEquals("d", Utils.optValue(map, "a", "b", "d"));
    }

    @Test
    public void wsAuthFromConfigurationAndValues() {
        LinkedHashMap<String, Object> config = new LinkedHashMap<>();
        config.put("DATA_ENCRIPTION", "yes");
        config.put("TOKEN_AUTHENTICATION", "1");
        config.put("WS_CREATE_TOKEN", "login");
        config.put("ENCRYPTION_KEY", "k1");
        // "yes" turns encryption on but "1" does not turn token auth on. The function name is
        // wrapped as WS/<name>/?ws_preview_type=android.
        WSAuthVO vo = WSAuthVO.getFromConfiguration(config);
        assertTrue(vo.isDataEncryptEnable());
        assertFalse(vo.isTokenAuthEnable());
        assertEquals("WS/login/?ws_preview_type=android", vo.getWsCreateToken());
        assertEquals("k1", vo.getEncryptionKey());

        // Flags are passed positionally as strings: "0" leaves encryption off, while "y" and
        // "true" turn on checksum and token auth. A null encryption key becomes an empty string.
        vo = WSAuthVO.getAuthVO("0", "y", "true", "WS/tok", null);
        assertFalse(vo.isDataEncryptEnable());
        assertTrue(vo.isChecksumAuthEnable() && vo.isTokenAuthEnable());
        assertEquals("WS/tok/?ws_preview_type=android", vo.getWsCreateToken());
        assertEquals("", vo.getEncryptionKey());
    }

    @Test
    public void pickerResponseAndActivityHelpers() throws Exception {
        // getEmptyFile creates an IMG_*.jpg file. 1536 bytes are written so the size reads 1536 /
        // 1024 = 1.50 KB, with two decimals.
        File file = StartActivityConstants.getEmptyFile();
        assertTrue(file.getName().matches("IMG_.*\\.jpg") && file.exists());
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1536]);
        out.close();
        String response = CITResponseHelper.make(true).setData(CITMediaPickerUtils.makeSuccessResponseList(
                new ArrayList<>(Collections.singletonList(file.getPath())))).buildResponse();
        JSONObject item = new JSONObject(response).getJSONArray("data").getJSONObject(0);
        assertEquals("1.50KB", item.getString(CITMediaPickerUtils.CIT_FILESIZEKB));
        assertEquals("jpg", item.getString(CITMediaPickerUtils.CIT_FILETYPE));

        // On failure, an empty message is replaced by the library's default text, the flag and
        // code are stored as strings, and data is an empty object.
        JSONObject denied = new JSONObject(CITResponseHelper.make(false).setPermissionFlag(0)
                .setMessage("").setAPIResponseKey(403).buildResponse());
        assertEquals("{\"success\":\"0\",\"message\":\"CIT-Image picker library.\",\"success_permission\":\"0\",\"api_resp_code\":\"403\"}",
                denied.getJSONObject("settings").toString());
        assertEquals("{}", denied.getJSONObject("data").toString());

        assertNull(StartActivityConstants.getInstagramIntent(app).getComponent());
        assertFalse(StartActivityConstants.isApiDetailsAvailableInManifest(Robolectric.buildActivity(Activity.class).get()));
    }
}
