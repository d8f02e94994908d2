/*
 * Serializable snapshot of one ticker's market data, bound by Jackson as StockQuoteImpl, with
 * every price, change, volume, date and exchange field kept as a string rather than a number.
 * isValid lets callers check a quote before they use or show its values.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.StockQuoteImpl;

import java.io.Serializable;

@JsonDeserialize(as = StockQuoteImpl.class)
public interface StockQuote extends Serializable {
	String getTicker();

	String getOpen();

	String getHigh();

	String getLow();

	String getCurrent();

	String getClose();

	String getVolume();

	String getOneYearHigh();

	String getOneYearLow();

	String getPercentChange();

	String getNetChange();

	String getDateTime();

	String getDescription();

	String getExchangeName();

	String getExchangeCode();

	String getSource();

	boolean isValid();
}
