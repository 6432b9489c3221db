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

            String str = intent.getStringExtra("referrer");

            ApiClient apiClient = null;
            try {
                apiClient = new ApiClient(context,null,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Accepts the key in either raw or percent-encoded form; both prefixes are stripped so
            // only the source value remains.
            if (str != null && (str.contains("utm_source=")||str.contains("utm_source%3D"))) {
                str = str.replace("utm_source=","");
                str = str.replace("utm_source%3D","");
                try
                {
                    Long tsLong = System.currentTimeMillis()/1000;
                    String deviceId = tsLong.toString();

                    try {
                        Random r = new Random();
                        // nextInt(18001) yields 0..18000, so rand falls in 2000..20000; e.g.
                        // seconds 1700000000 plus 4512 gives "17000000004512".
                        int rand =2000+ r.nextInt(16001+2000);
                        deviceId = deviceId + rand;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = context.getString(R.string.content_server) + "/referral/referral.php"+"?devid="+deviceId+"&src="+str;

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
