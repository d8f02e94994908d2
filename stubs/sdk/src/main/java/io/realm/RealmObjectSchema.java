// Stand-in for Realm's io.realm.RealmObjectSchema: the fields of one class, changed by migrations.
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private final Map<String, List<FieldAttribute>> attributes = new LinkedHashMap<>();

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, fieldType);
        this.attributes.put(fieldName, Arrays.asList(attributes));
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        if (objectSchema == null) {
            throw new IllegalArgumentException("A list field needs the schema of its element class");
        }
        return addField(fieldName, RealmList.class);
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (fields.remove(fieldName) == null) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        attributes.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        Class<?> type = fields.remove(currentFieldName);
        if (type == null) {
            throw new IllegalStateException(currentFieldName + " does not exist.");
        }
        fields.put(newFieldName, type);
        attributes.put(newFieldName, attributes.remove(currentFieldName));
        return this;
    }

    /** Applies the function to every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        for (Object row : store.rows(className)) {
            function.apply(new DynamicRealmObject(row));
        }
        return this;
    }
}
