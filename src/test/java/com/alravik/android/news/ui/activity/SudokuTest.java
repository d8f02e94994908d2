package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.PreferencesManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Sudoku, as the section list offers it: the games preroll, then the day's puzzle page in the promo web view; and
 * another page that web view opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SudokuTest {
    @Test
    public void theSectionListOpensTheSudokuPage() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        ((BottomNavigationView) nav.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.sections_tab);
        assertTrue("section list", AppStartSite.await(() -> AppStartSite.find(root, "View more") != null, 10_000));
        assertTrue(AppStartSite.tap(root, "View more"));
        assertTrue("sudoku entry", AppStartSite.await(() -> AppStartSite.find(root, "Sudoku") != null, 5_000));
        assertTrue(AppStartSite.tap(root, "Sudoku"));

        Intent preroll = started(ActivityVideo.class, 2_000);
        Robolectric.buildActivity(ActivityVideo.class, preroll).setup().get();
        Intent page = started(ActivityPromo.class, 20_000);
        ActivityPromo promo = Robolectric.buildActivity(ActivityPromo.class, page).setup().get();
        WebView web = promo.findViewById(R.id.promo_webview);
        assertTrue("page loaded", AppStartSite.await(() -> shadowOf(web).getLastLoadedUrl() != null, 2_000));
        // The nav's sudoku page on the stand-in server (stubs/data/pages/sudoku.html), with the app's tracking query.
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("127.0.0.1", url.getHost());
        assertEquals("/pages/sudoku.html", url.getPath());
    }

    /** In night mode, a link to an in-depth story (a push alert's or branded content's) opens on the app's site, dark. */
    @Test
    public void anInDepthPageOpensOnTheAppsSiteInNightMode() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        PreferencesManager.setNightModeEnabled(nav, true);
        ActivityPromo promo = Robolectric.buildActivity(ActivityPromo.class, ActivityPromo.getBrandedContentLaunchIntent(nav,
                "https://www.rivertonledger.example/in-depth/news/local/2026/12/01/mill-road-bridge/")).setup().get();
        Uri url = Uri.parse(shadowOf((WebView) promo.findViewById(R.id.promo_webview)).getLastLoadedUrl());
        assertEquals("127.0.0.1", url.getHost());
        assertEquals("/in-depth/news/local/2026/12/01/mill-road-bridge/", url.getPath());
        assertEquals("dark", url.getQueryParameter("prm-theme"));
    }

    /** The next activity of this type the app starts (others it starts meanwhile are passed over). */
    private static Intent started(Class<? extends Activity> type, long limitMs) {
        Intent[] next = new Intent[1];
        assertTrue(type.getSimpleName() + " not started", AppStartSite.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        }, limitMs));
        return next[0];
    }
}
