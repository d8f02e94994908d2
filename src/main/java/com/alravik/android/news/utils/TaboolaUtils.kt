package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.entities.TaboolaFrontsConfig
import com.alravik.android.news.entities.TaboolaItemConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.Network
import kotlin.jvm.JvmStatic

object TaboolaUtils {

    const val LANDING_PAGE = "asset_landing"
    const val GALLERY = "vertical_gallery"
    const val TABOOLA_SESSION_INIT = "init"

    private const val STANDARD_GROUP_ID = "GDPAMUSAT-3812"
    private const val EXTRA_TABOOLA_GROUP_ID = "GDPAMUSAT-4125"

    data class SinglePositionTaboolaConfig(
        val config: TaboolaItemConfig,
        val adjustedPosition: Int,
        val isPreLoadMore: Boolean,
        val isStandardTaboolaGroup: Boolean
    )

    /**
     * Compares any position published for STANDARD_GROUP_ID to see if we need to insert the Taboola Grouping after this item
     */
    fun insertStandardTaboolaGrouping(context: Context, position: Int, front: String, isLoadMoreEnabled: Boolean = true): Boolean {
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val taboolaConfig = appConfig.taboolaFrontsConfig
        val groupingConfig = taboolaConfig.groupings.find { it.id == STANDARD_GROUP_ID }

        val canIncludePnaGrouping = isConfigIncluded(taboolaConfig, context, groupingConfig, front)

        /**
         * With Load More enabled, the grouping also needs this exact position in its configured
         * positions list. With it disabled, only the front rules decide.
         */
        return if (isLoadMoreEnabled) {
            canIncludePnaGrouping && groupingConfig?.positions?.contains(position) == true
        } else {
            canIncludePnaGrouping
        }
    }

    /**
     * Cares only about whether a page is set to show the Standard Taboola grouping or not
     */
    fun insertStandardTaboolaGrouping(context: Context, type: String): Boolean {
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val taboolaConfig = appConfig.taboolaFrontsConfig
        val pnaConfig = taboolaConfig.groupings.find { it.id == STANDARD_GROUP_ID }

        // This check is page-type based and also excludes tablets, which the front-based overload
        // does not check.
        return !SubscriptionManager.hasFeatureAccess(context, "ad_free")
                && taboolaConfig.enabled && pnaConfig != null
                && pnaConfig.enabled && !context.resources.getBoolean(R.bool.isTablet)
                && Network.isNetworkAvailable(context) && pnaConfig.pages.contains(type)
    }

    /**
     * Taboola Session mechanics: Track startTime and lastActive time in milliseconds.
     * new session if latest active - previous active > 60 min OR time from session start to now > 6 hrs
     */
    @JvmStatic
    fun getCurrentSession(context: Context): String {
        val currentSession = PreferencesManager.getTaboolaSession(context)
        val pairString = PreferencesManager.getUserLastActivePair(context)
        var startTime = PreferencesManager.getLastTaboolaSessionStartTime(context)
        val systemTime = System.currentTimeMillis()


        // With no last-active pair stored yet, this records the session start and reports a fresh
        // session without reading any times.
        if (pairString.isNullOrEmpty()) {
            // 1st time store data in sharedPreferences, then return "init"
            PreferencesManager.setLastTaboolaSessionStartTime(context, System.currentTimeMillis())
            return TABOOLA_SESSION_INIT
        }

        //Else it's not first user. Let's take look if we need to start new session
        val times = pairString.split(":")

        // A stored start time of -1 means no start has been recorded, so the current time is used
        // and saved before the six-hour check runs.
        if (startTime == -1L) {
            // No session start recorded yet
            startTime = systemTime
            PreferencesManager.setLastTaboolaSessionStartTime(context, systemTime)
        }

        // The stored pair is "latest:previous", as written by setLastActivePair, so index 0 is the
        // newest activity time.
        var latestActiveTime = times[0].toLong()
        var previousActiveTime = times[1].toLong()

        val currentDateTime = System.currentTimeMillis()

        val session = computeSessionValue(
            currentSession,
            latestActiveTime,
            previousActiveTime,
            startTime,
            currentDateTime
        )

        // Every new session restarts the six-hour window, so the start time must be reset whenever
        // "init" is returned.
        if (session == TABOOLA_SESSION_INIT) {
            PreferencesManager.setLastTaboolaSessionStartTime(context, System.currentTimeMillis())
        }

        return session
    }

    /**
     * Returns "init" when more than six hours have passed since the stored session start, or when
     * the two last-active stamps are more than one hour apart, or when no session is stored;
     * otherwise returns the stored session unchanged. Example: start 0, now 21,700,000 gives
     * "init" because 21,700,000 is more than 21,600,000.
     */
    fun computeSessionValue(session: String?, latestActiveTime: Long, previousActiveTime: Long, lastTaboolaStart: Long, nowInMillis: Long): String {
        val oneHourInMillis = 3600000
        val sixHourInMillis = 3600000 * 6
        var result = session


        if (nowInMillis - lastTaboolaStart > sixHourInMillis) {
            result = TABOOLA_SESSION_INIT
        } else {
            // Check for new session or not
            if (latestActiveTime - previousActiveTime > oneHourInMillis) {
                result = TABOOLA_SESSION_INIT
            } else if (session.isNullOrEmpty()) {
                result = TABOOLA_SESSION_INIT
            }
        }

        // Safe to force here because every branch that leaves result null or empty first assigns
        // "init" when the session is null or empty.
        return result!!
    }

    /**
     * setter: store new data to sharedPreferences
     */
    fun setLastActivePair(context: Context) {
        var pairString = ""
        val currentString = PreferencesManager.getUserLastActivePair(context)

        if (currentString.isNullOrEmpty()) {
            // 1st time, then secondTime = 0
            pairString = "${System.currentTimeMillis()}:0"
        } else {
            val times = currentString.split(":")
            val secondTime = times[0]
            pairString = "${System.currentTimeMillis()}:$secondTime"
        }

        PreferencesManager.setUserLastActivePair(context, pairString)
    }

    /**
     * Update the active session value
     */
    @JvmStatic
    fun updateSession(newSession: String, context: Context?): String {
        context?.let { PreferencesManager.setTaboolaSession(it, newSession) }
        return newSession
    }

    fun createPostLoadMoreNewsListItems(
        context: Context,
        front: String,
        startSize: Int,
        endSize: Int,
        loadMoreHeaderIndex: Int
    ): List<SinglePositionTaboolaConfig> {
        val taboolaItems: MutableList<SinglePositionTaboolaConfig> = mutableListOf()
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val taboolaConfig = appConfig.taboolaFrontsConfig

        // STANDARD TABOOLA GROUP - pull from appConfig to retrieve positions for this front
        val standardGroupingConfig = taboolaConfig.groupings.find { it.id == STANDARD_GROUP_ID }
        standardGroupingConfig?.positions?.forEach { position: Int ->
            if (position > 0) {
                // Positions after Load More are counted from the header. Example: header at 20 and
                // position 3 give index 24. Positions of 0 or less are skipped because position 0
                // is handled before Load More.
                val itemIndex = loadMoreHeaderIndex + position + 1
                val shouldRenderGrouping =
                    isConfigIncluded(taboolaConfig, context, standardGroupingConfig, front)

                if (startSize <= itemIndex
                    && itemIndex <= endSize
                    && shouldRenderGrouping
                ) {
                    taboolaItems.add(
                        SinglePositionTaboolaConfig(
                            config = standardGroupingConfig,
                            adjustedPosition = itemIndex,
                            isPreLoadMore = false,
                            isStandardTaboolaGroup = true
                        )
                    )
                }
            }
        }

        // EXTRA TABOOLA GROUP - pull from appConfig to retrieve positions for this front
        val extraGroupingConfig = taboolaConfig.groupings.find { it.id == EXTRA_TABOOLA_GROUP_ID }
        extraGroupingConfig?.positions?.forEach { position: Int ->
            val shouldRenderGrouping =
                isConfigIncluded(taboolaConfig, context, extraGroupingConfig, front)

            // Positions for the extra group are absolute list indexes. Unlike the standard group,
            // they are not offset by the Load More header.
            if (startSize <= position
                && position <= endSize
                && shouldRenderGrouping
            ) {
                taboolaItems.add(
                    SinglePositionTaboolaConfig(
                        config = extraGroupingConfig,
                        adjustedPosition = position,
                        isPreLoadMore = false,
                        isStandardTaboolaGroup = false
                    )
                )
            }
        }

        return taboolaItems
    }

    /**
     * A grouping applies on "include" when the front is listed or the fronts list is empty, and on
     * "exclude" when the front is not listed. Ad-free users, offline devices, and disabled configs
     * never get a grouping.
     */
    private fun isConfigIncluded(
        taboolaConfig: TaboolaFrontsConfig,
        context: Context,
        groupingConfig: TaboolaItemConfig?,
        front: String
    ): Boolean {
        val isAdFree = SubscriptionManager.hasFeatureAccess(context, "ad_free")
        return taboolaConfig.enabled
                && !isAdFree && Network.isNetworkAvailable(context)
                && groupingConfig != null && groupingConfig.enabled
                && ((groupingConfig.fronts.contains(front) && groupingConfig.type == "include")
                || (groupingConfig.fronts.isEmpty() && groupingConfig.type == "include")
                || (!groupingConfig.fronts.contains(front) && groupingConfig.type == "exclude"))
    }

    /**
     * Looks in the app config to get a list of taboola items positioned before the "Load More" grouping
     *
     * @param newsListItemSize size of the initial front's items; extra groupings positioned
     *                         beyond it are skipped
     */
    fun createPreLoadMoreNewsListItems(
        context: Context,
        front: String,
        continuousLoadMoreEnabled: Boolean,
        newsListItemSize: Int
    ): List<SinglePositionTaboolaConfig> {
        val taboolaItems: MutableList<SinglePositionTaboolaConfig> = mutableListOf()
        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val taboolaConfig = appConfig.taboolaFrontsConfig

        // EXTRA TABOOLA GROUP - pull from appConfig to retrieve positions for this front
        val extraGroupingConfig = taboolaConfig.groupings.find { it.id == EXTRA_TABOOLA_GROUP_ID }

        // Regardless of whether the "Load More" feature is enabled/disabled, always add any taboola
        // config to the initial list of items to be displayed.
        if (isConfigIncluded(taboolaConfig, context, extraGroupingConfig, front)) {
            extraGroupingConfig?.positions?.forEach { position: Int ->
                if (newsListItemSize >= position) {
                    val taboolaGrouping = taboolaConfig.groupings.find { it.id == EXTRA_TABOOLA_GROUP_ID }
                    if (taboolaGrouping != null) {
                        taboolaItems.add(
                            SinglePositionTaboolaConfig(
                                config = taboolaGrouping,
                                adjustedPosition = position,
                                isPreLoadMore = false,
                                isStandardTaboolaGroup = false
                            )
                        )
                    }
                }
            }
        }

        // Standard grouping goes at the end of the initial list; with "Load More" enabled,
        // only if position 0 is configured for it
        val shouldRenderStandardGrouping = insertStandardTaboolaGrouping(context, 0, front, continuousLoadMoreEnabled)

        if (shouldRenderStandardGrouping) {
            val taboolaGrouping = taboolaConfig.groupings.find { it.id == STANDARD_GROUP_ID }

            if (taboolaGrouping != null) {
                taboolaItems.add(
                    SinglePositionTaboolaConfig(
                        config = taboolaGrouping,
                        adjustedPosition = newsListItemSize,
                        isPreLoadMore = true,
                        isStandardTaboolaGroup = true
                    )
                )
            }
        }

        return taboolaItems
    }
}
