package com.alravik.android.ads;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.analytics.OmnitureTracker;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.utils.prefs.PreferencesManager;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Immutable snapshot of ad targeting values, built once from a MutableBuilder into three forms: a
 * string map, a Bundle with the same entries, and a query-string fragment for video ad requests.
 * The builder is transient, so after deserialization getAdCount and the copy constructor see a
 * null builder while the map and video extras survive and the Bundle is rebuilt from the map.
 */
public class AdParams implements Serializable {
    /**
     * Sentinel for an ad count that was never set. buildAdExtrasAsMap writes adcount only when the
     * count is above zero, so this -1 default and also 0 both leave the key out.
     */
    private static final int NO_AD_COUNT = -1;
    private static final long serialVersionUID = 8779465265806843343L;

    /**
     * Values a caller can pass to setVideoStart. Whatever is set there goes only into the video
     * query string under videostart, never into the map or Bundle.
     */
    public static final String VIDEO_START_AUTO = "auto-continuous";
    public static final String VIDEO_START_USER = "user";

    /**
     * Player type strings, split by phone or tablet and by placement. setPlayerType stores
     * whichever one it is given, and only the video query string carries it.
     */
    static final String PLAYER_TYPE_PHONE_PLAYER = "native-android-phone-playlist-player";
    static final String PLAYER_TYPE_PHONE_PROMO = "native-android-phone-section-promo";
    static final String PLAYER_TYPE_PHONE_EMBEDDED = "native-android-phone-article-embedded";
    static final String PLAYER_TYPE_PHONE_HERO = "native-android-phone-article-hero";
    static final String PLAYER_TYPE_TABLET_PLAYER = "native-android-tablet-playlist-player";
    static final String PLAYER_TYPE_TABLET_PROMO = "native-android-tablet-section-promo";
    static final String PLAYER_TYPE_TABLET_EMBEDDED = "native-android-tablet-article-embedded";
    static final String PLAYER_TYPE_TABLET_HERO = "native-android-tablet-article-hero";

    /**
     * Key names shared by the map, the Bundle and the video string. Renaming one changes the key
     * the ad request receives in every output that uses it.
     */
    static final String AD_COUNT = "adcount";
    static final String DEVICE_TYPE = "devicetype";
    static final String FONT_SIZE = "fontsize";
    static final String IS_NIGHT_MODE = "nightmode";
    static final String MV_PLACEMENT_KEY = "MVPlacementKey";
    static final String CACHE_ID = "cacheid";

    static final String CLIENT_ID = "clientId";
    static final String BUILD_PHONE = "euclid-android-phone";
    static final String BUILD_TABLET = "euclid-android-tablet";
    static final String PLAYER_TYPE = "playertype";
    static final String VIDEO_START = "videostart";
    static final String POSITION = "position";

    /**
     * Preroll values for setPosition. Position is written to both the map and the video string.
     */
    static final String POSITION_PHONE_PREROLL = "android_phone_app-preroll";
    static final String POSITION_TABLET_PREROLL = "android_tablet_app-preroll";

    static final String TITLE = "title";
    static final String SERIES = "series";
    static final String TOPIC = "topic";
    static final String CONTENT_ID = "contentid";
    static final String PAGE_TYPE = "pageType";
    /**
     * Origin is written only to the video string, so the map and Bundle never contain this key.
     */
    private static final String ORIGIN = "origin";

    static final String BUILD = "build";

    /**
     * These cst keys are filled from AdAnalytics splitting the cst path. They are put into both
     * outputs on every build, holding "NA" when nothing was set.
     */
    private static final String CST_SECTION = "cst_section";
    private static final String CST_SUB_SECTION = "cst_subsection";
    private static final String CST_TOPIC = "cst_topic";

    /**
     * These ssts keys come from the four Classification fields. Like the cst keys, they are always
     * present and default to "NA".
     */
    private static final String SSTS_SECTION = "ssts_section";
    private static final String SSTS_SUB_SECTION = "ssts_subsection";
    private static final String SSTS_TOPIC = "ssts_topic";
    private static final String SSTS_SUB_TOPIC = "ssts_subtopic";

    /**
     * Package name, client id, version, id flag and device id do not depend on builder setters.
     * They are added to every map and video string.
     */
    private static final String PACKAGE_NAME = "PackageName";
    static final String VER = "ver";
    static final String ID_FLAG = "idFlag";
    static final String AD_ID = "androidid";

    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";

    private static final String CATEGORY_VALUE = "categoryvalue";
    private static final String FRONT_ASSIGNMENT = "front";
    private static final String FEATURES = "features";
    static final String SUBSCRIBER_STATUS = "ss";
    static final String USER_GUID = "userguid";

    /**
     * Keys used only by the video string, filled from videoId and videoTag.
     */
    private static final String TTID = "ttid";
    private static final String VIDEO_TAG = "videotag";

    /**
     * The source builder is kept after build so MutableBuilder(AdParams) can copy every setting
     * and getAdCount can read the raw count. Because it is the same object the caller built with,
     * setter calls made after build() show up here but not in the already derived map, Bundle or
     * video string.
     */
    @NonNull
    private transient MutableBuilder builder;
    /**
     * Copied for getContentUrl. The video string separately encodes the builder's value as
     * description_url.
     */
    private String contentUrl;
    /**
     * May be null after deserialization. getAdExtrasAsBundle then rebuilds it from adExtrasAsMap
     * on first use.
     */
    private transient Bundle adExtrasAsBundle;
    /**
     * A HashMap, so key order is unspecified. Each key is put at most once per build.
     */
    private Map<String, String> adExtrasAsMap;
    /**
     * Already URL-encoded fragment, either empty or starting with "&", ready to append to an
     * existing ad request query.
     */
    private String videoAdExtras;

    /**
     * initDeviceTargetingId runs first, before both derivations read the static
     * AdUtility.deviceTargetingId and adTrackingIsLimited. The Bundle is built from the finished
     * map, so those two hold the same entries. The video string is built independently from the
     * builder, with a different key set.
     */
    private AdParams(@NonNull MutableBuilder builder) {
        this.builder = builder;
        AdUtility.initDeviceTargetingId(builder.context);
        this.contentUrl = builder.contentUrl;
        this.adExtrasAsMap = buildAdExtrasAsMap(builder);
        this.adExtrasAsBundle = buildAdExtrasAsBundle(this.adExtrasAsMap);
        this.videoAdExtras = buildVideoAdExtras(builder);
    }

    /**
     * Setters return this for chaining. Each build() call creates a new AdParams that keeps a
     * reference to this same builder.
     */
    public static class MutableBuilder {
        private Context context;
        private String contentId;
        private AdUtility.PageType pageType;
        private String series;
        private String title;
        private String topic;
        private String videoId;
        private String videoTag;
        private String contentUrl;
        private String clientId;
        private int adCount = NO_AD_COUNT;
        private String deviceType;
        private float fontSize;
        private boolean isNightMode;
        private String mvPlacementKey;
        private String cacheId;
        private String position;
        @Nullable
        private String origin;
        @Nullable
        private String cst;
        @Nullable
        private Classification ssts;
        @Nullable
        private String frontAssignment;

        @Nullable
        private String categoryValue;

        @Nullable
        private String features;

        /**
         * Defaults to "non", so the ss key is present unless setSubscriberStatus(null) is called.
         * Both outputs skip a null status.
         */
        private String subscriberStatus = "non";

        @Nullable
        private String userGuid;

        @Nullable
        private String build;

        @Nullable
        private String playerType;

        @Nullable
        private String videoStart;

        /**
         * Stores the application context so the builder does not keep an Activity alive. build
         * starts from AdUtilityKt.getAdBuild, and setBuild can override it, with null removing the
         * build key from both outputs.
         */
        public MutableBuilder(@NonNull Context context) {
            this.context = context.getApplicationContext();
            build = AdUtilityKt.getAdBuild(context);
        }

        /**
         * Copies every field from the builder behind adParams, including context and the
         * mvPlacementKey derived by setIsNightMode, so a caller can change a few values and build
         * new params. Object fields such as the Classification are shared, not cloned.
         */
        public MutableBuilder(@NonNull AdParams adParams) {

            MutableBuilder mb = adParams.getBuilder();

            this.context = mb.context;
            this.contentId = mb.contentId;
            this.pageType = mb.pageType;
            this.series = mb.series;
            this.title = mb.title;
            this.topic = mb.topic;
            this.videoId = mb.videoId;
            this.videoTag = mb.videoTag;
            this.contentUrl = mb.contentUrl;
            this.adCount = mb.adCount;
            this.deviceType = mb.deviceType;
            this.fontSize = mb.fontSize;
            this.isNightMode = mb.isNightMode;
            this.clientId = mb.clientId;
            this.cacheId = mb.cacheId;
            this.position = mb.position;
            this.mvPlacementKey = mb.mvPlacementKey;
            this.origin = mb.origin;
            this.cst = mb.cst;
            this.ssts = mb.ssts;
            this.frontAssignment = mb.frontAssignment;
            this.categoryValue = mb.categoryValue;
            this.features = mb.features;
            this.subscriberStatus = mb.subscriberStatus;
            this.build = mb.build;
            this.playerType = mb.playerType;
            this.videoStart = mb.videoStart;
            this.userGuid = mb.userGuid;
        }

        public MutableBuilder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public MutableBuilder setPageType(AdUtility.PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public MutableBuilder setSeries(String series) {
            this.series = series;
            return this;
        }

        public MutableBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MutableBuilder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public MutableBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public MutableBuilder setVideoTag(String videoTag) {
            this.videoTag = videoTag;
            return this;
        }

        public MutableBuilder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * Values of zero or below are stored but never emitted, matching the NO_AD_COUNT rule.
         */
        public MutableBuilder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        MutableBuilder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * A size of zero or below, including the 0f default, leaves fontsize out of the map.
         */
        public MutableBuilder setFontSize(float fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Also derives mvPlacementKey, "dark" for true and "light" for false. If this is never
         * called, nightmode is still written as "false", but MVPlacementKey is put into the map
         * with a null value.
         */
        public MutableBuilder setIsNightMode(boolean isNightMode) {
            this.isNightMode = isNightMode;
            mvPlacementKey = this.isNightMode ? "dark" : "light";
            return this;
        }

        MutableBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        MutableBuilder setCacheId(String cacheId) {
            this.cacheId = cacheId;
            return this;
        }

        public MutableBuilder setPosition(String position) {
            this.position = position;
            return this;
        }

        public MutableBuilder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        public MutableBuilder setCst(String cst) {
            this.cst = cst;
            return this;
        }

        public MutableBuilder setSsts(@NonNull Classification classification) {
            this.ssts = classification;
            return this;
        }

        public MutableBuilder setFrontAssignment(@Nullable String assignment) {
            this.frontAssignment = assignment;
            return this;
        }

        public MutableBuilder setCategoryValue(@Nullable String value) {
            this.categoryValue = value;
            return this;
        }

        public MutableBuilder setFeatures(@Nullable String features) {
            this.features = features;
            return this;
        }

        public MutableBuilder setSubscriberStatus(String status) {
            this.subscriberStatus = status;
            return this;
        }

        public MutableBuilder setBuild(@Nullable String build) {
            this.build = build;
            return this;
        }

        public MutableBuilder setPlayerType(@Nullable String type) {
            this.playerType = type;
            return this;
        }

        public MutableBuilder setVideoStart(@Nullable String videoStart) {
            this.videoStart = videoStart;
            return this;
        }

        public MutableBuilder setUserGuid(@Nullable String guid) {
            this.userGuid = guid;
            return this;
        }

        /**
         * All derivation happens here, so later setter calls do not change the returned object's
         * map, Bundle or video string.
         */
        public AdParams build() {
            return new AdParams(this);
        }
    }

    @NonNull
    private MutableBuilder getBuilder() {
        return builder;
    }

    String getContentUrl() {
        return contentUrl;
    }

    /**
     * Lazily rebuilds the transient Bundle from the serialized map. Repeated calls return the same
     * Bundle instance.
     */
    Bundle getAdExtrasAsBundle() {
        if (adExtrasAsBundle == null) {
            adExtrasAsBundle = buildAdExtrasAsBundle(adExtrasAsMap);
        }
        return adExtrasAsBundle;
    }

    Map<String, String> getAdExtrasAsMap() {
        return this.adExtrasAsMap;
    }

    String getVideoAdExtras() {
        return this.videoAdExtras;
    }

    /**
     * Reads the builder's live field. It returns -1 when no count was set, even though the map
     * omits the key in that case.
     */
    int getAdCount() {
        return builder.adCount;
    }

    /**
     * Optional values are added only when non-null, and numbers only when positive. nightmode,
     * MVPlacementKey, the seven cst and ssts keys, package, client id, version, idFlag and
     * androidid are always put, even when a source value is null. Latitude and longitude are added
     * only when a stored location exists.
     */
    @NonNull
    private static Map<String, String> buildAdExtrasAsMap(@NonNull MutableBuilder builder) {

        Map<String, String> extras = new HashMap<>();

        if (builder.contentId != null) {
            extras.put(CONTENT_ID, builder.contentId);
        }

        if (builder.pageType != null) {
            // Whatever toString returns is lowercased with Locale.US, so the result does not
            // depend on the device language. In a Turkish locale, for example, "I" would otherwise
            // become a dotless ı.
            extras.put(PAGE_TYPE, builder.pageType.toString().toLowerCase(Locale.US));
        }

        if (builder.series != null) {
            extras.put(SERIES, builder.series);
        }

        if (builder.title != null) {
            extras.put(TITLE, builder.title);
        }

        if (builder.topic != null) {
            extras.put(TOPIC, builder.topic);
        }

        if (builder.adCount > 0) {
            extras.put(AD_COUNT, String.valueOf(builder.adCount));
        }

        if (builder.deviceType != null) {
            extras.put(DEVICE_TYPE, builder.deviceType);
        }

        if (builder.fontSize > 0) {
            extras.put(FONT_SIZE, String.valueOf(builder.fontSize));
        }

        extras.put(IS_NIGHT_MODE, String.valueOf(builder.isNightMode));
        extras.put(MV_PLACEMENT_KEY, builder.mvPlacementKey);

        if (builder.cacheId != null) {
            extras.put(CACHE_ID, builder.cacheId);
        }

        if (builder.position != null) {
            extras.put(POSITION, builder.position);
        }

        if (builder.frontAssignment != null) {
            extras.put(FRONT_ASSIGNMENT, builder.frontAssignment);
        }

        if (builder.categoryValue != null) {
            extras.put(CATEGORY_VALUE, builder.categoryValue);
        }

        if (builder.features != null) {
            extras.put(FEATURES, builder.features);
        }

        if (builder.subscriberStatus != null) {
            extras.put(SUBSCRIBER_STATUS, builder.subscriberStatus);
        }

        if (builder.build != null) {
            extras.put(BUILD, builder.build);
        }

        if (builder.userGuid != null) {
            extras.put(USER_GUID, builder.userGuid);
        }

        AdAnalytics analytics = new AdAnalytics(builder.cst, builder.ssts);

        extras.put(CST_SECTION, analytics.getCstSection());
        extras.put(CST_SUB_SECTION, analytics.getCstSubSection());
        extras.put(CST_TOPIC, analytics.getCstTopic());

        extras.put(SSTS_SECTION, analytics.getSstsSection());
        extras.put(SSTS_SUB_SECTION, analytics.getSstsSubSection());
        extras.put(SSTS_TOPIC, analytics.getSstsTopic());
        extras.put(SSTS_SUB_TOPIC, analytics.getSstsSubTopic());

        extras.put(PACKAGE_NAME, builder.context.getApplicationContext().getPackageName());
        extras.put(CLIENT_ID, OmnitureTracker.getClientId());
        extras.put(VER, DeviceInfoUtility.getVersion(builder.context));
        // Holds the inverse of the limit flag: "true" when ad tracking is not limited.
        extras.put(ID_FLAG, String.valueOf(!AdUtility.adTrackingIsLimited));
        extras.put(AD_ID, AdUtility.deviceTargetingId);

        // Index 0 is latitude and index 1 is longitude. A null result from the preferences drops
        // both keys together.
        double[] latLng = PreferencesManager.getLastKnownLatLongDecoded(builder.context);

        if (latLng != null) {
            extras.put(AdParams.LATITUDE, String.valueOf(latLng[0]));
            extras.put(AdParams.LONGITUDE, String.valueOf(latLng[1]));
        }

        return extras;
    }

    @NonNull
    private static Bundle buildAdExtrasAsBundle(Map<String, String> adExtras) {

        Bundle bundle = new Bundle();
        // Copies every entry as a string, including entries whose value is null.
        for (Map.Entry<String, String> entry : adExtras.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Uses a different key set from the map. It adds ttid, videotag, origin, playertype and
     * videostart. It leaves out series, adcount, devicetype, fontsize, nightmode, MVPlacementKey,
     * cacheid and the location keys.
     */
    private static String buildVideoAdExtras(@NonNull MutableBuilder builder) {
        StringBuilder sb = new StringBuilder();

        if (builder.contentId != null) {
            addExtra(sb, CONTENT_ID, builder.contentId);
        }

        if (builder.pageType != null) {
            addExtra(sb, PAGE_TYPE, builder.pageType.toString().toLowerCase(Locale.US));
        }

        if (builder.title != null) {
            addExtra(sb, TITLE, builder.title);
        }

        if (builder.topic != null) {
            addExtra(sb, TOPIC, builder.topic);
        }

        if (builder.videoId != null) {
            addExtra(sb, TTID, builder.videoId);
        }

        if (builder.videoTag != null) {
            addExtra(sb, VIDEO_TAG, builder.videoTag);
        }

        if (builder.position != null) {
            addExtra(sb, POSITION, builder.position);
        }

        if (builder.origin != null) {
            addExtra(sb, ORIGIN, builder.origin);
        }

        if (builder.frontAssignment != null) {
            addExtra(sb, FRONT_ASSIGNMENT, builder.frontAssignment);
        }

        if (builder.categoryValue != null) {
            addExtra(sb, CATEGORY_VALUE, builder.categoryValue);
        }

        if (builder.features != null) {
            addExtra(sb, FEATURES, builder.features);
        }

        // No null check is needed here because addExtra skips a null value.
        addExtra(sb, SUBSCRIBER_STATUS, builder.subscriberStatus);

        if (builder.build != null) {
            addExtra(sb, BUILD, builder.build);
        }

        if (builder.playerType != null) {
            addExtra(sb, PLAYER_TYPE, builder.playerType);
        }

        if (builder.videoStart != null) {
            addExtra(sb, VIDEO_START, builder.videoStart);
        }

        if (builder.userGuid != null) {
            addExtra(sb, USER_GUID, builder.userGuid);
        }

        AdAnalytics analytics = new AdAnalytics(builder.cst, builder.ssts);

        addExtra(sb, CST_SECTION, analytics.getCstSection());
        addExtra(sb, CST_SUB_SECTION, analytics.getCstSubSection());
        addExtra(sb, CST_TOPIC, analytics.getCstTopic());

        addExtra(sb, SSTS_SECTION, analytics.getSstsSection());
        addExtra(sb, SSTS_SUB_SECTION, analytics.getSstsSubSection());
        addExtra(sb, SSTS_TOPIC, analytics.getSstsTopic());
        addExtra(sb, SSTS_SUB_TOPIC, analytics.getSstsSubTopic());

        addExtra(sb, PACKAGE_NAME, builder.context.getApplicationContext().getPackageName());
        addExtra(sb, CLIENT_ID, OmnitureTracker.getClientId());
        addExtra(sb, VER, DeviceInfoUtility.getVersion(builder.context));
        addExtra(sb, ID_FLAG, String.valueOf(!AdUtility.adTrackingIsLimited));
        addExtra(sb, AD_ID, AdUtility.deviceTargetingId);

        // Keys and values are joined unencoded, then the whole string is encoded once. For
        // example, "a=b&c=d" becomes "a%3Db%26c%3Dd", and the receiver decodes cust_params once to
        // recover the key=value list. URLEncoder also turns spaces into "+".
        String custParams = sb.toString();

        try {
            // UTF-8 support is required on every Java platform, so the catch is not expected to
            // run. If it did, the unencoded string would be kept.
            custParams = URLEncoder.encode(custParams, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder videoAdExtras = new StringBuilder();
        // description_url is added only for a non-empty contentUrl, encoded as a whole. For
        // example, "a/b?c=1" becomes "a%2Fb%3Fc%3D1".
        String url = builder.contentUrl;
        if (url != null && !url.isEmpty()) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
                videoAdExtras.append("&description_url=");
                videoAdExtras.append(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The cst and ssts entries are always added with at least "NA", so custParams is non-empty
        // and cust_params is appended on every build.
        if (custParams.length() > 0) {
            videoAdExtras.append("&cust_params=");
            videoAdExtras.append(custParams);
        }

        return videoAdExtras.toString();
    }

    /**
     * Writes "&" only between entries, so the result never starts with a separator. A null value
     * drops the key entirely: adding a=1, b=null and c=2 yields "a=1&c=2".
     */
    private static void addExtra(@NonNull StringBuilder builder, String key, @Nullable String value) {
        if (value != null) {
            if (builder.length() != 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
    }

    /**
     * Computes three cst parts and four ssts parts once, in the constructor. Each part is
     * lowercased when present and "NA" otherwise.
     */
    private static class AdAnalytics {
        private static final String NA = "NA";

        private String cstSection;
        private String cstSubSection;
        private String cstTopic;

        private String sstsSection;
        private String sstsSubSection;
        private String sstsTopic;
        private String sstsSubTopic;

        private String cst;
        private Classification ssts;

        public AdAnalytics(String cst, Classification ssts) {
            this.cst = cst;
            this.ssts = ssts;
            init();
        }

        public String getCstSection() {
            return cstSection;
        }

        public String getCstSubSection() {
            return cstSubSection;
        }

        public String getCstTopic() {
            return cstTopic;
        }

        public String getSstsSection() {
            return sstsSection;
        }

        public String getSstsSubSection() {
            return sstsSubSection;
        }

        public String getSstsTopic() {
            return sstsTopic;
        }

        public String getSstsSubTopic() {
            return sstsSubTopic;
        }

        /**
         * Every field is reset to "NA" first, so any part the inputs lack stays "NA". For example,
         * "News/World/Europe/Extra" gives news, world and europe, with the fourth part ignored.
         * "/world" splits to "" and "world", so the section becomes an empty string.
         */
        private void init() {
            cstSection = NA;
            cstSubSection = NA;
            cstTopic = NA;

            sstsSection = NA;
            sstsSubSection = NA;
            sstsTopic = NA;
            sstsSubTopic = NA;

            if (!GeneralUtilities.isNull(cst)) {
                cst = cst.toLowerCase();
                if (cst.contains("/")) {
                    String[] aCST = cst.split("/");

                    // split drops trailing empty parts, so "a/" or "/" yield fewer elements
                    if (aCST.length >= 1) {
                        cstSection = aCST[0];
                    }
                    if (aCST.length >= 2) {
                        cstSubSection = aCST[1];
                    }
                    if (aCST.length >= 3) {
                        cstTopic = aCST[2];
                    }
                } else {
                    cstSection = cst;
                }
            }

            // Each Classification field is checked on its own, so a classification with only a
            // section yields that section plus three "NA" values.
            if (ssts != null) {
                if (!GeneralUtilities.isNull(ssts.getSection())) {
                    sstsSection = ssts.getSection().toLowerCase();
                } else {
                    sstsSection = NA;
                }

                if (!GeneralUtilities.isNull(ssts.getSubsection())) {
                    sstsSubSection = ssts.getSubsection().toLowerCase();
                } else {
                    sstsSubSection = NA;
                }

                if (!GeneralUtilities.isNull(ssts.getTopic())) {
                    sstsTopic = ssts.getTopic().toLowerCase();
                } else {
                    sstsTopic = NA;
                }

                if (!GeneralUtilities.isNull(ssts.getSubtopic())) {
                    sstsSubTopic = ssts.getSubtopic().toLowerCase();
                } else {
                    sstsSubTopic = NA;
                }
            }
        }
    }
}
