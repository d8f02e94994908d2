/*
 * Derives opinion labeling for news content: a short uppercase label for Front cards and, by
 * default, a styled clickable hat plus a disclaimer sentence. Callers ask show whether a Front hat
 * qualifies, and getFrontLabel then picks text from the content's classification fields and
 * author. createDisplay instead runs the same Content through private predicates over section,
 * subsection and related-topic ids. It chooses the hat through buildHat and the description
 * through a parallel when. buildHat relies on createHatText to split the text into a highlighted,
 * clickable prefix and a muted suffix; all state is constant and case changes use the default
 * locale.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.utils.StringTags
import java.util.Locale

object OpinionLabeling {
    private const val opinion = "opinion"
    const val voices = "Voices"
    const val cartoonsSection = "cartoons"
    const val cartoonsHat = "Political Cartoons"
    const val columnistlabel = "COLUMNIST"
    const val todaysDebateSection = "todaysdebate"
    const val todaysDebateHat = "Today's Debate"
    const val bestOfLateNightSection = "best-of-late-night"
    const val bestOfLateNightHat = "Best of Late Night"
    const val policingSection = "policing"
    const val policingHat = "Policing the USA"
    private const val opinionHatSuffix = "Opinion"
    private const val editorialHatSuffix = "Editorial"
    const val opinion_labeling = "This piece expresses the views of its author(s), separate from those of this publication."
    private const val opinion_content = "This piece expresses the views of its author(s), separate from those of this publication."
    private const val opinion_collection_labeling = "This piece represents a collection of opinions from various sources, separate from those of this publication."
    private const val policing_the_usa = "Policing the USA includes a mix of opinion pieces, news reporting and data related to police and community issues."
    private const val editorial_opinion = "This editorial reflects the opinion of this publication’s editorial board."
    /**
     * Related-topic ids that the predicates below compare against Content.relatedTopics by exact
     * string equality.
     */
    const val opinion_system_tag = "198ac15e-c735-49d0-93ec-509b8b4778a0"
    const val opinion_collection_system_tag = "1d6d74e9-bec3-4c25-95e2-9625b3f6ec38"
    const val editorial_system_tag = "93ff038a-fd04-477b-9f8e-28b654b0d8a0"


    /**
     * Lowercased once when the object initializes, so show can match with a plain list lookup
     * after lowercasing its input the same way.
     */
    private val frontHats: List<String> = listOf(
        policingHat.lowercase(Locale.getDefault()),
        todaysDebateHat.lowercase(Locale.getDefault()),
        bestOfLateNightHat.lowercase(Locale.getDefault()),
        opinion.lowercase(Locale.getDefault()),
        cartoonsHat.lowercase(Locale.getDefault()),
        voices.lowercase(Locale.getDefault())
    )

    /**
     * Determines whether to show hyperlinked Front labeling.
     */
    @JvmStatic
    fun show(context: Context?, topInfo: String, enabled: Boolean): Boolean {
        // A null context yields false before enabled is considered. Example: topInfo "Today's
        // Debate" with enabled true lowercases to "today's debate", which is in frontHats, so the
        // result is true.
        return when {
            context == null -> false
            enabled -> topInfo.lowercase(Locale.getDefault()) in frontHats
            else -> false
        }
    }

    /**
     * Gets the appropriate [Content] article label string to display.
     * This is specifically for use with Front labeling, see [OpinionLabeling.createDisplay] for default labeling.
     */
    @JvmStatic
    fun getFrontLabel(content: Content): String? {
        // Checks each non-null classification field in order; the first one containing "columnist"
        // returns at once, so columnist pieces never reach the opinion-section check below.
        listOf(
            content.classification.displayName?.lowercase(Locale.getDefault()),
            content.classification.section?.lowercase(Locale.getDefault()),
            content.classification.subsection?.lowercase(Locale.getDefault()),
            content.classification.topic?.lowercase(Locale.getDefault()),
            content.classification.subtopic?.lowercase(Locale.getDefault()),
        ).filterNotNull().forEach {
            if (it.contains(columnistlabel.lowercase(Locale.getDefault()))) {
                // Removes a fixed publication suffix from the byline and uppercases it; a null or
                // empty author falls back to COLUMNIST.
                return content.author
                    .takeUnless { author -> author.isNullOrEmpty() }
                    ?.replace(", USA TODAY", "")
                    ?.uppercase(Locale.getDefault()) ?: columnistlabel
            }
        }
        // Only the opinion section gets a label here, and everything else returns null. Example:
        // subsection "todaysdebate" formats to "Today's Debate" and returns "TODAY'S DEBATE"; a
        // null or empty subsection returns "OPINION".
        return if (content.classification.section.equals(opinion, ignoreCase = true)) {
            content.classification.subsection
                .takeUnless { subsection -> subsection.isNullOrEmpty() }
                ?.formatPrefix()
                ?.uppercase(Locale.getDefault()) ?: opinion.uppercase(Locale.getDefault())
        } else null
    }

    /**
     * Creates the hat with the topic ID for the label and a description.
     * This is used as the default labeling for [Content] articles, see [OpinionLabeling.getFrontLabel] for Front labeling.
     */
    @JvmStatic
    fun createDisplay(content: Content, context: Context): Display =
        Display(
            hat = when {
                // Branches are tried top to bottom and the first true predicate picks the hat, so
                // an editorial-tagged opinion piece gets the Editorial suffix whatever other tags
                // it has.
                isEditorial(content) -> buildHat(
                    prefix = content.classification.subsection,
                    suffix = editorialHatSuffix,
                    context = context
                )
                // Policing subsection with the opinion tag gives "POLICING THE USA | Opinion",
                // with only the first 16 characters highlighted and clickable.
                isPolicingTheUSAOpinionContent(content) -> buildHat(
                    prefix = policingHat,
                    suffix = opinionHatSuffix,
                    context = context
                )
                // With no prefix, the whole uppercased text "POLICING THE USA" is highlighted and
                // clickable.
                isPolicingTheUSA(content) -> buildHat(
                    prefix = null,
                    suffix = policingHat,
                    context = context
                )
                isOpinion(content) -> buildHat(
                    prefix = content.classification.subsection,
                    suffix = opinionHatSuffix,
                    context = context
                )
                isOpinionCollection(content) -> buildHat(
                    prefix = content.classification.subsection,
                    suffix = opinionHatSuffix,
                    context = context
                )
                isOpinionContent(content) -> buildHat(
                    prefix = content.classification.subsection,
                    suffix = opinionHatSuffix,
                    context = context
                )
                else -> buildHat(
                    prefix = content.classification.subsection,
                    suffix = opinionHatSuffix,
                    context = context
                )
            },
            description = when {
                // Chosen separately from the hat and in a different order; both policing
                // predicates return the same sentence, so their order here does not change the
                // result.
                isEditorial(content) -> editorial_opinion
                isPolicingTheUSA(content) -> policing_the_usa
                isPolicingTheUSAOpinionContent(content) -> policing_the_usa
                isOpinion(content) -> opinion_labeling
                isOpinionCollection(content) -> opinion_collection_labeling
                isOpinionContent(content) -> opinion_content
                else -> opinion_labeling
            }
        )

    /**
     * Builds the [Content] item hat to show.
     */
    private fun buildHat(prefix: String?, suffix: String, context: Context): Spannable {
        val hat: SpannableStringBuilder = SpannableStringBuilder()
        // The prefix color depends on the R.bool.isUsat resource flag.
        val color: Int =
            if (context.resources.getBoolean(R.bool.isUsat)) {
                R.color.navigation_opinion_color
            } else {
                R.color.navigation_news_color
            }
        val (hatText: String, numOfHatText) = createHatText(prefix, suffix)

        val ssBuilder = SpannableString(hatText)
        val font = TypefaceSpan(context, R.font.unify_sans_bold)
        // The font covers the whole text, while the two color spans split it at numOfHatText, so
        // the separator and suffix take the suffix color.
        ssBuilder.setSpan(font, 0, hatText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, color)),
            0,
            numOfHatText,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.opinion_lable_suffix)),
            numOfHatText,
            hatText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only the prefix is clickable; with no prefix this span covers the full text and the
        // suffix color range is empty.
        ssBuilder.setSpan(
            OpinionClickableSpan(),
            0,
            numOfHatText,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        hat.append(ssBuilder)
        return hat
    }

    /**
     * Example: prefix "cartoons" becomes "Political Cartoons", giving "POLITICAL CARTOONS |
     * Opinion" with highlight length 18. A null or empty prefix with suffix "Editorial" gives
     * "EDITORIAL" with length 9. The length is taken from the prefix before uppercasing.
     */
    internal fun createHatText(prefix: String?, suffix: String): HatResult {
        return if (!prefix.isNullOrEmpty()) {
            val formattedPrefix: String = prefix.formatPrefix()
            val hatText =
                formattedPrefix.uppercase(Locale.getDefault()) + " | " + suffix.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            HatResult(hatText, formattedPrefix.length)
        } else {
            val hatText = suffix.uppercase(Locale.getDefault())
            HatResult(hatText, suffix.length)
        }
    }

    /**
     * Formats the string for the [String] prefix.
     */
    private fun String.formatPrefix(): String = when (this) {
        // Matching is exact and case-sensitive, so only the lowercase slugs map to their display
        // names; any other value passes through unchanged.
        todaysDebateSection -> todaysDebateHat
        bestOfLateNightSection -> bestOfLateNightHat
        cartoonsSection -> cartoonsHat
        policingSection -> policingHat
        else -> this
    }

    /**
     * True when the subsection is not policing, ignoring case, and no related topic carries the
     * opinion-collection tag.
     */
    private fun isOpinion(content: Content): Boolean {
        val section: Boolean = content.classification.subsection.equals("policing", true)
        val subsection: Boolean =
            content.relatedTopics.none { relatedTopic ->
                relatedTopic.id == opinion_collection_system_tag
            }
        return !section && subsection
    }

    /**
     * Requires both the opinion section, ignoring case, and the collection tag.
     */
    private fun isOpinionCollection(content: Content): Boolean {
        val section: Boolean = content.classification.section.equals(opinion, ignoreCase = true)
        val subsection: Boolean =
            content.relatedTopics.any { relatedTopic ->
                relatedTopic.id == opinion_collection_system_tag
            }
        return section && subsection
    }

    /**
     * Policing subsection without the opinion tag, the exact complement of
     * isPolicingTheUSAOpinionContent for policing subsections.
     */
    private fun isPolicingTheUSA(content: Content): Boolean {
        val section: Boolean = content.classification.subsection.equals(policingSection, ignoreCase = true)
        val tags: Boolean =
            content.relatedTopics.none { relatedTopic ->
                relatedTopic.id == opinion_system_tag
            }
        return section && tags
    }

    /**
     * The negated none is equivalent to any, so this is true when a related topic carries the
     * opinion tag.
     */
    private fun isPolicingTheUSAOpinionContent(content: Content): Boolean {
        val section: Boolean = content.classification.subsection.equals(policingSection, true)
        val tags: Boolean =
            content.relatedTopics.none { relatedTopic ->
                relatedTopic.id == opinion_system_tag
            }.not()
        return section && tags
    }

    /**
     * Opinion section plus the editorial tag; the section check ignores case.
     */
    private fun isEditorial(content: Content): Boolean {
        val section: Boolean = content.classification.section.equals(opinion, ignoreCase = true)
        val subsection: Boolean =
            content.relatedTopics.any { relatedTopic ->
                relatedTopic.id == editorial_system_tag
            }
        return section && subsection
    }

    /**
     * Looks only at the opinion tag, not at section or subsection.
     */
    private fun isOpinionContent(content: Content): Boolean {
        return content.relatedTopics.any { relatedTopic ->
            relatedTopic.id == opinion_system_tag
        }
    }

    data class Display(val hat: Spannable, val description: String)

    /**
     * highlightLength counts the leading characters of text that buildHat colors as prefix and
     * makes clickable.
     */
    data class HatResult(val text: String, val highlightLength: Int)

    /**
     * Opens the navigation activity on the opinion section when the hat prefix is tapped.
     */
    private class OpinionClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val i = Intent(widget.context, ActivityNavigation::class.java)
            i.putExtra(StringTags.SECTION, opinion)
            widget.context.startActivity(i)
        }

        /**
         * The empty body skips the default link styling of link color and underline, so the
         * foreground color spans set in buildHat stay visible.
         */
        override fun updateDrawState(ds: TextPaint) {}
    }
}
