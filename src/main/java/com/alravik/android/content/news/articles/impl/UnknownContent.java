/*
 * Package-private fallback content for an unrecognized "type". It records the raw type and reports
 * ContentType.UNKNOWN, and like the other unknown types it can never pass transform(), which
 * always throws with the raw type as the message.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
class UnknownContent extends ContentImpl implements Content, Transformable {

	private static final long serialVersionUID = 2968487094502469251L;
	
	private String feedContentType;

	@Override
	@JsonIgnore
	public Content.ContentType getContentType() {
		return Content.ContentType.UNKNOWN;
	}
	
	@JsonProperty("type")
	public void setContentType(String type) {
		this.feedContentType = type;
	}

	@JsonProperty("type")
	public String getType() {
		// Returns the raw feed type so it serializes under "type" exactly as received.
		return feedContentType;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.Transformable#transform()
	 */
	@Override
	public void transform() throws InvalidEntityException {
		throw new InvalidEntityException(feedContentType);
	}

}
