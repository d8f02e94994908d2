package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.news.settingsjobs.SettingsRows;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.fragment.SettingsFragment;
import com.alravik.android.news.utils.PreferencesManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityRemoteConfigQATest {

    @Test
    public void testOptionsShowOnceDebugSettingsAreOnAndAQaConfigReplacesTheAppConfig() throws Exception {
        Application app = AppStartSite.appWithConfig();
        assertEquals("The Riverton Ledger", ApplicationConfiguration.getAppConfig(app).getPublicationName());
        PreferencesManager.setDebugSettingsEnabled(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsRows.click(host, "Test options");
        SettingsRows.click(host, "Remote config QA");
        List<Intent> opened = Screens.followTo(app, ActivityRemoteConfigQA.class.getName(), 5_000);
        ActivityRemoteConfigQA qa = Robolectric.buildActivity(ActivityRemoteConfigQA.class, opened.get(opened.size() - 1)).setup().get();

        // The tester saves a config id in the first slot, picks it and loads it.
        qa.findViewById(R.id.editTargetingURL1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("qa");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton first = qa.findViewById(R.id.radioZero);
        assertEquals("1. qa", first.getText().toString());
        first.setChecked(true);
        qa.findViewById(R.id.loadRemoteConfig).performClick();

        assertTrue("the QA config replaces the app config", AppStartSite.await(() -> {
            ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(app);
            return config != null && "The Riverton Ledger (QA)".equals(config.getPublicationName());
        }, 10_000));
        assertEquals(qa.getRemoteConfigUrl() + "qa.js", PreferencesManager.getSelectedRemoteConfigURL(app));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
