package com.teldavo.phoneutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * App uses this class to send sms.<br>
 * This class also provides functionality to group texting
 */
public class SMSUtility {
    private PendingIntent sentPI;

    private String SENT = "SMS_SENT";
    private int SINGLE_SMS = 0;
    private int MULTIPLE_SMS = 1;
    private final Activity activity;
    private String simStateMessage = "";

    public SMSUtility(Activity activity) {
        this.activity = activity;
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int smsType = intent.getIntExtra("sms_type", SINGLE_SMS);
            if (smsType == SINGLE_SMS) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        showAlert("SMS sent successfully!");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        showAlert("Generic failure");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        showAlert("No service");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        showAlert("Null PDU");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        showAlert("Radio off");
                        break;
                }
            }
        }
    };

    /**
     * This method is used to send Message to recipient.
     *
     * @param strRecipient - recipient to send sms.
     * @param strMessage   - message to send.
     */
    public void sendSMS(String strRecipient, String strMessage) throws Exception {
        activity.registerReceiver(smsReceiver, new IntentFilter(SENT));
        if (isSimExists()) {
            SmsManager smsMgr = SmsManager.getDefault();
            if (isPhoneNumberValid(strRecipient)) {
                strRecipient = strRecipient.replace("-", "");
                sentPI = sentIntent(SINGLE_SMS);
                sendInParts(smsMgr, strRecipient, strMessage);
            } else {
                showAlert("Invalid Phone NUmber!");
            }
        } else {
            showAlert(this.simStateMessage);
        }
    }

    /** The broadcast reporting a sent message of this kind (sms_type), immutable from API 23. */
    private PendingIntent sentIntent(int smsType) {
        return PendingIntent.getBroadcast(this.activity, smsType, new Intent(SENT).putExtra("sms_type", smsType),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /** Sends the message in as many parts as it needs, each reporting through sentPI. */
    private void sendInParts(SmsManager smsMgr, String recipient, String message) {
        ArrayList<String> parts = smsMgr.divideMessage(message);
        smsMgr.sendMultipartTextMessage(recipient, null, parts, new ArrayList<>(Collections.nCopies(parts.size(), sentPI)), null);
    }

    /**
     * This method is used to check if mentioned phone number is valid.
     *
     * @return - returns boolean true if valid phone number else return false
     */
    private boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        if (phoneNumber != null) {
            Pattern pattern = Patterns.PHONE;
            Matcher matcher = pattern.matcher(phoneNumber);
            if (matcher.matches()) {
                isValid = true;
            }
        }
        return isValid;
    }


    /**
     * This method is used to send same message to several recipient.
     *
     * @param strMessage    - message to send.
     * @param strRecipients - recipients to send sms.
     */
    @SuppressLint("WrongConstant")
    public void sendSMSToGroup(String[] strRecipients, String strMessage) throws Exception {

        this.activity.registerReceiver(smsReceiver, new IntentFilter(SENT));
        if (isSimExists()) {
            SmsManager smsMgr = SmsManager.getDefault();
            if (strRecipients != null) {
                if (strRecipients.length > 0) {
                    for (String str : strRecipients) {
                        sentPI = sentIntent(MULTIPLE_SMS);
                        if (isPhoneNumberValid(str)) {
                            sendInParts(smsMgr, str, strMessage);
                        }
                    }
                }
            }
        } else {
            showAlert(this.simStateMessage);
        }
    }

    /**
     * This method is used to check if SIM exist on the phone.
     *
     * @return - returns boolean true if SIM exists else return false
     */
    private boolean isSimExists() {
        boolean isAvailable = false;
        TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                isAvailable = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                this.simStateMessage = "Unknown SIM State!";
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                this.simStateMessage = "No Sim Found!";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                this.simStateMessage = "PUK Required to access SIM!";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                this.simStateMessage = "Network Locked!";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                this.simStateMessage = "PIN Required to access SIM!";
                break;
            default:
                this.simStateMessage = "Unknown SIM State!";
                break;
        }
        return isAvailable;
    }

    /***
     * This method is used to send SMS by intent
     * @param message- SMS message
     * @param recepientNumber - recipient phone number
     */
    public void sendSMSByIntent(String message, String recepientNumber) {
        Intent intentt = new Intent(Intent.ACTION_VIEW);
        intentt.setData(Uri.parse("sms:"));
        intentt.setType("vnd.android-dir/mms-sms");
        intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentt.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (message != null) {
            intentt.putExtra("sms_body", message);
        }
        if (recepientNumber != null) {
            intentt.putExtra("address", recepientNumber);
        }
        this.activity.startActivity(intentt);
    }

    /*
    Recipients are joined with ';'.
     */
    public  void  sendSMSByIntent(String message, String[] arrRecepients){

        StringBuilder sb = new StringBuilder();
        sb.append("smsto:");
        int cnt = 0;
        for(String num : arrRecepients){
            if(cnt>=1) sb.append(";");
            sb.append(num.trim());
            cnt++;
        }
        Uri sendSmsTo = Uri.parse(sb.toString());

        if(android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT  ){

            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);

            Intent intentt = new Intent(Intent.ACTION_SENDTO, sendSmsTo);

            if( !TextUtils.isEmpty(message)) {
                intentt.putExtra("sms_body", message);
            }

            this.activity.startActivity(intentt);
        }
        else{
            String seperator = ";";
            String recipients = StringUtils.join(arrRecepients, seperator);

            sendSMSByIntent( message, recipients );

        }
    }



    /**
     * This method is used to show the alert to the user
     *
     * @param message - Alert message to display
     */
    private void showAlert(String message) {
        unregisterRecevier();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
        alertBuilder.setTitle("Message");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Ok", null);
        alertBuilder.show();
    }

    /**
     * This method is used unregister the receiver
     */
    private void unregisterRecevier() {
        try {
            this.activity.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
