// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats): holds the Image type of native ad assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    /** One image asset of a native ad: its drawable (may be null when only the URL is wanted), URL and scale. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
