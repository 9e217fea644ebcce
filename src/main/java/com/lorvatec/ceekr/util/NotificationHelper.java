package com.lorvatec.ceekr.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorvatec.ceekr.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Puts push notifications in the status bar (plain, with a photo, or with a photo and an image)
 * and plays the default notification sound.
 */
public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();
    private static final String CHANNEL_ID = "ceekr_push";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * True unless one of the running processes in the foreground is this app's.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    public void playDefaultSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
    }

    public void showNotification(String title, String message, String timeStamp, Intent intent) {
        showNotification(title, message, timeStamp, intent, null, null);
    }

    /**
     * The photo (imageUrl) is shown large when the notification is expanded.
     */
    public void showNotification(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        showNotification(title, message, timeStamp, intent, imageUrl, null);
    }

    /**
     * With both, the photo (imageUrl) is the large icon and the image is shown large when the
     * notification is expanded. An image that can't be loaded is left out. The notification is
     * stamped with the time it is shown (the service passes no timeStamp).
     */
    public void showNotification(String title, String message, String timeStamp, Intent intent, String imageUrl, String image) {
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification's own request code, so a later one does not update this one's extras.
        int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        Bitmap photo = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        Bitmap picture = TextUtils.isEmpty(image) ? null : getBitmapFromURL(image);
        if (photo != null && picture != null) {
            builder.setLargeIcon(photo);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        } else if (photo != null || picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(photo != null ? photo : picture).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        notificationManager.notify(id, builder.build());
    }

    /**
     * Downloads an image; null when it can't be had. A push arrives off the main thread, so this
     * may block.
     */
    private static Bitmap getBitmapFromURL(String strURL) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
            return null;
        }
    }
}
