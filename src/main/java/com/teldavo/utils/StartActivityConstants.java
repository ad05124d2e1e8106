/*
 * Gathers the shared constants for launching and answering the app's screens: int request and
 * result codes, intent action names, Bundle extra keys, manifest meta-data keys and a few option
 * values grouped under marker annotations. Each get…Intent factory resolves an activity class by
 * its fully qualified name and wraps it in an explicit Intent, returning a blank Intent when that
 * class cannot be loaded. Two checks read the application's manifest meta-data and report whether
 * a set of three API keys is present and non-empty. getEmptyFile creates a fresh .jpg file in
 * external storage. The only mutable state is the pair of public static coordinate strings near
 * the end.
 */
package com.teldavo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class StartActivityConstants {
    /**
     * Used only by getEmptyFile as the File.createTempFile prefix; createTempFile rejects prefixes
     * shorter than three characters, and "IMG_" has four.
     */
    private static final String JPEG_FILE_PREFIX = "IMG_";
    /**
     * Passed to createTempFile as the suffix, which is appended verbatim, so the leading dot is
     * required to end the name in ".jpg".
     */
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * The negative codes -1, -3, -4, -5 and -6 form one set of result values, all distinct and
     * kept apart from the positive request codes below.
     */
    public static final int CANCEL_CODE = -1;
    public static final String IMAGE_NAME_FOR_SESSION = "cit_media_name";
    public static final int IMAGE_NOT_FOUND_FROM_REQUEST = -3;
    public static final int FROM_FACEBOOK_ERROR = -4;
    public static final int FACEBOOK_NOT_INSTALLED = -5;
    public static final int FACEBOOK_FREINDS_NOT_FOUND = -6;

    /**
     * Request codes in this class are all distinct (100–102, 200, 201, 203 and 204–214), so a
     * single onActivityResult can tell them apart by requestCode alone.
     */
    public static final int IMAGE_PICKER_INTENT_ID = 100;
    public static final int CHOOSE_AUDIO_INTENT_ID = 101;
    public static final int CHOOSE_VIDEO_INTENT_ID = 102;
    public static final int INSERT_CONTACT_INTENT_ID = 200;
    public static final int EDIT_CONTACT_INTENT_ID = 201;
    public static final int SHOW_CONTACT_INTENT_ID = 203;
    /**
     * A String extra key, not a request code, although it sits among the int codes.
     */
    public static final String CIT_REQUEST_ID_IDENTIFIER = "cit_requestId_control_id";
    public static final int START_BARCODE_SCANNER_INTENT_ID = 204;
    public static final int GOOGLE_PLUS_ACTIVITY_INTENT_ID = 205;
    public static final int INSTAGRAM_ACTIVITY_INTENT_ID = 206;
    public static final int LINKEDIN_ACTIVITY_INTENT_ID = 207;
    public static final int PAYPAL_INTENT_ID = 208;
    public static final int FACEBOOK_ACTIVITY_INTENT_ID = 209;
    public static final int TWITTER_ACTIVITY_INTENT_ID = 210;
    public static final int ACTION_REQUEST_EDIT_IMAGE = 211;
    public static final int PAYTM_INTENT_REQUEST_CODE = 212;
    public static final int INAPP_ACTIVITY_INTENT_ID = 213;
    public static final int START_QRCODE_GENERATOR_INTENT_ID = 214;
    public static final String IMAGES_SELECTION_SIZE = "cit_images_selection_size";
    public static final String MAXIMUM_VIDEO_RECORD_DURATION = "cit_max_video_record_duration";
    public static final String AUTHORIZE = "authorize";
    public static final String SALE = "sale";

    /**
     * Marker annotation with no elements, declared just before the three picker option strings
     * that follow it.
     */
    public @interface MediaPickerSelectionOptions {}
    public static final String CAMERA_ONLY = "cit_open_only_camera";
    public static final String GALLERY_ONLY = "cit_open_only_gallery";
    public static final String CAMERA_GALLERY_BOTH = "cit_open_camera_and_gallery_both";

    public static final String CIT_SELECT_MEDIA_RESULT = "cit_select_result";
    public static final String AUDIO_PICKER_TYPE = "cit_audio_picker_type";
    public static final String VIDEO_PICKER_TYPE = "cit_video_picker_type";

    public static final String PICKER_DISPLAY_OPTION = "cit_image_picker_type";

    /**
     * An Intent matches an intent-filter action only on exact string equality, so any change to
     * these action names must be made wherever the same string is declared or compared.
     */
    public static final String OPEN_IMAGE_PICKER = "com.teldavo.mediapicker.image";
    public static final String OPEN_VIDEO_PICKER = "com.teldavo.mediapicker.video";
    public static final String OPEN_AUDIO_PICKER = "com.teldavo.mediapicker.audio";
    public static final String OPEN_IMAGE_EDITOR = "com.teldavo.action.citimageeditor";

    public static final String IMAGE_EDIT_ENABLE = "cit_is_image_editable";

    public static final String KEY_OUTPUT_FILE = "OutputFile";
    public static final String KEY_PATH = "path";


    /**
     * Builds an explicit Intent for the sharing activity named below. If the class cannot be
     * loaded, it returns the blank Intent created first.
     */
    public static Intent getInstagramIntent(Context context){
        // Starts as a blank Intent with no component, action or data. It is what callers receive
        // on failure, and they can detect that case by getComponent() returning null.
        Intent intent = new Intent();
        try {
            // Resolving the class by name keeps this class free of any compile-time reference to
            // it. Class.forName(String) loads through the class loader of StartActivityConstants
            // and throws ClassNotFoundException when the class is absent.
            Class<?> intentActivity = Class.forName("com.teldavo.social.instagram.InstagramSharingActivity");
            // Replaces the blank Intent only after the lookup succeeded, so the component is set
            // from the context's package and the loaded class.
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            // The failure is only logged to standard error. Execution falls through and the method
            // returns the blank Intent instead of throwing.
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Falls back to a blank Intent when com.teldavo.social.facebook.SocialActivity is not on
     * the class path.
     */
    public static Intent getFbIntent(Context context){
        Intent intent = new Intent();
        try {
            // Needs the fully qualified name because getGoogleIntent also loads a class simply
            // named SocialActivity, from a different package.
            Class<?> intentActivity = Class.forName("com.teldavo.social.facebook.SocialActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same lookup-or-blank pattern as getInstagramIntent, applied to the capture activity named
     * below.
     */
    public static Intent getBarcodeIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.barcode.CaptureActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same pattern. This SocialActivity is a different class from the one getFbIntent loads, told
     * apart only by its package.
     */
    public static Intent getGoogleIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.social.gplus.SocialActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same pattern. The class is looked up under a different package root than most other
     * factories here, so that module must be on this app's class path as well.
     */
    public static Intent getInAppIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.torririo.inapp.GoogleInAppActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same lookup-or-blank pattern, applied to the sharing activity named below.
     */
    public static Intent getTwitterIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.social.twitter.TwitterSharingActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same lookup-or-blank pattern, applied to the payment activity named below.
     */
    public static Intent getPayTmIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.paytm.CITPaytmActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same pattern. The target class lives in a screen package rather than a payment-specific one.
     */
    public static Intent getPayPalIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.screen.CITPayPalPayment");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same lookup-or-blank pattern, applied to the activity named below.
     */
    public static Intent getLinkedInIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.social.linkedin.CITLinkedInActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same pattern, with the class under the same package root as getInAppIntent.
     */
    public static Intent getImageEditorIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.torririo.imagemagick.CITImageEditingActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same lookup-or-blank pattern. No request-code constant in this class carries the same
     * service name.
     */
    public static Intent getYoutubeIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.social.youtube.CITYoutubeActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * The three media picker factories resolve activities in subpackages of this class's own
     * package. Each falls back to a blank Intent just like the others.
     */
    public static Intent getAudioPickerIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.utils.mediapicker.audiopicker.CITMediaPickerAudioActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static Intent getVideoPickerIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.utils.mediapicker.videopicker.CITMediaPickerVideoActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static Intent getImagePickerIntent(Context context){
        Intent intent = new Intent();
        try {
            Class<?> intentActivity = Class.forName("com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity");
            intent = new Intent(context, intentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Logout type values, grouped under the ThirdPartyLogoutType marker annotation that follows.
     */
    public static final String GOOGLE_PLUS_LOGOUT = "clear_gplus_session";
    public static final String INSTAGRAM_LOGOUT = "clear_instagram_session";
    public static final String LINKEDIN_LOGOUT = "clear_linkedin_session";
    public static final String FACEBOOK_LOGOUT = "clear_fb_session";
    public static final String TWITTER_LOGOUT = "clear_twitter_session";

    /**
     * Marker annotation with no elements, placed after the five logout strings.
     */
    public @interface ThirdPartyLogoutType {
    }

    public static final String CIT_RESPONSE = "response";

    /****************************
     * CONFIG FILE DATA KEY
     ****************************/

    public static final String KEY_TWITTER_CALLBACK_URL = "com.torririo.twitter.callbackurl";
    /**
     * Looked up as manifest meta-data names by isApiDetailsAvailableInManifest, together with
     * KEY_TWITTER_CALLBACK_URL just above. The manifest entry names must match these strings
     * exactly.
     */
    public static final String KEY_TWITTER_CONSUMER_KEY = "com.torririo.twitter.consumerkey";
    public static final String KEY_TWITTER_CONSUMER_SECRET_KEY = "com.torririo.twitter.consumersecretkey";


    /**
     * Bundle keys for in-app requests. Their prefix is "inapp_", unlike the dotted manifest keys
     * around them.
     */
    public static final String KEY_LICENCE_KEY = "inapp_licence_key";
    public static final String KEY_PRODUCT_ID = "inapp_product_id";
    public static final String KEY_REQUEST_TYPE = "inapp_request_type";
    public static final String KEY_SUBSCRIPTION_ID = "inapp_subscription_id";
    public static final String INAPP_TRIGGER_ACTION = "com.teldavo.action.inapp";

    public static final String KEY_CLIENT_ID = "com.torririo.instagram.clientid";
    public static final String KEY_CLIENT_SECRET = "com.torririo.instagram.clientsecret";
    public static final String KEY_CLIENT_CALLBACK_URL = "com.torririo.instagram.callbackurl";
    /**
     * Action names for the individual operations of one service. Each value must stay unique among
     * the other action strings in this class.
     */
    public static final String SOCIAL_ACTION_INSTA_LOGIN = "com.teldavo.social.instagram.login";
    public static final String SOCIAL_ACTION_INSTA_LOGOUT = "com.teldavo.social.instagram.logout";
    public static final String SOCIAL_ACTION_INSTA_SHARE_IMAGE = "com.teldavo.social.instagram.image";
    public static final String SOCIAL_ACTION_INSTA_FOLLOWERS_DETAILS = "com.teldavo.social.instagram.followersdetails";
    public static final String SOCIAL_ACTION_INSTA_SEARCH = "com.teldavo.social.instagram.search";
    public static final String SOCIAL_ACTION_INSTA_FOLLOWERS_RECENT_POST = "com.teldavo.social.instagram.followers.recentpost";
    public static final String SOCIAL_ACTION_INSTA_SELF_RECENT_POST = "com.teldavo.social.instagram.self.recentpost";
    public static final String SOCIAL_ACTION_INSTA_LIKED_LIST = "com.teldavo.social.instagram.likelist";
    public static final String INSTA_SHARE_CAPTION = "insta_share_caption";
    public static final String INSTA_SHARE_IMAGE = "insta_share_image";

    public static final String CIT_INTENT_ACTION_YOUTUBE_PLAYVIDE = "com.teldavo.social.youtube.playvideo";

    /**
     * Values are passed as plain strings; note the hyphen in "connections-only".
     */
    public static final String LINKED_IN_VISIBILITY_ANYONE = "anyone";
    public static final String LINKED_IN_VISIBILITY_CONNECTIONS_ONLY = "connections-only";

    public @interface LinkedINShareVisibilityType {
    }

    /**
     * Action names for this service's operations, built from the same dotted prefix scheme as the
     * other services.
     */
    public static final String SOCIAL_ACTION_LINKED_IN_LOGIN = "com.teldavo.social.linkedin.login";
    public static final String SOCIAL_ACTION_LINKED_IN_LOGOUT = "com.teldavo.social.linkedin.logout";
    public static final String SOCIAL_ACTION_LINKED_IN_SHARE = "com.teldavo.social.linkedin.share";
    public static final String SOCIAL_ACTION_LINKED_IN_USER_DETAILS = "com.teldavo.social.linkedin.user.details";
    /**
     * These three names are the meta-data keys that isLinkedInApiDetailsAvailableInManifest reads.
     */
    public static final String KEY_LINKED_IN_API_KEY = "com.torririo.linkedin.apikey";
    public static final String KEY_LINKED_IN_SECRET_KEY = "com.torririo.linkedin.secretkey";
    public static final String KEY_LINKED_IN_REDIRECT_URL = "com.torririo.linkedin.redirecturl";
    /**
     * The values carry a "twitter_share_" prefix. LINKED_IN_SHARE_LINK has the same value as
     * KEY_TWITTER_SHARE_LINK, so in one Bundle both names address a single entry.
     */
    public static final String LINKED_IN_SHARE_COMMENT = "twitter_share_comment";
    public static final String LINKED_IN_SHARE_VISIBILITY = "twitter_share_visibility";
    public static final String LINKED_IN_SHARE_DESCRIPTION = "twitter_share_description";
    public static final String LINKED_IN_SHARE_TITLE = "twitter_share_title";
    public static final String LINKED_IN_SHARE_IMAGE_LINK = "twitter_share_image_link";
    public static final String LINKED_IN_SHARE_LINK = "twitter_share_link";


    /**
     * Action names for login, logout, the share variants and the friends list. The FB_SHARE_* keys
     * below name the extras for each share.
     */
    public static final String SOCIAL_ACTION_FB_LOGIN = "com.teldavo.social.facebook.login";
    public static final String SOCIAL_ACTION_FB_LOGOUT = "com.teldavo.social.facebook.logout";
    public static final String FB_SHARE_TEXT = "fb_share_text";
    public static final String FB_SHARE_IMAGE_ID = "fb_share_id";
    public static final String FB_SHARE_IMAGE_URL = "fb_share_image_url";
    public static final String FB_SHARE_IMAGE_URI = "fb_share_image_uri";
    public static final String FB_SHARE_VIDEO_URI = "fb_share_video_uri";
    public static final String FB_SHARE_LINK = "fb_share_link";
    public static final String FB_SHARE_TITLE = "fb_share_title";
    public static final String FB_SHARE_DESCRIPTION = "fb_share_description";
    public static final String SOCIAL_ACTION_FB_IMAGE_SHARE = "com.teldavo.social.facebook.img.share";
    public static final String SOCIAL_ACTION_FB_DIALOG_SHARE = "com.teldavo.social.facebook.dialog.share";
    public static final String SOCIAL_ACTION_FB_LINK_SHARE = "com.teldavo.social.facebook.link.share";
    public static final String SOCIAL_ACTION_FB_TEXT_SHARE = "com.teldavo.social.facebook.text.share";
    public static final String SOCIAL_ACTION_FB_VIDEO_SHARE = "com.teldavo.social.facebook.video.share";
    public static final String SOCIAL_ACTION_FB_FRIENDS_LIST = "com.teldavo.social.facebook.friends.list";

    public static final String CURRENCY_CODE = "currency_code";

    /**
     * Share extra keys for this service use CamelCase values, unlike the snake_case keys of the
     * others.
     */
    public static final String SOCIAL_ACTION_GPLUS_LOGIN = "com.teldavo.social.gplus.login";
    public static final String SOCIAL_ACTION_GPLUS_SHARE = "com.teldavo.social.gplus.share";
    public static final String KEY_GOOGLE_PLUS_SHARE_TEXT = "GooglePlusShareText";
    public static final String KEY_GOOGLE_PLUS_SHARE_IMAGE_URL = "GooglePlusShareImageUrl";
    public static final String KEY_GOOGLE_PLUS_SHARE_IMAGE_URI = "GooglePlusShareImageUri";
    public static final String KEY_GOOGLE_PLUS_SHARE_LINK = "GooglePlusShareLink";
    public static final String KEY_GOOGLE_PLUS_SHARE_ACTION_LABEL = "GooglePlusShareActionButtonLabel";
    public static final String KEY_GOOGLE_PLUS_SHARE_DEEP_LINK_ID = "GooglePlusShareDeepLinkId";

    /**
     * Action names for login, logout, search, user lists and the four tweet kinds.
     */
    public static final String SOCIAL_ACTION_TWITTER_LOGIN = "com.teldavo.social.twitter.login";
    public static final String SOCIAL_ACTION_TWITTER_LOGOUT = "com.teldavo.social.twitter.logout";
    public static final String SOCIAL_ACTION_TWITTER_SEARCH = "com.teldavo.social.twitter.search";
    public static final String SOCIAL_ACTION_TWITTER_USER_DETAILS = "com.teldavo.social.twitter.user.details";
    public static final String SOCIAL_ACTION_TWITTER_FOLLOWERS = "com.teldavo.social.twitter.followers";
    public static final String SOCIAL_ACTION_TWITTER_FOLLOWING = "com.teldavo.social.twitter.following";
    public static final String SOCIAL_ACTION_TWITTER_TWEET_TEXT = "com.teldavo.social.twitter.tweet.text";
    public static final String SOCIAL_ACTION_TWITTER_TWEET_IMAGE = "com.teldavo.social.twitter.tweet.image";
    public static final String SOCIAL_ACTION_TWITTER_TWEET_LINK = "com.teldavo.social.twitter.tweet.link";
    public static final String SOCIAL_ACTION_TWITTER_TWEET_VIDEO = "com.teldavo.social.twitter.tweet.video";
    public static final String KEY_TWITTER_SHARE_TEXT = "twitter_share_text";
    public static final String KEY_TWITTER_SHARE_IMAGE_URI = "twitter_share_image_uri";
    public static final String KEY_TWITTER_SHARE_LINK = "twitter_share_link";
    public static final String TWITTER_GET_TWEET_SCREEN_NAME = "screen_name";
    /**
     * TWITTER_CURSOR_ID and CIT_TWITTER_NEXT_PAGE_DATA share the value "next_cursor", so they read
     * and write the same Bundle entry.
     */
    public static final String TWITTER_CURSOR_ID = "next_cursor";
    public static final String TWITTER_SEARCH_SCREEN_NAME = "twitter_search_screen_name";
    public static final String CIT_TWITTER_NEXT_PAGE_DATA = "next_cursor";

    /**
     * Mode values grouped under the PayPalMode marker annotation below.
     */
    public static final String LIVE = "live";
    public static final String SANDBOX = "sandbox";

    public @interface PayPalMode {
    }

    /**
     * Upper-case keys, unlike the lower-case PayPal extra keys that follow.
     */
    public static final String PAYPAL_CONFIG_CLIENT_ID = "CONFIG_CLIENT_ID";
    public static final String PAYPAL_CONFIG_ENVIRONMENT = "CONFIG_ENVIRONMENT";

    public static final String PAYPAL_AMOUNT = "amount";
    public static final String PAYPAL_CURRENCY = "currency";
    public static final String PAYPAL_DESCRIPTION = "description";
    public static final String PAYPAL_EMAIL = "default_email_id";
    public static final String PAYPAL_PHONE = "default_phone_number";
    public static final String PAYMENT_INTENT = "paymentIntent";
    public static final String PAYPAL_CREDIT_CARDS = "PAYPAL_CREDIT_CARD_OPTION_SHOW";

    public static final String ORDER = "order";

    public @interface PayPalTransactionMode {
    }

    /**
     * GCM_LOG_ENABLE and LOG_ENABLE are different strings ("is_log_enable" and "log_enable"), so
     * they do not address the same entry.
     */
    public static final String GCM_LOG_ENABLE = "is_log_enable";
    public static final String LOG_ENABLE = "log_enable";
    public static final String GCM_DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String GCM_SENDER_ID = "senderId";

    public static final String PAYTM_USE_PRODUCTION_MODE_BOOLEAN = "use_production_mode";

    /**
     * Upper-case keys written exactly as below. Any consumer must look them up with the same case.
     */
    public static final String PAYTM_MERCHANT_ID = "MID";
    public static final String PAYTM_CHECKSUM_GENERATE_URL = "CHECKSUM_GENERATE_URL";
    public static final String PAYTM_CALLBACK_URL = "PAYTM_CHECKSUM_VERIFICATION_CALLBACK_URL";
    public static final String PAYTM_ORDER_ID = "ORDER_ID";
    public static final String PAYTM_CUSTOMER_ID = "CUST_ID";
    public static final String PAYTM_TRANSACTION_AMOUNT = "TXN_AMOUNT";
    public static final String PAYTM_INDUSTRY_TYPE_ID = "INDUSTRY_TYPE_ID";
    public static final String PAYTM_CHANNEL_ID = "CHANNEL_ID";
    public static final String PAYTM_WEBSITE = "WEBSITE";

    public static final String PAYTM_PAYMENT_INTENT_ACTION = "com.teldavo.paytm.payment";

    public static final String LOCATION_MIN_DISPLACEMNT_UPDATE = "displacement_update";
    public static final String LOCATION_INTERVAL = "interval";
    public static final String LOCATION_FASTEST_INTERVAL = "fastestInterval";
    public static final String IS_FORCE_GPS = "forceGps";
    /**
     * A String.format pattern with one %s placeholder. For example, formatting it with
     * "com.example.app" gives "com.example.app.cit.locationupdate".
     */
    public static final String LOCATION_REQUEST_BROADCAST_ACTION = "%s.cit.locationupdate";
    public static final String LOCATION_REQUEST_ID = "startLocationRequestId";

    /**
     * All three are zero. Their names line up with the keys LOCATION_MIN_DISPLACEMNT_UPDATE,
     * LOCATION_INTERVAL and LOCATION_FASTEST_INTERVAL above.
     */
    public static final long DISPLACEMANT_UPDATE = 0L;
    public static final long INTERVAL = 0L;
    public static final long FASTEST_INTERVAL = 0L;

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final String KEY_IS_FILTER_ENABLE = "isFilterEnable";
    public static final String KEY_IS_ACTION_ENABLE = "isActionEnable";
    public static final String KEY_IS_CROP_ENABLED = "isCropEnable";

    public static final String MOCK = "mock";

    public static final String KEY_REQUEST_ID = "request_id";

    public static final String LOCATION_SERVICE_CUSTOM_ACTION = "com.torririo.locationutils.locationupdate";
    public static final String LOCATION_RESPONSE_TYPE = "locationType";

    /**
     * Marker annotation with no elements, placed before the three int fetch types.
     */
    public @interface LocationFetchTypes {
    }

    /**
     * Fetch types 1, 2 and 3 are distinct, and 0 is not among them.
     */
    public static final int FETCH_LOCATION_SINGLE_TIME = 1;
    public static final int FETCH_LOCATION_CONTINUOUS_IN_APP_FOREGROUND = 2;
    public static final int FETCH_LOCATION_IN_BACKGROUND = 3;

    public static final String FETCH_LOCATION_TYPES = "userLocationType";

    public static final String IS_LOCATION_CONTINOUS_ON_FOURGROUND = "isLocationContinousFourground";
    public static final String IS_LOCATION_CONTINOUS_ON_BACKGROUND = "isLocationContinousBackground";
    public static final String USER_DETAILS = "userdetails";

    /**
     * Like LOCATION_REQUEST_BROADCAST_ACTION, this and GCM_REGISTRATION_ID_PACKAGE_WISE_ACTION
     * take one %s through String.format. The two registration actions between them are fixed
     * strings.
     */
    public static final String GCM_PUSH_NOTIFICATION_PACKGAGE_WISE_ACTION = "%s.cit.push";
    public static final String GCM_REGISTRATION_ACTION = "com.torririo.gcmutils.registrationId";
    public static final String FCM_REGISTRATION_ACTION = "com.torririo.fcmutils.registrationId";
    public static final String GCM_REGISTRATION_ID_PACKAGE_WISE_ACTION = "%s.cit.registrationId";

    public static final String CAPTURED_IMAGE_WIDTH = "cit_captured_image_width";
    public static final String CAPTURED_IMAGE_HEIGHT = "cit_captured_image_height";

    public static final String CIT_PAYPAL_INTENT_ACTION = "com.teldavo.action.paypal";


    public static final String RECORD_VIDEO_QUALITY_KEY = "cit_video_record_quality";

    public @interface RecordVideoQuality {
    }

    /**
     * Only the values 0 and 2 are defined here, whereas the image quality set below also defines
     * 1.
     */
    public static final int HIGH_VIDEO_QUALITY = 0;
    public static final int LOW_VIDEO_QUALITY = 2;

    public @interface ImageQuality {
    }

    /**
     * Three distinct values, 0 to 2, grouped under the ImageQuality annotation above.
     */
    public static final int HIGH_IMAGE_QUALITY = 0;
    public static final int MEDIUM_IMAGE_QUALITY = 1;
    public static final int LOW_IMAGE_QUALITY = 2;


    /**
     * Returns true only when all three Twitter meta-data keys are present and non-empty. Only
     * getApplicationInfo is called on the Activity.
     */
    public static boolean isApiDetailsAvailableInManifest(Activity context) {
        // Stays false on every path except the one where all three checks pass.
        boolean isAvailable = false;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            // metaData is a Bundle of the application's manifest meta-data and may be null. The
            // check on the next line handles that.
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // Bundle.getString returns null when a key is missing or its value is not a
                // String. TextUtils.isEmpty counts both null and "" as empty.
                String clientConsumerKey = bundle.getString(StartActivityConstants.KEY_TWITTER_CONSUMER_KEY);
                String clientConsumerSecret = bundle.getString(StartActivityConstants.KEY_TWITTER_CONSUMER_SECRET_KEY);
                String callBackURL = bundle.getString(StartActivityConstants.KEY_TWITTER_CALLBACK_URL);
                // For example, if the consumer key and secret are set but the callback URL is
                // absent, the condition fails and the result stays false.
                if (!TextUtils.isEmpty(clientConsumerKey) && !TextUtils.isEmpty(clientConsumerSecret) && !TextUtils.isEmpty(callBackURL))
                    isAvailable = true;
            }
        } catch (Exception e) {
        }
        // Any exception thrown while reading is swallowed, so a failure reports false rather than
        // propagating.
        return isAvailable;
    }

    /**
     * Same three-key check as isApiDetailsAvailableInManifest, using the API key, secret key and
     * redirect URL names.
     */
    public static boolean isLinkedInApiDetailsAvailableInManifest(Activity context) {
        boolean isAvailable = false;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                String clientConsumerKey = bundle.getString(StartActivityConstants.KEY_LINKED_IN_API_KEY);
                String clientConsumerSecret = bundle.getString(StartActivityConstants.KEY_LINKED_IN_SECRET_KEY);
                String callBackURL = bundle.getString(StartActivityConstants.KEY_LINKED_IN_REDIRECT_URL);
                if (!TextUtils.isEmpty(clientConsumerKey) && !TextUtils.isEmpty(clientConsumerSecret) && !TextUtils.isEmpty(callBackURL))
                    isAvailable = true;
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }


    /**
     * Both coordinates are stored as Strings, not numbers, and are null until some caller assigns
     * them. As public static fields they are shared by all code in the process.
     */
    public static String savedLatitude = null;
    public static String savedLongitude = null;

    /**
     * Creates a new empty file and returns it, or returns null when external storage is
     * unavailable. An IOException from createTempFile, for example when writing is denied,
     * propagates to the caller.
     */
    public static File getEmptyFile() throws IOException {
        File storageDir = Environment.getExternalStorageDirectory();
        // Guards against a missing storage root, so createTempFile is only given a directory that
        // exists.
        if (storageDir != null && storageDir.exists()) {
            // The file is created on disk immediately with a unique name: "IMG_", then a generated
            // part, then ".jpg".
            return File.createTempFile(
                    JPEG_FILE_PREFIX,
                    JPEG_FILE_SUFFIX,
                    storageDir
            );
        }
        // Callers must handle null, which is returned when the storage directory is null or does
        // not exist.
        return null;
    }

    /**
     * CIT_RESPONSE_KEY ("citresponse") and CIT_RESPONSE ("response") are different strings and
     * address different entries.
     */
    public static final String CIT_RESPONSE_KEY = "citresponse";

    public static final String RESPONSE_CODE_KEY = "responseCode";
    public static final String RESPONSE_MESSAGE = "responseMessage";
}
