package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.natives.NativeScoresView;
import com.alravik.android.utils.StringTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** Scores: the league's game days as pages (previous/next by feed_endpoint, in date order), and a conference filter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ScoresTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStartSite.appWithConfig();
    }

    @Test
    public void leagueDaysPageAndFilter() throws Exception {
        Intent intent = new Intent(app, ActivityScores.class).putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "scores");
        ActivityScores screen = Robolectric.buildActivity(ActivityScores.class, intent).setup().get();
        NativeScoresView scores = screen.findViewById(R.id.native_scores_view);
        assertTrue("no scores pages: " + AppStartSite.texts(screen), AppStartSite.await(
                () -> scores.getAdapter() != null && scores.getAdapter().getCount() == 5, 10_000));

        // Two days before today, today (shown first), two days after, in date order.
        List<NativeScores> pages = scores.getNativeScoresList();
        assertEquals(2, scores.getCurrentPageNumber());
        assertEquals(List.of("g-101", "g-102"), games(pages.get(0)));
        assertEquals(List.of("g-103", "g-104"), games(pages.get(1)));
        assertEquals(List.of("g-105", "g-106"), games(pages.get(2)));
        assertEquals(List.of("g-108"), games(pages.get(4)));
        assertTrue(AppStartSite.texts(screen).contains("PBL"));

        // The first day, filtered to the East conference: the West-only game goes.
        ((ViewPager) screen.findViewById(R.id.scores_pager)).setCurrentItem(0);
        Spinner conference = screen.findViewById(R.id.spinner1);
        assertTrue("no filters", AppStartSite.await(() -> conference.getSelectedView() != null, 5_000));
        int east = 0;
        while (east < conference.getCount() && !"East Conference".equals(conference.getItemAtPosition(east))) east++;
        conference.setSelection(east, false);
        assertTrue("filter not applied", AppStartSite.await(
                () -> games(scores.getNativeScoresList().get(0)).equals(List.of("g-101")), 10_000));
    }

    private static List<String> games(NativeScores page) {
        List<String> keys = new ArrayList<>();
        for (NativeEvent e : page.getEventDates().get(0).getEvents()) keys.add(e.getEventKey());
        return keys;
    }
}
