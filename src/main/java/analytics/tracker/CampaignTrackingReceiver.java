package analytics.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixnonor.crafts.AnalyticsApplication;

/**
 * The install campaign receiver: records the campaign that the install referrer names
 * ("utm_source=...&utm_medium=...", raw or percent-encoded) as a hit of the app's tracker and
 * sends it at once.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = intent.getStringExtra("referrer");
    // An install without a referrer extra records nothing.
    if (referrer == null) {
      return;
    }
    // The "?" makes the referrer a query, so getQueryParameter reads its utm_ pairs. Decoding
    // first turns "utm_source%3Dx" into "utm_source=x"; an absent pair gives null.
    Uri campaign = Uri.parse("?" + Uri.decode(referrer));
    Tracker tracker = ((AnalyticsApplication) context.getApplicationContext()).getTracker();
    tracker.send(new EventBuilder().setCategory("campaign").setAction("install").setLabel(referrer)
        .set("&cs", campaign.getQueryParameter("utm_source"))
        .set("&cm", campaign.getQueryParameter("utm_medium"))
        .set("&cn", campaign.getQueryParameter("utm_campaign"))
        .set("&ck", campaign.getQueryParameter("utm_term"))
        .set("&cc", campaign.getQueryParameter("utm_content"))
        .build());
    // Dispatches at once rather than waiting for the next scheduled send.
    Analytics.getInstance(context).dispatch();
  }
}
