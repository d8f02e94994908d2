package com.alravik.android.news.entities.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.Parser;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.FrontGroupingConfig;
import com.alravik.android.news.impl.appconfig.ApplicationConfigurationImpl;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.ConfigLoader;
import com.alravik.android.news.utils.MultiLoader;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.stubs.server.ContentServer;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The config job: the served app config is loaded, cached under filesDir and read back offline; bad configs are rejected. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = AppStartSite.MainThreadCallbacks.class)
public class ApplicationConfigurationTest {
    private static final String BUNDLED_WEBSITE = "http://127.0.0.1:8765/"; // res/raw/app_config

    private ContentServer server;
    private Application app;
    private File cached;

    @Before
    public void setUp() throws Exception {
        server = AppStartSite.connect();
        app = AppStartSite.app();
        AppStartSite.reset(app);
        cached = new File(ApplicationConfiguration.getFileName(app));
        cached.delete();
    }

    @Test
    public void servedConfigIsCachedAndReadBackOffline() throws Exception {
        Object[] loaded = load();
        assertTrue("no config: " + loaded[1], loaded[0] instanceof ApplicationConfiguration);
        assertEquals(server.getBaseUrl() + "/", ((ApplicationConfiguration) loaded[0]).getWebsite());
        assertTrue("no cached copy", AppStartSite.await(this::cachedCopyWritten, 10_000));

        // A later start with nothing in memory and the config unreachable: the app's config loader falls back.
        ApplicationConfiguration.setAppConfig(app, null);
        AppStartSite.configUnreachable = true;
        AtomicReference<MultiLoader> done = new AtomicReference<>();
        new ConfigLoader.Builder(app).build().load(new MultiLoader.MultiLoaderListener() {
            @Override
            public void onResponse(MultiLoader loader) {
                done.set(loader);
            }

            @Override
            public void onError(MultiLoader loader, Exception e) {
                done.set(loader);
            }
        });
        assertTrue(AppStartSite.await(() -> done.get() != null, 10_000));
        ApplicationConfiguration offline = ApplicationConfiguration.getAppConfig(app);
        assertEquals(server.getBaseUrl() + "/", offline.getWebsite()); // the cached copy, not the bundled config
        assertEquals("RVT", offline.getSiteCode());
    }

    @Test
    public void aConfigWithoutSiteCodeIsRejected() throws Exception {
        Map<String, Object> config = Parser.getObjectMapper().readValue(
                Paths.get("../stubs/data/config/dynamic.json").toFile(), new TypeReference<Map<String, Object>>() { });
        ((Map<?, ?>) config.get("generalConfig")).remove("siteCode");
        assertThrows(InvalidEntityException.class, () -> new ApplicationConfigurationImpl().transform(config));

        // Served so: the load fails, the shared config stays, and the rejected copy is never read back.
        ApplicationConfiguration before = ApplicationConfiguration.getAppConfig(app);
        AppStartSite.configBody = Parser.getObjectMapper().writeValueAsString(config);
        Object[] loaded = load();
        assertTrue(String.valueOf(loaded[1]), loaded[1] instanceof InvalidEntityException);
        assertEquals(before, ApplicationConfiguration.getAppConfig(app));
        assertTrue(AppStartSite.await(this::cachedCopyWritten, 10_000));
        ApplicationConfiguration.setAppConfig(app, null);
        ApplicationConfiguration restarted = ApplicationConfiguration.getAppConfig(app);
        assertNotNull(restarted);
        assertEquals(BUNDLED_WEBSITE, restarted.getWebsite());
        assertEquals("RVT", restarted.getSiteCode());
    }

    @Test
    public void aTabletGroupingPatternReadsTheTallCardFromItsShortName() throws Exception {
        Map<String, Object> config = Parser.getObjectMapper().readValue(
                Paths.get("../stubs/data/config/dynamic.json").toFile(), new TypeReference<Map<String, Object>>() { });
        @SuppressWarnings("unchecked")
        Map<String, Object> fronts = (Map<String, Object>) config.get("frontModulesConfigurations");
        fronts.put("groupingConfigurations", Collections.singletonList(Map.of("name", "lead", "twoColumnPattern", "t,s")));
        @SuppressWarnings("unchecked")
        Map<String, Object> multiColumn = (Map<String, Object>) fronts.get("multiColumnDefault");
        multiColumn.put("layouts", Collections.singletonList(Map.of("name", "default", "groupings", Arrays.asList("lead"))));
        multiColumn.put("defaultLayout", "default");
        AppStartSite.configBody = Parser.getObjectMapper().writeValueAsString(config);

        Object[] loaded = load();
        assertTrue("no config: " + loaded[1], loaded[0] instanceof ApplicationConfiguration);
        FrontGroupingConfig lead = ((ApplicationConfiguration) loaded[0]).getFrontConfigsByColumnCount(2).get("news")
                .getLayoutConfig("default").getGroupingConfigs().get(0);
        assertEquals(FrontElementType.TALL, lead.getModuleConfigs(2).get(0).getType());
        assertEquals(2, lead.getItemCount()); // two stories: the tall card and the standard one
    }

    /** Loads the app config from its URL; {config, error}. */
    private Object[] load() throws Exception {
        Object[] result = new Object[2];
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        ApplicationConfiguration.loadAppConfig(app, UrlProducer.produceDynamicConfigUrl(app), new ContentRetrievalListener<ApplicationConfiguration>() {
            @Override
            public void onResponse(ApplicationConfiguration config) {
                result[0] = config;
                done.set(true);
            }

            @Override
            public void onError(Exception e) {
                result[1] = e;
                done.set(true);
            }
        });
        assertTrue("no answer", AppStartSite.await(done::get, 10_000));
        return result;
    }

    /** loadUntyped writes the copy on a thread of its own after the answer: done once it parses. */
    private boolean cachedCopyWritten() {
        try {
            return cached.exists() && Parser.getObjectMapper().readValue(cached, Map.class) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
