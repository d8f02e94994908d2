// Stand-in for OneTrust's headless consent SDK: no consent data is downloaded, so every status is "not determined".
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OTPublishersHeadlessSDK {
    /** The status the SDK gives when it holds no consent data for an id. */
    static final int CONSENT_NOT_DETERMINED = -1;

    private final List<OTEventListener> listeners = new CopyOnWriteArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public int getConsentStatusForGroupId(String groupId) {
        return CONSENT_NOT_DETERMINED;
    }

    public int getConsentStatusForSDKId(String sdkId) {
        return CONSENT_NOT_DETERMINED;
    }

    public void optOutOfSaleOfData() {
    }

    public void optIntoSaleOfData() {
    }

    /** Nothing can be downloaded here, so the start reports a failure. */
    public void startSDK(String domainUrl, String domainId, String languageCode, Object sdkParams, OTCallback callback) {
        if (callback != null) {
            callback.onFailure(new OTResponse("OneTrust", 0, "Consent data can't be downloaded here", ""));
        }
    }

    public void setupUI(Activity activity, int uiType) {
    }

    /** There is no preference center to show: listeners, added now or later, hear that it was hidden. */
    public void showPreferenceCenterUI(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OTEventListener listener : listeners) {
                    listener.onHidePreferenceCenter();
                }
            }
        });
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }
}
