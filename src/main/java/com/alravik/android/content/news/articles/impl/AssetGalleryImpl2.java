/*
 * Gallery variant that writes a type property to JSON: the canonical name of the PHOTOS content
 * type that getContentType returns.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AssetGalleryImpl2 extends AssetGalleryImpl {
    private static final long serialVersionUID = 1553090627329434478L;

    @JsonProperty("type")
    public String getType() {
        return getContentType().getCanonicalName();
    }
}
