/*
 * Shows galleries in a RecyclerView, each as a FrontGlossArticle card, and forwards card, share
 * and save taps to a NewsListClickListener. On tablets the list is trimmed to an odd length and
 * cards use the dark theme; otherwise they use the light theme.
 */
package com.alravik.android.news.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontGlossArticle;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.List;

public class DayInGalleryListAdapter extends RecyclerView.Adapter {

    private List<AssetGallery> assetGalleries;

    private NewsListFragment.NewsListClickListener newsListClickListener;

    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;

    private boolean isTablet;

    public DayInGalleryListAdapter(List<AssetGallery> articles, NewsListFragment.NewsListClickListener newsListClickListener, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isTablet) {
        this.assetGalleries = articles;
        // The listeners and the tablet flag are only stored for a non-empty list; with null or
        // empty input they stay unset.
        if (articles != null && !articles.isEmpty()) {
            // On a tablet an even count loses its last item, so 4 galleries become 3 while 5 stay
            // 5; subList gives a view over the caller's list.
            if(articles.size() % 2 == 0 && isTablet) {
                this.assetGalleries = this.assetGalleries.subList(0, articles.size() - 1);
            }
            this.newsListClickListener = newsListClickListener;
            this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
            this.isTablet = isTablet;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card is created with the first gallery; onBindViewHolder replaces its data for the
        // actual position.
        FrontGlossArticle glossArticle = new FrontGlossArticle(parent.getContext(), assetGalleries.get(0));
        glossArticle.setStyle(2);
        glossArticle.setCardType(-2);
        return new DayGalleryViewholder(glossArticle);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DayGalleryViewholder viewholder = (DayGalleryViewholder) holder;
        FrontGlossArticle glossArticle = viewholder.glossArticle;

        glossArticle.setData(FrontContentViewModel.Mapper.map(assetGalleries.get(position), null, viewholder.itemView.getContext(), isTablet ? FrontContentViewModel.Theme.THEME_DARK : FrontContentViewModel.Theme.THEME_LIGHT), iconStatusUpdateRegistrationListener);
        glossArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtility.setOriginatingFrontCardContext(true, true, false);
                // The index is read from the holder at tap time, so taps follow the item's current
                // adapter position rather than the one it was bound with.
                int index = holder.getAdapterPosition();
                newsListClickListener.onContentClicked(assetGalleries.get(index), view, index);
            }
        });
        glossArticle.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsListClickListener.onShareClicked(assetGalleries.get(holder.getAdapterPosition()), view);
            }
        });
        glossArticle.setSaveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsListClickListener.onSaveClicked(assetGalleries.get(holder.getAdapterPosition()), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetGalleries.size();
    }

    private static class DayGalleryViewholder extends RecyclerView.ViewHolder {
        public FrontGlossArticle glossArticle;

        private DayGalleryViewholder(View itemView) {
            super(itemView);
            // glossArticle would stay null for any other view, but onCreateViewHolder always
            // passes a FrontGlossArticle.
            if(itemView instanceof FrontGlossArticle) {
                glossArticle = (FrontGlossArticle)itemView;
            }
        }

    }
}
