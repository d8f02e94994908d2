package com.alravik.android.news.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Layout and module configuration for a single front; Serializable.
 */
public interface FrontConfig extends Serializable {

    boolean isFeedLayoutEnabled();

    String getName();

    List<? extends FrontModuleConfig> getSections();

    List<? extends FrontModuleConfig> getModuleConfigs();

    int getTallStackedHeroFirstElementCards();

    boolean isTallStackedHeroFirstElementEnabled();

    boolean isTallStackedHeroHeroSpikesEnabled();

    boolean isPackagedContentEnabled();

    int getContentLength();

    /**
     * returns an object of type {@link FrontLayoutConfig}
     * @param modelName {@link String}
     * @return {@link FrontLayoutConfig}
     */
    FrontLayoutConfig getLayoutConfig(String modelName);

    int getPersonalizedModuleCount();

    /**
     * Gets oembed ids.
     *
     * @return a list of oembed ids
     */
    List<String> getOembedIds();

    /**
     * Gets the additional module name.
     *
     * @return the additional module name
     */
    String getAdditionalModuleName();

    String getDayGalleryId();

    int getDayGalleryDays();

    List<String> getDayGalleryTags();

    String getScoresLeague();

    /**
     * Whether a "caught up" section is configured for this front.
     */
    boolean getIsCaughtUpConfigured();
}
