/*
 * Serializable description of one front module: its FrontElementType, content ids and keys,
 * display name, count, height and position, URLs, a set of requirements, suggested topics, a
 * frozen-minutes value and a topics-list flag.
 */
package com.alravik.android.news.entities;

import com.alravik.android.news.entities.topics.SuggestedTopic;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface FrontModuleConfig extends Serializable {

    FrontElementType getType();

    String getContentId();

    String getSiteCode();

    String getApiKey();

    String getDisplayName();

    int getItemCount();

    int getHeight();

    int getPosition();

    String getHtmlUrl();

    String getContentUrlSuffix();

    Set<String> getRequirements();

    List<? extends SuggestedTopic> getTopics();

    String getFeaturedTopicsTag();

    int getFrozenMinutes();

    String getDeepLinkUrl();

    boolean useFeaturedTopicsList();
}
