/*
 * Holds one audio clip read from JSON: Jackson maps the capitalized keys to these fields and skips
 * unknown keys, and contentId is filled from the ExternalId key.
 */
package com.alravik.android.audioplayer.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown=true)
data class ContentAudio (
    @JsonProperty("Id") val id: String,
    @JsonProperty("Title") val title: String,
    @JsonProperty("Description") val description: String,
    @JsonProperty("ImageUrl") val imageUrl: String,
    @JsonProperty("AudioUrl") val audioUrl: String,
    @JsonProperty("ExternalId") val contentId: String
): Serializable
