/*
 * Stamps the publication name on each content item in a feed and, when filtering is on, removes
 * branded items in place. The same feed object is returned, so the caller's list is changed.
 */
package com.alravik.android.news.utils;

import com.alravik.android.content.Transformer;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.Iterator;

public class ContentFeedTransformer implements Transformer<ContentFeed, ContentFeed> {
    SectionType type;
    private String publicationName;
    private boolean shouldFilterBrandedContent;

    public ContentFeedTransformer(SectionType type, String publicationName, boolean shouldFilterBrandedContent) {
        this.type = type;
        this.publicationName = publicationName;
        this.shouldFilterBrandedContent = shouldFilterBrandedContent;
    }

    public void setShouldFilterBrandedContent(boolean shouldFilterBrandedContent) {
        this.shouldFilterBrandedContent = shouldFilterBrandedContent;
    }

    @Override
    public ContentFeed transform(ContentFeed feed) throws InvalidEntityException {
        if (feed == null) {
            // A null feed is rejected; a feed with null contents passes through unchanged.
            throw new InvalidEntityException();
        }
        if (feed.getContents() != null) {
            Iterator<Content> iterator = feed.getContents().iterator();
            while (iterator.hasNext()) {
                Content content = iterator.next();
                // The name is set before the branded check, so even items that are then removed
                // get stamped.
                content.setSectionPublicationName(publicationName);
                if (shouldFilterBrandedContent && Utils.isBrandedContent(content)) {
                    // Removing through the iterator edits the feed's own list instead of building
                    // a copy.
                    iterator.remove();
                }

            }
        }

        return feed;
    }
}
