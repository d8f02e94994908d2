/*
 * Wraps the JSON "items" array as a list of article summaries. After transform() the list is
 * non-null, so callers can iterate an empty feed instead of checking for null.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.MicroArticle;
import com.alravik.android.content.news.articles.entities.MicroFeed;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementor of {@link MicroFeed}.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MicroFeedImpl implements MicroFeed, Transformable {

	private static final long serialVersionUID = -879689117465644640L;

	private List<MicroArticleImpl> contents;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<? extends MicroArticle> getContents() {
		return this.contents;
	}

	/**
	 * @param contents
	 *            the contents to set
	 */
	@JsonProperty("items")
	public void setItems(List<MicroArticleImpl> contents) {
		this.contents = contents;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		// Only a null list is replaced. The items are not passed to their own transform() here.
		if(this.contents == null){
			contents = new ArrayList<MicroArticleImpl>();
		}
	}

}
