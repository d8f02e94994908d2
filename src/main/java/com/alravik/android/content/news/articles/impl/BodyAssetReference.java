package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.BodyElement;

/**
 * Represents a body element that requires the insertion of an asset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BodyAssetReference extends BodyElementImpl {

    private static final long serialVersionUID = 3665598559208838112L;

    @Override
    public BodyElementType getType() {
        return BodyElementType.ASSET_REFERENCE;
    }

    @SuppressWarnings("unused") // used by Jackson
    @JsonProperty("type")
    public String getElementType() {
        return getType().getCanonicalName();
    }

}
