/*
 * Holds the rows of a flash content feed as a list of string maps. transform() replaces a missing
 * data list with an empty one, so after transform getData never returns null.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.FlashContentFeed;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the FlashContentFeed interface.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class FlashContentFeedImpl implements FlashContentFeed, Transformable {

    List<Map<String, String>> data;

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    @Override
    public void transform() throws InvalidEntityException {
        if (this.data == null) {
            this.data = new ArrayList<Map<String, String>>();
        }
    }

    @Override
    public List<Map<String, String>> getData() {
        return this.data;
    }
}
