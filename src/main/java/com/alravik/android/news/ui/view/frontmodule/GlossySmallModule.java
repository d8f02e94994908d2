/*
 * Builds a glossy front card for one content item, with no promo image. The card is made in the
 * constructor, remade by update and, if missing, by getView. Its click, share, save and long-press
 * handlers forward the item to the news list click listener from the base module.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontGlossArticle;

public class GlossySmallModule extends Front.FrontModule {
    private Content content;
    private String frontHeadline;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    private View view;

    public GlossySmallModule(final Context context, final Content content, String frontHeadline,
                             IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);
        this.content = content;
        this.frontHeadline = frontHeadline;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;

        initView(context);
    }

    private void initView(@NonNull final Context context) {
        FrontGlossArticle view = new FrontGlossArticle(context);
        // Fixed style 2; unlike GlossyModule there is no style or logo chosen by the caller.
        view.setStyle(2);

        // null is passed in place of a promo image, so the mapper works from the content and
        // headline alone.
        FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, null, context, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
        view.setData(viewModel, iconStatusUpdateRegistrationListener);
        view.setContentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing; getPosition() is read when the
                // click happens, not when the card is built.
                if (newsListClickListener != null) {
                    newsListClickListener.onContentClicked(content, v, getPosition(), sectionType);
                }
            }
        });
        view.setShareClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onShareClicked(content, v);
                }
            }
        });
        view.setSaveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onSaveClicked(content, v);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (newsListClickListener != null) {
                    newsListClickListener.onLongClicked(content, v, getPosition());
                }
                // Consumes the long press so that no click follows it.
                return true;
            }
        });
        this.view = view;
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
        // Each update replaces the card with one built from the new context, so callers must fetch
        // it again through getView.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }
}
