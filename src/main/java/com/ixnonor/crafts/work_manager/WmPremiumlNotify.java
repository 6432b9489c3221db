/*
 * Runs as a WorkManager job that reminds users without premium access about a free premium trial,
 * posting one of several randomly chosen messages. doWork checks four stored purchase and
 * subscription flags and calls showPremiumReminder only when all are false. The reminder opens
 * OnBoardingMainActivity and logs an analytics event, and the job reports success in every case,
 * so it is not retried.
 */
package com.ixnonor.crafts.work_manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import draw.cartoon.characters.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class WmPremiumlNotify  extends Worker{

    public WmPremiumlNotify(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Opened in doWork before the flags are read.
     */
    SharedPreferences preferences;
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // Only remind users who have no premium access yet
            if (!preferences.getBoolean("purchased", false)
                    && !preferences.getBoolean("monthlySubscribed", false)
                    && !preferences.getBoolean("sixMonthSubscribed", false)
                    && !preferences.getBoolean("premiumTaken", false)) {
                showPremiumReminder(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }

    private void showPremiumReminder(Context context) {
        try {
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<String> descriptions = new ArrayList<>();

            String packageName = getApplicationContext().getPackageName();
            // Package names containing the recipes package get two diet-themed variants; any other
            // package gets three learning-themed ones.
            if (packageName.contains("com.ixnonor.ketorecipes")) {
                titles.add(0, "Expiring Soon: 3 days free of Premium");
                titles.add(1, "Grab Your Offer - 3 days of Premium for free");
                descriptions.add(0, "You are eligible for 3 free days of Personalized Premium Experience. Tap to start your diet plans.");
                descriptions.add(1, "Tap here to start your free Premium now, and get personalized diet plans perfect for you.");
            } else {
                titles.add(0, "Expiring Soon: 3 free days of Premium Learning ");
                titles.add(1, "Happy Learning: 3 days of Premium for free");
                titles.add(2, "Enjoy a special gift from us");
                descriptions.add(0, "You are eligible for three days of Premium learning experience for free. Tap here to start your lessons.");
                descriptions.add(1, "Tap here to start your free Premium and get a personalized learning experience.");
                descriptions.add(2, "Get 3 days free to explore creative content and ideas that we have to offer.");
            }

            // Titles and descriptions are read at the same random index, so the two lists must
            // keep the same length and order. nextInt gives 0 to size - 1, for example 0 or 1 for
            // the two recipe variants.
            Random random = new Random();
            int randomIndex = random.nextInt(titles.size());
            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent resultIntent = new Intent(context, OnBoardingMainActivity.class);

            // The extra's value is a string, unlike the boolean extras the other workers pass.
            resultIntent.putExtra("fromCardView", "fromCardView");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Same activity and request code as NotEnterPremium, so with FLAG_UPDATE_CURRENT the
            // latest posting's extras apply to both notifications.
            PendingIntent pending = PendingIntent.getActivity(context, 100, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager mNotifyMgr = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String CHANNEL_ID = "16463";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }

            // BigTextStyle shows the full description when the notification is expanded.
            // setPriority only matters below Android O, where channels do not exist.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "16463")
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(titles.get(randomIndex))
                    .setContentText(descriptions.get(randomIndex))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(descriptions.get(randomIndex)))
                    .setAutoCancel(true).setSound(soundUri)
                    .setContentIntent(pending).setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);

            // Posted under id 1, replacing any other worker's notification with that id.
            mNotifyMgr.notify(1, notificationBuilder.build());

            try {
                // Only the device language is logged, and failures here are caught separately so
                // the posted notification stands.
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());

                FirebaseAnalytics.getInstance(context).logEvent("premiumNotifyShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
