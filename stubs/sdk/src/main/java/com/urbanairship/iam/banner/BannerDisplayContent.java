// Stand-in for Airship's Banner in-app message content: its body text.
package com.urbanairship.iam.banner;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class BannerDisplayContent implements DisplayContent {
    private final TextInfo body;

    public BannerDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
