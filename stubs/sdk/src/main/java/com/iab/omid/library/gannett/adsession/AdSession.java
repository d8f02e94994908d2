// Stand-in for the Open Measurement SDK's AdSession: one measured ad's life; nothing is measured.
package com.iab.omid.library.gannett.adsession;

import android.view.View;

import java.lang.ref.WeakReference;

public class AdSession {
    final AdSessionConfiguration configuration;
    private WeakReference<View> adView = new WeakReference<>(null);
    boolean started;
    boolean finished;
    boolean impressionOccurred;

    private AdSession(AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null) {
            throw new IllegalArgumentException("AdSessionConfiguration is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("AdSessionContext is null");
        }
        return new AdSession(configuration);
    }

    public void registerAdView(View adView) {
        if (finished) {
            return;
        }
        this.adView = new WeakReference<>(adView);
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        if (!finished) {
            finished = true;
            adView.clear();
        }
    }
}
