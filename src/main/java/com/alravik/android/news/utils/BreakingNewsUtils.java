/*
 * Keeps one queue of breaking news articles and a capped list of IDs the user has closed, both in
 * static fields shared by the whole process. loadBreakingNews starts a fetch, first cancelling any
 * earlier one. BreakingNewsRetriever then refills the queue, sorts it, drops closed IDs and shows
 * the head on a weakly held view. removeActiveBreakingNews pops the head, records its ID and
 * persists the list. initClosedBreakingNewsIds must run before a response arrives, or articles
 * closed in earlier sessions are not filtered out.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle;
import com.alravik.android.content.news.articles.entities.BreakingNewsFeed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class BreakingNewsUtils {

    /**
     * Cap on remembered closed IDs; once it is exceeded, the oldest IDs are dropped first.
     */
    private static final int MAX_CLOSED_BREAKING_NEWS_IDS = 10;

    private static List<BreakingNewsArticle> breakingArticles = new ArrayList<>();
    /**
     * Ordered from oldest closed to newest closed; initClosedBreakingNewsIds replaces it with the
     * persisted list.
     */
    private static List<String> closedBreakingNewsIds = new ArrayList<>();

    /**
     * The retriever sets this to null when either a response or an error arrives.
     */
    private static CancelableRequest activeBreakingNewsRequest;

    public static void initClosedBreakingNewsIds(Context context) {
        closedBreakingNewsIds = PreferencesManager.getClosedBreakingNewsIds(context);
    }

    public static void removeActiveBreakingNews(Context context) {
        if (breakingArticles.size() > 0) {
            BreakingNewsArticle current = breakingArticles.remove(0);
            closedBreakingNewsIds.add(current.getId());
            // Trims from the front: with 10 IDs stored, closing an 11th removes the oldest and
            // leaves 10.
            while (closedBreakingNewsIds.size() > MAX_CLOSED_BREAKING_NEWS_IDS) {
                closedBreakingNewsIds.remove(0);
            }
            // Persisted on every close, so the list outlives the process.
            PreferencesManager.setClosedBreakingNewsIds(context, closedBreakingNewsIds);
        }
    }

    public static String getLastClosedBreakingNewsId() {
        // The most recently closed ID is the last element; returns null when nothing has been
        // closed.
        return closedBreakingNewsIds.size() == 0 ? null : closedBreakingNewsIds.get(closedBreakingNewsIds.size() - 1);
    }

    public static int getNumberOfBreakingNewsArticles() {
        return breakingArticles.size();
    }

    public static BreakingNewsArticle getNextBreakingNewsArticle() {
        // Throws IndexOutOfBoundsException on an empty queue, so check
        // getNumberOfBreakingNewsArticles first.
        return breakingArticles.get(0);
    }

    public static List<? extends BreakingNewsArticle> getBreakingArticles() {
        // Returns the static list itself, so callers see later refills and removals.
        return breakingArticles;
    }

    public static void loadBreakingNews(Context context, BreakingNewsView view) {
        // Only one request is tracked, so the previous one is cancelled before the field is
        // overwritten.
        cancelActiveRequest();
        boolean production = ApiEnvironmentManager.isProduction(context.getApplicationContext());
        activeBreakingNewsRequest = ContentApiKt.loadBreakingNews(production, new BreakingNewsRetriever(view));
    }

    public static void cancelActiveRequest() {
        if (activeBreakingNewsRequest != null) {
            activeBreakingNewsRequest.cancel();
        }
    }

    /**
     * Ranks flagged breaking articles before unflagged ones, then newest first by creation date,
     * or by modified date when there is no creation date. If either date is null the pair counts
     * as equal. Example: two breaking articles created at 10:00 and 11:00 give 11:00 first.
     */
    private static Comparator<BreakingNewsArticle> getBreakingNewsComparator() {
        return new Comparator<BreakingNewsArticle>() {
            public int compare(BreakingNewsArticle one, BreakingNewsArticle two) {
                Calendar oneDate = one.getDateCreated() == null ? one.getDateModified() : one.getDateCreated();
                Calendar twoDate = two.getDateCreated() == null ? two.getDateModified() : two.getDateCreated();
                if (one.isBreakingNews() && !two.isBreakingNews()) {
                    return -1;
                } else if (two.isBreakingNews() && !one.isBreakingNews()) {
                    return 1;
                } else if (oneDate != null && twoDate != null) {
                    if (oneDate.after(twoDate)) {
                        return -1;
                    } else if (oneDate.before(twoDate)) {
                        return 1;
                    }
                }

                return 0;
            }
        };
    }

    public interface BreakingNewsView {
        void showBreakingNews(BreakingNewsArticle article);

        void hideBreakingNews();
    }

    public static class BreakingNewsRetriever implements ContentRetrievalListener<BreakingNewsFeed> {

        /**
         * Weak, so a pending request does not keep the view alive; if the view is collected, the
         * response is discarded.
         */
        private WeakReference<BreakingNewsView> ref;

        public BreakingNewsRetriever(BreakingNewsView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onResponse(BreakingNewsFeed entity) {
            activeBreakingNewsRequest = null;
            BreakingNewsView view = ref.get();
            // When the view is gone, the stored queue is left untouched.
            if (view == null) {
                return;
            }
            // A response replaces the whole queue rather than merging into it.
            breakingArticles.clear();
            for (BreakingNewsArticle article : entity.getBreakingNewsArticles()) {
                breakingArticles.add(article);
            }
            if (breakingArticles.size() > 0) {
                if (breakingArticles.size() > 1) {
                    // Collections.sort is stable, so articles that rank equal keep their feed
                    // order.
                    Collections.sort(breakingArticles, getBreakingNewsComparator());
                }
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                ListIterator<BreakingNewsArticle> it = breakingArticles.listIterator();
                while (it.hasNext()) {
                    BreakingNewsArticle article = it.next();
                    if (closedBreakingNewsIds.contains(article.getId())) {
                        it.remove();
                    }
                }
                // If every article was already closed, nothing is shown, and hideBreakingNews is
                // not called either.
                if (breakingArticles.size() > 0) {
                    view.showBreakingNews(breakingArticles.get(0));
                }
            }
        }

        @Override
        public void onError(Exception error) {
            activeBreakingNewsRequest = null;
            BreakingNewsView view = ref.get();
            // Only errors hide the banner.
            if (view != null) {
                view.hideBreakingNews();
            }
        }
    }
}
