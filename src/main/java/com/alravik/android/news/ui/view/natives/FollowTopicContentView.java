/*
 * Hosts a subclass-supplied content layout under an app bar that holds an article headline and a
 * topic bar with a name and follow button. Two offset listeners turn the app bar's scroll distance
 * into a state. setCurrentState and setBehavior then change the mode and the scroll flags on the
 * two collapsing layouts, which changes how later offsets are read. Mode, behavior and state are
 * shared fields that each of these paths reads and writes, and onArticleToolbarStateChange lets
 * outside code push a toolbar state into the same machine. The topic bar stays hidden until
 * setTopic gets a topic while the feature is enabled.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.ui.activity.ActivityTopic;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.FollowTopicButton;
import com.alravik.android.news.ui.view.NestedCoordinatorLayout;
import com.alravik.android.news.ui.view.PaywallBlockerModal;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class FollowTopicContentView extends FrameLayout {
  /**
   * setMode swaps which of these two listeners is attached to the app bar; init attaches the
   * unfollowed one.
   */
  private AppBarLayout.OnOffsetChangedListener followListener;
  private AppBarLayout.OnOffsetChangedListener unfollowListener;
  protected ArticleHeadlineView headlineView;
  private String topicId;
  private FollowTopicButton followTopicButton;
  private CollapsingToolbarLayout followTopicCollapsingLayout;
  private CollapsingToolbarLayout headlineCollapsingToolbarLayout;
  private UnderlineTagTextView topicName;
  private FrameLayout contentFrame;
  protected AppBarLayout appBarLayout;
  protected PaywallBlockerModal paywallBlockerModal;
  protected ProgressBar progressBar;
  private NestedCoordinatorLayout nestedCoordinatorLayout;

  /**
   * Read once from the app configuration in init; when false, setTopic always hides the topic name
   * and button.
   */
  private boolean followTopicsEnabled;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({FOLLOW, UNFOLLOW})
  public @interface Mode {}
  public static final int FOLLOW = 1;
  private static final int UNFOLLOW = 2;
  /**
   * Stays 0, which is neither FOLLOW nor UNFOLLOW, until setTopic or setMode assigns it.
   */
  private int mCurrentMode;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({TOPIC_BEHAVIOR, HEADLINE_BEHAVIOR, TOOLBAR_BEHAVIOR})
  public @interface Behavior {}
  private static final int TOPIC_BEHAVIOR = 1;
  private static final int HEADLINE_BEHAVIOR = 2;
  public static final int TOOLBAR_BEHAVIOR = 3;

  /**
   * Starts at 0, which matches no Behavior, so the first setBehavior call with a valid value
   * always applies its scroll flags.
   */
  private int mCurrentBehavior;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({FULLY_EXPANDED, HEADLINE_STATE, TOOLBAR_STATE, FOLLOW_STATE, FULLY_COLLAPSED})
  public @interface State {}
  /**
   * States are ordered by how far the app bar has scrolled, from 1 at rest to 5 fully collapsed;
   * isExpanded, isCollapsed and isFollowState compare against these raw numbers.
   */
  private static final int FULLY_EXPANDED = 1;
  private static final int HEADLINE_STATE = 2;
  public static final int TOOLBAR_STATE = 3;
  private static final int FOLLOW_STATE = 4;
  private static final int FULLY_COLLAPSED = 5;

  private int mCurrentState;

  public FollowTopicContentView(Context context) {
    super(context);
    init();
  }

  public FollowTopicContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FollowTopicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public FollowTopicContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Every constructor ends here, so the views and listeners exist before any public method runs;
   * nested scrolling starts off and the unfollowed listener is attached alongside the
   * FULLY_EXPANDED start state.
   */
  private void init() {
    inflate(getContext(), R.layout.follow_topic_content_view, this);

    appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    followTopicCollapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.follow_topic_collapsing_layout);
    headlineCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.headline_collapsing_layout);
    nestedCoordinatorLayout = (NestedCoordinatorLayout) findViewById(R.id.follow_topic_coordinator_layout);
    nestedCoordinatorLayout.setNestedScrollingEnabled(false);
    headlineView = (ArticleHeadlineView) findViewById(R.id.article_headline_view);
    topicName = (UnderlineTagTextView) findViewById(R.id.follow_topic_name);
    followTopicButton = (FollowTopicButton) findViewById(R.id.follow_topic_button);
    contentFrame = (FrameLayout) findViewById(R.id.content_frame);

    followListener = new FollowedAppBarOffsetListener();
    unfollowListener = new UnfollowedAppBarOffsetListener();

    followTopicsEnabled = ApplicationConfiguration.getAppConfig(getContext()).isFollowTopicsEnabled();

    mCurrentState = FULLY_EXPANDED;
    appBarLayout.addOnOffsetChangedListener(unfollowListener);
    topicName.setVisibility(GONE);
    followTopicButton.setVisibility(GONE);
  }

  protected void setContentView(@LayoutRes int layoutId) {
    // Inflating against contentFrame with attachToRoot false gives the view the frame's layout
    // params, and the explicit addView attaches it; each call appends another child without
    // removing earlier ones.
    final View inflate = LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, false);
    contentFrame.addView(inflate);
  }

  public void setTopic(final Topic topic, String screenName, FollowTopicButton.PreConditionClickListener preConditionClickListener) {
    if(followTopicsEnabled && topic != null) {
      topicName.setVisibility(VISIBLE);
      followTopicButton.setVisibility(VISIBLE);

      topicName.setText(topic.getDisplayName());
      topicId = topic.getId();

      // Only the mode field is set here; the offset listener attached to the app bar changes only
      // when setMode runs.
      mCurrentMode = FollowedTopic.isTopicFollowed(getContext(), topicId)?FOLLOW:UNFOLLOW;
      followTopicButton.setTopic(topic.getId(), topic.getDisplayName(), "topic", false, preConditionClickListener);

      topicName.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent topicTagIntent = ActivityTopic.getTopicTagIntent(getContext(),topic.getId(),topic.getDisplayName());
          getContext().startActivity(topicTagIntent);
        }
      });

    } else {
      // A null topic or a disabled feature hides both views but keeps any topicId and mode set by
      // an earlier call.
      topicName.setVisibility(GONE);
      followTopicButton.setVisibility(GONE);
    }
  }

  /**
   * Animates the app bar open; the resulting offsets reach the attached listener, which moves the
   * state back toward FULLY_EXPANDED.
   */
  public void expandAppBar() {
    appBarLayout.setExpanded(true, true);
  }

  /**
   * FULLY_EXPANDED, HEADLINE_STATE and TOOLBAR_STATE all count as expanded; FOLLOW_STATE counts as
   * neither expanded nor collapsed.
   */
  public boolean isExpanded() {
    return mCurrentState == 1 || mCurrentState == 2 || mCurrentState == 3;
  }

  public boolean isCollapsed() {
    return mCurrentState == 5;
  }

  public boolean isFollowState() {
    return mCurrentState == 4;
  }

  public int getMode() {
    return mCurrentMode;
  }

  /**
   * Each case runs only when the behavior changes, yet mCurrentBehavior is stored for any value,
   * including ones no case handles. TOPIC_BEHAVIOR gives scroll flags to the topic layout and
   * strips the headline's, HEADLINE_BEHAVIOR does the reverse, and TOOLBAR_BEHAVIOR strips both.
   * TOPIC in FOLLOW mode and TOOLBAR start a vertical nested scroll on the coordinator; TOPIC in
   * any other mode turns nested scrolling off.
   */
  public void setBehavior(@Behavior int behavior) {
    switch (behavior) {
      case TOPIC_BEHAVIOR:
        if(mCurrentBehavior != TOPIC_BEHAVIOR) {
          enableTopicBehavior();
          disableHeadlineBehavior();
          if(mCurrentMode == FOLLOW) {
            nestedCoordinatorLayout.setNestedScrollingEnabled(true);
            nestedCoordinatorLayout.startNestedScroll(SCROLL_AXIS_VERTICAL);
          } else {
            nestedCoordinatorLayout.setNestedScrollingEnabled(false);
          }
        }
        break;

      case HEADLINE_BEHAVIOR:
        if(mCurrentBehavior != HEADLINE_BEHAVIOR) {
          enableHeadlineBehavior();
          disableTopicBehavior();
        }
        break;

      case TOOLBAR_BEHAVIOR:
        if(mCurrentBehavior != TOOLBAR_BEHAVIOR) {
          disableHeadlineBehavior();
          disableTopicBehavior();

          nestedCoordinatorLayout.setNestedScrollingEnabled(true);
          nestedCoordinatorLayout.startNestedScroll(SCROLL_AXIS_VERTICAL);
        }
        break;
    }

    mCurrentBehavior = behavior;
  }

  /**
   * Repeats are ignored, so side effects fire only on a real change; entering HEADLINE_STATE
   * always drops to UNFOLLOW mode, which also swaps the offset listener.
   */
  public void setCurrentState(@State int state) {
    if(state != mCurrentState) {
      mCurrentState = state;

      // topicId is null until setTopic accepts a topic, so without one the view never enters
      // FOLLOW mode here.
      if(state == FULLY_COLLAPSED && topicId != null && FollowedTopic.isTopicFollowed(getContext(), topicId)) {
        setMode(FOLLOW);
        setBehavior(TOOLBAR_BEHAVIOR);
      } else if (state == HEADLINE_STATE){
        setMode(UNFOLLOW);
      }
    }
  }

  /**
   * In FOLLOW mode the topic layout scrolls off only until its collapsed height; otherwise
   * enter-always brings it back on any downward scroll.
   */
  private void enableTopicBehavior() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) followTopicCollapsingLayout.getLayoutParams();

    if(mCurrentMode == FOLLOW) {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    } else {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    // Setting the params back makes the layout pick up the changed flags.
    followTopicCollapsingLayout.setLayoutParams(params);
  }

  private void enableHeadlineBehavior() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) headlineCollapsingToolbarLayout.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    headlineCollapsingToolbarLayout.setLayoutParams(params);
  }

  /**
   * A flag value of 0 stops the topic layout from scrolling at all, while FOLLOW mode keeps plain
   * scrolling so it moves with the content.
   */
  private void disableTopicBehavior() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) followTopicCollapsingLayout.getLayoutParams();

    if(mCurrentMode == FOLLOW) {
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    } else {
      params.setScrollFlags(0);
    }

    followTopicCollapsingLayout.setLayoutParams(params);
  }

  /**
   * The headline keeps plain scrolling, so it scrolls fully away instead of stopping at its
   * collapsed height.
   */
  private void disableHeadlineBehavior() {
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) headlineCollapsingToolbarLayout.getLayoutParams();
    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
    headlineCollapsingToolbarLayout.setLayoutParams(params);
  }

  /**
   * Adjusts the app bar behavior to the state of the article toolbar.
   */
  public void onArticleToolbarStateChange(int state) {
    // The incoming value uses this view's State numbering; values other than these three are
    // ignored.
    if(state == FULLY_EXPANDED) {
      if(mCurrentMode == FOLLOW) {
        setBehavior(TOPIC_BEHAVIOR);
      } else {
        setBehavior(HEADLINE_BEHAVIOR);
      }

    } else if (state == TOOLBAR_STATE) {
      if(mCurrentMode == FOLLOW) {
        // A followed reader reaching the toolbar is treated as fully collapsed, which also applies
        // TOOLBAR_BEHAVIOR when the stored topic is followed.
        setCurrentState(FULLY_COLLAPSED);
      } else {
        setBehavior(TOPIC_BEHAVIOR);
      }

    } else if(state == HEADLINE_STATE) {
      // The article's HEADLINE_STATE maps to this view's TOOLBAR_STATE, which triggers nothing
      // extra in setCurrentState.
      setCurrentState(TOOLBAR_STATE);
    }
  }

  public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener listener) {
    followTopicButton.setOnTopicFollowListener(listener);
  }

  /**
   * Values other than FOLLOW and UNFOLLOW are stored but change no listener.
   */
  public void setMode(int mode) {
    mCurrentMode = mode;

    switch (mode) {
      case FOLLOW:
        // Removing the other listener first stops both from reading the same offsets.
        appBarLayout.removeOnOffsetChangedListener(unfollowListener);
        appBarLayout.addOnOffsetChangedListener(followListener);
        break;

      case UNFOLLOW:
        appBarLayout.removeOnOffsetChangedListener(followListener);
        appBarLayout.addOnOffsetChangedListener(unfollowListener);
        break;
    }
  }

  /**
   * Maps scroll distance to state while the topic is unfollowed. With a 300px headline, a 120px
   * topic bar and a 420px total range: 0 is FULLY_EXPANDED, 150 is HEADLINE_STATE, exactly 300 is
   * TOOLBAR_STATE, 350 is FOLLOW_STATE and 420 is FULLY_COLLAPSED.
   */
  private class UnfollowedAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      // AppBarLayout reports zero or negative offsets, so negating gives the distance scrolled.
      int offset = verticalOffset * -1;

      if(offset == 0) {
        setCurrentState(FULLY_EXPANDED);

      } else if(offset < headlineView.getHeight()) {
        // Nested scrolling is switched off on each offset in this band until HEADLINE_STATE is
        // reached.
        if(mCurrentState != HEADLINE_STATE)
          nestedCoordinatorLayout.setNestedScrollingEnabled(false);

        // Skipped under TOPIC_BEHAVIOR, so the topic layout's flags are not replaced and the state
        // does not drop to HEADLINE_STATE, which would force UNFOLLOW mode.
        if(mCurrentBehavior != TOPIC_BEHAVIOR) {
          setBehavior(HEADLINE_BEHAVIOR);
          setCurrentState(HEADLINE_STATE);
        }

      } else if (offset == headlineView.getHeight()) {
        // Only an offset exactly equal to the headline height reaches this branch; the guard
        // avoids reapplying TOOLBAR_BEHAVIOR on repeated reports.
        if (mCurrentState != TOOLBAR_STATE) {
          setBehavior(TOOLBAR_BEHAVIOR);
          setCurrentState(TOOLBAR_STATE);
        }

      } else if (offset > headlineView.getHeight() && offset < headlineView.getHeight() + followTopicCollapsingLayout.getHeight()) {
        setCurrentState(FOLLOW_STATE);

      } else if(offset >= appBarLayout.getTotalScrollRange()) {
        // Any offset at or past the total range counts as collapsed; one past the topic band but
        // short of that range matches no branch and leaves the state unchanged.
        setCurrentState(FULLY_COLLAPSED);
      }
    }
  }

  /**
   * Uses the same bands as the unfollowed listener, but the exact headline height means
   * FOLLOW_STATE and the topic band means TOOLBAR_STATE; with the same sizes, 300 gives
   * FOLLOW_STATE and 350 gives TOOLBAR_STATE.
   */
  private class FollowedAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      int offset = verticalOffset * -1;

      if(offset == 0) {
        setCurrentState(FULLY_EXPANDED);

      } else if(offset < headlineView.getHeight()) {
        if(mCurrentState != HEADLINE_STATE)
          nestedCoordinatorLayout.setNestedScrollingEnabled(false);

        if(mCurrentBehavior != TOPIC_BEHAVIOR) {
          setBehavior(HEADLINE_BEHAVIOR);
          // Reaching HEADLINE_STATE here sets UNFOLLOW mode, which detaches this listener and
          // attaches the unfollowed one.
          setCurrentState(HEADLINE_STATE);
        }

      } else if (offset == headlineView.getHeight()) {
        setCurrentState(FOLLOW_STATE);

      } else if (offset > headlineView.getHeight() && offset < headlineView.getHeight() + followTopicCollapsingLayout.getHeight()) {
        if (mCurrentState != TOOLBAR_STATE) {
          setBehavior(TOOLBAR_BEHAVIOR);
          setCurrentState(TOOLBAR_STATE);
        }

      } else if(offset >= appBarLayout.getTotalScrollRange()) {
        setCurrentState(FULLY_COLLAPSED);
      }
    }
  }

}
