/*
 * Reads the referrer extra of an incoming broadcast and, when it carries a utm_source value,
 * reports that value with a generated device id to the content server's referral endpoint through
 * ApiClient. Every step sits in its own try block, so any failure is only printed and never stops
 * the broadcast from being forwarded.
 */
package com.ixnonor.crafts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

import analytics.tracker.CampaignTrackingReceiver;
import draw.cartoon.characters.R;
import helpers.ApiClient;

/**
 * Handles a referral broadcast, then always hands the same intent on to CampaignTrackingReceiver so
 * that receiver still sees it.
 */
public class CTReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try{

            String referrer = intent.getStringExtra("referrer");

            // A constructor failure is only logged and leaves apiClient null; the send below sits
            // in its own try.
            ApiClient apiClient = null;
            try {
                apiClient = new ApiClient(context,null,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (referrer != null && (referrer.contains("utm_source=")||referrer.contains("utm_source%3D"))) {
                // Both the plain and the percent-encoded prefix are removed, so "utm_source=abc"
                // and "utm_source%3Dabc" both yield "abc"; any text after the value is kept as it
                // is.
                referrer = referrer.replace("utm_source=","");
                referrer = referrer.replace("utm_source%3D","");
                try
                {
                    Long timestampSeconds = System.currentTimeMillis()/1000;
                    String deviceId = timestampSeconds.toString();

                    try {
                        Random random = new Random();
                        // nextInt(18001) returns 0 to 18000, so rand lies in 2000..20000; with
                        // seconds "123" and rand 4567 the id becomes "1234567".
                        int rand =2000+ random.nextInt(16001+2000);
                        deviceId = deviceId + rand;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = context.getString(R.string.content_server) + "/referral/referral.php"+"?devid="+deviceId+"&src="+referrer;

                    try {
                        apiClient.sendReferral(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
            // Runs whether or not a utm_source was found, so every referral reaches
            // CampaignTrackingReceiver.
            new CampaignTrackingReceiver().onReceive(context,intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
