// Stand-in for AdMob's mediation adapter: only its class names the network extras of an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
