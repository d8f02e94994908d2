package com.alravik.android.content;

import com.alravik.android.exceptions.InvalidEntityException;

/**
 * Interface used for response transformers that keep the type of the result
 * unchanged.
 *
 */
public interface DataTransformer<T> extends Transformer<T, T> {
	/**
	 * Transformers throw InvalidEntityException to reject input; callers treat that as no data.
	 */
	T transform(T input) throws InvalidEntityException;
}
