/*
 * Base of the package's exceptions; as an IOException it reaches any caller that declares or
 * catches IOException.
 */
package com.alravik.android.exceptions;

import java.io.IOException;

public class UsatException extends IOException {

    private static final long serialVersionUID = -1918571114274088381L;

    public UsatException() {
        super();
    }

    public UsatException(Throwable cause) {
        // Reads the cause's message before storing the cause, so the cause must be non-null.
        this(cause.getMessage(), cause);
    }

    public UsatException(String detailMessage) {
        super(detailMessage);
    }

    public UsatException(String detailMessage, Throwable cause) {
        super(detailMessage);
        // The cause is set through initCause because the message-only super constructor leaves it
        // unset, and initCause may run just once.
        this.initCause(cause);
    }

}
