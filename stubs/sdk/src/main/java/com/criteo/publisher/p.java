// Stand-in for a Criteo SDK internal (com.criteo.publisher.p): the events of an interstitial ad.
package com.criteo.publisher;

public enum p {
    VALID,
    INVALID,
    INVALID_CREATIVE,
    OPEN,
    CLOSE,
    CLICK
}
