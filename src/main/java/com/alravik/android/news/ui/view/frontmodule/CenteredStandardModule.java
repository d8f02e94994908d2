/*
 * Shows one Content as a FrontCenteredArticle on the light home theme. The card is built in the
 * constructor, rebuilt by update, and built by getView only if missing. A tap forwards to the
 * listener's onContentClicked with the card itself, and a long-press forwards to onLongClicked.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontCenteredArticle;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.usertracking.RealmDb;

public class CenteredStandardModule extends Front.FrontModule {

    private View view;
    private Content content;
    private String frontHeadline;

    public CenteredStandardModule(Context context, String frontHeadline, Content content, NewsListFragment.NewsListClickListener listener) {
        this.content = content;
        this.frontHeadline = frontHeadline;
        // The listener goes straight into the inherited field instead of through a superclass
        // constructor.
        this.newsListClickListener = listener;
        initView(context);
    }

    private void initView(final Context context) {
        final FrontCenteredArticle frontArticle = new FrontCenteredArticle(context);
        FrontContentViewModel frontContentViewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, null, context,
                FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME);
        // Unread unless content exists, tracking is enabled and the content has been viewed.
        boolean isRead = (content != null && RealmDb.identifyViewedContentEnabled) ? RealmDb.isViewed(content.getId()) : false;
        frontArticle.setData(frontContentViewModel, isRead);
        frontArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes frontArticle as the clicked view, which is the same view the listener is
                // attached to.
                newsListClickListener.onContentClicked(content, frontArticle, getPosition(), sectionType);
            }
        });

        frontArticle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onLongClicked(content, v, getPosition());
                }
                // Consumes the long-press so no click follows it.
                return true;
            }
        });
        view = frontArticle;
    }

    @Override
    public View getView(ViewGroup parent) {
        if (view == null) {
            initView(parent.getContext());
        }
        return view;
    }

    @Override
    public void update(Context context) {
        // Replaces the card; getView must be called again to get the new one.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }
}
