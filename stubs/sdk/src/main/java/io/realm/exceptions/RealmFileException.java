// Stand-in for Realm's io.realm.exceptions.RealmFileException: a store file that can't be opened.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    public RealmFileException(String message) {
        super(message);
    }
}
