package com.tornerix.androidsdk.g;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.aggregator.RequestClient;
import com.tornerix.androidsdk.a.SdkConfig;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

/**
 * Error Logger class
 */
public class ErrorLogger {
    private static final String TAG = "d";

    private static SdkConfig config = new SdkConfig();
    /**
     * Accepts 8 to 10 letters, digits, hyphens or underscores; for example "ab12_cd-9" (9 chars)
     * matches.
     */
    private static final Pattern idPattern = Pattern.compile("^[a-zA-Z0-9-_]{8,10}$");
    /**
     * Needs at least one label before sdkdata.example, each 1 to 63 chars and not starting or
     * ending with a hyphen: "cdn.sdkdata.example" matches, "sdkdata.example" does not.
     */
    private static final Pattern domainPattern = Pattern.compile(
            "^((?!\\-)[a-zA-Z0-9\\-]{1,63}(?<!-)\\.)+(sdkdata\\.example)$", Pattern.CASE_INSENSITIVE);
    /**
     * ConcurrentSkipListSet rejects nulls, so adding a null endpoint URL throws
     * NullPointerException.
     */
    private static Set<String> errorUrls = new ConcurrentSkipListSet<>();
    /**
     * Only 204 and 202 count as success; a 200 response is still logged as incorrect.
     */
    private static final Set<Integer> successCodes =
            new HashSet<>(Arrays.asList(HttpURLConnection.HTTP_NO_CONTENT,
                    HttpURLConnection.HTTP_ACCEPTED));
    private static String logUrl;

    /**
     * Add urls from SDK Config to errorUrls set
     */
    public static void addConfigErrorUrls() {
        if (config != null) {
            errorUrls.add(config.dataEndpointUrl);
            errorUrls.add(config.pixelEndpointUrl);
            errorUrls.add(config.consentEndpointUrl);
        }
    }

    /**
     * Setter for config
     */
    public static void setConfig(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    /**
     * Log error to JSLog in case of error.
     *
     * @param url       URL whose http request failed
     * @param exception String description of the error
     */
    public static void onRequestError(URL url, String exception) {
        if (config == null) {
            return;
        }
        // The lookup key keeps only https, host and path, dropping port and query, so endpoints
        // must be stored in that form.
        if (errorUrls.contains(String.format("https://%s%s", url.getHost(), url.getPath()))) {
            String errorMessage = String.format("Error executing request %s : %s", url, exception);
            logError(errorMessage);
        }
    }

    /**
     * Check if the given ID is valid.
     *
     * @param id the ID to be validated
     * @return validity of the given ID.
     */
    public static boolean isValidId(final String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }

        return idPattern.matcher(id).matches();
    }

    /**
     * Returns false if domain is empty, otherwise whether it matches the domainPattern.
     */
    public static boolean isValidDomain(String domain) {
        // Domain must be non-null; null throws NullPointerException here.
        if (domain.isEmpty()) {
            return false;
        }
        return domainPattern.matcher(domain).matches();
    }

    /**
     * Log error message to JSLoggerUrl
     *
     * @param exception message to be logged
     */
    public static void logError(String exception) {
        // Unlike onRequestError, config is not null-checked here. If setLogHost was never called,
        // the URL built is empty, and the MalformedURLException is only logged.
        Bundle b = new Bundle();
        b.putString("pubid", config.pubId);
        b.putString("site_name", config.siteName);
        b.putString("errors", exception);
        b.putString("browser_bucket", "android_app");
        b.putString("lang", Locale.getDefault().getLanguage());
        b.putString("android_device", Build.MODEL);
        b.putString("android_manufacturer", Build.MANUFACTURER);
        b.putString("android_os", "Android_" + Integer.toString(Build.VERSION.SDK_INT));
        b.putString("krux_sdk_version", "4.4.0");
        String url = UrlBuilder.appendParameters(logUrl, b);

        try {
            HttpResult response = RequestClient.getInstance().executeRequest(new URL(url));
            // statusCode must be a numeric string; otherwise the NumberFormatException is caught
            // and logged.
            if (!successCodes.contains(Integer.parseInt((String) response.statusCode))) {
                Log.e(TAG, String.format("Status code returned from jslog.gif is incorrect: %s.",
                        response.message));
            }
        } catch (MalformedURLException | NumberFormatException mue) {
            Log.e(TAG, String.format("Unable to Log to Datavale: %s", mue.getMessage()));
        }
    }

    /**
     * Setter for logUrl.
     *
     * @param protocol host to be used for the jslog.gif endpoint
     */
    public static void setLogHost(String protocol) {
        logUrl = String.format("https://%s/%s", protocol, "jslog.gif");
    }

}
