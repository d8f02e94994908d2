/*
 * Holds a list of deserialised content items, which Jackson fills from either a "content" or an
 * "articles" key into the same field, so whichever key it reads last decides the list.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentItems;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ContentItemsImpl implements ContentItems {

    List<Content> contents;

    public ContentItemsImpl(){}

    public ContentItemsImpl(List<Content> contentList) {
        contents = contentList;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.ContentItems#getContents()
     */
    @Override
    public List<Content> getContents(){
        return contents;
    }

    @JsonProperty("content")
    public void setContents(List<Content> contents){
        this.contents = contents;
    }

    @JsonProperty("articles")
    public void setArticleContents(List<Content> contents){
        this.contents = contents;
    }

}
