package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragment;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content.ContentType;
import com.alravik.android.content.news.articles.entities.ContentModule;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.impl.contentapi.AssetGroup;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractArticle extends ContentImpl implements
        Article, ContentModule, Transformable {
    private static final long serialVersionUID = 4904914122198401762L;
    /**
     * Set once setBody receives a non-null body map; processAssets then lets the first video, VR
     * video or image asset supply the promo image.
     */
    protected boolean requiresContentApiBodyTransform;
    /**
     * Set by processAssets when any asset is a video, VR video or video playlist; stays false if
     * processAssets never runs.
     */
    protected boolean hasVideo;
    protected String copyright;
    protected String section;
    protected String subsection;
    private String classificationDisplayName;
    protected String topic;
    protected String series;
    /**
     * Filled from the header attribution or the asset group, whichever setter runs later and has a
     * value; transform sanitizes it last.
     */
    private String logoUrl;
    protected String subHead;
    /**
     * Excluded from JSON binding, because the JSON body key goes to setBody, which fills the body
     * elements rather than this string.
     */
    @JsonIgnore
    protected String body = null;

    /**
     * Compared with asset ids in processAssets so that a matching Image can become the promo
     * image.
     */
    private String promoImageId;
    protected long associatedAssetId;
    /**
     * Id recorded from either the layoutPriority or the layoutPriorityAssetId key; processAssets
     * resolves it to layoutPriorityAsset by comparing ids.
     */
    protected String layoutPriorityAssetId;
    protected Asset layoutPriorityAsset;
    /**
     * The promo image if processAssets found one in its main loop, otherwise the layout priority
     * asset; may be null.
     */
    protected Asset notificationAsset;
    protected AutoFragment autoFragment;

    public AbstractArticle() {
    }

    /**
     * Linear scan over getAssets that returns the first asset whose id equals assetId, or null
     * when none matches.
     */
    @Override
    public Asset getAsset(String assetId) {
        for (Asset a : getAssets()) {
            if (a.getId().equals(assetId)) {
                return a;
            }
        }
        return null;
    }

    @Override
    @JsonIgnore
    public String getBody() {
        return body;
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

    @Override
    @JsonIgnore
    public Asset getLayoutPriorityAsset() {
        return layoutPriorityAsset;
    }

    @Override
    @JsonIgnore
    public Asset getNotificationAsset() {
        return notificationAsset;
    }

    public long getAssociatedAssetId() {
        return associatedAssetId;
    }

    @Override
    public String getSection() {
        return section;
    }

    @Override
    public String getSeries() {
        return series;
    }

    @Override
    public String getSubsection() {
        return subsection;
    }

    @Override
    public String getClassificationDisplayName() {
        return classificationDisplayName;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public String getSubHead() {
        return subHead;
    }

    /**
     * @return the autoFragment
     */
    @Override
    public AutoFragment getAutoFragment() {
        return autoFragment;
    }

    /**
     * @param autoFragment The autoFragment to set.
     */
    @JsonProperty("autofragment")
    public void setAutoFragment(AutoFragment autoFragment) {
        this.autoFragment = autoFragment;
    }

    /**
     * @param json The body map whose "mobile" elements are used.
     */
    @JsonProperty("body")
    public void setBody(Map<String, List<BodyElementImpl>> json) {
        if (json != null) {
            List<BodyElementImpl> bodyElements = json.get("mobile");
            setBodyElements(bodyElements);
            requiresContentApiBodyTransform = true;
        }
    }

    /**
     * @param rights The copyright to set.
     */
    @JsonProperty("copyright")
    public void setCopyright(String rights) {
        copyright = rights;
    }

    /**
     * @param id the layoutPriorityAssetId to set
     */
    @JsonProperty("layoutPriority")
    public void setLayoutPriority(String id) {
        if (id != null)
            layoutPriorityAssetId = id;
    }

    /**
     * @param id the layoutPriorityAssetId to set
     */
    @JsonProperty("layoutPriorityAssetId")
    public void setLayoutPriorityAssetId(String id) {
        setLayoutPriority(id);
    }

    /**
     * @param id the associatedAssetId to set
     */
    @JsonProperty("associatedAssetId")
    public void setAssociatedAssetId(long id) {
        this.associatedAssetId = id;
    }

    @JsonProperty("series")
    public void setSeries(String _series) {
        this.series = _series;
    }

    /**
     * @param _topic The topic to set.
     */
    @JsonProperty("topic")
    public void setTopic(String _topic) {
        topic = _topic;
    }

    /**
     * Subclasses hold the body elements; the same articleBody key maps to this getter and to the
     * setter below.
     */
    @Override
    @JsonProperty("articleBody")
    public abstract List<? extends BodyElement> getBodyElements();

    @JsonProperty("articleBody")
    public abstract void setBodyElements(List<BodyElementImpl> bodyElements);

    /**
     * Mutable list for subclasses, hidden from JSON, as opposed to the read-only typed list that
     * getBodyElements exposes.
     */
    @JsonIgnore
    protected abstract List<BodyElementImpl> getInternalBodyElements();

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    @JsonProperty("headerAttribution")
    public void setHeaderAttribution(Map<String, Object> map) {
        String url = (String) map.get("logoUrl");
        this.logoUrl = url;
    }

    @JsonProperty("subHead")
    public void setSubHead(String subHead) {
        this.subHead = subHead;
    }

    /**
     * Returns the first asset that is a photo gallery, image, video or video playlist, or null; VR
     * video, pull quote and oEmbed are skipped. It iterates the field directly and is only called
     * after processAssets has set it to a non-null filtered list.
     */
    private Asset getFallbackAsset() {
        for (Asset asset : assets) {
            if (asset.getContentType() == ContentType.PHOTOS || asset.getContentType() == ContentType.IMAGE
                    || asset.getContentType() == ContentType.VIDEO || asset.getContentType() == ContentType.VIDEO_PLAYLIST) {
                return asset;
            }
        }

        return null;
    }

    @Override
    @JsonProperty("assetGroup")
    public void setAssetGroup(AssetGroup assetGroup) {
        super.setAssetGroup(assetGroup);
        if (assetGroup.getLogoURL() != null) {
            this.logoUrl = assetGroup.getLogoURL();
        }
    }

    /**
     * Uses the year of dateModified and returns null when there is no modification date. An
     * Associated Press article gets the AP notice; otherwise a publication name equal to usatoday
     * or usa today, ignoring case, gets the USA TODAY line. Any other publisher gets null, which
     * transform then turns into an empty string.
     */
    private String determineCopyright() {
        String result = null;

        if (dateModified != null) {
            int year = dateModified.get(Calendar.YEAR);
            if (isAssociatedPress()) {
                result = String.format(
                        Locale.US,
                        "Copyright %1$d The Associated Press. All rights reserved. This material may not be published, broadcast, rewritten or redistributed.",
                        year);
            } else if (publicationName != null && (publicationName.toLowerCase().equals("usatoday") || publicationName.toLowerCase().equals("usa today"))) {
                result = String.format(Locale.US, "Copyright %1$d USA TODAY", year);
            }
        }

        return result;
    }

    @Override
    protected void processAssets() {
        super.processAssets();

        // A fresh list replaces the assets field at the end, so dropped types, such as images
        // without crops, disappear from getAssets.
        List<AssetImpl> newAssets = new ArrayList<AssetImpl>();
        if (assets != null) {
            for (AssetImpl asset : assets) {
                // Kept types are photo gallery, video, VR video, image with crops, pull quote,
                // oEmbed and video playlist; an image is kept only when hasCrops is true, so the
                // cast relies on image-type assets implementing Image.
                if (asset.getContentType() == ContentType.PHOTOS ||
                        asset.getContentType() == ContentType.VIDEO ||
                        asset.getContentType() == ContentType.VRVIDEO ||
                        (asset.getContentType() == ContentType.IMAGE && (((Image) asset).hasCrops())) ||
                        asset.getContentType() == ContentType.PULLQUOTE ||
                        asset.getContentType() == ContentType.OEMBED ||
                        asset.getContentType() == ContentType.VIDEO_PLAYLIST) {
                    newAssets.add(asset);

                    // With a body map present, the first kept video, VR video or image whose
                    // getPromoImage is non-null supplies the promo image; later ones are skipped
                    // because promoImage is no longer null.
                    if (requiresContentApiBodyTransform && promoImage == null &&
                            (asset.getContentType() == ContentType.VIDEO ||
                                    asset.getContentType() == ContentType.VRVIDEO ||
                                    asset.getContentType() == ContentType.IMAGE)) {
                        promoImage = asset.getPromoImage();
                    }

                    // There is no break, so if several kept assets share the priority id, the last
                    // one wins.
                    if (asset.getId() != null && asset.getId().equals(layoutPriorityAssetId)) {
                        layoutPriorityAsset = asset;
                    }

                    // Only an asset that is itself an Image can become the promo image by id, and
                    // only when no earlier step chose one.
                    if (promoImage == null && asset.getId() != null && asset.getId().equals(promoImageId)) {
                        if (asset instanceof Image) {
                            promoImage = (Image) asset;
                        }
                    }
                }

                // Checked for every asset, but all three video types are kept, so hasVideo matches
                // the filtered list.
                if (asset.getContentType() == ContentType.VIDEO || asset.getContentType() == ContentType.VIDEO_PLAYLIST || asset.getContentType() == ContentType.VRVIDEO) {
                    hasVideo = true;
                }
            }
        }

        // Computed before the fallback below, so a promo image found only by the fallback never
        // becomes the notification asset.
        notificationAsset = promoImage != null ? promoImage : layoutPriorityAsset;
        assets = newAssets;

        // Example: assets are a pull quote and a video and there is no body map; the loop chooses
        // nothing, so the fallback picks the video and uses its promo image.
        if (promoImage == null) // fall back to the first photo, image or video asset
        {
            Asset fallback = getFallbackAsset();

            if (fallback != null) {
                promoImage = fallback.getPromoImage();
            }
        }
    }

    @Override
    public void transform() throws InvalidEntityException {
        // The parent transform runs before the classification check and everything after it.
        super.transform();

        //Throw exception if SSTS is null
        if (getClassification() == null) throw new InvalidEntityException("Article has no SSTS");

        if (copyright == null) {
            copyright = determineCopyright();
        }
        copyright = GeneralUtilities.nullToEmpty(copyright);

        // Section, subsection and display name always come from the classification, replacing
        // whatever these fields held.
        section = getClassification().getSection();
        subsection = getClassification().getSubsection();

        classificationDisplayName = getClassification().getDisplayName();

        // After this, topic and series are never null.
        topic = GeneralUtilities.nullToEmpty(topic);
        series = GeneralUtilities.nullToEmpty(series);

        // if assets are populated, process them
        if (areAssetsPopulated()) {
            // When assets are not populated this is skipped, so hasVideo, the promo image and the
            // notification asset keep their earlier values.
            processAssets();
        }

        // Sanitized last, so whichever of setAssetGroup or setHeaderAttribution supplied the final
        // value gets cleaned.
        logoUrl = GeneralUtilities.sanitizeUrlString(logoUrl);
    }
}
