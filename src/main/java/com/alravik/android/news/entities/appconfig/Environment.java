package com.alravik.android.news.entities.appconfig;

import java.io.Serializable;
import java.util.Map;

/**
 * The service URLs of one API environment from the app config.
 */
public interface Environment extends Serializable {

    enum EnvironmentType {
        PRODUCTION,
        STAGING,
        DEVELOPMENT
    }

    String getAssetUrlPattern();

    String getNativeScoresBaseUrl();

    String getNativeScoresLeaguesBaseUrl();

    String getNewsletterSignupUrl();

    String getTaboolaBaseUrl();

    /**
     * Maps a day-in-pictures gallery slug to its tag id.
     */
    Map<String, String> getDayGalleryTagMap();
}
