/*
 * Screen listing the topics the user follows, with an Up arrow that acts as back. onCreate binds
 * the followed-topics view and the toolbar, and onResume reloads the list each time the screen
 * comes to the front, so changes made elsewhere appear. It also declares the callback interface
 * used when a topic is followed or unfollowed.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.FollowedTopicsView;

public class ManageFollowTopicsActivity extends BaseActivity {

    private FollowedTopicsView followedTopicsView;

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        // Up behaves like the back button rather than returning to a fixed parent.
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_manage_topics);

        // Initialize list of followed topics
        followedTopicsView = findViewById(R.id.followed_topics_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only after creation, so the list shows changes made while the
        // screen was hidden.
        followedTopicsView.updateData();
    }

    /**
     * Interface for when a topic is followed or unfollowed
     */
    public interface OnTopicFollowListener {
        void onTopicUnfollowed(String topicSectionId, String topicModuleId, int removalIndex, int numFollowedTopics);
        void onTopicFollowed(String topicSectionId, String topicModuleId);
    }
}
