/*
 * Sends HTTP HEAD requests through ContentRetriever's head Retrofit, whose client doesn't follow
 * redirects, and hands the response headers to a listener as a name-to-values multimap.
 * headRequest builds the call via a lazily created service, enqueues it with HeaderCallback, and
 * returns a wrapper that can cancel it. ContentRetriever's initialization must have finished
 * first.
 */
package com.alravik.android.content;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

/**
 * Service that can perform a HEAD request to retrieve http headers only.
 */
public class HeaderRetriever {

    private static HeaderService headerService;

    interface HeaderService {
        @HEAD
        Call<Void> headRequest(@Url String url);
    }

    private static HeaderService getHeaderService() {
        if (headerService == null) {
            // getHeadRetrofit doesn't wait for initialization; the service is built once and
            // reused.
            headerService = ContentRetriever.getHeadRetrofit().create(HeaderService.class);
        }

        return headerService;
    }

    static class HeaderCallback implements Callback<Void> {
        private ContentRetrievalListener<Map<String,List<String>>> listener;

        public HeaderCallback( ContentRetrievalListener<Map<String,List<String>>> listener) {
            this.listener = listener;
        }
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (call.isCanceled()) {
                return;
            } else if (response.isSuccessful() || response.code() == 301) {
                if (listener != null) {
                    listener.onResponse(response.headers().toMultimap());
                }
            } else {
                onFailure(call, ContentRetriever.convertRetrofitErrorResponse(response));
            }
        }

        public void onFailure(Call<Void> call, Throwable t) {
            if (listener != null) {
                listener.onError(ContentRetriever.convertRetrofitThrowable(t));
            }
        }
    }

    /**
     *
     * @param url
     * @param listener receives a multimap of the headers
     * @return a cancellable request
     */
    public static CancelableRequest headRequest(
            final String url,
            final ContentRetrievalListener<Map<String,List<String>>> listener
    ) {
        Call<Void> call = getHeaderService().headRequest(url);
        call.enqueue(new HeaderCallback(listener));

        return new CancelableRetrofitCall(call);
    }
}
