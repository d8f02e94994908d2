/*
 * Persists the IDs of saved articles through NewsContent and reports save, unsave and open actions
 * to analytics. Every member is static, and the constructor throws, so the class is never
 * instantiated.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.entities.SavedArticles;

public class SavedArticlesManager {

    public SavedArticlesManager() {
        throw new AssertionError();
    }

    /**
     * Action names passed to AnalyticsUtility.trackAction, one for each tracked event.
     */
    private static final String OMNITURE_ACTION_ARTICLE_SAVED = "Article Saved";
    private static final String OMNITURE_ACTION_ARTICLE_UNSAVED = "Article Unsaved";
    private static final String OMNITURE_ACTION_ARTICLE_OPENED = "Saved Article Opened";

    /**
     * A null SavedArticles is skipped, so nothing is written in that case.
     */
    public static void saveSavedArticles(SavedArticles savedArticles, Context context) {
        if (savedArticles != null) {
           NewsContent.saveAssetIds(context, savedArticles.savedArticlesIds);
        }
    }

    public static void trackActionSaved(Context context) {
        AnalyticsUtility.trackAction(OMNITURE_ACTION_ARTICLE_SAVED, context);
    }

    public static void trackActionUnsaved(Context context) {
        AnalyticsUtility.trackAction(OMNITURE_ACTION_ARTICLE_UNSAVED, context);
    }

    public static void trackActionArticleOpened(Context context) {
        AnalyticsUtility.trackAction(OMNITURE_ACTION_ARTICLE_OPENED, context);
    }
}
