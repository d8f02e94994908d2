// Stand-in for Criteo's CriteoInterstitial: an interstitial ad (never filled here).
package com.criteo.publisher;

public class CriteoInterstitial {
}
