/*
 * Holds a request to subscribe one email address to one newsletter list. The constructor wraps the
 * single given list entry in a one-element list and always sets the same fixed source value.
 */
package com.alravik.android.content.news.articles.impl;

import java.util.ArrayList;
import java.util.List;

public class NewsletterSubscriptionRequest {

    public String emailAddress;
    public String businessUnitCode;
    public String source;
    public List<PublicationList> publicationLists;

    public NewsletterSubscriptionRequest(String email, String businessUnitCode, final PublicationList list) {
        this.emailAddress = email;
        this.businessUnitCode = businessUnitCode;
        this.publicationLists = new ArrayList<PublicationList>() {{
                add(list);
        }};
        this.source = "in-app module";
    }

    public static class PublicationList {
        public String listCode;
        public boolean isSubscribedInd;

        public PublicationList(String listCode, boolean isSubscribedInd) {
            this.listCode = listCode;
            this.isSubscribedInd = isSubscribedInd;
        }
    }

}
