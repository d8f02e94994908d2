/*
 * Read-only topic suggestion that provides a display name, a hat string and an id.
 */
package com.alravik.android.news.entities.topics;

public interface SuggestedTopic {

    public String getDisplayName();

    public String getHat();

    public String getId();

}
