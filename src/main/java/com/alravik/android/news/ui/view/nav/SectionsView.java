/*
 * Builds the sections screen: a recent-sections ribbon, a vertical list of navigation modules from
 * SectionsAdapter, and a marketplace container shown only when such a module exists. All of these
 * share the static SectionsPresenter, which calls back into this view as its SectionListView. The
 * view records the expanded module in the adapter and passes navigation to the owning fragment,
 * held by weak reference. Most callbacks use fields that setData assigns, so setData must run
 * first, and onDestroy detaches the view from the presenter.
 */
package com.alravik.android.news.ui.view.nav;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.SectionsAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.fragment.SectionsFragment;
import com.alravik.android.news.ui.presenters.SectionsPresenter;
import com.alravik.android.news.ui.view.RecentSectionsRibbon;
import com.alravik.android.news.ui.view.SectionsItemDecoration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.SectionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SectionsView extends LinearLayout implements SectionsPresenter.SectionListView {

    private SectionsAdapter mainAdapter;
    private RecyclerView mainRecyclerView;
    private RecentSectionsRibbon recentSectionsRibbon;
    private RecyclerView.ItemDecoration horizontalDividerItemDecoration;

    /**
     * One presenter for every instance; setView points it at the view that last ran setData, and
     * onDestroy clears that link.
     */
    public static final SectionsPresenter sectionsPresenter = new SectionsPresenter();

    /**
     * A weak reference does not keep the fragment alive; navigateToSection treats a cleared
     * reference as a failed navigation.
     */
    private WeakReference<SectionsFragment> fragmentRef;

    public SectionsView(Context context) {
        super(context);
        init();
    }

    public SectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.sections_view, this);
    }

    public void setData(@NonNull SectionsFragment sectionsFragment, @NonNull Navigation navigation,
                        @Nullable NavModule expandedModule) {

        // Each setData call records a screen view for the sections front.
        AnalyticsUtility.setScreenName("sections");
        AnalyticsUtility.trackFront("sections", false, getContext().getApplicationContext(), null);

        this.fragmentRef = new WeakReference<>(sectionsFragment);

        // Recent Sections Ribbon
        recentSectionsRibbon = (RecentSectionsRibbon) findViewById(R.id.recent_sections_ribbon);
        // The ribbon gets the same static presenter as the main list.
        recentSectionsRibbon.setData(sectionsPresenter, navigation);

        // Main Recycler View
        mainRecyclerView = (RecyclerView) findViewById(R.id.sections_recycler_view);

        // The view registers with the presenter before the adapter that uses the presenter is
        // built.
        sectionsPresenter.setView(this);

        // Order and content of the list come from SectionUtils, given the tablet resource flag and
        // the config switch that hides the local section.
        List<NavModule> navModuleList = SectionUtils.rearrangeModuleList(navigation.getAllModules(),
                sectionsFragment.requireContext().getResources().getBoolean(R.bool.isTablet),
                ApplicationConfiguration.getAppConfig(getContext()).isHideLocalSectionEnabled());

        mainAdapter = new SectionsAdapter(navModuleList, sectionsPresenter);
        // A null expandedModule means no section starts expanded, the same value
        // onExpandedSectionToggle uses to collapse.
        mainAdapter.setExpandedModule(expandedModule);
        mainRecyclerView.setAdapter(mainAdapter);

        int numColumns = getResources().getInteger(R.integer.num_section_nav_columns);
        // The column count comes from a resource and is stored statically in the presenter, so the
        // span lookup below and other presenter users read the same value.
        SectionsPresenter.setNumColumns(numColumns);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SectionsPresenter.getNumColumns());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Each item's span size equals the column count, so every module fills a whole row; with 2
        // columns each item takes 2 of 2 spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return SectionsPresenter.getNumColumns();
            }
        });

        mainRecyclerView.setLayoutManager(layoutManager);

        // After any item animation ends, the list scrolls so the expanded module is in view; a
        // negative position means none is expanded and nothing scrolls.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
                // After item updates (eg. expand/collapse) are finished, scroll to the appropriate view (only if one is expanded)
                int expandedViewPosition = mainAdapter.getCurrentExpandedPosition();
                if ( expandedViewPosition >= 0) {
                    mainRecyclerView.smoothScrollToPosition(expandedViewPosition);
                }
            }

        };

        // Disable change animations
        itemAnimator.setSupportsChangeAnimations(false);
        // Without change animations, a rebound item is redrawn in place instead of cross-fading.
        mainRecyclerView.setItemAnimator(itemAnimator);

        // Remove the previous divider before adding a new one
        if (horizontalDividerItemDecoration != null) {
            mainRecyclerView.removeItemDecoration(horizontalDividerItemDecoration);
        }

        // add divider to nav
        horizontalDividerItemDecoration = new SectionsItemDecoration(mainRecyclerView.getContext());
        mainRecyclerView.addItemDecoration(horizontalDividerItemDecoration);

        // Show marketplace section
        if (navigation.getModuleByName("marketplace") != null) {
            // If there is no module named marketplace, the container keeps the visibility the
            // layout gives it.
            ViewGroup marketplaceContainer = (ViewGroup) findViewById(R.id.marketplace_section);
            marketplaceContainer.setVisibility(View.VISIBLE);
        }
    }

    public NavModule getExpandedModule() {
        // Before setData there is no adapter, so no module counts as expanded.
        if (mainAdapter == null) {
            return null;
        }
        return mainAdapter.getExpandedModule();
    }

    public void onDestroy() {
        // The presenter is static and outlives this view, so clearing it stops callbacks into a
        // destroyed view.
        sectionsPresenter.setView(null);
    }

    @Override
    public void onExpandedSectionToggle(NavModule module) {
        NavModule newExpandedModule;
        // Compared by reference: toggling the module that is already expanded collapses it, and
        // any other module replaces it, so at most one module is expanded.
        if (module == mainAdapter.getExpandedModule()) {
            newExpandedModule = null;
        } else {
            newExpandedModule = module;
        }

        mainAdapter.setExpandedModule(newExpandedModule);
    }

    @Override
    public void onMainNavSectionClicked(NavModule module) {
        boolean sectionOpened = navigateToSection(module);

        // The ribbon refreshes only when a fragment actually received the navigation.
        if (sectionOpened) {
            // update the recent sections ribbon
            recentSectionsRibbon.refreshSections();
        }
    }

    @Override
    public void onRecentsRibbonSectionClicked(NavModule module) {
        // Ribbon taps navigate but do not refresh the ribbon.
        navigateToSection(module);
    }

    private boolean navigateToSection(NavModule module) {
        // fragmentRef is null before setData; get() returns null once the fragment has been
        // collected.
        if (fragmentRef == null) {
            return false;
        }

        SectionsFragment sectionsFragment = fragmentRef.get();
        if (sectionsFragment == null) {
            return false;
        }

        sectionsFragment.navigateToSection(module);
        return true;
    }

    public void resetScroll() {
        // Needs setData to have run, since mainRecyclerView is only assigned there.
        mainRecyclerView.smoothScrollToPosition(0);
    }

    @Nullable
    public Parcelable saveScrollState() {
        RecyclerView.LayoutManager layoutManager = mainRecyclerView.getLayoutManager();
        // Gives null when no layout manager is set, for example before setData.
        return layoutManager != null ? layoutManager.onSaveInstanceState() : null;
    }

    public void restoreScrollState(Parcelable scrollState) {
        RecyclerView.LayoutManager layoutManager = mainRecyclerView.getLayoutManager();
        // Without a layout manager the saved state is ignored, so call this after setData.
        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(scrollState);
        }
    }
}
