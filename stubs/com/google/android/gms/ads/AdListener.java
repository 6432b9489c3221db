// Stand-in for AdMob's ad listener (play-services-ads 19.x): the ad stand-ins load nothing, so they
// never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
