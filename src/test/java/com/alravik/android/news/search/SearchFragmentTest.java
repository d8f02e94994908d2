package com.alravik.android.news.search;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Search: the query typed into the search screen brings the matching stories of the sample site. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made once the app's HTTP points at the stand-in
@Config(qualifiers = "w411dp-h891dp")
public class SearchFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppStartSite.startApp();
    }

    @Test
    public void queryShowsMatchingStories() throws Exception {
        ActivityNavigation activity = Robolectric.buildActivity(ActivityNavigation.class).setup().visible().get();
        activity.onSearchIconClicked();
        AppStartSite.await(() -> activity.findViewById(R.id.search_edit_text) != null, 5_000);

        EditText field = activity.findViewById(R.id.search_edit_text);
        field.setText("otters");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        AppStartSite.await(() -> AppStartSite.texts(activity.findViewById(R.id.search_results_layout))
                .contains("Otters win home opener in overtime"), 15_000);
        List<String> shown = AppStartSite.texts(activity.findViewById(R.id.search_results_layout));
        assertTrue(shown.toString(), shown.contains("Otters win home opener in overtime"));
        assertTrue(shown.toString(), shown.contains("Otters add two games to the holiday schedule"));
        assertTrue(shown.toString(), !shown.contains("Mill Road bridge reopens ahead of schedule"));

        // No match: the no-results message, without the retry that only an error offers.
        field.setText("zebras");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartSite.await(() -> activity.findViewById(R.id.failure_view).isShown(), 15_000);
        shown = AppStartSite.texts(activity.findViewById(R.id.failure_view));
        assertTrue(shown.toString(), shown.contains("No results") && !shown.contains("Retry"));
    }
}
