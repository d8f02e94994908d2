/*
 * Sets up app-wide services once, and only in the main process. Consent is loaded first because
 * Adjust and Krux are each started only when their consent status is not DENIED. Analytics, the
 * Flutter engine group, content retrieval, measurement, session tracking and navigation hooks
 * follow in onCreate. getCurrentProcessName decides whether onCreate gets past its first check.
 * ARCore availability is polled until it settles and, when supported, AR is marked as a feature
 * for navigation, while static helpers expose the app label and a one-time install-referrer fetch
 * stored through PreferencesManager.
 */
package com.alravik.android.news.ui.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.alravik.android.ads.ConsentService;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.utils.NavigationUtils;
import com.alravik.android.news.R;
import com.alravik.android.news.receiver.PushIntentReceiver;
import com.alravik.android.news.tracking.SessionTracker;
import com.alravik.android.news.usertracking.UserTrackingUtility;
import com.alravik.android.news.usertracking.UserTrackingUtilityImpl;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.DeepLinkUtilities;
import com.alravik.android.news.utils.MyApplicationSidecarKt;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SupportedFeaturesKt;
import com.alravik.android.utils.AnalyticsServiceKt;
import com.alravik.android.utils.ComScoreSidecarKt;
import com.google.ar.core.ArCoreApk;
import com.tornerix.androidsdk.aggregator.KruxConsentCallback;
import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.tornerix.androidsdk.aggregator.KruxSegments;

import io.flutter.embedding.engine.FlutterEngineGroup;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Shared group from which Flutter engines are created; it stays null until onCreate has passed
     * the main-process check.
     */
    public FlutterEngineGroup engines;
    /**
     * Reset to false on every main-process onCreate and changed afterwards only through
     * setLocalyticsConfigured.
     */
    protected boolean localyticsConfigured;

    private UserTrackingUtility userTrackingUtility;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the main process runs the initialization below.
        if (!getCurrentProcessName().equals(getPackageName())) {
            // Example: if getCurrentProcessName returns "" because this pid is missing from the
            // running list, or returns the package name plus a suffix, the comparison fails and
            // nothing below is initialized.
            return;
        }

        // Give the main process's WebView its own data directory.
        if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix("_mainproc");
        }

        // Must run before the authorizationStatus queries below, which read the consent state set
        // up here.
        ConsentService.init(getApplicationContext(), getString(R.string.onetrust_app_id));

        // Only initialize Adjust tracking if consent has not been denied
        if(ConsentService.authorizationStatus(getApplicationContext(), ConsentService.ADJUST_ID) != ConsentService.DENIED) {
            AnalyticsUtility.initAdjust(getApplicationContext());
        } else {
            // With consent denied, Adjust is explicitly disabled rather than simply left
            // uninitialized.
            Adjust.setEnabled(false);
        }
        // Use AnalyticsUtility as the analytics service
        AnalyticsServiceKt.setInstance(AnalyticsUtility.Companion);

        // Created after the main-process check, so other processes return before building a
        // Flutter engine group.
        engines = new FlutterEngineGroup(this);

        initializeContentRetrievers();
        MyApplicationSidecarKt.initialize(this);
        ComScoreSidecarKt.init(
                this,
                getString(R.string.comscore_customer_id),
                getString(R.string.comscore_publisher_secret),
                getApplicationName(getApplicationContext())
        );

        localyticsConfigured = false;

        // initialize the Krux SDK when a config id is set and consent has not been denied.
        String kruxConfigId = getResources().getString(R.string.krux_config_id);
        // An empty config id or a DENIED Krux status skips this whole block, so
        // KruxEventAggregator is not initialized in that process run.
        if (kruxConfigId != null && !kruxConfigId.equals("")
                && ConsentService.authorizationStatus(getApplicationContext(), ConsentService.KRUX_ID) != ConsentService.DENIED) {
            // Segment results are only logged; the callback does not keep the string it receives.
            KruxSegments segments = new KruxSegments() {
                @Override
                public void getSegments(String s) {
                    Log.d("krux", "getSegments: $segments");
                }
            };
            // Every consent response and error is only logged, and the response string is not
            // used.
            KruxConsentCallback consentCallback = new KruxConsentCallback() {
                @Override
                public void handleConsentGetResponse(String s) {
                    Log.d("KruxConsent", "handleConsentGetResponse: ");
                }

                @Override
                public void handleConsentGetError(String s) {
                    Log.d("KruxConsent", "handleConsentGetError: ");
                }

                @Override
                public void handleConsentSetResponse(String s) {
                    Log.d("KruxConsent", "handleConsentSetResponse: ");
                }

                @Override
                public void handleConsentSetError(String s) {
                    Log.d("KruxConsent", "handleConsentSetError: ");
                }

                @Override
                public void handleConsumerRemoveResponse(String s) {
                    Log.d("KruxConsent", "handleConsumerRemoveResponse: ");
                }

                @Override
                public void handleConsumerRemoveError(String s) {
                    Log.d("KruxConsent", "handleConsumerRemoveError: ");
                }

                @Override
                public void handleConsumerPortabilityResponse(String s) {
                    Log.d("KruxConsent", "handleConsumerPortabilityResponse: ");
                }

                @Override
                public void handleConsumerPortabilityError(String s) {
                    Log.d("KruxConsent", "handleConsumerPortabilityError: ");
                }
            };
            KruxEventAggregator.initialize(this.getApplicationContext(), kruxConfigId, segments, false, consentCallback);
        }

        SessionTracker.initialize(this);
        // While ARCore availability is transient this keeps re-posting itself after onCreate has
        // returned.
        determineARCoreSupport();

        // Navigation code asks DeepLinkUtilities, with this Application as context, whether a URL
        // can be shown inside the app.
        NavigationUtils.setNavModuleUrlChecker(url -> DeepLinkUtilities.canDisplayUrl(MyApplication.this, url));
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns the label the package manager reports for this app; onCreate passes it to the
     * ComScore setup.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    /**
     * NewsContent.init runs before Retrofit is configured with the user agent built from
     * R.string.app_user_agent_version, and the promo patterns are set last; the method is
     * protected so a subclass can replace this setup.
     */
    protected void initializeContentRetrievers() {
        NewsContent.init();
        ContentRetriever.initRetrofit(getApplicationContext(), this.getString(R.string.app_user_agent_version, "6.10"));
        // The third pattern matches a slash, "20", one digit from 0 to 2, exactly five more
        // digits, then a slash.
        NewsContent.setPromoUrlPatterns(new String[]{"/in-depth/", "/storytelling/", "/20[0-2][0-9]{5}/"});
    }

    public boolean isLocalyticsConfigured() {
        return localyticsConfigured;
    }

    public void setLocalyticsConfigured(boolean localyticsConfigured) {
        this.localyticsConfigured = localyticsConfigured;
    }

    /**
     * The fetch runs only while the sent flag is unset; the client connects asynchronously and the
     * result arrives in InstallReferrerListener.
     */
    public static void initInstallReferrer(Context context) {
        if (!PreferencesManager.hasSentReferrerInfo(context)) {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerListener(context, referrerClient));
        }
    }

    /**
     * Protected hook that a subclass can override to supply a different push receiver class.
     */
    protected Class<? extends BroadcastReceiver> getIntentReceiver() {
        return PushIntentReceiver.class;
    }

    /**
     * Used to enable multi-dex support on older Android versions
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex needs the attached base context to
        // load the secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Created on the first call, and the same instance is returned on every later call.
     */
    public UserTrackingUtility getUserTrackingUtility() {
        if (userTrackingUtility == null) {
            userTrackingUtility = new UserTrackingUtilityImpl();
        }
        return userTrackingUtility;
    }

    private void determineARCoreSupport() {
        // Below API 24 the check is skipped, so AR is not marked as supported there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(this);
            // A transient result means the check is still running; new Handler() binds to the
            // calling thread's Looper, which is the main thread when called from onCreate, and the
            // 200 ms delay gives five queries a second.
            if (availability.isTransient()) {
                // Re-query at 5Hz while we check for ARCore.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        determineARCoreSupport();
                    }
                }, 200);
            } else if (availability.isSupported()) {
                // Mark AR as a supported feature.
                SupportedFeaturesKt.addFeatureSupport("AR");
                // When the result has settled as unsupported, nothing is recorded.
                NavigationUtils.setARSupported(true);
            }
        }
    }

    /**
     * The thread policy flags every detectable violation; the VM policy watches for leaked
     * activities, closables, registrations and SQLite objects and for exposed file URIs; every
     * violation is only logged.
     */
    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectFileUriExposure()
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .build());
    }

    /**
     * Finds the entry in getRunningAppProcesses whose pid matches this process. If the service or
     * the list is null it falls back to the package name, so onCreate proceeds; if the list exists
     * but has no match it returns "", so onCreate stops early.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;

        if (manager != null) {
            runningAppProcesses = manager.getRunningAppProcesses();
        }

        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return "";
        } else {
            return getPackageName();
        }
    }

    /**
     * Keeps the context and client passed to initInstallReferrer so the callback can read the
     * referrer and write it to preferences.
     */
    static class InstallReferrerListener implements InstallReferrerStateListener {

        private Context appContext;
        private InstallReferrerClient referrerClient;

        InstallReferrerListener(Context context, InstallReferrerClient client) {
            appContext = context;
            referrerClient = client;
        }

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Any response code other than OK stores nothing and leaves the sent flag unset, so a
            // later initInstallReferrer call tries again.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    // The sent flag is written before the referrer is read, so it stays set even
                    // if getInstallReferrer throws RemoteException.
                    PreferencesManager.referrerInfoSent(appContext, true);
                    PreferencesManager.setInstallReferrer(appContext, referrerClient.getInstallReferrer().getInstallReferrer());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
        }
    }
}
