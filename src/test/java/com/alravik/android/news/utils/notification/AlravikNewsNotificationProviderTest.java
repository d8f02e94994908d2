package com.alravik.android.news.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.notificationrecap.repository.NotificationsRepository;
import com.urbanairship.UAirship;
import com.urbanairship.provider.UrbanAirshipProvider;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.AirshipNotificationProvider;

import java.time.Duration;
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
public class AlravikNewsNotificationProviderTest {

    @Test
    public void aPushBecomesANotificationThatOpensTheArticleAndIsKeptForTheRecap() throws Exception {
        Application app = AppStartSite.appWithConfig();
        Robolectric.setupContentProvider(UrbanAirshipProvider.class); // the system creates it at app start: Airship takes off
        PushMessage message = PushMessage.fromJsonValue(JsonValue.parseString("{"
                + "\"com.urbanairship.push.ALERT\":\"Mill Road bridge reopens ahead of schedule\","
                + "\"com.urbanairship.notification_tag\":\"alert-1\",\"id\":\"100101\",\"alertid\":\"alert-1\"}"));

        // The autopilot (run by the Application) hands the app's provider to the push manager.
        AirshipNotificationProvider provider = UAirship.shared().getPushManager().getNotificationProvider();
        provider.onCreateNotification(app, provider.onCreateNotificationArguments(app, message));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20_000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mill Road bridge reopens ahead of schedule", shadowOf(shown.get(0)).getContentTitle().toString());

        shown.get(0).contentIntent.send();
        List<android.content.Intent> opened = Screens.followTo(app, "com.alravik.android.news.ui.activity.ActivityStandaloneNews", 20_000);
        List<String> names = Screens.names(opened);
        assertTrue(names.toString(), names.contains("com.alravik.android.news.ui.activity.ActivityPushAlertReceiver"));
        assertEquals(names.toString(), "com.alravik.android.news.ui.activity.ActivityStandaloneNews", names.get(names.size() - 1));

        List<PushMessage> kept = NotificationsRepository.Companion.getAll(app);
        assertEquals(1, kept.size());
        assertEquals("100101", kept.get(0).getExtra("id"));
        assertFalse(kept.get(0).getAlert().isEmpty());
    }
}
