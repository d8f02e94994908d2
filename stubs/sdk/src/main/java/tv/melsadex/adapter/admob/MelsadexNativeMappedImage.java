// Stand-in for the in-read video SDK's AdMob native image: a native ad image as AdMob takes it.
package tv.melsadex.adapter.admob;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

public class MelsadexNativeMappedImage extends NativeAd.Image {
    private final Drawable drawable;
    private final Uri imageUri;
    private final double scale;

    public MelsadexNativeMappedImage(Drawable drawable, Uri imageUri, double scale) {
        this.drawable = drawable;
        this.imageUri = imageUri;
        this.scale = scale;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public Uri getUri() {
        return imageUri;
    }

    @Override
    public double getScale() {
        return scale;
    }
}
