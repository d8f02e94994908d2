/*
 * Exposes per-device inline template positions, an enabled flag and a blocker template id.
 */
package com.alravik.android.news.piano.entities

interface InlineTemplateConfig {
    val tabletPosition: Int

    val phonePosition: Int

    val enabled: Boolean

    fun getPosition(isTablet: Boolean): Int

    val blockerTemplateId: String
}
