package com.alravik.android.news.entities.targeting

/**
 * A part of a targeting schedule that says whether it is active now.
 */
interface Scheduler {
    fun scheduled(): Boolean
}
