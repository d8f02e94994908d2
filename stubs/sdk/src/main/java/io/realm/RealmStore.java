// Stand-in for Realm's storage core: the rows of one configuration, held in memory.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are model objects owned by the store (managed objects): queries hand them out, and changes
 * made to them inside a write transaction are kept on commit and undone on rollback.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private Thread writer;
    private Map<Class<?>, List<Object>> savedTables;
    private IdentityHashMap<Object, Object[]> savedValues;

    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.fileName());
        if (store == null) {
            store = new RealmStore();
            STORES.put(configuration.fileName(), store);
        }
        return store;
    }

    /** The store that holds this object, or null when the object is not managed. */
    static synchronized RealmStore owning(Object object) {
        for (RealmStore store : STORES.values()) {
            if (store.contains(object)) {
                return store;
            }
        }
        return null;
    }

    synchronized boolean isInTransaction() {
        return writer != null;
    }

    synchronized void begin() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        writer = Thread.currentThread();
        savedTables = new LinkedHashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (Object row : table.getValue()) {
                savedValues.put(row, read(row));
            }
        }
    }

    synchronized void commit() {
        end();
    }

    synchronized void rollback() {
        if (writer != Thread.currentThread()) {
            return;
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<Object, Object[]> row : savedValues.entrySet()) {
            write(row.getKey(), row.getValue());
        }
        end();
    }

    private void end() {
        writer = null;
        savedTables = null;
        savedValues = null;
        notifyAll();
    }

    private void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized void insert(Object object, boolean update) {
        checkWrite();
        if (contains(object)) {
            return; // already managed here
        }
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = get(object, key);
            for (Object row : table) {
                if (value == null ? get(row, key) == null : value.equals(get(row, key))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                    write(row, read(object));
                    return;
                }
            }
        }
        Object copy = newInstance(object.getClass());
        write(copy, read(object));
        table.add(copy);
    }

    synchronized void delete(Object object) {
        checkWrite();
        List<Object> table = tables.get(object.getClass());
        for (int i = 0; table != null && i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return;
            }
        }
    }

    /** A snapshot of the rows of a class, in insertion order. */
    synchronized List<Object> rows(Class<?> clazz) {
        List<Object> result = new ArrayList<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            if (clazz.isAssignableFrom(table.getKey())) {
                result.addAll(table.getValue());
            }
        }
        return result;
    }

    /** A snapshot of the rows whose class has this simple name (the dynamic API names classes so). */
    synchronized List<Object> rows(String className) {
        List<Object> result = new ArrayList<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            if (table.getKey().getSimpleName().equals(className)) {
                result.addAll(table.getValue());
            }
        }
        return result;
    }

    private boolean contains(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table != null) {
            for (Object row : table) {
                if (row == object) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    // --- field access -----------------------------------------------------------------------

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] read(Object object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(object, fields.get(i));
        }
        return values;
    }

    private static void write(Object object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        for (int i = 0; i < values.length; i++) {
            set(object, fields.get(i), values[i]);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}
