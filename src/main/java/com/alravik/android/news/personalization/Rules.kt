/*
 * Builds the list of personalized front modules from the app configuration, the Realm session and
 * page-view history, followed topics and the last known location. getCurrentPersonalizedModules
 * opens Realm, reads the newest session id and passes each enabled config to getActiveModule.
 * getActiveModule picks a rule by module type and turns the config into search parameters and an
 * endpoint, or returns null. It relies on getBecauseYouReadTopic for reading history and on
 * getNearbyLocalProperties for location-based sites.
 */
package com.alravik.android.news.personalization

import android.content.Context
import android.location.Location
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.defaultContentTypes
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.entities.PersonalizedModuleConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.tracking.models.PageView
import com.alravik.android.news.tracking.models.PerSessionTracking
import com.alravik.android.news.tracking.models.Session
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule
import com.alravik.android.news.utils.FrontUtilities
import com.alravik.android.news.utils.PreferencesManager
import com.google.android.gms.common.util.CollectionUtils
import io.realm.Realm

/**
 * Returns the modules in config order, skipping those getActiveModule rejects. max is only checked
 * for being positive and never caps the list size. If Realm throws IllegalStateException, the
 * modules gathered before the throw are returned.
 */
fun getCurrentPersonalizedModules(context: Context, navModule: NavModule, max: Int): List<PersonalizeModuleConfig> {
    val modules = ArrayList<PersonalizeModuleConfig>()

    // The body runs at most once, because the break ends the loop after the first pass. When max
    // is zero or less, an empty list comes back.
    while (max > 0) {
        try {
            // use closes the Realm instance when the block ends, so the session id and every query
            // made in getActiveModule must finish inside it.
            Realm.getDefaultInstance().use { realm ->
                val currentSessionId = getCurrentSessionId(realm)
                val appConfig = ApplicationConfiguration.getAppConfig(context)


                val personalizedModuleConfigs = appConfig.personalizedModuleConfigs
                if (personalizedModuleConfigs != null) {
                    for (moduleConfig in personalizedModuleConfigs) {
                        if (moduleConfig.enabled) {
                            val personalizedModuleConfig = getActiveModule(context, navModule, realm, currentSessionId, moduleConfig)
                            if (personalizedModuleConfig != null) {
                                // not closeable on the For You front or for the topics module
                                if (FrontUtilities.isForYouFront(navModule) || personalizedModuleConfig.type === PersonalizeModule.ModuleType.YOUR_TOPICS) {
                                    personalizedModuleConfig.closeable = false
                                }
                                modules.add(personalizedModuleConfig)
                            }
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // Realm unavailable: return the modules collected so far
        }
        break
    }

    return modules
}

/**
 * Ignores the context and always reports false.
 */
fun isAdFreeInlineModuleActive(context: Context): Boolean {
    return false
}

/**
 * Returns the id of the last stored session, or 0 when there is none.
 *
 * @param realm An instance of the Realm DB.
 */
fun getCurrentSessionId(realm: Realm): Int {
    // Session results are taken in the order Realm returns them, and the last one counts as
    // current. With five stored sessions, index 4 is read; a null id also gives 0.
    val currentSessionId: Int
    if (!realm.where(Session::class.java).findAll().isEmpty()) {
        val sessionResults = realm.where(Session::class.java).findAll()
        val currentSession = sessionResults[realm.where(Session::class.java).findAll().toTypedArray().size - 1]
        currentSessionId = currentSession?.id?.toInt() ?: 0
    } else {
        currentSessionId = 0
    }
    return currentSessionId
}

/**
 * Returns null for AD_FREE_INLINE, disabled configs, and modules whose rule fails.
 * SPORTSPLUS_HEADLINES returns its own config at once. Every other type reaches the shared check
 * at the end.
 */
fun getActiveModule(context: Context, navModule: NavModule, realm: Realm, currentSessionId: Int, moduleConfig: PersonalizedModuleConfig): PersonalizeModuleConfig? {

    if (moduleConfig.type === PersonalizeModule.ModuleType.AD_FREE_INLINE) {
        return null
    }

    var enabled = moduleConfig.enabled

    if (!enabled) {
        return null
    }

    var parameters: SearchParameters? = null
    var endpoint: String? = null
    var header: FollowedTopic? = null
    // The empty string marks a module that needs no search. Branches that set it to null must also
    // supply an endpoint and parameters, or the final check drops them.
    var headerText: String? = ""

    when (moduleConfig.type) {
        PersonalizeModule.ModuleType.BECAUSE_YOU_READ -> {
            var id = ""
            header = getBecauseYouReadTopic(context, realm, currentSessionId, moduleConfig)
            // Enabled only when reading history yields a topic that meets moduleConfig.count.
            // Otherwise no parameters are built.
            enabled = header != null

            if (enabled) {
                header?.let {
                    it.id?.let {
                        id = it
                    }
                }
                // A topic with a null id leaves id as the empty string, and that becomes the
                // single tag searched.
                val tagIds = CollectionUtils.listOf(id)

                parameters = SearchParameters(Content.ContentType.TEXT.canonicalName,
                        tagIds = tagIds,
                        size = 20,
                        siteCode = defaultSiteCode)

                headerText = null
                endpoint = "asset_by_tag_id"
            }

        }

        PersonalizeModule.ModuleType.NEWS_NEAR_YOU -> {
            val nearbyProps: List<LocalProperty>

            if (moduleConfig.enabled) {
                nearbyProps = getNearbyLocalProperties(context)
            } else {
                nearbyProps = emptyList()
            }
            parameters = SearchParameters(
                    Content.ContentType.TEXT.canonicalName,
                    size = 20,
                    siteCodes = nearbyProps.map { it.siteCode })

            // With no nearby sites the module is disabled, even though parameters were already
            // built from an empty site list.
            enabled = !nearbyProps.isEmpty()
            headerText = null
            endpoint = "asset_recent_by_site"
        }

        PersonalizeModule.ModuleType.YOUR_TOPICS -> {
            val topics = PreferencesManager.getFollowedTopicsList(context)
            val tagIds = topics.map { it.id }
            // Falls back to 40 results when no app config is available.
            val maxCount = ApplicationConfiguration.getAppConfig(context)?.numFollowTopicResultsToDisplay
                    ?: 40

            parameters = SearchParameters(contentTypes = defaultContentTypes,
                    tagIds = tagIds, size = maxCount, siteCodes = CollectionUtils.listOf(defaultSiteCode))

            endpoint = "asset_by_tag_id"
            headerText = null
        }

        PersonalizeModule.ModuleType.SPORTSPLUS_HEADLINES -> {
            return PersonalizeModuleConfig(PersonalizeModule.ModuleType.SPORTSPLUS_HEADLINES,
                    moduleConfig.title, null, false, moduleConfig.analyticsTag, null, null, null,
                    moduleConfig.contentType, true, moduleConfig.count, moduleConfig.fallbackTopics,
                    null, false)
        }

        else -> {
            headerText = ""

            val readContentType = moduleConfig.pageViewType
            // Counts consumed page views of the configured type in a window of sessions ending at
            // the current one. For example, currentSessionId 10 with sessionCount 3 covers
            // sessions 7 through 10. With a count of 5, the module needs at least five such views.
            enabled = readContentType != null &&
                    realm.where<PageView>(PageView::class.java)
                            .between("session", currentSessionId - moduleConfig.sessionCount, currentSessionId)
                            .equalTo("contentType", readContentType)
                            .equalTo("consumed", true).count() >= moduleConfig.count

            val perSessionAttribute = moduleConfig.perSessionAttribute
            if (perSessionAttribute != null) {
                // When a per-session attribute is set, this result replaces the page-view test.
                // The attribute is summed over the same session window and compared with count.
                enabled = realm.where(PerSessionTracking::class.java)
                        .between("session", currentSessionId - moduleConfig.sessionCount, currentSessionId)
                        .sum(perSessionAttribute).toInt() >= moduleConfig.count
            }
            // container|embedded videos and photos
            if (moduleConfig.contentType === Content.ContentType.VIDEO) {
                PreferencesManager.getPersonalizeVideo(context)
            }
            if (moduleConfig.contentType === Content.ContentType.PHOTOS) {
                PreferencesManager.getPersonalizePhoto(context)
            }


            // always visible in For You
            if (FrontUtilities.isForYouFront(navModule)) {
                // This overrides both history checks, so this fallback type shows on the For You
                // front regardless of reading history.
                enabled = true
            }
        }
    }

    // && binds tighter than ||. A module is dropped if it is disabled, or if it has a null header
    // text while missing its endpoint or parameters.
    if (!enabled || headerText == null && (endpoint == null || parameters == null)) {
        return null
    }

    // closeable starts as true here. getCurrentPersonalizedModules clears it for the For You front
    // and YOUR_TOPICS.
    return PersonalizeModuleConfig(
            type = moduleConfig.type,
            title = moduleConfig.title,
            url = headerText,
            closeable = true,
            analyticsTag = moduleConfig.analyticsTag,
            topic = header,
            searchTemplate = endpoint,
            searchParameters = parameters,
            contentType = moduleConfig.contentType,
            count = null,
            fallbackTopics = null,
            sectionLink = moduleConfig.sectionLink,
            numberedCards = moduleConfig.numberedCards
    )
}

/**
 * Finds the most-read primary tag in the session window that the user does not already follow. It
 * returns that tag only when its view count reaches moduleConfig.count.
 */
fun getBecauseYouReadTopic(context: Context, realm: Realm,
                           sessionId: Int, moduleConfig: PersonalizedModuleConfig): FollowedTopic? {

    val pageViews = realm.where<PageView>(PageView::class.java)
            .between("session", sessionId - moduleConfig.sessionCount, sessionId)
            .equalTo("contentType", moduleConfig.pageViewType)
            .equalTo("consumed", true)
            .findAll()
    // Keeps one page view per primaryTagId, so each tag is scored once below.
    var distinctTopics = pageViews.where().distinct("primaryTagId").findAll()

    val followedTopics = PreferencesManager.getFollowedTopicsList(context)
    for (topic in followedTopics) {
        // Narrows the distinct set one followed topic at a time, removing tags the user already
        // follows.
        distinctTopics = distinctTopics.where().notEqualTo("primaryTagId", topic.id).findAll()
    }

    var maxCount = 0
    var importantTopic: FollowedTopic? = null
    for (topic in distinctTopics) {
        // Only a strictly higher count replaces the leader, so on a tie the tag seen first wins.
        // For example, counts 4, 6 and 6 pick the second tag with maxCount 6.
        if (pageViews.where().equalTo("primaryTagId", topic.primaryTagId).findAll().size > maxCount) {
            maxCount = pageViews.where().equalTo("primaryTagId", topic.primaryTagId).findAll().size
            importantTopic = FollowedTopic(topic.primaryTagId, topic.primaryTagName, 0)
        }
    }

    PreferencesManager.getPersonalizeText(context)
    return if (maxCount >= moduleConfig.count) importantTopic else null
}

// Picks local properties near the last known location: all within the nearby radius,
// otherwise the single one with the highest influence weighted by distance.
fun getNearbyLocalProperties(context: Context): List<LocalProperty> {
    val topLocals = ArrayList<LocalProperty>()
    // Float.MIN_VALUE is the smallest positive float, so only a positive priority can win the
    // fallback pick.
    var priorInfluence = Float.MIN_VALUE
    var nearbyAdded = false

    val localPropsConfig = LocalPropertiesConfiguration.getLocalPropsConfig(context)
    val appConfig = ApplicationConfiguration.getAppConfig(context)
    val decodedLatLong = PreferencesManager.getLastKnownLatLongDecoded(context)
    val followedSites = PreferencesManager.getSelectedPublicationsList(context)
    val defaultSiteCode = ApplicationConfiguration.getAppConfig(context.applicationContext).siteCode


    // Without a stored latitude and longitude pair, an empty list is returned.
    if (decodedLatLong == null || decodedLatLong.size != 2) {
        return topLocals
    }

    val location1 = Location("")
    val location2 = Location("")
    location1.latitude = decodedLatLong[0]
    location1.longitude = decodedLatLong[1]

    // miles to meters
    val maxRadius = appConfig.getMaxLocalContentRadius() * 1609.344
    val nearbyRadius = appConfig.localContentRadius * 1609.344
    // Skips sites beyond the max radius, sites the user already follows, and the app's own site
    // code (both compared ignoring case). It also skips sites that cannot be looked up by their
    // code.
    for (prop in localPropsConfig.getLocalProperties()) {
        location2.latitude = prop.latitude
        location2.longitude = prop.longitude
        val distance = location1.distanceTo(location2).toDouble()
        if (distance > maxRadius) {
            continue
        }
        if (followedSites.any { it.equals(prop.siteCode, true) }) {
            continue
        }
        if (defaultSiteCode.equals(prop.siteCode, true)) {
            continue
        }
        val localProplookup = localPropsConfig.getLocalPropertyBySiteCode(prop.siteCode)
        if (localProplookup == null) {
            continue
        }

        if (distance < nearbyRadius) {
            // The first nearby site clears any fallback pick made earlier in the loop. Later
            // nearby sites are appended after it.
            if (!nearbyAdded) {
                //start with nearby locals
                topLocals.clear()
            }
            topLocals.add(prop)
            nearbyAdded = true
            continue
        }

        // if there are nearby locals don't add any others
        if (nearbyAdded) {
            continue
        }

        // Closer sites score higher. With a 50-mile max radius (80467.2 m), a site 30000 m away
        // with influence 2 scores 50467.2 × 2 = 100934.4. It replaces the current pick only if it
        // beats the previous best and its reach exceeds 2.
        val flyer = maxRadius - distance
        val priority = flyer * prop.influence
        if (priority > priorInfluence && prop.reach > 2) {
            priorInfluence = priority.toFloat()
            topLocals.clear()
            topLocals.add(prop)
        }
    }

    return topLocals
}

/**
 * Ignores the context and always reports true.
 */
fun isEnhancedFeedbackInline(context: Context): Boolean {
    return true
}
