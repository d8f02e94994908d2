/*
 * Wraps the list found under the JSON key "Items" of a breaking-news response and, on transform,
 * rejects a response that carries no items.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.List;

/**
 * Object representing the module returned when using the breaking news API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BreakingNewsModule implements Transformable {

    List<Content> items;

    public BreakingNewsModule() {
    }

    public List<Content> getItems() {
        return items;
    }

    @JsonProperty("Items")
    public void setItems(List<Content> items) {
        this.items = items;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // A missing key (null) and an empty array both fail. The items themselves are neither
        // checked nor transformed here.
        if (items == null || items.isEmpty()) {
            throw new InvalidEntityException("no items");
        }
    }
}
