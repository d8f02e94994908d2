package com.alravik.android.utils

/**
 * A value sent through LiveData that is acted on once: an observer that comes back (after a
 * configuration change, say) does not see it again through [getContentIfNotHandled].
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /** Returns the content and marks it handled; null once it has been handled. */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
