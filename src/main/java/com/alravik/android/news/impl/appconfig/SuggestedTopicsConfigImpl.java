/*
 * Plain holder of three topic lists that Jackson fills through the @JsonProperty setters, which
 * match the JSON keys of the same names. Every getter returns the list exactly as it was set, so a
 * key absent from the JSON leaves its getter returning null.
 */
package com.alravik.android.news.impl.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig;
import com.alravik.android.news.entities.appconfig.SuggestedTopicsConfig;
import com.alravik.android.news.entities.topics.SuggestedTopic;
import com.alravik.android.news.impl.topics.SuggestedTopicImpl;

import java.util.List;

public class SuggestedTopicsConfigImpl implements SuggestedTopicsConfig {

    private List<? extends FeaturedTopicsConfig> featuredTopicsConfigs;
    private List<? extends SuggestedTopic> suggestedTopics;
    private List<? extends SuggestedTopic> trendingTopics;

    @JsonProperty("featuredTopicsConfigs")
    public void setFeaturedTopicsConfigs(List<? extends FeaturedTopicsConfig> featuredTopicsConfigs){
        this.featuredTopicsConfigs = featuredTopicsConfigs;
    }

    @JsonProperty("suggestedTopics")
    public void setSuggestedTopics(List<SuggestedTopicImpl> suggestedTopics) {
        this.suggestedTopics = suggestedTopics;
    }

    @JsonProperty("trendingTopics")
    public void setTrendingTopics(List<SuggestedTopicImpl> trendingTopics){
        this.trendingTopics = trendingTopics;
    }

    @Override
    public List<? extends SuggestedTopic> getTrendingTopics() {
        return trendingTopics;
    }

    @Override
    public List<? extends SuggestedTopic> getSuggestedTopics() {
        return suggestedTopics;
    }

    @Override
    public List<? extends FeaturedTopicsConfig> getFeaturedTopicsConfigs() {
        return featuredTopicsConfigs;
    }
}
