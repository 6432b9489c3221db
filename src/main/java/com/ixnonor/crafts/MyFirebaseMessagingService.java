/*
 * Turns incoming Firebase Cloud Messaging data messages into custom-layout notifications that open
 * SplashScreen with the message's link. onMessageReceived records each payload in shared
 * preferences and calls showNotification only when the data has a "link" key and the
 * "notification" preference is on. showNotification derives the title, link, id and channel from
 * the data and builds the RemoteViews and PendingIntent. It posts at once, or from a Glide
 * callback once an image load ends. Each stage catches and prints its own exceptions, so a bad
 * field degrades or skips the notification instead of crashing the service.
 */
package com.ixnonor.crafts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import draw.cartoon.characters.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Written only by the Glide callback: it holds the last loaded bitmap, or null after a failed
     * load, and is read within that same callback.
     */
    Bitmap notificationImage = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();

            // Defaults to true both when the preference is unset and when reading it throws, so
            // notifications show unless the user turned them off.
            boolean notificationsEnabled = true;
            try {
                notificationsEnabled = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Runs before the link check, so every message, shown or not, overwrites the
                // stored text form of its data map.
                this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putString("notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Messages without a link are only recorded above; no notification is posted for them.
            if (data.containsKey("link")){
                if (notificationsEnabled){
                    showNotification(remoteMessage);
                }
            }


        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void sendRegistrationToServer(String token) {
    }

    @Override
    public void onNewToken(String token) {
        try {
            // Only a fixed text is logged, not the token itself.
            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(RemoteMessage message) {


        try {

            Map<String, String> data = message.getData();
            try{
                Log.e("datanotify", data + " ");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            String title;
            // The notification payload's title wins over the data one. With neither, data.get
            // returns null, toString throws, and the outer catch ends the method: nothing is
            // posted and no analytics event is logged.
            if (message.getNotification() != null) {
                title = message.getNotification().getTitle();
            } else {
                title = data.get("title").toString();
            }


            String link = "";
            try {
                link = data.get("link").toString();
                // If decoding throws, link keeps the raw value assigned just before, not the empty
                // default.
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int notifyId = 0;
            try {
                notifyId = Integer.parseInt(data.get("id").toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Covers a missing, non-numeric, zero or negative id, since each leaves notifyId at or
            // below zero.
            if (notifyId <= 0) {
                notifyId = generateNotificationId();
            }
            Boolean displayTitle = false;
            try {
                if (data.get("displaytitle") !=null) {
                    // Only the exact string "1" shows the title in the large layout; any other
                    // value leaves it hidden.
                    displayTitle = data.get("displaytitle").toString().equals("1") ? true : false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelId = "Others";
            try {
                // A link containing "article" anywhere goes to the BeautyTips channel; all others,
                // an empty link included, go to Others.
                if (link.contains("article")) {
                    channelId = "BeautyTips";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, SplashScreen.class);
            intent.putExtra("link", link);
            intent.putExtra("notifyID", notifyId);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses
            // an existing SplashScreen in the task instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The mask keeps the low 28 bits of the clock, giving a non-negative request code that
            // differs between notifications. Extras do not make pending intents distinct, so with
            // a shared code FLAG_UPDATE_CURRENT would overwrite the link of earlier notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // One-element arrays let the anonymous Glide target reassign the builder and the small
            // view, which captured locals cannot be.
            NotificationCompat.Builder[] notificationBuilder = {null};
            RemoteViews largeView = new RemoteViews(getPackageName(), R.layout.notification_large);
            if (displayTitle) {
                largeView.setTextViewText(R.id.notification_message, title);
                largeView.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            final RemoteViews[] smallView = {new RemoteViews(getPackageName(), R.layout.notification_small)};
            smallView[0].setTextViewText(R.id.content_title, title);
            try {
                if (data.get("image") != null) {
                    String imageUrl = data.get("image").toString();
                    // Drops the query string before loading, e.g. "img/a.jpg?w=300" becomes
                    // "img/a.jpg"; a URL beginning with "?" leaves an empty string and takes the
                    // no-image branch below.
                    if (imageUrl.contains("?")) {
                        String[] urlParts = imageUrl.split("\\?");
                        if (urlParts.length > 0) {
                            if (urlParts[0] != null) {
                                imageUrl = urlParts[0];
                            }
                        }
                    }
                    Log.e("datanotify", imageUrl + " ");
                    if (imageUrl != null && !imageUrl.equals("")) {
                        // The callback runs later and may only capture effectively final
                        // variables, hence these copies.
                        final int finalNotifyId = notifyId;
                        final String finalChannelId = channelId;
                        // Posting happens inside the load callbacks, so with an image the
                        // notification appears only after the bitmap arrives; a failed load posts
                        // it without the image.
                        Glide.with(getApplicationContext()).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // A failed load reuses the success path with a null bitmap, which
                                // hides the image area and posts without the large view.
                                onResourceReady(null, null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    Log.e("datanotify", "onResourceReady ");
                                    notificationImage = resource;
                                    try {
                                        Log.e("datanotify", "after loading ");
                                        if (notificationImage != null) {
                                            largeView.setImageViewBitmap(R.id.notification_img, notificationImage);
                                        } else {
                                            largeView.setViewVisibility(R.id.notification_img, View.GONE);
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (notificationImage != null) {
                                            // With an image the small view is rebuilt from the
                                            // notification_small_new layout, so the title must be
                                            // set on it again.
                                            smallView[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                            smallView[0].setImageViewBitmap(R.id.notification_img, notificationImage);
                                            smallView[0].setTextViewText(R.id.content_title, title);
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // The two branches differ only in the big content view, which
                                    // is attached only when a bitmap arrived.
                                    if (notificationImage != null) {
                                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId).
                                                setSmallIcon(R.drawable.notifications_icon).
                                                setContentTitle(title).
                                                setCustomContentView(smallView[0]).
                                                setCustomBigContentView(largeView).
                                                setAutoCancel(true).
                                                setSound(defaultSoundUri).
                                                setContentIntent(pendingIntent);
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                        notificationManager.notify(finalNotifyId, notificationBuilder[0].build());
                                    } else {
                                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalChannelId).
                                                setSmallIcon(R.drawable.notifications_icon).
                                                setContentTitle(title).
                                                setCustomContentView(smallView[0]).
                                                setAutoCancel(true).
                                                setSound(defaultSoundUri).
                                                setContentIntent(pendingIntent);
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                        notificationManager.notify(finalNotifyId, notificationBuilder[0].build());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        // Reached when the image value is empty after stripping the query; posts
                        // right away without an image.
                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId).
                                setSmallIcon(R.drawable.notifications_icon).
                                setContentTitle(title).
                                setCustomContentView(smallView[0]).
                                setAutoCancel(true).
                                setSound(defaultSoundUri).
                                setContentIntent(pendingIntent);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyId, notificationBuilder[0].build());
                    }
                } else {
                    // With no image key, the notification is posted at once with the small layout
                    // only.
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelId).
                            setSmallIcon(R.drawable.notifications_icon).
                            setContentTitle(title).
                            setCustomContentView(smallView[0]).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyId, notificationBuilder[0].build());

                }


            } catch (Exception e) {
                // fall back to a plain notification without an image
                try {
                    notificationBuilder[0] = new NotificationCompat.Builder(this, channelId).
                            setSmallIcon(R.drawable.notifications_icon).
                            setContentTitle(title).
                            setCustomContentView(smallView[0]).
                            setAutoCancel(true).
                            setSound(defaultSoundUri).
                            setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(notifyId, notificationBuilder[0].build());
                } catch (Exception fallbackError) {
                    fallbackError.printStackTrace();
                }
                e.printStackTrace();
            }


            try{
                // Runs right after the Glide load starts, so the event is logged before an image
                // notification is actually posted. The language defaults to "en" when unset.
                Bundle params = new Bundle();
                String currentlanguage = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                params.putString("language", currentlanguage);
                FirebaseAnalytics.getInstance(this).logEvent("notificationShown", params);}
            catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int generateNotificationId() {
        int id = 0;
        try {
            Date now = new Date();
            // Packs day of month, hour, minute and second into one number: day 5 at 14:03:09 gives
            // "05140309", which parses to 5140309. The largest value, 31235959, fits in an int.
            // Two id-less messages in the same second get the same id, so the later notification
            // replaces the earlier one.
            id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


}
