/*
 * Shows a single topic's landing page with its name in the toolbar and a follow button. Topic id,
 * display name and relation type come from intent extras, and getTopicTagIntent is the factory
 * that sets all three. On Lollipop and later, the toolbar title takes part in a shared-element
 * reflow transition. Following a topic shows either a notification modal or a snackbar. The
 * modal's buttons lead to notification settings, the manage-topics screen or the snackbar,
 * depending on whether notifications were enabled at follow time. The hosted fragment reads the
 * topic id through getTopicId and can replace the title through onNewTopicNameFound.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.fragment.SingleTopicFragment;
import com.alravik.android.news.ui.transitions.ReflowText;
import com.alravik.android.news.ui.view.ElipsizingTextView2;
import com.alravik.android.news.ui.view.FollowTopicButton;
import com.alravik.android.news.ui.view.NotificationsModalView;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.StringTags;

import java.util.List;

public class ActivityTopic extends BaseActivity
        implements SingleTopicFragment.SingleTopicFragmentInteractionListener,ManageFollowTopicsActivity.OnTopicFollowListener,NotificationsModalView.ModalClickListener {


    /**
     * A flag to specify the type of relation to the topic
     */
    public enum Type {
        /**
         * The intent represents a topic tag
         */
        TOPIC_TAG,
        /**
         * The intent represents a topic of unknown relation
         */
        UNKNOWN,
    }

    /**
     * The topicId of the topic to be displayed
     */
    private String topicId;

    /**
     * The name of the topic to be displayed
     */
    private String topicDisplayName;
    /**
     * Filled in by getIntentData and never null afterwards. Any value other than TOPIC_TAG hides
     * the follow button.
     */
    private Type relationType;
    private ElipsizingTextView2 actionBarTitleView;
    private FollowTopicButton followTopicButton;
    private String topicName;
    private boolean areNotificationsEnabled;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
     */
    private static Intent getBasicIntent(Context origin, String topicId, String topicDisplayName) {
        Intent intent = new Intent(origin, ActivityTopic.class);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("TOPIC_NAME", topicDisplayName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * The only factory here that sets RELATION_TYPE. Intents without it are classified in
     * getIntentData.
     */
    public static Intent getTopicTagIntent(Context origin, String topicId, String topicDisplayName) {
        Intent intent = getBasicIntent(origin, topicId, topicDisplayName);
        intent.putExtra("RELATION_TYPE", Type.TOPIC_TAG);
        return intent;
    }

    private void getIntentData() {
        Intent intent = getIntent();

        this.relationType = (Type) intent.getSerializableExtra("RELATION_TYPE");
        // When the extra is absent, a deep-link intent is treated as TOPIC_TAG and any other
        // intent as UNKNOWN.
        if (this.relationType == null) {
            if (intent.hasExtra(StringTags.DEEP_LINK)) {
                this.relationType = Type.TOPIC_TAG;
            } else {
                this.relationType = Type.UNKNOWN;
            }
        }

        this.topicId = intent.getStringExtra("TOPIC_ID");
        // A missing name becomes empty, so the toolbar title is set from a non-null value.
        this.topicDisplayName = GeneralUtilities.nullToEmpty(intent.getStringExtra("TOPIC_NAME"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, which is why this block runs
        // before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this)
                    .inflateTransition(R.transition.reflow_enter));

            getWindow().setSharedElementReturnTransition(TransitionInflater.from(this)
                    .inflateTransition(R.transition.reflow_exit));

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.navigation_news_color));

            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames,
                                                 List<View> sharedElements,
                                                 List<View> sharedElementSnapshots) {
                    // This callback reads actionBarTitleView, which is assigned later in onCreate.
                    // The callback only fires once the transition starts. Reflow from the
                    // launching intent is set up only when the title is not ellipsized.
                    if(!actionBarTitleView.isEllipsized()) {
                        ReflowText.setupReflow(getIntent(), actionBarTitleView);
                    }
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames,
                                               List<View> sharedElements,
                                               List<View> sharedElementSnapshots) {
                    // At the end of the transition, reflow is configured from the title view's
                    // current state.
                    ReflowText.setupReflow(new ReflowText.ReflowableTextView(actionBarTitleView));
                }
            });
        }
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_topic);
        setSnackBarFrame((FrameLayout) findViewById(R.id.snack_bar_frame));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        followTopicButton = (FollowTopicButton) findViewById(R.id.follow_topic_button);
        actionBarTitleView = (ElipsizingTextView2) findViewById(R.id.toolbar_title);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.navigation_news_status_bar_color));
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        actionBarTitleView.setVisibility(View.VISIBLE);
        actionBarTitleView.setText(topicDisplayName);

        // The follow button appears only when following topics is enabled in the app configuration
        // and the relation is TOPIC_TAG. Otherwise it is hidden.
        if (ApplicationConfiguration.getAppConfig(this).isFollowTopicsEnabled()) {
            followTopicButton.setOnTopicFollowListener(this);
            if (this.relationType != Type.TOPIC_TAG) {
                followTopicButton.setVisibility(View.GONE);
            } else {
                // The first binding passes no precondition listener. onResume binds again with a
                // PreConditionClickListener.
                followTopicButton.setTopic(this.topicId, this.topicDisplayName, "topiclandingpage", false, null);
            }
        } else {
            followTopicButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Gated on visibility, so it only runs when onCreate left the button shown.
        if (followTopicButton.getVisibility() == View.VISIBLE) {
            followTopicButton.setTopic(this.topicId, this.topicDisplayName, "topiclandingpage", false, new FollowTopicButton.PreConditionClickListener(this));
        }
    }

    @Override
    public String getTopicId() {
        return this.topicId;
    }

    @Override
    public void onNewTopicNameFound(String topicName) {
        updateDisplayName(topicName);
    }

    @Override
    public ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    /**
     * Keeps the field and the toolbar text in step when the fragment reports a new name.
     */
    void updateDisplayName(String newDisplayName) {
        this.topicDisplayName = newDisplayName;
        actionBarTitleView.setText(newDisplayName);
    }

    private Fragment getCurrentFragment() {

        return getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment).getChildFragmentManager().getFragments().get(0);
    }

    /**
     * The id and name are stored for the modal's button handlers. The notifications-enabled state
     * is captured here, so those handlers act on the value from follow time.
     */
    @Override
    public void onTopicFollowed(String topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
        areNotificationsEnabled = Utils.areNotificationsEnabled(getApplicationContext());
        if (isEligibleForModalView(areNotificationsEnabled)) {
            showNotificationModalView(areNotificationsEnabled);
            setNotificationModalClickListener(this);
        } else {
            showTopicFollowedSnackBar(topicId, topicName);
        }
    }

    @Override
    public void onTopicUnfollowed(String topicId, String s1, int position, int i) {
        removeSnackBar();
    }

    @Override
    public void onPositiveButtonClick() {
        // Positive button: if notifications were off, it opens the app's notification settings;
        // otherwise it shows the followed snackbar.
        if (!areNotificationsEnabled) {
            navigateToAppNotificationSettings();
        } else {
            showTopicFollowedSnackBar(topicId, topicName);
        }
    }

    @Override
    public void onNegativeButtonClick() {
        // Negative button: if notifications were on, it opens the manage-topics screen; otherwise
        // it shows the followed snackbar.
        if (areNotificationsEnabled) {
            startActivity(new Intent(ActivityTopic.this, ManageFollowTopicsActivity.class));
        } else {
            showTopicFollowedSnackBar(topicId, topicName);
        }
    }
}
