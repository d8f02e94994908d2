// Stand-in for Criteo's CriteoErrorCode: why an ad was not received.
package com.criteo.publisher;

public enum CriteoErrorCode {
    ERROR_CODE_NO_FILL,
    ERROR_CODE_NETWORK_ERROR
}
