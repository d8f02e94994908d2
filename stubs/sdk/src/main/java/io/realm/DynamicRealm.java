// Stand-in for Realm's io.realm.DynamicRealm: the store seen through class and field names.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmStore store) {
        this.schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
