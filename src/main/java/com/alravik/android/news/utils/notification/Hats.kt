/*
 * Defines a fixed set of notification hats, each pairing a display title with a segment string.
 */
package com.alravik.android.news.utils.notification

enum class Hats(val title: String, val segment: String) {
    ForSubscribers("For Subscribers",""),
    BreakingNews("Breaking News", "breaking_news"),
    TopStories("Top Stories", "general_news"),
    Sports("Sports", "sports"),
    Entertainment("Entertainment","life"),
    Money("Money","money"),
    Tech("Tech","tech");
}
