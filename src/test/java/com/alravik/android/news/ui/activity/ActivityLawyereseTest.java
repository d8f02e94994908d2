package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.news.settingsjobs.SettingsRows;
import com.alravik.android.news.ui.fragment.SettingsFragment;
import com.alravik.android.stubs.server.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityLawyereseTest {

    @Test
    public void termsFromSettingsLoadTheConfiguredPage() throws Exception {
        ContentServer server = AppStartSite.connect();
        Application app = AppStartSite.appWithConfig();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsRows.click(host, "About");
        SettingsRows.click(host, "Terms of service");
        List<Intent> opened = Screens.followTo(app, ActivityLawyerese.class.getName(), 5_000);
        Activity terms = Robolectric.buildActivity(ActivityLawyerese.class, opened.get(opened.size() - 1)).setup().get();
        assertEquals("Terms of service", ((TextView) terms.findViewById(R.id.textViewSectionHeaderPrimary)).getText().toString());

        String url = shadowOf((WebView) terms.findViewById(R.id.webview_lawyerese)).getLastLoadedUrl();
        // The page is fetched as the app's HTTP is pointed at the stand-in: path kept, host this machine's server.
        Uri page = Uri.parse(url);
        assertEquals("/pages/terms.html", page.getPath());
        try (InputStream in = new URL(server.getBaseUrl() + page.getPath()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(url + ": " + html, html.contains("Terms"));
        }
    }
}
