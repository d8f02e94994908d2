/*
 * Extension helpers that derive logo URLs and a display score from a LiveEvent, with convertUrl
 * rewriting the size segment.
 */
@file:JvmName("ScoreboardViewKt")

package com.alravik.android.news.scoreboard

import com.alravik.android.content.news.nativescores.entities.NativeTeam

fun LiveEvent.convertedHomeLogo(): String {
    return convertUrl(event?.homeTeam?.logo)
}

fun LiveEvent.convertedAwayLogo(): String {
    return convertUrl(event?.awayTeam?.logo)
}

fun LiveEvent.getScore(teamImpl: NativeTeam?): String? {
    // A null team, or a null or empty value, yields "0".
    var score = if (league == "mlb") teamImpl?.runs else teamImpl?.score
    return if (!score.isNullOrEmpty()) score else "0"
}

// Replaces the last "/22/" path segment with "/80/"; returns "" when there is none.
fun convertUrl(url: String?): String {
    var imageUrl = ""
    url?.apply {

        // Only the last "/22/" is replaced, for example "a/22/b/22/c" becomes "a/22/b/80/c". A
        // null url also yields "".
        val i = lastIndexOf("/22/")
        if (i > -1) {
            val start = substring(0, i)
            val end = substring(i + 4)
            imageUrl = "$start/80/$end"
        }
    }
    return imageUrl
}
