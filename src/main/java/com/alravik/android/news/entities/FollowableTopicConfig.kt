/*
 * Read-only topic description where every value may be null; topics nests more configs of the same
 * type, so entries can form a tree.
 */
package com.alravik.android.news.entities

interface FollowableTopicConfig {
    val teamId: String?
    val name: String?
    val acronym: String?
    val contentTagId: String?
    val front: String?
    val category: String?
    val league: String?
    val logo: String?
    val topics: List<FollowableTopicConfig>?
}
