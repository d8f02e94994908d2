/*
 * Single-operation contract for removing an item of type T from storage.
 */
package com.alravik.android.news.tracking.repository

interface Delete<T> {
    fun delete(item: T)
}
