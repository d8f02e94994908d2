// Stand-in for a Criteo SDK internal (com.criteo.publisher.i0.b_2): finds the mediation adapters in the app.
package com.criteo.publisher.i0;

/** No Criteo mediation adapter is part of this build, so neither is found. */
public class b_2 {
    /** Whether the AdMob mediation adapter is present. */
    public boolean a() {
        return false;
    }

    /** Whether the MoPub mediation adapter is present. */
    public boolean b() {
        return false;
    }
}
