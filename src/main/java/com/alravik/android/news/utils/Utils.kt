package com.alravik.android.news.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.BuildConfig
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration
import com.alravik.android.news.staticvalues.SectionEnum
import com.alravik.android.news.ui.activity.ActivityPromo
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.FeedbackActivity
import com.alravik.android.subscriptions.SubscriptionManager
import java.net.URI
import java.net.URISyntaxException
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The app's shared helpers: paywall and metering rules, the selected local publication, time
 * stamps, HTML text, ad parameters for content, and device and screen facts.
 */
object Utils {

    private const val PERSISTENT_GUID_KEY = "Utils.PERSISTENT_GUID"
    private const val SPONSOR_STORY_SECTION = "sponsor-story"
    private val KNOWN_HTML_TAG = Regex("<\\s*/?\\s*(p|a|b|i|u|em|strong|br|div|span|ul|ol|li|h[1-6]|img|blockquote|iframe|table)\\b[^>]*>", RegexOption.IGNORE_CASE)

    //region paywall and metering

    /** Firefly (the app's paywall) is on and has a paywall type. */
    @JvmStatic
    fun isFireflyEnabled(config: FireflyConfig?): Boolean =
        config != null && !config.isFireflyDisabled && config.paywallType != null &&
                config.paywallType != FireflyConfig.PayWallType.NONE

    /** The paywall sits on content (a metered, asset or Piano paywall), not on fronts. */
    @JvmStatic
    fun isAssetPaywallEnabled(config: FireflyConfig?): Boolean =
        config != null && (config.paywallType == FireflyConfig.PayWallType.ASSET ||
                config.paywallType == FireflyConfig.PayWallType.METER || config.paywallType == FireflyConfig.PayWallType.PIANO)

    /** Fronts are paywalled and the user has no access. */
    @JvmStatic
    fun isFrontPaywallEnabled(context: Context): Boolean {
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return isFireflyEnabled(config) && config.paywallType == FireflyConfig.PayWallType.FRONT &&
                !SubscriptionManager.hasAccess(context)
    }

    /** The content counts against a metered paywall. */
    @JvmStatic
    fun isArticleMetered(content: Content, config: FireflyConfig?): Boolean =
        isFireflyEnabled(config) && config!!.paywallType == FireflyConfig.PayWallType.METER &&
                content.isMeteredContent && !content.isFreeContent

    /**
     * Signing in lifts the paywall: the content only asks for registration, or registered users
     * may read all content that is not premium.
     */
    @JvmStatic
    fun isPaywallDisabledByLogin(context: Context, content: Content): Boolean {
        if (!SubscriptionManager.isLoggedIn(context)) return false
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig ?: return false
        if (content.isPremiumContent) return false
        return content.isRegistrationRequired || config.registerUnlimitedNonPremiumContentEnabled
    }

    /** The meter still has views left for this metered content. */
    @JvmStatic
    fun isPaywallDisabledByMeter(context: Context, content: Content): Boolean {
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        if (!isArticleMetered(content, config) || content.isPremiumContent) return false
        return PreferencesManager.getRemainingMeteredContentViews(context, SubscriptionManager.isLoggedIn(context)) > 0
    }

    /** The content was already opened on the meter in this meter period. */
    @JvmStatic
    fun isPaywallDisabledByPreviousView(context: Context, content: Content): Boolean =
        content.id != null && PreferencesManager.getViewedMeteredContentIds(context).contains(content.id)

    private fun isUnlocked(context: Context, content: Content): Boolean =
        content.isFreeContent || isBrandedContent(content) || SubscriptionManager.hasAccess(context) ||
                isPaywallDisabledByLogin(context, content) || isPaywallDisabledByMeter(context, content) ||
                isPaywallDisabledByPreviousView(context, content)

    /**
     * The content is cut off by the paywall. isPremiumUser and hasFreePassUser are the caller's own
     * view of the user and stay unused: access, login and the meter are read from where they are kept.
     */
    @JvmStatic
    fun isPaywallBlock(context: Context, config: FireflyConfig?, content: Content, isPremiumUser: Boolean, hasFreePassUser: Boolean): Boolean =
        isFireflyEnabled(config) && isAssetPaywallEnabled(config) && !content.isPremiumContent &&
                !isUnlocked(context, content)

    /** Premium content the user has no subscription for, while the premium paywall is on. */
    @JvmStatic
    fun isPremiumPaywallBlock(context: Context, content: Content): Boolean {
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return config != null && !config.isFireflyDisabled && config.isPremiumPaywallEnabled &&
                content.isPremiumContent && !SubscriptionManager.hasSubscriptionAccess(context)
    }

    /** The inline subscribe prompt goes into content that is open to this reader. */
    @JvmStatic
    fun isPaywallAppended(context: Context, config: FireflyConfig?, content: Content, isPremiumUser: Boolean, hasFreePassUser: Boolean): Boolean =
        isFireflyEnabled(config) && isAssetPaywallEnabled(config) && !SubscriptionManager.hasAccess(context) &&
                !isBrandedContent(content) && !content.isFreeContent &&
                !isPaywallBlock(context, config, content, isPremiumUser, hasFreePassUser) && !isPremiumPaywallBlock(context, content)

    /** With the blocker modal on, a blocked piece of content is covered by the modal. */
    @JvmStatic
    fun showPaywallBlockingModal(context: Context, content: Content, config: FireflyConfig?, isPaywallForceAppended: Boolean): Boolean =
        config != null && config.isPremiumPaywallBlockerModalEnabled &&
                (isPaywallBlock(context, config, content, isPaywallForceAppended, false) || isPremiumPaywallBlock(context, content))

    @JvmStatic
    fun showPaywallBlockingModal(context: Context?, content: Content, isPaywallForceAppended: Boolean): Boolean {
        if (context == null) return false
        return showPaywallBlockingModal(context, content, ApplicationConfiguration.getAppConfig(context).fireFlyConfig, isPaywallForceAppended)
    }

    /** A signed-in reader has used up the views that registering added to the meter. */
    @JvmStatic
    fun hasUsedRegistrationViews(context: Context): Boolean =
        SubscriptionManager.isLoggedIn(context) &&
                PreferencesManager.getRemainingMeteredContentViews(context, true) <= 0

    /** The meter modal asks the reader to register rather than to subscribe. */
    @JvmStatic
    fun isMeterModalRegister(context: Context, config: FireflyConfig?): Boolean =
        config != null && config.paywallMeterPenultimateModalRegisterEnabled &&
                config.registrationMeteredContentViewCount > 0 && !SubscriptionManager.isLoggedIn(context)

    /** Content of the selected local publication. */
    @JvmStatic
    fun isLocalContent(context: Context, content: Content): Boolean {
        val property = getCurrentlySelectedLocalProperty(context) ?: return false
        return content.siteCode != null && content.siteCode.equals(property.siteCode, ignoreCase = true)
    }

    /** Local content that the reader can't open as things stand. */
    @JvmStatic
    fun isLocalContentBlock(context: Context, content: Content): Boolean =
        isLocalContent(context, content) && !content.isFreeContent && !isUnlocked(context, content)

    @JvmStatic
    fun usePremiumLabel(context: Context, content: Content): Boolean {
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return content.isPremiumContent && config != null && !config.isFireflyDisabled && config.isPremiumPaywallEnabled
    }

    @JvmStatic
    fun usePremiumLabelLocal(context: Context, content: Content): Boolean =
        content.isPremiumContent && isLocalContent(context, content)

    @JvmStatic
    fun useSignInLabel(context: Context, content: Content): Boolean {
        val config = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        return content.isRegistrationRequired && config != null && isFireflyEnabled(config) &&
                config.isRegistrationRequiredEnabled && !SubscriptionManager.isLoggedIn(context)
    }

    //endregion

    //region content

    private fun isSponsorStory(classification: Classification?): Boolean =
        SPONSOR_STORY_SECTION.equals(classification?.section, ignoreCase = true)

    @JvmStatic
    fun isBrandedContent(content: Content?): Boolean =
        content != null && (content.contentType == Content.ContentType.SPONSORED_CONTENT ||
                content.contentType == Content.ContentType.SPONSORED_CONTENT_BOTTOM ||
                isSponsorStory(content.classification))

    /** The sponsor line of branded content; null for other content. */
    @JvmStatic
    fun getBrandedContentAttributionText(classification: Classification?): String? {
        if (!isSponsorStory(classification)) return null
        val name = classification?.displayName
        return if (name.isNullOrBlank()) null else name
    }

    /** The configured branded-content colour, or the accent colour. */
    @JvmStatic
    fun getBrandedContentColor(context: Context): Int {
        val configured = ApplicationConfiguration.getAppConfig(context).brandedContentColor
        if (!configured.isNullOrBlank()) {
            try {
                return Color.parseColor(if (configured.startsWith("#")) configured else "#$configured")
            } catch (e: IllegalArgumentException) {
                // not a colour
            }
        }
        return ContextCompat.getColor(context, R.color.accent_color)
    }

    /** Content with an augmented-reality experience, on a device that runs it. */
    @JvmStatic
    fun isActiveARContent(content: Content?): Boolean =
        content?.augmentedRealityId != null && supports("AR")

    /**
     * The content's classification starts with one of the ssts that Taboola is kept off.
     */
    @JvmStatic
    fun sstsStartsWith(content: Content, context: Context): Boolean {
        val classification = content.classification ?: return false
        val blocklist = ApplicationConfiguration.getAppConfig(context).taboolaSstsBlocklist ?: return false
        return blocklist.any { blocked ->
            levelMatches(blocked.section, classification.section) &&
                    levelMatches(blocked.subsection, classification.subsection) &&
                    levelMatches(blocked.topic, classification.topic) &&
                    levelMatches(blocked.subtopic, classification.subtopic)
        }
    }

    private fun levelMatches(blocked: String?, actual: String?): Boolean =
        blocked.isNullOrEmpty() || blocked.equals(actual, ignoreCase = true)

    @JvmStatic
    fun filterArticles(contents: List<Content>?, allowedTypes: Array<Content.ContentType>): List<Content> =
        contents?.filter { it.contentType in allowedTypes } ?: emptyList()

    /** The URL of the video's best rendition, or its HLS stream when it has no renditions. */
    @JvmStatic
    fun extractVideoUrl(video: Video?): String? {
        if (video == null) return null
        val renditions = video.renditions
        if (!renditions.isNullOrEmpty()) {
            return pickRenditionOnBitrate(renditions).url
        }
        return video.hlsUrl
    }

    @JvmStatic
    fun launchBrandedContent(context: Context, useNative: Boolean, contentId: String, url: String) {
        val intent = if (useNative && contentId.isNotEmpty()) {
            ActivityStandaloneNews.getSavedArticleLaunchIntent(context, contentId,
                ApplicationConfiguration.getAppConfig(context).siteCode)
        } else {
            ActivityPromo.getBrandedContentLaunchIntent(context, url)
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun isFollowTopicsEnabled(context: Context): Boolean =
        ApplicationConfiguration.getAppConfig(context).isFollowTopicsEnabled

    //endregion

    //region classification (ssts)

    private class SstsClassification(private val path: String?, private val parts: List<String>) : Classification {
        override fun getSection(): String = parts.getOrElse(0) { "" }
        override fun getSubsection(): String? = parts.getOrNull(1)
        override fun getTopic(): String? = parts.getOrNull(2)
        override fun getSubtopic(): String? = parts.getOrNull(3)
        override fun getDisplayName(): String = parts.lastOrNull() ?: ""
        override fun getAwsPath(): String? = null
        override fun getAwsPathFront(): String? = null
        override fun getSstsPath(): String? = path
        override fun toString(): String = parts.joinToString("/")
    }

    /** The classification an ssts path ("news/local/...") names. */
    @JvmStatic
    fun getCategory(ssts: String?): Classification =
        SstsClassification(ssts, ssts?.split('/')?.map { it.trim().lowercase(Locale.US) }?.filter { it.isNotEmpty() } ?: emptyList())

    /** The classification of a navigation module: its section, and itself as the subsection. */
    @JvmStatic
    fun getCategory(module: NavModule?): Classification {
        if (module == null) return getCategory(null as String?)
        val names = listOfNotNull(module.parent?.name, module.name)
        return getCategory(names.joinToString("/"))
    }

    //endregion

    //region local publications and sections

    @JvmStatic
    fun getLocalPropertById(context: Context?, siteCode: String?): LocalProperty? {
        if (context == null || siteCode.isNullOrEmpty()) return null
        return LocalPropertiesConfiguration.getLocalPropsConfig(context)?.getLocalPropertyBySiteCode(siteCode)
    }

    /** The local publication the user chose first, or null while none is chosen. */
    @JvmStatic
    fun getCurrentlySelectedLocalProperty(context: Context?): LocalProperty? {
        if (context == null) return null
        return PreferencesManager.getSelectedPublicationsList(context)
            .asSequence().mapNotNull { getLocalPropertById(context, it) }.firstOrNull()
    }

    @JvmStatic
    fun getCurrentlySelectedLocalSiteCode(context: Context): String? =
        getCurrentlySelectedLocalProperty(context)?.siteCode

    @JvmStatic
    fun getCurrentlySelectedPublicationName(context: Context?): String? =
        getCurrentlySelectedLocalProperty(context)?.publicationName

    /** The front the selected local publication opens on, for this kind of device. */
    @JvmStatic
    fun getCurrentlySelectedLocalHomeFront(context: Context): String? {
        val property = getCurrentlySelectedLocalProperty(context) ?: return null
        return if (context.resources.getBoolean(R.bool.isTablet)) property.homeFrontTablet else property.homeFrontPhone
    }

    /** The "your sections" module the user chose, or null. */
    @JvmStatic
    fun getCurrentlySelectedYourSection(context: Context): NavModule? {
        val name = PreferencesManager.getSelectedYourSection(context) ?: return null
        return NewsContent.getNavigation(context, R.raw.nav_config, null)?.getModuleByName(name)
    }

    @JvmStatic
    fun hasStringListChanged(saved: List<String>?, current: List<String>?): Boolean =
        (saved ?: emptyList<String>()) != (current ?: emptyList<String>())

    //endregion

    //region time stamps

    private fun minutesSince(calendar: Calendar): Long =
        TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - calendar.timeInMillis)

    private fun relativeTime(calendar: Calendar, olderPattern: String): String {
        val minutes = minutesSince(calendar)
        return when {
            minutes < 1 -> "Just now"
            minutes < 60 -> "${minutes}m ago"
            minutes < 24 * 60 -> "${minutes / 60}h ago"
            else -> SimpleDateFormat(olderPattern, Locale.US).format(calendar.time)
        }
    }

    /** "5m ago", "3h ago", then the date. */
    @JvmStatic
    fun getFrontTimeStamp(calendar: Calendar?): String? = calendar?.let { relativeTime(it, "MMM d") }

    @JvmStatic
    fun getTopicFrontTimeStamp(calendar: Calendar?): String? = calendar?.let { relativeTime(it, "MMM d, yyyy") }

    @JvmStatic
    fun getSavedStoriesTimestamp(calendar: Calendar?): String? =
        calendar?.let { SimpleDateFormat("MMM d, yyyy", Locale.US).format(it.time) }

    private fun articleTime(calendar: Calendar): String =
        SimpleDateFormat("h:mm a MMM. d, yyyy", Locale.US).format(calendar.time)

    private fun isUpdated(created: Calendar?, modified: Calendar?): Boolean =
        created != null && modified != null && modified.timeInMillis - created.timeInMillis >= TimeUnit.MINUTES.toMillis(1)

    /** "Published 9:05 AM Jan. 1, 2017", with " | Updated …" when it changed later. */
    @JvmStatic
    fun getArticleTimestampTop(created: Calendar?, modified: Calendar?): String {
        val base = created ?: modified ?: return ""
        val published = "Published ${articleTime(base)}"
        return if (isUpdated(created, modified)) "$published | Updated ${articleTime(modified!!)}" else published
    }

    /** The published and updated lines; the second is empty when it never changed. */
    @JvmStatic
    fun getArticleTimestampBottom(created: Calendar?, modified: Calendar?): Array<String>? {
        val base = created ?: modified ?: return null
        return arrayOf("Published ${articleTime(base)}",
            if (isUpdated(created, modified)) "Updated ${articleTime(modified!!)}" else "")
    }

    /**
     * Spells a time out for TalkBack: "2:05" as "2 minutes 5 seconds", "5m ago" as "5 minutes
     * ago", "9:05 AM" as "9 05 A M".
     */
    @JvmStatic
    fun getTalkbackTime(time: String?): String {
        if (time.isNullOrBlank()) return ""
        val text = time.trim()
        Regex("^(\\d+):(\\d{2}):(\\d{2})$").matchEntire(text)?.let {
            val (h, m, s) = it.destructured
            return "${h.toInt()} hours ${m.toInt()} minutes ${s.toInt()} seconds"
        }
        Regex("^(\\d+):(\\d{2})$").matchEntire(text)?.let {
            val (m, s) = it.destructured
            return "${m.toInt()} minutes ${s.toInt()} seconds"
        }
        return text
            .replace(Regex("(\\d+):(\\d{2})\\s*([AaPp])\\.?[Mm]\\.?")) { r ->
                "${r.groupValues[1]} ${r.groupValues[2]} ${r.groupValues[3].uppercase(Locale.US)} M"
            }
            .replace(Regex("\\b(\\d+)m\\b"), "$1 minutes")
            .replace(Regex("\\b(\\d+)h\\b"), "$1 hours")
            .replace(Regex("\\b(\\d+)d\\b"), "$1 days")
    }

    @JvmStatic
    fun formatDate(calendar: Calendar?): String? =
        calendar?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.time) }

    @JvmStatic
    fun formatTime(calendar: Calendar?): String? =
        calendar?.let { SimpleDateFormat("hh:mm a", Locale.US).format(it.time) }

    private fun minutesAndSeconds(totalSeconds: Long): String = String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60)

    /** A video length as "m:ss"; a length in seconds is converted, any other text kept. */
    @JvmStatic
    fun formatVideoLength(length: String?): String {
        if (length.isNullOrBlank()) return ""
        return length.trim().toLongOrNull()?.let { minutesAndSeconds(it) } ?: length.trim()
    }

    /**
     * A duration in seconds or as ISO 8601 ("PT1M5S") as "m:ss"; null when it is neither.
     */
    @JvmStatic
    fun formatVideoDuration(duration: String?): String? {
        if (duration.isNullOrBlank()) return null
        val text = duration.trim()
        text.toLongOrNull()?.let { return minutesAndSeconds(it) }
        val iso = Regex("^PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?$", RegexOption.IGNORE_CASE).matchEntire(text) ?: return null
        val (h, m, s) = iso.destructured
        val seconds = (h.toLongOrNull() ?: 0) * 3600 + (m.toLongOrNull() ?: 0) * 60 + (s.toLongOrNull() ?: 0)
        return minutesAndSeconds(seconds)
    }

    //endregion

    //region text and HTML

    @JvmStatic
    fun getTextFromHtml(html: String?, tagHandler: Html.TagHandler?, linkColor: Int): Spannable {
        val spanned = Html.fromHtml(html ?: "", android.text.Html.FROM_HTML_MODE_LEGACY, tagHandler)
        val spannable = SpannableString(trimTrailingWhitespace(spanned))
        for (span in spannable.getSpans(0, spannable.length, android.text.style.URLSpan::class.java)) {
            spannable.setSpan(android.text.style.ForegroundColorSpan(linkColor),
                spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    @JvmStatic
    fun getTextFromHtml(html: String?, linkColor: Int): Spannable = getTextFromHtml(html, null, linkColor)

    private fun trimTrailingWhitespace(text: CharSequence): CharSequence {
        var end = text.length
        while (end > 0 && Character.isWhitespace(text[end - 1])) end--
        return text.subSequence(0, end)
    }

    @JvmStatic
    fun containsKnownHtmlTags(text: String?): Boolean = text != null && KNOWN_HTML_TAG.containsMatchIn(text)

    /** A page for a WebView around an HTML fragment, in the app's day or night colours. */
    @JvmStatic
    fun wrapContentWithHtmlTag(content: String?, nightMode: Boolean): String {
        val background = if (nightMode) "#000000" else "#FFFFFF"
        val foreground = if (nightMode) "#FFFFFF" else "#000000"
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>body{margin:0;background-color:$background;color:$foreground;}</style></head>" +
                "<body>${content ?: ""}</body></html>"
    }

    /** Drops accents ("café" gives "cafe"). */
    @JvmStatic
    fun convertUnicode(text: String?): String {
        if (text == null) return ""
        return Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
    }

    @JvmStatic
    fun removeSpecialCharacters(text: String?): String = text?.replace(Regex("[^\\p{L}\\p{Nd}\\s]"), "") ?: ""

    @JvmStatic
    fun capitalizeFirstLetters(text: String?): String =
        text?.split(" ")?.joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.getDefault()) } } ?: ""

    /** A configured count, or the default where none is configured (0 or less). */
    @JvmStatic
    fun bestCount(configured: Int, defaultCount: Int): Int = if (configured > 0) configured else defaultCount

    //endregion

    //region URLs and intents

    /** The URL on the app's own web host: a relative path is put on it, another host replaced. */
    @JvmStatic
    fun getAppHostUrl(context: Context, url: String?): String? {
        if (url == null) return null
        val website = ApplicationConfiguration.getAppConfig(context).website ?: return url
        val host = try {
            URI(if (website.contains("://")) website else "https://$website")
        } catch (e: URISyntaxException) {
            return url
        }
        return try {
            val uri = URI(url)
            URI(host.scheme ?: "https", host.authority, if (uri.isAbsolute) uri.path else
                (if (url.startsWith("/")) uri.path else "/" + uri.path), uri.query, uri.fragment).toString()
        } catch (e: URISyntaxException) {
            url
        }
    }

    /** Adds a query parameter ("key=value") to a URL. */
    @JvmStatic
    @Throws(URISyntaxException::class)
    fun appendUri(uri: String, appendQuery: String): Uri {
        val old = URI(uri)
        val query = if (old.query == null) appendQuery else old.query + "&" + appendQuery
        return Uri.parse(URI(old.scheme, old.authority, old.path, query, old.fragment).toString())
    }

    /** Marks a link the app opens as internal traffic from the app. */
    @JvmStatic
    @Throws(URISyntaxException::class)
    fun includeITM(url: String): String {
        if (url.contains("itm_source=")) return url
        return appendUri(url, "itm_source=app").toString()
    }

    @JvmStatic
    fun getFeedbackIntent(context: Context, contentId: String?): Intent =
        Intent(context, FeedbackActivity::class.java).apply {
            if (contentId != null) {
                putExtra("FEEDBACK_LOCATION", FeedbackActivity.ARTICLE_INTENT_KEY)
            }
        }

    @JvmStatic
    fun getSystemNotificationsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    //endregion

    //region ad parameters

    private fun contentAdParams(context: Context, content: Content, pageType: AdUtility.PageType,
                                frontAssignment: String?): AdParams.MutableBuilder =
        AdParams.MutableBuilder(context)
            .setContentId(content.id)
            .setPageType(pageType)
            .setTitle(content.title)
            .setTopic(content.primaryTag?.name)
            .setContentUrl(content.url)
            .setCst(content.cst)
            .setSsts(content.classification ?: getCategory(null as String?))
            .setFrontAssignment(frontAssignment)
            .setIsNightMode(PreferencesManager.getNightModeEnabled(context))
            .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
            .setUserGuid(SubscriptionManager.getAnonymousId(context))

    @JvmStatic
    @JvmOverloads
    fun buildAdParamsForArticle(context: Context, article: Article, adCount: Int, frontAssignment: String? = null): AdParams =
        contentAdParams(context, article, AdUtility.PageType.STORY, frontAssignment)
            .setAdCount(adCount)
            .build()

    @JvmStatic
    @JvmOverloads
    fun buildAdParamsForGallery(context: Context, gallery: AssetGallery, frontAssignment: String? = null,
                                parentArticle: Content? = null): AdParams =
        contentAdParams(context, parentArticle ?: gallery, AdUtility.PageType.GALLERY, frontAssignment)
            .setContentId(gallery.id)
            .build()

    @JvmStatic
    @JvmOverloads
    fun buildAdParamsForVideo(context: Context, video: Video, frontAssignment: String? = null,
                              exclusions: String? = null, parentArticle: Content? = null,
                              pageType: AdUtility.PageType = AdUtility.PageType.VIDEO_ASSET,
                              videoStart: String? = AdParams.VIDEO_START_USER, playerType: String? = null): AdParams =
        contentAdParams(context, parentArticle ?: video, pageType, frontAssignment)
            .setVideoId(video.id)
            .setCategoryValue(exclusions)
            .setVideoStart(videoStart)
            .setPlayerType(playerType)
            .build()

    @JvmStatic
    fun buildAdParamsForVideoPlaylist(context: Context, playlist: VideoPlaylist, videoStart: String?): AdParams =
        buildAdParamsForVideoPlaylist(context, playlist, null, null, AdUtility.PageType.VIDEO_ASSET, videoStart)

    @JvmStatic
    fun buildAdParamsForVideoPlaylist(context: Context, playlist: VideoPlaylist, frontAssignment: String?,
                                      exclusions: String?, pageType: AdUtility.PageType?, videoStart: String?): AdParams =
        contentAdParams(context, playlist, pageType ?: AdUtility.PageType.VIDEO_ASSET, frontAssignment)
            .setCategoryValue(exclusions)
            .setVideoStart(videoStart)
            .build()

    //endregion

    //region device and app

    @JvmStatic
    fun isAmazonBuild(): Boolean = BuildConfig.FLAVOR.lowercase(Locale.US).contains("amazon")

    /** Purchases go through Google Play: every build but the Amazon one. */
    @JvmStatic
    fun isUsingGooglePlay(context: Context): Boolean = !isAmazonBuild()

    @JvmStatic
    fun getAppVersion(context: Context): String = getApplicationVersionName(context)

    @JvmStatic
    fun getApplicationVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: BuildConfig.VERSION_NAME
    } catch (e: Exception) {
        BuildConfig.VERSION_NAME
    }

    /** An id of this installation, made once and kept. */
    @JvmStatic
    fun getPersistentGuid(context: Context?): String? {
        if (context == null) return null
        PreferencesSynchKeeper.getStringPreference(context, PERSISTENT_GUID_KEY)?.takeIf { it.isNotEmpty() }?.let { return it }
        val guid = UUID.randomUUID().toString()
        PreferencesSynchKeeper.setStringPreference(context, PERSISTENT_GUID_KEY, guid)
        return guid
    }

    /** The night flag of the current configuration (Configuration.UI_MODE_NIGHT_YES / _NO). */
    @JvmStatic
    fun getDeviceUiMode(context: Context): Int = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    /** Applies the app's night-mode setting to every screen. */
    @JvmStatic
    fun fixNightModeHack(context: Context) {
        AppCompatDelegate.setDefaultNightMode(
            if (PreferencesManager.getNightModeEnabled(context)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** The status bar colour resource of a section ("WEATHER", "SPORTS" …). */
    @JvmStatic
    fun getStatusBarColorForSection(context: Context, section: String?): Int =
        SectionEnum.toUpperCaseValueOf(section ?: "", context).statusBarColor

    /** The status bar colour resource of a navigation section (of a module, its section's). */
    @JvmStatic
    fun getStatusBarColorForSection(context: Context, section: NavModule?): Int =
        getStatusBarColorForSection(context, (section?.parent ?: section)?.name)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenPixelDensity(context: Context): Float = context.resources.displayMetrics.density

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    //endregion
}
