package com.alravik.android.news.utils;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.HeaderRetriever;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ShortUrlUtil {

    public static void decodeShortUrl(final String url,
            final ShortUrlHandler urlsInterface) {
        // Retrieve headers only
        HeaderRetriever.headRequest(url, new ShortUrlListener(urlsInterface));
    }

    public interface ShortUrlHandler {
        void handleUrl(String urlString);

        void handleError(Exception e);  // This is a network exception

        String getUrl();
    }

    /**
     * Handles network calls returning headers, looks for the url.
     */
    public static class ShortUrlListener implements
            ContentRetrievalListener<Map<String, List<String>>> {

        ShortUrlHandler urlsInterface;

        public ShortUrlListener(ShortUrlHandler urlsInterface) {
            super();
            this.urlsInterface = urlsInterface;
        }

        @Override
        public void onResponse(Map<String, List<String>> headers) {

            if (urlsInterface != null) {

                String responseString = null;

                if (headers != null) {

                    // The lookup uses the exact key "Location", so a header delivered under a
                    // different case is not found.
                    List<String> locationHeader = headers.get("Location");

                    if (locationHeader != null && !locationHeader.isEmpty()) {
                        responseString = locationHeader.get(0);
                    }
                }

                // If there is no Location header, the original URL is handed back, so handleUrl
                // always receives a value.
                if (responseString == null) {
                    responseString = urlsInterface.getUrl();
                }

                urlsInterface.handleUrl(responseString);
            }
        }

        @Override
        public void onError(Exception e) {
            if (urlsInterface != null) {
                // Only IOExceptions are reported as errors; anything else falls back to the
                // original URL.
                if (e instanceof IOException) {
                    // From a network connectivity base, return the exception
                    // such that base can handle network / IO errors
                    urlsInterface.handleError(e);
                } else {
                    // We got some random error that we won't handle, just re-try without the URL code
                    urlsInterface.handleUrl(urlsInterface.getUrl());
                }
            }
        }
    }
}
