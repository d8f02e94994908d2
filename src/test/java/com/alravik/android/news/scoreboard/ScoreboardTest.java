package com.alravik.android.news.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.activity.ActivityScores;
import com.alravik.android.utils.StringTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The live scoreboard: a game in progress followed from the scores screen shows in the scoreboard notification
 * with the live scores socket's latest play (stubs/data/live/pbl.json), and its REFRESH asks the socket again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ScoreboardTest {
    @Test
    public void aFollowedLiveGameShowsTheSocketsScoreAndRefreshes() throws Exception {
        ActivityNavigation nav = AppStartSite.startNavigation();
        Application app = nav.getApplication();
        ActivityScores scores = Robolectric.buildActivity(ActivityScores.class, new Intent(nav, ActivityScores.class)
                .putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "scores")).setup().get();
        View page = scores.getWindow().getDecorView();
        // Today's page: g-105 (LKP - GVL) is the one game in progress.
        assertTrue("scoreboard button", AppStartSite.await(() -> AppStartSite.find(page, "Scoreboard") != null, 10_000));
        assertTrue(AppStartSite.tap(page, "Scoreboard"));

        Intent add = startedService(app);
        ServiceController<ScoreboardService> service = Robolectric.buildService(ScoreboardService.class, add).create().startCommand(0, 1);
        View[] board = new View[1];
        assertTrue("scoreboard with the socket's play", AppStartSite.await(() -> (board[0] = scoreboard(app)) != null && "4th 2:31".equals(text(board[0], R.id.sb_period)), 10_000));
        assertEquals("66", text(board[0], R.id.sb_homescore));
        assertEquals("61", text(board[0], R.id.sb_awayscore));
        assertEquals("PBL", text(board[0], R.id.leagueNews));
        String asOf = text(board[0], R.id.sb_updated);

        Thread.sleep(1_100);
        assertTrue(board[0].findViewById(R.id.share).performClick());
        Intent refresh = startedService(app);
        assertEquals(ScoreboardService.Companion.getREFRESH_ACTION(), refresh.getAction());
        service.withIntent(refresh).startCommand(0, 2);
        assertTrue("refreshed", AppStartSite.await(() -> (board[0] = scoreboard(app)) != null && !asOf.equals(text(board[0], R.id.sb_updated)), 10_000));
        assertEquals("66", text(board[0], R.id.sb_homescore));
        service.destroy();
    }

    /** The next start of the scoreboard service (other services the app starts or binds are passed over). */
    private static Intent startedService(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ScoreboardService.class.getName())) return i;
        }
        return null;
    }

    /** The big scoreboard notification as shown, or null while there is none. */
    private static View scoreboard(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(ScoreboardView.Companion.getNOTIFICATION_ID());
        return n == null || n.bigContentView == null ? null : n.bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View board, int id) {
        return String.valueOf(((TextView) board.findViewById(id)).getText());
    }
}
