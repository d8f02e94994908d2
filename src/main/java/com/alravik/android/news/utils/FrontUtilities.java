/*
 * Helpers that a front screen uses to decide which content to show and to build its views. Content
 * lists pass through createContentQueue, which drops unsupported types and, in some cases, branded
 * content. isPromotedToGloss then decides for each item whether it gets the glossy card form,
 * using its content type and by matching its topic ids against fixed tag ids. The section-state
 * methods read stored preferences and the loader's secondary feeds to choose whether a local or
 * your-sections slot shows content, a promo, an error or nothing. The remaining static methods
 * inflate or construct header, footer, newsletter, promo and error views, and locate the
 * branded-content tile in remote front configs.
 */
package com.alravik.android.news.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FrontConfig;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.FrontGroupingConfig;
import com.alravik.android.news.entities.FrontLayoutConfig;
import com.alravik.android.news.entities.FrontModuleConfig;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.staticvalues.FrontLayout;
import com.alravik.android.news.ui.view.FrontOembed;
import com.alravik.android.news.ui.view.LocalFrontFooter;
import com.alravik.android.news.ui.view.LocalPromoView;
import com.alravik.android.news.ui.view.NewsletterView;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FrontUtilities {

    public static final int BIG_STORY_TABLET_COUNT = 4;

    /**
     * Topic ids that mark content for the glossy card: one pair for the home front and one for
     * every other front, each split into phone and tablet. hasTag compares them to Topic.getId
     * with equals, so they must match exactly.
     */
    private static final String HOME_FRONT_GLOSSY_TAG_TABLET = "87be7ece-c48e-4e85-9246-1976bb43f796";
    private static final String HOME_FRONT_GLOSSY_TAG_PHONE = "ddd49cd2-64dc-4de1-b056-8f414b94ae3d";
    private static final String FRONT_GLOSSY_TAG_PHONE = "2819d279-dcf3-4c49-8157-f17469b3eaa6";
    private static final String FRONT_GLOSSY_TAG_TABLET = "73bd44ae-5c8a-4a76-aa89-15915b891dde";
    /**
     * Matched with equals against FrontConfig.getName in isHomeFront, so case and spelling must
     * match exactly.
     */
    private static final String HOME_FRONT_NAME = "home";

    /**
     * Content types accepted by createContentQueue; any other type, including a null type, is
     * skipped because contains finds no match in this list.
     */
    private static List<Content.ContentType> supportedTypes = Arrays.asList(
            Content.ContentType.TEXT,
            Content.ContentType.PHOTOS,
            Content.ContentType.VIDEO,
            Content.ContentType.VIDEO_PLAYLIST,
            Content.ContentType.VRVIDEO);

    public static boolean isPopularFront(NavModule navModule) {
        return navModule.getNavigationType() == NavModule.NavType.POPULAR;
    }

    public static boolean isForYouFront(NavModule navModule) {
        return navModule.getNavigationType() == NavModule.NavType.FORYOU;
    }


    /**
     * Returns the position value of the first module config typed BRANDED_CONTENT, taken in list
     * order rather than position order. Returns -1 when config is null or nothing matches.
     * Example: configs typed STANDARD at position 2 and BRANDED_CONTENT at position 5 give 5.
     */
    public static int getBrandedContentTilePosition(FrontConfig config) {
        if (config == null) {
            return -1;
        }

        for (FrontModuleConfig frontModuleConfig : config.getModuleConfigs()) {
            if (frontModuleConfig.getType() == FrontElementType.BRANDED_CONTENT) {
                return frontModuleConfig.getPosition();
            }
        }

        return -1;
    }

    /**
     * Unlike the single-argument overload, this returns the index of a grouping within the
     * layout's grouping list, not a module position. Only STANDARD groupings are searched, using
     * their module configs for the device's column count, and the first grouping holding any
     * BRANDED_CONTENT module wins. Example: groupings [non-standard, standard without branded,
     * standard with branded] give 2. Returns -1 when the layout config is absent or nothing
     * matches.
     */
    public static int getBrandedContentTilePosition(FrontConfig config, FrontLayout.FrontLayoutType layoutType, Context context) {
        int numCol = getNumberOfFrontColumns(context);
        FrontLayoutConfig frontLayoutConfig = config.getLayoutConfig(layoutType.getNameInRemoteConfig());

        if (frontLayoutConfig == null) {
            return -1;
        }

        List<? extends FrontGroupingConfig> configs = frontLayoutConfig.getGroupingConfigs();
        for (FrontGroupingConfig FrontGroupingConfig : configs) {
            if (FrontGroupingConfig.getType() != FrontElementType.STANDARD)
                continue;

            List<FrontModuleConfig> frontModuleConfigs = new ArrayList<>(FrontGroupingConfig.getModuleConfigs(numCol));
            for (int i = 0; i < frontModuleConfigs.size(); i++) {
                if (frontModuleConfigs.get(i).getType() == FrontElementType.BRANDED_CONTENT)
                    return configs.indexOf(FrontGroupingConfig);
            }
        }

        return -1;
    }

    public static int getNumberOfFrontColumns(Context context) {
        // The column count is read from an integer resource, so it follows whatever resource
        // qualifiers the device configuration selects.
        return context.getResources().getInteger(R.integer.numberOfFrontCols);
    }

    public static boolean isHomeFront(FrontConfig frontConfig) {
        return frontConfig.getName().equals(HOME_FRONT_NAME);
    }


    public static boolean isLocalFront(NavModule navModule) {
        return navModule.getNavigationType() == NavModule.NavType.LOCAL;
    }

    /**
     * A footer is offered only on local fronts, and not when the Utils build check on this line
     * returns true.
     */
    public static boolean isEligibleForFooter(NavModule navModule) {
        return navModule.getNavigationType() == NavModule.NavType.LOCAL && !Utils.isAmazonBuild();
    }

    public enum LocalSectionState {
        LOCAL, PROMO, ERROR, NONE
    }

    public enum YourSectionState {
        SELECTIONS, PROMO, NONE
    }

    /**
     * Returns a YourSectionState typed as Object, so callers must cast it. The checks run in
     * order. First, a closed-promo preference gives NONE even when content exists. Next, PROMO is
     * returned when no sections are selected and a recommended your-sections module exists. Then
     * NONE is returned when the loader, its secondary feed for your sections, or that feed's
     * contents are null or empty. Otherwise the result is the default, SELECTIONS.
     */
    public static Object getYourSectionState(Context context, NavModuleContentLoader loader) {
        SectionType yourSectionsType = FrontElementType.SECTION_YOUR_SECTIONS.toSectionType();

        YourSectionState SectionState = YourSectionState.SELECTIONS; // the default state

        // True when no sections are selected; the promo is offered only in that case.
        boolean isYoursectionSelected = PreferencesManager.getSelectedSections(context).isEmpty();
        boolean PromoModuleRequired = ReaderProfileRepository.getRecommendedYourSectionsModuleSection(context) != null && isYoursectionSelected;


        if (PreferencesManager.getYourSectionPromoClosed(context)) {
            SectionState= YourSectionState.NONE;
        }
        else if (PromoModuleRequired) {
            SectionState = YourSectionState.PROMO;
        }
        else if (loader == null || loader.getSecondaryFeed(yourSectionsType) == null || loader.getSecondaryFeed(yourSectionsType).getContents() == null ||
                loader.getSecondaryFeed(yourSectionsType).getContents().isEmpty()) {
            SectionState = YourSectionState.NONE;
        }

        return SectionState;
    }

    /**
     * Uses the same order of checks as getYourSectionState but keyed to publications. A closed
     * promo gives NONE, and no selected publications gives PROMO. A missing or empty local feed
     * gives ERROR rather than NONE, and only a non-empty local feed gives LOCAL.
     */
    public static LocalSectionState getLocalSectionState(Context context, NavModuleContentLoader loader) {
        SectionType localType = FrontElementType.SECTION_LOCAL.toSectionType();

        if (isPromoModuleClosed(context)) {
            return LocalSectionState.NONE;
        } else if (isPromoModuleRequired(context)) {
            return LocalSectionState.PROMO;
        } else if (loader == null || loader.getSecondaryFeed(localType) == null ||
                loader.getSecondaryFeed(localType).getContents() == null ||
                loader.getSecondaryFeed(localType).getContents().isEmpty()) {
            return LocalSectionState.ERROR;
        } else {
            return LocalSectionState.LOCAL;
        }
    }

    private static boolean isPromoModuleRequired(Context context) {
        return PreferencesManager.getSelectedPublicationsList(context).isEmpty();
    }

    private static boolean isPromoModuleClosed(Context context) {
        // The closed state is stored as the site code PROMO_MODULE_CLOSED in the
        // selected-site-code preference, so a real site code must never equal that text.
        return PreferencesManager.getPublicationSelectedSiteCode(context).equals("PROMO_MODULE_CLOSED");
    }

    /**
     * The animator has no target or listener here, so callers must add an update listener to apply
     * the value, which falls from 1 to 0 over 200 ms.
     */
    public static ValueAnimator getFadeOutAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(200);
        return animator;
    }

    /**
     * Builds the localized "more from" prefix plus a space and the selected publication name. The
     * name is empty when no local property is selected, so the text is then just the prefix and a
     * space.
     */
    public static SpannableStringBuilder getLocalFooterText(Context context) {
        LocalProperty cProperty = Utils.getCurrentlySelectedLocalProperty(context);
        String pubName = cProperty == null ? "" : cProperty.getPublicationName();
        String preText = context.getString(R.string.local_prop_more_from) + " ";
        String localFooterText = preText + pubName;
        SpannableStringBuilder spannable = new SpannableStringBuilder(localFooterText);
        // SPAN_INCLUSIVE_INCLUSIVE makes text later inserted at either end take the same typeface.
        spannable.setSpan(new TypefaceSpan(context, R.font.unify_sans), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }


    /**
     * Returns HORIZONTAL_FOUR for every context and site code.
     */
    public static FrontLayout.FrontLayoutType getTemplateVariationType(Context context, String siteCode) {
        return FrontLayout.FrontLayoutType.HORIZONTAL_FOUR;
    }

    /**
     * Sorts the caller's list in place by ascending position; Collections.sort is stable, so equal
     * positions keep their existing order.
     */
    public static void sortByPosition(List<FrontModuleConfig> moduleConfigs) {
        Collections.sort(moduleConfigs, getPositionComparator());
    }

    private static Comparator<FrontModuleConfig> getPositionComparator() {
        Comparator<FrontModuleConfig> comparator = new Comparator<FrontModuleConfig>() {
            @Override
            public int compare(FrontModuleConfig lhs, FrontModuleConfig rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }

        };
        return comparator;
    }

    public static View getHeaderView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the parent's layout params apply but the caller
        // decides when to add the view.
        View view = inflater.inflate(R.layout.front_section_header_item, parent, false);
        setHeaderUnderLineColorForMarket(view);
        return view;
    }

    /**
     * When the isUsat boolean resource is false, the underline is given the header text color;
     * when it is true, the underline is set to GONE so it takes no space.
     */
    private static void setHeaderUnderLineColorForMarket(View headerView) {
        View underlineView = headerView.findViewById(R.id.nav_section_highlight);

        if(! headerView.getResources().getBoolean(R.bool.isUsat)) {
            underlineView.setBackgroundColor(ContextCompat.getColor(headerView.getContext(), R.color.front_section_header_text_color));
        } else {
            underlineView.setVisibility(View.GONE);
        }
    }

    public static View getSectionHeaderLocalView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.front_section_header_local_item, parent, false);
        return view;
    }

    public static View getBigStoryTitleView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.front_big_story_header, parent, false);
        return view;
    }

    /**
     * Built in code rather than inflated, so its layout params are set here: full parent width,
     * height wrapping content, on a white background.
     */
    public static View getNewsLetterView(Context context, FrontUtilities.EmailSubmissionListener emailSubmissionListener) {
        NewsletterView newsletterView = new NewsletterView(context);
        newsletterView.setEmailSubmissionListener(emailSubmissionListener);

        newsletterView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newsletterView.setLayoutParams(layoutParams);
        return newsletterView;
    }

    public interface EmailSubmissionListener {

        void submitEmail(String brand, String franchise, String listcode, String email);
    }

    public static View getFooterView(Context context) {
        LocalFrontFooter localFrontFooter = new LocalFrontFooter(context);
        return localFrontFooter;
    }

    public static View getOembedView(Context context) {
        FrontOembed frontOembed = new FrontOembed(context);
        return frontOembed;
    }

    public static View getLocalPromoView(Context context) {
        LocalPromoView localPromoView = new LocalPromoView(context);
        localPromoView.replaceTextForFrontCard();
        return localPromoView;
    }

    // Error view shown when no local feed is available for the current location.
    public static View getLocalErrorView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.error_view_wrapper, parent, false);
        ErrorHandlingView errorView = (ErrorHandlingView) view.findViewById(R.id.error_view);
        errorView.setData( parent.getContext().getResources().getString(R.string.error_message_no_location_feed_title),
                parent.getContext().getResources().getString(R.string.error_message_no_location_feed),
                true, null);

        return view;
    }

    public static View getLocalFooterView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_front_footer, parent, false);
        TextView localFooterTextView = view.findViewById(R.id.more_from_btn);
        // Clearing the transformation method removes any transformation set by the layout or
        // style, such as all-caps, so the text shows exactly as written.
        localFooterTextView.setTransformationMethod(null);
        return view;
    }

    /**
     * Passes Integer.MAX_VALUE as the limit, so every entry in the list is examined.
     */
    public static Queue<Content> createContentQueue(List<Content> contents, Context context, boolean isHomeFront) {
        return createContentQueue(contents, Integer.MAX_VALUE, context, isHomeFront);
    }

    /**
     * numberOfItems caps how many source entries are examined, not how many are returned. Example:
     * with 10 contents, a limit of 5 and two of the first five filtered out, the queue holds 3.
     * Null entries and unsupported types are skipped, and a null list yields an empty queue.
     */
    public static Queue<Content> createContentQueue(List<Content> contents, int numberOfItems, Context context, boolean isHomeFront) {
        Queue<Content> fullContentQueue = new LinkedList<>();

        if (contents == null) {
            return fullContentQueue;
        }

        for (int idx = 0, count = Math.min(contents.size(), numberOfItems); idx < count; ++idx) {
            Content content = contents.get(idx);
            if (content == null || !isSupportedType(content.getContentType())) {
                continue;
            }
            // Branded content is dropped on the home front or for users with the ad_free feature;
            // because || short-circuits, the subscription lookup runs only off the home front.
            if ((isHomeFront || SubscriptionManager.hasFeatureAccess(context, "ad_free"))
                    && Utils.isBrandedContent(content)){
                continue;
            }
            fullContentQueue.add(contents.get(idx));
        }

        return fullContentQueue;
    }

    public static boolean isSupportedType(Content.ContentType contentType) {
        return supportedTypes.contains(contentType);
    }

    /**
     * The order of checks matters. Null content is never glossy, and content with an
     * augmented-reality id is always glossy regardless of type or tags. Glossable content then
     * needs a phone or tablet glossy tag. Finally, big stories of the four media types are glossy
     * even without tags, so text can qualify only through a tag.
     */
    public static boolean isPromotedToGloss(FrontConfig frontConfig, Content content, boolean isBigStory) {
        // Return true only if this content is eligible for glossy form factor.
        if (content == null) {
            return false;
        }
        if (content.getAugmentedRealityId() != null) {
            return true;
        }
        Content.ContentType contentType = content.getContentType();
        // Video, Photo, VrVideo and video playlists are glossable by default.
        // Text can be glossable if it is not a promo and has a Promo Image.
        boolean isGlossable = contentType == Content.ContentType.PHOTOS
                || contentType == Content.ContentType.VIDEO
                || contentType == Content.ContentType.VRVIDEO
                || contentType == Content.ContentType.VIDEO_PLAYLIST
                || (contentType == Content.ContentType.TEXT && !content.isPromo() && content.getPromoImage() != null);

        // Both the phone and tablet tags are checked on every device, so a tag for either form
        // factor promotes the item; a null frontConfig counts as a non-home front.
        if(isGlossable && (isGlossyPhoneModule(content.getRelatedTopics(), frontConfig != null && isHomeFront(frontConfig)) || isGlossyTabletModule(content.getRelatedTopics(), frontConfig != null && isHomeFront(frontConfig)))){
            return true;
        } else if(isBigStory && (contentType == Content.ContentType.PHOTOS
                || contentType == Content.ContentType.VIDEO
                || contentType == Content.ContentType.VRVIDEO
                || contentType == Content.ContentType.VIDEO_PLAYLIST)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Picks the home or non-home phone tag; a null or empty topic list is never glossy.
     */
    private static boolean isGlossyPhoneModule(List<? extends Topic> topics, boolean isHomeFront) {
        if(topics == null || topics.isEmpty())
            return false;

        String tagName = isHomeFront ? HOME_FRONT_GLOSSY_TAG_PHONE : FRONT_GLOSSY_TAG_PHONE;
        return hasTag(topics, tagName);
    }

    /**
     * Mirrors the phone check, using the tablet tag pair.
     */
    private static boolean isGlossyTabletModule(List<? extends Topic> topics, boolean isHomeFront){
        if(topics == null || topics.isEmpty())
            return false;

        String tagName = isHomeFront ? HOME_FRONT_GLOSSY_TAG_TABLET : FRONT_GLOSSY_TAG_TABLET;
        return hasTag(topics, tagName);
    }

    /**
     * Calls equals on each topic's id, so every topic scanned needs a non-null id; the scan stops
     * at the first match.
     */
    private static boolean hasTag(List<? extends Topic> topics, String id) {
        for(int i = 0; i < topics.size(); i++) {
            if(topics.get(i).getId().equals(id))
                return true;
        }
        return false;
    }

}
