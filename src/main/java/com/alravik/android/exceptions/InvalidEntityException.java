/*
 * UsatException subtype offering every form: empty, cause only, message only, message with cause.
 */
package com.alravik.android.exceptions;

public class InvalidEntityException extends UsatException {

    private static final long serialVersionUID = -1715999372845925016L;

    public InvalidEntityException() {
        super();
    }

    /**
     * Takes its message from the cause, so a null cause cannot be passed.
     */
    public InvalidEntityException(Throwable cause) {
        super(cause);
    }

    public InvalidEntityException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidEntityException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
