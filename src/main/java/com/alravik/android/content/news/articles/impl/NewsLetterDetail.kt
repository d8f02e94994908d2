/*
 * Describes one newsletter as Jackson reads it from the lists of InnerNewsLettersResponse. It
 * holds codes, names and descriptions, activity and exclusion flags, rank, frequency,
 * welcome-email settings, subscriber count and site code.
 */
package com.alravik.android.content.news.articles.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped, but every property is non-null, so a JSON null for any String
 * field makes construction fail. Each JSON key is given explicitly through JsonProperty and
 * matches the Kotlin name exactly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewsLetterDetail(
    @JsonProperty("listId") val listId: Int,
    @JsonProperty("listCode") val listCode: String,
    @JsonProperty("name") val name: String,
    @JsonProperty("description") val description: String,
    @JsonProperty("businessUnitCode") val businessUnitCode: String,
    @JsonProperty("listClassification") val listClassification: String,
    @JsonProperty("newsletterName") val newsletterName: String,
    @JsonProperty("shortDescription") val shortDescription: String,
    @JsonProperty("isActiveInd") val isActiveInd: Boolean,
    @JsonProperty("groupName") val groupName: String,
    @JsonProperty("newsletterType") val newsletterType: String,
    @JsonProperty("frequency") val frequency: String,
    @JsonProperty("rank") val rank: Int,
    @JsonProperty("newsletterClass") val newsletterClass: String,
    @JsonProperty("sampleNewsletterUrl") val sampleNewsletterUrl: String,
    @JsonProperty("sendWelcomeEmail") val sendWelcomeEmail: Boolean,
    @JsonProperty("welcomeEmailCopy") val welcomeEmailCopy: String,
    @JsonProperty("welcomeEmailContentKey") val welcomeEmailContentKey: String,
    @JsonProperty("isExcluded") val isExcluded: Boolean,
    @JsonProperty("subscriberCounts") val subscriberCounts: Int,
    @JsonProperty("siteCode") val siteCode: String)
