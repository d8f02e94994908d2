/*
 * Container that exposes a list of Topic objects or their subclasses.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

public interface Topics {
    List<? extends Topic> getTopics();
}
