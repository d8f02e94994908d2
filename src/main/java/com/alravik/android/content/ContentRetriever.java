/*
 * Sets up the app's shared HTTP stack and answers content requests from the network, an on-disk
 * HTTP cache, an in-memory object cache or JSON files. initRetrofit builds its clients on a
 * background task: a redirect-free client for HEAD requests; a main client derived from it with a
 * 64 MiB response cache, a wide dispatcher, and stale-if-error and User-Agent interceptors;
 * Retrofit instances on both; and a separate Glide image client. The results land in static fields
 * that the other methods read. getRetrofit blocks until that task ends, but getHeadRetrofit,
 * getOkHttpClient and the methods using filesDir do not wait, so they need initialization to have
 * finished. CachePolicy turns a caching choice into request headers for raw loads, and the
 * getCachedObject overloads look in ObjectCache, then a JSON file or a Retrofit call, storing what
 * they find.
 */
package com.alravik.android.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.utils.CancelableFutureTask;
import com.alravik.android.utils.InitializersKt;
import com.alravik.android.utils.TLSSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * Static helpers to perform network requests and cache their results.
 */
public class ContentRetriever {

    public static final String COOKIE_HEADER = "Cookie";
    public static final String ANY_CACHED = "Cache-Control: public, only-if-cached, max-stale";
    /**
     * Durations in milliseconds: 1,740,000 ms is 29 minutes, 600,000 ten minutes, 300,000 five
     * minutes and 86,400,000 a day.
     */
    public static final long TWENTY_NINE_MINUTES = 1740000;
    public static final long TEN_MINUTES = 600000;
    private static final long FIVE_MINUTES = 300000;
    /**
     * Passed by loadRawResultInternal as desiredMaxStale; getRequestHeaders writes the number into
     * the header unconverted, so a freshness policy sends "public, max-age=300000".
     */
    public static final long DEFAULT_CACHE_LIFETIME = 300000;
    public static final long TWENTY_FOUR_HOURS = 86400000;
    private static final String CACHE_CONTROL_HEADER = "Cache-Control";
    /**
     * 64 × 1024 × 1024 = 67,108,864 bytes for the on-disk response cache.
     */
    private static final int DISK_SIZE_BYTES = 1024 * 1024 * 64;

    static final int DEFAULT_FEED_VERSION = 4;

    /**
     * One Cache-Control map per policy. The CachePolicy constants keep these very map objects, so
     * every request of a policy shares them and they must not be changed per request.
     */
    private static final Map<String, String> refreshHeaders = new HashMap<>(1);
    private static final Map<String, String> uncachedHeaders;
    private static final Map<String, String> freshnessHeaders;
    private static final Map<String, String> staleReadHeaders;

    private static final CacheControl refreshCacheControl;
    private static final CacheControl uncachedCacheControl;

    /**
     * Null until initRetrofitInternal runs; clearDiskCache checks for that.
     */
    private static Cache retrofitCache;
    private static Retrofit retrofit;
    private static Retrofit headRetrofit;
    private static OkHttpClient okHttpClient;
    /**
     * Future of the background initialization, which getRetrofit waits on; each initRetrofit call
     * replaces it.
     */
    public static Future retrofitInitializer;
    /**
     * Read while the clients are built, so this flag and the interceptors must be set before
     * initialization runs to reach the head, main and Glide clients.
     */
    public static boolean useTestInterceptors;
    private static Interceptor testImageInterceptor;
    public static CancelableFutureTask lastRequest = null;

    /**
     * Created lazily by getGeneralService from the main Retrofit.
     */
    private static GeneralService generalService;
    private static ExecutorService contentExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts to the main looper; used as Retrofit's callback executor so callbacks of enqueued
     * calls run on the UI thread.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private static Interceptor testInterceptor;

    /**
     * The app's files directory, captured at initialization; loadUntyped and getUntyped resolve
     * local copies against it.
     */
    private static File filesDir;

    static {
        refreshHeaders.put(CACHE_CONTROL_HEADER, "public, no-cache");
        uncachedHeaders = new HashMap<>(1);
        uncachedHeaders.put(CACHE_CONTROL_HEADER, "public, no-cache, no-store");
        freshnessHeaders = new HashMap<>(1);
        // The "%1d" placeholder is only filled by getRequestHeaders with a positive value;
        // STRICT_FRESHNESS and PREFER_FRESH share this map.
        freshnessHeaders.put(CACHE_CONTROL_HEADER, "public, max-age=%1d");
        staleReadHeaders = new HashMap<>(1);
        staleReadHeaders.put(CACHE_CONTROL_HEADER, "public, only-if-cached, max-stale");

        // A builder with no directives yields an empty CacheControl, which adds no caching
        // constraint; getCacheControl hands it to every policy except UNCACHED and STALE_READ.
        refreshCacheControl = new CacheControl.Builder().build();
        uncachedCacheControl = new CacheControl.Builder().noCache().noStore().build();
    }

    /**
     * Takes effect only for clients built after this call while useTestInterceptors is true.
     */
    public static void addTestInterceptor(Interceptor testInterceptor) {
        ContentRetriever.testInterceptor = testInterceptor;
    }

    public static void addTestImageInterceptor(Interceptor testImageInterceptor) {
        ContentRetriever.testImageInterceptor = testImageInterceptor;
    }

    /** Gives a client the code builds on its own (the live scores socket) the test interceptor, when in use. */
    public static OkHttpClient.Builder withTestInterceptor(OkHttpClient.Builder builder) {
        // Both the interceptor and the flag are needed; otherwise the builder comes back
        // untouched.
        return testInterceptor != null && useTestInterceptors ? builder.addInterceptor(testInterceptor) : builder;
    }

    /**
     * Only the policy selects the result: UNCACHED gives no-cache and no-store, STALE_READ gives
     * OkHttp's FORCE_CACHE (only-if-cached with unlimited max-stale), and every other policy gets
     * refreshCacheControl; stalenessTime does not enter into it.
     */
    public static CacheControl getCacheControl(CachePolicy cachePolicy, long stalenessTime) {
        switch (cachePolicy) {
            case UNCACHED:
                return uncachedCacheControl;
            case STALE_READ:
                return CacheControl.FORCE_CACHE;
            default:
                return refreshCacheControl;
        }
    }

    /**
     * Retrofit service for raw, untyped requests.
     */
    interface GeneralService {
        /**
         * Every getRaw call carries only-if-cached with unbounded max-stale, so OkHttp serves it
         * from the disk cache alone and never contacts the server; loadRawResultInternal builds
         * one beside each loadRaw call.
         */
        @Headers({
                CACHE_CONTROL_HEADER + ": " + "public, only-if-cached, max-stale"
        })
        @GET
        Call<ResponseBody> getRaw(@Url String url);

        /**
         * Headers come per call, so loadRawResultInternal can send the policy's Cache-Control plus
         * an optional cookie.
         */
        @GET
        Call<ResponseBody> loadRaw(
                @Url String url,
                @HeaderMap Map<String,String> requestHeaders);
    }

    /**
     * Each constant pairs a set of CacheControls flags, read through readCache, writeCache,
     * staleRead and staleReadOnError, with the header map sent on raw requests of that policy.
     */
    public enum CachePolicy {
        /**
         * Always fetch the latest version from the server, don't use this if you don't know what you
         * are doing.
         */
        REFRESH(
                EnumSet.of(CacheControls.WRITE_CACHE),
                refreshHeaders
        ),

        /**
         * Bypass the cache entirely.
         */
        UNCACHED(
                EnumSet.noneOf(CacheControls.class),
                uncachedHeaders
        ),

        /**
         * Prefer the cache but check the network
         */
        STRICT_FRESHNESS(
                EnumSet.of(CacheControls.READ_CACHE, CacheControls.WRITE_CACHE),
                freshnessHeaders
        ),

        /**
         * Prefer the network but check the cache
         */
        PREFER_FRESH(
                EnumSet.of(
                        CacheControls.READ_CACHE,
                        CacheControls.WRITE_CACHE,
                        CacheControls.STALE_CACHE_READ_ON_ERROR
                ),
                freshnessHeaders
        ),

        /**
         * Return the cache without checking the network
         */
        STALE_READ(
                EnumSet.of(CacheControls.READ_CACHE, CacheControls.STALE_CACHE_READ),
                staleReadHeaders
        );

        enum CacheControls {READ_CACHE, WRITE_CACHE, STALE_CACHE_READ, STALE_CACHE_READ_ON_ERROR}
        public final EnumSet<CacheControls> controls;
        public final Map<String, String> requestHeaders;

        CachePolicy(
                EnumSet<CacheControls> controls,
                Map<String, String> requestHeaders) {
            this.controls = controls;
            this.requestHeaders = requestHeaders;
        }

        public boolean readCache() {
            return controls.contains(CacheControls.READ_CACHE);
        }
        public boolean writeCache() {
            return controls.contains(CacheControls.WRITE_CACHE);
        }
        public boolean staleRead() { return controls.contains(CacheControls.STALE_CACHE_READ); }
        public boolean staleReadOnError() { return controls.contains(CacheControls.STALE_CACHE_READ_ON_ERROR); }

        /**
         * Return the appropriate headers for this cache policy and a desired staleness
         * time.
         * @param desiredMaxStale the maximum acceptable staleness. If positive, it is formatted into
         *                 the policy's cache-control header. Otherwise, the policy's headers are
         *                 returned unchanged.
         * @return headers required to support the desired cache policy
         */
        public Map<String, String> getRequestHeaders(long desiredMaxStale) {
            // Only a positive value builds a new one-entry map. String.format ignores the extra
            // argument when the header has no placeholder, so REFRESH with 300000 still sends
            // "public, no-cache", while PREFER_FRESH becomes "public, max-age=300000".
            if (desiredMaxStale > 0) {
                final Map<String, String> result = new HashMap<>(1);
                result.put(CACHE_CONTROL_HEADER, String.format(
                        requestHeaders.get(CACHE_CONTROL_HEADER), desiredMaxStale));

                // A Cookie entry is carried into the copy only when present with a non-null value.
                if (requestHeaders.containsKey(COOKIE_HEADER) &&
                        requestHeaders.get(COOKIE_HEADER) != null) {
                    result.put(COOKIE_HEADER, requestHeaders.get(COOKIE_HEADER));
                }

                return result;
            }

            // Zero or negative returns the shared policy map itself, template included, so callers
            // copy it before adding entries, as loadRawResultInternal does.
            return requestHeaders;
        }
    }

    public static void addAnnotation(Class<?> clazz, Class<?> annotation) {
        Parser.addAnnotation(clazz, annotation);
    }

    /**
     * Allow other sections of the app to empty the cache.
     */
    public static void clearDiskCache() {
        // Before initialization there is no cache and this does nothing; an eviction IOException
        // is printed, not thrown.
        if (retrofitCache != null) {
            try {
                retrofitCache.evictAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static Exception convertRetrofitThrowable(Throwable t) {
        // A host that can't be resolved, as happens with no connection, becomes
        // NoNetworkConnectionException; other Exceptions pass through unchanged and Errors are
        // wrapped.
        if (t instanceof UnknownHostException) {
            return new NoNetworkConnectionException();
        }

        Exception result = t instanceof Exception ? (Exception)t : new Exception(t);
        return result;
    }

    static Exception convertRetrofitErrorResponse(Response response) {
        try {
            // The error body text becomes the message; if reading it fails, the HTTP status
            // message is used instead.
            return new Exception(response.errorBody().string());
        } catch (IOException e) {
            return new Exception(response.message());
        }
    }
    
    /**
     * Initialize the HTTP clients on a background task.
     * @param context
     */
    public static void initRetrofit(final Context context) {
        // Runs initRetrofitInternal as a background task with an empty User-Agent suffix, keeping
        // the Future so getRetrofit can wait for it.
        retrofitInitializer = InitializersKt.addBackgroundTask(new Runnable() {
            @Override
            public void run() {
                initRetrofitInternal(context, new String());
            }
        });
    }

    public static void initRetrofit(
            final Context context,
            final String userAgentVersion) {
        // Same, with userAgentVersion appended to the system http.agent value.
        retrofitInitializer = InitializersKt.addBackgroundTask(new Runnable() {
            @Override
            public void run() {
                initRetrofitInternal(context, userAgentVersion);
            }
        });
    }

    /**
     * Sets User-Agent on each request through the main client, replacing any value already on the
     * request.
     */
    public static class UserAgentInterceptor implements Interceptor {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            Request requestWithUserAgent =
                    originalRequest.newBuilder()
                            .header("User-Agent", userAgent)
                            .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    private static void initRetrofitInternal(Context context, String userAgentVersion) {
        // Stored first, since loadUntyped and getUntyped need it.
        filesDir = context.getFilesDir();

        // configure the cache we will use for retrofit
        retrofitCache = new Cache(new File(context.getCacheDir(), "responses"), DISK_SIZE_BYTES);
        // A "content" directory under the cache dir is deleted; File.delete succeeds only on a
        // file or an empty directory, and its result is ignored.
        File oldCacheDir = new File(context.getCacheDir(), "content");
        oldCacheDir.delete();

        OkHttpClient headOkHttpClient = null;
        {
            // Redirects are off so a HEAD request sees a 301 itself; HeaderCallback treats 301 as
            // a result.
            OkHttpClient.Builder headClient = new OkHttpClient.Builder().followRedirects(false);

            // The result replaces headClient, so later settings go on the builder it returns.
            headClient = TLSSocketFactory.enableTLSCompatibility(headClient);

            // The main client is derived from this one, so it inherits this test interceptor and
            // the TLS setup.
            if (testInterceptor != null && useTestInterceptors) {
                headClient.addInterceptor(testInterceptor);
            }
            headOkHttpClient = headClient.build();
        }

        {
            // Retrofit requires a base URL; the service methods take a full @Url, which takes its
            // place.
            Retrofit.Builder headBuilder = new Retrofit.Builder()
                    .baseUrl("http://dummy.cdn.example/")
                    .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper()))
                    .client(headOkHttpClient);
            headRetrofit = headBuilder.build();

        }

        // configure the main client used for content requests
        {
            // The header value is the system http.agent property followed by userAgentVersion,
            // which may be empty.
            Interceptor userAgentInterceptor =
                    new UserAgentInterceptor(System.getProperty("http.agent") + userAgentVersion);
            // Allows 128 requests at once in total, and raises the per-host limit to the same 128
            // so one host can use every slot.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(128);
            dispatcher.setMaxRequestsPerHost(dispatcher.getMaxRequests());
            // Application interceptors run in the order added: the inherited test interceptor,
            // then StaleIfErrorInterceptor, then the User-Agent one, all ahead of the response
            // cache.
            OkHttpClient.Builder builder =
                    headOkHttpClient.newBuilder()
                            .followRedirects(true)
                            .cache(retrofitCache)
                            .dispatcher(dispatcher)
                            .addInterceptor(new StaleIfErrorInterceptor())
                            .addInterceptor(userAgentInterceptor);

            okHttpClient = builder.build();
        }

        // Bodies are converted with Parser's shared ObjectMapper, as on the head Retrofit.
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl("http://dummy.cdn.example/")
                        .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper()))
                        .callbackExecutor(mainThreadHandler::post) // as Retrofit does on Android, also where it can't tell (Robolectric)
                        .client(okHttpClient);

        retrofit = retrofitBuilder.build();

        // configure OkHttp for Glide.
        // Glide registers its own client rather than using the one above.
        {
            // A separate client without the response cache, dispatcher or User-Agent; it gets only
            // the image test interceptor and the TLS setup.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (testImageInterceptor != null && useTestInterceptors) {
                builder.addInterceptor(testImageInterceptor);
            }

            builder = TLSSocketFactory.enableTLSCompatibility(builder);

            // Registered for GlideUrl to InputStream, so Glide loads URLs through this client.
            Glide.get(context).getRegistry()
                    .append(GlideUrl.class, InputStream.class,
                            new OkHttpUrlLoader.Factory(builder.build()));
        }
    }
    
    public static Future getRetrofitInitializer() {
        return retrofitInitializer;
    }

    public static CancelableFutureTask getLastRequest() {
        return lastRequest;
    }

    public static void setLastRequest(CancelableFutureTask request) {
        lastRequest = request;
    }

    /**
     * When initialization was started but hasn't finished, this blocks the calling thread on the
     * Future, logging a stack trace to show who waited. An interrupt or failed task is printed and
     * null may come back. Without initRetrofit it returns null at once.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null && retrofitInitializer != null) {
            try {
                Log.d(ContentRetriever.class.getSimpleName(), "waiting on retrofit initializer", new Exception());
                retrofitInitializer.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        return retrofit;
    }

    /**
     * Doesn't wait for initialization: null until the background task has set it.
     */
    public static Retrofit getHeadRetrofit() {
        return headRetrofit;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static ExecutorService getContentExecutor() {
        return contentExecutor;
    }

    public static Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Load a cached object with the STALE_READ policy, falling back to the loader if it isn't cached.
     * @param filePath
     * @param entityClass
     * @param loader
     * @param <T>
     * @return
     */
    public static <T> T getCachedObject(
            String filePath,
            Class<T> entityClass,
            Call<T> loader) {
        // STALE_READ; with no parser, the body must already be of entityClass.
        final CachePolicy policy = CachePolicy.STALE_READ;
        return getCachedObject(filePath, policy, entityClass, loader);
    }

    public static <T> T getCachedObject(
            String filePath,
            Class<T> entityClass,
            Transformer<T, T> parser,
            Call<T> loader) {
        final CachePolicy policy = CachePolicy.STALE_READ;
        return getCachedObject(filePath, policy, entityClass, parser, loader);
    }

    private static <T> T getCachedObject(
            String filePath,
            CachePolicy policy,
            Class<T> entityClass,
            Call<T> loader) {
        return getCachedObject(filePath, policy, entityClass, null, loader);
    }

    public static <IntermediateType, T> T getCachedObject(
            String filePath,
            CachePolicy policy,
            Class<T> entityClass,
            Transformer<IntermediateType, T> parser,
            Call<IntermediateType> loader) {
        // The ObjectCache lookup comes first; only a miss with a loader reaches the network.
        T data = (T) ObjectCache.getCachedResult(filePath, policy, entityClass);

        // refresh if necessary
        if (data == null && loader != null) {
            IntermediateType intermediate = null;
            try {
                // execute() blocks the calling thread. A Retrofit Call can run only once; a second
                // run throws IllegalStateException, which the RuntimeException catch turns into
                // null.
                final Response<IntermediateType> response = loader.execute();
                if (response != null && response.isSuccessful()) {
                    intermediate = response.body();
                    if (intermediate != null) {
                        // A parser converts the body, and InvalidEntityException means null;
                        // without one, the body is used when its runtime class fits entityClass,
                        // else null.
                        if (parser != null) {
                            try {
                                data = parser.transform(intermediate);
                            } catch (InvalidEntityException e) {
                                data = null;
                            }
                        } else {
                            if (entityClass.isAssignableFrom(intermediate.getClass())) {
                                data = entityClass.cast(intermediate);
                            }
                        }
                    }

                    // add it to the cache so getCachedObject won't fail immediately
                    if (data != null) {
                        // Kept five minutes: a result stored at 1,000,000 ms expires at 1,300,000
                        // ms.
                        ObjectCache.putCachedResult(
                                filePath,
                                data,
                                System.currentTimeMillis() + FIVE_MINUTES);
                    }
                }
            } catch (IOException | RuntimeException ex) {
                // Network, parsing and runtime failures all end as null, indistinguishable from a
                // miss.
                data = null;
            }
        }

        return data;
    }

    /**
     * Convert an untyped map into an entity using a new ObjectMapper.
     * @param json
     * @param entityClass
     * @param <T>
     * @return
     */
    public static <T> T parseJsonEntityFromMap(
            final Map<String,Object> json,
            final Class<T> entityClass) {
        final T result;

        // A fresh default ObjectMapper per call, so no configuration of Parser.getObjectMapper()
        // applies to this conversion.
        final ObjectMapper objectMapper = new ObjectMapper();
        result = objectMapper.convertValue(json, entityClass);

        return result;
    }

    /**
     * Add an entry to the in-memory cache. Null keys or data are ignored.
     *
     * If persist is true, also serialize data to disk at key.
     */
    public static void putCachedObject(
            String key,
            Object data,
            boolean persist) {
        if (key == null || data == null) return;

        try {
            // The memory entry is added before the disk write, so it remains when writing fails;
            // any exception is printed and swallowed.
            ObjectCache.addEntry(key, data);

            if (persist) {
                // The key itself is the file path, matching how the getCachedObject overloads read
                // files at filePath.
                File destFile = new File(key);

                // writeValue writes synchronously on the calling thread.
                Parser.getObjectMapper().writeValue(destFile, data);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Load a cached object on a background thread (if it's not in memory) and post it back to the UI
     * thread before calling the CacheRetrievalListener.
     *
     * If the object is already in memory, the listener is called directly.
     */
    public static <T> void getCachedObject(
            String filePath,
            Class<T> entityClass,
            Transformer<T, T> parser,
            CacheRetrievalListener<T> resultHandler) {
        // There are three cases. With no entry, the file is read on a new thread and the answer
        // comes on the main thread. An entry with data answers at once on the calling thread, with
        // null when the type doesn't fit. An entry whose data is null gets no callback at all.
        ObjectCache.Entry cacheEntry = ObjectCache.getObjectCache().get(filePath);
        if (cacheEntry == null) {
            new Thread(new Runnable() {
                public void run() {
                    T data = null;

                    File sourceFile = new File(filePath);
                    // A missing or unreadable file, a parse error or a rejected transform all
                    // reach the listener as null.
                    if (sourceFile.exists() && sourceFile.canRead()) {
                        try {
                            T intermediate = Parser.getObjectMapper().readValue(sourceFile, entityClass);
                            if (intermediate != null) {
                                if (parser != null) {
                                    try {
                                        data = parser.transform(intermediate);
                                    } catch (InvalidEntityException e) {
                                        data = null;
                                    }
                                } else {
                                    data = intermediate;
                                }
                            }

                            if (data != null) {
                                // Long.MAX_VALUE as expiry keeps an entry read from disk without a
                                // time limit.
                                ObjectCache.getObjectCache().put(
                                        filePath,
                                        new ObjectCache.Entry(data, Long.MAX_VALUE));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    final T finalResult = data;
                    // In this branch the listener always runs on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultHandler.onResponse(finalResult);
                        }
                    });
                }
            }).start();
        } else if (cacheEntry.data != null) {
            T result = null;
            if (entityClass.isAssignableFrom(cacheEntry.data.getClass())) {
                result = entityClass.cast(cacheEntry.data);
            }
            resultHandler.onResponse(result);
        }
    }

    /**
     * Get a cached object synchronously, from memory or else from disk.
     *
     * Returns null if the object is neither in memory nor readable on disk.
     * An object read from disk is added to the in-memory cache.
     */
    public static <T> T getCachedObject(
            String filePath,
            Class<T> entityClass) {
        T data = null;

        // A memory entry wins even when its type doesn't fit entityClass or its data is null; the
        // result is then null and the file isn't read. Unlike the asynchronous overload, no parser
        // runs.
        ObjectCache.Entry cacheEntry = ObjectCache.getObjectCache().get(filePath);
        if (cacheEntry == null) {
            File sourceFile = new File(filePath);
            if (sourceFile.exists() && sourceFile.canRead()) {
                try {
                    data = Parser.getObjectMapper().readValue(sourceFile, entityClass);

                    if (data != null) {
                        // Stored without expiry, as in the asynchronous overload.
                        ObjectCache.getObjectCache().put(
                                filePath,
                                new ObjectCache.Entry(data, Long.MAX_VALUE));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (cacheEntry.data != null) {
            if (entityClass.isAssignableFrom(cacheEntry.data.getClass())) {
                data = entityClass.cast(cacheEntry.data);
            }
        }

        return data;
    }

    private static GeneralService getGeneralService() {
        // Created once. getRetrofit may block here, and loadRawResult checks it for null before
        // this is reached.
        if (generalService == null) {
            generalService = getRetrofit().create(GeneralService.class);
        }

        return generalService;
    }

    /**
     * Returned when no request was started; cancel does nothing and it never reports cancellation.
     */
    public static class NullCancelableRequest implements CancelableRequest {
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }
    }

    /**
     * Perform a query as badly typed as they come.
     * @param url
     * @param policy
     * @param listener
     * @return the cancellable request
     */
    public static CancelableRequest loadRawResult(
            final String url,
            final CachePolicy policy,
            final ContentRetrievalListener<byte[]> listener) {
        return loadRawResult(url, policy, null, listener);
    }

    /**
     * As above, with a Cookie header sent on this request alone (none when null). The policy's
     * headers are shared by every request of that policy, so a cookie never goes into them.
     */
    public static CancelableRequest loadRawResult(
            final String url,
            final CachePolicy policy,
            final String cookie,
            final ContentRetrievalListener<byte[]> listener) {
        // The null check is skipped once generalService exists; otherwise getRetrofit may block
        // until initialization ends. On failure, onError runs synchronously on the caller's
        // thread.
        if (generalService == null && getRetrofit() == null) {
            listener.onError(new Exception("Retrofit not initialized"));
            return new NullCancelableRequest();
        } else {
            return ContentRetrieverSidecarKt.loadRawResult(url, policy, cookie, listener);
        }
    }

    static CancelableRequest loadRawResultInternal(
            final String url,
            final CachePolicy policy,
            final String cookie,
            final ContentRetrievalListener<byte[]> listener) {
        // pass in the cache policy, and the cookie in this request's own copy of its headers
        final Map<String, String> headers = new HashMap<>(policy.getRequestHeaders(DEFAULT_CACHE_LIFETIME));
        // headers is a copy, so the cookie stays out of the shared policy map; PREFER_FRESH with
        // cookie "a=b" sends Cache-Control "public, max-age=300000" and Cookie "a=b".
        if (cookie != null) {
            headers.put(COOKIE_HEADER, cookie);
        }
        // Two calls go to RawRetrofitRequest: this one with the headers, and a getRaw for the same
        // URL that only reads the cache. The value of submit() is what callers cancel through.
        final Call<ResponseBody> call =
                getGeneralService().loadRaw(
                        url,
                        headers);

        // kick off the request
        return new RawRetrofitRequest(
                call,
                policy,
                getGeneralService().getRaw(url),
                listener)
                .submit();
    }

    /**
     * Always UNCACHED, so the response never goes into the HTTP cache; localCopy, when given, is
     * the persisted copy instead. The bytes are parsed as a JSON object with Parser's mapper, and
     * the listener, which may be null, gets the map before any file is written.
     */
    public static CancelableRequest loadUntyped(
            final String url,
            final String localCopy,
            final ContentRetrievalListener<Map<String,Object>> listener) {
        return loadRawResult(
                url,
                CachePolicy.UNCACHED,
                new ContentRetrievalListener<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        final ObjectMapper objectMapper = Parser.getObjectMapper();
                        try {
                            final Map<String, Object> parsed =
                                    objectMapper.readValue(data, new TypeReference<Map<String, Object>>(){});
                            if (listener != null) {
                                listener.onResponse(parsed);
                            }

                            // if we have a local copy, go write it
                            if (localCopy != null) {
                                // Written on its own thread after the listener has run. The raw
                                // response bytes, not the parsed map, land in filesDir/localCopy,
                                // where getUntyped reads them.
                                new Thread(new Runnable() {
                                    public void run() {
                                        FileOutputStream outputStream = null;
                                        try {
                                            try {
                                                File file = new File(filesDir, localCopy);
                                                outputStream = new FileOutputStream(file);
                                                outputStream.write(data, 0, data.length);
                                                outputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } finally {
                                            if (outputStream != null) {
                                                try {
                                                    // Closing again covers the case where write threw
                                                    // before the first close; a second close on a closed
                                                    // stream does nothing.
                                                    outputStream.close();
                                                } catch (IOException ex) { /* ignore */ }
                                            }
                                        }
                                    }
                                }).start();
                            }
                        } catch (IOException e) {
                            // A parse failure reaches onError, and no local copy is written.
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
    }

    /**
     * Reads synchronously on the calling thread: the local copy under filesDir if present and
     * parseable, else the raw resource fallback; null if both fail.
     */
    public static Map<String,Object> getUntyped(
            final Context context,
            final String localCopy,
            final int fallback) {
        Map<String,Object> result = null;
        // if available, try reading the cached value
        if (localCopy != null) {
            File file = new File(filesDir, localCopy);
            if (file.exists() && file.canRead()) {
                try {
                    final ObjectReader objectReader = Parser.getObjectMapper().reader();
                    result = objectReader.forType(new TypeReference<Map<String, Object>>(){})
                            .<Map<String, Object>>readValue(file);
                } catch (IOException e) {
                    // A copy that can't be parsed is deleted, so later calls go straight to the
                    // fallback until loadUntyped writes a new one.
                    boolean deleted = file.delete();
                    if (!deleted) {
                        Log.d("ContentRetriever", "Failed to delete local file after parse error");
                    }
                    e.printStackTrace();
                }
            }
        }

        // Reached with no localCopy, a missing or unreadable file, or a failed parse.
        if (result == null) {
            final ObjectReader objectReader = Parser.getObjectMapper().reader();
            try {
                result = objectReader.forType(new TypeReference<Map<String, Object>>(){})
                        .<Map<String, Object>>readValue(context.getResources().openRawResource(fallback));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
