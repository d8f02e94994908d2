package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.news.ui.activity.ActivityShare
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.utils.AnalyticsService
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.jvm.JvmStatic

class AnalyticsUtility {
    companion object : AnalyticsService {

        /**
         * Called each time a user selects a tab
         */
        @JvmStatic
        fun trackTabSelect(tab: String, context: Context?) {
            // Tab names are lowercased with Locale.US so the reported value does not depend on the
            // device language.
            val attr = linkedMapOf(
                    "tab" to tab.toLowerCase(Locale.US))
            AnalyticsUtility.trackGenericEvent("tab select", attr, true, context)
            // Unlike the event attribute above, these two lowercase with the default locale, so
            // under a locale such as Turkish the stored tab and the event value can differ for the
            // same input.
            setCurrentTab(tab.toLowerCase())
            context?.let { gaNavigationTab(it, tab.toLowerCase()) }
        }

        /**
         * Tracked when a user downloads the article via the More Stories list in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesArticle(context: Context?) {
            // This path also records a module download for "newsnearyou", but only when context is
            // available.
            AnalyticsUtility.trackGenericEvent("article|newsnearyou|download", LinkedHashMap<String, String>(), true, context)
            context?.let { gaModuleDownload(it, "newsnearyou") }
        }

        /**
         * Tracked when a user downloads the module via the More Stories heading in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesDownload(context: Context) {
            val attrs = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent("module|newsnearyou|download", attrs, true, context)
        }

        /**
         * Tracked when a user opens the More Stories module in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesOpen(context: Context) {
            val attrs = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent("module|newsnearyou|open", attrs, true, context)
        }

        @JvmStatic
        fun trackSubsectionsRibbonTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            // Missing section or subsection values are left out of the map rather than sent as
            // empty strings; the same applies to the ribbon and nav taps below.
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("subsections ribbon tap", attrs, true, context)
        }

        @JvmStatic
        fun trackRecentSectionsRibbonTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("recent sections ribbon tap", attrs, true, context)
        }

        /**
         * Tracked when the user taps on a section in the navigation
         */
        @JvmStatic
        fun trackNavSectionTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("nav section tap", attrs, true, context)
        }

        @JvmStatic
        fun trackViewMore(section: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("view more", attrs, true, context)
        }

        @JvmStatic
        fun trackViewLess(section: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("view less", attrs, true, context)
        }

        @JvmStatic
        fun trackPushAlertTap(alertContentId: String?, assetContentId: String?, title: String?, isTopicNotification: Boolean?, context: Context?, category: String?) {
            // A push tap with no asset id, topic flag or category is dropped entirely rather than
            // sent with placeholders; only the alert id and title fall back to "N/A".
            if (assetContentId == null || isTopicNotification == null || category == null) {
                return
            }
            val attributes = getPushAlertAttributes(alertContentId ?: "N/A", assetContentId, title ?: "N/A", isTopicNotification, context, category)
            AnalyticsUtility.trackGenericEvent("pushalert", attributes, true, context)
        }

        @JvmStatic
        fun trackPushAlertAction(alertContentId: String, assetContentId: String, title: String, isTopicNotification: Boolean, actionName: String, context: Context?, category: String) {
            val attributes = getPushAlertAttributes(alertContentId, assetContentId, title, isTopicNotification, context, category)
            // Added last, after the shared push attributes, so it is the final entry in the map.
            attributes.put("gnt.actionname", actionName)
            AnalyticsUtility.trackGenericEvent("notificationaction", attributes, true, context)
        }

        /**
         * Shared by the tap and action events so both carry the same keys in the same insertion
         * order. The notification type is "topic" for topic pushes and "editorial" otherwise.
         */
        private fun getPushAlertAttributes(alertContentId: String, assetContentId: String, title: String, isTopicNotification: Boolean, context: Context?, category: String): LinkedHashMap<String, String> {
            val attributes = LinkedHashMap<String, String>()
            attributes["gnt.prestopushid"] = alertContentId
            attributes["gnt.associatedpushid"] = assetContentId
            attributes["gnt.pushtitle"] = title
            attributes["gnt.pushcontentprotectionstate"] = category
            val allAlerts = AlertsHelper.getAlertsString(context)
            attributes["gnt.prefs.PushSegments"] = allAlerts
            attributes["gnt.notificationtype"] = if (isTopicNotification) "topic" else "editorial"
            return attributes
        }

        /**
         * Called when video playback ends
         */
        @JvmStatic
        fun trackVideoCompletion(completionPercent: Int, title: String, id: Long, context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            // Values must be strings, so the percent and id are sent as their decimal text; 75
            // becomes "75".
            attributes["gnt.videocompletion"] = "" + completionPercent
            attributes["gnt.videotitle"] = title
            attributes["gnt.videocontentid"] = "" + id
            AnalyticsUtility.trackGenericEvent("videocompletion", attributes, true, context)
        }

        /**
         * Called when the user opens the Login/Subscribe menu
         */
        @JvmStatic
        fun trackLoginMenu(context: Context?) {
            AnalyticsUtility.trackGenericEvent("Login/Subscribe Menu Accessed", context)
        }

        /**
         * Called when a page is opened in the in-app browser
         */
        @JvmStatic
        fun trackInAppBrowserEvent(section: String?, context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            // The section is sent exactly as given. Unlike the ribbon and nav events, it is not
            // lowercased.
            section?.let { attributes["section"] = it }
            AnalyticsUtility.trackGenericEvent("In-app Browser", attributes, false, context)
        }

        @JvmStatic
        fun trackAdFreeModalAction(context: Context?, status: String) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["status"] = status
            AnalyticsUtility.trackGenericEvent("Ad Free Modal", attributes, true, context)
        }

        @JvmStatic
        fun trackAdFreeToastAction(context: Context?, status: String, contentType: String, count: Int) {
            val attributes = LinkedHashMap<String, String>(3)
            attributes["status"] = status
            attributes["contenttype"] = contentType
            attributes["count"] = count.toString()
            AnalyticsUtility.trackGenericEvent("Ad Free Toast", attributes, true, context)
        }

        @JvmStatic
        fun trackAdFreeDialogAction(context: Context?, status: String) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["status"] = status
            AnalyticsUtility.trackGenericEvent("Ad Free Prepurchase Dialog", attributes, true, context)
        }

        @JvmStatic
        fun trackFreeTrialModalAction(context: Context?, status: String, isEligibleForRetarget: Boolean, isLocal: Boolean) {
            // The four tags come from two flags: isLocal picks "local" or "usat", and retarget
            // eligibility picks the retarget or free-trial modal. For example, local, not eligible
            // and status "close" gives "localfreetrialmodal|close".
            val retarget = if (isLocal) "localretargetmodal" else "usatretargetmodal"
            val freeTrial = if (isLocal) "localfreetrialmodal" else "usatfreetrialmodal"
            val modalType = if (isEligibleForRetarget) retarget else freeTrial
            val tag = "$modalType|$status"
            val attributes = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent(tag, attributes, true, context)
        }

        /**
         * Called when a user shares content
         */
        @JvmStatic
        fun trackShare(shareFrom: ActivityShare.ShareFrom, type: String, packageName: String, assetId: String, context: Context?) {
            var tag = "article"
            // Any origin not listed keeps the default "article".
            when (shareFrom) {
                ActivityShare.ShareFrom.FRONT -> tag = "sectionFront"
                ActivityShare.ShareFrom.ARTICLE_BOTTOM -> tag = "article|Bottom"
                ActivityShare.ShareFrom.PUSH_ALERT -> tag = "notification"
                else -> {
                }
            }
            // The base tag drops all whitespace and lowercases, so "Share" becomes "share". It is
            // joined with the origin, package and share type, and the whole string is lowercased
            // again; "article|Bottom" therefore ends up as "article|bottom". The asset id is not
            // included.
            tag = OmnitureTracker.pipeDelimit(localyticsToOmnitureTag("Share"), tag, packageName, type)
            val action = tag.toLowerCase(Locale.US)
            // Sent as an action, not a generic event, and nothing is sent at all when context is
            // null.
            context?.let { AnalyticsUtility.trackAction(action, it) }
        }

        /**
         * Called when a user swipes in a gallery
         */
        @JvmStatic
        fun trackGallerySwipe(direction: String, context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["direction"] = direction
            AnalyticsUtility.trackGenericEvent("Gallery Swipe", attributes, false, context)

            // The swipe count is updated even when context is null and the event itself is not
            // sent.
            RealmDb.updateGallerySwipeCount()
        }

        @JvmStatic
        fun trackTopCarouselSwipe(slot: Int, context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["slot"] = slot.toString()
            AnalyticsUtility.trackGenericEvent("Top Carousel Swipe", attributes, false, context)
        }

        /**
         * Called when the user selects a local publication
         */
        @JvmStatic
        fun trackLocalPublicationSelected(context: Context?, vararg publicationNames: String) {
            val attributes = LinkedHashMap<String, String>(1)
            // Keys are numbered from 1 in argument order, so three names give "publication1",
            // "publication2" and "publication3".
            for (i in 0..publicationNames.size - 1) {
                attributes["publication" + (i + 1)] = publicationNames[i]
            }
            AnalyticsUtility.trackGenericEvent("Local Publication Selected", attributes, false, context)
            // Assumes at least one name was passed. With an empty vararg this index is -1 and
            // throws after the event has already been sent; only the last name is reported here.
            context?.let { gaPublicationInteraction(it, "add", publicationNames[publicationNames.size - 1]) }
        }

        /**
         * Called when the user removes a local publication
         */
        @JvmStatic
        fun trackLocalPublicationRemoved(context: Context?, publicationName: String) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["publication"] = publicationName
            AnalyticsUtility.trackGenericEvent("Local Publication Remove", attributes, false, context)
            context?.let { gaPublicationInteraction(it, "remove", publicationName) }
        }

        /**
         * Called when the user selects a local publication from the promo
         */
        @JvmStatic
        fun trackLocalPromoSelected(context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["promo"] = "select"
            AnalyticsUtility.trackGenericEvent("Local Publication Selection", attributes, false, context)
        }

        /**
         * Called when the user closes the local promo
         */
        @JvmStatic
        fun trackLocalPromoClosed(context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["promo"] = "close"
            AnalyticsUtility.trackGenericEvent("Local Publication Selection", attributes, false, context)
        }

        @JvmStatic
        fun trackAppRatingPrompt(type: Int, context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            // Only codes 0 to 7 map to an action. Any other code sends the event with no "action"
            // attribute instead of failing.
            when (type) {
                0 -> attributes["action"] = "no"
                1 -> attributes["action"] = "yes"
                2 -> attributes["action"] = "rate"
                3 -> attributes["action"] = "rate|remind"
                4 -> attributes["action"] = "feedback"
                5 -> attributes["action"] = "feedback|remind"
                6 -> attributes["action"] = "noaction"
                7 -> attributes["action"] = "dismiss"
            }
            AnalyticsUtility.trackGenericEvent("Ratingprompt", attributes, false, context)
        }

        @JvmStatic
        fun trackBigStoryArticle(context: Context, position: Int) {
            val trackingTag = StringBuilder()
            trackingTag.append("bigStory")
            // Positions below 1 send only "bigStory". Position 3 gives "bigStory|tile3".
            if (position >= 1) {
                trackingTag.append("|").append("tile").append(position)
            }
            trackGenericEvent(trackingTag.toString(), context)
        }

        @JvmStatic
        fun trackLoadMore(context: Context, size: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["count"] = size.toString()
            AnalyticsUtility.trackGenericEvent("Load More", attributes, false, context)
        }

        @JvmStatic
        fun trackContinuousLoadMore(context: Context, size: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["count"] = size.toString()
            AnalyticsUtility.trackGenericEvent("Continuous Load More", attributes, false, context)
        }

        @JvmStatic
        fun trackSettingsNightmode(on: Boolean, context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = if (on) "on" else "off"
            AnalyticsUtility.trackGenericEvent("Settings | Nightmode", attributes, false, context)
            // The value is always present because it was set just above; the let only carries it
            // into the call when context is not null.
            attributes["action"]?.let { action -> context?.let { gaNightModeInteraction(it, action) } }
        }

        @JvmStatic
        fun trackOfflineReadingStart(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update all sections"
            AnalyticsUtility.trackGenericEvent("Offline", attributes, false, context)
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunch(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|download"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|download", attributes, false, context)
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunchTurnedOn(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|on"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|on", attributes, false, context)
            context?.let { gaOfflineReadingInteraction(it, "on") }
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunchTurnedOff(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|off"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|off", attributes, false, context)
            context?.let { gaOfflineReadingInteraction(it, "off") }
        }

        @JvmStatic
        fun trackOfflineReadingCancel(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update all sections|cancel"
            AnalyticsUtility.trackGenericEvent("Offline", attributes, false, context)
        }

        @JvmStatic
        fun trackArticleRecircClicked(context: Context?, assetId: String, position: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["Asset ID"] = assetId
            attributes["Position"] = position.toString()
            AnalyticsUtility.trackGenericEvent("Recirc", attributes, false, context)
        }

        /**
         * Removes every whitespace character, not just spaces, before lowercasing with Locale.US.
         * For example, "Share Now" becomes "sharenow".
         */
        private fun localyticsToOmnitureTag(localyticsTag: String): String {
            return localyticsTag.replace("\\s".toRegex(), "").toLowerCase(Locale.US)
        }
    }
}
