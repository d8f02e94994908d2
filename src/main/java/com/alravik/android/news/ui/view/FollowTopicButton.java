/*
 * A follow/unfollow toggle button for one news topic. Its background is a two-layer cross-fading
 * TransitionDrawable: the follow look shows layer 0 with a plus icon, and the unfollow look shows
 * layer 1 with a check icon. setTopic binds the topic, wires a click handler that an optional
 * PreConditionClickListener can veto, and matches the look to the stored followed status. A click
 * flips the stored status, toggles alerts, syncs through GupTopicUtils when an allow list exists,
 * notifies the listener and logs analytics. When the precondition vetoes a click, it records a
 * pending topic id, and a later setTopic for that same topic completes the follow once the user is
 * logged in.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.ui.activity.BaseActivity;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.utils.AlertsHelper;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.GupTopicUtils;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class FollowTopicButton extends AppCompatButton {

    private static final String CONTENT_DESCRIPTION = "Follow Topic Checkbox";
    private static final int ANIMATION_DURATION = 200; // in ms

    /**
     * Pixel paddings. Both state setters put original plus added padding on the left, and original
     * padding plus the icon-specific extra on the right.
     */
    int leftPaddingAdded;
    int originalLeftPadding;
    int originalRightPadding;
    int rightPaddingWithPlus;
    int rightPaddingWithCheck;

    private String topicId;
    private String topicDisplayName;
    private ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;

    /**
     * Mirrors the visual state. Only setFollowState and setUnfollowState change it, and the
     * accessibility delegate reads it.
     */
    private boolean isFollowed = false;

    public FollowTopicButton(Context context) {
        this(context, null);
    }

    public FollowTopicButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTopicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setGravity(16);
        Drawable[] layers = new Drawable[2];
        // Layer 0 is the follow background and layer 1 the unfollow background. startTransition
        // moves toward layer 1 and reverseTransition moves back toward layer 0.
        layers[0] = ResourcesCompat.getDrawable(getResources(), R.drawable.follow_topic_button_background, getContext().getTheme());
        layers[1] = ResourcesCompat.getDrawable(getResources(), R.drawable.unfollow_topic_button_background, getContext().getTheme());
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        // With cross-fade on, layer 0 fades out while layer 1 fades in, instead of staying drawn
        // beneath it.
        transitionDrawable.setCrossFadeEnabled(true);
        this.setBackground(transitionDrawable);
        this.setAllCaps(false);
        this.setTypeface(ResourcesCompat.getFont(getContext(), R.font.unify_sans));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Starts in the follow look without animation, which also sets the plus icon, the text and
        // the text colour.
        setFollowState(false);
        originalLeftPadding = getPaddingLeft();
        leftPaddingAdded = (int) getResources().getDimension(R.dimen.follow_topic_button_left_padding);
        originalRightPadding = getPaddingRight();
        rightPaddingWithPlus = (int) getResources().getDimension(R.dimen.follow_topic_button_right_padding_with_plus);
        rightPaddingWithCheck = (int) getResources().getDimension(R.dimen.follow_topic_button_right_padding_with_check);
        setContentDescription(CONTENT_DESCRIPTION);
    }

    /**
     * A null listener lets every click act. isOnFront only changes the analytics follow type, not
     * the follow logic.
     */
    public void setTopic(final String topicId, String displayName, final String originatingSection, final boolean isOnFront, final PreConditionClickListener listener) {
        this.topicId = topicId;
        this.topicDisplayName = displayName;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The precondition returns false to swallow the click entirely.
                if (null == listener || listener.onFollowTopicClicked(v.getContext(), topicId)) {
                    onTopicbuttonClicked(originatingSection, isOnFront);
                }
            }
        });
        // Uses the stored status rather than isFollowed, with no animation, so rebinding a reused
        // button jumps straight to the right look.
        if (FollowedTopic.isTopicFollowed(getContext(), topicId)) {
            setUnfollowState(false);
        } else {
            setFollowState(false);
        }
        // Reports the button as a checkable, non-clickable node whose checked value is isFollowed
        // at the time the node info is built.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setCheckable(true);
                info.setChecked(isFollowed);

            }
        });
        // Complete a follow that was deferred until the user logged in
        if(GupTopicUtils.getPendingTopicId() != null && GupTopicUtils.getPendingTopicId().equals(topicId) && SubscriptionManager.isLoggedIn(getContext()) && !FollowedTopic.isTopicFollowed(getContext(),topicId)){
            // Runs the click listener set above; the precondition passes now that the user is
            // logged in, so the deferred follow is applied.
            this.callOnClick();
        }
        // Cleared on every setTopic call, whether or not the pending id matched this topic.
        GupTopicUtils.setPendingTopicId(null);
    }

    /**
     * startTransition(0) first jumps instantly to layer 1, so the reverse always fades from the
     * unfollow look back to layer 0, over 200 ms or instantly, whatever the current state.
     */
    private void setFollowState(boolean shouldAnimate) {
        TransitionDrawable transition = (TransitionDrawable) this.getBackground();
        transition.startTransition(0);
        transition.reverseTransition(shouldAnimate ? ANIMATION_DURATION : 0);
        Drawable plus = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus, getContext().getTheme());
        if(null != plus) {
            plus.setTint(ContextCompat.getColor(getContext(), R.color.follow_topic_text_color));
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, plus, null);
        this.setText(R.string.topic_follow);
        this.setTextColor(ContextCompat.getColor(getContext(), R.color.follow_topic_text_color));
        setPadding(originalLeftPadding + leftPaddingAdded, getPaddingTop(), originalRightPadding + rightPaddingWithPlus, getPaddingBottom());
        isFollowed = false;
    }

    private void setUnfollowState(boolean shouldAnimate) {
        TransitionDrawable transition = (TransitionDrawable) this.getBackground();
        // Fades from layer 0 to layer 1 over ANIMATION_DURATION, or jumps there when shouldAnimate
        // is false.
        transition.startTransition(shouldAnimate ? ANIMATION_DURATION : 0);
        Drawable check = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check, getContext().getTheme());
        if(null != check) {
            check.setTint(ContextCompat.getColor(getContext(), R.color.unfollow_topic_text_color));
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
        this.setText(R.string.topic_unfollow);
        this.setTextColor(ContextCompat.getColor(getContext(), R.color.unfollow_topic_text_color));
        setPadding(originalLeftPadding + leftPaddingAdded, getPaddingTop(), originalRightPadding + rightPaddingWithCheck, getPaddingBottom());
        isFollowed = true;
    }

    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        this.onTopicFollowListener = onTopicFollowListener;
    }

    /**
     * The follow type depends on where the button sits. For example, "suggestedtopics" with
     * isOnFront false gives "suggested", any other section gives "articles", and isOnFront true
     * gives "sectionfront" regardless of section. The branch is chosen from stored state, not from
     * isFollowed.
     */
    public void onTopicbuttonClicked(String originatingSection, boolean isOnFront) {
        String followType;
        if (originatingSection.equals("suggestedtopics")) {
            followType = "suggested";
        } else {
            followType = "articles";
        }
        if (isOnFront) {
            followType = "sectionfront";
        }

        String followAction;
        if (FollowedTopic.isTopicFollowed(getContext(), topicId)) {
            // Fetched before the removal so the topic object is in hand for the alert toggle and
            // the listener callback.
            FollowedTopic topic = FollowedTopic.findTopicById(getContext(), topicId);
            // The returned position is passed on to the listener's onTopicUnfollowed.
            int position = PreferencesManager.removeFollowedTopic(getContext(), topicId);
            if (topic != null) {
                AlertsHelper.toggleFollowTopic(topic, false, getContext());
            }
            setFollowState(true);
            if (onTopicFollowListener != null && topic != null) {
                onTopicFollowListener.onTopicUnfollowed(topicId, topicDisplayName, position, topic.getFollowedStatus());
            }

            // Builds an action string such as section "suggestedtopics" and name "World News"
            // giving "suggestedtopics|unfollow|world news".
            AnalyticsUtility.trackAction(originatingSection + "|unfollow|" + topicDisplayName.toLowerCase(Locale.US), getContext().getApplicationContext());

            if (GupTopicUtils.hasAllowList(getContext()) && topic != null) {
                GupTopicUtils.unFollow(topic.getId(), getContext());
            }
            followAction = "unfollow";

        } else {
            // Stored first, so the findTopicById call further down can return this topic for
            // alerts and the GUP follow.
            PreferencesManager.addFollowedTopic(getContext(), topicId, topicDisplayName, 2);

            setUnfollowState(true);
            if (onTopicFollowListener != null) {
                onTopicFollowListener.onTopicFollowed(topicId, topicDisplayName);
            }
            AnalyticsUtility.trackAction(originatingSection + "|follow|" + topicDisplayName.toLowerCase(Locale.US), getContext().getApplicationContext());
            FollowedTopic topic = FollowedTopic.findTopicById(getContext(), topicId);
            if (topic != null) {
                AlertsHelper.toggleFollowTopic(topic, true, getContext());
                AnalyticsUtility.trackGenericEvent(originatingSection + "|on|" + topic.getDisplayName().toLowerCase(Locale.US), getContext());
            }

            if (GupTopicUtils.hasAllowList(getContext()) && topic != null) {
                GupTopicUtils.follow(topic.getId(), getContext(), true);
            }

            followAction = "follow";
        }

        // Reached by both branches, reporting the type derived above with "follow" or "unfollow".
        AnalyticsUtility.gaTopicInteraction(getContext(), followType, followAction, topicDisplayName);
    }
    /**
     * Holds the activity only weakly, so a button outliving its screen does not keep the activity
     * in memory.
     */
    public static class PreConditionClickListener {
        private WeakReference<BaseActivity> ref;

        public PreConditionClickListener(BaseActivity activity) {
            ref = new WeakReference<BaseActivity>(activity);
        }

        /**
         * Returns true to let the click proceed. When the user is logged out and an allow list
         * exists, it shows the registration modal, records the pending topic and returns false. If
         * the activity is already gone, it still returns false but records nothing.
         */
        boolean onFollowTopicClicked(final Context context, final String topicId) {
            if (!SubscriptionManager.isLoggedIn(context) && GupTopicUtils.hasAllowList(context)) {
                BaseActivity ac = ref.get();
                if (ac != null) {
                    ac.showFollowTopicRegModal();
                    GupTopicUtils.setPendingTopicId(topicId);
                }
                return false;
            }
            return true;

        }

    }
}
