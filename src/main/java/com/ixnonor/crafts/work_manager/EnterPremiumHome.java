/*
 * Runs as a WorkManager job that posts a "Free access" notification opening MainActivity with the
 * extra fromEnterPremiumHome. doWork hands the application context to showPremiumNotification and
 * reports success even when posting failed, so WorkManager does not retry it.
 */
package com.ixnonor.crafts.work_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

public class EnterPremiumHome extends Worker {

    public EnterPremiumHome(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterintroPage", "notification finished");
            showPremiumNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }


    private void showPremiumNotification(Context context) {
    try {
        Log.d("enterLastPage", "notification top");
        String foregroundNotificationDesc = "Hurray, check out the videos.";
        String lastNotificationTitle = "Free access";

        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("fromEnterPremiumHome", true);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // EnterPremiumIntro also targets MainActivity with request code 100. Extras do not tell
        // PendingIntents apart, so with FLAG_UPDATE_CURRENT the newer one's extras replace the
        // older one's. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pending = PendingIntent.getActivity(context, 100, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotifyMgr = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel id that already exists is
        // harmless, and the builder below must use the same id.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "16467";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "16467")
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(lastNotificationTitle)
                .setContentText(foregroundNotificationDesc)
                .setColor(Color.RED)
                .setAutoCancel(true).setSound(soundUri)
                .setContentIntent(pending).setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX);

        // All four workers post with id 1, so each replaces whatever notification of this app is
        // showing under that id.
        mNotifyMgr.notify(1, notificationBuilder.build());
        Log.d("enterLastPage", "notification endgame");
    } catch (Exception e) {
        Log.d("enterLastPage", "notification error: " + e.getMessage());
        e.printStackTrace();
    }
    }
}
