/*
 * Maps each analytics category constant to the lowercase string reported for it, read through
 * getCanonicalName.
 */
package com.alravik.android.news.utils;

/**
 * Canonical names of the categories reported to Omniture.
 */
public enum OmnitureCategory {
    FRONT("sectionfront"),
    TOPIC("topiclandingpage"),
    ARTICLE("article"),
    ARTICLEVIDEO("article video"),
    SETTINGS("settings"),
    ABOUT("about"),
    PHOTOS("gallery"),
    SPORTS("sportsdata"),
    WEATHER("weather"),
    SNAPSHOTS("snapshots"),
    ENLARGEPHOTO("article photo"),
    /**
     * BREAKINGNEWS reports the same name as ARTICLE, so the two cannot be told apart by their
     * reported string.
     */
    BREAKINGNEWS("article"),
    DEVELOPINGBREAKINGNEWS("alert"),
    LIVEVIDEO("livevideo"),
    VERTICALGALLERY("vertical gallery"),
    VERTICALARTICLEGALLERY("vertical article gallery"),
    ARTICLEGALLERY("article gallery"),
    SECTIONGALLERY("section gallery"),
    VIDEO("video"),
    VIDEOPLAYLIST("video playlist asset"),
    PLAYLISTVIDEO("playlist video"),
    PLAYLISTVIDEOEMBEDDED("playlist video embedded"),
    /**
     * Reports "videoplaylist" with no space, unlike VIDEOPLAYLIST's "video playlist asset".
     */
    VIDEOPLAYLISTLANDINGPAGE("videoplaylist"),
    VIDEO360("360 video"),
    VIDEOENDCARDCONTINUOUS("video end card continuous"),
    VIDEOENDCARDRELATED("video end card related"),
    OEMBED("oembed");



    /**
     * Set once per constant; because names can repeat, the string cannot map back to a single
     * constant.
     */
    private final String canonicalName;

    OmnitureCategory(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }
}
