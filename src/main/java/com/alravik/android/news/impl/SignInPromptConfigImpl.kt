/*
 * Holds fixed, read-only sign-in coach-mark settings, annotated with the org.codehaus Jackson
 * JsonProperty instead of the com.fasterxml one.
 */
package com.alravik.android.news.impl

import com.alravik.android.news.entities.SignInPromptConfig
import org.codehaus.jackson.annotate.JsonProperty

class SignInPromptConfigImpl: SignInPromptConfig {

    @JsonProperty
    override val coachMarkEnabled: Boolean = true

    @JsonProperty
    override val coachMarkCadence = 12

    @JsonProperty
    override val coachMarkText = "Create a free account to stay connected and access special features."
}
