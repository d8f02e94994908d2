/*
 * Shows one content item as a glossy front card. The constructors store the item, headline, promo
 * image, style, logo and big-story flag, then build a FrontGlossArticle at once. getView returns
 * that card and rebuilds it only when it is missing, while update always rebuilds it. The card's
 * click, share, save and long-press handlers forward the item to the news list click listener held
 * by the base module.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Content.ContentType;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontGlossArticle;
import com.alravik.android.news.utils.AnalyticsUtility;

public class GlossyModule extends Front.FrontModule {
    private Content content;
    private String frontHeadline;
    private Image promoImage;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    private int frontGlossArticleStyle;
    /**
     * Last card built by initView; each call replaces it.
     */
    private View view;
    private String logoUrl;
    private Boolean isBigStoryOn;

    public GlossyModule(Context context, Content content, String frontHeadline, Image promoImageUrl,
                        IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                        int frontGlossArticleStyle, String logoUrl, NewsListFragment.NewsListClickListener newsListClickListener) {
        // Same card with the big-story flag off.
        this(context,content,frontHeadline,promoImageUrl,iconStatusUpdateRegistrationListener, frontGlossArticleStyle, logoUrl,false,newsListClickListener);
    }

    public GlossyModule(final Context context, final Content content, String frontHeadline, Image promoImageUrl,
                        IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                        int frontGlossArticleStyle, String logoUrl, Boolean isBigStoryOn, NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);
        this.content = content;
        this.frontHeadline = frontHeadline;
        this.promoImage = promoImageUrl;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
        this.frontGlossArticleStyle = frontGlossArticleStyle;
        this.logoUrl = logoUrl;
        this.isBigStoryOn = isBigStoryOn;

        initView(context);
    }

    private void initView(@NonNull final Context context) {
        FrontGlossArticle view = new FrontGlossArticle(context);
        // With no logo URL, no brand logo is set on the card.
        if (logoUrl != null) {
            view.setBrandLogo(logoUrl);
        }
        // A negative style keeps the card's own default look.
        if (frontGlossArticleStyle >= 0) {
            view.setStyle(frontGlossArticleStyle);
        }

        // Maps the item, headline and promo image to view data with the dark theme for the home
        // front.
        FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, promoImage, context, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
        view.setData(viewModel, iconStatusUpdateRegistrationListener);
        view.setContentClickListener(v -> {
            // Each handler reads the listener and getPosition() at click time, so it reports the
            // module's position as it is then; with no listener, the action does nothing.
            if (newsListClickListener != null) {
                // Big-story tracking fires only for VIDEO or VIDEO_PLAYLIST items, and it runs
                // before the click is forwarded.
                if (isBigStoryOn && (content.getContentType() == ContentType.VIDEO || content.getContentType() == ContentType.VIDEO_PLAYLIST)) {
                    AnalyticsUtility.trackBigStoryArticle(context,getPosition());
                }
                newsListClickListener.onContentClicked(content, v, getPosition(), sectionType);
            }
        });
        view.setShareClickListener(v -> {
            if (newsListClickListener != null) {
                newsListClickListener.onShareClicked(content, v);
            }
        });
        view.setSaveClickListener(v -> {
            if (newsListClickListener != null) {
                newsListClickListener.onSaveClicked(content, v);
            }
        });
        view.setOnLongClickListener(v -> {
            if (newsListClickListener != null) {
                newsListClickListener.onLongClicked(content, v, getPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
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
        // Builds a new card with this context; a caller holding the old card must call getView
        // again to get the new one.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }

    /**
     * Gives callers the item this card shows.
     */
    public Content getContent(){
        return content;
    }
}
