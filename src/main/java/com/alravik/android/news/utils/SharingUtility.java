/*
 * Builds explicit Intents that open ActivityShare, one builder per kind of shareable item. Most
 * builders fill the same extras: the publication name from the app configuration, a short
 * headline, a share URL, a category name under the TEXT_TYPE key, the share origin and the asset
 * id. createShareContentIntent reads the content type tag, casts to the matching subclass and
 * hands off to the matching builder; the other public builders are called directly. The URL
 * usually follows one rule: keep the canonical URL when it contains the fixed host string,
 * otherwise map the item URL through Utils.getAppHostUrl. No state is shared between the methods,
 * so call order does not matter.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.content.Intent;

import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityShare;
import com.alravik.android.utils.StringTags;

public class SharingUtility {


    /**
     * Returns null for any content type not matched below, so callers must check the result before
     * starting an activity. Each cast relies on the type tag agreeing with the object's class; a
     * mismatch throws ClassCastException.
     */
    public static Intent createShareContentIntent(Context context, Content content, ActivityShare.ShareFrom shareFrom) {
        if (content.getContentType() == Content.ContentType.TEXT) {
            // The promo check comes before the plain article case, so promo text items never reach
            // createShareArticleIntent from here.
            if (content.isPromo()) {
                return createSharePromoIntent(context, (Article) content, shareFrom);
            }
            return createShareArticleIntent(context, (Article) content, shareFrom);
        }
        if (content.getContentType() == Content.ContentType.PHOTOS) {
            return createGalleryShareIntent(context, (AssetGallery) content, shareFrom);
        }
        // Regular and VR video both use the video builder with isPlaylist false. The VR case is
        // recognised inside that builder from the content type, not from this call.
        if (content.getContentType() == Content.ContentType.VIDEO||
                        content.getContentType() == Content.ContentType.VRVIDEO) {
            return createVideoShareIntent(context, (Video) content, shareFrom,
                    false /* isPlaylist */);
        }
        if (content.getContentType() == Content.ContentType.VIDEO_PLAYLIST) {
            return createVideoPlaylistShareIntent(context,
                    (VideoPlaylist) content, shareFrom);
        }
        return null;
    }


    private static Intent createVideoPlaylistShareIntent(Context context,
            VideoPlaylist content, ActivityShare.ShareFrom shareFrom) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        // When the canonical URL is missing or lacks the host string and getUrl() is also null,
        // this is null. SHARE_SHORT_URL then holds null, not the empty string the article builder
        // uses.
        String canonicalUrl =
                content.getCanonicalUrl() != null
                        && content.getCanonicalUrl().contains(
                                "ftw.news.example")
                        ? content.getCanonicalUrl()
                        : content.getUrl() != null ?
                                Utils.getAppHostUrl(context, content.getUrl()):null;

        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE",
                content.getShortHeadline());
        i.putExtra("SHARE_SHORT_URL",
                canonicalUrl);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.VIDEOPLAYLIST.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, shareFrom);
        i.putExtra(StringTags.ASSET_ID, content.getId());
        return i;
    }


    /**
     * Also used for promo-free text content from createShareContentIntent. It falls back to an
     * empty URL rather than null when the article has no URL at all.
     */
    public static Intent createShareArticleIntent(Context context, Article article,
            ActivityShare.ShareFrom shareFrom) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        String shortHeadline = article.getShortHeadline();
        String description = null;
        String url;
        // SHARE_DESCRIPTION is added only when hasDescription() is true, so the extra can be
        // absent from the intent.
        if(article.hasDescription()){
            description = article.getDescription();
        }
        // Example: a canonical URL containing the host string is shared as is. A canonical URL
        // from another host, or none, falls back to getUrl() mapped by Utils.getAppHostUrl. With
        // neither, the extra is "".
        if(article.getCanonicalUrl() != null && article.getCanonicalUrl()
                .contains("ftw.news.example")) {
            url = article.getCanonicalUrl();
        } else {
            if(article.getUrl() != null) {
                url = Utils.getAppHostUrl(context, article.getUrl());
            } else {
                url = "";
            }
        }

        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE", shortHeadline);
        if(description != null) {
            i.putExtra("SHARE_DESCRIPTION", description);
        }
        i.putExtra("SHARE_SHORT_URL", url);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.ARTICLE.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, shareFrom);
        i.putExtra(StringTags.ASSET_ID, article.getId());
        return i;
    }

    private static Intent createGalleryShareIntent(Context context, AssetGallery assetGallery,
            ActivityShare.ShareFrom shareFrom) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        // Uses the same canonical-or-app-host choice as the article builder, but has no
        // empty-string fallback for a missing item URL.
        String canonicalUrl =
                assetGallery.getCanonicalUrl() != null
                        && assetGallery.getCanonicalUrl().contains(
                                "ftw.news.example")
                        ? assetGallery.getCanonicalUrl()
                        : Utils.getAppHostUrl(context, assetGallery.getUrl());

        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE",
                assetGallery.getShortHeadline());
        i.putExtra("SHARE_SHORT_URL",
                canonicalUrl);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.PHOTOS.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, shareFrom);
        i.putExtra(StringTags.ASSET_ID, assetGallery.getId());
        return i;
    }

    /**
     * Shares one photo rather than a whole gallery. The category is always PHOTOS, and the origin
     * is always ARTICLE_TOP, whatever screen calls it.
     */
    public static Intent createGallerySlideShareIntent(Image photo,
            String omnitureCategory, Context context) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        // The share URL is the image's "4_3" crop, so the shared link points at the picture, not
        // at an article page.
        String shareUrl = photo.getCrop("4_3");

        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE", photo.getShortHeadline());
        i.putExtra("SHARE_SHORT_URL", shareUrl);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.PHOTOS.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, ActivityShare.ShareFrom.ARTICLE_TOP);
        i.putExtra(StringTags.ASSET_ID, photo.getId());
        return i;
    }



    /**
     * Accepts a null video. The intent then carries only the publication name, text type and
     * origin, with no headline, URL or asset id.
     */
    public static Intent createVideoShareIntent(Context context, Video video,
            ActivityShare.ShareFrom shareFrom, boolean isPlaylist) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();

        // VR takes precedence over isPlaylist: a VR video passed with isPlaylist true is still
        // tagged as 360 video. Otherwise playlist items get the playlist-video category and
        // everything else gets plain video.
        String textType = OmnitureCategory.VIDEO.getCanonicalName();
        if(video!=null && (video.getContentType() == Content.ContentType.VRVIDEO)){
            textType = OmnitureCategory.VIDEO360.getCanonicalName();
        }else if(isPlaylist){
            textType = OmnitureCategory.PLAYLISTVIDEO.getCanonicalName();
        }

        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);


        if (null != video) {
            i.putExtra("SHARE_SHORT_HEADLINE", video.getShortHeadline());
            // A null or empty short description is left out, instead of being sent as a blank
            // description.
            if (video.getShortDescription() != null && !video.getShortDescription().isEmpty()) {
                i.putExtra("SHARE_DESCRIPTION", video.getShortDescription());
            }
            // A URL is attached only when a first rendition exists.
            if (null != video.getRenditions() && !video.getRenditions().isEmpty()
                    && video.getRenditions().get(0) != null) {
                // Same canonical-or-app-host choice as the gallery builder, with no empty-string
                // fallback.
                String url =
                        video.getCanonicalUrl() != null
                                && video.getCanonicalUrl().contains(
                                "ftw.news.example")
                                ? video.getCanonicalUrl()
                                : Utils.getAppHostUrl(context, video.getUrl());
                i.putExtra("SHARE_SHORT_URL", url);
            }
            i.putExtra(StringTags.ASSET_ID, video.getId());
        }
        i.putExtra("android.intent.extra.TEXT_TYPE", textType);
        i.putExtra(StringTags.SHARE_FROM, shareFrom);
        return i;
    }

    /**
     * Fills exactly the same extras as createShareArticleIntent, including the ARTICLE category,
     * so a promo is shared the same way an article is. createShareContentIntent routes here when
     * isPromo() is true.
     */
    public static Intent createSharePromoIntent(Context context, Article article,
            ActivityShare.ShareFrom shareFrom) {

        Intent i = new Intent();

        i.setClass(context, ActivityShare.class);

        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        String shortHeadline = article.getShortHeadline();
        String description = null;
        String url;
        if(article.hasDescription()) {
            description = article.getDescription();
        }
        if(article.getCanonicalUrl() != null && article.getCanonicalUrl()
                .contains("ftw.news.example")) {
            url = article.getCanonicalUrl();
        } else {
            if(article.getUrl() != null) {
                String promoUrl = article.getUrl();
                url = Utils.getAppHostUrl(context, promoUrl);
            } else {
                url = "";
            }
        }
        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE", shortHeadline);
        if(description != null) {
            i.putExtra("SHARE_DESCRIPTION", description);
        }
        i.putExtra("SHARE_SHORT_URL", url);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.ARTICLE.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, shareFrom);
        i.putExtra(StringTags.ASSET_ID, article.getId());
        return i;
    }

    /**
     * Shares a bare URL with no content object behind it. The headline is "", there is no
     * description or asset id, and the origin is always ARTICLE_TOP. The URL always goes through
     * Utils.getAppHostUrl, with no canonical-URL check.
     */
    public static Intent createSharePromoUrlIntent(Context context, String promoUrl) {

        Intent i = new Intent();
        i.setClass(context, ActivityShare.class);
        String publicationName =
                ApplicationConfiguration.getAppConfig(context).getPublicationName();
        String shortHeadline = "";
        String url;
        url = Utils.getAppHostUrl(context, promoUrl);
        i.putExtra("SHARE_PUBLICATION_NAME", publicationName);
        i.putExtra("SHARE_SHORT_HEADLINE", shortHeadline);
        i.putExtra("SHARE_SHORT_URL", url);
        i.putExtra("android.intent.extra.TEXT_TYPE",
                OmnitureCategory.ARTICLE.getCanonicalName());
        i.putExtra(StringTags.SHARE_FROM, ActivityShare.ShareFrom.ARTICLE_TOP);
        return i;
    }

}
