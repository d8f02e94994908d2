/*
 * Lists the playlist videos held by the host activity in a one- or two-column grid and highlights
 * the current one. The activity must implement VideoPlaylistTracker, which stores the playlist,
 * the current video and the scroll position. That scroll position is updated while scrolling and
 * restored when the view is rebuilt. Card clicks go through VideoItemOnClickListener straight to
 * the tracker.
 */
package com.alravik.android.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.VideoPlaylistAdapter;
import com.alravik.android.news.utils.VideoPlaylistTracker;

public class FragmentVideoPlaylist extends Fragment {

    private RecyclerView rv;
    private VideoPlaylistAdapter rvAdapter;
    private VideoPlaylistTracker videoPlaylistTracker;

    public static FragmentVideoPlaylist newInstance() {
        return new FragmentVideoPlaylist();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_playlist, container, false);

        rv = rootView.findViewById(R.id.video_list);

        int twoPaneIndex;
        if (getResources().getBoolean(R.bool.isVideoTwoPane)) {
            // Two columns when the resource flag marks a two-pane video layout, otherwise one.
            twoPaneIndex = 2;
        }
        else {
            twoPaneIndex = 1;
        }

        GridLayoutManager llm = new GridLayoutManager(getActivity().getApplicationContext(), twoPaneIndex);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // This will catch the NullPointer that may get thrown if the view isn't drawn yet
                    videoPlaylistTracker.setScrollPosition(recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition());
                }
                catch (NullPointerException ignored){}
            }
        });

        // Restores the position recorded by the scroll listener or highlightVideo, so a rebuilt
        // view opens where the user left off.
        rv.scrollToPosition(videoPlaylistTracker.getScrollPosition());

        // Without a playlist no adapter is attached and the grid stays empty.
        if (videoPlaylistTracker.getVideoPlaylist() != null) {

            VideoPlaylistAdapter.VideoCardHolderClickListener videoCardHolderClickListener = new VideoItemOnClickListener(videoPlaylistTracker);
            rvAdapter = new VideoPlaylistAdapter(getActivity().getApplicationContext(), videoCardHolderClickListener, videoPlaylistTracker);

            rvAdapter.notifyDataSetChanged();
            rv.setAdapter(rvAdapter);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host that does not implement VideoPlaylistTracker causes ClassCastException here.
        videoPlaylistTracker = (VideoPlaylistTracker)context;
    }

    /**
     * Requires the tracker to hold a playlist once the view exists. Only laid-out children are
     * visited: the card whose id matches is highlighted and the others are deselected. The list
     * scrolls to the video's playlist index unless the visibility test marks that card as visible,
     * and the index is then saved as the scroll position.
     */
    public void highlightVideo(Video video){

        // if video is null, use the current video
        if (video == null) {
            video = videoPlaylistTracker.getCurrentVideo();
        }

        if (rv != null) {
            RecyclerView childRV;
            boolean isFullyVisible = false;

            int childCount = rv.getChildCount();
            int idx = videoPlaylistTracker.getVideoPlaylist().getAssetVideos().indexOf(video);

            for (int i = 0; i < childCount; i++) {
                childRV = rv;
                VideoPlaylistAdapter.PlaylistCardViewHolder holder = (VideoPlaylistAdapter.PlaylistCardViewHolder)childRV.getChildViewHolder(rv.getChildAt(i));

                String videoId1 = video.getId();
                String videoId2 = holder.currentId;

                // The test compares the list height minus the child's translationY with the
                // child's height, and is checked only for the card at idx.
                if (holder.getPosition() == idx
                        && rv.getHeight() - rv.getChildAt(i).getTranslationY() < rv.getChildAt(i).getHeight()) {
                    isFullyVisible = true;
                }

                if (TextUtils.equals(videoId1, videoId2)) {
                   rvAdapter.highlightView(holder);
                } else {
                    rvAdapter.deselectView(holder);
                }
            }

            // Only scroll if the new selected video is not fully visible, to avoid scrolling every time!
            if (! isFullyVisible){
                rv.smoothScrollToPosition(idx);
            }

            videoPlaylistTracker.setScrollPosition(idx);
        }
    }

    /**
     * Static and holding only the tracker, so the adapter keeps no reference to the fragment.
     */
    private static class VideoItemOnClickListener implements VideoPlaylistAdapter.VideoCardHolderClickListener {
        private VideoPlaylistTracker videoTracker;

        public VideoItemOnClickListener(VideoPlaylistTracker videoTracker) {
            this.videoTracker = videoTracker;
        }

        @Override
        public void onCardClick(String id) {

            // The position is reset before the new video is set, so the tracker starts the clicked
            // video from its beginning.
            videoTracker.resetCurrentPosition();
            videoTracker.setCurrentVideo(id);

        }
    }
}
