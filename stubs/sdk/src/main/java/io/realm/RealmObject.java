// Stand-in for Realm's io.realm.RealmObject: base class of stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.owning(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(object);
    }
}
