/*
 * Builds ad unit IDs and ad request details for the app's ad slots, and sets up the Criteo and
 * Amazon ad SDKs. An ad unit ID is "/" + server instance + "/" + prefix + "/" + product-position,
 * plus an optional section; the instance is looked up once and then cached in a static field.
 * getBannerAd and getPrerollAd take the size bucket from DeviceInfoUtility and the position's
 * entry in AdConfiguration, and turn them into Google Mobile Ads sizes or a video tag URL. The
 * static fields (server instance, Criteo flag, advertising ID) are shared by every caller.
 * AlravikAppEventListener parses JSON app events from creatives and forwards them to a weakly held
 * AdInteractionListener.
 */
package com.alravik.android.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoInitException;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.ads.entities.CriteoAdUnit;
import com.alravik.android.ads.entities.CriteoConfig;
import com.alravik.android.content.Parser;
import com.alravik.android.content.utils.prefs.PreferencesManager;
import com.alravik.android.utils.GeneralUtilities;
import com.google.android.gms.ads.admanager.AppEventListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdUtility {

    private static final String LOG_TAG = AdUtility.class.getSimpleName();

    /**
     * A configured width equal to this value makes AdDetails add AdSize.FLUID instead of a fixed
     * width-by-height size.
     */
    private static final int FLUID_WIDTH = -3;
    /**
     * Passing this as customSection makes getFullAdId add no section segment at all, instead of
     * the "news" default it uses for null or empty input.
     */
    private static final String NO_CST = "no_cst";

    /**
     * getPrerollAd replaces the "[AD_ID_HERE]" marker with the full ad unit ID and appends its own
     * query text after the end; this class leaves the other bracketed markers unchanged.
     */
    private static final String DEFAULT_VIDEO_AD_TAG_URL =
            "https://pubads.g.doubleclick.net/gampad/ads?sz=1024x576&iu=[AD_ID_HERE]&ciu_szs=" +
                    "&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&m_ast" +
                    "=vast&url=[referrer_url]&correlator=[timestamp]&ad_rule=1";

    /**
     * Null means not yet resolved; getAdServerInstance fills it lazily on first use, and
     * setAdServerInstance overrides it at any time.
     */
    private static String adServerInstance;
    /**
     * Set only after Criteo init returns normally, so a failed init leaves later initCriteo calls
     * free to try again.
     */
    private static boolean isCriteoInitialized;

    /**
     * Stays null until the advertising ID callback delivers a non-null value.
     */
    static String deviceTargetingId;
    /**
     * Starts true and becomes false only when setDeviceTargetingId receives a non-null ID.
     */
    static boolean adTrackingIsLimited = true;
    /**
     * Set before the asynchronous request starts, so the ID is requested at most once per process
     * even if the callback never fires.
     */
    private static boolean deviceTargetingIdRequested;

    /**
     * Initializes Criteo once with a banner ad unit for each configured unit, built by appending
     * the unit's suffix to the base ad unit path.
     *
     * @param application the global Application object
     * @param config the criteo configuration for this application
     * @param adConfiguration the ad configuration used to build the ad unit paths
     */
    public static void initCriteo(final Application application, final CriteoConfig config, final AdConfiguration adConfiguration) {
        // Returns without doing anything when the config is missing, disabled, or Criteo is
        // already initialized.
        if (config == null || !config.getEnabled() || isCriteoInitialized) return;

        // Publisher ID assigned by Criteo.
        String publisherId = config.getPublisherId();
        List<AdUnit> adUnits = new ArrayList<>();
        // For each configured unit, builds one banner unit with that unit's size. Example:
        // instance "1234", prefix "app" and suffix "top" give "/1234/app/top".
        for (CriteoAdUnit unit: config.getUnits()) {
            String appendedAdUnit = getCriteoAdUnit(application.getApplicationContext(), adConfiguration, unit.getSuffix());
            adUnits.add(new BannerAdUnit(appendedAdUnit, new AdSize(unit.getWidth(), unit.getHeight())));
        }
        // If init throws CriteoInitException, the flag stays false and the method returns
        // normally.
        try {
            new Criteo.Builder(application, publisherId)
                    .adUnits(adUnits)
                    .init();
            isCriteoInitialized = true;
        } catch (CriteoInitException cie) {
        }
    }

    /**
     * Setup Amazon, but does not send the ad
     * @param applicationKey Amazon Mobile Ad Registration key
     */
    public static void initAmazonAds(String applicationKey, Context context) {
        // The key is registered before the flags below are applied. The stored A9 dev mode
        // preference drives both SDK logging and mock ads.
        AdRegistration.getInstance(applicationKey, context);
        boolean isA9DevModeOn = getA9devMode(context);

        // Enables logging in the Amazon app-side SDK.
        AdRegistration.enableLogging(isA9DevModeOn);

        // Enables mock ads.
        AdRegistration.enableTesting(isA9DevModeOn);

        // Specifies a list of supported versions of MRAID.
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });

        // Configures the MRAID UI policy.
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    /*
      * Sets the device targeting ID.  The setting of this means that
      * the user has not explicitly opted out of ad tracking.
      *
      * @param id The advertising ID.
      */
    private static void setDeviceTargetingId(String id) {
        deviceTargetingId = id;
        // A null ID marks tracking as limited; any non-null ID lifts the limit.
        adTrackingIsLimited = id == null;
    }

    /**
     * Requests the advertising ID, only once.
     */
    static void initDeviceTargetingId(Context context) {
        if (!deviceTargetingIdRequested) {
            deviceTargetingIdRequested = true;
            // The result arrives later through the callback, so callers of getDeviceTargetingId
            // can see null until then.
            GeneralUtilities.getAdvertisingId(context, new GeneralUtilities.AdIdRetrievalListener() {
                @Override
                public void onAdIdRetrieved(String id) {
                    setDeviceTargetingId(id);
                }
            });
        }
    }

    public static String getDeviceTargetingId() {
        return deviceTargetingId;
    }

    /**
     * The product comes from the device bucket chosen by screen size; for example, product "news"
     * and position "top" give "news-top".
     */
    static String getProductAndUnit(Context context, AdConfiguration adConfiguration, String position) {
        String product = getAdBucket(context, adConfiguration).getAdUnitProduct();
        return product + "-" + position;
    }

    private static String getRelativeAdUnit(Context context, AdConfiguration adConfiguration, String position) {
        // Uses the tablet prefix only when R.bool.isTablet is true and a tablet prefix is
        // configured; otherwise it falls back to the general prefix.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);

        // Check for ad unit prefix.
        String adPrefix = isTablet && adConfiguration.getAdUnitPrefixTablet() != null?
                adConfiguration.getAdUnitPrefixTablet() :
                adConfiguration.getAdUnitPrefix();

        return adPrefix + "/" + getProductAndUnit(context, adConfiguration, position);
    }

    /**
     * Example: instance "1234", prefix "app", product "news" and position "top" give
     * "/1234/app/news-top/news" when customSection is null, "/1234/app/news-top" with NO_CST, and
     * "/1234/app/news-top/sports" with "sports".
     */
    public static String getFullAdId(Context context, AdConfiguration adConfiguration, String position, String customSection) {
        String instance = getAdServerInstance(context);

        if (customSection == null || customSection.isEmpty()) {
            customSection = "news";
        }
        String section = customSection.equals(NO_CST) ? "" : "/" + customSection;
        return "/" + instance + "/" + getRelativeAdUnit(context, adConfiguration, position) + section;
    }

    static AdConfiguration.DeviceBucket getAdBucket(Context context, AdConfiguration adConfiguration) {
        // The bucket key is the screen-size string "normal", "large" or "xlarge".
        return adConfiguration.getDeviceBucket(DeviceInfoUtility.getScreenSize(context));
    }

    static AdConfiguration.DeviceBucket.PositionSizes getAdPositionSizes(Context context, AdConfiguration adConfiguration, String position) {
        return adConfiguration.getPositionSizes(getAdBucket(context, adConfiguration), position);
    }

    /**
     * Returns the video ad URL tag
     *
     * @param context used to get the AD Server Instance ID
     * @param adConfiguration the ad configuration used to build the ad unit
     * @param customSection the customSection tag, if applicable
     * @param position the position of "preroll"
     *
     * @return the video ad URL
     */
    public static String getPrerollAd(Context context, AdConfiguration adConfiguration, String customSection, String position, AdParams params) {
        String cmsID = params.getVideoAdExtras();
        Log.d("Ads", "Ads: Video Params: " + cmsID);
        // The privacy string is added to the extras text as a us_privacy query parameter.
        String usPrivacy = ConsentService.getPrivacyString(context);
        cmsID += "&us_privacy=" + usPrivacy;

        // The extras text is appended to the filled template exactly as it is, with no separator
        // added.
        String shareObj = DEFAULT_VIDEO_AD_TAG_URL.replace("[AD_ID_HERE]", getFullAdId(context, adConfiguration, position, customSection));
        return shareObj + cmsID;
    }

    /**
     * Returns an AdDetails object for the banner ad
     *
     * @param context used to get the AD Server Instance ID
     * @param adConfiguration the ad configuration used to build the ad unit
     * @param customSection the customSection tag, if applicable
     * @param position the local position of the banner ad request
     *
     * @return an AdDetails object of banner ad details
     */
    public static AdUtility.AdDetails getBannerAd(Context context, AdConfiguration adConfiguration, String customSection, String position) {
        // The screen-size string serves as the format that selects the device bucket inside
        // AdDetails.
        String format = DeviceInfoUtility.getScreenSize(context);
        return new AdUtility.AdDetails(context, adConfiguration, format, position, customSection);
    }

    public static boolean isAdConfigured(Context context, AdConfiguration adConfiguration, String position) {
        AdConfiguration.DeviceBucket deviceBucket = adConfiguration.getDeviceBucket(DeviceInfoUtility.getScreenSize(context));
        AdConfiguration.DeviceBucket.PositionSizes positionSizes = adConfiguration.getPositionSizes(deviceBucket, position);
        // True only when the position has a non-empty size list, so a position with no listed
        // sizes reports false even if it is marked adaptive.
        return ((positionSizes != null) && positionSizes.getSizes() != null && positionSizes.getSizes().size() > 0);
    }

    /**
     * Holds the sizes and the ad unit ID for one banner request; both stay null when the
     * configuration has no entry for the position.
     */
    public static class AdDetails {

        private com.google.android.gms.ads.AdSize[] adSizes;
        private String adUnit;
        private boolean isPrimarySizeAdaptive = false;

        /**
         * Works in two stages: it first converts the configured sizes, then for adaptive positions
         * adds one inline adaptive size and rebuilds the array.
         */
        AdDetails(Context context, AdConfiguration adConfiguration, String format, String position, String customSection) {
            String dfpPosition = null;
            AdConfiguration.DeviceBucket deviceBucket = adConfiguration.getDeviceBucket(format);
            AdConfiguration.DeviceBucket.PositionSizes positionSizes = adConfiguration.getPositionSizes(deviceBucket, position);

            List<com.google.android.gms.ads.AdSize> adSizes = new ArrayList<>();
            if (positionSizes != null && positionSizes.getSizes() != null) {
                for (AdConfiguration.Dimension dimension : positionSizes.getSizes()) {
                    // Each configured dimension becomes either FLUID or a fixed Google Mobile Ads
                    // size, in configuration order.
                    if (dimension.getWidth() == FLUID_WIDTH) {
                        adSizes.add(com.google.android.gms.ads.AdSize.FLUID);
                    } else {
                        adSizes.add(new com.google.android.gms.ads.AdSize(dimension.getWidth(), dimension.getHeight()));
                    }
                }

                // Put them in an array for extra loveliness
                dfpPosition = positionSizes.getDfpPosition();
                // The ad unit is built from the position's configured dfp position, not from the
                // position argument the caller passed in.
                adUnit = getFullAdId(context, adConfiguration, dfpPosition, customSection);
                this.adSizes = adSizes.toArray(new com.google.android.gms.ads.AdSize[adSizes.size()]);
            }

            // The adaptive size is appended after any fixed sizes in the same list, then the array
            // and the ad unit are rebuilt from it.
            if (positionSizes != null && positionSizes.isPrimarySizeAdaptive()) {
                DisplayMetrics metrics = new DisplayMetrics();
                // The context must be an Activity here; any other Context causes a
                // ClassCastException.
                Activity activity = (Activity) context;
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Converts the screen width to dp. Example: 1080 px at density 2.625 gives 411.43,
                // which the int cast truncates to 411.
                float screenWidthInDip = metrics.widthPixels / metrics.density;
                adSizes.add(com.google.android.gms.ads.AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, (int) screenWidthInDip));

                this.isPrimarySizeAdaptive = positionSizes.isPrimarySizeAdaptive();

                // Put them in an array for extra loveliness
                dfpPosition = positionSizes.getDfpPosition();
                adUnit = getFullAdId(context, adConfiguration, dfpPosition, customSection);
                this.adSizes = adSizes.toArray(new com.google.android.gms.ads.AdSize[adSizes.size()]);
            }
        }

        String getAdUnit() {
            return adUnit;
        }

        com.google.android.gms.ads.AdSize[] getAdSizes() {
            return adSizes;
        }

        public boolean hasAdSizes() {
            // Also true for an adaptive position, because isPrimarySizeAdaptive is set whenever
            // the adaptive branch runs.
            return ((adSizes != null && adSizes.length > 0)) || isPrimarySizeAdaptive;
        }
    }

    /**
     * Unlike getFullAdId, this adds no product and no section; the position is appended as given.
     */
    public static String getCriteoAdUnit(Context context, AdConfiguration adConfiguration, String position) {
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);

        // Check for ad unit prefix.
        String adPrefix = isTablet && adConfiguration.getAdUnitPrefixTablet() != null?
                adConfiguration.getAdUnitPrefixTablet() :
                adConfiguration.getAdUnitPrefix();

        return "/" + getAdServerInstance(context) + "/" + adPrefix + "/" + position;
    }

    public static void setAdServerInstance(String id) {
        adServerInstance = id;
    }

    private static String getAdServerInstance(Context context) {
        // Resolution order is the cached field, then preferences, then the default string
        // resource; whichever value is found stays cached for the process.
        if (adServerInstance == null) {
            adServerInstance = PreferencesManager.getAdServerInstance(context);
            if (adServerInstance == null) {
                adServerInstance = context.getString(R.string.default_ad_server_instance);
            }
        }
        return adServerInstance;
    }

    public static void setA9devMode(Context context, boolean enabled) {
        // Saved to preferences; initAmazonAds reads the value only when it runs, so a change takes
        // effect on its next call.
        PreferencesManager.setIsA9devModeOn(context, enabled);
    }

    private static boolean getA9devMode(Context context) {
        return PreferencesManager.getIsA9devModeOn(context);
    }

    public static void setBcTileEnabled(Context context, String enabled) {
        PreferencesManager.setBcTileEnabled(context, enabled);
    }

    public static boolean isBcTileEnabled(Context context) {
        return PreferencesManager.getBcTileEnabled(context);
    }

    public enum PageType {
        HOME_FRONT,
        SECTION_FRONT,
        SUBSECTION_FRONT,
        GAMES,
        STORY,
        MEDIA,
        GALLERY,
        GALLERY_VERTICAL,
        VIDEO_ASSET,
        INTERACTIVE,
        PUZZLE
    }

    public interface AdRequestListener {
        void onAdRetrieved(String adUnit);
        void onAdNotRetrieved(String adUnit);
    }

    public interface ParamountAdRequestListener {
        void onParamountAdRetrieved(int position);
        void onNonParamountAdRetrieved(int position);
        void onAdNotRetrieved(int position);
    }

    public interface GetFlowGalleryTouchListener {
        void onGalleryTouchDown();
        void onGalleryTouchUp();
    }

    /**
     * Every callback is a no-op, so subclasses override only the events they handle.
     */
    public static class AdInteractionListener {
        public void onFlowAdReceived(String videoId) { }
        public void onBrandedContentAdLoaded() { }
        public void onBrandedContentAdClicked(boolean isNative, String id, String url) { }
        public void collapseAd(int position) { }
    }

    /**
     * Receives named app events from a loaded creative; both targets are held weakly, and an event
     * is dropped if its target has been collected.
     */
    static class AlravikAppEventListener implements AppEventListener {

        private WeakReference<? extends AdInteractionListener> adInteractionListenerRef;
        private WeakReference<? extends DfpAdRetriever> dfpAdRetrieverRef;
        /**
         * Stores the position given at construction; it is passed back to collapseAd on an
         * ad-collapse event.
         */
        private int adCount = -1;

        AlravikAppEventListener(WeakReference<? extends AdUtility.AdInteractionListener> ref,
                                WeakReference<? extends DfpAdRetriever> dfpAdRetrieverRef,
                                int position) {
            adInteractionListenerRef = ref;
            adCount = position;
            this.dfpAdRetrieverRef = dfpAdRetrieverRef;
        }

        @Override
        public void onAppEvent(String name, String info) {
            // Check if any app events are received.
            Log.d(DfpAdRetriever.LOG_TAG, "Ads: app event received: " + name + "; " + info);
            switch(name) {
                case "ad-load":
                    // The ad-load payload is JSON with adType and contentId; only adType "flow"
                    // with a non-null contentId calls onFlowAdReceived.
                    setupAndProcessJson(info, new JsonDataHandler() {
                        @Override
                        public void processJson(AdUtility.AdInteractionListener listener, String data) throws IOException {
                            AlravikJsonImpl object = getAlravikJsonImpl(data);
                            if (object != null && "flow".equals(object.getAdType()) && object.getContentId() != null) {
                                listener.onFlowAdReceived(object.getContentId());
                            }
                        }
                    });
                    break;
                case "ad-collapse":
                    // Collapse needs both the retriever and the listener; the retriever is marked
                    // collapsed before the listener is told.
                    DfpAdRetriever retriever = dfpAdRetrieverRef.get();
                    if (retriever == null) {
                        return;
                    }
                    AdUtility.AdInteractionListener interactionListener = adInteractionListenerRef.get();
                    if (interactionListener == null) return;

                    retriever.collapsed = true;
                    interactionListener.collapseAd(adCount);
                    break;
                case "mv-ad-click":
                    // The click payload reaches the listener only when getIsValid holds.
                    setupAndProcessJson(info, new JsonDataHandler() {
                        @Override
                        public void processJson(AdUtility.AdInteractionListener listener, String data) throws IOException {
                            PolarJsonImpl object = getPolarJsonImpl(data);
                            if (object != null && object.getIsValid()) {
                                listener.onBrandedContentAdClicked(object.getUseNative(), object.getContentId(), object.getUrl());
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        static AdUtility.AlravikAppEventListener.AlravikJsonImpl getAlravikJsonImpl(String data) throws IOException {
            // Jackson throws IOException on malformed JSON; setupAndProcessJson catches it, so a
            // bad payload produces no callback.
            return Parser.getObjectMapper().readValue(data, AdUtility.AlravikAppEventListener.AlravikJsonImpl.class);
        }

        static AdUtility.AlravikAppEventListener.PolarJsonImpl getPolarJsonImpl(String data) throws IOException {
            return Parser.getObjectMapper().readValue(data, AdUtility.AlravikAppEventListener.PolarJsonImpl.class);
        }

        /**
         * Unknown JSON fields are skipped instead of failing the parse.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        static class AlravikJsonImpl {
            private String contentId;
            private String adType;

            String getAdType() {
                return adType;
            }

            public String getContentId() {
                return contentId;
            }

            @JsonProperty("contentId")
            public void setContentId(String id) {
                contentId = id;
            }

            @JsonProperty("adType")
            public void setAdType(String type) {
                adType = type;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        static class PolarJsonImpl {
            private String contentId;
            private String url = null;
            private boolean useNative = false;

            @JsonIgnoreProperties(ignoreUnknown = true)
            private static class CustomFields {
                private String contentId = "";
                private boolean useNative = false;

                @JsonProperty("Requires_Web_View_for_Mobile_Native_Apps")
                public void setUseNative(String use) {
                    // A value of "yes" in any letter case sets useNative to false, and any other
                    // non-null value sets it to true. Example: "YES" gives false and "no" gives
                    // true; null keeps false.
                    if (use != null) {
                        use = use.toLowerCase(Locale.US);
                        this.useNative = !use.equals("yes");
                    }
                }

                @JsonProperty("Content_ID")
                public void setContentId(String id) {
                    // A null Content_ID keeps the empty-string default.
                    if (id != null) {
                        contentId = id;
                    }
                }
            }

            public String getUrl() { return url; }

            public String getContentId() { return contentId; }

            public boolean getUseNative() {
                // Native handling needs both a non-empty contentId and the useNative flag.
                return contentId != null && !contentId.isEmpty() && useNative;
            }

            public boolean getIsValid() {
                // Valid if native handling is possible or a URL was supplied.
                return getUseNative() || getUrl() != null;
            }

            @JsonProperty("url")
            public void setUrl(String urlString) {
                // The URL is stored only after GeneralUtilities.sanitizeUrlString processes it.
                url = GeneralUtilities.sanitizeUrlString(urlString);
            }

            @JsonProperty("customFields")
            private void setCustomFields(CustomFields fields) {
                if (fields != null) {
                    contentId = fields.contentId;
                    useNative = fields.useNative;
                }
            }
        }

        private interface JsonDataHandler {
            void processJson(AdUtility.AdInteractionListener listener, String data) throws IOException;
        }

        private void setupAndProcessJson(String info, AdUtility.AlravikAppEventListener.JsonDataHandler jsonDataHandler) {
            // Gets the listener first; the handler is not run when the listener has been
            // collected.
            AdUtility.AdInteractionListener listener = adInteractionListenerRef.get();
            if (listener == null) return;

            try {
                jsonDataHandler.processJson(listener, info);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static HashMap<String, String> getComScoreAdHashmap(double clipLength) {
        HashMap<String, String> params = new HashMap<>();
        // Multiplies by 1000 and keeps it as a double, so 30.5 becomes "30500.0".
        params.put("ns_st_cl", String.valueOf(1000 * clipLength));
        return params;
    }
    static void logAdRequest(AdUtility.AdDetails details, String galleryName, String viewID, String amazonAdID) {
        StringBuilder sb = new StringBuilder();
        // Each size's toString has its last three characters removed before it is joined with ",
        // ".
        for(com.google.android.gms.ads.AdSize size : details.getAdSizes()) {
            String s = size.toString();
            // Strip the size suffix off the end.
            s = s.substring(0, s.length()-3);
            sb.append(s);
            sb.append(", ");
        }
        // Strip the final comma.
        if (sb.length() > 1) sb = new StringBuilder(sb.substring(0, sb.length()-2));
        String line = "AD_REQUEST::" + galleryName + "::" + viewID + "::" + details.getAdUnit() + ":: Size = " +
                sb.toString() + "::AWS::" + amazonAdID;

        Log.d(LOG_TAG, line);
    }

    static void logExtras(Bundle extras, String galleryName, String viewID) {
    }

}
