/*
 * An image button that steps a followed topic's notification level through 0, 1, 2 and back to 0
 * on each tap, with a bell icon per level. Each step updates both the in-memory FollowedTopic and
 * stored preferences, and enables or disables alerts around level 2. init shows level 0 until
 * setFollowedTopic binds a topic and installs the click listener; clicks and updateView both read
 * that bound topic.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.utils.AlertsHelper;
import com.alravik.android.news.utils.PreferencesManager;

public class FollowTopicsBellButton extends AppCompatImageButton {

    /**
     * Bound by setFollowedTopic and mutated in place on each click; updateView reads its status.
     */
    private FollowedTopic topic;

    public FollowTopicsBellButton(Context context) {
        this(context, null);
    }

    public FollowTopicsBellButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTopicsBellButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFollowStatus(0);
    }

    /**
     * Draws the topic's current level before clicks are enabled.
     */
    public void setFollowedTopic(FollowedTopic topic) {
        this.topic = topic;
        updateView();
        setOnClickListener(new BellClickListener());
    }

    private void updateView() {
        setFollowStatus(topic.getFollowedStatus());
    }

    // 0 = no notifications, 1 = daily roundup, 2 = all notifications
    private void setFollowStatus(int status) {
        // A status outside 0 to 2 matches no case and leaves the current background as it is.
        switch (status) {
            case 0:
                showNoNotificationsState();
                break;
            case 1:
                showDailyRoundupState();

                break;
            case 2:
                showAllNotificationsState();
                break;
        }
    }

    private void showNoNotificationsState() {
        // The tinted icon is set as the background rather than the image, replacing whatever
        // background was there.
        Drawable bellIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder_bell_icon, getContext().getTheme());
        if (bellIcon != null) {
            bellIcon.setTint(ContextCompat.getColor(getContext(), R.color.medium_grey));
        }
        this.setBackground(bellIcon);
    }

    private void showDailyRoundupState() {
        Drawable bellIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder_bell_filled_icon, getContext().getTheme());
        if (bellIcon != null) {
            bellIcon.setTint(ContextCompat.getColor(getContext(), R.color.accent_color));
        }
        this.setBackground(bellIcon);
    }

    private void showAllNotificationsState() {
        Drawable bellIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.placeholder_bell_ringing_icon, getContext().getTheme());
        if (bellIcon != null) {
            bellIcon.setTint(ContextCompat.getColor(getContext(), R.color.accent_color));
        }
        this.setBackground(bellIcon);
    }

    /**
     * Only reaching level 2 turns alerts on, and only leaving 2 turns them off; the step from 0 to
     * 1 leaves alerts untouched. A status outside 0 to 2 changes nothing.
     */
    private void setNextFollowState() {
        int state = topic.getFollowedStatus();

        switch (state) {
            case 0:
                topic.setFollowedStatus(1);
                PreferencesManager.editFollowedTopicStatus(getContext(), topic.getId(), 1);
                break;
            case 1:
                topic.setFollowedStatus(2);
                PreferencesManager.editFollowedTopicStatus(getContext(), topic.getId(), 2);
                AlertsHelper.toggleFollowTopic(topic, true, getContext());
                break;
            case 2:
                topic.setFollowedStatus(0);
                PreferencesManager.editFollowedTopicStatus(getContext(), topic.getId(), 0);
                AlertsHelper.toggleFollowTopic(topic, false, getContext());
                break;
        }
    }

    private class BellClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The status is advanced first, so updateView draws the icon for the new level.
            setNextFollowState();
            updateView();
        }
    }
}
