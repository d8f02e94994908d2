/*
 * Wraps a single Quote read from the JSON key "quotes". transform() rejects the wrapper when that
 * key was absent or null.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Quote;
import com.alravik.android.content.news.articles.entities.Quotes;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuotesImpl implements Quotes, Transformable {
	
	private static final long serialVersionUID = -6297252026984490590L;
	private Quote quote;
	
	@Override
	public Quote getQuote() {
		return quote;
	}

	@JsonProperty("quotes")
	public void setQuote(Quote quote) {
		this.quote = quote;
	}

	@Override
	public void transform() throws InvalidEntityException {
		// Only presence is checked here. The inner Quote's own transform() is not called.
		if(quote == null)
		throw new InvalidEntityException();	
	}
}
