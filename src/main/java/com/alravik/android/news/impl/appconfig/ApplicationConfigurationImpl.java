/*
 * Builds the app's runtime configuration from a configuration map that has already been parsed,
 * then serves it through read-only getters. transform reads the map in one pass. It starts with
 * the "generalConfig" block, then reads the top-level blocks for ads, environments, locations,
 * alert tags, feature toggles and nested sub-configurations. It ends with the subscription SKU
 * rules that decide whether ad-free counts as configured. Several sub-configurations fall back to
 * default instances when their block is absent, while others stay null. getDeepLinkCustomScheme
 * instead reads app manifest meta-data on first use and caches the result in this instance.
 */
package com.alravik.android.news.impl.appconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alravik.android.ads.ConsentService;
import com.alravik.android.ads.entities.CriteoConfig;
import com.alravik.android.ads.impl.AdConfigurationImpl;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.Transformer;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.dig_deeper.config.LocalContentMatchConfig;
import com.alravik.android.news.dig_deeper.config.LocalContentMatchConfigImpl;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.AppReviewConfig;
import com.alravik.android.news.entities.AutoFragmentConfig;
import com.alravik.android.news.entities.ContentApiFeatures;
import com.alravik.android.news.entities.ContinuousLoadMoreConfig;
import com.alravik.android.news.entities.EnhancedFeedbackConfig;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.FollowableTopicConfig;
import com.alravik.android.news.entities.FrontAutoRefreshConfig;
import com.alravik.android.news.entities.FrontConfig;
import com.alravik.android.news.entities.IabSku;
import com.alravik.android.news.entities.NewsSegment;
import com.alravik.android.news.entities.PersonalizedModuleConfig;
import com.alravik.android.news.entities.PremiumContinuousLoadMoreConfig;
import com.alravik.android.news.entities.SignInPromptConfig;
import com.alravik.android.news.entities.TaboolaFrontsConfig;
import com.alravik.android.news.entities.MelsadexConfig;
import com.alravik.android.news.entities.appconfig.AlertTag;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.Environment;
import com.alravik.android.news.entities.appconfig.Location;
import com.alravik.android.news.entities.appconfig.SuggestedTopicsConfig;
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.ChannelSuggestConfig;
import com.alravik.android.news.feature_promotion.channel_suggest.domain.impl.ChannelSuggestConfigImpl;
import com.alravik.android.news.impl.AdFreePromptConfigImpl;
import com.alravik.android.news.impl.AppReviewConfigImpl;
import com.alravik.android.news.impl.AutoFragmentConfigImpl;
import com.alravik.android.news.impl.ContentApiFeaturesImpl;
import com.alravik.android.news.impl.ContinuousLoadMoreConfigImpl;
import com.alravik.android.news.impl.EnhancedFeedbackConfigImpl;
import com.alravik.android.news.impl.FireflyConfigImpl;
import com.alravik.android.news.impl.FollowableTopicConfigImpl;
import com.alravik.android.news.impl.ForceUpgradeConfigImpl;
import com.alravik.android.news.impl.FrontAutoRefreshConfigImpl;
import com.alravik.android.news.impl.FrontModulesConfigsImpl;
import com.alravik.android.news.impl.IabSkuImpl;
import com.alravik.android.news.impl.NewsSegmentImpl;
import com.alravik.android.news.impl.PersonalizedModuleConfigImpl;
import com.alravik.android.news.impl.PremiumContinuousLoadMoreConfigImpl;
import com.alravik.android.news.impl.SearchConfigImpl;
import com.alravik.android.news.impl.SignInPromptConfigImpl;
import com.alravik.android.news.impl.TaboolaFrontsConfigImpl;
import com.alravik.android.news.impl.MelsadexConfigImpl;
import com.alravik.android.news.newsletter.NewsLetterConfig;
import com.alravik.android.news.piano.entities.PianoConfig;
import com.alravik.android.news.piano.impl.PianoConfiguration;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Transformer: transform fills this instance's fields and returns this, so one
 * object is both the parser and the parsed result. Fields keep their initializer values whenever
 * transform finds no matching key.
 */
public class ApplicationConfigurationImpl extends ApplicationConfiguration implements Transformer<Map<String, Object>, ApplicationConfigurationImpl>, Serializable
{
	/**
	 * Name of the application meta-data entry that getMetaData looks up in the manifest to get the
	 * deep link scheme.
	 */
	private static final String DEEP_LINK_SCHEME = "DEEP_LINK_SCHEME";
	private static final long serialVersionUID = 8322045556311066815L;
	private String adChoicesUrl;
	private String contentApiUrlPattern;
	private String commetSite;
	private ContentApiFeatures contentApiFeatures;
	private String siteCode;
	private String weatherApiUrlSuffix;
	private String weatherSearchApiUrlSuffix;
	private boolean adFreeConfigured;
	private String userServiceUrlPattern;
	private PianoConfig pianoConfig;
	private Map<Environment.EnvironmentType, Environment> environments;
	private AdConfigurationImpl adConfiguration;
	private List<? extends Location> locations;
	private String privacyUrl;
	private String faqUrl;
	private String tosUrl;
	private String publicationName;
	/**
	 * Built-in value kept unless "generalConfig" supplies a non-null "caPrivacyPolicyUrl", so
	 * getDocumentUrl("caprivacy") never returns null.
	 */
	private String caPrivacyUrl = "https://cm.news-site.example/privacy-policy/";
	private String twitterHandle;
	private String website;
	private String deepLinkCustomScheme;
	/**
	 * Separate flag so that a null result (entry missing or set to "n/a") is cached as well; a
	 * null test on the scheme alone would repeat the package manager lookup on every call.
	 */
	private boolean deepLinkCustomSchemeInitialized;
	private ForceUpgradeConfigImpl forceUpdateConfig;
	private Map<String, ? extends AlertTag> alertTags;
	/**
	 * Default of 5 holds unless the top-level map has "nextVideoRoadblockDuration"; the int fields
	 * below with initializers follow the same rule for their own keys.
	 */
	private int nextVideoRoadblockDuration = 5;
	private String newsletterBusinessUnitCode;
	private List<String> newsletterListCodes;
	private String newsletterWebLandingPageUrl;
	private String brandedContentColor;
	private long autoNavUserHomeInactivityPeriodInMillis;
	private boolean bcTileEnabled;
	private boolean breakingNewsAlertHatEnabled = false;
	private boolean topStoriesAlertHatEnabled = false;
	private boolean sportsAlertHatEnabled = false;
	private boolean entertainmentAlertHatEnabled = false;
	private boolean moneyAlertHatEnabled = false;
	private boolean techAlertHatEnabled = false;
	private boolean forSubscribersHatEnabled = false;
	private String purchaseableSku;
	private EnhancedFeedbackConfigImpl enhancedFeedbackConfigs;
	private boolean parselyEnabled;
	/**
	 * Starts true and changes only when "generalConfig" holds a non-null "gaEnabled" value.
	 */
	private boolean googleAnalyticsEnabled = true;
	private boolean inlineGalleriesEnabled;
	private boolean scoreboardEnabled;
	private boolean hideAdsEnabled;
	private boolean opinionLabelEnabled;
	private boolean enhancedUserFeedbackEnabled;
	private boolean eventShareEnabled;
	private boolean identifyViewedContentEnabled;
	private boolean torreTraEnabled;
	private int localContentRadius;
	private int maxLocalContentRadius;
	private int numRecentSectionsToRemember = 6;
	private boolean homeScreenShortcutsEnabled;
	private boolean fireflyConfigured;
	private SearchConfigImpl searchConfig;
	private FireflyConfigImpl fireFlyConfig;
	private String popularContentSolrQuery;
	private boolean premiumRecirculationModuleEnabled;
	private int articlesBeforeFollowTopicPrompt;
	private boolean relatedArticlesEnabled;
	/**
	 * Starts true, and transform also leaves it true when "popularFrontEnabled" is absent, unlike
	 * most other front flags, which default to false.
	 */
	private boolean popularFrontEnabled = true;
	private boolean forYouFrontEnabled = false;
	private boolean followTopicsEnabled;
	private int numFollowTopicResultsToDisplay = 40;
	private int followTopicsAdInterval = 5;
	private List<NewsSegment> newsSegments;
	private boolean featuredTopicTabEnabled;
	private int checkTopicsContentPeriod = 15;
	private boolean featuredTopicArticleModuleEnabled;
	private int featuredTopicArticleModuleSize = 5;
	private boolean contributorPhotoEnabled;
	private FrontAutoRefreshConfigImpl frontAutoRefreshConfig;
	private String followableTopicsUaid;
	private List<FollowableTopicConfig> followableTopicConfigs;
	private boolean kruxEnabled;
	private SuggestedTopicsConfig suggestedTopicsConfig;
	private List<PersonalizedModuleConfig> personalizedModuleConfigs;
	private List<NewsLetterConfig> newsLettersConfigs;
	/**
	 * Set to true by transform when any one-column front config reports caught-up; transform never
	 * sets it back to false.
	 */
	private boolean isCaughtUpConfiguredSingleColumn;
	/**
	 * transform appends to this list and never clears it, so calling transform twice on one
	 * instance keeps the earlier entries.
	 */
	private List<Classification> taboolaSstsBlocklist = new ArrayList<>();
	private boolean taboolaArticleRecommendationsEnabled;
	private boolean taboolaVideoRecommendationsEnabled;
	private Map<String, String> adjustTokens = new HashMap<>();
	private boolean subscribeMenuButtonEnabled = false;
	private boolean adjustEnabled = false;
	private List<IabSku> skuList = new ArrayList<>();
	private boolean hideLocalSection = false;
	private boolean nightModeEnabled = false;
	private List<IabSku> accessSkus = new ArrayList<>();
	/**
	 * Keyed by feature name, such as "ad_free". The firefly feature subscriptions replace the
	 * whole map when they are non-empty.
	 */
	private Map<String, List<IabSku>> featureSkus = new HashMap<>();
	private List<String> searchSiteCodes = new ArrayList<>();
	private boolean onetrustEnabled = true;
	private String onetrustJsUrl = "https://cdn.cookielaw.org/scripttemplates/otSDKStub.js";
	private boolean hearStoryEnabled = false;
	private SignInPromptConfig signInPromptConfig;
	private TaboolaFrontsConfig taboolaFrontsConfig;
	private ContinuousLoadMoreConfig continuousLoadMoreConfig;
	private PremiumContinuousLoadMoreConfig premiumContinuousLoadMoreConfig;
	private MelsadexConfig melsadexConfig;
	private CriteoConfig criteoConfig;
	private Map<String, String> targetingTemplates;
	private AdFreePromptConfigImpl adFreePromptConfig;
	private LocalContentMatchConfig localContentMatchConfig;
	private FrontModulesConfigsImpl frontModulesConfigs;
	private boolean searchIncludesAdditionalSiteCodes = false;
	private ChannelSuggestConfig channelSuggestConfig;
	private AppReviewConfigImpl appReviewConfig;
	private AutoFragmentConfig autoFragmentConfig;
	private String opinionLabMarketName;

	@Override
	public boolean isNightModeEnabled() { return nightModeEnabled; }
	
	@Override
	public FollowableTopicConfig getFollowableTopicsConfigById(String front)
	{
		for (FollowableTopicConfig topic : followableTopicConfigs)
		{
			if(topic.getFront() != null && topic.getFront().equals(front))
			{
				return topic;
			}
			else if(topic.getTopics() != null)
			{
				for(FollowableTopicConfig childTopic : topic.getTopics())
				{
					if(childTopic.getFront() != null && childTopic.getFront().equals(front))
					{
						return childTopic;
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getFollowableTopicsUaid() { return followableTopicsUaid; }

	@Override
	public boolean getContributorPhotoEnabled() { return contributorPhotoEnabled; }

	@Override
	public String getContentApiUrlPattern()
	{
		return contentApiUrlPattern;
	}

	@Override
	public String getSiteCode()
	{
		return siteCode;
	}
	
	@Override
	public String getDeepLinkCustomScheme(final Context context)
	{
		// The first call reads the manifest and later calls return the cached value, even when
		// that value is null.
		if (!deepLinkCustomSchemeInitialized)
		{
			deepLinkCustomScheme = getMetaData(context, DEEP_LINK_SCHEME);
			deepLinkCustomSchemeInitialized = true;
		}
		return deepLinkCustomScheme;
	}

	@Override
	public String getWeatherApiUrlSuffix()
	{
		return weatherApiUrlSuffix;
	}

	@Override
	public String getWeatherSearchApiUrlSuffix() { return weatherSearchApiUrlSuffix; }

	@Override
	public String getUserServiceUrlPattern()
	{
		return userServiceUrlPattern;
	}

	@Override
	public PianoConfig getPianoConfig() { return pianoConfig; }
	
	@Override
	public Environment getEnvironment(Environment.EnvironmentType type)
	{
		// Returns null both when no "environments" block was read and when the requested type has
		// no entry.
		return environments != null ? environments.get(type) : null;
	}

	@Override
	public Map<Environment.EnvironmentType, Environment> getEnvironments()
	{
		return environments;
	}
	
	@Override
	public String getPurchaseableSku()
	{
		return purchaseableSku;
	}

	@Override
	public boolean isFireflyConfigured()
	{
		return fireflyConfigured;
	}

	@Override
	public boolean isAdFreeConfigured()
	{
		return adFreeConfigured;
	}

	@Override
	public boolean isScoreboardEnabled()
	{
		return scoreboardEnabled;
	}

	@Override
	public boolean isHideAdsEnabled()
	{
		return hideAdsEnabled;
	}

	@Override
	public boolean isEnhancedUserFeedbackEnabled() { return enhancedUserFeedbackEnabled; }

	@Override
	public boolean isParselyEnabled() { return parselyEnabled; }

	@Override
	public boolean isOpinionLabelingEnabled()
	{
		return opinionLabelEnabled;
	}

	@Override
	public boolean isIdentifyViewedContentEnabled()
	{
		return identifyViewedContentEnabled;
	}

	@Override
	public boolean isEventShareEnabled() { return eventShareEnabled; }

	@Override
	public List<? extends Location> getLocations()
	{
		return locations;
	}

	@Override
	public boolean isBreakingNewsAlertHatEnabled()
	{
		return breakingNewsAlertHatEnabled;
	}

	@Override
	public boolean isTopStoriesAlertHatEnabled()
	{
		return topStoriesAlertHatEnabled;
	}

	@Override
	public boolean isSportsAlertHatEnabled()
	{
		return sportsAlertHatEnabled;
	}

	@Override
	public boolean isEntertainmentAlertHatEnabled() { return entertainmentAlertHatEnabled; }

	@Override
	public boolean isMoneyAlertHatEnabled() { return moneyAlertHatEnabled; }

	@Override
	public boolean isTechAlertHatEnabled() { return techAlertHatEnabled; }

	@Override
	public boolean isForSubscribersHatEnabled() { return forSubscribersHatEnabled; }

	@Override
	public Map<String, ? extends AlertTag> getAlertTags()
	{
		return alertTags;
	}

	@Override
	public long getautoNavUserHomeInactivityPeriodInMillis()
	{
		return autoNavUserHomeInactivityPeriodInMillis;
	}

	@Override
	public AdConfigurationImpl getAdConfiguration()
	{
		return adConfiguration;
	}

	@Override
	public String getAdChoicesUrl() { return adChoicesUrl; }

	@Override
	public String getFaqUrl() { return faqUrl; }

	@Override
	public String getTosUrl() { return tosUrl; }

	@Override
	public String getDocumentUrl(String documentName)
	{
		// Names match without regard to case, so "FAQ" returns faqUrl and an unknown name returns
		// null. documentName must be non-null, because equalsIgnoreCase is called on it.
		return	documentName.equalsIgnoreCase("ad_choices") ? adChoicesUrl :
				documentName.equalsIgnoreCase("privacy") ? privacyUrl :
				documentName.equalsIgnoreCase("faq") ? faqUrl :
				documentName.equalsIgnoreCase("tos") ? tosUrl :
				documentName.equalsIgnoreCase("caprivacy") ? caPrivacyUrl : null;
	}

	@Override
	public String getPublicationName() { return publicationName; }

	@Override
	public String getTwitterHandle()
	{
		return twitterHandle;
	}

	@Override
	public String getWebsite()
	{
		return website;
	}

	@Override
	public String getCommetSite() { return commetSite; }

	@Override
	public Map<String, FrontConfig> getFrontConfigsByColumnCount(int columnCount) {return frontModulesConfigs.getFrontConfigsByColumnCount(columnCount);}

	@Override
	public ForceUpgradeConfigImpl getForceUpdateConfig() { return forceUpdateConfig; }

	@Override
	public SearchConfigImpl getSearchConfig() {return searchConfig;}

	@Override
	public ContinuousLoadMoreConfig getContinuousLoadMoreConfig() { return continuousLoadMoreConfig; }

	@Override
	public PremiumContinuousLoadMoreConfig getPremiumContinuousLoadMoreConfig() { return premiumContinuousLoadMoreConfig; }

	@Override
	public TaboolaFrontsConfig getTaboolaFrontsConfig() { return taboolaFrontsConfig; }

	@Override
	public String getNewsletterBusinessUnitCode() { return newsletterBusinessUnitCode; }

	@Override
	public ContentApiFeatures getContentApiFeatures() { return contentApiFeatures; }

	@Override
	public String getNewsLetterListCode() { return newsletterListCodes != null && newsletterListCodes.size() >= 1 ? newsletterListCodes.get(0) : ""; }

	@Override
	public String getNewsletterWebLandingPageUrl() { return newsletterWebLandingPageUrl; }

	@Override
	public String getBrandedContentColor() { return brandedContentColor; }

	@Override
	public AppReviewConfig getAppReviewConfig() { return appReviewConfig; }

	@Override
	public MelsadexConfig getMelsadexConfig() { return melsadexConfig; }

	@Override
	public boolean getRelatedArticlesEnabled() { return relatedArticlesEnabled; }

	@Override
	public boolean getPremiumRecirculationModuleEnabled() { return premiumRecirculationModuleEnabled; }

	@Override
	public int getNumRecentSectionsToRemember() { return numRecentSectionsToRemember; }

	@Override
	public boolean getHomeScreenShortcutsEnabled() { return homeScreenShortcutsEnabled; }

	@Override
	public AdFreePromptConfig getAdFreePromptConfig() { return adFreePromptConfig; }

	@Override
	public String getPopularContentSolrQuery() { return popularContentSolrQuery; }

	@Override
	public SuggestedTopicsConfig getSuggestedTopicsConfig() { return suggestedTopicsConfig; }

	@Override
	public FireflyConfig getFireFlyConfig()
	{
		return fireFlyConfig;
	}

	@Override
	public boolean isGoogleAnalyticsEnabled() { return googleAnalyticsEnabled; }

	@Override
	public boolean isInlineGalleryEnabled() { return inlineGalleriesEnabled; }

	@Override
	public boolean isKruxEnabled(Context context) { return kruxEnabled && ConsentService.authorizationStatus(context, ConsentService.KRUX_ID) != ConsentService.DENIED; }

	@Override
	public List<Classification> getTaboolaSstsBlocklist() { return taboolaSstsBlocklist; }

	@Override
	public boolean isTaboolaArticleRecommendationsEnabled(Context context)
	{
		// A user with "ad_free" feature access never gets article recommendations, even when the
		// config enables them.
		if(SubscriptionManager.hasFeatureAccess(context, "ad_free")) return false;
		return taboolaArticleRecommendationsEnabled;
	}

	@Override
	public boolean isBcTileEnabled()
	{
		return bcTileEnabled;
	}

	@Override
	public boolean isTaboolaVideoRecommendationsEnabled(Context context) { return taboolaVideoRecommendationsEnabled; }

	@Override
	public boolean isSubscribeMenuButtonEnabled() { return subscribeMenuButtonEnabled; }

	@Override
	public boolean isAdjustEnabled(Context context) { return adjustEnabled && ConsentService.authorizationStatus(context, ConsentService.ADJUST_ID) != ConsentService.DENIED; }

	@Override
	public boolean isHearStoryEnabled(Context context) { return hearStoryEnabled; }

	@Override
	public boolean isHideLocalSectionEnabled() { return hideLocalSection; }

	@Override
	public AutoFragmentConfig getAutoFragmentConfig() { return autoFragmentConfig; }

	@Override
	public List<String> getSearchSiteCodes() { return searchSiteCodes; }

	@Override
	public boolean includeAdditionalSiteCodes() { return searchIncludesAdditionalSiteCodes; }

	@Override
	public int getNextVideoRoadblockDuration() { return nextVideoRoadblockDuration; }

	@Override
	public boolean isPopularFrontEnabled() { return popularFrontEnabled; }

	@Override
	public boolean isForYouFrontEnabled() { return forYouFrontEnabled; }

	@Override
	public boolean isFollowTopicsEnabled() { return followTopicsEnabled; }

	@Override
	public List<NewsSegment> getSegmentPriority() { return newsSegments; }

	@Override
	public boolean isFeaturedTopicTabEnabled() { return featuredTopicTabEnabled; }

	@Override
	public boolean isFeaturedTopicArticleModuleEnabled() { return featuredTopicArticleModuleEnabled; }

	@Override
	public int getFeaturedTopicArticleModuleSize() { return featuredTopicArticleModuleSize; }

	@Override
	public int getNumFollowTopicResultsToDisplay() { return numFollowTopicResultsToDisplay; }

	@Override
	public boolean isTorreTraEnabled() { return torreTraEnabled; }

	@Override
	public int getFollowTopicsAdInterval() { return followTopicsAdInterval; }

	@Override
	public int getCheckTopicsContentPeriod(){ return checkTopicsContentPeriod; }

	@Override
	public List<PersonalizedModuleConfig> getPersonalizedModuleConfigs() { return personalizedModuleConfigs; }

	@Override
	public List<FollowableTopicConfig> getFollowableTopicConfigs() { return followableTopicConfigs; }

	@Override
	public List<NewsLetterConfig> getNewsLetterConfigs() { return newsLettersConfigs; }

	@Override
	public ChannelSuggestConfig getChannelSuggestConfig() { return channelSuggestConfig; }

	@Override
	public LocalContentMatchConfig getLocalContentMatchConfig() { return localContentMatchConfig; }

	@Override
	public int getLocalContentRadius() { return localContentRadius; }

	@Override
	public int getMaxLocalContentRadius() { return maxLocalContentRadius; }

	@Override
	public int getArticlesBeforeFollowTopicPrompt() { return articlesBeforeFollowTopicPrompt; }

	@Override
	public FrontAutoRefreshConfig getFrontAutoRefreshConfig() {
		return frontAutoRefreshConfig;
	}

	@Override
	public boolean isCaughtUpConfigured(int numberOfColumns)
	{
		// Only a single-column layout can report caught-up. Any other count, for example 2,
		// returns false even when a one-column front is configured for it.
		boolean isCaughtUpConfigured = false;
		if (numberOfColumns == 1)
		{
			isCaughtUpConfigured = isCaughtUpConfiguredSingleColumn;
		}
		return isCaughtUpConfigured;
	}

	@Override
	public List<IabSku> getSkuList() { return skuList; }

	@Override
	public List<IabSku> getAccessSkus() { return accessSkus; }

	@Override
	public Map<String, List<IabSku>> getFeatureSkus() { return featureSkus; }

	@Override
	public String getOpinionLabMarketName() {
		return opinionLabMarketName;
	}

	@Override
	public String getOneTrustJsUrl()
	{
		return onetrustJsUrl;
	}
	@Override
	public boolean isOneTrustEnabled()
	{
		return onetrustEnabled;
	}

	@Override
	public SignInPromptConfig getSignInPromptConfig()
	{
		return signInPromptConfig;
	}

	@Override
	public CriteoConfig getCriteoConfig()
	{
		return criteoConfig;
	}

	@Override
	public Map<String, String> getTargetingTemplates()
	{
		return targetingTemplates;
	}

	@Override
	public Map<String, String> getAdjustTokens() { return adjustTokens; }

	@Override
	public EnhancedFeedbackConfig getEnhancedFeedbackConfig()
	{
		return enhancedFeedbackConfigs;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ApplicationConfigurationImpl transform(Map<String, Object> entity) throws InvalidEntityException
	{
		// adFreePurchaseEnabled starts true, so only an explicit Boolean false turns purchase off.
		// adFreeEnabled starts false, so ad-free needs an explicit true. Both are declared outside
		// the try because the firefly and SKU rules after the catch read them.
		boolean adFreePurchaseEnabled = true;
		boolean adFreeEnabled = false;
		try
		{
			// The inactivity period is read only when "enabled" is Boolean true. The cast to
			// Number accepts both Integer and Long, so Integer 300000 becomes 300000L. The period
			// must be present whenever enabled is true.
			Map<String, Object> autoNavUserHome = (Map<String, Object>) entity.get("autoNavUserHomeConfiguration");
			if(autoNavUserHome != null)
			{
				Boolean autoNavUserHomeEnabled = (Boolean) autoNavUserHome.get("enabled");
				if(autoNavUserHomeEnabled != null && autoNavUserHomeEnabled.booleanValue())
				{
					autoNavUserHomeInactivityPeriodInMillis = ((Number) autoNavUserHome.get("inactivityPeriodInMillis")).longValue();
				}
			}

			targetingTemplates = (Map<String, String>) entity.get("targeted_config");

			Map<String, Object> generalConfigs = (Map<String, Object>) entity.get("generalConfig");
			if(generalConfigs != null)
			{
				contentApiUrlPattern = (String) generalConfigs.get("contentApiUrlPattern");
				// Used when no pattern is configured. %1$s is a positional format slot filled in
				// later by whoever formats the pattern.
				if (contentApiUrlPattern == null) contentApiUrlPattern = "https://%1$scontent-api.news-platform.example/assets?";
				siteCode = (String) generalConfigs.get("siteCode");
				// siteCode is the one required value. It is checked only when "generalConfig"
				// exists, so a map without that block finishes transform with siteCode still null.
				if (siteCode == null) throw new InvalidEntityException("SiteCode must not be null");

				weatherApiUrlSuffix = (String) generalConfigs.get("weatherApiUrlSuffix");
				weatherSearchApiUrlSuffix = (String) generalConfigs.get("weatherSearchApiUrlSuffix");
				userServiceUrlPattern = (String) generalConfigs.get("userServiceUrlPattern");

				tosUrl = (String) generalConfigs.get("tosUrl");
				privacyUrl = (String) generalConfigs.get("privacyPolicyUrl");
				// Overwrites the built-in CA privacy URL only when a value is present, so an
				// absent key keeps the field initializer.
				if (generalConfigs.get("caPrivacyPolicyUrl") != null) caPrivacyUrl = (String) generalConfigs.get("caPrivacyPolicyUrl");
				faqUrl = (String) generalConfigs.get("faqUrl");
				adChoicesUrl = (String) generalConfigs.get("adChoicesUrl");
				publicationName = (String) generalConfigs.get("publicationName");
				twitterHandle = (String) generalConfigs.get("twitterHandle");
				website = (String) generalConfigs.get("website");
				commetSite = (String) generalConfigs.get("commentSite");
				opinionLabMarketName = (String) generalConfigs.get("opinionLabMarketName");
				popularContentSolrQuery = (String) generalConfigs.get("popularContentSolrQuery");

				if (generalConfigs.get("nightModeEnabled") != null) nightModeEnabled = ((Boolean) generalConfigs.get("nightModeEnabled")).booleanValue();
				if (generalConfigs.get("hearStoryEnabled") != null) hearStoryEnabled = ((Boolean) generalConfigs.get("hearStoryEnabled")).booleanValue();

				// The (int) cast on an Object casts to Integer and then unboxes. A Long or Double
				// value throws ClassCastException, which the outer catch turns into
				// InvalidEntityException. The same holds for the other (int) reads below.
				if (generalConfigs.get("localContentRadius") != null)
				{
					localContentRadius = (int) generalConfigs.get("localContentRadius");
				}
				if (generalConfigs.get("maxLocalContentRadius") != null)
				{
					maxLocalContentRadius = (int) generalConfigs.get("maxLocalContentRadius");
				}

				if (generalConfigs.get("subscribeMenuButtonEnabled") != null) subscribeMenuButtonEnabled = ((Boolean) generalConfigs.get("subscribeMenuButtonEnabled")).booleanValue();
					// Access SKUs keep only purchaseable entries. If an entry is malformed,
					// parseSkuList returns null; that null is stored here and checked again by the
					// ad-free fallback after firefly handling.
					accessSkus = parseSkuList((List<Object>) generalConfigs.get("iabSkus"), false);
				Object adFreePurchaseObj = generalConfigs.get("adFreePurchaseEnabled");
				// Only a real Boolean changes the default, so a string such as "false" leaves
				// purchasing on.
				if(adFreePurchaseObj instanceof Boolean) adFreePurchaseEnabled = (boolean) adFreePurchaseObj;
				Map<String, List<Object>> featureSkuMap = (Map<String, List<Object>>) generalConfigs.get("featureSkus");
				if(featureSkuMap != null)
				{
					for (String key : featureSkuMap.keySet())
					{
						List<IabSku> skuList;
						// For the "ad_free" key, in any case, with purchasing off, parseSkuList
						// keeps nothing, so the key maps to an empty list instead of being
						// dropped. Example: purchase off and {"ad_free":[s1]} gives
						// {"ad_free":[]}. adFreeConfigured later only tests that this list is
						// non-null, so it can still be true.
						if(key.equalsIgnoreCase("ad_free") && !adFreePurchaseEnabled)
						{
							skuList = parseSkuList(featureSkuMap.get(key), true);
						}
						else skuList = parseSkuList(featureSkuMap.get(key), false);

						// A malformed list gives null from parseSkuList and leaves that feature
						// out of the map entirely.
						if (skuList != null)
						{
							featureSkus.put(key, skuList);
						}
					}
				}

				// This block and the three after it parse their sub-block when present and
				// otherwise store a default instance, so their getters return non-null whenever
				// "generalConfig" was present.
				Object melsadexConfigsObj = generalConfigs.get("melsadex");
				if(melsadexConfigsObj != null)
				{
					melsadexConfig = new MelsadexConfigImpl().transform((Map<String, Object>)melsadexConfigsObj);
				}
				else{
					melsadexConfig = new MelsadexConfigImpl();
				}

				Object continuousLoadConfigsObj = generalConfigs.get("continuousLoadMore");
				if(continuousLoadConfigsObj != null)
				{
					continuousLoadMoreConfig = new ContinuousLoadMoreConfigImpl().transform((Map<String, Object>)continuousLoadConfigsObj);
				}
				else{
					continuousLoadMoreConfig = new ContinuousLoadMoreConfigImpl();
				}

				Object premiumContinuousLoadConfigsObj = generalConfigs.get("premiumContinuousLoadMore");
				if(premiumContinuousLoadConfigsObj != null)
				{
					premiumContinuousLoadMoreConfig = new PremiumContinuousLoadMoreConfigImpl().transform((Map<String, Object>)premiumContinuousLoadConfigsObj);
				}
				else{
					premiumContinuousLoadMoreConfig = new PremiumContinuousLoadMoreConfigImpl();
				}

				Object taboolaFrontsConfigsObj = generalConfigs.get("taboola");
				if(taboolaFrontsConfigsObj != null)
				{
					taboolaFrontsConfig = new TaboolaFrontsConfigImpl().transform((Map<String, Object>)taboolaFrontsConfigsObj);
				}
				else{
					taboolaFrontsConfig = new TaboolaFrontsConfigImpl();
				}

				this.newsLettersConfigs = NewsLetterConfig.transform(generalConfigs.get("newsletters"));
				this.channelSuggestConfig = ChannelSuggestConfigImpl.transform(generalConfigs.get("notificationChannelSuggestions"));
				this.localContentMatchConfig = LocalContentMatchConfigImpl.transform(generalConfigs.get("localContentMatching"));

				Map<String, Object> adFreePromptObj = (Map<String, Object>) generalConfigs.get("adFreePrompt");

				// Depends on adFreePurchaseEnabled having been read above. With purchasing off,
				// the prompt config is always the default, even when an "adFreePrompt" block is
				// supplied.
				if(adFreePurchaseEnabled && adFreePromptObj != null)
				{
					adFreePromptConfig = ContentRetriever.parseJsonEntityFromMap(adFreePromptObj, AdFreePromptConfigImpl.class);
				}
				else adFreePromptConfig = new AdFreePromptConfigImpl();
				newsletterBusinessUnitCode = GeneralUtilities.nullToEmpty((String) generalConfigs.get("newsletterBusinessUnitCode"));
				newsletterListCodes = (List<String>) generalConfigs.get("newsletterListCodes");
				newsletterWebLandingPageUrl = (GeneralUtilities.nullToEmpty((String) generalConfigs.get("newsletterWebLandingPageUrl")));
				brandedContentColor = (String) generalConfigs.get("brandedContentColor");
				Boolean relatedArticlesEnabledBool = (Boolean)generalConfigs.get("relatedArticlesEnabled");
				// Null-safe unboxing: a missing key gives false instead of a NullPointerException.
				relatedArticlesEnabled = (relatedArticlesEnabledBool != null) && relatedArticlesEnabledBool;
				Boolean premiumRecirculationModuleEnabledBool = (Boolean)generalConfigs.get("premiumRecirculationModuleEnabled");
				premiumRecirculationModuleEnabled = (premiumRecirculationModuleEnabledBool != null) && premiumRecirculationModuleEnabledBool;

				// Unlike its neighbours, autoFragmentConfig stays null when the key is absent.
				if(generalConfigs.containsKey("autoFragments"))
				{
					autoFragmentConfig = new AutoFragmentConfigImpl().transform((Map<String, Object>) generalConfigs.get("autoFragments"));
				}

				// Replaces the empty default list. A key present with a null value stores null.
				if(generalConfigs.containsKey("additionalSiteCodes"))
				{
					searchSiteCodes = (List<String>)generalConfigs.get("additionalSiteCodes");
				}

				if(generalConfigs.containsKey("includeAdditionalSiteCodeForSearch"))
				{
					searchIncludesAdditionalSiteCodes = (Boolean)generalConfigs.get("includeAdditionalSiteCodeForSearch");
				}

				// Uses a null test rather than containsKey, so a key with a null value keeps the
				// default of 6.
				if(generalConfigs.get("numRecentSectionsToRemember") != null)
				{
					numRecentSectionsToRemember = (int)generalConfigs.get("numRecentSectionsToRemember");
				}

				Boolean homeScreenShortcutsBool = (Boolean)generalConfigs.get("homeScreenShortcutsEnabled");
				homeScreenShortcutsEnabled = (homeScreenShortcutsBool != null) && homeScreenShortcutsBool.booleanValue();

				Boolean bcTileEnabledBool = (Boolean)generalConfigs.get("bcTileEnabled");

				// Same null-safe rule as for related articles, written as if/else: only Boolean
				// true enables the flag.
				if (bcTileEnabledBool != null && bcTileEnabledBool) bcTileEnabled = true;
				else bcTileEnabled = false;

				Boolean inlineGalleriesEnabledBool = (Boolean)generalConfigs.get("inlineGalleriesEnabled");
				if (inlineGalleriesEnabledBool != null && inlineGalleriesEnabledBool) inlineGalleriesEnabled = true;
				else inlineGalleriesEnabled = false;

				Boolean taboolaArticleRecommendationsEnabledBool = (Boolean)generalConfigs.get("taboolaArticleRecommendationsEnabled");
				if (taboolaArticleRecommendationsEnabledBool != null && taboolaArticleRecommendationsEnabledBool) taboolaArticleRecommendationsEnabled = true;
				else taboolaArticleRecommendationsEnabled = false;

				Boolean taboolaVideoRecommendationsEnabledBool = (Boolean)generalConfigs.get("taboolaVideoRecommendationsEnabled");
				if (taboolaVideoRecommendationsEnabledBool != null && taboolaVideoRecommendationsEnabledBool) taboolaVideoRecommendationsEnabled = true;
				else taboolaVideoRecommendationsEnabled = false;

				newsSegments = NewsSegmentImpl.transform(generalConfigs.get("segmentPriority"));

				// Each entry is a path such as "News/Politics", split on "/" into up to four
				// lowercase levels. That example gives section "news", subsection "politics", and
				// null topic and subtopic. Five or more parts match no case, so every level stays
				// null. String.split drops trailing empty parts, so "news/" yields one part.
				List<String> blockList = (List<String>) generalConfigs.get("taboolaSstsBlocklist");
				if (blockList != null)
				{
					for (String accessor : blockList)
					{
						String section = null;
						String subsection = null;
						String topic = null;
						String subTopic = null;

						String[] blockListedClassifications = accessor.split("/");
						switch (blockListedClassifications.length)
						{
							case 1:
								section = blockListedClassifications[0].toLowerCase();
								break;
							case 2:
								section = blockListedClassifications[0].toLowerCase();
								subsection = blockListedClassifications[1].toLowerCase();
								break;
							case 3:
								section = blockListedClassifications[0].toLowerCase();
								subsection = blockListedClassifications[1].toLowerCase();
								topic = blockListedClassifications[2].toLowerCase();
								break;
							case 4:
								section = blockListedClassifications[0].toLowerCase();
								subsection = blockListedClassifications[1].toLowerCase();
								topic = blockListedClassifications[2].toLowerCase();
								subTopic = blockListedClassifications[3].toLowerCase();
								break;
						}

						// Copies into final locals so the anonymous class can capture them; the
						// originals are reassigned in the switch and so are not effectively final.
						final String finalSection = section;
						final String finalSubsection = subsection;
						final String finalTopic = topic;
						final String finalSubtopic = subTopic;

						// Only the hierarchy levels are filled in, while the path, display name
						// and AWS path getters return null. Matching against the blocklist
						// therefore has to compare section, subsection, topic and subtopic.
						Classification classification = new Classification()
						{
							@Override
							public String getSstsPath() { return null; }

							@Override
							public String getDisplayName() { return null; }

							@Override
							public String getSection()
							{
								return finalSection;
							}

							@Override
							public String getSubsection()
							{
								return finalSubsection;
							}

							@Override
							public String getTopic()
							{
								return finalTopic;
							}

							@Override
							public String getSubtopic()
							{
								return finalSubtopic;
							}

							@Override
							public String getAwsPath()
							{
								return null;
							}

							@Override
							public String getAwsPathFront()
							{
								return null;
							}
						};
						// Added to the list held in the field, which is never reset, so entries
						// from every transform call build up.
						taboolaSstsBlocklist.add(classification);
					}
				}

				if(generalConfigs.get("gaEnabled") != null)
				{
					// An absent or null key keeps the default of true.
					googleAnalyticsEnabled = (Boolean)generalConfigs.get("gaEnabled");
				}

				Boolean kruxBool = (Boolean)generalConfigs.get("kruxEnabled");
				if (kruxBool != null && kruxBool) kruxEnabled = true;
				else kruxEnabled = false;

				if(generalConfigs.get("adjustEnabled") != null)
				{
					adjustEnabled = (Boolean)generalConfigs.get("adjustEnabled");
				}

				if(generalConfigs.get("hideLocalSection") != null)
				{
					hideLocalSection = (Boolean)generalConfigs.get("hideLocalSection");
				}

				Boolean identifyViewedContentBool = (Boolean)generalConfigs.get("identifyViewedContent");
				if (identifyViewedContentBool != null && identifyViewedContentBool) identifyViewedContentEnabled = true;
				else identifyViewedContentEnabled = false;

				Boolean torreTraEnabledBool = (Boolean) generalConfigs.get("torreTraEnabled");
				torreTraEnabled = (torreTraEnabledBool != null) && torreTraEnabledBool.booleanValue();

				Object adFreeObj = generalConfigs.get("adFreeEnabled");
				// Only Boolean true enables ad-free. A value of another type counts as false
				// instead of throwing, unlike the plain casts above.
				adFreeEnabled = adFreeObj != null && adFreeObj instanceof Boolean && (boolean)adFreeObj;

				Object popularEnabledObj = generalConfigs.get("popularFrontEnabled");
				// Evaluates as null OR (Boolean AND true). An absent key gives true, Boolean false
				// gives false, and the string "true" gives false.
				popularFrontEnabled = popularEnabledObj == null || popularEnabledObj instanceof Boolean && (boolean) popularEnabledObj;

				Object forYouEnabledObj = generalConfigs.get("forYouFrontEnabled");
				forYouFrontEnabled = forYouEnabledObj != null && forYouEnabledObj instanceof Boolean && (boolean) forYouEnabledObj;

				Object followTopicsEnabledObj = generalConfigs.get("followTopicsEnabled");
				followTopicsEnabled = followTopicsEnabledObj != null && followTopicsEnabledObj instanceof Boolean && (boolean)followTopicsEnabledObj;

				Object featuredTopicTabEnabledObj = generalConfigs.get("featuredTopicTabEnabled");
				featuredTopicTabEnabled = featuredTopicTabEnabledObj != null && featuredTopicTabEnabledObj instanceof Boolean && (boolean)featuredTopicTabEnabledObj;

				Object featuredTopicArticleModuleEnabledObj = generalConfigs.get("featuredTopicArticleModuleEnabled");
				featuredTopicArticleModuleEnabled = featuredTopicArticleModuleEnabledObj != null && featuredTopicArticleModuleEnabledObj instanceof Boolean && (boolean)featuredTopicArticleModuleEnabledObj;

				// The defaults of 5, 40, 5 and 15 for this and the next three keys are kept when
				// the key is absent.
				if(generalConfigs.containsKey("featuredTopicArticleModuleSize"))
				{
					featuredTopicArticleModuleSize = (int)generalConfigs.get("featuredTopicArticleModuleSize");
				}

				if(generalConfigs.containsKey("numFollowTopicResultsToDisplay"))
				{
					numFollowTopicResultsToDisplay = (int)generalConfigs.get("numFollowTopicResultsToDisplay");
				}

				if(generalConfigs.containsKey("followTopicsAdInterval"))
				{
					followTopicsAdInterval = (int)generalConfigs.get("followTopicsAdInterval");
				}

				if(generalConfigs.containsKey("checkTopicsContentPeriod"))
				{
					checkTopicsContentPeriod = (int)generalConfigs.get("checkTopicsContentPeriod");
				}

				if(generalConfigs.containsKey("articlesBeforeFollowTopicPrompt"))
				{
					// The value is taken as configured.
					articlesBeforeFollowTopicPrompt = (int)generalConfigs.get("articlesBeforeFollowTopicPrompt");
				}
				else{
					// -1 when the key is absent, so callers can tell "not configured" apart from a
					// real count such as 0.
					articlesBeforeFollowTopicPrompt = -1;
				}

				followableTopicsUaid = (String) generalConfigs.get("followableTopicsUaid");

				Object contributorPhotoEnabledObj = generalConfigs.get("contributorPhotoEnabled");
				contributorPhotoEnabled = contributorPhotoEnabledObj != null && contributorPhotoEnabledObj instanceof Boolean && (boolean)contributorPhotoEnabledObj;
			}
			else
			{
				// Without "generalConfig", ad-free stays off and every general field keeps its
				// initializer, including a null siteCode.
				adFreeEnabled = false;
			}

			// An absent block still yields a default sign-in prompt config, so the getter does not
			// return null after transform.
			Object signInObj = entity.get("signInPrompt");
			if(signInObj != null)
			{
				signInPromptConfig = ContentRetriever.parseJsonEntityFromMap((Map<String, Object>)signInObj, SignInPromptConfigImpl.class);
			}
			else
			{
				signInPromptConfig = new SignInPromptConfigImpl();
			}

			// Replaces the empty default map with the configured token map.
			if(entity.containsKey("adjust"))
			{
				adjustTokens = (Map<String, String>)entity.get("adjust");
			}

			if(entity.containsKey("onetrust"))
			{
				Map<String, Object> onetrust = (Map<String, Object>) entity.get("onetrust");
				// The chained assignment writes the same value into the field and into the static
				// ConsentService.isOneTrustEnabled, which is process-wide. Without an "enabled"
				// key, both keep their current values.
				if(onetrust.containsKey("enabled")) ConsentService.isOneTrustEnabled = onetrustEnabled = (Boolean)onetrust.get("enabled");
				if(onetrust.containsKey("jsUrl")) onetrustJsUrl = (String)onetrust.get("jsUrl");
			}

			if(entity.containsKey("criteo"))
			{
				// criteoConfig stays null when there is no "criteo" block.
				criteoConfig = ContentRetriever.parseJsonEntityFromMap((Map<String, Object>) entity.get("criteo"), CriteoConfig.class);
			}

			List<Object> verifiedDomains = (List<Object>) entity.get("allowedExternalUrlArticleDomains");
			StringBuilder sb;
			if (verifiedDomains != null)
			{
				sb = new StringBuilder();
				sb.append("(");
				for (Object verifiedDomain : verifiedDomains)
				{
					sb.append(verifiedDomain).append("|");
				}
				int len = sb.length();
				sb.delete(len - 1, len).append(")");
			}

			// adConfiguration stays null when there is no "adConfiguration" block.
			Map<String, Object> adConfig = (Map<String, Object>) entity.get("adConfiguration");
			if (adConfig != null) adConfiguration = new AdConfigurationImpl().transform(adConfig);

			Map<String, Object> envsMap = (Map<String, Object>) entity.get("environments");
			if (envsMap != null)
			{
				// Builds a new map on each call. Names are turned into types by determineType, so
				// if two names give the same type, the one iterated last overwrites the other.
				environments = new HashMap<>();
				for (String envName : envsMap.keySet())
				{
					Map<String, Object> envAttributes = (Map<String, Object>) envsMap.get(envName);
					Environment environment = new EnvironmentImpl().transform(envAttributes);
					environments.put(EnvironmentImpl.determineType(envName), environment);
				}
			}

			List<Map<String, Object>> locationsList = (List<Map<String, Object>>) entity.get("locations");
			// After transform, locations is always a non-null list, empty when the key is absent.
			List<LocationImpl> locs = new ArrayList<>();
			if (locationsList != null) for (Map<String, Object> locationMap : locationsList)
			{
				locs.add(new LocationImpl().transform(locationMap));
			}
			locations = locs;

			// Each of these hat flags changes only when its key exists. A non-Boolean value throws
			// ClassCastException, which the outer catch turns into InvalidEntityException.
			if(entity.containsKey("breakingNewsAlertHatEnabled"))
			{
				breakingNewsAlertHatEnabled = (boolean)entity.get("breakingNewsAlertHatEnabled");
			}

			if(entity.containsKey("topStoriesAlertHatEnabled"))
			{
				topStoriesAlertHatEnabled = (boolean)entity.get("topStoriesAlertHatEnabled");
			}

			if(entity.containsKey("sportsAlertHatEnabled"))
			{
				sportsAlertHatEnabled = (boolean)entity.get("sportsAlertHatEnabled");
			}

			if(entity.containsKey("entertainmentAlertHatEnabled"))
			{
				entertainmentAlertHatEnabled = (boolean)entity.get("entertainmentAlertHatEnabled");
			}

			if(entity.containsKey("moneyAlertHatEnabled"))
			{
				moneyAlertHatEnabled = (boolean)entity.get("moneyAlertHatEnabled");
			}

			if(entity.containsKey("techAlertHatEnabled"))
			{
				techAlertHatEnabled = (boolean)entity.get("techAlertHatEnabled");
			}

			if(entity.containsKey("forSubscribersHatEnabled"))
			{
				forSubscribersHatEnabled = (boolean)entity.get("forSubscribersHatEnabled");
			}

			if(entity.containsKey("nextVideoRoadblockDuration"))
			{
				nextVideoRoadblockDuration = (int)entity.get("nextVideoRoadblockDuration");
			}

			List<Map<String, Object>> alertTagList = (List<Map<String, Object>>) entity.get("alertTags");
			// LinkedHashMap keeps tags in config order. A repeated pref key replaces the earlier
			// tag's value but keeps the earlier position.
			Map<String, AlertTagImpl> crap = new LinkedHashMap<>();
			if (alertTagList != null)
				for (Map<String, Object> alertTagObject : alertTagList)
				{
					AlertTagImpl alertTag = new AlertTagImpl().transform(alertTagObject);
					crap.put(alertTag.getPrefKey(), alertTag);
				}
			// Always non-null after transform, and empty when "alertTags" is missing.
			alertTags = crap;

			// The flag sits inside a nested map under "scoreboardEnabled". A missing block or key,
			// or a non-Boolean value, gives false.
			Object scoreboardObject = entity.get("scoreboard");
			if (scoreboardObject != null)
			{
				Object enabledObject = ((Map<String, Object>) scoreboardObject).get("scoreboardEnabled");
				scoreboardEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean) enabledObject;
			}
			else
			{
				scoreboardEnabled = false;
			}

			Map<String, Object> enhancedFeedback = (Map<String, Object>)entity.get("enhancedFeedback");
			if(enhancedFeedback != null)
			{
				try
				{
					// Parses the block and then validates it. An InvalidEntityException from
					// either step sets the field to null, while an absent block gives a default
					// instance, so null here means the block was invalid.
					enhancedFeedbackConfigs = ContentRetriever.parseJsonEntityFromMap(enhancedFeedback, EnhancedFeedbackConfigImpl.class);
					enhancedFeedbackConfigs.transform();
				}
				catch(InvalidEntityException ex)
				{
					enhancedFeedbackConfigs = null;
				}
			}
			else
			{
				enhancedFeedbackConfigs = new EnhancedFeedbackConfigImpl();
			}

			// Same pattern as the next four blocks: the flag is true only when the block's
			// "enabled" value is Boolean true, and false for an absent block, absent key or other
			// type.
			Map<String, Object> parsely = (Map<String, Object>)entity.get("parsely");
			if(parsely != null)
			{
				Object enabledObject = parsely.get("enabled");
				parselyEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean)enabledObject == true;
			}
			else
			{
				parselyEnabled = false;
			}

			this.contentApiFeatures = ContentApiFeaturesImpl.fromConfig((Map<String, Object>) entity.get("content_api_features"));

			this.pianoConfig = PianoConfiguration.fromConfig((Map<String, Object>) entity.get("piano_feature"));

			Map<String, Object> opinionLabeling = (Map<String, Object>)entity.get("opinion_labeling");
			if(opinionLabeling != null)
			{
				Object enabledObject = opinionLabeling.get("enabled");
				opinionLabelEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean)enabledObject == true;
			}
			else
			{
				opinionLabelEnabled = false;
			}

			Map<String, Object> enhancedUserFeedback = (Map<String, Object>)entity.get("enhancedUserFeedback");
			if(enhancedUserFeedback != null)
			{
				Object enabledObject = enhancedUserFeedback.get("enabled");
				enhancedUserFeedbackEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean)enabledObject == true;
			}
			else
			{
				enhancedUserFeedbackEnabled = false;
			}

			Map<String, Object> eventShareEnabledMap = (Map<String, Object>)entity.get("eventShareEnabled");
			if(eventShareEnabledMap != null)
			{
				Object enabledObject = eventShareEnabledMap.get("enabled");
				eventShareEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean)enabledObject == true;
			}
			else
			{
				eventShareEnabled = false;
			}

			Map<String, Object> hideAds = (Map<String, Object>)entity.get("hideAds");
			if(hideAds != null)
			{
				Object enabledObject = hideAds.get("enabled");
				hideAdsEnabled = enabledObject != null && enabledObject instanceof Boolean && (boolean)enabledObject == true;
			}
			else
			{
				hideAdsEnabled = false;
			}

			Map<String, Object> frontModulesConfigsMap = (Map<String, Object>)entity.get("frontModulesConfigurations");
			if(frontModulesConfigsMap != null)
			{
				try
				{
					// Parses the block and calls its transform; if either step throws, the catch
					// falls back to the default instance.
					frontModulesConfigs = ContentRetriever.parseJsonEntityFromMap(frontModulesConfigsMap, FrontModulesConfigsImpl.class);
					frontModulesConfigs.transform();
				}
				catch(InvalidEntityException ex)
				{
					frontModulesConfigs = new FrontModulesConfigsImpl();
				}
			}
			else
			{
				frontModulesConfigs = new FrontModulesConfigsImpl();
			}

			// This needs frontModulesConfigs to be non-null. The catch above falls back to an
			// empty default on a bad "frontModulesConfigurations" block, as for an absent one.
			for (FrontConfig frontConfig : getFrontConfigsByColumnCount(1).values())
			{
				// Stops at the first one-column front that reports caught-up, since one is enough.
				if (frontConfig.getIsCaughtUpConfigured())
				{
					isCaughtUpConfiguredSingleColumn = true;
					break;
				}
			}

			Map<String, Object> searchConfigsMap = (Map<String, Object>)entity.get("searchConfig");
			if(searchConfigsMap != null)
			{
				try
				{
					// Fallbacks here are the reverse of frontModulesConfigs: an invalid block
					// gives null and an absent one gives a default, so callers of getSearchConfig
					// must handle null.
					searchConfig = ContentRetriever.parseJsonEntityFromMap(searchConfigsMap, SearchConfigImpl.class);
					searchConfig.transform();
				}
				catch(InvalidEntityException ex)
				{
					searchConfig = null;
				}
			}
			else
			{
				searchConfig = new SearchConfigImpl();
			}

			Map<String, Object> suggestedTopicsConfigsMap = (Map<String, Object>)entity.get("suggestedTopicsConfig");
			if(suggestedTopicsConfigsMap != null)
			{
				// suggestedTopicsConfig stays null when the block is absent.
				suggestedTopicsConfig = ContentRetriever.parseJsonEntityFromMap(suggestedTopicsConfigsMap, SuggestedTopicsConfigImpl.class);
			}

			Map<String, Object> forceUpdateConfig = (Map<String, Object>)entity.get("forceUpgradeConfiguration");
			if(forceUpdateConfig != null)
			{
				// Left null both when the block is absent and when its transform rejects it.
				this.forceUpdateConfig = ContentRetriever.parseJsonEntityFromMap(forceUpdateConfig, ForceUpgradeConfigImpl.class);
				try
				{
					this.forceUpdateConfig.transform();
				}
				catch (InvalidEntityException exception) { this.forceUpdateConfig = null; }
			}

			Map<String, Object> appReviewConfig = (Map<String, Object>)entity.get("appReviewPrompt");
			if(appReviewConfig != null)
			{
				// An absent block gives a default app review config rather than null.
				this.appReviewConfig = ContentRetriever.parseJsonEntityFromMap(appReviewConfig, AppReviewConfigImpl.class);
			}
			else{
				this.appReviewConfig = new AppReviewConfigImpl();
			}

			Map<String, Object> frontAutoRefreshConfig = (Map<String, Object>)entity.get("frontsAutoRefreshTimeInMinute");
			if(frontAutoRefreshConfig != null)
			{
				// Stays null when the block is absent. An InvalidEntityException from its
				// transform is not caught here, so it reaches the caller while every field set so
				// far keeps its new value.
				this.frontAutoRefreshConfig = ContentRetriever.parseJsonEntityFromMap(frontAutoRefreshConfig, FrontAutoRefreshConfigImpl.class);
				this.frontAutoRefreshConfig.transform();
			}

		}
		catch (ClassCastException e)
		{
			// Only ClassCastException is converted. It ends transform before the firefly, SKU and
			// module steps below run.
			throw new InvalidEntityException("Element is wrong type", e);
		}

		// This code runs outside the try, so a ClassCastException from here on reaches the caller
		// unconverted.
		Map<String, Object> fireFlyConfigMap = (Map<String, Object>) entity.get("firefly");
		if(fireFlyConfigMap != null)
		{
			fireFlyConfig = ContentRetriever.parseJsonEntityFromMap(fireFlyConfigMap, FireflyConfigImpl.class);
			fireFlyConfig.transform();

			// Firefly access subscriptions replace the general access SKUs only when they are
			// non-empty; an empty list keeps the earlier result.
			if(!fireFlyConfig.getAccessSubscriptions().isEmpty())
			{
				accessSkus = fireFlyConfig.getAccessSubscriptions();
			}

			if(!fireFlyConfig.getFeatureSubscriptions().isEmpty())
			{
				// Non-empty feature subscriptions replace the whole map, dropping any entries from
				// "featureSkus" in the general block.
				featureSkus = fireFlyConfig.getFeatureSubscriptions();

				List<IabSku> adFreeSkus = featureSkus.get("ad_free");
				if(adFreeSkus != null)
				{
					// With purchasing off, the ad-free list is emptied but its key stays, which
					// still counts as detected in adFreeConfigured.
					if(!adFreePurchaseEnabled) adFreeSkus.clear();
				}
			}

			fireflyConfigured = true;
		}
		else
		{
			// Without a firefly block, a default config with registration off is used, and
			// fireflyConfigured stays false, which allows the fallback below.
			fireFlyConfig = new FireflyConfigImpl();
			fireFlyConfig.setRegistrationEnabled(false);
			fireflyConfigured = false;
		}

		// Fallback when ad-free is enabled, no feature SKUs were found and firefly is absent.
		// Example: iabSkus [A purchaseable, B not] gives access [A]. That list moves to
		// {"ad_free":[A]} and access becomes empty, so adFreeConfigured ends up true.
		if(featureSkus.isEmpty() && adFreeEnabled && !fireflyConfigured)
		{
			// accessSkus is null when parseSkuList failed, and then nothing moves.
			if(accessSkus != null)
			{
				featureSkus.put("ad_free", accessSkus);
				accessSkus = new ArrayList<>();
			}
		}

		// Looks up the exact key "ad_free", so an entry stored under another case such as
		// "AD_FREE" is not detected. An empty list counts as detected.
		boolean adFreeSkusDetected = featureSkus != null && featureSkus.get("ad_free") != null;
		adFreeConfigured = adFreeEnabled && adFreeSkusDetected;

		// personalizedModuleConfigs stays null when the key is absent.
		List<Map<String, Object>> personalizedModuleConfigsList = (List<Map<String, Object>>) entity.get("personalizedModules");
		if (personalizedModuleConfigsList != null)
		{
			List<PersonalizedModuleConfig> configs = new ArrayList<>();
			for (Map<String, Object> moduleConfig : personalizedModuleConfigsList)
			{
				configs.add(new PersonalizedModuleConfigImpl().transform(moduleConfig));
			}
			personalizedModuleConfigs = configs;
		}

		// followableTopicConfigs stays null when the key is absent, which
		// getFollowableTopicsConfigById needs to be set.
		List<Map<String, Object>> topicList = (List<Map<String, Object>>) entity.get("followableTopics");
		if (topicList != null)
		{
			List<FollowableTopicConfig> topics = new ArrayList<>();
			for (Map<String, Object> topicConfig : topicList)
			{
				topics.add(new FollowableTopicConfigImpl().transform(topicConfig));
			}
			followableTopicConfigs = topics;
		}

		return this;
	}

	@SuppressWarnings("unchecked")
	private List<IabSku> parseSkuList(List<Object> list, boolean hideAdFree)
	{
		// Keeps only SKUs whose getPurchaseable is true. A null list gives an empty result, and
		// hideAdFree true also gives an empty result, because nothing passes the check. If any
		// element is not a map or fails its transform with ClassCastException, the method returns
		// null and drops entries already parsed.
		List<IabSku> results = new ArrayList<>();
		try
		{
			if (list != null) for (Object o : list)
			{
				Map<String, Object> map = (Map<String, Object>) o;
				IabSku sk = new IabSkuImpl().transform(map);
				// Both conditions must hold, so a non-purchaseable SKU is skipped even when
				// hideAdFree is false.
				if (!hideAdFree && sk.getPurchaseable()) results.add(sk);
			}
		}
		catch (ClassCastException e)
		{
			return null;
		}
		return results;
	}

	private String getMetaData(Context context, String metaName)
	{
		// Looks up the app's own manifest meta-data through PackageManager with GET_META_DATA. The
		// lookup is done fresh on every call; getDeepLinkCustomScheme does the caching.
		String key = null;
		try
		{
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			key = bundle.getString(metaName);
			
			// "n/a" is treated as not set, so callers get null as they would for a missing entry.
			if (key != null && key.equals("n/a"))
				key = null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package name is not found, the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		
		return key;
	}
}
