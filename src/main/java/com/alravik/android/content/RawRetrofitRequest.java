package com.alravik.android.content;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a response body as bytes. When the call fails and the policy allows stale reads on error,
 * the cache-only fallback call is tried before the error is reported.
 */
public class RawRetrofitRequest implements CancelableRetrofitRequest, Callback<ResponseBody> {

    private final Call<ResponseBody> call;
    private final ContentRetriever.CachePolicy cachePolicy;
    private final Call<ResponseBody> cacheOnlyFallback;
    private final ContentRetrievalListener<byte[]> listener;

    public RawRetrofitRequest(Call<ResponseBody> call,
                              ContentRetriever.CachePolicy cachePolicy,
                              Call<ResponseBody> cacheOnlyFallback,
                              ContentRetrievalListener<byte[]> listener) {
        this.call = call;
        this.cachePolicy = cachePolicy;
        this.cacheOnlyFallback = cacheOnlyFallback;
        this.listener = listener;
    }

    @Override
    public CancelableRequest submit() {
        call.enqueue(this);
        return this;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (call.isCanceled()) return;
        if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, ContentRetriever.convertRetrofitErrorResponse(response));
            return;
        }
        final byte[] bytes;
        try {
            bytes = response.body().bytes();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if (listener != null) listener.onResponse(bytes);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call.isCanceled()) return;
        if (cachePolicy.staleReadOnError() && cacheOnlyFallback != null) {
            try {
                Response<ResponseBody> cached = cacheOnlyFallback.execute();
                if (cached.isSuccessful() && cached.body() != null) {
                    byte[] bytes = cached.body().bytes();
                    if (listener != null) listener.onResponse(bytes);
                    return;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onError(ContentRetriever.convertRetrofitThrowable(t));
    }
}
