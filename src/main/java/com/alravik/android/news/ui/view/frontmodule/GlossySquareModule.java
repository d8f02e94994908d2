/*
 * Builds a glossy front card for one content item and its promo image, with a fixed layout: style
 * 3, card type -1 and toolbar padding. The card is made in the constructor, remade by update and,
 * if missing, by getView. Its click, share, save and long-press handlers forward the item to the
 * news list click listener held by the base module.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontGlossArticle;

public class GlossySquareModule extends Front.FrontModule {
    private Content content;
    private String frontHeadline;
    private Image promoImage;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    private View view;

    public GlossySquareModule(final Context context, final Content content, String frontHeadline, Image promoImageUrl,
                              IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);
        this.content = content;
        this.frontHeadline = frontHeadline;
        this.promoImage = promoImageUrl;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;

        initView(context);
    }

    private void initView(@NonNull final Context context) {
        FrontGlossArticle view = new FrontGlossArticle(context);
        // All three layout settings are fixed here, and none of them comes from the caller.
        view.setStyle(3);
        view.setCardType(-1);
        view.setPaddingForToolbar();

        // Unlike GlossySmallModule, the promo image is passed through to the mapper, with the dark
        // theme for the home front.
        FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, promoImage, context, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
        view.setData(viewModel, iconStatusUpdateRegistrationListener);
        view.setContentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set; the position is read at click time.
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
        // Replaces the card with one built from the given context; callers must fetch the new card
        // through getView.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }
}
