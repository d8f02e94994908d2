// Stand-in for Airship's com.urbanairship.iam.InAppMessage: a message's type and display content.
package com.urbanairship.iam;

public class InAppMessage {
    private final String type;
    private final DisplayContent displayContent;

    public InAppMessage(String type, DisplayContent displayContent) {
        this.type = type;
        this.displayContent = displayContent;
    }

    public String getType() {
        return type;
    }

    /** The content, as the class that goes with the message's type. */
    @SuppressWarnings("unchecked")
    public <T extends DisplayContent> T getDisplayContent() {
        return (T) displayContent;
    }
}
