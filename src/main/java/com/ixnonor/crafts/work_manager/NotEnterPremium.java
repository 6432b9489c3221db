/*
 * Runs as a WorkManager job that posts a "Select your goals" notification opening
 * OnBoardingMainActivity with the extra fromNotEnter. The text is changed for one specific package
 * name, and doWork reports success whether or not posting worked.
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

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import draw.cartoon.characters.R;

public class NotEnterPremium extends Worker {

    public NotEnterPremium(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterLastPage", "notification finished");
            showSelectGoalsNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }


    private void showSelectGoalsNotification(Context context) {
    try {
        Log.d("enterLastPage", "notification top");
        String foregroundNotificationDesc = "Select your goals to get a personalized creative learning experience.";

        String lastNotificationTitle = "Select your goals";

        Uri soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // If the onboarding activity is already in the task, CLEAR_TOP with SINGLE_TOP clears the
        // activities above it and hands it this intent instead of starting a new copy.
        Intent resultIntent = new Intent(context, OnBoardingMainActivity.class);
        resultIntent.putExtra("fromNotEnter", true);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 100 is reused, but this intent targets the onboarding activity rather than
        // MainActivity, so its PendingIntent is separate from those two workers'. WmPremiumlNotify
        // targets the same activity and so shares this one.
        PendingIntent pending = PendingIntent.getActivity(context, 100, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotifyMgr = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel "16466" must match the id passed to the builder.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ID = "16466";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        try {
            String packageName = getApplicationContext().getPackageName();
            // Only an exact package match swaps in the recipes text, whereas WmPremiumlNotify
            // tests the package name with contains.
            if(packageName.equals("com.ixnonor.ketorecipes")){
                foregroundNotificationDesc = "Select your goals to get personalized keto diet recipes.";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "16466")
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(lastNotificationTitle)
                .setContentText(foregroundNotificationDesc)
                .setColor(Color.RED)
                .setAutoCancel(true).setSound(soundUri)
                .setContentIntent(pending).setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX);

        // Posted under id 1, replacing any other worker's notification with that id.
        mNotifyMgr.notify(1, notificationBuilder.build());
        Log.d("enterLastPage", "notification endgame");
    } catch (Exception e) {
        Log.d("enterLastPage", "notification error: " + e.getMessage());
        e.printStackTrace();
    }
    }
}
