// Stand-in for Airship's FullScreen in-app message content: its body text.
package com.urbanairship.iam.fullscreen;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class FullScreenDisplayContent implements DisplayContent {
    private final TextInfo body;

    public FullScreenDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
