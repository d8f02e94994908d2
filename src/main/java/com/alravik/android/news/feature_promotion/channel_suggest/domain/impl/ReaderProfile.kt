package com.alravik.android.news.feature_promotion.channel_suggest.domain.impl

/**
 * Holds read counts per section and the sections already suggested to the reader.
 */
data class ReaderProfile(val sectionConsumeCount: Map<String, Int>, val suggested: Set<String>)
