package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alravik.android.news.R;
import com.alravik.android.news.utils.SupportedFeaturesKt;
import com.alravik.native_ar.ConfigurableUnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An AR experience: handed to the Unity player where ARCore is supported, else the screen says it can't play. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAugmentedRealityTest {

    private static Intent experience() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityAugmentedReality.class)
                .putExtra("AR_EXPERIENCE_ID", "bridge-3d");
    }

    @After
    public void tearDown() {
        SupportedFeaturesKt.removeFeatureSupport(SupportedFeaturesKt.AR);
    }

    @Test
    public void withoutArCoreTheScreenSaysSo() {
        ActivityAugmentedReality screen = Robolectric.buildActivity(ActivityAugmentedReality.class, experience()).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ar_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withArCoreUnityPlaysTheExperienceAndReturns() {
        SupportedFeaturesKt.addFeatureSupport(SupportedFeaturesKt.AR); // what the app start records when ARCore answers "supported"
        ActivityAugmentedReality screen = Robolectric.buildActivity(ActivityAugmentedReality.class, experience()).setup().get();
        Intent unity = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfigurableUnityPlayerActivity.class.getName(), unity.getComponent().getClassName());

        ConfigurableUnityPlayerActivity player = Robolectric.buildActivity(ConfigurableUnityPlayerActivity.class, unity).setup().get();
        assertEquals("bridge-3d", ConfigurableUnityPlayerActivity.Companion.getExperienceId());
        ConfigurableUnityPlayerActivity.unityReady(); // the engine, once loaded, asks for the experience
        assertNull(ConfigurableUnityPlayerActivity.Companion.getExperienceId());
        player.onBackPressed(); // the experience's exit: showMainActivity
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
