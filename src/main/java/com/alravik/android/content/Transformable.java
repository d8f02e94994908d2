package com.alravik.android.content;

import com.alravik.android.exceptions.InvalidEntityException;

/**
 * An entity that finishes itself after Jackson has filled it in: the {@link Parser}'s mapper calls
 * transform() on every Transformable it deserializes, and drops the entity (null) when it throws.
 */
public interface Transformable {
    void transform() throws InvalidEntityException;
}
