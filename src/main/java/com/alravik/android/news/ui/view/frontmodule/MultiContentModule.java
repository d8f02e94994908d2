/*
 * Shows several content items as pages of one front card, with a page indicator. The constructor
 * stores the items and their headlines and turns the Style into the view's integer style. A single
 * inner adapter, shared by every view that getView builds, maps each page index to a view model
 * and routes that page's share, content and save clicks to the news list click listener. Because
 * getView builds a new view tree on every call, update has nothing to refresh.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.CirclePageIndicator;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.MultiContentView;

public class MultiContentModule extends Front.FrontModule {
    public enum Style {
        LARGE,
        MEDIUM,
        SMALL
    }

    private Content[] contents;
    /**
     * Headlines keyed by item index; an index with no entry is mapped with a null headline.
     */
    private LongSparseArray<String> frontHeadlines;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    /**
     * Starts at 1, the MEDIUM value, and the constructor's switch sets it for every Style: LARGE
     * 2, MEDIUM 1, SMALL 0.
     */
    private int multiContentViewStyle = 1;
    private MultiContentAdapter multiContentAdapter;

    public MultiContentModule(Content[] contents, LongSparseArray<String> frontHeadlines, Style style,
                              IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                              NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);

        this.contents = contents;
        this.frontHeadlines = frontHeadlines;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;

        switch (style) {
            case LARGE:
                multiContentViewStyle = 2;
                break;
            case MEDIUM:
                multiContentViewStyle = 1;
                break;
            case SMALL:
                multiContentViewStyle = 0;
                break;
        }

        multiContentAdapter = new MultiContentAdapter();
    }

    @Override
    public View getView(ViewGroup parent) {
        // The page indicator is layered over the content view in a FrameLayout; because it is
        // added second, it is drawn on top.
        FrameLayout result = new FrameLayout(parent.getContext());
        MultiContentView multiContentView = new MultiContentView(result.getContext());
        multiContentView.setStyle(multiContentViewStyle);
        multiContentView.setData(multiContentAdapter, iconStatusUpdateRegistrationListener);

        CirclePageIndicator indicator = new CirclePageIndicator(result.getContext());
        // Binds the indicator to the content view's pages so it follows the current page.
        indicator.setViewPager(multiContentView);

        result.addView(multiContentView);
        result.addView(indicator);

        return result;
    }

    @Override
    public void update(Context context) {

    }

    @Override
    public Type getType() {
        return Type.MULTICONTENT;
    }

    private class MultiContentAdapter implements MultiContentView.MultiContentAdapter {
        @Override
        public FrontContentViewModel getViewModel(int position, @NonNull Context context) {
            // position indexes both the contents array and the headline map, where it is widened
            // to a long key.
            return FrontContentViewModel.Mapper.map(contents[position], frontHeadlines.get(position),
                    null, context, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
        }

        @Override
        public MultiContentView.MultiContentClickListener getMultiContentClickListener() {
            return new MultiContentView.MultiContentClickListener() {
                @Override
                public void onShareClicked(View view, int position) {
                    newsListClickListener.onShareClicked(contents[position], view);
                }

                @Override
                public void onContentClicked(View view, int position) {
                    // position picks the item within the card, while getPosition() gives the
                    // module's own place on the front.
                    newsListClickListener.onContentClicked(contents[position], view, getPosition(), sectionType);
                }

                @Override
                public void onSaveClicked(View view, int position) {
                    newsListClickListener.onSaveClicked(contents[position], view);
                }
            };
        }

        @Override
        public int getCount() {
            // The page count is the item count, so page positions run from 0 to contents.length -
            // 1.
            return contents.length;
        }
    }
}
