/*
 * Serializable wrapper around a single Quote, which in turn holds the StockQuote list, so data
 * flows Quotes to Quote to StockQuote; Jackson builds QuotesImpl.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.QuotesImpl;

import java.io.Serializable;

@JsonDeserialize(as = QuotesImpl.class)
public interface Quotes extends Serializable {
	Quote getQuote();
}
