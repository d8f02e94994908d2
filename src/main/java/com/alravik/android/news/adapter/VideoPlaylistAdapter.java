/*
 * Shows the videos of the tracker's playlist as a list of cards and marks the card whose video is
 * currently playing. The constructor reads the playlist and its asset list once from the tracker.
 * onBindViewHolder writes each video's headline, length, thumbnail and id into a card holder.
 * onViewAttachedToWindow compares that stored id with the tracker's current id and then calls
 * highlightView or deselectView. Tapping a card passes its stored id to the click listener given
 * to the constructor.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.VideoPlaylistTracker;

import java.util.List;

public class VideoPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Asset list read from the playlist in the constructor; onBindViewHolder casts every element
     * it binds to Video.
     */
    protected List<? extends Asset> videos;
    protected VideoCardHolderClickListener clickListener;
    protected VideoPlaylistTracker videoPlaylistTracker;
    protected VideoPlaylist videoPlaylist;
    protected Context context;
    /**
     * Built once from the highlight color resource; highlightView reads from it the color for the
     * pressed-and-selected state.
     */
    protected ColorStateList csl;
    /**
     * Both states are passed together to getColorForState, so the color chosen is the one for an
     * item that is pressed and selected at once.
     */
    protected int[] selectStates = new int[] {android.R.attr.state_pressed, android.R.attr.state_selected};


    /**
     * The tracker must already hold a playlist, because getAssetVideos is called on it right away.
     */
    public VideoPlaylistAdapter(Context context, VideoCardHolderClickListener clickListener,
                                VideoPlaylistTracker videoPlaylistTracker) {
        videoPlaylist = videoPlaylistTracker.getVideoPlaylist();
        videos = videoPlaylist.getAssetVideos();
        this.clickListener = clickListener;
        this.videoPlaylistTracker = videoPlaylistTracker;
        this.context = context;
        csl = ContextCompat.getColorStateList(context, R.color.video_playlist_hightlight);
    }

    /**
     * Every row uses one layout and one holder type, so the view type argument is not read.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_playlist_item, viewGroup, false);
        return new PlaylistCardViewHolder(view, clickListener);
    }

    /**
     * The highlight is chosen when a card is attached rather than when it is bound, so it reflects
     * the tracker's current id at the moment the card comes on screen.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast holds because onCreateViewHolder only creates PlaylistCardViewHolder.
        PlaylistCardViewHolder h = (PlaylistCardViewHolder) holder;
        String currentVideoId = videoPlaylistTracker.getCurrentVideoId();
        // Compares string contents: the current id and the bound id match when they are equal.
        if(TextUtils.equals(h.currentId, currentVideoId)) {
            highlightView(h);
        } else {
            deselectView(h);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Video video = (Video) videos.get(i);
        PlaylistCardViewHolder h = (PlaylistCardViewHolder) holder;
        h.videoTitle.setText(video.getHeadline());
        h.videoLength.setText(video.getLength());
        // This id is what onViewAttachedToWindow compares with the tracker and what a click
        // reports.
        h.currentId = video.getId();
        h.videoThumbnail.setImageUrl(video.getThumbnail());
        h.position = i;
    }

    @Override
    public int getItemCount() {
        // A null asset list gives a count of zero, so a missing list and an empty one both show no
        // cards.
        int size = 0;
        if (videos != null) {
            size = videos.size();
        }
        return size;
    }

    /**
     * Sets the card background from the color state list and the title to white, and swaps the
     * length label for the now-playing label; deselectView reverses each of these four changes.
     */
    public void highlightView(PlaylistCardViewHolder holder) {
        holder.videoCard.setBackgroundColor(csl.getColorForState(selectStates, R.color.white));
        holder.videoTitle.setTextColor(ContextCompat.getColor(holder.videoTitle.getContext(),R.color.white));
        holder.videoLength.setVisibility(View.GONE);
        holder.nowPlayingText.setVisibility(View.VISIBLE);
    }

    /**
     * Needed because holders are recycled: a card that was highlighted for one video would
     * otherwise keep white text and the now-playing label when it shows another.
     */
    public void deselectView(PlaylistCardViewHolder holder) {
        holder.videoCard.setBackgroundColor(ContextCompat.getColor(holder.videoTitle.getContext(),R.color.white));
        holder.videoTitle.setTextColor(ContextCompat.getColor(holder.videoTitle.getContext(),R.color.black));
        holder.nowPlayingText.setVisibility(View.GONE);
        holder.videoLength.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the id of the video on the tapped card.
     */
    public interface VideoCardHolderClickListener {

        public void onCardClick(String id);
    }

    /**
     * Looks up its child views once in the constructor and registers itself as the click listener
     * of the whole card view.
     */
    public static class PlaylistCardViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private VideoCardHolderClickListener clickListener;

        public String currentId;
        public TextView videoLength;
        public TextView videoTitle;
        public TextView nowPlayingText;
        public FlexGlideImageView videoThumbnail;
        public int position;
        public View videoCard;

        public PlaylistCardViewHolder(View v, VideoCardHolderClickListener clickListener) {
            super(v);
            this.clickListener = clickListener;
            videoLength = (TextView) v.findViewById(R.id.video_length);
            videoTitle = (TextView) v.findViewById(R.id.video_title);
            nowPlayingText = (TextView) v.findViewById(R.id.now_playing);
            videoThumbnail = (FlexGlideImageView) v.findViewById(R.id.video_thumbnail);
            videoCard = v.findViewById(R.id.playlist_item);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing.
            if(clickListener != null){
                clickListener.onCardClick(currentId);
            }
        }
    }
}
