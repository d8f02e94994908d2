// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.ads.mediation.admob): the key under which AdMob network extras are passed.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
