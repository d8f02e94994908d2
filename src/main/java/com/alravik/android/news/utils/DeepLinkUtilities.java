package com.alravik.android.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.utils.NavigationUtils;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityAugmentedReality;
import com.alravik.android.news.ui.activity.ActivityEnlargedPhoto;
import com.alravik.android.news.ui.activity.ActivityGallery;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.activity.ActivityPromo;
import com.alravik.android.news.ui.activity.ActivityScores;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.activity.ActivityTopic;
import com.alravik.android.news.ui.activity.ActivityVerticalGallery;
import com.alravik.android.news.ui.activity.ActivityVideo;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.activity.ActivityWeather;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.StringTags;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a deep link url to an Intent. Article urls are loaded asynchronously, and all other
 * urls are matched against nav modules, the action table, system settings and finally other
 * installed apps.
 */
public class DeepLinkUtilities {

    /**
     * Process-wide flag that this class only stores. It is static, so it stays set until someone
     * calls setFromDeepLink(false).
     */
    private static boolean fromDeepLink = false;

	public static boolean isFromDeepLink() {
		return fromDeepLink;
	}

	public static void setFromDeepLink(boolean value) {
		fromDeepLink = value;
	}

	/**
	 * Gets exactly one callback per determineIntent call, either synchronously or after the
	 * content load finishes.
	 */
	public interface ResponseListener {
		void onIntentDetermined(Intent intent);
		void onError(Exception e);
	}


	////////////////////// main methods ///////////////////

	public static void determineIntent(Context context, String deepLinkUrl, ResponseListener listener) {

		// A null url is reported through onError rather than thrown, so callers always get a
		// callback.
		if (deepLinkUrl != null) {

			String derefUrl = UrlProducer.dereferenceAppSchemeUrl(deepLinkUrl);
			// Any path segment of five or more digits is treated as an article id, even on
			// non-article paths.
			String  articleId = parseArticleId(derefUrl);

			if (articleId != null) {
				// Promo content skips the content load and always opens in ActivityPromo.
				if (NewsContent.isPromoContent(derefUrl)) {
					listener.onIntentDetermined(getBrowserIntent(context, derefUrl));
				} else {
					ContentApiKt.loadContent(
							ApiEnvironmentManager.isProduction(context),
							articleId,
							ContentRetriever.CachePolicy.PREFER_FRESH,
							new ContentListener(context, derefUrl, listener)
					);
				}
			} else {
				determineNonContentIntent(context, derefUrl, listener);
			}

		} else {
			listener.onError(new NullPointerException("null url"));
		}
	}

	/**
	 * Synchronous check that mirrors determineIntent without loading anything. Article-like urls
	 * always return true, even if the load would later fail.
	 */
	public static boolean canDisplayUrl(Context context, String deepLinkUrl) {

		if (deepLinkUrl != null) {
			String derefUrl = UrlProducer.dereferenceAppSchemeUrl(deepLinkUrl);
			String  articleId = parseArticleId(derefUrl);

			// getNonContentTarget falls back to ActivityPromo, so this is false only when the AR
			// capability check rejects the target.
			if (articleId != null || getNonContentTarget(context, derefUrl) != null) {
				return true;
			}
		}

		return false;
	}


	////////////////////// non-Article content ///////////////////

	static void determineNonContentIntent(Context context, String deepLinkUrl, ResponseListener listener) {
		Intent intent = getNonContentIntent(context, deepLinkUrl);
		if (intent == null) {
			listener.onError(new Exception("Could not determine handler for url"));
		}
		else {
			listener.onIntentDetermined(intent);
		}
	}

	static Intent getNonContentIntent(Context context, String deepLinkUrl) {

	    // Resolution alternatives. The order here is tuned to our use cases
	    NavModule navModule = parseNavModule(context, deepLinkUrl);
	    String url = deepLinkUrl;
        // Promo nav modules are not opened as fronts; resolution continues with the module's own
        // url through the later steps.
        if (navModule != null && navModule.getNavigationType() == NavModule.NavType.PROMO) {
	        url = navModule.getUrl(); // promo modules resolve through their own url
		    navModule = null;
	    }

        if (navModule != null) {
            return getFrontIntent(context, navModule);
        } else { // outta options. Resolve with the device's system settings, a target pattern or the browser.

			Intent intent = getSystemSettingsIntent(context, url);
			if (intent != null) {
				return intent;
			}
            // An action-table target that fails checkCapabilities yields null here, with no
            // browser fallback. Only a url that matches no pattern reaches getExternalIntent.
            intent = parseTargetPatterns(context, url);
			if (intent == null) {
				intent = getExternalIntent(context, url); // a real end-game fallback.
			} else if (intent.getComponent() == null || checkCapabilities(intent.getComponent().getClassName())) { // TODO Clean up
				return intent;
			} else {
				return null;
			}
			return intent;
        }
    }

    /**
     * Returns a class name as a simple or canonical name, or null when an AR target is
     * unsupported.
     */
    static String getNonContentTarget(Context context, String deepLinkUrl) {

        String target = getPatternTargetClass(context, deepLinkUrl);

        // TODO do we really want to do this here?
        if (target == null) { // didn't resolve to anything so just fall back to a web page
            target = ActivityPromo.class.getSimpleName();
        } else if (! checkCapabilities(target)) {
            target = null;
        }

	    // fall through to ActivityPromo if nothing else resolves
        return target;
    }

    private static NavModule determineNavModule(Context context, Navigation navigation, String moduleName, String sectionName) {

		NavModule navModule = null;

		// With no module name, for example an empty path, the first section's headlines from the
		// bundled nav config are used.
		if (moduleName == null) { // Default to AppHome
			navModule = NavigationUtils.getFirstNavSectionHeadlines(context, R.raw.nav_config, null);
		} else {

			NavModule module = navigation.getModuleByName(moduleName);

			if (module == null) {
				return null;
			}

			// if sectionName was provided, match module's section by that name
			if (sectionName != null) {
				NavModule section = module.getParent();
				if (section != null && section.getName().equalsIgnoreCase(sectionName)) {
					navModule = module;
				}
			} else if (module.getNavigationType() == NavModule.NavType.FOLDER) {
				// Folders are not a destination themselves, so their top headlines module is
				// opened instead.
				navModule = module.getTopHeadlines();
			} else {
				navModule = module;
			}
		}

		return navModule;
    }

    /**
     * Searches top-level modules and their direct children only, in nav order, and returns the
     * first url match.
     */
    private static NavModule determineNavModule(Navigation navigation, String url) {
	    for (NavModule module : navigation.getAllModules()) {
		    if (urlMatches(module.getUrl(), url)) { return module; }

		    if (module.getChildren() != null) {
			    for (NavModule child : module.getChildren()) {
				    if (urlMatches(child.getUrl(), url)) { return child; }
			    }
		    }
	    }

	    return null;
    }

	/**
	 * Case-insensitive url equality that ignores a single trailing slash difference. For example,
	 * "/news/" matches "/news" because the lengths differ by 1. Strings shorter than 2 characters
	 * never match.
	 */
	private static boolean urlMatches(String possibleParent, String url) {
		if (possibleParent == null || url == null || possibleParent.length() < 2 || url.length() < 2) {
			return false;
		}

		if (Math.abs(possibleParent.length() - url.length()) == 1) {
			// normalize trailing slashes
			if (possibleParent.charAt(possibleParent.length() - 1) == '/' &&
					url.charAt(url.length() - 1) != '/') {
				possibleParent = possibleParent.substring(0, possibleParent.length() -1 );

			} else if (possibleParent.charAt(possibleParent.length() - 1) != '/' &&
					url.charAt(url.length() - 1) == '/') {
				url = url.substring(0, url.length() - 1);
			}
		}

		return possibleParent.equalsIgnoreCase(url);
	}

    /**
     * Compiled lazily from actions[i][0] and shared by both pattern methods; its indices align
     * with actions.
     */
    private static Pattern[] patterns; // regex patterns from actions table


	///////////// action resolution //////////////

	// Supported paths include settings, saved articles, topics, weather, front elements,
	// sports scores and augmented reality experiences.

	//  format is [ regex, target, title ] optionally followed by the extra key for the matched group,
	//  or by null, a query parameter name and the extra key for that parameter's value
	private static String[][] actions = {
			{ "/sports/(.*)/scores/?", ActivityScores.class.getCanonicalName(), "%s Scores", "CURRENT_LEAGUE_NAME" },
			{ "/weather.*", ActivityWeather.class.getCanonicalName(), "Weather", },
			{ "/settings/?(.+)/?", ActivityNavigation.class.getCanonicalName(), "%s", "SETTINGS_TARGET" },
			{ "/saved_articles/?", ActivityNavigation.class.getCanonicalName(), "Saved Articles", "SAVED_ARTICLES_TARGET" },
			{ "/front_element/(.*)/?", ActivityNavigation.class.getCanonicalName(), "%s", "FRONT_TARGET" },
			{ "/(subscribe|account_create|settings|ad_free_subscribe|ad_free_subscribe_retarget|ad_free_dialog|alerts|mytopics)/?", ActivityNavigation.class.getCanonicalName(), "%s", "FRONT_TARGET" }, // catchall
			{ "/topic/.*", ActivityTopic.class.getCanonicalName(), "Topic", null, "guid", "TOPIC_ID" },
			{ "/ar_experience/?", ActivityAugmentedReality.class.getCanonicalName(), "Augmented Reality", null, "experienceID", "AR_EXPERIENCE_ID" }
	};

    private static Intent parseTargetPatterns(Context context, String deepLinkUrl) {
        URI uri;

        try {
            uri = URI.create(deepLinkUrl);
        } catch (IllegalArgumentException e) {
            return null;
        }

        String path = getPath(uri);
        String qs = uri.getQuery();
        Intent intent = null;

        if (path == null) { return null; }

        // Lazy init without locking. Concurrent callers may each compile the patterns, but they
        // produce identical arrays.
        if (patterns == null) {
            Pattern[] patterns = new Pattern[actions.length];

            for (int i = 0; i < actions.length; i++) {
                patterns[i] = Pattern.compile(actions[i][0]);
            }

            DeepLinkUtilities.patterns = patterns;
        }

        for (int i = 0; i < actions.length; i++) {
            String action[] = actions[i];
            Matcher matcher = patterns[i].matcher(path);
            if (matcher.matches()) {
                String overrideTitle = action[2];
                intent = new Intent();
                intent.setClassName(context, action[1]);
                if (action.length == 4) {
                    // For a 4-element row, the first regex group, minus one trailing slash,
                    // becomes the extra and is also substituted into the %s title. For example,
                    // "/sports/nfl/scores" gives "nfl Scores".
                    String item = matcher.groupCount() > 0 ? matcher.group(1) : "";
                    if (item.endsWith("/")) {
                        item = item.substring(0, item.length() - 1);
                    }
                    intent.putExtra(action[3], item);
                    overrideTitle = String.format(overrideTitle, item);
                } else if (action.length == 6 && qs != null) {
                    String param = action[4];
                    // This is a substring search, so a parameter name embedded in another name or
                    // value can match first. If the name ends the query string, no value is
                    // taken.
                    int pivotIdx = qs.indexOf(param);
                    int valStartIdx = pivotIdx + param.length();
                    if ( pivotIdx != -1 && valStartIdx < qs.length() && qs.charAt(valStartIdx) == '='){
                        int valEndIdx = qs.indexOf('&', valStartIdx + 1);
                        if ( valEndIdx == -1 ){
                            valEndIdx = qs.length();
                        }
                        // The value runs from after '=' up to the next '&' or the end. For
                        // "guid=abc&x=1" it gives "abc".
                        String paramValue = qs.substring(valStartIdx+1, valEndIdx);
                        intent.putExtra(action[5], qs.substring(valStartIdx + 1, valEndIdx));
                    }
                }

                intent.putExtra(StringTags.DEEP_LINK_TITLE, overrideTitle);
                break;
            }
        }

        return intent;
    }

    private static String getPatternTargetClass(Context context, String deepLinkUrl) {

        String className = null;

        URI uri;

        try {
            uri = URI.create(deepLinkUrl);
        } catch (IllegalArgumentException e) {
            return null;
        }

        // This uses uri.getPath() directly, not getPath(), so custom-scheme hosts are not folded
        // into the path here, unlike in parseTargetPatterns.
        String path = uri.getPath();

        if (path == null) { return null; }

        if (patterns == null) {
            Pattern[] patterns = new Pattern[actions.length];

            for (int i = 0; i < actions.length; i++) {
                patterns[i] = Pattern.compile(actions[i][0]);
            }

            DeepLinkUtilities.patterns = patterns;
        }

        for (int i = 0; i < actions.length; i++) {
            String action[] = actions[i];

            Matcher matcher = patterns[i].matcher(path);

            if (matcher.matches()) {
	            return action[1];
            }
        }

        return className;
    }

	private static boolean checkCapabilities(String clazz) {
		// AR targets are allowed only when the "AR" feature is supported. A null class is always
		// allowed.
		return SupportedFeaturesKt.supports("AR") || clazz == null || ! clazz.contains("AugmentedReality");
	}


	//////////// nav resolution //////////////

	// Resolves section/module paths and full urls of nav modules to the matching module.
	private static NavModule parseNavModule(Context context, String deepLinkUrl) {
		URI uri;

		try {
			uri = URI.create(deepLinkUrl);
		} catch (IllegalArgumentException e) {
			return null;
		}

		String path = getPath(uri);
		// Only http(s) urls carry a host to compare against the app's website; custom-scheme hosts
		// are part of the path.
		String uriDomain = isHttp(uri) ? uri.getHost() : null;

		if (path == null) { return null; }

		if (path.startsWith("/")) { path = path.substring(1); }

		String[] pathComponents = path.length() == 0 ? new String[0] : path.split("/");

		// just make sure we're in the right tenant
		String appDomain = ApplicationConfiguration.getAppConfig(context).getWebsite();
		// the config's website may be given as a URL ("http://host:port/"): its host is the domain
		if (appDomain != null && appDomain.contains("://")) { appDomain = Uri.parse(appDomain).getHost(); }
		// Urls for another site's domain do not resolve to this app's nav.
		if (appDomain != null && uriDomain != null && !appDomain.equalsIgnoreCase(uriDomain)) { return null; }

		int len = pathComponents.length;
		Navigation navigation = NewsContent.getNavigation(context, R.raw.nav_config);
		NavModule navModule;

		// One segment is a module, and two segments are section/module. Deeper paths only go
		// through the full url match.
		if (len <= 2) {
			String section = len > 1 ? pathComponents[len - 2] : null;
			String module = len > 0 ? pathComponents[len - 1] : null;

			navModule = determineNavModule(context, navigation, module, section);
		}
		else { navModule = null; }

		// let the full search have a try at it
		if (navModule == null) { navModule = determineNavModule(navigation, deepLinkUrl); }

		// support shortcuts in the rare situation that we get some
		if (navModule != null && navModule.getNavigationType() == NavModule.NavType.SHORTCUT) {
			// A shortcut is replaced by its target module, which may be null if no module has that
			// name.
			navModule = navigation.getModuleByName(navModule.getAttributes().getShortcutTarget());
		}

		return navModule;
	}

	private static boolean isHttp(URI uri) {
		return uri.getScheme() != null && uri.getScheme().startsWith("http");
	}

	/** For non-http urls,
	 @return the host followed by the path, as an absolute path
	 */
	private static String getPath(URI uri) {
		String path = uri.getPath();

		if (!isHttp(uri)) {
			String host = uri.getHost();
			if (host != null) {
				path = path == null || path.isEmpty() ? host : host + path;
				if (!path.startsWith("/")) {
					path = "/" + path;
				}
			}
		}
		return path;
	}


	//////////// generic deep link methods ///////////////////
    
    public static Intent getFrontIntent(Context context, NavModule navModule) {
        Intent frontIntent = new Intent(context, ActivityNavigation.class);
        if (navModule.getParent() != null) {
            frontIntent.putExtra(StringTags.SECTION, navModule.getParent().getName());
        } else {
            frontIntent.putExtra(StringTags.SECTION, navModule.getName());
        }
        frontIntent.putExtra(StringTags.MODULE, navModule.getName());
	    frontIntent.putExtra(StringTags.DEEP_LINK_TITLE, navModule.getAnalyticsTrackingName());
	    // Clears the existing task so the front opens fresh.
	    frontIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return frontIntent;
    }
    
    public static Intent getSystemSettingsIntent(Context context, String url) {
        
        /** Any other deep links should be added within this IF statement. */
        if (url.contains("settings/system")) {
	        return Utils.getSystemNotificationsIntent(context);
        }

        return null;
    }

	/**
	 * The probe url exists only to make the PackageManager query skip handlers registered for real
	 * web hosts. The original uri is restored right after the query.
	 */
	private final static String samsungFakeoutUrl = "http://samsung.sucks/"; // TODO find a better solution

	/**
	 * Handle any Deeplink that we are NOT chasing down
	 *
	 * @param context - The context from which to launch the intent
	 * @param deepLinkUrl - A string representation of the destination URL
	 * @return An intent for another app, or null if no other app can handle the url.
	 */
	private static Intent getExternalIntent(Context context, String deepLinkUrl) {

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.parse(deepLinkUrl);

		if (uri != null) {

			intent.setData(uri);
			String scheme = uri.getScheme();

			if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
				// Send a fake URL so that it fails to resolve to a Samsung-specific handler.
				// It keeps the normal routing while not dealing with Samsung at that point.
				intent.setData(Uri.parse(samsungFakeoutUrl));
			}

		}
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		// The intent is reused, so the original data is put back before any class name is set on
		// it.
		intent.setData(uri); // make sure intent isinvoking the original url, not the fake.

		Intent samsungIntent = null;
		if (list.size() > 0) {
			// start by looking at all options
			for (ResolveInfo resolveInfo : list) {
				// The app never hands the url back to itself. The Samsung browser is returned only
				// if no other external handler exists, in which case the last one found is used.
				if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
					intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

					if (!resolveInfo.activityInfo.packageName.contains("sbrowser")) {  // fallback workaround when Samsung claims it can handle ANYTHING - it can - badly
						return intent;  // found something that's not Samsung
					}
					samsungIntent = intent;
				}
			}
		}

		return samsungIntent;
	}

	private static Intent getBrowserIntent(Context context, String deepLinkUrl) {
		//  TODO this uses the Promo activity. For Promo destinations we should be using something like getExternalIntent
		// so that destinations can resolve to external browsers/tabs.
		Intent intent = new Intent(context, ActivityPromo.class);
		intent.putExtra("article_url", deepLinkUrl);
		intent.putExtra(StringTags.DEEP_LINK_TITLE, deepLinkUrl);
		return intent;
	}


	////////////////////// mediated Article vs Non-Article determination ///////////////////

	static String parseArticleId(String deepLinkUrl) {

		String articleId = null;

		try {
			// A full URL is reduced to its path. Anything that fails to parse, such as a bare
			// path, is scanned as is. A null url would throw here.
			URL url = new URL(deepLinkUrl);
			deepLinkUrl = url.getPath();
		}
		catch (MalformedURLException e) {
			// oh well
		}

		String[] components = deepLinkUrl.split("/");
		// Scans from the last segment, so the rightmost 5+ digit segment wins. For example,
		// "/story/123/4567890/" gives "4567890".
		for (int i = components.length - 1; i >= 0; i--) {
			Matcher matcher = digitPattern.matcher(components[i]);
			if (matcher.matches()) {
				articleId = components[i];
				break;
			}
		}

		return articleId;
	}

	private static Pattern digitPattern = Pattern.compile("\\d\\d\\d\\d\\d+");

	private static class ContentListener implements ContentRetrievalListener<Content> {

		private Context context;
		private String deepLinkUrl;
		private ResponseListener listener;

		ContentListener(Context context, String deepLinkUrl, ResponseListener listener) {
			this.context = context;
			this.deepLinkUrl = deepLinkUrl;
			this.listener = listener;
		}

		@Override
		public void onResponse(Content response) {
			determineContentIntent(context, deepLinkUrl, response, listener);
		}

		@Override
		public void onError(Exception e) {
			// last ditch: fall back to another app that can handle the url
			Intent intent = getExternalIntent(context, deepLinkUrl);
			if (e instanceof NoNetworkConnectionException || intent == null) {
				listener.onError(e);
			} else {
				listener.onIntentDetermined(intent);
			}
		}
	}

	static void determineContentIntent(Context context, String deepLinkUrl, Content content, ResponseListener listener) {

		final String title;
		final Intent intent;

		// AR content always opens in the standalone article view, whatever its content type.
		if (content.getAugmentedRealityId() != null) {

			title = content.getHeadline();
			intent = getStandaloneNewsIntent(context, content);

		} else {

			switch (content.getContentType()) {
				case TEXT:

					title = content.getHeadline();
					intent = getStandaloneNewsIntent(context, content);
					break;

				case PHOTOS: // TODO confirm this title is what I want

					AssetGallery assetGallery = (AssetGallery) content;

					title = assetGallery.getHeadline();

					// Tablets use the horizontal gallery and phones use the vertical one.
					if (context.getResources().getBoolean(R.bool.isTablet)) {
						intent = ActivityGallery.getLaunchIntentForFrontAssetGallery(
								context.getApplicationContext(),
								assetGallery,
								-1,
								null,
								""
						);
					} else {
						intent = ActivityVerticalGallery.createIntent(context, assetGallery);
					}
					break;

				case VIDEO:

					Video video = (Video) content;

					title = video.getHeadline();
					intent = ActivityVideo.getExternalIntentForDeepLink(context, video, "appindexing");
					break;

				case VIDEO_PLAYLIST:

					VideoPlaylist videoPlaylist = (VideoPlaylist) content;

					title = videoPlaylist.getHeadline();
					intent = ActivityVideoPlaylist.getExternalIntentForDeepLink(context, videoPlaylist);
					break;

				case IMAGE:

					Image image = (Image) content;

					title = image.getHeadline();
					intent = ActivityEnlargedPhoto.getExternalIntent(context, image, "appindexing");
					break;

				default: // not sure what to do here

					title = deepLinkUrl;
					intent = getBrowserIntent(context, deepLinkUrl);
					break;
			}
		}

		// This overwrites any title the builder set, so the extra always holds the content
		// headline, or the url for unknown types.
		intent.putExtra(StringTags.DEEP_LINK_TITLE, title);

		listener.onIntentDetermined(intent);
	}

    static Intent getStandaloneNewsIntent(Context context, Content content) {
        // Finishing an existing standalone view first avoids stacking article screens on top of
        // each other.
        if (context instanceof ActivityStandaloneNews) {
            ((ActivityStandaloneNews) context).finish();
        }

        Intent intent = new Intent(context, ActivityStandaloneNews.class);
        intent.putExtra(StringTags.ARTICLE_ID, content.getId());
        if (content.getContentType() == Content.ContentType.TEXT) {
            intent.putExtra("section_name", ((Article) content).getSection());
        }
        return intent;
    }

	// Handle our deep-linked paths over custom scheme
	public static boolean handleCustomTabsUrl(Context context, String url) {
		ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
		String appScheme = appConfig.getDeepLinkCustomScheme(context);
		if ( appScheme != null && url.startsWith(appScheme) ) {
			return SubscriptionManager.handleCustomTabsPath(url.substring(appScheme.length()));
		}
		return false;
	}
}
