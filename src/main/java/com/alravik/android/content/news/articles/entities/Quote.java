/*
 * Holder of a list of stock quotes, which Jackson deserializes as QuoteImpl whenever this
 * interface is the declared target type.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.QuoteImpl;

import java.util.List;

@JsonDeserialize(as = QuoteImpl.class)
public interface Quote {
	List<? extends StockQuote> getQuotes();
}
