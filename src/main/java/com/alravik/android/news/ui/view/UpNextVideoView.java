package com.alravik.android.news.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.model.ContinuousVideoViewModel;

/**
 * The up-next card shown when a video ends: the next video's thumbnail, title and duration, and a
 * ring that fills over the roadblock duration before the next video plays.
 */
public class UpNextVideoView extends FrameLayout {

    private static final int MS_TO_SEC_CONVERTER = 1000;
    private static final float PROGRESS_TOTAL = 100f;

    /**
     * The countdown text and progress ring; hidden while no countdown runs.
     */
    public View counterAndProgress;
    private CircularProgressBar progressBar;
    private GlideImageView thumbnail;
    private TextView title;
    private TextView time;
    private ValueAnimator progressAnimator;

    public UpNextVideoView(Context context) {
        super(context);
        init();
    }

    public UpNextVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpNextVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.up_next_video_view, this);
        counterAndProgress = findViewById(R.id.counter_and_progress);
        progressBar = findViewById(R.id.up_next_progress);
        thumbnail = findViewById(R.id.video_thumbnail);
        title = findViewById(R.id.video_title);
        time = findViewById(R.id.video_time);
    }

    public void setData(ContinuousVideoViewModel model) {
        title.setText(model.title);
        time.setText(model.time);
        thumbnail.setImageUrl(model.thumbnailUrl);
    }

    /**
     * Shows the counter and fills the ring from its current progress over the roadblock duration.
     */
    public void startCountDown() {
        cancelAnimator();
        counterAndProgress.setVisibility(VISIBLE);
        int duration = ApplicationConfiguration.getAppConfig(getContext()).getNextVideoRoadblockDuration();
        progressAnimator = ValueAnimator.ofFloat(0f, PROGRESS_TOTAL);
        progressAnimator.setDuration((long) duration * MS_TO_SEC_CONVERTER);
        progressAnimator.addUpdateListener(animation ->
                progressBar.setData((float) animation.getAnimatedValue(), PROGRESS_TOTAL));
        progressAnimator.start();
    }

    /**
     * Stops the countdown and hides the counter.
     */
    public void cancel() {
        cancelAnimator();
        counterAndProgress.setVisibility(GONE);
    }

    public void resetProgress() {
        cancelAnimator();
        progressBar.reset();
    }

    private void cancelAnimator() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }
}
