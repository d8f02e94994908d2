/*
 * Asset describing embedded third-party content by provider, HTML markup, width, height and
 * original type, which Jackson deserializes as OembedImpl.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.OembedImpl;

@JsonDeserialize(as = OembedImpl.class)
public interface Oembed extends Asset {
    /**
     * Jackson ignores this property when reading or writing JSON, so getType is not bound from the
     * payload.
     */
    @JsonIgnore
    String getType();
    String getOriginalType();
    String getProvider();

    String getHtml();

    int getWidth();

    int getHeight();
}
