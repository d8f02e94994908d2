package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.MultiLoader;
import com.alravik.android.news.utils.NavModuleContentLoader;
import com.alravik.android.utils.StringTags;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A story or gallery opened from a front: the reader with the front's items around it, so the
 * reader swipes on through the front. The items come from the front's feed (the main feed, or the
 * secondary feed of the section the item sat in); without them the story is shown on its own.
 */
public class ActivityArticle extends ActivityStandaloneNews {

    private static final String SECTION_TYPE = "SECTION_TYPE";

    private NavModuleContentLoader contentLoader;

    public static Intent getLaunchIntent(Context context, String contentId, String sectionName, String moduleName,
                                         String localNewsId, SectionType sectionType) {
        return getLaunchIntent(context, contentId, sectionName, moduleName, localNewsId, sectionType, null);
    }

    /**
     * @param localNewsId the local publication whose front this is, or null for the selected one
     */
    public static Intent getLaunchIntent(Context context, String contentId, String sectionName, String moduleName,
                                         String localNewsId, SectionType sectionType, String cstOriginatingSection) {
        Intent intent = new Intent(context, ActivityArticle.class);
        intent.putExtra(StringTags.ARTICLE_ID, contentId);
        intent.putExtra(SECTION_NAME, sectionName);
        intent.putExtra(StringTags.SECTION, sectionName);
        intent.putExtra(StringTags.MODULE, moduleName);
        intent.putExtra(StringTags.PUBLICATION, localNewsId);
        intent.putExtra(SECTION_TYPE, sectionType);
        intent.putExtra(StringTags.CST, cstOriginatingSection);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String contentId, String sectionName, String moduleName,
                                         Map<FrontElementType, Integer> secondaryFeedPositions, SectionType sectionType) {
        return getLaunchIntent(context, contentId, sectionName, moduleName, secondaryFeedPositions, sectionType, null);
    }

    /**
     * @param secondaryFeedPositions where each secondary section starts on the front
     */
    public static Intent getLaunchIntent(Context context, String contentId, String sectionName, String moduleName,
                                         Map<FrontElementType, Integer> secondaryFeedPositions, SectionType sectionType,
                                         String cstOriginatingSection) {
        Intent intent = getLaunchIntent(context, contentId, sectionName, moduleName, (String) null, sectionType, cstOriginatingSection);
        if (secondaryFeedPositions != null) {
            intent.putExtra(StringTags.SUBSECTION_POSITIONS, new HashMap<>(secondaryFeedPositions));
        }
        return intent;
    }

    @Override
    protected void loadContents() {
        NavModule module = findModule(getIntent().getStringExtra(StringTags.SECTION), getIntent().getStringExtra(StringTags.MODULE));
        if (module == null || articleId == null) {
            super.loadContents();
            return;
        }
        showProgress();
        if (contentLoader != null) {
            contentLoader.cancel();
        }
        contentLoader = new NavModuleContentLoader.Builder(this, module, getIntent().getStringExtra(StringTags.PUBLICATION)).build();
        contentLoader.load(ContentRetriever.CachePolicy.PREFER_FRESH, new FrontFeedListener(this));
    }

    private NavModule findModule(String sectionName, String moduleName) {
        if (sectionName == null) {
            return null;
        }
        Navigation navigation = NewsContent.getNavigation(this, R.raw.nav_config, new NavigationTransformer());
        NavModule section = navigation != null ? navigation.getModuleByName(sectionName) : null;
        if (section != null && moduleName != null && section.getModuleByName(moduleName) != null) {
            return section.getModuleByName(moduleName);
        }
        return section;
    }

    /**
     * Shows the front's items from the tapped one on; a story no longer in the feed is shown on
     * its own.
     */
    private void onFrontLoaded(NavModuleContentLoader loader) {
        SectionType sectionType = (SectionType) getIntent().getSerializableExtra(SECTION_TYPE);
        ContentFeed feed = sectionType != null ? loader.getSecondaryFeed(sectionType) : loader.getMainFeed();
        List<Content> contents = feed != null ? feed.getContents() : null;
        int index = -1;
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) != null && articleId.equals(contents.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            super.loadContents();
            return;
        }
        ssts = feed.getSsts();
        frontPositionOffset = getSectionStart(sectionType);
        showContents(contents, index);
    }

    @SuppressWarnings("unchecked")
    private int getSectionStart(SectionType sectionType) {
        Serializable extra = getIntent().getSerializableExtra(StringTags.SUBSECTION_POSITIONS);
        if (sectionType == null || !(extra instanceof Map)) {
            return 0;
        }
        for (Map.Entry<FrontElementType, Integer> entry : ((Map<FrontElementType, Integer>) extra).entrySet()) {
            if (entry.getKey() != null && entry.getKey().toSectionType() == sectionType && entry.getValue() != null) {
                return entry.getValue();
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (contentLoader != null) {
            contentLoader.cancel();
        }
        super.onDestroy();
    }

    private static class FrontFeedListener implements MultiLoader.MultiLoaderListener {
        private final WeakReference<ActivityArticle> ref;

        FrontFeedListener(ActivityArticle activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(MultiLoader multiLoader) {
            ActivityArticle activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onFrontLoaded((NavModuleContentLoader) multiLoader);
            }
        }

        /**
         * Without the front the story is still shown, on its own.
         */
        @Override
        public void onError(MultiLoader multiLoader, Exception e) {
            ActivityArticle activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.loadSingleContent();
            }
        }
    }

    private void loadSingleContent() {
        super.loadContents();
    }
}
