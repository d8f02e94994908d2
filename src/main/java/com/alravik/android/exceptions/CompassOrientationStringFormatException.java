/*
 * Checked exception with an optional message; it extends Exception directly rather than
 * UsatException, so IOException catch blocks never receive it.
 */
package com.alravik.android.exceptions;

public class CompassOrientationStringFormatException extends Exception {
    private static final long serialVersionUID = 6229799502665534058L;

    public CompassOrientationStringFormatException() {
        super();
    }

    public CompassOrientationStringFormatException(String detailMessage) {
        super(detailMessage);
    }
}
