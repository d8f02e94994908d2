package com.alravik.android.content;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one entity from a stream (a bundled resource or a response body) with the shared mapper.
 */
public class ResourceRequest<T> {
    /**
     * Null when the stream cannot be read or parsed, or the entity is rejected by its transform().
     */
    public T load(InputStream inputStream, Class<? extends T> type) {
        try {
            return Parser.getObjectMapper().readValue(inputStream, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
