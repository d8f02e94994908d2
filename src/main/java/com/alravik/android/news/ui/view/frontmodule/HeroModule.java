/*
 * Shows one content item as a hero card on the home front. The constructor stores the item,
 * headline, promo image and layout flags, then builds a FrontHeroArticle at once; update rebuilds
 * it and getView rebuilds it only when it is missing. The card gets the viewed state of the item
 * from RealmDb and the click listener itself. Its click handler records analytics context for
 * single-column cards before forwarding, and the share, save and long-press handlers forward the
 * item to the news list click listener.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Content.ContentType;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontHeroArticle;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;

public class HeroModule extends Front.FrontModule {
    private Content content;
    private String frontHeadline;
    private Image promoImage;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    private View view;
    private boolean heroSpikesEnabled;
    private boolean isSingleColumn;
    private boolean isTallCard;

    public HeroModule(final Context context, final Content content, String frontHeadline, Image promoImageUrl,
                      IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean heroSpikesEnabled,
                      boolean isSingleColumn, boolean isTallCard, NewsListFragment.NewsListClickListener newsListClickListener) {
        super(newsListClickListener);
        this.content = content;
        this.frontHeadline = frontHeadline;
        this.promoImage = promoImageUrl;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
        this.heroSpikesEnabled = heroSpikesEnabled;
        this.isSingleColumn = isSingleColumn;
        this.isTallCard = isTallCard;

        initView(context);
    }

    private void initView(@NonNull final Context context) {
        FrontHeroArticle view = new FrontHeroArticle(context);
        // The spike flag goes to the view, and it also decides below whether a click reads the
        // item's spikes.
        view.setHeroSpikesEnabled(heroSpikesEnabled);
        // Card type is set only in a single column, 2 for a tall card and 1 otherwise; in other
        // layouts the card keeps the view's default.
        if (isSingleColumn) {
            if (isTallCard) {
                view.setCardType(2);
            } else {
                view.setCardType(1);
            }
        }
        // Unlike the glossy modules, this card uses the light theme.
        FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(content, frontHeadline, promoImage, context, FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME);
        Boolean isViewed = false;
        // isViewed stays false for a null item or while viewed-content marking in RealmDb is
        // switched off; otherwise RealmDb reports whether this id was viewed.
        if (content != null) {
            isViewed = (RealmDb.identifyViewedContentEnabled) ? RealmDb.isViewed(content.getId()) : false;
        }
        // The hero view receives the click listener and the viewed flag along with its data.
        view.setData(viewModel, iconStatusUpdateRegistrationListener, newsListClickListener, isViewed);
        view.setContentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heroSpikesEnabled && content != null) {
                    // Hero spikes are fetched but not used yet
                    content.getHeroSpikes();
                }
                if (newsListClickListener != null) {
                    // In a single column the originating card context is recorded before the click
                    // is forwarded. showDepth is true for any type but TEXT, so a VIDEO item gives
                    // true and a TEXT item false.
                    if (isSingleColumn){
                        boolean showDepth = content.getContentType() != ContentType.TEXT;
                        AnalyticsUtility.setOriginatingFrontCardContext(showDepth,true, false);
                    }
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
        // Builds a new card from this context in place of the old one; callers must fetch it again
        // through getView.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }
}
