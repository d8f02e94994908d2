/*
 * Lists the followed topics read from saved preferences in a vertical RecyclerView. It replaces
 * the parent view's init with its own layout and hands the list to setData. setData builds a fresh
 * adapter wired to the parent's unfollow listener, with the suggested-topics link enabled.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.MyTopicsAdapter;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.utils.PreferencesManager;

import java.util.List;

public class ManageTopicsView extends FollowedTopicsView {

    public ManageTopicsView(Context context) {
        super(context);
    }

    public ManageTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManageTopicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        inflate(getContext(), R.layout.manage_topics_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.topics_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        followedTopics = PreferencesManager.getFollowedTopicsList(getContext());
        // The runnable is kept in an inherited field and only calls removeSnackBar, so whatever
        // schedules it decides when the snack bar goes away.
        hideSnackBar = new Runnable() {
            @Override
            public void run() {
                removeSnackBar();
            }
        };
        setData(followedTopics);
    }

    @Override
    public void setData(List<FollowedTopic> followedTopics) {
        MyTopicsAdapter adapter = new MyTopicsAdapter(getContext(), followedTopics, "mytopics|manage");
        adapter.setOnTopicRemovedListener(new FollowedTopicsView.TopicUnfollowListener(this));
        adapter.setEnableSuggestedTopicsLink(true);
        recyclerView.setAdapter(adapter);
    }
}
