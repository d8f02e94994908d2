/*
 * UsatException subtype that repeats the base class's constructor logic instead of delegating to
 * the matching base constructors.
 */
package com.alravik.android.exceptions;

public class VideoPlaybackException extends UsatException {

    private static final long serialVersionUID = -1947436591824008018L;

    public VideoPlaybackException() {
        super();
    }

    public VideoPlaybackException(Throwable cause) {
        // Uses the cause's message as its own, so a null cause is not accepted.
        this(cause.getMessage(), cause);
    }

    public VideoPlaybackException(String detailMessage) {
        super(detailMessage);
    }

    public VideoPlaybackException(String detailMessage, Throwable cause) {
        super(detailMessage);
        // initCause works here because the message-only super constructor leaves the cause unset.
        this.initCause(cause);
    }
}
