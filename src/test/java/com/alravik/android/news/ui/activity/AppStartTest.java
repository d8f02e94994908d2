package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alravik.android.news.BuildConfig;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.impl.ForceUpgradeConfigImpl;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.news.utils.ForcedUpdateUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.stubs.server.ContentServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The app-start job: launcher -> loading (config, navigation, first front) -> navigation shell, or forced upgrade. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp", shadows = AppStartSite.MainThreadCallbacks.class)
public class AppStartTest {
    private static final String HOME_HEADLINE = "Mill Road bridge reopens ahead of schedule";

    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStartSite.connect();
        app = AppStartSite.app();
        AppStartSite.reset(app);
        OnBoardingView.setOnBoardingAcknowledged(app); // onboarding completed on an earlier run
    }

    @Test
    public void launcherShowsTheHomeFrontHeadlines() throws Exception {
        assertHomeFrontShown();
        assertEquals(server.getBaseUrl() + "/", ApplicationConfiguration.getAppConfig(app).getWebsite()); // the served config
    }

    @Test
    public void startsFromTheBundledConfigWhenTheConfigIsUnreachable() throws Exception {
        AppStartSite.configUnreachable = true;
        assertHomeFrontShown();
        assertEquals("http://127.0.0.1:8765/", ApplicationConfiguration.getAppConfig(app).getWebsite()); // res/raw/app_config
    }

    @Test
    public void aConfigWithSignInCoachMarkCadenceZeroStillStarts() throws Exception {
        String served = new String(Files.readAllBytes(Paths.get("../stubs/data/config/dynamic.json")), StandardCharsets.UTF_8)
                .replace("${base}", server.getBaseUrl());
        AppStartSite.configBody = served.substring(0, served.lastIndexOf('}')) + ", \"signInPrompt\": {\"coachMarkCadence\": 0}}";
        assertHomeFrontShown();
    }

    @Test
    public void aConfigRequiringANewerVersionSendsTheStartToTheForcedUpgrade() throws Exception {
        String served = new String(Files.readAllBytes(Paths.get("../stubs/data/config/dynamic.json")), StandardCharsets.UTF_8)
                .replace("${base}", server.getBaseUrl());
        AppStartSite.configBody = served.substring(0, served.lastIndexOf('}')) + ", \"forceUpgradeConfiguration\": {"
                + "\"lastAllowedVersion\": \"9.0\", \"lastAllowedVersionCode\": " + (BuildConfig.VERSION_CODE + 1) + ","
                + " \"expirationPeriodBegin\": \"2020-01-01\", \"expirationDate\": \"2020-02-01\", \"useGoogleInAppUpdate\": false,"
                + " \"storeLink\": \"market://details?id=" + BuildConfig.APPLICATION_ID + "\", \"message\": \"Please update.\"}}";
        AppStartSite.launch(app);
        assertNotNull("loading did not go on to the navigation shell", AppStartSite.follow(ActivityNavigation.class, 30_000));
        assertNotNull("no forced upgrade", AppStartSite.follow(ActivityForcedUpgrade.class, 10_000));
    }

    @Test
    public void aFirstRunGoesToOnboardingWithTheFirstPagesButton() throws Exception {
        PreferencesManager.setOnBoardingAcknowledged(app, false);
        AppStartSite.launch(app);
        Activity onboard = AppStartSite.follow(ActivityOnBoard.class, 30_000);
        assertNotNull("loading did not go on to onboarding", onboard);
        assertEquals("Next", ((TextView) onboard.findViewById(R.id.on_boarding_button)).getText().toString());
    }

    /** The rule the forced upgrade rests on: the installed version code below the last allowed one, past the grace period. */
    @Test
    public void forcedUpgradeRules() throws Exception {
        assertTrue(ForcedUpdateUtility.isVersionExpired(app, upgrade(BuildConfig.VERSION_CODE + 1, "2020-01-01", "2020-02-01")));
        assertFalse(ForcedUpdateUtility.isVersionExpired(app, upgrade(BuildConfig.VERSION_CODE, "2020-01-01", "2020-02-01")));
        ForceUpgradeConfig inGrace = upgrade(BuildConfig.VERSION_CODE + 1, "2020-01-01", "2999-01-01");
        assertFalse(ForcedUpdateUtility.isVersionExpired(app, inGrace));
        assertTrue(ForcedUpdateUtility.isVersionInGracePeriod(app, inGrace));
    }

    private void assertHomeFrontShown() throws Exception {
        AppStartSite.launch(app);
        Activity shell = AppStartSite.follow(ActivityNavigation.class, 30_000);
        assertNotNull("loading did not go on to the navigation shell", shell);
        assertTrue("no home front headlines", AppStartSite.await(() -> AppStartSite.texts(shell).contains(HOME_HEADLINE), 30_000));
    }

    private static ForceUpgradeConfig upgrade(int lastAllowedVersionCode, String begin, String expiration) throws Exception {
        ForceUpgradeConfigImpl config = new ForceUpgradeConfigImpl();
        config.setLastAllowedVersionCode(lastAllowedVersionCode);
        config.setExpirationPeriodBegin(begin);
        config.setExpirationDate(expiration);
        config.setStoreLink("market://details?id=" + BuildConfig.APPLICATION_ID);
        config.transform();
        return config;
    }
}
