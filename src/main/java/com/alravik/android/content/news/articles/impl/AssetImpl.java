/*
 * Shared base for article assets: it adds a position string on top of ContentImpl, and Jackson
 * uses it to pick the concrete subclass from the JSON "type" property. Any type name not listed
 * below is read as UnknownAsset instead of failing. transform only delegates to ContentImpl, so a
 * subclass that overrides it should call super to keep that step.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.ContentModule;
import com.alravik.android.exceptions.InvalidEntityException;

/**
 * Abstract implementation of the Asset interface, for common implementation
 * functions.
 */
@JsonSubTypes({
    // Each name is matched against the "type" value. Because visible is true, that value is also
    // passed on as an ordinary property to the chosen subclass.
    @JsonSubTypes.Type(value = ImageImpl.class, name = "image"),
    @JsonSubTypes.Type(value = VideoImpl.class, name = "video"),
    @JsonSubTypes.Type(value = AssetGalleryImpl.class, name = "gallery"),
    @JsonSubTypes.Type(value = PullQuoteImpl.class, name = "pullquote"),
    @JsonSubTypes.Type(value = OembedImpl.class, name = "oembed"),
    @JsonSubTypes.Type(value = VideoPlaylistImpl.class, name = "video-playlist")
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, visible=true, property="type", defaultImpl = UnknownAsset.class)
public abstract class AssetImpl extends ContentImpl implements ContentModule, Asset, Transformable {
    private static final long serialVersionUID = 6242357725285547122L;

    // The string is stored as parsed; no format or range is checked here.
    private String position;

    @Override
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public void transform() throws InvalidEntityException {
        super.transform();
    }
}
