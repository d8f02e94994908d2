// Stand-in for Realm's io.realm.exceptions.RealmError: an unrecoverable store error.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
