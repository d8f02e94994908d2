// Stand-in for Realm's io.realm.internal.RealmObjectProxy: what generated proxies implement (none here).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
