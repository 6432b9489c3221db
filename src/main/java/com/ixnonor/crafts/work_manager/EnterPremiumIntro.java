/*
 * Runs as a WorkManager job that marks the app as opened and an alarm as set, then posts a
 * one-time offer notification whose discount comes from stored prices. showOfferNotification reads
 * the intro and monthly prices through the preferences field that doWork fills, turns their ratio
 * into a percentage off and writes it into the message. The notification opens MainActivity, and
 * an analytics event is logged afterwards; doWork reports success whatever happens.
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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class EnterPremiumIntro extends Worker {

    public EnterPremiumIntro(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * Opened in doWork and read by showOfferNotification, so doWork must set it first.
     */
    SharedPreferences preferences;
    @Override
    public Result doWork() {
        try {
            preferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            Log.d("enterintroPage", "notification finished");
            // Both flags are written before the notification is attempted, so they stay set even
            // if posting fails.
            preferences.edit().putInt("appOpenedtime", 1).apply();
            preferences.edit().putBoolean("alarmset",true).apply();
            showOfferNotification(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }

    private void showOfferNotification(Context context) {
        try {
            // Used only as the analytics title, not in the notification.
            String title = context.getString(R.string.get_it_now);
            String notificationTitle = "Claim one-time offer";
            String msg = "You've won 10% off on premium. Get it now.";


            // Missing keys fall back to 37 and 100. A stored value that is not a number makes
            // parseDouble throw, and the outer catch then drops the whole notification.
            String intro = preferences.getString("actualIntroprice", "37");
            String month = preferences.getString("actualmonthprice", "100");
            double introPrice = 10.0;
            if(intro != null){
                introPrice = Double.parseDouble(intro);
            }

            double monthPrice = 100.0;
            if(month != null){
                monthPrice = Double.parseDouble(month);
            }

            // Discount of the intro price against the monthly price, falling back to 84
            int introPricePercentage;
            int discount = 84;
            // A month price of 0 gives infinity, which Math.round clamps to Long.MAX_VALUE; the
            // int cast then yields -1, so the discount becomes 101 and falls back to 84 below.
            introPricePercentage = (int) Math.round((introPrice / monthPrice) * 100);
            int discountPercentage;
            try {
                // With the defaults, 37 / 100 gives 37, so the discount is 63. An intro of 120
                // gives 120, then -20, shown as 20. An intro of 0 gives 100, which falls back to
                // 84.
                discountPercentage = 100 - introPricePercentage;
                // An intro price above the month price has its negative value turned positive;
                // exactly equal prices, and anything above 99, fall back to 84.
                if(discountPercentage <= 0) {
                    discountPercentage = discountPercentage * (-1);
                    if(discountPercentage == 0) {
                        discountPercentage = 84;
                    }
                }
                if(discountPercentage > 99) {
                    discountPercentage = 84;
                }

                discount = discountPercentage;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Pads one-digit discounts to two digits, so 5 becomes "05".
            DecimalFormat formatter = new DecimalFormat("00");

            // Replaces every "10" in the message; the template holds it only in "10%", so the
            // defaults give "You've won 63% off on premium. Get it now."
            msg = msg.replace("10", ""+formatter.format(discount));



            Uri soundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("fromEnterPremiumIntro", true);
            resultIntent.putExtra("fromOneTimeNotifiacation", true);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Same target and request code as EnterPremiumHome, so the two share one PendingIntent
            // and the later extras win.
            PendingIntent pending = PendingIntent.getActivity(context, 100, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager mNotifyMgr = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel "102" must match the id given to the builder below.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String CHANNEL_ID = "102";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "102")
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(notificationTitle)
                    .setContentText(msg)
                    .setAutoCancel(true).setSound(soundUri)
                    .setContentIntent(pending).setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);

            // Posted under id 1, replacing any other worker's notification with that id.
            mNotifyMgr.notify(1, notificationBuilder.build());
            try {
                // Analytics failures are caught separately so the posted notification stands; the
                // logged message is the fixed template text.
                Bundle params = new Bundle();
                params.putString("language", Locale.getDefault().getLanguage());

                params.putString("title", title);
                params.putString("message", "You've won 10% off on premium. Get it now.");
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeOfferNotificationShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
