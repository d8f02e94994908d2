package com.alravik.android.notificationrecap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alravik.android.notificationrecap.app.NotificationsRecapActivity;
import com.alravik.android.notificationrecap.repository.NotificationsRepository;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The notification recap lists the pushes saved on arrival; tapping one shows its headline and payload. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsRecapTest {

    private static PushMessage push(String alert, String id) throws Exception {
        return PushMessage.fromJsonValue(JsonValue.parseString(
                "{\"com.urbanairship.push.ALERT\":\"" + alert + "\",\"assetId\":\"" + id + "\"}"));
    }

    @Test
    public void listsSavedPushesThenShowsTheTappedOne() throws Exception {
        NotificationsRepository.save(RuntimeEnvironment.getApplication(), push("Storm closes schools", "101"));
        NotificationsRepository.save(RuntimeEnvironment.getApplication(), push("Titans win opener", "102"));

        ActivityController<NotificationsRecapActivity> controller =
                Robolectric.buildActivity(NotificationsRecapActivity.class).setup();
        NotificationsRecapActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.notifications_recycler);
        layout(list);

        List<String> headlines = new ArrayList<>();
        TextView storm = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.notification_list_item_headline);
            headlines.add(headline.getText().toString());
            if (headline.getText().toString().equals("Storm closes schools")) storm = headline;
        }
        assertEquals(2, headlines.size());
        assertTrue(headlines.contains("Titans win opener"));

        storm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        layout(activity.findViewById(R.id.notifications_recycler));
        TextView detailHeadline = activity.findViewById(R.id.detail_headline);
        assertEquals("Storm closes schools", detailHeadline.getText().toString());
        TextView json = activity.findViewById(R.id.detail_json);
        assertTrue(json.getText().toString().contains("\"assetId\":\"101\""));
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_empty_message).getVisibility());
    }

    @Test
    public void showsTheEmptyMessageWhenNothingIsSaved() {
        NotificationsRecapActivity activity = Robolectric.buildActivity(NotificationsRecapActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.notifications_empty_message);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notifications_recycler).getVisibility());
    }

    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
