/*
 * Lets Jackson read any content item into the matching implementation class by its "type" value,
 * such as "text" for ArticleImpl or "album" for AssetGalleryImpl2. Unlisted types fall back to
 * UnknownContent.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.alravik.android.content.news.articles.entities.Content;

@JsonSubTypes({
    // Unlike the asset mapping in AssetImpl, this list has "text", "360video" and "album" but no
    // "pullquote", so a pull quote read here becomes UnknownContent.
    @JsonSubTypes.Type(value = ArticleImpl.class, name = "text"),
    @JsonSubTypes.Type(value = ImageImpl.class, name = "image"),
    @JsonSubTypes.Type(value = VideoImpl.class, name = "video"),
    @JsonSubTypes.Type(value = AssetGalleryImpl.class, name = "gallery"),
    @JsonSubTypes.Type(value = VrVideoImpl.class, name = "360video"),
    @JsonSubTypes.Type(value = VideoPlaylistImpl.class, name = "video-playlist"),
    @JsonSubTypes.Type(value = OembedImpl.class, name = "oembed"),
    @JsonSubTypes.Type(value = AssetGalleryImpl2.class, name = "album")
})
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, visible=true, property="type", defaultImpl = UnknownContent.class)
public interface ContentAnnotation extends Content {
}
