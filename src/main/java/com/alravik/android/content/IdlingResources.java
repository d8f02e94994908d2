package com.alravik.android.content;

import okhttp3.OkHttpClient;

/**
 * Hook for registering OkHttp clients with test idling resources; does nothing here.
 * 
 */
public abstract class IdlingResources {
    /**
     * This method is intentionally empty; any registration has to be supplied by other code.
     */
    public static void registerOkHttp(String name, OkHttpClient client) {
    }
}
