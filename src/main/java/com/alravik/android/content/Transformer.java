package com.alravik.android.content;

import com.alravik.android.exceptions.InvalidEntityException;

/**
 * Turns a loaded value of one type into the entity the caller wants.
 */
public interface Transformer<I, T> {
    /**
     * Throws InvalidEntityException to reject the input; callers treat that as no data.
     */
    T transform(I input) throws InvalidEntityException;
}
