package com.alravik.android.content;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves a request marked "Cache-Control: stale-if-error" from the HTTP cache, whatever its age,
 * when the network fails or answers with a server error. OkHttp's cache does not know the
 * directive itself.
 */
public class StaleIfErrorInterceptor implements Interceptor {
    private static final String STALE_IF_ERROR = "stale-if-error";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!request.headers("Cache-Control").contains(STALE_IF_ERROR)) {
            return chain.proceed(request);
        }

        Response response = null;
        IOException failure = null;
        try {
            response = chain.proceed(request);
            if (response.code() < 500) {
                return response;
            }
            Response open = response;
            response = null;
            try {
                response = open.newBuilder().body(open.peekBody(Long.MAX_VALUE)).build();
            } finally {
                open.close();
            }
        } catch (IOException e) {
            failure = e;
        }

        Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
        if (cached.isSuccessful()) {
            if (response != null) response.close();
            return cached;
        }
        cached.close();
        if (failure != null) throw failure;
        return response;
    }
}
