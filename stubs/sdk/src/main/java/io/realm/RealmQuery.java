// Stand-in for Realm's io.realm.RealmQuery: filters the rows of the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private interface Condition {
        boolean matches(Object row);
    }

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<E> source; // null: the whole table
    private final List<Condition> conditions = new ArrayList<>();
    private Field distinctField;

    RealmQuery(RealmStore store, Class<E> clazz, List<E> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        final Field field = RealmStore.field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object v = RealmStore.get(row, field);
                return v == null ? value != null : !v.equals(value);
            }
        });
        return this;
    }

    /** Both bounds are inclusive. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        final Field field = RealmStore.field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object v = RealmStore.get(row, field);
                return v instanceof Number && ((Number) v).longValue() >= from && ((Number) v).longValue() <= to;
            }
        });
        return this;
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return between(fieldName, (long) from, (long) to);
    }

    /** Sum of a numeric field over the matching rows (a Long for whole-number fields, else a Double). */
    public Number sum(String fieldName) {
        Field field = RealmStore.field(clazz, fieldName);
        long whole = 0;
        double real = 0;
        boolean isReal = false;
        for (E row : run()) {
            Object v = RealmStore.get(row, field);
            if (v instanceof Double || v instanceof Float) {
                isReal = true;
                real += ((Number) v).doubleValue();
            } else if (v instanceof Number) {
                whole += ((Number) v).longValue();
            }
        }
        return isReal ? (Number) (real + whole) : (Number) whole;
    }

    /** Keeps the first matching row for each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        distinctField = RealmStore.field(clazz, fieldName);
        return this;
    }

    public long count() {
        return run().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, run());
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The in-memory store answers at once, so the async forms return loaded results. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirstAsync() {
        return findFirst();
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        final Field field = RealmStore.field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object v = RealmStore.get(row, field);
                if (v instanceof Number && value instanceof Number) {
                    return ((Number) v).longValue() == ((Number) value).longValue();
                }
                return v == null ? value == null : v.equals(value);
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        List<E> rows = source != null ? source : (List<E>) store.rows(clazz);
        List<E> result = new ArrayList<>();
        java.util.Set<Object> seen = new java.util.HashSet<>();
        for (E row : rows) {
            boolean all = distinctField == null || !seen.contains(RealmStore.get(row, distinctField));
            for (Condition condition : conditions) {
                if (!condition.matches(row)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(row);
                if (distinctField != null) {
                    seen.add(RealmStore.get(row, distinctField));
                }
            }
        }
        return result;
    }
}
