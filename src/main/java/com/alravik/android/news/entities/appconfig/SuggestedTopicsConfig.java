/*
 * Supplies the topic-suggestion data as three read-only lists: featured-topic configurations,
 * trending topics and suggested topics.
 */
package com.alravik.android.news.entities.appconfig;

import com.alravik.android.news.entities.topics.SuggestedTopic;

import java.util.List;

public interface SuggestedTopicsConfig {

    public List<? extends FeaturedTopicsConfig> getFeaturedTopicsConfigs();
    public List<? extends SuggestedTopic> getTrendingTopics();
    public List<? extends SuggestedTopic> getSuggestedTopics();
    
}
