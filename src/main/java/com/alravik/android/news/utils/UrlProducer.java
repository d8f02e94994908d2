package com.alravik.android.news.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alravik.android.ads.ConsentService;
import com.alravik.android.analytics.OmnitureTracker;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.Environment;
import com.alravik.android.news.entities.appconfig.LocalProperty;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the URLs requested by the app.
 */
public class UrlProducer {

    /**
     * Prefix used by produceAppSchemeUrl and dereferenceAppSchemeUrl; a URL that already starts
     * with it passes through produceAppSchemeUrl unchanged.
     */
    public static final String APP_LINK_SCHEME = "android-app://";
    /**
     * dereferenceAppSchemeUrl rewrites URLs with this prefix to plain http.
     */
    public static final String FACEBOOK_APP_LINK_SCHEME = "applink://";

    private static final String CROSSWORDS_API_URL = "https://api.news-cdn.example/puzzles/v1/?game=crossword&date=8-2-2017&api_key=YOUR_PUZZLES_API_KEY&allGames=true";
    /**
     * The literal [DATE] token is substituted by getAllCrosswordsUrl with String.replace, not
     * String.format, so no other characters here are treated as format syntax.
     */
    private static final String CROSSWORDS_API_URL1 = "https://api.news-cdn.example/puzzles/v1/?game=crossword&date=[DATE]&api_key=YOUR_PUZZLES_API_KEY&allGames=true";
    /**
     * %1$s receives the poll name from produceCoachesPollUrl as a path segment; the key is already
     * in the query, so no key is appended later.
     */
    private static final String COACHES_POLL_URL = "https://api.news-cdn.example/internal/SportsNative/Rankings.svc/%1$s?format=json&api_key=YOUR_RANKINGS_API_KEY";

    //files
    private static final String SAVED_ARTICLES_FILE_NAME = "favorites.json";

    private static final String LOG_TAG = UrlProducer.class.getSimpleName();

    /**
     * The resource system picks this boolean per device configuration, and every phone/tablet
     * branch in the class follows it.
     */
    private static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * For example, on a device whose isTablet resource is true this returns the module's tablet
     * feed suffix; otherwise the phone one.
     */
    public static String getModuleId(Context context, NavModule navModule) {
        return isTablet(context) ? navModule.getFeedUrlSuffixTablet() : navModule.getFeedUrlSuffixPhone();
    }

    public static String produceLocalNewsModuleId(Context context, LocalProperty localNews) {
        return isTablet(context) ? localNews.getHomeFrontTablet() : localNews.getHomeFrontPhone();
    }

    /**
     * Looks up the local property currently selected through Utils and applies the same
     * phone/tablet choice as produceLocalNewsModuleId.
     */
    public static String produceCurrentLocalNewsModuleId(Context context) {
        LocalProperty localNews = Utils.getCurrentlySelectedLocalProperty(context);
        return produceLocalNewsModuleId(context, localNews);
    }

    /**
     * Resolves the environment and the articles key from the context, then defers to the overload
     * below so callers without a context can pass both directly.
     */
    public static String produceAssetUrl(Context context, String endPoint) {
        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        String apiKey = context.getString(R.string.articles_api_key);

        return produceAssetUrl(environment, apiKey, endPoint);
    }

    public static String produceAssetUrl(Environment environment, String apiKey, String endPoint) {
        // endPoint fills the first format argument and apiKey the second, so the environment's
        // pattern alone decides where each lands in the URL.
        String url = String.format(environment.getAssetUrlPattern(), endPoint, apiKey);
        Log.d(LOG_TAG, "Asset Url requested: " + url);
        return url;
    }

    public static String getNativeScoresUrl(Context context, String endPoint) {
        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        // Plain concatenation with no key and no separator, so endPoint must carry any slash the
        // base does not end with.
        return environment.getNativeScoresBaseUrl() + endPoint;
    }

    public static String getNativeProdUrl(Context context, String endPoint) {
        // Null context or endpoint yields an empty string rather than an exception; callers such
        // as getScoresLeagueUrl rely on this when the base is missing.
        if (context == null || endPoint == null) {
            return "";
        }
        String apiKey = context.getString(R.string.articles_api_key);
        // The separator depends on whether a query already exists: ".../scores?x=1" becomes
        // ".../scores?x=1&api_key=K", while ".../scores" becomes ".../scores?api_key=K".
        String url = endPoint.contains("?") ? endPoint + "&api_key=" + apiKey : endPoint + "?api_key=" + apiKey;
        Log.d(LOG_TAG, "URL requested: " + url);
        return url;
    }

    public static String getScoresLeagueUrl(Context context) {
        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        // The leagues base itself is passed as the endpoint, so the result is that base plus the
        // api_key parameter.
        return getNativeProdUrl(context.getApplicationContext(), environment.getNativeScoresLeaguesBaseUrl());
    }

    public static String produceDynamicConfigUrl(Context context) {
        String configUrl = context.getResources().getString(R.string.dynamic_config_url);
        String useDevCdnAppConfig = PreferencesManager.getUseDevCdnAppConfig(context);
        // Null-safe: only a stored value equal to PreferencesManager's on value switches to the
        // dev config; null or anything else keeps the production URL.
        boolean condition = useDevCdnAppConfig != null && useDevCdnAppConfig.equals(PreferencesManager.getOnValue());
        configUrl = (condition) ? configUrl.replaceAll("\\.js$", "-dev.js") : configUrl;
        Log.d(LOG_TAG, "Dynamic config URL requested: " + configUrl);
        return configUrl;
    }

    public static String produceLocalPropsConfigUrl(Context context) {
        String configUrl = context.getResources().getString(R.string.local_props_config_url);
        Log.d(LOG_TAG, "Local Properties config URL requested: " + configUrl);
        return configUrl;
    }

    public static String produceNavigationConfigUrl(Context context) {
        String configUrl = context.getResources().getString(R.string.nav_config_url);
        return configUrl;
    }

    public static String produceWeatherCurrentConditionsUrl(Context context, String locationId) {
        // Each weather method formats the id into a path on the fixed base and then appends the
        // key; here the URL already has "?details=true", so addApiKey joins the key with '&'.
        String url = String.format(getWeatherBaseUrl() + "currentconditions/v1/%1$s.json?details=true", locationId);
        url = addWeatherApiKey(context, url);
        Log.d(LOG_TAG, "Weather Current Conditions URL requested: " + url);
        return url;
    }

    public static String produceWeatherRadarUrl(Context context, String weatherCode) {
        // The radar image size is fixed in the path; weatherCode is inserted as given, without
        // encoding.
        String url = String.format(getWeatherBaseUrl() + "imagery/v1/maps/radsat/1024x1024/%1$s.json", weatherCode);
        url = addWeatherApiKey(context, url);
        Log.d(LOG_TAG, "Weather Radar URL requested: " + url);
        return url;
    }

    public static String produceWeatherHourlyUrl(Context context, String locationId) {
        String url = String.format(getWeatherBaseUrl() + "forecasts/v1/hourly/12hour/%1$s.json", locationId);
        url = addWeatherApiKey(context, url);
        Log.d(LOG_TAG, "Weather Hourly URL requested: " + url);
        return url;
    }

    public static String produceWeatherDailyUrl(Context context, String locationId) {
        String url = String.format(getWeatherBaseUrl() + "forecasts/v1/daily/10day/%1$s.json", locationId);
        url = addWeatherApiKey(context, url);
        Log.d(LOG_TAG, "Weather Daily URL requested: " + url);
        return url;
    }

    public static String produceWeatherSearchUrl(Context context, String searchText) {
        // Uri.encode percent-encodes the search text so spaces or '&' cannot break the query; for
        // example "New York" becomes "New%20York".
        String url = String.format(getWeatherBaseUrl() + "locations/v1/search.json?q=%1$s", Uri.encode(searchText));
        url = addWeatherApiKey(context, url);
        Log.d(LOG_TAG, "Weather Search URL requested: " + url);
        return url;
    }

    /**
     * Adds the weather key under the parameter name "apikey", using '?' or '&' depending on
     * whether a query already exists.
     */
    private static String addWeatherApiKey(Context context, String url) {
        String apiKey = context.getString(R.string.weather_api_key);
        return addApiKey(url, apiKey, "apikey");
    }

    public static String produceCoachesPollUrl(String poll) {
        return String.format(COACHES_POLL_URL, poll);
    }

    /**
     * Appends every map entry in iteration order, '?' before the first and '&' before the rest, so
     * the builder must hold a base without a query. Keys go in raw and values are form-encoded as
     * UTF-8 (a space becomes '+'). The builder passed in is modified, and its full contents are
     * returned. Every value must be non-null, because URLEncoder.encode throws
     * NullPointerException on null.
     */
    private static String produceUrl(StringBuilder stringBuilder, Map<String, String> pairs) {
        boolean first = true;
        for (Map.Entry<String, String> entry : pairs.entrySet()) {
            stringBuilder.append(first ? '?' : '&');
            first = false;
            stringBuilder.append(entry.getKey());
            stringBuilder.append('=');
            try {
                stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ignore) {
                // Never thrown.
            }
        }
        return stringBuilder.toString();
    }

    /**
     * isVideo selects the video or standard publisher id; both that id and the ping key fill the
     * environment's base pattern, and requestType ("get", "notify-click" or "notify-visible") is
     * appended as the final path part.
     */
    private static StringBuilder getTaboolaBase(Context context, String requestType, boolean isVideo) {
        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        int taboolaPublisherId = isVideo ? R.string.taboola_video_publisher_id : R.string.taboola_publisher_id;
        return new StringBuilder(String.format(environment.getTaboolaBaseUrl(),
                context.getResources().getString(taboolaPublisherId), context.getString(R.string.ping_api_key))).append(requestType);
    }

    /**
     * Builds the recommendation request for an article: a base ending in "get", then the standard
     * key and placement, then source, device, user and thumbnail parameters, and finally
     * source.url appended after the encoded query exactly as articleUrl is given.
     */
    public static String produceTaboolaArticleRequestUrl(Context context, String articleId, String articleUrl, String session, boolean contentPane,
                                                         String thumbWidth, String thumbHeight, String taboolaType, String taboolaDeviceID) {
        StringBuilder url;
        // Any NullPointerException while building the base makes this return an empty string
        // instead of a URL.
        try {
            url = getTaboolaBase(context, "get", false);
        } catch (NullPointerException ex) {
            return "";
        }
        // LinkedHashMap keeps insertion order, so parameters appear in the query in the order they
        // are put; 14 is only an initial capacity.
        Map<String, String> params = new LinkedHashMap<>(14);
        params.put("app.type", "mobile");
        params.put("app.apikey", context.getString(R.string.taboola_app_apikey));
        params.put("placement.name", context.getString(R.string.taboola_placement_name));

        // Tablets ask for 6 recommendations and phones for 4.
        if (isTablet(context)) {
            params.put("placement.rec-count", "6");
        } else {
            params.put("placement.rec-count", "4");
        }

        params.put("placement.organic-type", "mix");

        // When the placement is not in the content pane it is flagged as not visible; otherwise
        // the parameter is omitted entirely.
        if (!contentPane) {
            params.put("placement.visible", "false");
        }

        params.put("source.id", articleId);

        // The opt-out flag is sent only when the consent status is DENIED; any other status leaves
        // the parameter out.
        if (ConsentService.authorizationStatus(context, ConsentService.TABOOLA_ID) == ConsentService.DENIED) {
            params.put("user.ccpa.dns", "true");
        }

        params.put("source.type", taboolaType);
        params.put("device.id", taboolaDeviceID);
        params.put("user.id", OmnitureTracker.getClientId());
        // A null session is sent as "init"; otherwise the caller's session value is passed
        // through.
        params.put("user.session", (session == null) ? "init" : session);

        params.put("placement.thumbnail.width", thumbWidth);
        params.put("placement.thumbnail.height", thumbHeight);

        String articlePath = produceUrl(url, params) + "&source.url=" + articleUrl;

        Log.d(LOG_TAG, "Taboola Recommendations Article Url: " + articlePath);

        return articlePath;
    }

    /**
     * Same parameter set as the article request, but with a fixed photo source type and placement,
     * and with the photo id also supplied, encoded, as source.url.
     */
    public static String produceTaboolaGalleryRequestUrl(Context context, String photoId, String session, String
            taboolaDeviceID) {
        StringBuilder url;
        try {
            url = getTaboolaBase(context, "get", false);
        } catch (NullPointerException ex) {
            return "";
        }
        Map<String, String> params = new LinkedHashMap<>(14);
        params.put("app.type", "mobile");
        params.put("app.apikey", context.getString(R.string.taboola_app_apikey));
        params.put("placement.name", context.getString(R.string.taboola_placement_name));

        if (isTablet(context)) {
            params.put("placement.rec-count", "6");
        } else {
            params.put("placement.rec-count", "4");
        }

        params.put("placement.organic-type", "mix");

        params.put("placement.visible", "false");

        String photo = "";
        try {
            photo = new URI(photoId).getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            photo = photoId;
        }
        params.put("source.id", photo);

        if (ConsentService.authorizationStatus(context, ConsentService.TABOOLA_ID) == ConsentService.DENIED) {
            params.put("user.ccpa.dns", "true");
        }

        params.put("source.type", "photo");
        params.put("device.id", taboolaDeviceID);
        params.put("user.session", (session == null) ? "init" : session);
        // Putting an existing key replaces its value but keeps its original position, so
        // placement.name is sent once, as "Below-Gallery", in third place.
        params.put("placement.name", "Below-Gallery");

        String articlePath = "";
        try {
            // Unlike source.id, the full photoId, query included, is encoded here as source.url.
            articlePath = produceUrl(url, params) + "&source.url=" + URLEncoder.encode(photoId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            articlePath = produceUrl(url, params) + "&source.url=";
        }

        Log.d(LOG_TAG, "Taboola Reccommendations Gallery Url: " + articlePath);

        return articlePath;
    }

    /**
     * Builds the request for a section front. Placement name, source id, source type and source
     * url all depend on whether the module is the home page, and availabilityCount, when given,
     * overrides the device-based recommendation count.
     */
    public static String produceTaboolaSectionRequestUrl(Context context, NavModule navModule, String session, String
            taboolaDeviceID, String availabilityCount, String viewId, boolean atleastOne) {
        StringBuilder url;
        try {
            url = getTaboolaBase(context, "get", false);
        } catch (NullPointerException ex) {
            return "";
        }

        // The name match is case-insensitive here.
        boolean isHomePage = navModule.getName().equalsIgnoreCase("home");

        Map<String, String> params = new LinkedHashMap<>(14);
        params.put("app.type", "mobile");
        params.put("app.apikey", context.getString(R.string.taboola_app_apikey));

        String placementName = "Below-Section-Fronts-Android";

        // Home with availabilityCount "1" uses the mid-page placement, any other home count uses
        // the bottom placement, and every other module keeps the section-front placement.
        if (isHomePage) {
            if ("1".equals(availabilityCount)) {
                placementName = "Mid-Homepage-Android";
            } else
                placementName = "Below-Homepage-Android";
        }

        params.put("placement.name", placementName);
        params.put("view.id", viewId);
        params.put("placement.available", String.valueOf(atleastOne));

        // An explicit count from the caller wins; only when it is null does the 6/4 tablet/phone
        // default apply.
        if (availabilityCount != null) {
            params.put("placement.rec-count", availabilityCount);
        } else if (isTablet(context)) {
            params.put("placement.rec-count", "6");
        } else {
            params.put("placement.rec-count", "4");
        }

        params.put("placement.organic-type", "mix");
        params.put("placement.visible", "false");

        String navigationModulePath = "";


        if (navModule.getName().equals("home") || navModule.getName().equals("popular")) {
            if (navModule.getName().equals("popular")) {
                try {
                    navigationModulePath = URLEncoder.encode("/popular", "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                URI urlPath = new URI(navModule.getUrl());

                if (!urlPath.getPath().equals("/")) {
                    navigationModulePath = URLEncoder.encode(urlPath.getPath(), "utf-8");
                }

            } catch (Exception e) {
            }
        }
        params.put("source.id", navigationModulePath);

        if (ConsentService.authorizationStatus(context, ConsentService.TABOOLA_ID) == ConsentService.DENIED) {
            params.put("user.ccpa.dns", "true");
        }


        // Used as the source type: "home" for the home page and "section" for every other module.
        String taboolaType = isHomePage ? "home" : "section";
        params.put("source.type", taboolaType);
        params.put("device.id", taboolaDeviceID);
        params.put("user.session", (session == null) ? "init" : session);
        // Sent as the value of the http.agent system property, which on Android is the runtime's
        // default HTTP user agent.
        params.put("user.agent", System.getProperty("http.agent"));


        String sourceUrl = ApplicationConfiguration.getAppConfig(context).getWebsite();

        if (navModule.getUrl() != null) {
            sourceUrl = navModule.getUrl();
        }

        if (!sourceUrl.startsWith("http")) {
            sourceUrl = "https://" + sourceUrl;
        }

        String articlePath = "";

        try {
            articlePath = produceUrl(url, params) + "&source.url=" + URLEncoder.encode(sourceUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            articlePath = produceUrl(url, params) + "&source.url=";
        }

        Log.d(LOG_TAG, "Taboola Recommendations Section Url: " + articlePath);

        return articlePath;
    }

    /**
     * Video variant: uses the video publisher id and video key, a fixed count of 5 and video-only
     * recommendations. Unlike the other request builders it has no NullPointerException guard, so
     * a failure while building the base propagates to the caller.
     */
    public static String produceTaboolaVideoRequestUrl(Context context, String videoId, String videoUrl, String session, boolean bigCell, String taboolaDeviceID) {
        StringBuilder url = getTaboolaBase(context, "get", true);
        Map<String, String> params = new LinkedHashMap<>(12);
        params.put("app.type", "mobile");
        params.put("app.apikey", context.getString(R.string.taboola_app_video_apikey));
        params.put("placement.rec-count", "5");
        params.put("source.type", "video");
        params.put("source.id", videoId);
        params.put("placement.organic-type", "video");
        params.put("device.id", taboolaDeviceID);
        params.put("user.id", OmnitureTracker.getClientId());
        params.put("user.session", (session == null) ? "init" : session);

        if (!bigCell) {
            params.put("placement.visible", "false");
        }

        if (ConsentService.authorizationStatus(context, ConsentService.TABOOLA_ID) == ConsentService.DENIED) {
            params.put("user.ccpa.dns", "true");
        }

        // Appended by hand after produceUrl, so the placement name is written already
        // percent-encoded and videoUrl is added as given.
        String endcardPlacementName = "&source.url=" + videoUrl + "&placement.name=Video%20Endcard";

        String articlePath = produceUrl(url, params) + endcardPlacementName;

        Log.d(LOG_TAG, "Taboola Recommendations Video Url: " + articlePath);

        return articlePath;
    }


    /**
     * Mirrors the gallery request for a video landing page: the URI path of videoId becomes
     * source.id, the encoded full id becomes source.url, and placement.name is replaced by
     * "Below-Video" while keeping its third position.
     */
    public static String produceTaboolaVideoLandingRequestUrl(Context context, String videoId, String session, String taboolaDeviceID) {
        StringBuilder url;
        try {
            url = getTaboolaBase(context, "get", false);
        } catch (NullPointerException ex) {
            return "";
        }
        Map<String, String> params = new LinkedHashMap<>(14);
        params.put("app.type", "mobile");
        params.put("app.apikey", context.getString(R.string.taboola_app_apikey));
        params.put("placement.name", context.getString(R.string.taboola_placement_name));

        if (isTablet(context)) {
            params.put("placement.rec-count", "6");
        } else {
            params.put("placement.rec-count", "4");
        }

        params.put("placement.organic-type", "mix");

        params.put("placement.visible", "false");

        String video = "";
        try {
            video = new URI(videoId).getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            video = videoId;
        }
        params.put("source.id", video);

        if (ConsentService.authorizationStatus(context, ConsentService.TABOOLA_ID) == ConsentService.DENIED) {
            params.put("user.ccpa.dns", "true");
        }

        params.put("source.type", "video");
        params.put("device.id", taboolaDeviceID);
        params.put("user.session", (session == null) ? "init" : session);
        params.put("placement.name", "Below-Video");

        String articlePath = "";
        try {
            articlePath = produceUrl(url, params) + "&source.url=" + URLEncoder.encode(videoId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            articlePath = produceUrl(url, params) + "&source.url=";
        }

        Log.d(LOG_TAG, "Taboola Reccommendations Video Url: " + articlePath);

        return articlePath;

    }


    /**
     * Builds the click notification for an item in a response. isVideo picks both the publisher id
     * in the base and the app key. session is encoded as given, so it must not be null here.
     */
    public static String produceTaboolaClickUrl(Context context, String responseId, String itemId, String session, boolean isVideo) {
        StringBuilder url = getTaboolaBase(context, "notify-click", isVideo);

        Map<String, String> params = new LinkedHashMap<>(10);
        params.put("app.type", "mobile");
        int apiKey = isVideo ? R.string.taboola_app_video_apikey : R.string.taboola_app_apikey;
        params.put("app.apikey", context.getString(apiKey));
        params.put("response.id", responseId);
        params.put("item.id", itemId);
        params.put("response.session", session);

        String clickPath = produceUrl(url, params);

        Log.d(LOG_TAG, "Taboola click URL requested: " + clickPath);

        return clickPath;
    }

    /**
     * Same as the click URL but reports visibility of a whole response, so it carries no item id;
     * session must be non-null for the same reason.
     */
    public static String produceTaboolaVisibilityUrl(Context context, String responseId, String session, boolean isVideo) {
        StringBuilder url = getTaboolaBase(context, "notify-visible", isVideo);

        Map<String, String> params = new LinkedHashMap<>(10);
        params.put("app.type", "mobile");
        int apiKey = isVideo ? R.string.taboola_app_video_apikey : R.string.taboola_app_apikey;
        params.put("app.apikey", context.getString(apiKey));
        params.put("response.id", responseId);
        params.put("response.session", session);

        String clickPath = produceUrl(url, params);

        Log.d(LOG_TAG, "Taboola visibility URL requested: " + clickPath);

        return clickPath;
    }

    /**
     * Example: ("…/search.json?q=x", "K", "apikey") gives "…/search.json?q=x&apikey=K"; the key
     * itself is not encoded.
     */
    private static String addApiKey(String url, String apiKey, String apiExt) {
        String delimiter = (url.contains("?")) ? "&" : "?";
        return String.format("%1$s%2$s%3$s=%4$s", url, delimiter, apiExt, apiKey);
    }

    private static String getWeatherBaseUrl() {
        return "https://api.accuweather.com/";
    }

    public static String produceCrosswordsUrl() {
        return CROSSWORDS_API_URL;
    }

    public static String getAllCrosswordsUrl(String date) {
        // For example, getAllCrosswordsUrl("8-3-2017") puts that string where [DATE] stands,
        // unencoded.
        return CROSSWORDS_API_URL1.replace("[DATE]", date);
    }

    /**
     * Resolves to "favorites.json" inside the app's internal files directory, using the
     * application context so the result does not depend on the caller's context.
     */
    public static String getSavedArticlesFilePath(Context context) {
        File file = context.getApplicationContext().getFilesDir();
        return file.getAbsoluteFile() + "/" + SAVED_ARTICLES_FILE_NAME;
    }

    public static String produceAppSchemeUrl(Context context, String url) {
        String appScheme;

        if (!url.startsWith(APP_LINK_SCHEME)) {
            Uri parsedUri = Uri.parse(url);
            appScheme = APP_LINK_SCHEME + context.getApplicationContext().getPackageName() + "/" + parsedUri.getScheme() + "/" + parsedUri.getHost() + parsedUri.getPath();
        } else {
            appScheme = url;
        }

        return appScheme;
    }

    public static String dereferenceAppSchemeUrl(String appSchemeUrl) {
        String dereferencedUrl;

        if (appSchemeUrl.startsWith(APP_LINK_SCHEME)) {
            Uri parsedUri = Uri.parse(appSchemeUrl);
            String path = parsedUri.getPath();
            int protocolEndIndex = path.indexOf('/', 1);

            if (protocolEndIndex > 0) {
                String protocol = path.substring(1, protocolEndIndex);
                String redirectUri = path.substring(protocolEndIndex + 1);
                dereferencedUrl = protocol + "://" + redirectUri;
            } else {
                dereferencedUrl = appSchemeUrl;
            }
        } else if(appSchemeUrl.startsWith(FACEBOOK_APP_LINK_SCHEME)) {
            dereferencedUrl = appSchemeUrl.replace(FACEBOOK_APP_LINK_SCHEME, "http://");
        } else {
            dereferencedUrl = appSchemeUrl;
        }

        return dereferencedUrl;
    }

    public static String produceNewsletterSignupUrl(Context context) {
        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        // The key is joined with '?', so the environment's signup URL must not already contain a
        // query.
        return String.format("%1$s?api_key=%2$s", environment.getNewsletterSignupUrl(), context.getString(R.string.newsletter_api_key));
    }

    public static String getLeagueFavorites(Context context) {
        // The zip comes from the content utils preferences, not from the same-package
        // PreferencesManager used by produceDynamicConfigUrl.
        String zipCode = com.alravik.android.content.utils.prefs.PreferencesManager.getLastKnownZip(context);

        // With no usable zip this returns null rather than a URL, so callers must handle null;
        // whitespace-only counts as missing.
        if (zipCode == null || zipCode.trim().length() == 0) return null;
        String url = String.format("zipcode=%s", zipCode);
        // For zip "12345" this yields "<favorite teams url>?zipcode=12345&apiKey=K"; the zip is
        // not encoded, and the key parameter is spelled "apiKey".
        String favFetchUrl = String.format("%1$s?%2$s&apiKey=%3$s",
                context.getString(R.string.favorite_teams_url),
                url,
                context.getString(R.string.favorite_teams_api_key));
        Log.d("url", favFetchUrl);
        return favFetchUrl;
    }

    public static String produceTagTeamUrl(Context context, String tag, String teamId) {
        String encodeTag = "";
        try {
            // If encoding fails, the tag stays empty, so the request goes out with an empty t
            // parameter.
            encodeTag = URLEncoder.encode(tag, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //blank tag
        }
        // teamId is inserted raw as a path segment, while the tag travels encoded as the t
        // parameter.
        String tagFetchUrl = String.format("%1$s/%2$s?t=%3$s&apiKey=%4$s",
                context.getString(R.string.team_tag_url),
                teamId,
                encodeTag,
                context.getString(R.string.favorite_teams_api_key));
        Log.d("url", tagFetchUrl);
        return tagFetchUrl;
    }

    public static String produceShareEventImage(Context context, String eventId) {
        // Uses the favorite-teams key, with eventId as a raw path segment.
        String url = String.format("%1$s/%2$s?apiKey=%3$s",
                context.getString(R.string.event_image_url),
                eventId,
                context.getString(R.string.favorite_teams_api_key));

        return url;
    }

    public static String produceTargetingConfigUrl(Context context, String channel) {
        // A null or empty channel falls back to "config_production" in the template; any other
        // channel fills the template's placeholder as given.
        if (channel == null || channel.equals("")) {
            return String.format(context.getString(R.string.targeting_config_url_template), "config_production");
        } else {
            return String.format(context.getString(R.string.targeting_config_url_template), channel);
        }
    }
}
