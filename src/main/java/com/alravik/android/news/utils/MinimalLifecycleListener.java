/*
 * Three callbacks, pause, resume and destroy, that an implementing object must supply.
 */
package com.alravik.android.news.utils;

public interface MinimalLifecycleListener {
    public void onPause();
    public void onResume();
    public void onDestroy();
}
