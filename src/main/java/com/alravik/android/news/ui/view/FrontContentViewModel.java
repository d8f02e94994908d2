/*
 * Turns news content entities into flat display models for front-page lists. The generic
 * Mapper.map entry point checks the content type and hands off to an overload for articles, photo
 * galleries, videos, playlists or 360 videos. Each overload fills a new model with title, followed
 * topic, top-info label, image URL, timestamp, icons and accent color. getTopInfo must run before
 * getAccentColor, because it stores a sponsor or market sentinel in accentColor that
 * getAccentColor then turns into a real color. The phone check in the dispatcher rewrites two
 * static fields that later VR and playlist mappings read.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.PhoneSectionNewsListAdapter;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.utils.Html;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plain holder of display values read by list adapters; all fields are public and filled only by
 * Mapper, and nothing here validates them.
 */
public class FrontContentViewModel {

    public String id;
    public String title;
    public String topic;
    public List<Content> heroSpikes;
    public Map<String, String> heroSpikesFrontHeadlines;
    public Map<String, Image> heroSpikesPromoImages;
    public Image image;
    public String imageUrl;
    /**
     * Drawable resource id; set only by the video and 360 video mappings, so it stays 0 for other
     * types.
     */
    public int aux_icon;
    public String aux_text;
    public int aux_background;
    public String time = null;
    public String description;
    public Calendar dateModified = null;
    public String chatter = "";
    public CharSequence topInfo; //this field is used for display only and may contain HTML
    /**
     * Starts as the -1 sentinel; getTopInfo may change it to the brand (0) or market (1) sentinel
     * before getAccentColor swaps any sentinel for a resolved color.
     */
    public int accentColor = -1;
    public int saveIcon;
    public int shareIcon;
    /**
     * Stays NO_ICON for articles unless the content counts as active AR content, which sets both
     * type icons.
     */
    public int contentTypeIcon = NO_ICON;
    public int contentTypeIconSmall = NO_ICON;
    public boolean isPromoContent = false;
    /**
     * Stays -1 unless a position overload sets it to position + 1, so list position 0 becomes
     * module position 1.
     */
    public int sectionModulePosition = -1;
    /**
     * Set by updateHasIcons when any asset is a video or video playlist; hasGallery is set the
     * same way for photo assets. Both flags only ever switch to true, so calling updateHasIcons
     * more than once changes nothing.
     */
    public boolean hasVideo = false;
    public boolean hasGallery = false;

    /**
     * The three color sentinels that accentColor can hold before getAccentColor resolves it; a
     * resolved color replaces them.
     */
    private static final int defaultColor = -1;
    private static final int brandColor = 0;
    private static final int marketColor = 1;
    public static final int NO_ICON = -10;
    /**
     * Static, so when the dispatcher switches it on a phone, every later 360 video mapping in the
     * process uses the new pill background.
     */
    private static int vrBackground = R.drawable.ic_vricon;


    /**
     * One shared instance: getTopInfo returns it for sign-in content, and getAccentColor matches
     * on its text to pick the sign-in color.
     */
    private static final Spanned SIGN_IN_TO_VIEW_HAT = Html.fromHtml("&#9632; SIGN IN TO VIEW", 63);

    public enum FrontType {
        HOME,
        MEDIA,
        VR,
        SAVED_CONTENT,
        TOPIC
    }

    public enum Theme {
        THEME_LIGHT,
        THEME_DARK,
        THEME_AUX_DARK
    }

    /**
     * Uses the description only when chatter is empty. Example: description "Summary" with chatter
     * "" returns "Summary", but any non-empty chatter wins. With a null description and empty
     * chatter, the result is "".
     */
    public String getLongDescription() {
        if (description != null && chatter.length() <= 0) {
            return description;
        }

        return chatter;
    }

    /**
     * Static and read by the playlist mapping; the phone branch of the dispatcher sets it to "",
     * after which it stays empty for the rest of the process.
     */
    private static String collectionPrefix = "See ";

    public static class Mapper {
        public static FrontContentViewModel map(Content genericContent, String titleOverride,
                                                Image image, Context context, Theme theme, FrontType frontType) {
            return map(genericContent, titleOverride, image, context, theme, frontType, null);
        }

        /**
         * A null content returns an empty model that keeps its default values. A content type that
         * matches no branch also keeps the empty model, but it still gets hero spikes and media
         * flags below. Only articles, galleries and videos receive cropName.
         */
        public static FrontContentViewModel map(Content genericContent, String titleOverride,
                                                Image image, Context context, Theme theme, FrontType frontType, String cropName) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            // Runs on every call before dispatch, so the phone values are already in place when
            // the VR or playlist overload reads them.
            if(!context.getResources().getBoolean(R.bool.isTablet)) {
                vrBackground = R.drawable.media_pill_background_white;
                collectionPrefix = "";
            }
            if (genericContent != null) {
                Content.ContentType type = genericContent.getContentType();
                if (type == Content.ContentType.TEXT) {
                    frontModel = map((Article) genericContent, titleOverride, image, context, theme, frontType, cropName);
                } else if (type == Content.ContentType.PHOTOS) {
                    frontModel = map((AssetGallery) genericContent, titleOverride, image, context, theme, frontType, cropName);
                } else if (type == Content.ContentType.VIDEO) {
                    frontModel = map((Video) genericContent, titleOverride, image, context, theme, frontType, cropName);
                } else if (type == Content.ContentType.VIDEO_PLAYLIST) {
                    frontModel = map((VideoPlaylist) genericContent, titleOverride, image, context, theme, frontType);
                } else if (type == Content.ContentType.VRVIDEO) {
                    frontModel = map((VrVideo) genericContent, titleOverride, image, context, theme, frontType);
                }

                // Set after dispatch, so these values come from the generic content whatever its
                // type. The dispatched model is replaced wholesale, which is why they cannot be
                // set earlier.
                frontModel.heroSpikes = genericContent.getHeroSpikes();
                frontModel.heroSpikesFrontHeadlines = genericContent.getHeroSpikesFrontHeadlines();
                updateHasIcons(genericContent, frontModel);
            }
            return frontModel;
        }

        /**
         * Maps as a home front item and stores the 1-based module position. A null content returns
         * a blank model whose position stays -1.
         */
        public static FrontContentViewModel map(Content genericContent, String titleOverride,
                                                Image image, Context context, Theme theme, int position) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            if (genericContent != null) {
                frontModel = map(genericContent, titleOverride, image, context, theme, FrontType.HOME);
                frontModel.sectionModulePosition = position + 1;
            }
            return frontModel;
        }

        /**
         * Tries each input pattern in order and returns the first successful parse reformatted as
         * MM.dd.yy in the US locale. Input patterns use the default locale, and it returns "" when
         * none of them parse.
         */
        private static String tryParseDate(List<String> formatters, String value) {
            SimpleDateFormat out = new SimpleDateFormat("MM.dd.yy", Locale.US);
            for (String format : formatters) {
                try {
                    return out.format(new SimpleDateFormat(format).parse(value), new StringBuffer(), new FieldPosition(0)).toString();
                } catch (ParseException e) {
                    //ignore this one
                }
            }
            return "";
        }

        public static FrontContentViewModel map(Article article, String titleOverride, Image image,
                                                Context context, Theme theme, FrontType frontType) {
            // Defaults the crop to 16_9 when the caller gives none.
            return map(article, titleOverride, image, context, theme, frontType, "16_9");
        }

        public static FrontContentViewModel map(Article article, String titleOverride, Image image,
                                        Context context, Theme theme, FrontType frontType, String cropName) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = article.getId();
            // Only a null override falls back to the short headline; an empty override string is
            // kept as the title.
            frontModel.title = titleOverride == null ? article.getShortHeadline() : titleOverride;
            frontModel.topic = getTopic(article,context);
            // Must come before getAccentColor (below), since it may write the brand or market
            // sentinel into accentColor.
            frontModel.topInfo = getTopInfo(context,article,frontModel);

            // A caller image takes priority over the article promo image. A null cropName also
            // falls back to the 16_9 crop.
            if(image == null){
                image = article.getPromoImage();
            }
            if (image != null) {
                frontModel.imageUrl = cropName != null ? image.getCrop(cropName) : image.getCrop("16_9");
                frontModel.image = image;
            } else {
                // With no image at all, only the adapter's promo subclass supplies a URL (its
                // thumbnail); other articles leave imageUrl null.
                if(article instanceof PhoneSectionNewsListAdapter.TaboolaPromo)  frontModel.imageUrl = ((PhoneSectionNewsListAdapter.TaboolaPromo) article).getThumbnailUrl();
            }
            frontModel.description = article.getDescription();
            if(article.isPromo()){
                frontModel.isPromoContent = true;
            }
            frontModel.chatter = UtilNews.getArticleChatter(article, 350);
            frontModel.time = getTimeFromFrontType(article, frontType);
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.saveIcon = getSaveIconResource(article.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            // Runs after the model is filled, so for AR content its label and icon overwrite
            // whatever the type mapping set.
            updateIconsIfAugmentedReality(context, article, frontModel);
            updateHasIcons(article, frontModel);

            return frontModel;
        }

        public static FrontContentViewModel map(Article article, String titleOverride, Image image,
                                                Context context, Theme theme, int position) {
            FrontContentViewModel frontModel = map(article, titleOverride, image, context, theme, FrontType.HOME);
            frontModel.sectionModulePosition = position + 1;
            // Also runs inside the article mapping; repeating it is harmless because it only sets
            // flags to true.
            updateHasIcons(article, frontModel);
            return frontModel;
        }

        /**
         * Scans the content's assets: a photo asset sets hasGallery, and a video or playlist asset
         * sets hasVideo. A null asset list leaves both flags false.
         */
        private static void updateHasIcons(Content content, FrontContentViewModel frontModel) {
            List<Content.ContentType> videotypes = Arrays.asList(Content.ContentType.VIDEO, Content.ContentType.VIDEO_PLAYLIST);
            if (content.getAssets() != null) {
                for (Asset asset : content.getAssets()) {
                    if (asset.getContentType() == Content.ContentType.PHOTOS)
                        frontModel.hasGallery = true;
                    if (videotypes.contains(asset.getContentType()))
                        frontModel.hasVideo = true;
                }
            }
        }

        /**
         * Order for the image URL: the caller image crop, then the gallery's own crop, then the
         * first slide. Example: with a null cropName both crop checks fail, so the first slide URL
         * is used.
         */
        public static FrontContentViewModel map(AssetGallery gallery, String titleOverride,
                                                Image image, Context context, Theme theme, FrontType frontType, String cropName) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = gallery.getId();
            frontModel.title = titleOverride == null ? gallery.getShortHeadline() : titleOverride;
            frontModel.topic = getTopic(gallery,context);
            frontModel.topInfo = getTopInfo(context,gallery,frontModel);

            if (image != null && cropName != null && image.getCrop(cropName) != null) {
                frontModel.imageUrl = image.getCrop(cropName);
            } else if (cropName != null && gallery.getCrop(cropName) != null) {
                frontModel.imageUrl = gallery.getCrop(cropName);
            } else {
                frontModel.imageUrl = gallery.getFirstSlideUrl();
            }
            frontModel.time = getTimeFromFrontType(gallery, frontType);
            // Only gallery mappings fill dateModified; other types leave it null.
            frontModel.dateModified = gallery.getDateModified();
            frontModel.aux_text = context.getString(R.string.view_gallery_label);
            frontModel.aux_background = R.drawable.media_pill_background_white;
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.saveIcon = getSaveIconResource(gallery.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            frontModel.contentTypeIcon = R.drawable.ic_content_gallery;
            frontModel.contentTypeIconSmall = R.drawable.ic_content_gallery_circle;
            updateIconsIfAugmentedReality(context, gallery, frontModel);
            return frontModel;
        }

        /**
         * Lighter mapping with no top info, time or crop. topInfo stays null and accentColor stays
         * -1, so getAccentColor returns the default accent color.
         */
        public static FrontContentViewModel map(AssetGallery gallery, String titleOverride,
                                                Context context, Theme theme) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = gallery.getId();
            frontModel.topic = getTopic(gallery,context);
            frontModel.title = titleOverride == null ? gallery.getShortHeadline() : titleOverride;
            frontModel.imageUrl = gallery.getFirstSlideUrl();
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.aux_text = context.getString(R.string.view_gallery_label);
            frontModel.aux_background = R.drawable.media_pill_background_white;
            frontModel.saveIcon = getSaveIconResource(gallery.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            frontModel.contentTypeIcon = R.drawable.ic_content_gallery;
            frontModel.contentTypeIconSmall = R.drawable.ic_content_gallery_circle;
            updateIconsIfAugmentedReality(context, gallery, frontModel);
            return frontModel;
        }

        public static FrontContentViewModel map(Video video, String titleOverride, Image image,
                                                Context context, Theme theme, FrontType frontType, String cropName) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = video.getId();
            // Title is chosen in two steps: the override, else the short headline; if that result
            // is null or empty, the video title is used. Example: null override with short
            // headline "" gives getTitle().
            titleOverride = titleOverride == null ? video.getShortHeadline() : titleOverride;
            frontModel.title = (titleOverride == null || titleOverride.isEmpty()) ? video.getTitle() : titleOverride;
            frontModel.topic = getTopic(video,context);
            frontModel.topInfo = getTopInfo(context,video,frontModel);
            // Same three-step image fallback as galleries, ending with the video still instead of
            // a slide.
            if (image != null && cropName != null && image.getCrop(cropName) != null) {
                frontModel.imageUrl = image.getCrop(cropName);
            } else if (cropName != null && video.getCrop(cropName) != null) {
                frontModel.imageUrl = video.getCrop(cropName);
            } else {
                frontModel.imageUrl = video.getVideostill();
            }

            frontModel.description = video.getShortDescription();
            frontModel.time = getTimeFromFrontType(video, frontType);
            // The length goes through Utils.formatVideoLength here, while the 360 video mapping
            // appends the raw length.
            frontModel.aux_text = "Play | " +  Utils.formatVideoLength(video.getLength());
            frontModel.aux_background = R.drawable.media_pill_background_white;
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.saveIcon = getSaveIconResource(video.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            frontModel.aux_icon = getAuxIconResource(theme);
            frontModel.contentTypeIcon = R.drawable.ic_content_video;
            frontModel.contentTypeIconSmall = R.drawable.ic_content_video_circle;
            updateIconsIfAugmentedReality(context, video, frontModel);

            return frontModel;
        }


        /**
         * Takes no crop name. The image comes from the thumbnail URL or the video still, and the
         * pill background comes from the static vrBackground chosen by device type.
         */
        public static FrontContentViewModel map(VrVideo video, String titleOverride, Image image,
                                                Context context, Theme theme, FrontType frontType) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = video.getId();
            frontModel.title = titleOverride == null ? video.getShortHeadline() : titleOverride;
            frontModel.topic = getTopic(video,context);
            frontModel.topInfo = getTopInfo(context,video,frontModel);
            
            if (image != null) {
                //no crop needed, the front vr image uses the thumbnail url
                frontModel.imageUrl = image.getThumbUrl();
            } else {
                frontModel.imageUrl = video.getVideostill();
            }
            frontModel.description = video.getShortDescription();
            frontModel.time = getTimeFromFrontType(video, frontType);
            frontModel.aux_text = "Play | " +  video.getLength();
            // Reads the static field that the dispatcher may have switched for phones.
            frontModel.aux_background = vrBackground;
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.saveIcon = getSaveIconResource(video.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            frontModel.aux_icon = getAuxIconResource(theme);
            frontModel.contentTypeIcon = R.drawable.ic_content_360video;
            frontModel.contentTypeIconSmall = R.drawable.ic_content_360video_circle;
            updateIconsIfAugmentedReality(context, video, frontModel);
            return frontModel;
        }

        /**
         * Uses the caller image thumbnail if given, else the playlist's own image URL.
         */
        public static FrontContentViewModel map(VideoPlaylist playlist, String titleOverride,
                                                Image image, Context context, Theme theme, FrontType frontType) {
            FrontContentViewModel frontModel = new FrontContentViewModel();
            frontModel.id = playlist.getId();
            frontModel.title = titleOverride == null ? playlist.getShortHeadline() : titleOverride;
            frontModel.topic = getTopic(playlist,context);
            frontModel.topInfo = getTopInfo(context,playlist,frontModel);

            if (image != null) {
                frontModel.imageUrl = image.getThumbUrl();
            } else {
                frontModel.imageUrl = playlist.getImageUrl();
            }
            frontModel.description = playlist.getDescription();
            frontModel.time = getTimeFromFrontType(playlist, frontType);
            // Counts the playlist's asset ids. Example: 12 ids gives "See 12 Videos" on a tablet,
            // or "12 Videos" once the phone branch has cleared the prefix.
            frontModel.aux_text = collectionPrefix + Integer.toString(playlist.getAssetIds().size()) + " Videos";
            frontModel.aux_background = R.drawable.media_pill_background_white;
            frontModel.accentColor = getAccentColor(frontModel.accentColor, frontModel.topInfo, context);
            frontModel.saveIcon = getSaveIconResource(playlist.getId());
            frontModel.shareIcon = getShareIconResource(theme);
            frontModel.contentTypeIcon = R.drawable.ic_content_video;
            frontModel.contentTypeIconSmall = R.drawable.ic_content_video_circle;
            updateIconsIfAugmentedReality(context, playlist, frontModel);
            return frontModel;
        }

        /**
         * Overwrites the label and both type icons when Utils reports active AR content, so it
         * must be the last step that touches these fields.
         */
        private static void updateIconsIfAugmentedReality(Context context, Content content, FrontContentViewModel frontModel) {
            if (Utils.isActiveARContent(content)) {
                frontModel.aux_text = context.getString(R.string.play_ar_experience_brief_label);
                frontModel.contentTypeIconSmall = frontModel.contentTypeIcon = R.drawable.ic_content_ar;
            }
        }

        /**
         * Returns the primary tag's name if the user follows it. Otherwise it returns the first
         * followed related topic in list order, or null when none is followed. An unfollowed
         * primary tag still falls through to the related topics.
         */
        private static String getTopic(Content content, Context activityContext) {
            if(content.getPrimaryTag() != null && FollowedTopic.isTopicFollowed(activityContext, content.getPrimaryTag().getId())){
                return content.getPrimaryTag().getDisplayName();
            }
            else if(content.getRelatedTopics() != null){
                for (Topic topic : content.getRelatedTopics()) {
                    if(FollowedTopic.isTopicFollowed(activityContext, topic.getId())){
                        return topic.getDisplayName();
                    }
                }
            }
            return null;
        }

        /**
         * Resolves sentinels in this order: brand, sign-in hat text, opinion label, market, then
         * default. Example: a non-sponsor story with classification gets 1 (market), but if its
         * top info qualifies as opinion, the opinion color is used instead. A value that matches
         * no sentinel is returned unchanged.
         */
        public static int getAccentColor(int color, CharSequence topInfo, Context activityContext) {
            boolean opinionLabelingEnabled = ApplicationConfiguration.getAppConfig(activityContext).isOpinionLabelingEnabled();
            // Brand is checked first, so sponsor stories keep the branded color even when their
            // top info would also count as opinion.
            if (color == brandColor) {
                color = Utils.getBrandedContentColor(activityContext);
            }
            else  if (topInfo != null && SIGN_IN_TO_VIEW_HAT.toString().equals(topInfo.toString())) {
                color = ContextCompat.getColor(activityContext, R.color.navigation_sign_in_to_view_color);
            }
            else if (topInfo != null && OpinionLabeling.show(activityContext, topInfo.toString(), opinionLabelingEnabled)) {
                color = ContextCompat.getColor(activityContext, R.color.navigation_opinion_color);
            }
            else if (color == marketColor) {
                color = ContextCompat.getColor(activityContext, R.color.navigation_news_color);
            }
            else if (color == -1) {
                color = ContextCompat.getColor(activityContext, R.color.accent_color);
            }

            return color;
        }

        /**
         * Returns the first label that applies, in order: premium, sign-in, sponsor, tag-based
         * labels, opinion label, analysis. It also writes the brand or market sentinel into
         * frontModel.accentColor as a side effect.
         */
        public static CharSequence getTopInfo(Context activityContext, Content content, FrontContentViewModel frontModel) {

            // These early returns come before the classification check, so premium and sign-in
            // content never set a sentinel and accentColor stays -1.
            if (Utils.usePremiumLabel(activityContext, content) || Utils.usePremiumLabelLocal(activityContext, content)) {
                return Html.fromHtml(activityContext.getString(R.string.top_info_premium_label), 63);
            }
            if (Utils.useSignInLabel(activityContext, content)) {
                return SIGN_IN_TO_VIEW_HAT;
            }

            // Without a classification there is no label and accentColor is left as it was.
            Classification classification = content.getClassification();
            if (classification == null) {
                return null;
            }
            // A sponsor-story section gives the brand sentinel and a "STORY FROM" label built from
            // the classification display name.
            boolean isSectionSponsorStory = "sponsor-story".equalsIgnoreCase(classification.getSection());
            if(isSectionSponsorStory) {
                frontModel.accentColor = brandColor;
                String displayName = classification.getDisplayName();
                return "STORY FROM " + displayName;
            }
            else {
                frontModel.accentColor = marketColor;
            }
            // Flags are raised by fixed tag ids, matched first against the primary tag and then
            // against related topics.
            boolean exclusive = false;
            boolean anaylsis = false;
            boolean network = false;
            boolean shortlist = false;
            if(content != null &&content.getPrimaryTag() != null && content.getPrimaryTag().getId().equals("5fda21d6-808f-4ace-bf2e-c5157e6cfd2c")){
                exclusive = true;
            }
            if(content != null &&content.getPrimaryTag() != null && content.getPrimaryTag().getId().equals("c431e6b7-7cfc-49a0-a26b-48f5d3c64f10")){
                network = true;
            }
            if(content != null && content.getPrimaryTag() != null && content.getPrimaryTag().getId().equals("34434e1c-06c2-48ae-9086-01b4b9c941c3")){
                anaylsis = true;
            }
            if(content != null && content.getPrimaryTag() != null && (content.getPrimaryTag().getId().equals("fa96f701-795a-4d73-974a-67a1a933dec0") || content.getPrimaryTag().getId().equals("d9abe0f9-8cd4-4654-bafc-cb85570e0c55"))){
                shortlist = true;
            }

            // When the related-topic list is present, the first three flags are checked in a fixed
            // order, and a match returns before the opinion or analysis labels are tried.
            if(content != null && content.getRelatedTopics() != null) {

                for (Topic topic : content.getRelatedTopics()) {
                    if (topic == null) {
                        break;
                    }
                    if(topic.getId().equalsIgnoreCase("5fda21d6-808f-4ace-bf2e-c5157e6cfd2c")){
                        exclusive = true;
                        continue;
                    }
                    if(topic.getId().equalsIgnoreCase("c431e6b7-7cfc-49a0-a26b-48f5d3c64f10")){
                        network = true;
                        continue;
                    }
                    if(topic.getId().equalsIgnoreCase("34434e1c-06c2-48ae-9086-01b4b9c941c3")){
                        anaylsis = true;
                        continue;
                    }
                    if(topic.getId().equals("fa96f701-795a-4d73-974a-67a1a933dec0") || topic.getId().equals("d9abe0f9-8cd4-4654-bafc-cb85570e0c55")){
                        shortlist = true;
                        continue;
                    }
                }
                if(exclusive) {
                    return "EXCLUSIVE";
                }
                else if(network) {
                    return "USA TODAY NETWORK INVESTIGATION";
                }
                else if(shortlist){
                    return "THE SHORT LIST";
                }
            }
            // An opinion label beats the analysis label, so a story flagged both ways shows the
            // opinion label.
            String opinionLabel = OpinionLabeling.getFrontLabel(content);
            if(opinionLabel != null){
                return opinionLabel;
            }

            if(anaylsis){
                return "ANALYSIS";
            }

            return null;
        }

        /**
         * Shows the filled favorite icon when the id is already among the saved content, otherwise
         * the outline icon.
         */
        private static int getSaveIconResource(String id) {
            return SavedContent.containsKey(id) ? R.drawable.ic_fave_on : R.drawable.ic_fave_off_white;
        }

        /**
         * Only the dark theme gets the white share icon; the light and aux-dark themes both get
         * gray.
         */
        private static int getShareIconResource(Theme theme) {
            return theme == Theme.THEME_DARK ? R.drawable.ic_share_white : R.drawable.ic_share_gray;
        }

        private static int getAuxIconResource(Theme theme) {
            return R.drawable.ic_content_video;
        }

        /**
         * Picks a formatter for the content's modified date by front type: home, media and VR
         * share one formatter, while saved and topic fronts each have their own.
         */
        private static String getTimeFromFrontType(Content content, FrontType frontType) {
            String time = "";
            Calendar cal = content.getDateModified();

            switch (frontType) {
                case HOME:
                case MEDIA:
                case VR:
                    time = Utils.getFrontTimeStamp(cal);
                    break;
                case SAVED_CONTENT:
                    time = Utils.getSavedStoriesTimestamp(cal);
                    break;
                case TOPIC:
                    time = Utils.getTopicFrontTimeStamp(cal);
                    break;
                default:
                    break;
            }
            return time;
        }
    }
}
