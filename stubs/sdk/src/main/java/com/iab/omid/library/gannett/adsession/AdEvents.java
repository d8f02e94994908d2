// Stand-in for the Open Measurement SDK's AdEvents: impression events of a session (recorded, not sent).
package com.iab.omid.library.gannett.adsession;

public class AdEvents {
    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (!adSession.configuration.isNativeImpressionOwner()) {
            throw new IllegalStateException("Impression owner is not native");
        }
        if (adSession.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        if (adSession.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (!adSession.started) {
            throw new IllegalStateException("AdSession is not started");
        }
        adSession.impressionOccurred = true;
    }
}
