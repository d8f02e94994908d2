/*
 * Holds the list of stock quotes read from the JSON key "quote". transform() swaps a missing list
 * for an empty one, so getQuotes() can be iterated without a null check. The elements themselves
 * are neither checked nor transformed here.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Quote;
import com.alravik.android.content.news.articles.entities.StockQuote;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuoteImpl implements Quote, Transformable {
	
	private List <? extends StockQuote> quotes;
	
	@Override
	public List<? extends StockQuote> getQuotes() {
		return quotes;
	}

	@JsonProperty("quote")
	public void setQuote(List<? extends StockQuote> quote) {
		this.quotes = quote;
	}

	@Override
	public void transform() throws InvalidEntityException {
		if(quotes == null){
			quotes = new ArrayList<StockQuote>();
		}	
	}
}
