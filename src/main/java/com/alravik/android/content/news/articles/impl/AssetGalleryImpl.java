/*
 * Photo gallery asset that Jackson fills and transform completes. The cover URL is the 4_3 crop
 * taken from the crops map, from the promo image once links are set, or from the first slide as a
 * last resort. Slides come from the JSON slides list, or failing that from the image assets.
 * transform rejects a gallery with no asset ids, takes the slide count from a non-zero assetCount,
 * and builds slides from assets only when the count is still zero.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.IndexAsset;
import com.alravik.android.content.news.articles.impl.contentapi.AssetsContainer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetGalleryImpl extends AssetImpl implements AssetGallery, IndexAsset, Transformable {
    private static final long serialVersionUID = -7206507610653780964L;
    private String caption;
    private int slideCount;
    /**
     * 4_3 crop URL; each later setter call overrides earlier ones, and transform falls back to the
     * first slide only while isNull reports it unset.
     */
    private String imageUrl = null;
    private List<ImageImpl> slides;

    public AssetGalleryImpl() {
    }

    @Override
    public String getAdditionalInfo() {
        // The slide count as text; for example, 12 slides gives "12".
        return getSlideCount() + "";
    }

    @Override
    @JsonIgnore
    public Content.ContentType getContentType() {
        return Content.ContentType.PHOTOS;
    }

    @Override
    public String getThumbnail() {
        // Square 1_1 crop of the promo image, or null when there is no promo image or it has no
        // crops.
        return getCrop("1_1");
    }

    @JsonProperty("crops")
    public void setCrops(Map<String, String> crops) {
        // Only the 4_3 entry is read; a map without it passes null to sanitizeUrlString, and a
        // null map leaves imageUrl unchanged.
        if (crops != null) {
            imageUrl = GeneralUtilities.sanitizeUrlString(crops.get("4_3"));
        }
    }

    @Override
    public int getSlideCount() {
        return slideCount;
    }

    @Override
    public String getFirstSlideUrl() {
        return imageUrl;
    }

    @Override
    public String getFirstSlideCaption() {
        return caption;
    }

    @JsonProperty("slides")
    public void setSlides(List<ImageImpl> slides) {
        this.slides = slides;
    }

    @JsonProperty("slideCount")
    public void setSlideCount(int slideCount) {
        this.slideCount = slideCount;
    }

    @Override
    public String getCrop(String key) {
        if (promoImage != null && promoImage.hasCrops()) {
            return GeneralUtilities.sanitizeUrlString(promoImage.getCrop(key));
        } else {
            return null;
        }
    }

    @Override
    @JsonProperty("links")
    public void setLinks(AssetsContainer assetsContainer) {
        // The parent handling runs first, because it may set the promoImage that is read right
        // after.
        super.setLinks(assetsContainer);
        // grab the caption and image URL from the promoImage
        if (promoImage != null) {
            caption = promoImage.getCaption();
            imageUrl = GeneralUtilities.sanitizeUrlString(promoImage.getCrop("4_3"));
        }
    }

    @Override
    public List<ImageImpl> getSlides() {
        return slides;
    }

    @Override
    protected void processAssets() {
        // Runs the parent processing, then makes sure slides and slideCount agree.
        super.processAssets();

        // Slides given in the JSON take precedence; only when they are absent are image assets
        // collected, in asset order.
        if (this.slides == null) {
            this.slides = new ArrayList<>(assets.size());

            if (assets != null) {
                for (Asset asset : assets) {
                    // Only ImageImpl instances count as slides; other asset types are skipped.
                    if (asset instanceof ImageImpl) {
                        ImageImpl image = (ImageImpl) asset;
                        this.slides.add(image);
                    }
                }
            }

            // Both branches set slideCount to the size of the actual slide list, overriding any
            // count that came from the JSON.
            slideCount = this.slides.size();
        } else {
            slideCount = this.slides.size();
        }
    }

    @Override
    public void transform() throws InvalidEntityException {
        // The parent transform runs before any gallery checks.
        super.transform();

        // use assetIds for checking that there are slides
        if (assetIds == null || assetIds.isEmpty()) {
            // A gallery with no asset ids is rejected outright, even when slides came from the
            // JSON.
            throw new InvalidEntityException("no slides");
        }

        // A non-zero assetCount overrides the slideCount from the JSON; a zero leaves it as it
        // was.
        if (assetCount != 0) {
            slideCount = assetCount;
        }

        // only throw error if assets are here
        if (areAssetsPopulated() && slideCount == 0) {
            // Reached only when assets are populated and the count is still zero; for example,
            // assetCount 0 with three image assets gives slideCount 3. If the JSON supplied an
            // empty slides list, no images are collected and the count stays 0.
            processAssets();

            if (slideCount == 0) {
                // A count still at zero after processing means there are no slides, so the gallery
                // is invalid.
                throw new InvalidEntityException("no slides");
            }
        }

        if (GeneralUtilities.isNull(imageUrl) && slides != null && slides.size() > 0) {
            // Falls back to the first slide's 4_3 crop when neither crops nor links gave a URL.
            imageUrl = GeneralUtilities.sanitizeUrlString(slides.get(0).getCrops().get("4_3"));
        }
    }
}
