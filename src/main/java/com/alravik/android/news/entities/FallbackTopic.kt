/*
 * Read-only pair of strings, a name and a front.
 */
package com.alravik.android.news.entities

interface FallbackTopic {
    val name: String
    val front: String
}
