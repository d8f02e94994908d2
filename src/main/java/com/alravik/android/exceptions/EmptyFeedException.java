/*
 * UsatException subtype built from a message, a cause or nothing, so it is also an IOException.
 */
package com.alravik.android.exceptions;

public class EmptyFeedException extends UsatException {
    private static final long serialVersionUID = -5132770441163864794L;

    public EmptyFeedException() {
        super();
    }

    public EmptyFeedException(String message) {
        super(message);
    }

    /**
     * Takes its message from the cause, which therefore must not be null.
     */
    public EmptyFeedException(Throwable cause) {
        super(cause);
    }

}
