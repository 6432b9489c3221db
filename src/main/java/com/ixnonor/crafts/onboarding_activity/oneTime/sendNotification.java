/*
 * Shows a one-time discount notification when an alarm broadcast arrives, using the app's private
 * preferences. onReceive stores those preferences in the prefs field before it calls
 * showDiscountNotification, which depends on that field. The first delivery only sets the
 * alarmring flag. Each later delivery posts the notification unless onTimeOfferViewed is set or
 * appOpenedtime is at least 2. The discount figure is derived from two stored price strings,
 * tapping the notification opens MainActivity, and posting it is followed by an analytics event.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import draw.cartoon.characters.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class sendNotification extends BroadcastReceiver {
    /**
     * Assigned on every onReceive and read by showDiscountNotification, so that method must not
     * run on an instance before onReceive has.
     */
    SharedPreferences prefs ;
    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Log.d("calendartime",prefs.getInt("appOpenedtime", 0)  +" number from the class "+prefs.getBoolean("alarmring", false)+" premium discount : "+context.getString(R.string.premium_discount)
                +" , locale: "+Locale.getDefault().getLanguage() );
        // A false flag marks the first delivery: the flag is stored and nothing is shown, so a
        // notification needs at least two deliveries.
        if(prefs.getBoolean("alarmring", false))
        {
            /* it means this is second time receiver activate */
           if(prefs.getBoolean("onTimeOfferViewed",false) || prefs.getInt("appOpenedtime", 0) >= 2 )
           {
           }
           else
           {
               // Reached only when the offer is unviewed and the app has been opened fewer than
               // two times; a missing count reads as 0.
               showDiscountNotification(context);
           }

        }
        else
        {
            prefs.edit().putBoolean("alarmring",true).apply();
        }
    }
    private void showDiscountNotification(Context context)
    {
        Log.d("calendartime","sendOneTimeNotification is inside sendingNotification ");

        // A price string that is not a number makes parseDouble throw; this outer catch then
        // absorbs it and neither the notification nor the event is sent.
        try {

            String title = context.getString(R.string.get_it_now);
            String actualIntroprice = prefs.getString("actualIntroprice", "37");
            String actualmonthprice = prefs.getString("actualmonthprice", "100");
            // Missing price keys give "37" and "100". With those defaults, 37/100*100 = 37, so the
            // discount below becomes 100 - 37 = 63.
            double introPrice = (actualIntroprice!=null)? Double.parseDouble(actualIntroprice) : 10 ;
            double monthPrice = (actualmonthprice!=null)? Double.parseDouble(actualmonthprice) : 100 ;
            int discount = 10;
            try {

                // The intro price is rounded to a percentage of the monthly price and the
                // remainder is kept; for example, 50 against 200 gives 25, so the discount is 75.
                discount = 100 - (int) Math.round((introPrice/monthPrice)*100);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A negative discount, where intro costs more than monthly, is shown by its absolute
            // value. Exactly 0 and anything above 99, also after turning it positive, fall back to
            // 84, so the result lies in 1..99.
            if(discount <= 0)
            {
                discount  = discount* (-1);
                if(discount == 0)
                {
                    discount = 84;
                }
            }
            if(discount > 99)
            {
                discount = 84;
            }
            // Pads to two digits, so 5 becomes "05" and 63 stays "63".
            String formatted = new DecimalFormat("00").format(discount);
            // Every "10" in the resource text is replaced by the computed figure.
            String description = context.getString(R.string.premium_discount).replace("10",formatted);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("fromOneTimeNotifiacation",true);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT makes a repeated request with code 100 carry the new extras;
            // FLAG_IMMUTABLE is required from Android 12 unless mutability is needed.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "1012";
            // Channels exist from Android 8, where a notification without a registered channel is
            // not shown; re-creating an existing id keeps the user's channel settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

            // Priority only matters below Android 8; from then on the channel's high importance
            // applies. Auto-cancel removes the notification when it is tapped.
            Notification notification = builder.setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(description).setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();

            // The fixed id 1 makes a later post replace the earlier notification instead of adding
            // another.
            mNotificationManager.notify(1, notification);
            Bundle params = null;
            // Kept in its own catch so an analytics failure cannot affect the already posted
            // notification; the language comes from languageset and defaults to en.
            try {
                params = new Bundle();
                params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(context).logEvent("oneTimeNotificationSend", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }
}
