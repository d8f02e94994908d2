/*
 * Turns a loosely typed map, such as parsed remote configuration, into a list of NewsLetterConfig
 * records. transform walks the entries under "list", casts each field and parses the start and end
 * dates. It falls back to a default colour and builds each thumbnail URL from a template shared
 * across entries. The top-level businessUnitCode is copied into every record.
 */
package com.alravik.android.news.newsletter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * transform never sets title, description or newsletter, so they keep their defaults unless
 * assigned afterward.
 */
data class NewsLetterConfig(
        val enabled: Boolean,
        val position: Int,
        val fronts: List<String>,
        val start: Date?,
        val listCode: String,
        val end: Date?,
        val color: String,
        var businessUnitCode: String,
        var title: String = "",
        var description: String = "",
        var imageUrl: String = "",
        var newsletter: String = ""
) {

    companion object {
        const val defaultColor = "#1665CF"

        @JvmStatic
        fun transform(input: Any?): List<NewsLetterConfig> {
            val newsletters = mutableListOf<NewsLetterConfig>()
            if (input == null) {
                return newsletters
            }
            (input as Map<*, *>)["list"].let {
                ((it as List<*>).filterNotNull()).forEach {
                    (it as Map<*, *>).let {
                        val color = it["color"] as? String

                        newsletters.add(
                            NewsLetterConfig(
                                enabled = it["enabled"] as Boolean,
                                position = it["position"] as Int,
                                fronts = (it["fronts"] as List<*>).filterIsInstance<String>(),
                                listCode = it["listCode"] as String,
                                start = parseDate(it["start"] as? String),
                                end = parseDate(it["end"] as? String),
                                // Missing or malformed colors fall back to the default
                                color = when {
                                    color.isNullOrEmpty() -> {
                                        defaultColor
                                    }
                                    // The regex allows a single leading '#' followed by 6
                                    // hex digits, so "##FFF" falls back to the default.
                                    isValidHexColor(color) -> {
                                        color
                                    }
                                    else -> {
                                        defaultColor
                                    }
                                },
                                imageUrl = createImageUrl(input["thumbnailUrlTemplate"] as String,
                                        it["listCode"] as String),
                                businessUnitCode = input["businessUnitCode"] as String
                            )
                        )
                    }
                }
            }
            return newsletters
        }

        private fun isValidHexColor(color: String): Boolean {
            // Exactly six hex digits are required, so a three-digit "#FFF" or an eight-digit
            // colour with alpha also falls back; the result later reaches Color.parseColor.
            val regex = "^#[a-fA-F0-9]{6}$".toRegex()
            return regex.matches(color)
        }

        /**
         * The slash check avoids doubling the separator: both "thumbs/" and "thumbs" with listCode
         * "daily" give "thumbs/daily.jpg".
         */
        private fun createImageUrl(template: String, listCode: String) =
                if (template.endsWith("/")) "$template$listCode.jpg" else
                    "$template/$listCode.jpg"

        private fun parseDate(dateString: String?): Date? = dateString?.let {
            // SimpleDateFormat is lenient by default, so "02/30/2020" rolls over to March 1
            // instead of returning null.
            val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            try {
                dateFormat.parse(dateString)
            } catch (pe: ParseException) {
                null
            }
        }
    }
    /**
     * The key is the listCode alone, so two configs with the same listCode share stored state.
     */
    fun prefKey() = listCode
}
