/*
 * Shows one Content as a FrontBigStandardArticle on the dark home theme, with padding for the
 * toolbar. The card is built in the constructor and replaced by update, and getView builds one
 * only if none exists. Click, share, save and long-press on the card are forwarded to the
 * inherited newsListClickListener with the content; content clicks and long-presses also pass the
 * module's position, and content clicks add sectionType.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontBigStandardArticle;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.usertracking.RealmDb;

public class BigStandardModule extends Front.FrontModule {

    private View view;
    private Content content;
    private String frontHeadline;
    /**
     * Handed to the card through setData each time the card is built.
     */
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;

    public BigStandardModule(Context context, Content content, String frontHeadline,
                             IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                             NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);
        this.content = content;
        this.frontHeadline = frontHeadline;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
        // The card is built during construction, so getView normally returns it without building
        // anything.
        initView(context);
    }

    private void initView(final Context context) {
        final FrontBigStandardArticle frontArticle = new FrontBigStandardArticle(context);
        frontArticle.setStyle(1, true);
        frontArticle.setPaddingForToolbar();
        FrontContentViewModel frontContentViewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, null, context,
                FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
        // Viewed state is looked up only when content exists and viewed-content tracking is
        // enabled; otherwise the card shows as unread.
        boolean isRead = (content != null && RealmDb.identifyViewedContentEnabled) ? RealmDb.isViewed(content.getId()) : false;
        frontArticle.setData(frontContentViewModel, this.iconStatusUpdateRegistrationListener, isRead);
        frontArticle.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps do nothing.
                if (newsListClickListener != null) {
                    newsListClickListener.onContentClicked(content, v, getPosition(), sectionType);
                }
            }
        });
        frontArticle.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onShareClicked(content, v);
                }
            }
        });
        frontArticle.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onSaveClicked(content, v);
                }
            }
        });
        frontArticle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onLongClicked(content, v, getPosition());
                }
                // Returns true even when there is no listener, so the long-press is consumed and
                // no click follows it.
                return true;
            }
        });
        // Each initView replaces the stored card; the previous card is not detached here.
        view = frontArticle;
    }

    @Override
    public void update(Context context) {
        // Builds a new card with fresh listeners; callers must call getView again to obtain it.
        initView(context);
    }

    @Override
    public View getView(ViewGroup parent) {
        if (view == null) {
            initView(parent.getContext());
        }
        return view;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }

}
