/*
 * Derives ad and video-player identifier strings from the device form factor, and maps article
 * classifications to front-page types. Each form-factor helper reads the isTablet boolean
 * resource, which Android resolves for the current device configuration. It then returns either
 * the tablet or the phone variant of a fixed string. getPlayerType chooses between the hero and
 * embedded helpers.
 */
package com.alravik.android.ads

import android.content.Context
import com.alravik.android.ads.AdUtility.PageType
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Video

/**
 * Uses the hero player when the asset behind the article's first body element equals the given
 * video by ==, and the embedded player otherwise. Kotlin's first() throws on an empty collection,
 * so the article needs at least one body element.
 */
fun getPlayerType(context: Context, video: Video, article: Article): String {
    val firstAssetID = article.bodyElements.first().value
    val firstAssetType = article.getAsset(firstAssetID)
    return if (firstAssetType == video) {
        getPlayerTypeHero(context)
    } else {
        getPlayerTypeEmbedded(context)
    }
}

fun getPlayerTypeHero(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "native-android-tablet-article-hero"
    } else {
        "native-android-phone-article-hero"
    }
}

fun getPlayerTypeEmbedded(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "native-android-tablet-article-embedded"
    } else {
        "native-android-phone-article-embedded"
    }
}

fun getPlayerTypePlaylist(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "native-android-tablet-playlist-player"
    } else {
        "native-android-phone-playlist-player"
    }
}

fun getPlayerTypePromo(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "native-android-tablet-section-promo"
    } else {
        "native-android-phone-section-promo"
    }
}

fun getFrontPageType(ssts: Classification?): PageType {
    // Branch order matters. A section containing "home" in any letter case, such as "Homepage",
    // yields HOME_FRONT even when a subsection is set. Only non-home sections are then split by
    // whether subsection is null.
    return when {
        ssts == null -> {
            PageType.HOME_FRONT
        }
        ssts.section.toLowerCase().contains("home") -> {
            PageType.HOME_FRONT
        }
        ssts.subsection != null -> {
            PageType.SUBSECTION_FRONT
        }
        else -> {
            PageType.SECTION_FRONT
        }
    }
}

fun getFrontPageType(ssts: String?): PageType {
    // Follows the same rules as the Classification overload but has no subsection check, so any
    // non-null string without "home" gives SECTION_FRONT.
    return when {
        ssts == null -> {
            PageType.HOME_FRONT
        }
        ssts.toLowerCase().contains("home") -> {
            PageType.HOME_FRONT
        }
        else -> {
            PageType.SECTION_FRONT
        }
    }
}

fun getAdPosition(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "android_tablet_app-preroll"
    } else {
        "android_phone_app-preroll"
    }
}

fun getAdBuild(context: Context): String {
    return if (context.resources.getBoolean(R.bool.isTablet)) {
        "euclid-android-tablet"
    } else {
        "euclid-android-phone"
    }
}
