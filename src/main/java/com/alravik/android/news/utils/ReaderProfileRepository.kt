/*
 * Keeps a reader profile in preferences as JSON: a map from lowercased section name to read count,
 * and a set of section channels already suggested. Each read parses the stored JSON afresh, and
 * each update reads, changes and rewrites the whole value. getRecommendedYourSectionsModuleSection
 * combines the counts with the navigation config to pick one section.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.fasterxml.jackson.core.type.TypeReference
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.feature_promotion.channel_suggest.domain.impl.ReaderProfile
import java.util.Locale
import kotlin.jvm.JvmStatic

object ReaderProfileRepository {
    @JvmStatic
    fun getReaderProfile(context: Context) : ReaderProfile {
        return ReaderProfile(getSectionsProfile(context), getSuggestedSections(context))
    }

    @JvmStatic
    fun updateSectionsProfile(content: Content, context: Context) {
        // Locale.US lowercasing makes "News" and "news" the same key on any device locale.
        val section = content.classification?.section?.toLowerCase(Locale.US)
        if (section != null && section.isNotEmpty()) {
            lastSectionRead = section
            val mapper = Parser.getObjectMapper()
            val sectionsProfile = getSectionsProfile(context).toMutableMap()
            if (sectionsProfile.isEmpty()) {
                sectionsProfile[section] = 1
            } else {
                // A section seen for the first time starts from 0, so {politics=2} plus a sports
                // read becomes {politics=2, sports=1}.
                val itemCount = sectionsProfile[section] ?: 0
                sectionsProfile[section] = itemCount + 1
            }
            PreferencesManager.setSectionEngagementProfile(
                context,
                mapper.writeValueAsString(sectionsProfile)
            )
        }
    }

    fun updateSuggestedSections(context: Context, section: String) {
        val suggestedSections = getSuggestedSections(context).toMutableSet()
        // add returns false for a section already present, so a repeat skips the preference write.
        if (suggestedSections.add(section)) {
            PreferencesManager.setSuggestedSectionChannels(
                context,
                Parser.getObjectMapper().writeValueAsString(suggestedSections)
            )
        }
    }

    /**
     * Returns the most read section once the total number of sections read exceeds
     * the number of navigation modules that have children, otherwise null.
     */
    @JvmStatic
    fun getRecommendedYourSectionsModuleSection(context: Context): String? {
        return getReaderProfile(context).let { profile ->
            val moduleSuggestionRequirement = profile.sectionConsumeCount.values.sum()
            val navigation =
                NewsContent.getNavigation(context, R.raw.nav_config).allModules.filter {
                    !it.children.isNullOrEmpty()
                }
            // Example: counts {news=3, sports=2} sum to 5, and with four navigation modules that
            // have children, 5 > 4 returns "news". Because the comparison is strict, a tie keeps
            // the first entry met.
            if (moduleSuggestionRequirement > navigation.size) {
                var maxEntry: Map.Entry<String, Int>? = null

                for (entry in profile.sectionConsumeCount.entries) {
                    if (maxEntry == null || maxEntry.value < entry.value) {
                        maxEntry = entry
                    }
                }
                maxEntry?.key
            } else null
        }
    }

    private fun getSectionsProfile(context: Context): Map<String, Int> {
        var sectionsProfile = emptyMap<String, Int>()
        val sectionsJson =
            PreferencesManager.getSectionEngagementProfile(context)
        // An empty stored string yields an empty map without parsing.
        if (sectionsJson.isNotEmpty()) {
            sectionsProfile =
                Parser.getObjectMapper()
                    .readValue(
                        sectionsJson,
                        object : TypeReference<Map<String, Int>>() {
                        }
                    )
        }
        return sectionsProfile
    }

    private fun getSuggestedSections(context: Context): Set<String> {
        var suggestedSections = emptySet<String>()
        val suggestedSectionsJson =
            PreferencesManager.getSuggestedSectionChannels(context)
        // The set is stored as a JSON array, so it is read back as a List and turned into a Set,
        // which drops any duplicates.
        if (suggestedSectionsJson != null && suggestedSectionsJson.isNotEmpty()) {
            suggestedSections = Parser.getObjectMapper()
                .readValue(
                    suggestedSectionsJson,
                    object : TypeReference<List<String>>() {
                    }
                )
                .toSet()
        }
        return suggestedSections
    }

    /**
     * Held only in memory and overwritten by every update whose section is non-empty.
     */
    var lastSectionRead = ""
}
