// Stand-in for the in-read video SDK's AdSettings: the settings of one ad request, also passed as a Bundle.
package tv.melsadex.sdk.android;

import android.os.Bundle;

import java.util.ArrayList;

public class AdSettings {
    static final String KEY_PAGE_URL = "pageUrl";
    static final String KEY_LIGHT_ENDSCREEN = "lightEndscreen";
    static final String KEY_US_PRIVACY = "usPrivacy";
    static final String KEY_ADAPTER_LISTENERS = "adapterListeners";

    private final Bundle values;

    private AdSettings(Bundle values) {
        this.values = values;
    }

    public Bundle toBundle() {
        return new Bundle(values);
    }

    public static class Builder {
        private String pageUrl;
        private boolean lightEndscreen;
        private String usPrivacy;
        private final ArrayList<Integer> adapterListeners = new ArrayList<>();

        public Builder pageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public Builder useLightEndscreen() {
            lightEndscreen = true;
            return this;
        }

        public Builder setUsPrivacy(String usPrivacy) {
            this.usPrivacy = usPrivacy;
            return this;
        }

        /** The key under which MelsadexHelper keeps the listener of the banner adapter. */
        public Builder addAdapterListener(int listenerKey) {
            adapterListeners.add(listenerKey);
            return this;
        }

        public AdSettings build() {
            Bundle values = new Bundle();
            values.putString(KEY_PAGE_URL, pageUrl);
            values.putBoolean(KEY_LIGHT_ENDSCREEN, lightEndscreen);
            values.putString(KEY_US_PRIVACY, usPrivacy);
            values.putIntegerArrayList(KEY_ADAPTER_LISTENERS, new ArrayList<>(adapterListeners));
            return new AdSettings(values);
        }
    }
}
