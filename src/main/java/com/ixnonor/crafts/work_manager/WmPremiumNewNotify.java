/*
 * Background worker that posts a randomly worded premium-upgrade notification to users who have
 * not bought anything. WorkManager calls doWork, which first keeps a daily unique periodic run of
 * this same worker enqueued. It then reads the app's package-named SharedPreferences and calls
 * sendPremiumNotification only when no purchase or subscription flag is set, premiumTaken is
 * false, the notification permission is granted and the user's notification setting is on.
 * sendPremiumNotification builds the notification, posts it and logs an analytics event. Both
 * methods catch their own exceptions, so the worker reports success every time.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WmPremiumNewNotify extends Worker {

    /**
     * Assigned on each doWork run and read only within that run.
     */
    SharedPreferences preferences;
    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds and posts one premium notification chosen at random, then records that it was shown;
     * any exception is logged and swallowed so it never reaches doWork.
     */
    private void sendPremiumNotification(Context context) {

        try {
            Log.d("ewofjaowo", " sendNotification ");

            // The title and text lists are parallel: one random index picks from both, so each
            // title is always paired with the text at the same position.
            ArrayList<String> notificationTitleList = new ArrayList<>();
            ArrayList<String> notificationTextList = new ArrayList<>();

            notificationTitleList.add(0, "Exclusive premium offer\uD83D\uDCAB");
            notificationTitleList.add(1, "Limited time offer\uD83D\uDD14");
            notificationTitleList.add(2, "Unlock everything\uD83D\uDD13");
            notificationTitleList.add(3, "Flash offer⚡");
            notificationTitleList.add(4, "Buy premium now✨");
            notificationTitleList.add(5, "Unlock premium \uD83D\uDD13");
            notificationTitleList.add(6, "Ready to go premium❓");
            notificationTitleList.add(7, "Go premium and level up!");
            notificationTitleList.add(8, "Discover more! Get premium now!!");
            notificationTitleList.add(9, "Get a premium add-on now");
            notificationTitleList.add(10, "Time to upgrade? Go Premium!");
            notificationTitleList.add(11, "Limited offer! Go Premium");
            notificationTitleList.add(12, "Don't miss out. Upgrade now!");
            notificationTitleList.add(13, "Go Pro for exclusive access!");
            notificationTitleList.add(14, "Pro access! Tap to upgrade");
            notificationTitleList.add(15, "Exclusive access? Go Premium!");
            notificationTitleList.add(16, "Join the premium club today!");

            notificationTextList.add(0, "Grab the best premium offers before it ends.");
            notificationTextList.add(1, "Best premium deals of the day ends soon.");
            notificationTextList.add(2, "Grab our limited offer soon.");
            notificationTextList.add(3, "Hurry up to get the best premium plans.");
            notificationTextList.add(4, "Experience more exclusive benefits.");
            notificationTextList.add(5, "Hurry up! Special premium offer ends soon.");
            notificationTextList.add(6, "Upgrade now to unlock all workouts.");
            notificationTextList.add(7, "Unlock the best of the best. Upgrade to premium now!");
            notificationTextList.add(8, "Don't wait, upgrade to premium for limitless perks today!");
            notificationTextList.add(9, "Upgrade today for premium perks. Don't settle for less!");
            notificationTextList.add(10, "Access premium perks, upgrade now for exclusive privileges");
            notificationTextList.add(11, "Don't miss out on exclusive perks: Upgrade to premium!");
            notificationTextList.add(12, "Get premium today for unparalleled privileges and benefits!");
            notificationTextList.add(13, "Elevate your game! Upgrade to premium and unlock rewards!");
            notificationTextList.add(14, "Don't wait! Upgrade now for exclusive benefits and more!");
            notificationTextList.add(15, "Supercharge your play! Get premium rewards.");
            notificationTextList.add(16, "Upgrade to premium and enjoy elite benefits!");

            // Both lists hold 17 entries, so nextInt(17) yields 0 to 16 and is a valid index into
            // each. Adding a title without a matching text would make get on the text list throw,
            // and the outer catch would then drop the notification.
            int max = notificationTitleList.size();
            Random random = new Random();
            int randomNumber = random.nextInt(max);

            Log.d("ewofjaowo", " random no: " + randomNumber);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            // This extra travels with the tap's intent to MainActivity, where it marks the launch
            // as coming from this notification.
            intent.putExtra("fromCardView", "fromCardNotifyPremium");
            // Fixed request code; FLAG_UPDATE_CURRENT gives an existing PendingIntent with this code
            // the extras of this notification.
            int uniqueRequestCode = 100;
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task,
            // delivering the intent to it instead of starting a new copy, and closes any
            // activities stacked above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8. Creating one whose id already exists keeps that
            // channel, so doing this on every run is harmless, and the builder below must use the
            // same id "16465".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel noti = new NotificationChannel("16465", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(noti);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16465")
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(notificationTitleList.get(randomNumber))
                    .setContentText(notificationTextList.get(randomNumber))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationTextList.get(randomNumber)))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // The streak worker also posts with id 1, so whichever notification is posted later
            // replaces the other if it is still showing.
            notificationManager.notify(1, builder.build());

            // Analytics sits in its own try so a logging failure cannot undo or hide a
            // notification that has already been posted.
            try {
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics.getInstance(context).logEvent("premiumNewNotifyShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception error) {
            Log.d("ewofjaowo", " sendNotification error: " + error.getMessage());
            error.printStackTrace();
        }
    }


    /**
     * Returns success on every path, including when a step throws, so WorkManager never retries a
     * failed run.
     */
    @NonNull
    @Override
    public Result doWork() {

        Log.d("ewofjaowo", " doWork ");

        // Keep the daily periodic reminder scheduled
        try {
            // With the KEEP policy, an already queued "newPremiumNotifyPeriodicWork" is left as it
            // is, so the periodic run re-enqueuing itself does not reset its 24-hour schedule. A
            // first run started some other way still sets up the daily repetition.
            PeriodicWorkRequest wmPremiumNotifyRequest = new PeriodicWorkRequest.Builder(WmPremiumNewNotify.class, 24 , TimeUnit.HOURS).addTag("newPremiumNotifyPeriodic").build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("newPremiumNotifyPeriodicWork", ExistingPeriodicWorkPolicy.KEEP, wmPremiumNotifyRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Mode 0 is MODE_PRIVATE, and the file is named after the package so it matches the
            // preferences the rest of the app reads.
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), 0);

            // Each missing purchase flag counts as false, so a user with no stored flags is
            // treated as not having paid.
            if(!(preferences.getBoolean("purchased",false)) && !(preferences.getBoolean("monthlySubscribed",false))
                    && !(preferences.getBoolean("sixMonthSubscribed",false)) && !(preferences.getBoolean("ConsumablePremiumFullApp",false))) {

                Log.d("ewofjaowo"," else :"+preferences.getBoolean("premiumTaken",false));
                if (!(preferences.getBoolean("premiumTaken", false))) {

                    Log.d("ewofjaowo", " premiumTaken ");
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        // The notification setting defaults to true, so notifications stay on
                        // until it is explicitly stored as false.
                        if(preferences.getBoolean("notification", true)) {
                            sendPremiumNotification(getApplicationContext());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
