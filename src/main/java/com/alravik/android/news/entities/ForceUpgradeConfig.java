package com.alravik.android.news.entities;

import android.net.Uri;

import java.util.Date;

/**
 * Minimum allowed version and store details used to force an app upgrade.
 */
public interface ForceUpgradeConfig {

    String getLastAllowedVersion();

    int getLastAllowedVersionCode();

    String getMessage();

    String getAppPackage();

    Uri getStoreLink();

    boolean useGoogleInAppUpdate();

    /**
     * Compares the given date against a grace period; the sign of the result decides the outcome.
     */
    int compareDateWithGracePeriod(Date mCurrentDate);
}
