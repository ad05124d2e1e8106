/*
 * Stand-in for the push library's in-app registration service (GCM/FCM), which no registry here
 * serves. Started by GCMUtils with action com.torririo.gcmutils.registrationId (or its fcm twin)
 * and String extra senderId, it answers in-app on "<package>.cit.registrationId" with DEVICE_TOKEN:
 * a token it generates for the sender id, or "" and an error response when no sender id is given.
 */
package com.torririo.gcmutils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class RegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String senderId = intent != null ? intent.getStringExtra("senderId") : null;
        Intent answer = new Intent(getPackageName() + ".cit.registrationId");
        answer.setPackage(getPackageName());
        JSONObject response = new JSONObject();
        try {
            if (TextUtils.isEmpty(senderId)) {
                answer.putExtra("DEVICE_TOKEN", "");
                response.put("success", 0).put("error", "MISSING_SENDER_ID");
            } else {
                String token = senderId + ":" + UUID.randomUUID().toString().replace("-", "");
                answer.putExtra("DEVICE_TOKEN", token);
                response.put("success", 1).put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.putExtra("response", response.toString());
        sendBroadcast(answer);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
