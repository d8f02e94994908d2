// Stand-in for the Open Measurement SDK's Owner: who reports an ad's events.
package com.iab.omid.library.gannett.adsession;

public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
