// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): no ad SDK to start, no debug menu to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void openDebugMenu(Context context, String adUnitId) {
    }
}
