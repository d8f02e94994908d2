package com.alravik.android.crosswords.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.utils.StringTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Crosswords: the day's puzzle from the feed, its 15x15 grid and its clues. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class CrosswordsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStartSite.appWithConfig();
    }

    @Test
    public void showsDaysGridAndClues() throws Exception {
        Intent intent = new Intent(app, ActivityCrosswords.class).putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "crosswords");
        ActivityCrosswords screen = Robolectric.buildActivity(ActivityCrosswords.class, intent).setup().get();
        GridLayout grid = screen.findViewById(R.id.crossword_grid);
        assertTrue("no grid", AppStartSite.await(() -> grid.getChildCount() > 0, 10_000));
        assertEquals(15 * 15, grid.getChildCount());
        String clues = ((TextView) screen.findViewById(R.id.crossword_clues)).getText().toString();
        assertTrue(clues, clues.startsWith(screen.getString(R.string.crosswords_across)));
    }
}
