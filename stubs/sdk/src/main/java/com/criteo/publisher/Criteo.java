// Stand-in for Criteo's publisher SDK entry point: no bidding back end, so no bid is ever made.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

import java.util.ArrayList;
import java.util.List;

public class Criteo {
    private static Criteo instance;

    private final String publisherId;
    private final List<AdUnit> adUnits;

    private Criteo(String publisherId, List<AdUnit> adUnits) {
        this.publisherId = publisherId;
        this.adUnits = adUnits;
    }

    public static synchronized Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize the SDK before calling Criteo.getInstance()");
        }
        return instance;
    }

    /** Answers on the main thread; there is no bid to give. */
    public void loadBid(AdUnit adUnit, final BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(null);
            }
        });
    }

    /** Adds a bid's targeting to an ad request; no bid exists here, so nothing is added. */
    public void enrichAdObjectWithBid(Object object, Bid bid) {
    }

    public static class Builder {
        private final Application application;
        private final String publisherId;
        private List<AdUnit> adUnits = new ArrayList<>();

        public Builder(Application application, String publisherId) {
            this.application = application;
            this.publisherId = publisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits == null ? new ArrayList<AdUnit>() : new ArrayList<>(adUnits);
            return this;
        }

        public Criteo init() throws CriteoInitException {
            if (application == null) {
                throw new CriteoInitException("Application reference is required");
            }
            if (publisherId == null || publisherId.isEmpty()) {
                throw new CriteoInitException("Criteo Publisher Id is required");
            }
            synchronized (Criteo.class) {
                if (instance == null) {
                    instance = new Criteo(publisherId, adUnits);
                }
                return instance;
            }
        }
    }
}
