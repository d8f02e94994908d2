// Stand-in for Google Mobile Ads' AppEventListener (com.google.android.gms.ads.admanager): app events sent by an ad.
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
