package com.alravik.android.news.ui.runnables;

import android.os.Handler;

import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;

import java.lang.ref.WeakReference;

/**
 * Checks the followed topics for new content, then posts itself again on the handler after the
 * configured period, for as long as the activity lives and nothing removes it from the handler.
 * It holds the activity weakly, so a pending run does not keep a finished activity alive.
 */
public class NewTopicContentRunnable implements Runnable {

    private static final int MINUTES_TO_MS = 60000;

    private final WeakReference<ActivityNavigation> activityRef;
    private final Handler handler;

    public NewTopicContentRunnable(ActivityNavigation activity, Handler handler) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
    }

    @Override
    public void run() {
        ActivityNavigation activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.checkForNewTopicContent();
        handler.postDelayed(this, (long) ApplicationConfiguration.getAppConfig(activity)
                .getCheckTopicsContentPeriod() * MINUTES_TO_MS);
    }
}
