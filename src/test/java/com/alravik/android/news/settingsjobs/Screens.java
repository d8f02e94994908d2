package com.alravik.android.news.settingsjobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Follows the activities the app starts, as the system would: each started intent of a component is built and
 * set up, and the main looper runs in step with real time (background loads post back to it).
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Returns the intents of the activities started, in order, until one of class {@code target} is started (that
     * one is not built: the caller opens it if it wants it) or the time is over.
     */
    public static List<Intent> followTo(Application app, String target, long limitMs) throws Exception {
        List<Intent> opened = new ArrayList<>();
        long end = System.currentTimeMillis() + limitMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                continue;
            }
            if (next.getComponent() == null) {
                next = resolve(app, next);
                if (next == null) {
                    continue;
                }
            }
            opened.add(next);
            if (next.getComponent().getClassName().equals(target)) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(type, next).setup();
        }
        return opened;
    }

    private static Intent resolve(Application app, Intent implicit) {
        List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(implicit, 0);
        return found.isEmpty() ? null : new Intent(implicit).setClassName(app, found.get(0).activityInfo.name);
    }

    public static List<String> names(List<Intent> opened) {
        List<String> names = new ArrayList<>();
        for (Intent intent : opened) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
