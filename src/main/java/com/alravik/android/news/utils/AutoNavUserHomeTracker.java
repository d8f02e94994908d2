/*
 * Static timer that decides whether the user has been away longer than a configured period. update
 * records the current time, and shouldRestart compares the time since then against the period. The
 * period must first be set to a positive value, or shouldRestart throws IllegalStateException.
 */
package com.alravik.android.news.utils;

/*
 * AutoNavUserHomeTracker tracks the last time the user interacted with the app.
 */
public class AutoNavUserHomeTracker
{
    protected static final String LOG_TAG = "AutoNavUserHomeTracker";

    public AutoNavUserHomeTracker() {
        throw new AssertionError();
    }

    static long epochLastAccessed = System.currentTimeMillis();
    static long inactivityPeriod = -1;
    static boolean enabled = false;

    public static void setAutoNavUserHomeInactivityPeriod(long inactivityPeriod)
    {
        AutoNavUserHomeTracker.inactivityPeriod = inactivityPeriod;
        enabled = inactivityPeriod > 0;
    }

    public static boolean isAutoNavUserHomeConfigurationSet()
    {
        return enabled;
    }

    public static void update()
    {
        epochLastAccessed = System.currentTimeMillis();
    }

    public static boolean shouldRestart()
    {
        if (!enabled)
        {
            throw new IllegalStateException("setAutoNavUserHomeInactivityPeriod() must be called before shouldRestartAndUpdate()");
        }

        long epochCurrent = System.currentTimeMillis();

        // With a period of 60000 ms and a last update at time T, this is true only once the clock
        // passes T + 60000.
        return (epochLastAccessed + inactivityPeriod) < epochCurrent;
    }
}
