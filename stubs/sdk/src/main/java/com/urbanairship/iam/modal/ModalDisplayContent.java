// Stand-in for Airship's Modal in-app message content: its body text.
package com.urbanairship.iam.modal;

import com.urbanairship.iam.DisplayContent;
import com.urbanairship.iam.TextInfo;

public class ModalDisplayContent implements DisplayContent {
    private final TextInfo body;

    public ModalDisplayContent(TextInfo body) {
        this.body = body;
    }

    public TextInfo getBody() {
        return body;
    }
}
