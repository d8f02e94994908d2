/*
 * Video that behaves like VideoImpl but reports the VRVIDEO content type, which also changes its
 * serialized "type".
 */
package com.alravik.android.content.news.articles.impl;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.VrVideo;

public class VrVideoImpl extends VideoImpl implements VrVideo{

	private static final long serialVersionUID = 3854751392653125930L;
	
	@Override
	public Content.ContentType getContentType() {
		return Content.ContentType.VRVIDEO;
	}

}
