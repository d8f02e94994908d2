// Stand-in for Airship's com.urbanairship.UAirship: push SDK entry point; no network, reports nothing.
package com.urbanairship;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.iam.InAppMessageManager;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static final Object LOCK = new Object();
    private static UAirship sharedAirship;
    private static Context applicationContext;
    private static final List<OnReadyCallback> pendingCallbacks = new ArrayList<>();

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();
    private final InAppMessageManager inAppMessagingManager = new InAppMessageManager();

    private UAirship(AirshipConfigOptions airshipConfigOptions) {
        this.airshipConfigOptions = airshipConfigOptions;
    }

    /** Makes the shared instance, tells the autopilot, then the callbacks that waited for it. */
    static void takeOff(Context context, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        UAirship airship;
        List<OnReadyCallback> waiting;
        synchronized (LOCK) {
            if (sharedAirship != null) {
                return;
            }
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            airship = new UAirship(options);
            sharedAirship = airship;
            waiting = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
        for (OnReadyCallback callback : waiting) {
            callback.onAirshipReady(airship);
        }
    }

    public static UAirship shared() {
        synchronized (LOCK) {
            if (sharedAirship == null) {
                throw new IllegalStateException("Take off must be called before shared()");
            }
            return sharedAirship;
        }
    }

    /** Calls back on the main thread once Airship is ready (at once when it already is). */
    public static void shared(final OnReadyCallback callback) {
        final UAirship airship;
        synchronized (LOCK) {
            airship = sharedAirship;
            if (airship == null) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAirshipReady(airship);
            }
        });
    }

    public static Context getApplicationContext() {
        synchronized (LOCK) {
            if (applicationContext == null) {
                throw new IllegalStateException("TakeOff must be called first.");
            }
            return applicationContext;
        }
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public InAppMessageManager getInAppMessagingManager() {
        return inAppMessagingManager;
    }
}
