// Stand-in for Airship's com.urbanairship.iam.TextInfo: a text of an in-app message.
package com.urbanairship.iam;

public class TextInfo {
    private final String text;

    public TextInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
