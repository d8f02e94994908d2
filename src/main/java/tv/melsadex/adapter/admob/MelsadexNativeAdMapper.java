/*
 * Adapts a loaded Melsadex NativeAd into an AdMob UnifiedNativeAdMapper so AdMob mediation can
 * render it. mapUnifiedNativeAd copies the text assets, builds a MediaView from the main image,
 * sets the AdChoices view and then resolves the icon, and only after that reports the result to a
 * NativeAdMapperListener, sometimes asynchronously. Later, trackViews passes the views AdMob
 * rendered back to the same NativeAd, so the Melsadex SDK, not AdMob, records clicks and
 * impressions.
 */
package tv.melsadex.adapter.admob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader;
import tv.melsadex.sdk.android.infeed.NativeAd;
import tv.melsadex.sdk.android.infeed.template.MediaView;

/**
 * Supports native ads wrapping Melsadex native ads.
 */
public class MelsadexNativeAdMapper extends UnifiedNativeAdMapper {
    public static final String TAG = "MelsadexNativeAdMapper";

    /**
     * Callback that receives the outcome of mapUnifiedNativeAd; success hands back this mapper,
     * ready to give to AdMob.
     */
    interface NativeAdMapperListener {
        void onMappingSuccess(MelsadexNativeAdMapper mapper);

        void onMappingFailed(String message);
    }

    /**
     * Applies only when the icon must be downloaded as a bitmap; it is passed straight to
     * ImageDownloader.getBitmap.
     */
    public final static int TIMEOUT_FOR_ICON = 1500; // timeout for downloading the Icon in ms

    /**
     * Source ad, read during mapping and again in trackViews, so the same instance must live as
     * long as the rendered ad.
     */
    private NativeAd mNativeAd;

    /**
     * Passed as the scale of every icon image this mapper creates, in both the URL-only and the
     * downloaded-bitmap case.
     */
    public static final double SAMPLE_SDK_IMAGE_SCALE = 1;

    /**
     * The Melsadex ad records clicks and impressions itself, through the views registered in
     * trackViews, so AdMob's own handling is turned off.
     */
    public MelsadexNativeAdMapper(NativeAd nativeAd) {
        super();
        this.mNativeAd = nativeAd;

        setOverrideClickHandling(true);

        setOverrideImpressionRecording(true);
    }

    /**
     * Needs a non-null listener. When shouldReturnUrlsForImageAssets is true the icon is handed
     * over as a URL only; otherwise it is downloaded first, so success may be reported later on
     * the downloader's callback.
     */
    public void mapUnifiedNativeAd(final Context context, final NativeAdMapperListener mapperListener, boolean shouldReturnUrlsForImageAssets) {
        // Title and main image URL are both required; if either is missing the listener is told of
        // failure before any asset has been set on the mapper.
        if (mNativeAd.getTitle() == null || mNativeAd.getMainImage() == null || mNativeAd.getMainImage().getUrl() == null) {
            mapperListener.onMappingFailed("no headline found");
            return;
        }

        setHeadline(mNativeAd.getTitle().getText());

        MediaView mediaView = new MediaView(context);
        mediaView.addImage(Uri.parse(mNativeAd.getMainImage().getUrl()));

        setMediaView(mediaView);


        // Optional text assets are copied only when present; a missing one is simply left unset on
        // the mapper.
        if (mNativeAd.getBody() != null) {
            setBody(mNativeAd.getBody().getText());
        }

        if (mNativeAd.getAdvertiser() != null) {
            setAdvertiser(mNativeAd.getAdvertiser().getText());
        }

        if (mNativeAd.getCallToAction() != null) {
            setCallToAction(mNativeAd.getCallToAction().getText());
        }

        if (mNativeAd.getPrice() != null) {
            setPrice(mNativeAd.getPrice().getText());
        }

        // The rating arrives as text, e.g. "4.5" parses to 4.5. Text that does not parse throws
        // NumberFormatException, which is logged; the rating stays unset and mapping goes on.
        if (mNativeAd.getStarRating() != null && mNativeAd.getStarRating().getText() != null) {
            try {
                double star = Double.parseDouble(mNativeAd.getStarRating().getText());
                setStarRating(star);
            } catch (Exception e) {
                ConsoleLog.e(TAG, "Fail to parse stars rating number: " + e.getMessage());
            }
        }

        setAdChoicesContent(mNativeAd.createAdChoicesView(context));

        // Three icon cases: no icon or no icon URL reports success at once, URL-only mode reports
        // success with an image that has no drawable, and otherwise the bitmap is fetched first.
        if (mNativeAd.getIcon() == null || mNativeAd.getIcon().getUrl() == null) {
            mapperListener.onMappingSuccess(this);
        } else if (shouldReturnUrlsForImageAssets) {
            setIcon(new MelsadexNativeMappedImage(null, Uri.parse(mNativeAd.getIcon().getUrl()), SAMPLE_SDK_IMAGE_SCALE));
            mapperListener.onMappingSuccess(this);

        } else {
            // Download the icon before reporting the mapping; a failed download still reports success
            ImageDownloader imageDownloader = new ImageDownloader();
            imageDownloader.getBitmap(mNativeAd.getIcon().getUrl(), new ImageDownloader.ImageDownloaderCallback() {
                @Override
                public void imageDownloaded(final Bitmap bitmap) {

                    if (mapperListener == null) {
                        return;
                    }

                    // The icon URL is read again from mNativeAd and kept alongside the downloaded
                    // bitmap, which is wrapped with the context's resources.
                    setIcon(new MelsadexNativeMappedImage(new BitmapDrawable(context.getResources(), bitmap), Uri.parse(mNativeAd.getIcon().getUrl()), SAMPLE_SDK_IMAGE_SCALE));
                    mapperListener.onMappingSuccess(MelsadexNativeAdMapper.this);
                }

                @Override
                public void onError(Exception e) {
                    ConsoleLog.e(TAG, "Failed to get icon: " + e.getMessage());
                    // A failed icon download does not fail the ad; success is reported without an
                    // icon.
                    mapperListener.onMappingSuccess(MelsadexNativeAdMapper.this);
                }
            }, TIMEOUT_FOR_ICON);
        }
    }

    @Override
    public void trackViews(View view, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
        // The container view is registered first, then each clickable asset view with its matching
        // Melsadex asset.
        mNativeAd.registerContainerView(view);

        // Only clickable views are registered; nonClickableAssetViews is not read.
        for (String key : clickableAssetViews.keySet()) {
            View assetView = clickableAssetViews.get(key);
            if (assetView == null) {
                continue;
            }

            // Keys are the AdMob native asset ids
            switch (key) {
                case "3002": // call to action
                    if (mNativeAd.getCallToAction() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getCallToAction());
                    }
                    break;

                // Both ids are bound to the AdChoices asset.
                case "3011":
                case "3012":
                    if (mNativeAd.getAdChoices() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getAdChoices());
                    }
                    break;

                case "3010": // media view
                    if (mNativeAd.getMainImage() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getMainImage());
                    }
                    break;

                case "3001": // headline
                    if (mNativeAd.getTitle() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getTitle());
                    }
                    break;

                case "3004": // body
                    if (mNativeAd.getBody() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getBody());
                    }
                    break;

                case "3005": // advertiser
                    if (mNativeAd.getAdvertiser() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getAdvertiser());
                    }
                    break;

                case "3003": // icon
                    if (mNativeAd.getIcon() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getIcon());
                    }
                    break;

                case "3007": // price
                    if (mNativeAd.getPrice() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getPrice());
                    }
                    break;

                case "3009": // star rating
                    if (mNativeAd.getStarRating() != null) {
                        mNativeAd.registerAssetView(assetView, mNativeAd.getStarRating());
                    }
                    break;
            }
        }
    }
}
