// Stand-in for the in-read video SDK's native ad asset: one part of a native ad (a text or an image).
package tv.melsadex.sdk.android.infeed;

public class AdAsset {
    private final String text;
    private final String url;

    public AdAsset(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
