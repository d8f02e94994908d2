package com.alravik.android.news.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class AppUpdater
{
    public static final String TAG = "AppUpdater";
    public static final String LOG_TAG = TAG;

    /**
     * Runs on every launch. It counts launches, runs the update tasks when the version code has
     * increased, and resets feedback offsets every 90 days after install.
     */
    public static void tryAppUpdate(final Context context)
    {
        int prevAppCode = PreferencesManager.getCurrentAppCodeVersion(context);
        int curAppCode = 0;
        boolean storeCurAppCode = false;
        boolean isAppUpdate = false;
        try
        {
            curAppCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Log.d(LOG_TAG, "prevApp: " + prevAppCode + ", curApp: " + curAppCode);

            // A lower version code, such as after a downgrade, is not treated as an update. The
            // stored code is only written during update handling.
            if (curAppCode > prevAppCode)
            {
                isAppUpdate = true;
                ApplicationConfiguration.isAppUpdate = true;
            }
            storeCurAppCode = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(LOG_TAG, "Package name retrieved from getPackageName() not found by getPackageInfo().  Can't retrieve version code.  Must assume app update");
            // When the version cannot be read, the update tasks run, but nothing is stored. This
            // means they will run again on the next launch.
            isAppUpdate = true;
        }

        //Always increment PreferencesManager.getLaunchCounterSinceUpgrade
        PreferencesManager.incrementLaunchCounterAllTime(context);
        PreferencesManager.incrementLaunchCounterSinceUpgrade(context);

        if (isAppUpdate)
        {
            doAppUpdateTasks(context);
            if (storeCurAppCode)
            {
                PreferencesManager.setCurrentAppCodeVersion(context, curAppCode);
            }
        }

        // Increment the Count since AdFree Prompt Shown was last had
        Calendar installDate = PreferencesManager.getInstallDate(context);
        Long days = daysFromToday(installDate);

        PreferencesManager.incrementLaunchCounterSinceAdFreeMessage(context);

        /**
         * At every 90 Days, we want to reset Feedback Rating
         */
        if (days > 0 && days % 90 == 0)
        {
            PreferencesManager.resetFeedbackRatingOffset(context);
            PreferencesManager.resetFeedbackContentOffset(context);
        }

    }

    private static Long daysFromToday(Calendar installDate)
    {
        Date curDate = new Date();
        long difference = curDate.getTime() - installDate.getTimeInMillis();
        // Whole days, truncated. For example, 1.5 days, which is 129,600,000 ms, gives 1. A future
        // install date gives 0 or a negative number, so no reset happens.
        Long days = difference / (long) (86400 * 1000);
        return days;
    }

    private static void doAppUpdateTasks(final Context context)
    {
        Log.d(LOG_TAG, "doAppUpdateTasks");

        // handle the annoying launch dialogs
        PreferencesManager.resetLaunchCounterSinceUpgrade(context);
        PreferencesManager.resetFeedbackContentOffset(context);
        PreferencesManager.resetFeedbackRatingOffset(context);

        // remove the old feedback in case they want to go again
        PreferencesManager.setCompletedFeedback(context, false);

        // delete the appConfig file
        // this is done so the default config file would be loaded afterwards.
        File config = new File(ApplicationConfiguration.getFileName(context));
        boolean deleted = config.delete();
        if (!deleted && config.exists())
        {
            Log.d(LOG_TAG, "Failed to delete local app config");
        }

        // delete the navigation config file
        // This is done so the default config file would be loaded afterwards.
        File navConfig = new File(NewsContent.getNavConfigFileName());
        deleted = navConfig.delete();
        if (!deleted && navConfig.exists())
        {
            Log.d(LOG_TAG, "Failed to delete local nav config");
        }

        deleteOldDatabases(context);
        transferSavedArticles(context);
        ContentRetriever.clearDiskCache();

        // Migrates stored publication IDs to site codes. The single selected site code is
        // preferably taken from the selected publication ID. Otherwise it comes from the first ID
        // in the list that matches.
        if (!PreferencesManager.getSelectedPublicationsList(context).isEmpty()) {

            List<String> selectedPublicationsList = PreferencesManager.getSelectedPublicationsList(context);
            List<? extends LocalProperty> localProperties = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalProperties();

            // Get SiteID of only selected publication. Note: Default's still treated as selected
            int selectedPublicationId = PreferencesManager.getPublicationSelectedId(context);
            boolean setSelectedPublicationSiteCode = false;

            for(LocalProperty property : localProperties) {
                if(property.getSitedId() == selectedPublicationId) {
                    PreferencesManager.setPublicationsSelectedSiteCode(context, property.getSiteCode());
                    setSelectedPublicationSiteCode = true;
                }
            }


            // Convert Cached PublicationIds to SiteCodes
            List<String> selectedSiteCodesList = new ArrayList<>();
            for (String siteId : selectedPublicationsList) {

                try {

                    // Entries that are not numeric throw here and are kept as stored site codes.
                    // Numeric entries that match no ID are kept as well.
                    int siteIdInt = Integer.parseInt(siteId);

                    boolean siteIdFound = false;
                    // Convert SiteID to SiteCode.
                    for(LocalProperty property : localProperties) {
                        if(property.getSitedId() == siteIdInt) {
                            // If the siteID is found, set the selected code
                            selectedSiteCodesList.add(property.getSiteCode());

                            if(!setSelectedPublicationSiteCode) {
                                setSelectedPublicationSiteCode = true;
                                PreferencesManager.setPublicationsSelectedSiteCode(context, property.getSiteCode());
                            }

                            siteIdFound = true;
                        }
                    }

                    if(!siteIdFound) {
                        // Backwards compat. Previous versions cached site_code as well.
                        selectedSiteCodesList.add(siteId);
                    }

                } catch( final Exception e ) {
                    // Failed to parse the site id to an integer; keep it as a cached site code
                    selectedSiteCodesList.add(siteId);
                }
            }

            // Only update the cached selected publications list if there are updates
            if(!selectedSiteCodesList.isEmpty()) {

                PreferencesManager.setSelectedPublicationsList(context, selectedSiteCodesList);

            }
        }

        // Catch any code that didn't properly set the selected _list_ at the same time as the individual site_code.
        // Otherwise they won't be able to refresh without deleting the cached content.
        if(PreferencesManager.getPublicationSelectedSiteCode(context) != null
                && PreferencesManager.getSelectedPublicationsList(context).isEmpty()) {

            List<String> selectedSiteCodesList = new ArrayList<>();
            selectedSiteCodesList.add(PreferencesManager.getPublicationSelectedSiteCode(context));
            PreferencesManager.setSelectedPublicationsList(context, selectedSiteCodesList);
        }
    }

    public static void doAppUpdateConfigTasks(Context context, ApplicationConfiguration appConfig) {
        // Both resets depend on flags in the server config and run only when this method is called
        // with that config.
        if (appConfig.getAppReviewConfig().isReset()) {
            // If the config has been updated to reset rating
            PreferencesManager.rateOrLeaveFeedback(context, false);

            // If the config has asked all users to see the snackbar, reset the SnackbarDismissalCount for all users.
            PreferencesManager.setSnackbarDismissalCount(context, 0);
        }
        if (appConfig.getAdFreePromptConfig().resetOnUpgrade()) {
            // Reset AdFree toast vars
            PreferencesManager.resetLaunchCountSinceAdFreeMessage(context);
            PreferencesManager.clearAdFreeToastDismissals(context);
            PreferencesManager.setAdFreeModalSeen(context, false);

            PreferencesManager.setAdFreeModalToDisplay(context, false);
            PreferencesManager.setAdFreeToastToDisplay(context, false);

            PreferencesManager.clearAdFreeToastCount(context);
            PreferencesManager.setPrimaryAdFreeToastComplete(context, false);
        }
    }

    private static void transferSavedArticles(Context context) {
        ObjectMapper mapper = new ObjectMapper();
        // Copies the IDs of saved articles from the old file into SavedContent. An entry without
        // an "id" throws and is skipped.
        Object[] saved_articles = NewsContent.getContentFile(UrlProducer.getSavedArticlesFilePath(context));
        if (saved_articles != null) {
            System.out.println(saved_articles.length);
            for (Object o : saved_articles) {
                try {
                    Map props = mapper.convertValue(o, Map.class);
                    SavedContent.put(props.get("id").toString());
                } catch (Exception e) {
                    System.out.println("Mapper Failed");
                    e.printStackTrace();
                }
            }
        }
    }

    public static void cleanupAll(Context context)
    {
        deleteOldDatabases(context);
        ContentRetriever.clearDiskCache();
    }

    public static void deleteOldDatabases(Context context) {
        // delete the old Broadcast content database
        String dbFilePath = String.format("%1s/databases/%2s",
                context.getApplicationContext().getFilesDir().getParentFile().getPath(),
                "file_cache.db");
        File dbFile = new File(dbFilePath);
        boolean deleted = false;
        if (dbFile.exists())
        {
            deleted = dbFile.delete();
        }
        if (deleted || !dbFile.exists())
        {
            // all is well
        }
        else
        {
            Log.d(LOG_TAG, "Failed to delete local file");
        }

        // clean up saved articles database too
        dbFilePath = String.format("%1s/databases/%2s",
                context.getApplicationContext().getFilesDir().getParentFile().getPath(),
                "usa_today.db");
        dbFile = new File(dbFilePath);
        if (dbFile.exists())
        {
            // deleted can still be true from the first database, but the check also requires that
            // the file no longer exists, so a failed delete here is still logged.
            deleted = dbFile.delete();
        }
        if (deleted || !dbFile.exists())
        {
            // all is well
        }
        else
        {
            Log.d(LOG_TAG, "Failed to delete local file");
        }
    }

    /**
     * Deletes the contents depth first, because a directory can only be removed once it is empty.
     * Failures are logged, not thrown.
     */
    public static void deleteFileOrDirectoryRecursively(File fileOrDirectory)
    {
        if (fileOrDirectory == null)
        {
            return;
        }

        boolean deleted = false;
        if (fileOrDirectory.isDirectory())
        {
            File[] files = fileOrDirectory.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    deleteFileOrDirectoryRecursively(file);
                }
            }
        }
        deleted = fileOrDirectory.delete();
        if (!deleted)
        {
            Log.d(LOG_TAG, "Failed to delete local file");
        }
    }
}
