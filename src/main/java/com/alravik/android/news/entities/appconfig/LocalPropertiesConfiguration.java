/*
 * Keeps one process-wide local-properties configuration in a static cache and offers two ways to
 * fill it. loadLocalPropsConfig starts a remote fetch through ContentRetriever, and
 * ListenerWrapper turns the returned map into a configuration with
 * LocalPropertiesConfigurationImpl, caches it, sets remoteConfigLoaded and then tells the caller's
 * listener. getLocalPropsConfig returns the cached instance and builds one from ContentRetriever's
 * local copy or the bundled raw resource only when the cache is empty. setLocalPropsConfig lets
 * callers replace the cache directly.
 */
package com.alravik.android.news.entities.appconfig;

import android.content.Context;
import android.util.Log;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.R;
import com.alravik.android.news.impl.appconfig.LocalPropertiesConfigurationImpl;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class LocalPropertiesConfiguration implements Serializable {

    private static final long serialVersionUID = 4459269169850890703L;

    /**
     * Used both as the cache name passed to ContentRetriever and as the path ListenerWrapper tries
     * to delete after a parse error, so both uses change together.
     */
    private static String configFilename = "/local_properties_config.js";
    /**
     * Shared cache where null means not built yet; a successful remote load, setLocalPropsConfig
     * or the lazy build in getLocalPropsConfig replaces it.
     */
    private static LocalPropertiesConfiguration localPropsConfig = null;
    /**
     * Set to true only after a remote map parses; nothing in this class sets it back to false.
     */
    private static boolean remoteConfigLoaded = false;

    public abstract List<? extends LocalProperty> getLocalProperties();

    public abstract LocalProperty getLocalPropertyById(int id);
    public abstract LocalProperty getLocalPropertyBySiteCode(String siteCode);

    public static void setLocalPropsConfig(LocalPropertiesConfiguration cfg) {
        localPropsConfig = cfg;
    }

    public static CancelableRequest loadLocalPropsConfig (Context ctx, String url, ContentRetrievalListener<LocalPropertiesConfiguration> contentRetrievalListener) {
        // The returned request lets the caller cancel the fetch; the wrapper parses the map before
        // the caller's listener sees any result.
        return ContentRetriever.loadUntyped(url, configFilename, new ListenerWrapper(contentRetrievalListener, configFilename));
    }

    public static LocalPropertiesConfiguration getLocalPropsConfig(Context ctx) {
        //if the object is not in memory, deserialize from local file.
        if (localPropsConfig == null) {
            Log.d("LocalPropsConfig", "localPropsConfig is null, reloading");
            // If transform throws, the cache stays null and null is returned, so the next call
            // tries the build again.
            Map<String, Object> map = ContentRetriever.getUntyped(ctx, configFilename, R.raw.local_properties_config);
            try {
                localPropsConfig = new LocalPropertiesConfigurationImpl().transform(map);
            } catch (InvalidEntityException e) {
                e.printStackTrace();
            }
        }

        return localPropsConfig;
    }

    public static boolean isRemoteConfigLoaded() {
        return remoteConfigLoaded;
    }

    private static class ListenerWrapper implements ContentRetrievalListener<Map<String, Object>> {
        ContentRetrievalListener<LocalPropertiesConfiguration> innerListener;
        String filename;

        public ListenerWrapper(ContentRetrievalListener<LocalPropertiesConfiguration> innerListener, String filename) {
            this.innerListener = innerListener;
            this.filename=filename;
        }

        @Override
        public void onResponse(Map<String, Object> content) {
            try {
                LocalPropertiesConfiguration config = new LocalPropertiesConfigurationImpl().transform(content);
                // The cache is replaced before the caller is notified, so getLocalPropsConfig
                // called inside that callback already returns the new configuration.
                localPropsConfig=config;
                remoteConfigLoaded = true;
                if (innerListener !=null) {
                    innerListener.onResponse(config);
                }
            } catch (InvalidEntityException e) {
                // On a parse failure the cache keeps its previous value; the wrapper tries to
                // delete the file at the filename path, only logs a failed delete, and still
                // forwards the error.
                if (filename !=null) {
                    File f = new File(filename);
                    if (!f.delete()) {
                        Log.d("LocalPropertiesConfig", "Failed to delete local file after parse error");
                    }
                }
                if (innerListener!=null) {
                    innerListener.onError(e);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Retrieval errors pass through unchanged and leave both the cache and
            // remoteConfigLoaded untouched.
            if (innerListener!=null) {
                innerListener.onError(e);
            }
        }
    }
}
