/*
 * Shows the user's followed topics in a vertical list loaded from stored preferences, and offers
 * an undo bar at the bottom after each unfollow. Each call to setData builds a fresh adapter,
 * attaches an unfollow listener and a removal observer to it, and refreshes the empty view;
 * updateData reloads the list from preferences first. An unfollow reported by the adapter reaches
 * showSnackBar through a weakly held listener. The bar is created once, reused for later
 * unfollows, and removed after a delay or on undo, which also reloads the list.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.MyTopicsAdapter;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.utils.PreferencesManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class FollowedTopicsView extends FrameLayout implements ManageTopicsSnackBar.UndoClickListener {

    /**
     * Delay in milliseconds before the undo bar is removed; it restarts with every unfollow,
     * because showSnackBar cancels the pending removal before posting a new one.
     */
    private static final int SNACK_BAR_DURATION = 5000;

    /**
     * Read from the first attribute of FollowTopicsSection; it stays null when the layout does not
     * set it, and is handed to every adapter and to the undo bar.
     */
    protected String originatingSection;
    protected TextView description;
    protected RecyclerView recyclerView;
    protected View emptyView;
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel the removal that was
     * posted earlier.
     */
    protected Runnable hideSnackBar;
    protected List<FollowedTopic> followedTopics;
    private ManageTopicsSnackBar snackBar;

    public FollowedTopicsView(final Context context) {
        this(context, null);
    }

    public FollowedTopicsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowedTopicsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setSection(context, attrs);
        init();
    }

    private void setSection(final Context context, final AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowTopicsSection);
        // Index 0 is the only attribute read, and the TypedArray is recycled once the value has
        // been copied out, as the framework requires.
        CharSequence originatingSectionCs = a.getString(0);
        if (originatingSectionCs != null) {
            originatingSection = originatingSectionCs.toString();
        }
        a.recycle();
    }

    protected void init() {
        inflate(getContext(), R.layout.my_topics_view, this);
        final View content = findViewById(R.id.my_topics_front);
        content.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.standard_background_color));

        emptyView = findViewById(R.id.empty_view);

        // The suggestion link and image are hidden as INVISIBLE, so they still take their space in
        // the layout.
        findViewById(R.id.suggested_link_layout).setVisibility(INVISIBLE);
        findViewById(R.id.empty_image).setVisibility(INVISIBLE);
        description = (TextView) findViewById(R.id.description);
        description.setGravity(Gravity.LEFT);
        description.setText(R.string.settings_empty_topics_description);

        recyclerView = (RecyclerView) findViewById(R.id.topics_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final View swipeContainer = findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off for this list.
        swipeContainer.setEnabled(false);

        followedTopics = PreferencesManager.getFollowedTopicsList(getContext());

        hideSnackBar = new Runnable() {
            @Override
            public void run() {
                removeSnackBar();
            }
        };

        // Runs after hideSnackBar is created and the list is loaded, because setData reads
        // followedTopics through updateEmpty.
        setData(followedTopics);
    }

    public void setData(final List<FollowedTopic> list) {
        MyTopicsAdapter adapter = new MyTopicsAdapter(getContext(), list, originatingSection);
        adapter.setOnTopicRemovedListener(new TopicUnfollowListener(this));
        // Only removals are observed, so the empty view is checked again when a topic is
        // unfollowed but not on other adapter changes.
        adapter.registerAdapterDataObserver(new DataObserver());
        recyclerView.setAdapter(adapter);
        updateEmpty();
    }

    public void updateData() {
        followedTopics = PreferencesManager.getFollowedTopicsList(getContext());
        setData(followedTopics);
    }

    /**
     * Checks the followedTopics field, not the list last passed to setData.
     */
    private void updateEmpty() {
        emptyView.setVisibility(followedTopics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing before an adapter is set; an observer added here stays with the current adapter
     * only, so it is lost when setData installs a new one.
     */
    public void addObserver(final RecyclerView.AdapterDataObserver dataObserver) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        }
    }

    public boolean isEmpty() {
        return followedTopics.isEmpty();
    }

    private void showSnackBar(final String topicName, final String slug, final int position, final int totalTopics) {
        // An existing bar is reused: its pending removal is cancelled and its text replaced, so
        // several quick unfollows share one bar.
        if (snackBar != null) {
            cancelSnackBarRunnable();
            snackBar.setTopicInfo(topicName, slug, position, totalTopics, originatingSection);
        } else {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);

            snackBar = new ManageTopicsSnackBar(getContext());
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            snackBar.setLayoutParams(layoutParams);
            snackBar.setAnimation(animation);
            snackBar.setTopicInfo(topicName, slug, position, totalTopics, originatingSection);
            snackBar.setUndoClickListener(this);

            this.addView(snackBar);
        }
        // Reached on both paths, so the 5000 ms countdown starts again on each unfollow.
        snackBar.postDelayed(hideSnackBar, SNACK_BAR_DURATION);
    }

    protected void removeSnackBar() {
        if (snackBar == null) {
            return;
        }

        // getHandler returns null while the bar is detached, and then nothing is cancelled.
        final Handler handler = snackBar.getHandler();
        if (handler != null) {
            handler.removeCallbacks(hideSnackBar);
        }

        cancelSnackBarRunnable();

        // The fade-out is set just before the view is removed; clearing the field lets the next
        // unfollow build a new bar.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        snackBar.setAnimation(animation);

        removeView(snackBar);
        snackBar = null;
    }

    /**
     * Expects snackBar to be non-null; both callers check or set it first.
     */
    private void cancelSnackBarRunnable() {
        final Handler handler = snackBar.getHandler();
        if (handler != null) {
            handler.removeCallbacks(hideSnackBar);
        }
    }

    @Override
    public void onUndoClicked() {
        // Reloads from preferences and rebuilds the adapter before the bar is removed.
        updateData();
        removeSnackBar();
    }

    /**
     * Holds the view through a WeakReference so the adapter's listener does not keep it reachable;
     * unfollow events that arrive after the view is collected are dropped.
     */
    protected static class TopicUnfollowListener implements ManageFollowTopicsActivity.OnTopicFollowListener {
        private WeakReference<FollowedTopicsView> ref;

        public TopicUnfollowListener(final FollowedTopicsView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onTopicFollowed(final String topic, final String slug) {
            // Do nothing
        }

        @Override
        public void onTopicUnfollowed(final String topicName, final String slug,
                                      final int position, final int totalTopics) {
            final FollowedTopicsView view = ref.get();
            if (view == null) {
                return;
            }

            view.showSnackBar(topicName, slug, position, totalTopics);
        }
    }

    private class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            updateEmpty();
        }
    }
}
