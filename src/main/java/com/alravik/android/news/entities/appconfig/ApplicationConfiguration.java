package com.alravik.android.news.entities.appconfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.ads.entities.CriteoConfig;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.R;
import com.alravik.android.news.dig_deeper.config.LocalContentMatchConfig;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.AppReviewConfig;
import com.alravik.android.news.entities.AutoFragmentConfig;
import com.alravik.android.news.entities.ContentApiFeatures;
import com.alravik.android.news.entities.ContinuousLoadMoreConfig;
import com.alravik.android.news.entities.EnhancedFeedbackConfig;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.FollowableTopicConfig;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.news.entities.FrontAutoRefreshConfig;
import com.alravik.android.news.entities.FrontConfig;
import com.alravik.android.news.entities.IabSku;
import com.alravik.android.news.entities.MelsadexConfig;
import com.alravik.android.news.entities.NewsSegment;
import com.alravik.android.news.entities.PersonalizedModuleConfig;
import com.alravik.android.news.entities.PremiumContinuousLoadMoreConfig;
import com.alravik.android.news.entities.SearchConfig;
import com.alravik.android.news.entities.SignInPromptConfig;
import com.alravik.android.news.entities.TaboolaFrontsConfig;
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.ChannelSuggestConfig;
import com.alravik.android.news.impl.appconfig.ApplicationConfigurationImpl;
import com.alravik.android.news.newsletter.NewsLetterConfig;
import com.alravik.android.news.piano.entities.PianoConfig;
import com.alravik.android.news.utils.UrlProducer;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for the app ("dynamic") configuration, loaded from the remote URL, from the
 * copy cached under filesDir, or from the bundled raw config. Every new configuration that is set
 * runs AppConfigTasks.
 */
public abstract class ApplicationConfiguration {

    private static final String LOG_TAG = "ApplicationConfig";

    /**
     * Cache file name, relative to ContentRetriever's filesDir, where loadUntyped writes it and
     * getUntyped reads it back.
     */
    private static final String CONFIG_FILENAME = "/app_config.js";

    /**
     * Set by AppUpdater when the app's version code went up in this launch.
     */
    public static boolean isAppUpdate = false;

    private static ApplicationConfiguration appConfig = null;
    /**
     * Turns true once a remote response parses.
     */
    private static boolean remoteConfigLoaded = false;

    public abstract boolean isNightModeEnabled();
    public abstract FollowableTopicConfig getFollowableTopicsConfigById(String front);
    public abstract String getFollowableTopicsUaid();
    public abstract boolean getContributorPhotoEnabled();
    public abstract String getContentApiUrlPattern();
    public abstract String getSiteCode();
    public abstract String getDeepLinkCustomScheme(Context context);
    public abstract String getWeatherApiUrlSuffix();
    public abstract String getWeatherSearchApiUrlSuffix();
    public abstract String getUserServiceUrlPattern();
    public abstract PianoConfig getPianoConfig();
    public abstract Environment getEnvironment(Environment.EnvironmentType type);
    public abstract Map<Environment.EnvironmentType, Environment> getEnvironments();
    public abstract String getPurchaseableSku();
    public abstract boolean isFireflyConfigured();
    public abstract boolean isAdFreeConfigured();
    public abstract boolean isScoreboardEnabled();
    public abstract boolean isHideAdsEnabled();
    public abstract boolean isEnhancedUserFeedbackEnabled();
    public abstract boolean isParselyEnabled();
    public abstract boolean isOpinionLabelingEnabled();
    public abstract boolean isIdentifyViewedContentEnabled();
    public abstract boolean isEventShareEnabled();
    public abstract List<? extends Location> getLocations();
    public abstract boolean isBreakingNewsAlertHatEnabled();
    public abstract boolean isTopStoriesAlertHatEnabled();
    public abstract boolean isSportsAlertHatEnabled();
    public abstract boolean isEntertainmentAlertHatEnabled();
    public abstract boolean isMoneyAlertHatEnabled();
    public abstract boolean isTechAlertHatEnabled();
    public abstract boolean isForSubscribersHatEnabled();
    public abstract Map<String, ? extends AlertTag> getAlertTags();
    public abstract long getautoNavUserHomeInactivityPeriodInMillis();
    public abstract AdConfiguration getAdConfiguration();
    public abstract String getAdChoicesUrl();
    public abstract String getFaqUrl();
    public abstract String getTosUrl();
    public abstract String getDocumentUrl(String documentName);
    public abstract String getPublicationName();
    public abstract String getTwitterHandle();
    public abstract String getWebsite();
    public abstract String getCommetSite();
    public abstract Map<String, FrontConfig> getFrontConfigsByColumnCount(int columnCount);
    public abstract ForceUpgradeConfig getForceUpdateConfig();
    public abstract SearchConfig getSearchConfig();
    public abstract ContinuousLoadMoreConfig getContinuousLoadMoreConfig();
    public abstract PremiumContinuousLoadMoreConfig getPremiumContinuousLoadMoreConfig();
    public abstract TaboolaFrontsConfig getTaboolaFrontsConfig();
    public abstract String getNewsletterBusinessUnitCode();
    public abstract ContentApiFeatures getContentApiFeatures();
    public abstract String getNewsLetterListCode();
    public abstract String getNewsletterWebLandingPageUrl();
    public abstract String getBrandedContentColor();
    public abstract AppReviewConfig getAppReviewConfig();
    public abstract MelsadexConfig getMelsadexConfig();
    public abstract boolean getRelatedArticlesEnabled();
    public abstract boolean getPremiumRecirculationModuleEnabled();
    public abstract int getNumRecentSectionsToRemember();
    public abstract boolean getHomeScreenShortcutsEnabled();
    public abstract AdFreePromptConfig getAdFreePromptConfig();
    public abstract String getPopularContentSolrQuery();
    public abstract SuggestedTopicsConfig getSuggestedTopicsConfig();
    public abstract FireflyConfig getFireFlyConfig();
    public abstract boolean isGoogleAnalyticsEnabled();
    public abstract boolean isInlineGalleryEnabled();
    public abstract boolean isKruxEnabled(Context context);
    public abstract List<Classification> getTaboolaSstsBlocklist();
    public abstract boolean isTaboolaArticleRecommendationsEnabled(Context context);
    public abstract boolean isBcTileEnabled();
    public abstract boolean isTaboolaVideoRecommendationsEnabled(Context context);
    public abstract boolean isSubscribeMenuButtonEnabled();
    public abstract boolean isAdjustEnabled(Context context);
    public abstract boolean isHearStoryEnabled(Context context);
    public abstract boolean isHideLocalSectionEnabled();
    public abstract AutoFragmentConfig getAutoFragmentConfig();
    public abstract List<String> getSearchSiteCodes();
    public abstract boolean includeAdditionalSiteCodes();
    public abstract int getNextVideoRoadblockDuration();
    public abstract boolean isPopularFrontEnabled();
    public abstract boolean isForYouFrontEnabled();
    public abstract boolean isFollowTopicsEnabled();
    public abstract List<NewsSegment> getSegmentPriority();
    public abstract boolean isFeaturedTopicTabEnabled();
    public abstract boolean isFeaturedTopicArticleModuleEnabled();
    public abstract int getFeaturedTopicArticleModuleSize();
    public abstract int getNumFollowTopicResultsToDisplay();
    public abstract boolean isTorreTraEnabled();
    public abstract int getFollowTopicsAdInterval();
    public abstract int getCheckTopicsContentPeriod();
    public abstract List<PersonalizedModuleConfig> getPersonalizedModuleConfigs();
    public abstract List<FollowableTopicConfig> getFollowableTopicConfigs();
    public abstract List<NewsLetterConfig> getNewsLetterConfigs();
    public abstract ChannelSuggestConfig getChannelSuggestConfig();
    public abstract LocalContentMatchConfig getLocalContentMatchConfig();
    public abstract int getLocalContentRadius();
    public abstract int getMaxLocalContentRadius();
    public abstract int getArticlesBeforeFollowTopicPrompt();
    public abstract FrontAutoRefreshConfig getFrontAutoRefreshConfig();
    public abstract boolean isCaughtUpConfigured(int numberOfColumns);
    public abstract List<IabSku> getSkuList();
    public abstract List<IabSku> getAccessSkus();
    public abstract Map<String, List<IabSku>> getFeatureSkus();
    public abstract String getOpinionLabMarketName();
    public abstract String getOneTrustJsUrl();
    public abstract boolean isOneTrustEnabled();
    public abstract SignInPromptConfig getSignInPromptConfig();
    public abstract CriteoConfig getCriteoConfig();
    public abstract Map<String, String> getTargetingTemplates();
    public abstract Map<String, String> getAdjustTokens();
    public abstract EnhancedFeedbackConfig getEnhancedFeedbackConfig();

    /**
     * Full path of the cached copy under filesDir.
     */
    public static String getFileName(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILENAME).getPath();
    }

    /**
     * Sets the shared config. A new, non-null config runs the config tasks, with the update tasks
     * among them when this launch is an app update.
     */
    public static void setAppConfig(Context context, ApplicationConfiguration config) {
        boolean isNew = config != appConfig;
        appConfig = config;
        if (config != null && isNew) {
            AppConfigTasks.runTasks(context.getApplicationContext(), config, isAppUpdate);
        }
    }

    /**
     * Never blocks on the network: without a config in memory it reads the cached copy, or the
     * bundled raw config when there is none or it is rejected.
     */
    public static ApplicationConfiguration getAppConfig(Context context) {
        if (appConfig == null) {
            Log.d(LOG_TAG, "appConfig is null, reloading");
            ApplicationConfiguration config = readConfig(context, CONFIG_FILENAME);
            if (config == null) {
                // A cached copy that parses but is rejected would be read again next time.
                deleteLocalCopy(context);
                config = readConfig(context, null);
            }
            setAppConfig(context, config);
        }
        return appConfig;
    }

    public static AdConfiguration getAdConfig(Context context) {
        return getAppConfig(context).getAdConfiguration();
    }

    public static CancelableRequest loadAppConfig(Context context, String url, ContentRetrievalListener<ApplicationConfiguration> listener) {
        // The wrapper parses the untyped map and makes it the shared config before the caller's
        // listener sees it; loadUntyped caches the response under CONFIG_FILENAME.
        return ContentRetriever.loadUntyped(url, CONFIG_FILENAME, new ListenerWrapper(context.getApplicationContext(), listener));
    }

    /**
     * For screens reached without the loading screen (deep links, shares, a restored process):
     * puts a config in place at once and, if no remote config has been loaded yet, loads it.
     */
    public static void ensureRemoteConfigLoaded(Activity activity) {
        Context context = activity.getApplicationContext();
        getAppConfig(context);
        if (!remoteConfigLoaded) {
            loadAppConfig(context, UrlProducer.produceDynamicConfigUrl(context), null);
        }
    }

    /**
     * Reads localCopy, or the bundled raw config when localCopy is null or unreadable, and parses
     * it; null when it is rejected.
     */
    private static ApplicationConfiguration readConfig(Context context, String localCopy) {
        Map<String, Object> map = ContentRetriever.getUntyped(context, localCopy, R.raw.app_config);
        if (map == null) {
            return null;
        }
        try {
            return new ApplicationConfigurationImpl().transform(map);
        } catch (InvalidEntityException e) {
            Log.e(LOG_TAG, "App config rejected", e);
            return null;
        }
    }

    private static void deleteLocalCopy(Context context) {
        File file = new File(getFileName(context));
        if (file.exists() && !file.delete()) {
            Log.d(LOG_TAG, "Failed to delete local app config after parse error");
        }
    }

    /**
     * Adapts a map listener to a typed one, and makes a good parse the new shared config.
     */
    private static class ListenerWrapper implements ContentRetrievalListener<Map<String, Object>> {
        private final Context context;
        private final ContentRetrievalListener<ApplicationConfiguration> innerListener;

        ListenerWrapper(Context context, ContentRetrievalListener<ApplicationConfiguration> innerListener) {
            this.context = context;
            this.innerListener = innerListener;
        }

        @Override
        public void onResponse(Map<String, Object> content) {
            try {
                ApplicationConfiguration config = new ApplicationConfigurationImpl().transform(content);
                remoteConfigLoaded = true;
                setAppConfig(context, config);
                if (innerListener != null) {
                    innerListener.onResponse(config);
                }
            } catch (InvalidEntityException e) {
                // The shared config is kept. loadUntyped may still write the rejected copy after
                // this; getAppConfig then falls back to the bundled config.
                deleteLocalCopy(context);
                if (innerListener != null) {
                    innerListener.onError(e);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            if (innerListener != null) {
                innerListener.onError(e);
            }
        }
    }
}
