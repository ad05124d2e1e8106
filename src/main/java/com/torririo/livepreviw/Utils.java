/*
 * Static helpers used without instances. They copy a stream in 5 KB chunks, read a text file into
 * a string, copy an asset to a file path, hash the device's ANDROID_ID to a hex string, read the
 * scaled display density, and pick a map value by a primary or an alternate key. Most helpers
 * catch their own exceptions and return a fallback value; copyFromAssetsToStorage passes
 * IOException to its caller.
 */
package com.torririo.livepreviw;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;

public class Utils {

	public static void CopyStream(InputStream Input, OutputStream Output) throws IOException {
		int BUFFER_SIZE = 5 * 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int len = Input.read(buffer);
		// The loop ends when read returns 0 or -1. Each pass writes only the len bytes just read,
		// not the whole 5120-byte buffer.
		while (len > 0) {
			Output.write(buffer, 0, len);
			len = Input.read(buffer);
		}

	}

	public static String loadCommandFile(Context context, String name) {

		// name is used as a file path; context serves only the error toast.
		File mEditFile = new File(name);

		// Initialize the text
		String datax = "";

		if (!mEditFile.exists()) {

		} else {
			StringBuilder text = new StringBuilder();

			try (BufferedReader br = new BufferedReader(new FileReader(mEditFile))) {
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					// Every line gets a newline, including the last, so a file holding "a" then
					// "b" yields "a\nb\n".
					text.append('\n');
				}
			} catch (IOException e) {
				// After a read error the text gathered so far is still returned.
				Toast.makeText(context, "Error reading file!", Toast.LENGTH_LONG).show();
			}

			datax = text.toString();

		}

		return datax;
	}

	public static void copyFromAssetsToStorage(Context context, String SourceFile, String DestinationFile) throws IOException {

		// Both streams close automatically, and an IOException from opening or copying reaches the
		// caller.
		try (InputStream myInput = context.getAssets().open(SourceFile);
		OutputStream myOutput = new FileOutputStream(DestinationFile)) {
			CopyStream(myInput, myOutput);
			myOutput.flush();
		}

	}

	public static String getTestAdId(Activity activity) {
		String md5 = null;
		try {
			String presenterAndroidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

			try {
				MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
				digest.update(presenterAndroidId.getBytes(), 0, presenterAndroidId.length());
				byte[] md5sum = digest.digest();
				BigInteger bigInt = new BigInteger(1, md5sum);
				// %032X pads the unsigned digest to 32 uppercase hex digits, keeping any leading
				// zeros.
				md5 = String.format("%032X", bigInt);
			} catch (Exception e) {
				// If the ID is null or shorter than 32 characters, this throws, and the outer
				// catch leads to a null return.
				md5 = presenterAndroidId.substring(0, 32);
			}
			return md5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	public static float getScaleDensity(Context context) {
		float density = 1.0f;
		try {
			// The default of 1.0 is kept if the resources cannot be read.
			density = context.getResources().getDisplayMetrics().scaledDensity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return density;
	}
	
	public static Object optValue(LinkedHashMap<String, Object> mapParamData, String strKey, String strNewKey, String strDefault) {
		Object objDafault = strDefault;
		if (mapParamData != null && (!TextUtils.isEmpty(strKey) || !TextUtils.isEmpty(strNewKey))) {
			Object objValue = null;
			// strKey wins whenever it is non-empty and present, even when it maps to null. With
			// the map {"old": null, "new": 5} and the keys "old" and "new", strDefault is
			// returned, because "new" is never checked.
			if (!TextUtils.isEmpty(strKey) && mapParamData.containsKey(strKey)) {
				objValue = mapParamData.get(strKey);
			} else if (!TextUtils.isEmpty(strNewKey) && mapParamData.containsKey(strNewKey)) {
				objValue = mapParamData.get(strNewKey);
			}
			// A null mapped value keeps the default
			if (objValue != null) {
				objDafault = objValue;
			}
		}
		return objDafault;
	}

}
