// Stand-in for Realm's io.realm.RealmResults: the rows a query found, in store order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(RealmStore store, Class<E> clazz, List<E> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    /** A query over these results only. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, clazz, rows);
    }
}
