/*
 * Feeds a RecyclerView with the recommended video assets of a Taboola recommendation, one inflated
 * card per asset. Each bind fills title, duration and thumbnail, shows a heading only on the first
 * card, and makes a thumbnail tap log an analytics event and ask the hosting ActivityVideo to play
 * that asset.
 */
package com.alravik.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityVideo;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.GeneralUtilities;

import java.util.List;

/**
 * A class to handle Taboola results
 */

public class ContinuousVideoListAdapter extends RecyclerView.Adapter {

    private ActivityVideo activity;

    private List<? extends TaboolaRecommendation.TaboolaAsset> videos;

    public ContinuousVideoListAdapter(TaboolaRecommendation taboolaRecommendations, ActivityVideo activityVideo) {
        // The asset list is taken once at construction; the adapter only reads it by position.
        this.videos = taboolaRecommendations.getAssetsWithId();
        this.activity = activityVideo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.up_next_video_view, parent,
                false);

        return new VideosViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        VideosViewHolder mHolder = (VideosViewHolder) holder;
        final TaboolaRecommendation.TaboolaAsset video = videos.get(position);

        // Only the first card carries the heading; the others hide it explicitly because holders
        // are recycled across positions.
        if (position == 0) {
            mHolder.relatedVideosText.setVisibility(View.VISIBLE);
            mHolder.relatedVideosText.setText("Related Videos");
        } else {
            mHolder.relatedVideosText.setVisibility(View.GONE);
        }

        // The duration is hidden when it is missing or when formatting yields null; formatting
        // runs twice, once for the check and once for the displayed text.
        if (GeneralUtilities.isNull(video.getDuration()) || GeneralUtilities.isNull(Utils.formatVideoDuration(video.getDuration()))) {
            mHolder.time.setVisibility(View.GONE);
        } else {
            mHolder.time.setText(Utils.formatVideoDuration(video.getDuration()));
        }

        mHolder.videoTitle.setText(video.getName());
        // Uses the first thumbnail, so each asset needs at least one.
        String url = video.getThumbnails().get(0).getUrl();
        mHolder.videoThumbnail.setImageUrl(url);
        mHolder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtility.trackGenericEvent("relatedvideotap", activity.getApplicationContext());
                // The listener captures the bind-time position and passes it plus one, so the
                // first card is reported as 1.
                activity.playVideoFromTaboolaClick(video.getAssetId(), false, position + 1, "click to play", "user");
            }
        });

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the card's child views, looked up once when the holder is created.
     */
    private static class VideosViewHolder extends RecyclerView.ViewHolder {
        TextView videoTitle;
        TextView time;
        FlexGlideImageView videoThumbnail;
        TextView relatedVideosText;

        VideosViewHolder(final View itemView) {
            super(itemView);
            videoTitle = (TextView) itemView.findViewById(R.id.video_title);
            time = (TextView) itemView.findViewById(R.id.video_time);
            videoThumbnail = (FlexGlideImageView) itemView.findViewById(R.id.video_thumbnail);
            relatedVideosText = (TextView) itemView.findViewById(R.id.up_next_related_text);
        }

    }
}
