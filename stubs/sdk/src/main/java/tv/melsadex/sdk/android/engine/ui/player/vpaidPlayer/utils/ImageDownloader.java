// Stand-in for the in-read video SDK's ImageDownloader: ad images can't be fetched here, so each download fails.
package tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils;

import android.graphics.Bitmap;

import java.net.ConnectException;

public class ImageDownloader {

    public interface ImageDownloaderCallback {
        void imageDownloaded(Bitmap bitmap);

        void onError(Exception e);
    }

    public void getBitmap(String url, ImageDownloaderCallback callback, int timeoutMillis) {
        callback.onError(new ConnectException("No ad back end here: " + url));
    }
}
