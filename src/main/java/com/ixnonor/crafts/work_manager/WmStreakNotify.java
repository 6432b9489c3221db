/*
 * Background worker that posts a randomly worded reminder that the user's streak is about to end.
 * doWork checks the notification permission and the user's notification setting in the
 * package-named SharedPreferences, then calls sendStreakNotification. That method builds a
 * localized notification that opens OnBoardingMainActivity and logs an analytics event. Unlike the
 * premium worker, it checks no purchase flags and schedules no further runs.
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
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import draw.cartoon.characters.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class WmStreakNotify extends Worker {

    /**
     * Set on each doWork run and used only during that run.
     */
    SharedPreferences preferences;

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds and posts one streak notification from localized strings and records that it was
     * shown; every exception is caught here and only printed.
     */
    private void sendStreakNotification(Context context) {

        try {
            Log.d("streakNotify", "streak notification");

            // Parallel lists: index i of the titles goes with index i of the texts, and the emoji
            // suffixes are added in code, not taken from the string resources.
            ArrayList<String> notificationTitle = new ArrayList<>();
            ArrayList<String> notificationText = new ArrayList<>();

            notificationTitle.add(0, context.getResources().getString(R.string.streak_alert));
            notificationTitle.add(1, context.getResources().getString(R.string.last_chance_for_streak) + " ⏰");
            notificationTitle.add(2, context.getResources().getString(R.string.streak_count_down) + " ⏳");

            notificationText.add(0, context.getResources().getString(R.string.your_streak_about_end) + " \uD83D\uDCFA");
            notificationText.add(1, context.getResources().getString(R.string.your_streak_time_running_out) + " \uD83D\uDE80");
            notificationText.add(2, context.getResources().getString(R.string.streak_act_now) + " \uD83C\uDFA5");

            Random random = new Random();
            // The index is drawn from the title count (3, giving 0 to 2) and also used for the
            // texts, so both lists must keep the same length.
            int randomNumber = random.nextInt(notificationTitle.size());

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent notificationIntent;
            // The intent carries no extras, so the opened activity cannot tell from it that the
            // launch came from this notification.
            notificationIntent = new Intent(context, OnBoardingMainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 100 is also used by the premium worker, but the two intents name
            // different activities, so they produce separate PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses its own channel id "16769" with high importance, kept apart from the premium
            // channel so the user can control each one separately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel noti = new NotificationChannel("16769", "Streak", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(noti);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "16769")
                    .setSmallIcon(R.drawable.fire_notify)
                    .setContentTitle(notificationTitle.get(randomNumber))
                    .setContentText(notificationText.get(randomNumber))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationText.get(randomNumber)))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // Posting with id 1 replaces a premium notification still on screen, since that worker
            // uses the same id.
            notificationManager.notify(1, builder.build());

            try {
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());
                FirebaseAnalytics.getInstance(context).logEvent("streakNotifyShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            // Reads the same package-named preferences file as the premium worker, including its
            // shared "notification" setting.
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // A missing setting counts as on, so the reminder is sent unless the user has
                // stored false.
                if(preferences.getBoolean("notification", true)) {
                    sendStreakNotification(getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success is returned even when sending fails, so a failed reminder is neither retried nor
        // reported as a failure.
        return Result.success();
    }
}
