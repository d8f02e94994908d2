// Stand-in for Realm's io.realm.DynamicRealmObject: a stored object read and written by field name.
package io.realm;

public class DynamicRealmObject {
    private final Object row;

    DynamicRealmObject(Object row) {
        this.row = row;
    }

    public long getLong(String fieldName) {
        Object value = RealmStore.get(row, RealmStore.field(row.getClass(), fieldName));
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
        }
        return ((Number) value).longValue();
    }

    public void set(String fieldName, Object value) {
        RealmStore.set(row, RealmStore.field(row.getClass(), fieldName), value);
    }
}
