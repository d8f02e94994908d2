/*
 * Read-only pair of a topic id and display name; Jackson deserializes this interface into
 * TopicTagImpl.
 */
package com.alravik.android.content.news.nativescores.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.nativescores.impl.TopicTagImpl;

import java.io.Serializable;

@JsonDeserialize(as = TopicTagImpl.class)
public interface TopicTag extends Serializable {
    String getId();
    String getDisplayName();
}
