package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alravik.android.news.R;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.news.settingsjobs.SettingsRows;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.fragment.SettingsFragment;
import com.alravik.android.news.utils.Utils;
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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class FeedbackActivityTest {

    @Test
    public void enhancedFeedbackReplacesEmailSupportAndFillsTheSurveyWithDeviceDetails() throws Exception {
        ContentServer server = AppStartSite.connect();
        String config;
        try (InputStream in = new URL(server.getBaseUrl() + AppStartSite.CONFIG_PATH).openStream()) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The config turns the survey on: the settings show it in place of the email support row.
        AppStartSite.configBody = config.replaceFirst("\\{", "{\"enhancedUserFeedback\": {\"enabled\": true},");
        Application app = AppStartSite.appWithConfig();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsRows.click(host, "Help");
        List<String> rows = SettingsRows.texts(host);
        assertFalse(rows.toString(), rows.contains("Email support"));
        SettingsRows.click(host, "Send feedback");
        List<Intent> opened = Screens.followTo(app, FeedbackActivity.class.getName(), 5_000);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened.get(opened.size() - 1)).setup().get();

        WebView survey = feedback.findViewById(R.id.webview_survey);
        ShadowWebView page = shadowOf(survey);
        assertEquals(app.getString(R.string.feedback_survey_url), page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(survey, page.getLastLoadedUrl());
        String filled = page.getLastEvaluatedJavascript();
        assertTrue(filled, filled.contains("value=\"" + Build.MODEL + "\""));
        assertTrue(filled, filled.contains("value=\"" + Build.VERSION.RELEASE + "\""));
        assertTrue(filled, filled.contains("value=\"" + Utils.getApplicationVersionName(app) + "\""));
        // Opened from settings, by a reader without a subscription (the billing stand-in answers unpaid).
        assertTrue(filled, filled.contains("field91861450').value=\"settings\""));
        assertTrue(filled, filled.contains("field91859865').value=\"true\""));
    }
}
