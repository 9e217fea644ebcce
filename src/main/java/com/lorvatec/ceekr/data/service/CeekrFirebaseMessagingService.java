package com.lorvatec.ceekr.data.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.FCMUtils;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

import org.json.JSONObject;

/**
 * Saves refreshed FCM tokens and handles incoming messages. Data payloads are broadcast locally,
 * and a status-bar notification is posted only while the app is in the background.
 */
@Instrumented
public class CeekrFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = CeekrFirebaseMessagingService.class.getSimpleName();

    private NotificationHelper notificationHelper;

    /**
     * Saves Firebase registration Id in Shared Preferences.
     *
     * @param registrationId Firebase Registration Id.
     */
    private void saveRegistrationId(String registrationId) {
        // Stored under "reg_id", the key FCMTokenAPI reads to detect a changed token. commit()
        // writes synchronously.
        SharedPreferences sharedSettings = CeekrGlobals.getInstance().getSharedSettings();
        SharedPreferences.Editor prefEditor = sharedSettings.edit();
        prefEditor.putString("reg_id", registrationId);
        prefEditor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "From: " + message.getFrom());
        if (message == null)
            return;

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + message.getNotification().getBody());
            showNotificationMessage(message.getNotification());
        }

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + message.getData().toString());
            try {
                // Builds JSON from the string data map. Any failure is logged and dropped, so a
                // bad payload never crashes the service.
                JSONObject json = new JSONObject(message.getData());
                handleDataPayload(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Saved before the topic call, so the stored id is already current when it runs.
        saveRegistrationId(s);
        FCMUtils.subscribeToProdTopic();
    }


    /**
     * Plays the default sound while the app is in the foreground, otherwise only logs the notification body.
     */
    private void showNotificationMessage(RemoteMessage.Notification notification) {
        // In the foreground only a sound plays; nothing is posted for a notification payload in
        // either case.
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
            new NotificationHelper(getApplicationContext()).playDefaultSound();
        } else {
            Logger.logError("Push Notification in background", notification.getBody());
        }
    }

    /**
     * Scans up to 10 tasks for one whose base activity is MainActivity. Since Android 5.0,
     * getRunningTasks returns only this app's own tasks, which is all this check needs.
     */
    private boolean isMainActivityRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int maxTasks = 10;
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(maxTasks);
        boolean hasFound = false;

        for (int i = 0; i < taskList.size(); i++) {
            ActivityManager.RunningTaskInfo task = taskList.get(i);
            String taskName = task.baseActivity.getClassName();
            if (taskName.equals(MainActivity.class.getName())) {
                hasFound = true;
                break;
            }
        }

        return hasFound;
    }

    /**
     * Sends push notification to user device.
     *
     * @param jsonObject Json object received from server as push notification.
     */
    private void handleDataPayload(JSONObject jsonObject) {
        Log.e(TAG, "push json: " + jsonObject.toString());
        try {
            String action = jsonObject.optString("action");
            String message = jsonObject.optString("message");
            String urlImageString = jsonObject.optString("photo_url");
            String urlImageForReview = jsonObject.optString("urlImageString");
            String web_url = jsonObject.optString("shared_web_url");
            Intent pushNotification = new Intent("pushNotification");
            // When called from onMessageReceived the map is never empty, so the extra is always
            // attached there.
            if (!jsonObject.toString().isEmpty() && jsonObject.length() != 0) {
                String data = jsonObject.toString();
                pushNotification.putExtra("bundle_push_notif_payload", data);
            }
            // The broadcast is sent for every payload, before the review check, so in-app review
            // payloads also reach the receivers.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            // optString returns "" for a missing action, so equals cannot throw. Review payloads
            // stop here with no sound and no notification.
            if (action.equals("in_app_review")) {
                return;
            }
            // In the foreground the payload reaches screens only through the broadcast above, and
            // this branch just plays a sound.
            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                new NotificationHelper(getApplicationContext()).playDefaultSound();
            } else {
                Intent pushNotification_1;
                // A tap opens MainActivity directly if a task with it as base exists. Otherwise
                // the app starts from SplashActivity.
                if (isMainActivityRunning()) {
                    pushNotification_1 = new Intent(getApplicationContext(), MainActivity.class);
                } else {
                    pushNotification_1 = new Intent(getApplicationContext(), SplashActivity.class);
                }
                if (!jsonObject.toString().isEmpty() && jsonObject.length() != 0) {
                    String data = jsonObject.toString();
                    pushNotification_1.putExtra("bundle_push_notif_payload", data);
                }

                // The two-image layout needs both "photo_url" and "urlImageString". If only
                // "urlImageString" is set, it is ignored and the plain notification is shown.
                // Title and timestamp are always null here.
                if (!TextUtils.isEmpty(urlImageString) && !TextUtils.isEmpty(urlImageForReview)) {
                    showNotificationWithPhotoAndImage(getApplicationContext(), null, message, null, pushNotification_1, urlImageString, urlImageForReview);
                } else {
                    if (!TextUtils.isEmpty(urlImageString)) {
                        showNotificationWithPhoto(getApplicationContext(), null, message, null, pushNotification_1, urlImageString);
                    } else {
                        showNotification(getApplicationContext(), null, message, null, pushNotification_1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Method to show notification with notification in status bar.
     *
     * @param context  Context
     * @param title    Title of notification
     * @param message  Notification message
     * @param timeStamp time stamp of the message
     * @param intent   Intent to be invoked
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification(title, message, timeStamp, intent);
    }

    /**
     * Method to show notification with image in status bar.
     *
     * @param context  Context
     * @param title    Title of notification
     * @param message  Notification message
     * @param timeStamp time stamp of the message
     * @param intent   Intent to be invoked
     * @param imageUrl Url to be displayed
     */
    private void showNotificationWithPhoto(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Method to show notification with image in status bar.
     *
     * @param context  Context
     * @param title    Title of notification
     * @param message  Notification message
     * @param timeStamp time stamp of the message
     * @param intent   Intent to be invoked
     * @param imageUrl Url to be displayed
     * @param image    Second image url
     */
    private void showNotificationWithPhotoAndImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl, String image) {
        notificationHelper = new NotificationHelper(context);
        notificationHelper.showNotification(title, message, timeStamp, intent, imageUrl, image);
    }
}
