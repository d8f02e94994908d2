package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alravik.android.content.news.articles.entities.StockQuote;

/**
 * One stock quote as the quote feed sends it: every value a string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StockQuoteImpl implements StockQuote {

	private static final long serialVersionUID = 1L;

	public String ticker;
	public String open;
	public String high;
	public String low;
	public String current;
	public String close;
	public String volume;
	public String oneYearHigh;
	public String oneYearLow;
	public String percentChange;
	public String netChange;
	public String dateTime;
	public String description;
	public String exchangeName;
	public String exchangeCode;
	public String source;

	@Override
	public String getTicker() {
		return ticker;
	}

	@Override
	public String getOpen() {
		return open;
	}

	@Override
	public String getHigh() {
		return high;
	}

	@Override
	public String getLow() {
		return low;
	}

	@Override
	public String getCurrent() {
		return current;
	}

	@Override
	public String getClose() {
		return close;
	}

	@Override
	public String getVolume() {
		return volume;
	}

	@Override
	public String getOneYearHigh() {
		return oneYearHigh;
	}

	@Override
	public String getOneYearLow() {
		return oneYearLow;
	}

	@Override
	public String getPercentChange() {
		return percentChange;
	}

	@Override
	public String getNetChange() {
		return netChange;
	}

	@Override
	public String getDateTime() {
		return dateTime;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getExchangeName() {
		return exchangeName;
	}

	@Override
	public String getExchangeCode() {
		return exchangeCode;
	}

	@Override
	public String getSource() {
		return source;
	}

	/**
	 * A quote can be shown only with a ticker and a current value.
	 */
	@Override
	public boolean isValid() {
		return ticker != null && !ticker.isEmpty() && current != null && !current.isEmpty();
	}
}
