// Stand-in for the in-read video SDK's AdMob custom-event adapter: asks the SDK for an ad (none comes: no ad back end).
package tv.melsadex.adapter.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import tv.melsadex.sdk.android.InReadAdView;

public class MelsadexAdapter implements CustomEventBanner, CustomEventNative {
    private InReadAdView adView;

    /** serverParameter is the placement id; the extras are the app's AdSettings bundle. */
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        int pid;
        try {
            pid = Integer.parseInt(serverParameter == null ? "" : serverParameter.trim());
        } catch (NumberFormatException e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        adView = new InReadAdView(context);
        adView.setPid(pid);
        adView.setListener(new MelsadexEventForwarder(listener, adView));
        adView.load(MelsadexEventForwarder.settingsFrom(customEventExtras));
    }

    /** The SDK has no native placement that can be filled here. */
    @Override
    public void requestNativeAd(Context context, CustomEventNativeListener listener, String serverParameter,
                                NativeMediationAdRequest nativeMediationAdRequest, Bundle customEventExtras) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.clean();
            adView = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
