/*
 * Tag value whose equality and hash depend only on displayText, lowercased and passed through
 * Utils.removeSpecialCharacters; urlText, tagType and siteCode are ignored.
 */
package com.alravik.android.news.ui.view.model

import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.utils.Utils

/**
 * This holds the Related Tags strings.
 */
class RelatedTagModel(
    val displayText: String?,
    val urlText: String?,
    val tagType: ActivityTopic.Type,
    val siteCode: String?
) {

    /**
     * Uses the same normalization as equals, so equal tags hash alike; a null displayText hashes
     * to -1.
     */
    override fun hashCode(): Int {
        if (displayText == null)
            return -1
        return Utils.removeSpecialCharacters(displayText.toLowerCase()).hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if(other is RelatedTagModel){
            // Tags are equal only when both display texts are non-null.
            if (other.displayText != null && displayText != null){
                return (Utils.removeSpecialCharacters(other.displayText.toLowerCase())
                    .equals(Utils.removeSpecialCharacters(displayText.toLowerCase())))
            } else {
                return false
            }
        }
        return false
    }
}
