package com.alravik.android.news.piano.entities

/**
 * Piano feature settings: the switch and the inline templates for fronts, content and meter.
 */
interface PianoConfig {
    val enabled: Boolean
    val fronts: InlineTemplateConfig
    val content: InlineTemplateConfig
    val meter: InlineTemplateConfig
}
