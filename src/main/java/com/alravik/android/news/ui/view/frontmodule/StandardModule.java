/*
 * Builds the card for one Content item on the home front and reports it as a CONTENT module. The
 * constructor stores the content, optional headline, promo image and big-story flag, then builds
 * the view through initView. getView builds only when no view is held, and update always builds a
 * new one. Each build maps the data to a light-theme view model, looks up viewed state, picks the
 * background colour and wires click, long-click, save and share handlers to the shared click
 * listener.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontArticle;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;

public class StandardModule extends Front.FrontModule {
    private View view;

    private Content content;
    /**
     * Set only through the longer constructor. It goes into the view data and decides the
     * background colour and whether clicks on photo or video content are tracked.
     */
    private boolean isBigStoryContent = false;

    private String frontHeadline;
    private Image promoImage;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;

    public StandardModule(
            Context context,
            Content content,
            String frontHeadline,
            Image promoImage,
            IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
            NewsListFragment.NewsListClickListener newsListClickListener) {

        // Delegates with the big-story flag false.
        this(context, content, frontHeadline, promoImage, iconStatusUpdateRegistrationListener, false, newsListClickListener);
    }

    public StandardModule(
            Context context,
            Content content,
            String frontHeadline,
            Image promoImage,
            IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
            boolean isBigStoryContent,
            NewsListFragment.NewsListClickListener newsListClickListener) {

        super(newsListClickListener);

        this.content = content;
        this.frontHeadline = frontHeadline;
        this.promoImage = promoImage;
        this.isBigStoryContent = isBigStoryContent;
        this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;

        initView(context);
    }

    private void initView(Context context) {
        FrontArticle view = new FrontArticle(context);

        FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(
                content,
                frontHeadline,
                promoImage,
                context,
                FrontContentViewModel.Theme.THEME_LIGHT,
                FrontContentViewModel.FrontType.HOME
        );

        boolean contentViewed = false;

        // check if content is already viewed
        if (content != null && RealmDb.identifyViewedContentEnabled) {
            contentViewed = RealmDb.isViewed(this.content.getId());
        }

        view.setData(viewModel, iconStatusUpdateRegistrationListener, contentViewed, isBigStoryContent);

        // Big-story cards get their own background colour; every other card gets the standard one.
        view.setBackgroundColor(isBigStoryContent ? ContextCompat.getColor(context, R.color.bigstory_background_color) : ContextCompat.getColor(context, R.color.standard_background_color));

        view.setShareClickListener(view1 -> {
            if (newsListClickListener != null) {
                newsListClickListener.onShareClicked(content, view1);
            }
        });


        view.setContentClickListener(view1 -> {
            if (newsListClickListener != null) {
                // Tracking fires only for big-story PHOTOS, VIDEO_PLAYLIST and VIDEO content, and
                // it runs before the click is forwarded. For example, a big-story TEXT item is
                // forwarded without tracking.
                if (isBigStoryContent && (content.getContentType() == Content.ContentType.PHOTOS || content.getContentType() == Content.ContentType.VIDEO_PLAYLIST || content.getContentType() == Content.ContentType.VIDEO)) {
                    AnalyticsUtility.trackBigStoryArticle(context, getPosition());
                }
                // Position and section type are read at click time, so they reflect the module's
                // current values.
                newsListClickListener.onContentClicked(content, view1, getPosition(), sectionType);
            }
        });

        view.setOnLongClickListener(view1 -> {
            if (newsListClickListener != null) {
                newsListClickListener.onLongClicked(content, view1, getPosition());
            }

            // Returning true consumes the long press, so the content click handler does not also
            // fire.
            return true;
        });

        view.setSaveClickListener(view1 -> {
            if (newsListClickListener != null) {
                newsListClickListener.onSaveClicked(content, view1);
            }
        });

        // Replaces any earlier card. Because update always builds a new one, callers must fetch it
        // again through getView.
        this.view = view;
    }

    @Override
    public View getView(ViewGroup container) {
        if (view == null) {
            initView(container.getContext());
        }
        return view;
    }

    @Override
    public void update(Context context) {
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }

    public Content getContent() {
        return content;
    }
}
