package com.alravik.android.news.tracking.repository

/**
 * This interface provides access to the command part of the model
 */
interface Command<T>: Delete<T> {
    /**
     * Saves a new copy of the item rather than the item itself.
     */
    fun save(item: T)
    /**
     * Keys name the fields to change and must include the id.
     */
    fun update(item: Map<String, Any>)
}
