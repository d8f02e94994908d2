// Stand-in for the in-read video SDK's NativeAd: the assets of a native ad and the views that show them.
package tv.melsadex.sdk.android.infeed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.IdentityHashMap;
import java.util.Map;

/** Records which view shows which asset; clicks and impressions are not reported (no back end). */
public class NativeAd {
    private final AdAsset title;
    private final AdAsset body;
    private final AdAsset advertiser;
    private final AdAsset callToAction;
    private final AdAsset price;
    private final AdAsset starRating;
    private final AdAsset mainImage;
    private final AdAsset icon;
    private final AdAsset adChoices;
    private View containerView;
    private final Map<View, AdAsset> assetViews = new IdentityHashMap<>();

    public NativeAd(AdAsset title, AdAsset body, AdAsset advertiser, AdAsset callToAction, AdAsset price,
                    AdAsset starRating, AdAsset mainImage, AdAsset icon, AdAsset adChoices) {
        this.title = title;
        this.body = body;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
        this.price = price;
        this.starRating = starRating;
        this.mainImage = mainImage;
        this.icon = icon;
        this.adChoices = adChoices;
    }

    public AdAsset getTitle() {
        return title;
    }

    public AdAsset getBody() {
        return body;
    }

    public AdAsset getAdvertiser() {
        return advertiser;
    }

    public AdAsset getCallToAction() {
        return callToAction;
    }

    public AdAsset getPrice() {
        return price;
    }

    public AdAsset getStarRating() {
        return starRating;
    }

    public AdAsset getMainImage() {
        return mainImage;
    }

    public AdAsset getIcon() {
        return icon;
    }

    public AdAsset getAdChoices() {
        return adChoices;
    }

    /** An empty container where the AdChoices mark would be drawn. */
    public View createAdChoicesView(Context context) {
        return new FrameLayout(context);
    }

    public void registerContainerView(View view) {
        containerView = view;
    }

    public void registerAssetView(View view, AdAsset asset) {
        assetViews.put(view, asset);
    }
}
