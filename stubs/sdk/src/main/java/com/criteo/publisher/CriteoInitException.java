// Stand-in for Criteo's CriteoInitException: the SDK could not be set up.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
