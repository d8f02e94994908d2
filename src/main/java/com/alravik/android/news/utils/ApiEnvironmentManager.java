/*
 * Resolves which API environment the app talks to. The type is fixed to PRODUCTION without reading
 * the context, so getApiEnvironment always returns the configuration's production entry and
 * isProduction always returns true.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.Environment;

public class ApiEnvironmentManager {

    public static Environment getApiEnvironment(Context context) {
        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
        return appConfig.getEnvironment(getApiEnvironmentType(context));
    }

    public static Environment.EnvironmentType getApiEnvironmentType(Context context) {
        return Environment.EnvironmentType.PRODUCTION;
    }

    public static boolean isProduction(Context context) {
        return getApiEnvironmentType(context) == Environment.EnvironmentType.PRODUCTION;
    }
}
