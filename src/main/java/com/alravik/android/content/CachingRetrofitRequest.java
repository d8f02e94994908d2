package com.alravik.android.content;

import com.alravik.android.exceptions.InvalidEntityException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit request that can serve results from, and write results to, the object cache.
 */
public class CachingRetrofitRequest<IntermediateType, T> implements CancelableRetrofitRequest {


    private String url;
    private ContentRetriever.CachePolicy cachePolicy;
    private long cacheLifetime;
    private Class<? extends T> type;
    private Call<IntermediateType> mainCall;
    private Call<IntermediateType> fallback;

    private ContentRetrievalListener<T> listener;
    private Transformer<IntermediateType, T> transformer;

    /**
     * Copies every builder field as it stands; nothing is validated here, so a null mainCall only
     * fails later in submit or loadSynchronously.
     */
    private CachingRetrofitRequest(TypeTransformingBuilder<IntermediateType, T> builder) {
        this.url = builder.url;
        this.cachePolicy = builder.cachePolicy;
        this.cacheLifetime = builder.cacheLifetime;
        this.type = builder.type;
        this.mainCall = builder.mainCall;
        this.fallback = builder.fallback;
        this.listener = builder.listener;
        this.transformer = builder.transformer;
    }


    @Override
    public void cancel() {
        // Only mainCall is cancelled; a fallback call already executing inside the callback keeps
        // running.
        if (mainCall != null) {
            mainCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return (mainCall != null && mainCall.isCanceled());
    }

    @Override
    public CancelableRequest submit() {
        // A cache hit is delivered on the calling thread and mainCall is never enqueued, so in
        // that case isCanceled stays false and cancel has no effect.
        T result = ObjectCache.getCachedResult(url, cachePolicy, type);
        if (result != null) {
            if (listener != null) listener.onResponse(result);
        } else {
            // On a cache miss the fallback call travels with the callback and is used only after a
            // failure with a stale-read policy and no stale entry.
            mainCall.enqueue(new ContentRetrievalCallback<IntermediateType, T>(url, cachePolicy, cacheLifetime, type, transformer, listener, fallback));
        }

        return this;
    }

    /**
     * Blocking counterpart of submit that never calls the listener. It returns null when nothing
     * could be cached, fetched or converted, so callers must handle null instead of an exception.
     */
    public T loadSynchronously(){
        T result = null;
        // first check for a cached entity value
        result = ObjectCache.getCachedResult(url, cachePolicy, type);
        if (result == null) {
            // no cached entity; execute the main call
            Response<IntermediateType> response = null;
            try {
                // IOException is mapped to a null response so it takes the same stale-cache and
                // fallback path as an unsuccessful HTTP status.
                response = mainCall.execute();
            } catch (IOException e) {
                response = null;
            }
            // if the call was unsuccessful, and this request
            // can fall back to stale cached values, try falling back
            if (response == null || !response.isSuccessful()){
                // Stale reads and the fallback call are only attempted when the policy allows
                // reading stale data on error; otherwise a failed call yields null.
                if (cachePolicy.staleReadOnError()) {
                    // try to read from cache regardless of age
                    result = ObjectCache.getCachedResult(url, type);

                    // if unable to read from cache, try falling back to the fallback call
                    if (result == null  && fallback != null) {
                        // A successful fallback response replaces the failed one, so the transform
                        // and cache write below use the fallback body.
                        response = null;
                        try {
                            response = fallback.execute();
                        } catch (IOException | RuntimeException e) {
                            response = null;
                        }
                    }
                }
            }

            // now try to transform the response to an entity
            if (response != null && response.isSuccessful()) {
                IntermediateType responseObj = response.body();
                // Discards any stale cached value found above, so a successful response always
                // wins over it.
                result = null;
                if (transformer != null) {
                    try {
                        result = transformer.transform(responseObj);
                    } catch (InvalidEntityException e) {
                        result = null;
                    }
                } else {
                    // Without a transformer the body is used only if it is already an instance of
                    // type; otherwise the result stays null and nothing is cached.
                    if (responseObj != null && type.isAssignableFrom(responseObj.getClass())) {
                        result = type.cast(responseObj);
                    }
                }
                // if we have a result and are allowed to write to cache, do so
                if (result != null && cachePolicy.writeCache()) {
                    ObjectCache.getObjectCache().put(url, new ObjectCache.Entry(result, cacheExpiration(cacheLifetime)));
                }
            }
        }
        return result;
    }

    /**
     * Absolute expiry in epoch millis. With a clock of 1,700,000,000,000 and a lifetime of 60,000
     * this gives 1,700,000,060,000; a sum that wraps below the lifetime is replaced by the
     * lifetime itself.
     */
    private static long cacheExpiration(long cacheLifetime) {
        long time = System.currentTimeMillis() + cacheLifetime;
        // Protect against overflow errors; if we produce a value less than
        // the configured lifetime, we must have overflowed
        if (time < cacheLifetime) time = cacheLifetime;
        return time;
    }

    /** Retrofit Callback */
    static class ContentRetrievalCallback<IntermediateType, T> implements Callback<IntermediateType> {

        /**
         * Tag held for logging; the failure path below prints stack traces directly.
         */
        private static final String LOG_TAG = "ContentRetrievalCallback";

        private String url;
        private ContentRetriever.CachePolicy cachePolicy;
        private long cacheLifetime;
        private Class<? extends T> type;
        private Transformer<IntermediateType, T> transformer;
        private ContentRetrievalListener<T> listener;
        /**
         * Executed synchronously on whatever thread delivers onFailure, so it blocks that thread.
         */
        private Call<IntermediateType> cacheCall;

        /**
         * Instantiates a new retrofit callback that can perform request and caching operations.
         *
         * @param url           the URL used to retrieve and cache data
         * @param cachePolicy   the cache policy, indicating how the request interacts with cached data
         * @param cacheLifetime the span of time before cached data expires
         * @param type          the entity type
         * @param transformer   the transformer that can be used to get an entity from response data
         * @param listener      the content retrieval listener
         * @param cacheCall     an optional cache call that can be used to retrieve cached content
         */
        public ContentRetrievalCallback(String url, ContentRetriever.CachePolicy cachePolicy,
                                        long cacheLifetime,
                                        Class<? extends T> type,
                                        Transformer<IntermediateType, T> transformer,
                                        ContentRetrievalListener<T> listener,
                                        Call<IntermediateType> cacheCall) {
            this.url = url;
            this.cachePolicy = cachePolicy;
            this.cacheLifetime = cacheLifetime;
            this.type = type;
            this.transformer = transformer;
            this.listener = listener;
            this.cacheCall = cacheCall;
        }

        /**
         * The cancel check must come first so a cancelled call never reaches the listener.
         */
        @Override
        public void onResponse(Call<IntermediateType> call, Response<IntermediateType> response) {
            // if the call was canceled, do nothing
            if (call.isCanceled()) return;

            // if the response was unsuccessful, hand it off as a failure, then return
            if (!response.isSuccessful()) {
                // we'll convert the response error to throwable. Then response cache-handling
                // (including fall-back to stale cache data) is performed in onFailure
                onFailure(call, ContentRetriever.convertRetrofitErrorResponse(response));
                // Non-2xx responses go through onFailure so they share the stale-cache and
                // cacheCall recovery with network errors.
                return;
            }

            try {
                if (listener != null) {
                    listener.onResponse(determineResult(response));
                }
            } catch (Exception e) {
                // Transform, cast and listener exceptions are all routed into onFailure, so a
                // throwing listener can be called again with a stale result or with onError.
                onFailure(call, e);
            }
        }

        @Override
        public void onFailure(Call<IntermediateType> call, Throwable t) {
            // if the call was canceled, do nothing
            if (call.isCanceled()) return;

            // if read-from-cache is permissible, check for a cache entry associated
            // with this URL (regardless of how long it's been cached)
            if (cachePolicy.staleReadOnError()) {
                // Reads the cache ignoring age, unlike the policy-checked read done before the
                // call was made.
                T result = null;
                result = ObjectCache.getCachedResult(url, type);

                // if the object isn't cached, try to resurrect one from the alternative cache source; otherwise, return it
                if (result == null) {
                    if (cacheCall != null) {
                        try {
                            Response<IntermediateType> cacheResponse = cacheCall.execute();
                            if (cacheResponse != null && cacheResponse.isSuccessful()) {
                                // The cache call's response goes back through onResponse, so it is
                                // transformed and written to the cache as a normal result. If the
                                // cache call itself has been cancelled, nothing is reported.
                                onResponse(cacheCall, cacheResponse);
                                return;
                            }
                        } catch (IOException | RuntimeException e) {
                            // A failing cache call falls through to report the original error, not
                            // this exception.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no listener the code falls through, and the error branch below also
                    // needs a listener, so nothing is reported.
                    if (listener != null) {
                        listener.onResponse(result);
                        return;
                    }
                }
            }

            // nothing could be recovered; report the original error
            if (listener != null) {
                listener.onError(ContentRetriever.convertRetrofitThrowable(t));
            }
        }

        /**
         * The expiry is computed once and used both to refresh an existing entry and for a new
         * write.
         */
        private T determineResult(Response<IntermediateType> bytesResponse) throws InvalidEntityException {
            long cacheExpiration = cacheExpiration(cacheLifetime);
            // a 304 answered from the HTTP cache refreshes the expiration of the cached entity
            if (bytesResponse.code() == HttpURLConnection.HTTP_NOT_MODIFIED
                && bytesResponse.raw().cacheResponse() != null) {
                // Only a 304 served together with an HTTP cache response refreshes the object
                // cache entry; any other 304 leaves the stored expiry as it was.
                ObjectCache.updateCachedResult(url, cacheExpiration);
            }

            // if there was no network response, and there was a cache response, use the cached entity if there is one
            if (bytesResponse.raw().cacheResponse() != null
                    && bytesResponse.raw().networkResponse() == null){
                // When the answer came purely from the HTTP cache, the already-converted entity is
                // reused and the body is not transformed again. If no such entity exists, the body
                // is transformed as normal.
                T cachedEntry = ObjectCache.getCachedResult(url, type);
                if (cachedEntry != null) return cachedEntry;
            }

            T result;
            IntermediateType content = bytesResponse.body();
            if (transformer != null) {
                result = transformer.transform(bytesResponse.body());
            } else {
                if (type.isAssignableFrom(content.getClass())) {
                    result = type.cast(bytesResponse.body());
                } else {
                    // Thrown so that onResponse routes a type mismatch into onFailure and its
                    // stale-cache recovery.
                    throw new InvalidEntityException("No transformer; cannot cast "+content.getClass().getName()+" to "+type.getName());
                }
            }

            // if we need to write this to cache, do so
            if (cachePolicy.writeCache()) {
                ObjectCache.getObjectCache().put(url, new ObjectCache.Entry<T>(result, cacheExpiration));
            }

            return result;
        }

    }

    /**
     * <p>
     *     Subclass used when content returned from the server may need to be
     *     transformed to a desired type.
     * </p>
     * @param <IntermediateType>
     * @param <T>
     */
    public static class TypeTransformingRequest<IntermediateType, T> extends CachingRetrofitRequest<IntermediateType, T> {
        /**
         * Private constructors mean instances come only from the builders.
         */
        private TypeTransformingRequest(TypeTransformingBuilder<IntermediateType, T> builder) {
            super(builder);
        }
    }

    /**
     * <p>
     *     Subclass used when content returned from the server may be used directly without
     *     transformation.
     * </p>
     * @param <T>
     */
    public static class BasicRetrofitRequest<T> extends TypeTransformingRequest<T, T> {
        private BasicRetrofitRequest(BasicBuilder<T> builder) {
            super(builder);
        }
    }

    /**
     * Builder used for general type transforming requests. Note that the
     * transformer must be provided by this class or a subclass.
     * @param <IntermediateType> The result type of the call.
     * @param <T> The result type of the builder.
     */
    public static class TypeTransformingBuilder<IntermediateType, T> {

        protected String url;
        protected final Class<? extends T> type;
        protected Call<IntermediateType> mainCall;
        protected Transformer<IntermediateType, T> transformer;
        /**
         * With no withCaching call the request uses UNCACHED and a lifetime of 0.
         */
        private ContentRetriever.CachePolicy cachePolicy = ContentRetriever.CachePolicy.UNCACHED;
        private long cacheLifetime;

        private Call<IntermediateType> fallback;

        private ContentRetrievalListener<T> listener;

        public TypeTransformingBuilder(String url, Class<? extends T> type, Call<IntermediateType> mainCall, Transformer<IntermediateType, T> transformer) {
            this.url = url;
            this.type = type;
            this.mainCall = mainCall;
            this.transformer = transformer;
        }

        public TypeTransformingBuilder<IntermediateType, T> withCaching(ContentRetriever.CachePolicy cachePolicy, long cacheLifetime) {
            this.cachePolicy = cachePolicy;
            this.cacheLifetime = cacheLifetime;
            return this;
        }

        /**
         * The fallback is used only when the policy allows stale reads on error.
         */
        public TypeTransformingBuilder<IntermediateType, T> withCaching(ContentRetriever.CachePolicy cachePolicy, long cacheLifetime, Call<IntermediateType> fallback) {
            this.withCaching(cachePolicy, cacheLifetime);
            this.fallback = fallback;
            return this;
        }

        public TypeTransformingBuilder<IntermediateType, T> withListener(ContentRetrievalListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public TypeTransformingRequest<IntermediateType, T> build() {
            // A transforming build requires a transformer; BasicBuilder skips this check and falls
            // back to a type cast.
            Objects.requireNonNull(transformer, "transformer is required");
            return new TypeTransformingRequest<>(this);
        }

    }

    /**
     * <p>
     *     Builder used for basic requests that require no transformation. Note that the
     *     transformer may optionally be provided.
     * </p>
     * @param <T> The result type of the builder.
     */
    public static class BasicBuilder<T> extends TypeTransformingBuilder<T, T> {

        public BasicBuilder(String url, Class<? extends T> type, Call<T> call) {
            super(url, type, call, null);
        }

        public BasicBuilder<T> withCaching(ContentRetriever.CachePolicy cachePolicy, long cacheLifetime) {
            super.withCaching(cachePolicy, cacheLifetime);
            return this;
        }

        public BasicBuilder<T> withCaching(ContentRetriever.CachePolicy cachePolicy, long cacheLifetime, Call<T> fallback) {
            super.withCaching(cachePolicy, cacheLifetime, fallback);
            return this;
        }

        public BasicBuilder<T> withListener(ContentRetrievalListener<T> listener) {
            super.withListener(listener);
            return this;
        }

        /**
         * Optional; when absent, bodies are used only if they are already instances of the
         * requested type.
         */
        public BasicBuilder<T> withTransformer(Transformer<T, T> transformer) {
            this.transformer = transformer;
            return this;
        }

        public BasicRetrofitRequest<T> build() {
            return new BasicRetrofitRequest<>(this);
        }

    }

}
