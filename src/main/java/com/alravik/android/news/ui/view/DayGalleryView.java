package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;

/**
 * The day-in-pictures module of a front: a pager of gallery cards, one a day (or one a tag for a
 * multi gallery), each opening its gallery on click and carrying save and share icons.
 */
public class DayGalleryView extends WrappedViewPager {

    public DayGalleryView(Context context) {
        super(context);
    }

    public DayGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the pager from the adapter. A multi gallery shows each card's topic, since its cards
     * come from different tags.
     */
    public void setAdapter(final DayGalleryViewAdapter adapter,
                           final IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                           final boolean isMultiGallery) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrontGlossArticle card = new FrontGlossArticle(container.getContext());
                card.setUseTopicHat(isMultiGallery);
                card.setCardType(FrontGlossArticle.MEDIA_CARD);
                card.setData(adapter.getViewModel(container.getContext(), position), iconStatusUpdateRegistrationListener);
                card.setContentClickListener(adapter.getListener(position));
                card.setSaveClickListener(adapter.getSaveListener(position, card));
                card.setShareClickListener(adapter.getShareListener(position, card));
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }

    /**
     * Supplies the cards of a {@link DayGalleryView} and what their clicks do.
     */
    public interface DayGalleryViewAdapter {
        FrontContentViewModel getViewModel(Context context, int index);

        OnClickListener getListener(int index);

        OnClickListener getSaveListener(int index, View parentCard);

        OnClickListener getShareListener(int index, View parentCard);

        int getCount();
    }
}
