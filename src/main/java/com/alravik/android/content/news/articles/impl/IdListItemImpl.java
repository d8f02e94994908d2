/*
 * Holds one entry of an id list: a numeric id and the ssts classification that Jackson
 * deserialises with it. The setter takes ClassificationImpl so Jackson has a concrete type to
 * build, while the getter exposes the interface.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.IdListItem;

/**
 * Implementation of an {@link com.alravik.android.content.news.articles.entities.IdListItem}
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class IdListItemImpl implements IdListItem {

    private long id;
    private Classification ssts;

    @Override
    public long getId() {
        return this.id;
    }

    @JsonProperty("id")
    public void setId(Long id) {
        // The boxed Long is unboxed into the primitive field, so the id stays 0 when the key is
        // absent.
        this.id = id.longValue();
    }

    @Override
    public Classification getSsts() {
        return this.ssts;
    }

    @JsonProperty("ssts")
    public void setSsts(ClassificationImpl ssts) {
        this.ssts = ssts;
    }
}
