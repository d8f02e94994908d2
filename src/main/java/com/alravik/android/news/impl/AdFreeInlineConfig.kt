/*
 * Carries the short and long title, description and button texts of an ad-free inline prompt, read
 * by Jackson. Every field starts as a placeholder text, so any key the JSON lacks keeps it, and
 * unknown keys are ignored.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class AdFreeInlineConfig : Serializable {
    var shortTitle: String
    var shortDescription: String
    var shortButtonText: String
    var longTitle: String
    var longDescription: String
    var longButtonText: String

    init {
        shortTitle = "No Configured Short Title"
        shortDescription = "No Configured Short Description"
        shortButtonText = "No Configured Short Button Text"
        longTitle = "No Configured Long Title"
        longDescription = "No Configured Long Description"
        longButtonText = "No Configured Long Button Text"
    }
}
