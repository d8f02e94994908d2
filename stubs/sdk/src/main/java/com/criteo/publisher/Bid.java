// Stand-in for Criteo's Bid: a bid for an ad unit (none is made here).
package com.criteo.publisher;

public class Bid {
    private Bid() {
    }
}
