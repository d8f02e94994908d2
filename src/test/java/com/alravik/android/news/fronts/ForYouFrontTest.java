package com.alravik.android.news.fronts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.adapter.PhoneSectionNewsListAdapter;
import com.alravik.android.news.adapter.SectionNewsListViewModel;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.model.NewsListViewModel;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The For You front as a reader opens it from the navigation shell, on the sample site (stubs/data, site RVT):
 * its stories come from the personalized modules of the app config, with the caught-up and newsletter modules
 * where the front's config puts them, and the channel suggestion once the reader has read in a section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as ActivityNavigationTest: a sandbox of its own for the content API
@Config(qualifiers = "w411dp-h891dp")
public class ForYouFrontTest {
    private static final String HOME_LEAD = "Mill Road bridge reopens ahead of schedule";
    private static final String MOST_READ = "Otters win home opener in overtime"; // 100102, most 30-day views
    private static final String NEWSLETTER = "Sign Up for the Morning Briefing newsletter"; // lists.json RVT-MORNING
    private static final String SUGGESTION = "Never miss an Otters score"; // notificationChannelSuggestions

    @Test
    public void forYouShowsPopularStoriesWithTheCaughtUpNewsletterAndChannelModules() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, HOME_LEAD) != null, 10_000));

        ((BottomNavigationView) nav.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.for_you_tab);
        assertTrue("For You stories", AppStartSite.await(() -> AppStartSite.find(root, "Most Popular") != null, 15_000));
        assertNotNull(AppStartSite.find(root, MOST_READ));

        // The front's modules stand where dynamic.json puts them: personalize 0, caught-up 1, personalize 2,
        // the newsletter inserted at 3 once its list details have loaded.
        SectionNewsListFragment front = forYouFront(nav);
        RecyclerView list = front.getView().findViewById(R.id.list);
        PhoneSectionNewsListAdapter adapter = (PhoneSectionNewsListAdapter) list.getAdapter();
        List<NewsListViewModel.NewsListItem> items = adapter.getModel().getNewsListItems();
        assertTrue("newsletter", AppStartSite.await(() -> items.size() > 3 && items.get(3) instanceof NewsListViewModel.NewsListNewsLetterItem, 5_000));
        assertTrue(items.get(0) instanceof NewsListViewModel.NewsListPersonalizedContentItem);
        assertTrue(items.get(1) instanceof SectionNewsListViewModel.CaughtUpItem);
        assertTrue(items.get(2) instanceof NewsListViewModel.NewsListPersonalizedContentItem);
        // The home front's top stories were on screen before, so they count as seen: the module says so.
        assertTrue("caught-up state", AppStartSite.await(() -> showsAt(list, 1, "You’re all caught up"), 5_000));
        assertTrue(showsAt(list, 3, NEWSLETTER));
        assertEquals(1, items.stream().filter(i -> i instanceof NewsListViewModel.NewsListNewsLetterItem).count());

        // The channel suggestion waits until the front's snackbar area is clear (the caught-up screen clears it)
        // and the reader has read in the channel's section (recorded as the reader records a read story; the
        // caught-up screen here shows no story to read). The shell offers it when it resumes.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue("caught-up screen", AppStartSite.await(() -> nav.findViewById(R.id.front_snackbar_container).getVisibility() == View.GONE, 10_000));
        for (Content c : front.getContentLoader().getSecondaryFeed(SectionType.CAUGHTUP).getContents()) {
            if ("sports".equals(c.getClassification().getSection())) {
                ReaderProfileRepository.updateSectionsProfile(c, nav);
                break;
            }
        }
        assertNull(AppStartSite.find(root, SUGGESTION));
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(nav);
        instrumentation.callActivityOnResume(nav);
        assertTrue("channel suggestion", AppStartSite.await(() -> AppStartSite.find(root, SUGGESTION) != null, 5_000));
    }

    private static SectionNewsListFragment forYouFront(ActivityNavigation nav) {
        for (Fragment host : nav.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof SectionNewsListFragment && f.isResumed()) {
                    return (SectionNewsListFragment) f;
                }
            }
        }
        throw new AssertionError("no front shown");
    }

    /** Scrolls the front to the position and tells whether a shown text there contains the words. */
    private static boolean showsAt(RecyclerView list, int position, String words) {
        list.scrollToPosition(position);
        AppStartSite.await(() -> false, 200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && AppStartSite.texts(holder.itemView).stream().anyMatch(t -> t.contains(words));
    }
}
