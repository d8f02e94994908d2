/*
 * Fallback body element for an unrecognized "type". The raw type string is kept only as the
 * message of the InvalidEntityException that transform() always throws, while getType() reports
 * UNKNOWN.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.exceptions.InvalidEntityException;

public class UnknownBodyElement extends BodyElementImpl {

	private static final long serialVersionUID = 7233165734857698939L;

	private String feedContentType;

	@JsonProperty("type")
	public void setContentType(String type) {
		feedContentType = type;
	}

	@Override
	@JsonIgnore
	@JsonProperty("type")
	public BodyElement.BodyElementType getType() {
		return BodyElement.BodyElementType.UNKNOWN;
	}

	@Override
	public void transform() throws InvalidEntityException {
		throw new InvalidEntityException(feedContentType);
	}
}
