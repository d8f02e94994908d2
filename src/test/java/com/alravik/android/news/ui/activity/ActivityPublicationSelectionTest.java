package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

/** Local publications: a publication picked from the list of the local-properties config is stored as the reader's. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made once the app's HTTP points at the stand-in
@Config(qualifiers = "w411dp-h891dp")
public class ActivityPublicationSelectionTest {

    @Before
    public void setUp() throws Exception {
        AppStartSite.startApp();
    }

    @Test
    public void pickedPublicationIsStored() throws Exception {
        ActivityPublicationSelection screen = Robolectric.buildActivity(ActivityPublicationSelection.class,
                ActivityPublicationSelection.getActivityPublicationSelectionIntent(RuntimeEnvironment.getApplication()))
                .setup().visible().get();
        AppStartSite.await(() -> row(screen, "Maple Hollow Herald") != null, 5_000);
        View row = row(screen, "Maple Hollow Herald");
        assertTrue(AppStartSite.texts(screen).toString(), row != null);

        row.performClick();
        AppStartSite.await(() -> false, 300);
        assertEquals(Collections.singletonList("MHW"), PreferencesManager.getSelectedPublicationsList(screen));
    }

    private static View row(ActivityPublicationSelection screen, String name) {
        RecyclerView list = screen.findViewById(R.id.add_publications_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.publications_item_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
