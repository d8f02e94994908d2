// Stand-in for a Criteo SDK internal (com.criteo.publisher.i0.a_2): how the SDK is integrated in the app.
package com.criteo.publisher.i0;

public enum a_2 {
    FALLBACK,
    MOPUB_MEDIATION,
    ADMOB_MEDIATION;

    /** The integration's number. */
    public int a() {
        return ordinal();
    }
}
