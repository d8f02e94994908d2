package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.SuggestedTopicsView;

/**
 * The onboarding page that offers the suggested topics to follow.
 */
public class FollowTopicsOnBoardView extends FrameLayout {

    private final SuggestedTopicsView suggestedTopicsView;

    public FollowTopicsOnBoardView(Context context) {
        this(context, null);
    }

    public FollowTopicsOnBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.onboard_follow_topics_view, this);
        suggestedTopicsView = findViewById(R.id.suggested_topics_view);
    }

    public void setOnTopicFollowedListener(ManageFollowTopicsActivity.OnTopicFollowListener listener) {
        suggestedTopicsView.setOnTopicFollowStateChangeListener(listener);
    }
}
