// Stand-in for Airship's HTML in-app message content: the page's URL.
package com.urbanairship.iam.html;

import com.urbanairship.iam.DisplayContent;

public class HtmlDisplayContent implements DisplayContent {
    private final String url;

    public HtmlDisplayContent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
