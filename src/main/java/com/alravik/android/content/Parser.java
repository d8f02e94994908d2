package com.alravik.android.content;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.std.DelegatingDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.alravik.android.exceptions.InvalidEntityException;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared Jackson mapper and the executor that content responses are converted on.
 *
 * Every {@link Transformable} the mapper deserializes is transformed right after its fields are
 * set; an entity whose transform() throws InvalidEntityException is read as null (a rejected field
 * becomes null, a rejected root makes the whole read return null) and left out of the list it stands in.
 */
public class Parser {
    private static final String LOG_TAG = "Parser";

    private static final ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new SimpleModule("transformable").setDeserializerModifier(new BeanDeserializerModifier() {
                @Override
                public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc,
                                                              JsonDeserializer<?> deserializer) {
                    return Transformable.class.isAssignableFrom(beanDesc.getBeanClass())
                            ? new TransformingDeserializer(deserializer) : deserializer;
                }

                @Override
                public JsonDeserializer<?> modifyCollectionDeserializer(DeserializationConfig config, CollectionType type,
                                                                        BeanDescription beanDesc, JsonDeserializer<?> deserializer) {
                    return new TransformingDeserializer(deserializer);
                }
            }));

    private static final ExecutorService parserExecutor = Executors.newSingleThreadExecutor();

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public static ExecutorService getParserExecutor() {
        return parserExecutor;
    }

    /**
     * Lets Jackson read target with the annotations of mixin (e.g. polymorphic type info for an
     * interface); must be called before target is first parsed.
     */
    public static void addAnnotation(Class<?> target, Class<?> mixin) {
        objectMapper.addMixIn(target, mixin);
    }

    /**
     * Runs transform() on the value the wrapped deserializer built, or drops the nulls (rejected
     * elements) from the collection it built. Polymorphic reads go through the concrete type's
     * deserializer, so each entity is transformed once.
     */
    private static class TransformingDeserializer extends DelegatingDeserializer {
        TransformingDeserializer(JsonDeserializer<?> delegatee) {
            super(delegatee);
        }

        @Override
        protected JsonDeserializer<?> newDelegatingInstance(JsonDeserializer<?> newDelegatee) {
            return new TransformingDeserializer(newDelegatee);
        }

        @Override
        public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            Object value = _delegatee.deserialize(p, ctxt);
            if (value instanceof Collection) {
                ((Collection<?>) value).removeIf(Objects::isNull);
            }
            if (value instanceof Transformable) {
                try {
                    ((Transformable) value).transform();
                } catch (InvalidEntityException e) {
                    Log.d(LOG_TAG, "rejected " + value.getClass().getSimpleName() + ": " + e.getMessage());
                    return null;
                }
            }
            return value;
        }
    }
}
