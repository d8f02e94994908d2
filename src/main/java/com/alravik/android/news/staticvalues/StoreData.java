package com.alravik.android.news.staticvalues;

import android.content.Context;

import com.alravik.android.news.R;

/**
 * Enum for any string values that are unique to a store and specified 
 * in strings.xml
 */
public enum StoreData {
    GOOGLE_PLAY_STORE( R.string.googlePlayStoreAppPackageName,
                R.string.googlePlayStoreName,
                R.string.googlePlayStoreAppUrl,
                R.string.googlePlayStoreAccuweatherAppUrl,
                R.string.googlePlaySimpleStoreName,
                R.string.googlePlayAppName,
            R.string.googlePlayAppName2),
    AMAZON_APP_STORE( R.string.amazonAppstoreAppPackageName,
                R.string.amazonAppstoreName,
                R.string.amazonAppstoreAppUrl,
                R.string.amazonAppstoreAccuweatherAppUrl,
                R.string.amazonAppstoreSimpleStoreName,
                R.string.amazonAppstoreAppName,
            R.string.amazonAppstoreAppName2);
    
    private final int appPackageNameResId;
    private final int appStoreNameResId;
    private final int appUrlResId;
    private final int accuweatherAppUrlResId;
    private final int simpleStoreName;
    private final int appName;
    private final int appName2;
    
    StoreData(int appPackageNameResId, int appStoreNameResId, int appUrlResId, int accuweatherAppUrlResId, int simpleStoreName, int appName, int appName2) {
        this.appPackageNameResId = appPackageNameResId;
        this.appStoreNameResId = appStoreNameResId;
        this.appUrlResId = appUrlResId;
        this.accuweatherAppUrlResId = accuweatherAppUrlResId;
        this.simpleStoreName = simpleStoreName;
        this.appName = appName;
        this.appName2 = appName2;
    }
               
    public String getAppPackageName(Context context) {
        return context.getResources().getString(appPackageNameResId);
    }
    
    public String getAppStoreName(Context context) {
        return context.getResources().getString(appStoreNameResId);
    }

    public String getAppUrl(Context context) {
        return context.getResources().getString(appUrlResId);
    }
    
    public String getAccuweatherAppUrl(Context context) {
        return context.getResources().getString(accuweatherAppUrlResId);
    }
    
    /**
     * Simply returns the simple app store name.
     * @param context App context
     * @return the store name
     */
    public String getSimpleStoreName(Context context) {
        return context.getResources().getString(simpleStoreName);
    }
    
    /**
     * Simply returns the app name.
     * @param context App context
     * @return the app name
     */
    public String getAppName(Context context) {
        return context.getResources().getString(appName);
    }
    
    /**
     * Simply returns the second app name.
     * @param context App context
     * @return the second app name
     */
    public String getAppName2(Context context) {
        return context.getResources().getString(appName2);
    }
    
    /**
     * Install source is inferred by matching this app's package name to each store's configured
     * package name; the first match in declaration order wins.
     */
    public static StoreData getStoreData(Context context) {
        // compare the current app package name to each store's package name to determine
        // what store the app was installed from
        String currentAppPackageName = context.getPackageName();
        for (StoreData storeData : values()) {
            if (storeData.getAppPackageName(context).equals(currentAppPackageName)) {
                return storeData;
            }
        }

        // if currentAppPackageName does not equal the app package name in any of the StoreData
        // values then we can assume the app was installed from Google Play Store
        return GOOGLE_PLAY_STORE;
    }
}
