package com.alravik.android.news.entities

/**
 * The sign-in coach mark shown on fronts.
 */
interface SignInPromptConfig {
    val coachMarkEnabled: Boolean
    val coachMarkCadence: Int
    val coachMarkText: String
}
