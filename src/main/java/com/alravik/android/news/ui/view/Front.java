/*
 * Hosts a news front: a vertical card list inside a swipe-refresh container, an error view, and
 * three lazily inflated extras (a local ribbon, a subsection ribbon and a local landing page).
 * setMode picks which of these is visible by calling the show and hide helpers in a fixed set for
 * each mode. The setters store click listeners, so a ribbon or page inflated later still receives
 * them. The list's adapter is supplied from outside, and several methods assume it is a
 * SectionNewsListAdapter. Nested types give the list spacing, define the local-ribbon callbacks,
 * and provide a base for modules placed on the front.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.ads.ui.ParamountLayout;
import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.SectionNewsListAdapter;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.front.FrontItemAnimator;
import com.alravik.android.news.utils.PreferencesManager;

public class Front extends FrameLayout implements FrontSwipeRefreshLayout.OnChildScrollUpListener {
    /**
     * Values accepted by setMode; the FrontMode annotation below limits callers to these four.
     */
    public static final int FRONT_MODE_HOME = 0;
    public static final int FRONT_MODE_LOCAL = 1;
    public static final int FRONT_MODE_LOCAL_LANDING = 2;
    public static final int FRONT_MODE_SECTION = 3;

    /**
     * Tag a view can carry to opt out of the bottom spacing added by VerticalSpaceItemDecoration.
     */
    public static final String NO_DECORATION_TAG = "NO_DECORATION_TAG";


    @IntDef({FRONT_MODE_HOME, FRONT_MODE_LOCAL, FRONT_MODE_LOCAL_LANDING, FRONT_MODE_SECTION})
    public @interface FrontMode {
    }

    private int mode;
    private RecyclerView recyclerView;
    private boolean isParamountExpanded;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ErrorHandlingView errorHandlingView;
    private NestedScrollView landingPageContainer;
    private LocalPromoView landingPage;
    private LocalFrontRibbon localFrontRibbon;
    /**
     * Kept so the subsection ribbon gets its listener even when it is inflated after
     * setSectionRibbonClickListener has run.
     */
    private SubsectionTabRibbon.ClickListener sectionFrontRibbonClickListener;
    private SubsectionTabRibbon sectionFrontRibbon;
    private LocalHeaderClickListener localFrontRibbonClickListener;
    private LocalPromoView.LocalPromoViewClickListener localPromoViewClickListener;

    public Front(@NonNull final Context context) {
        super(context);
        init(context);
    }

    public Front(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Front(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Front(@NonNull final Context context, @Nullable final AttributeSet attrs, @AttrRes final int defStyleAttr, @StyleRes final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull final Context context) {
        inflate(getContext(), R.layout.front, this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // fadeOutLocalItems casts the item animator back to FrontItemAnimator, so it relies on
        // this line.
        recyclerView.setItemAnimator(new FrontItemAnimator());
        // FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before any of its children.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        isParamountExpanded = false;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        errorHandlingView = (ErrorHandlingView) findViewById(R.id.failure_view);

        // Every card gets card_spacing pixels below it unless it is tagged with NO_DECORATION_TAG.
        recyclerView.addItemDecoration(new Front.VerticalSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.card_spacing)));

    }

    public void fadeOutLocalItems() {
        // Requires a SectionNewsListAdapter: an adapter of another type throws a
        // ClassCastException here, and no adapter leads to a NullPointerException.
        int localStartPosition = ((SectionNewsListAdapter) recyclerView.getAdapter()).getLocalSectionFirstItemAdapterPosition();
        int localItems = ((SectionNewsListAdapter) recyclerView.getAdapter()).getLocalSectionLength();

        // The bound is exclusive, so only the local section is faded; e.g. start 4 and length 3
        // cover positions 4 to 6.
        for (int i = localStartPosition; i < (localStartPosition + localItems); i++) {
            // Positions that are not currently laid out give a null holder, which is passed to the
            // animator unchanged.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            FrontItemAnimator itemAnimator = (FrontItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.animateFadeOut(viewHolder);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void scrollToItem(int position) {
        recyclerView.scrollToPosition(position);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setLocalFrontRibbonClickListener(final LocalHeaderClickListener clickListener) {
        this.localFrontRibbonClickListener = clickListener;
    }

    @Override
    public boolean canChildScrollUp() {
        // Reports that the list can still scroll up when nothing is laid out or the first laid-out
        // child sits partly above the top edge; for example, a top of -12 gives true and a top of
        // 0 gives false.
        return recyclerView.getChildAt(0) == null || recyclerView.getChildAt(0).getTop() < 0;
    }

    public void setLocalFrontRibbonEnabled(final boolean isEnabled) {
        if (isEnabled) {
            if (localFrontRibbon == null) {
                // A ViewStub can be inflated only once, so the ribbon is kept in a field and the
                // null check guards the inflate.
                ViewStub localFrontHeaderViewStub = (ViewStub) findViewById(R.id.local_front_ribbon);
                localFrontRibbon = (LocalFrontRibbon) localFrontHeaderViewStub.inflate();
                localFrontRibbon.setClickListener(new LocalFrontRibbon.ClickListener() {
                    @Override
                    public void onChangePublicationClicked() {
                        // The field is read at click time, so a listener set after inflation is
                        // still used; while it is null, clicks are ignored.
                        if (localFrontRibbonClickListener != null) {
                            localFrontRibbonClickListener.onLocalFrontEditPublicationsClicked();
                        }
                    }

                    @Override
                    public void onLocationSelected(final LocalProperty location) {
                        if (localFrontRibbonClickListener != null) {
                            localFrontRibbonClickListener.onLocalFrontPublicationSelected();
                        }
                    }
                });
            }
            localFrontRibbon.setVisibility(VISIBLE);
            // Refreshes the selected tab each time the ribbon is shown, not only on first
            // inflation.
            localFrontRibbon.updateSelectedTab();
        } else {
            // Disabling before the ribbon was ever shown does nothing, and no stub is inflated.
            if (localFrontRibbon != null) {
                localFrontRibbon.setVisibility(GONE);
            }
        }
    }

    public void setSectionFrontRibbonEnabled(final boolean isEnabled) {
        // The feature flag overrides isEnabled: with it off, the ribbon is hidden or never
        // inflated, whatever the caller asks.
        if (!PreferencesManager.areFiveDotZeroFeaturesEnabled(getContext())) {
            if (sectionFrontRibbon != null) {
                sectionFrontRibbon.setVisibility(GONE);
            }
            return;
        }

        if (isEnabled) {
            if (sectionFrontRibbon == null) {
                ViewStub sectionFrontHeaderViewStub = (ViewStub) findViewById(R.id.section_front_ribbon);
                sectionFrontRibbon = (SubsectionTabRibbon) sectionFrontHeaderViewStub.inflate();
                // Applies a listener that was set before inflation; setSectionRibbonClickListener
                // covers the opposite order.
                if (sectionFrontRibbonClickListener != null) {
                    sectionFrontRibbon.setOnTabClickedListener(sectionFrontRibbonClickListener);
                }
            }
            sectionFrontRibbon.setVisibility(VISIBLE);
        } else {
            if (sectionFrontRibbon != null) {
                sectionFrontRibbon.setVisibility(GONE);
            }
        }
    }

    public void setMode(@FrontMode int mode) {
        this.mode = mode;

        // Each case sets all four pieces, so the result does not depend on the previous mode; a
        // value outside the four constants matches no case and only updates the stored mode.
        switch (mode) {
            case FRONT_MODE_LOCAL:
                hideLocalLandingPage();
                // The ribbon must be enabled first, because updateLocalRibbon dereferences it
                // without a null check.
                setLocalFrontRibbonEnabled(true);
                updateLocalRibbon();
                setSectionFrontRibbonEnabled(false);
                showRecyclerView();
                break;
            case FRONT_MODE_LOCAL_LANDING:
                showLocalLandingPage();
                setLocalFrontRibbonEnabled(false);
                setSectionFrontRibbonEnabled(false);
                // In this mode the landing page replaces the list instead of sitting above it.
                hideReyclerView();
                break;
            case FRONT_MODE_SECTION:
                hideLocalLandingPage();
                setLocalFrontRibbonEnabled(false);
                setSectionFrontRibbonEnabled(true);
                showRecyclerView();
                break;
            case FRONT_MODE_HOME:
                hideLocalLandingPage();
                setLocalFrontRibbonEnabled(false);
                setSectionFrontRibbonEnabled(false);
                showRecyclerView();
                break;
        }
    }

    public void showLocalLandingPage() {
        if (landingPageContainer == null) {
            ViewStub localFrontLandingViewStub = (ViewStub) findViewById(R.id.local_front_landing_page_container);
            landingPageContainer = (NestedScrollView) localFrontLandingViewStub.inflate();
            // Fill-viewport stretches the page to the scroll view's full height when its content
            // is shorter.
            landingPageContainer.setFillViewport(true);
            landingPage = (LocalPromoView) landingPageContainer.findViewById(R.id.local_front_landing_page);
            landingPage.hideCloseButton();
            if (localPromoViewClickListener != null) {
                landingPage.setLocalPromoViewClickListener(localPromoViewClickListener);
            }
        }
        landingPageContainer.setVisibility(VISIBLE);
    }

    public void hideLocalLandingPage() {
        if (landingPageContainer != null) {
            landingPageContainer.setVisibility(GONE);
        }
    }

    /**
     * The list is shown and hidden through its swipe-refresh container rather than through the
     * RecyclerView itself.
     */
    public void showRecyclerView() {
        swipeRefreshLayout.setVisibility(VISIBLE);
    }

    public void hideReyclerView() {
        swipeRefreshLayout.setVisibility(GONE);
    }

    /**
     * Precondition: the local ribbon has been inflated by setLocalFrontRibbonEnabled(true);
     * otherwise this throws a NullPointerException.
     */
    public void updateLocalRibbon() {
        localFrontRibbon.updateTabs();
    }

    public void updateSectionRibbon(@NonNull final NavModule module, @Nullable final NavModule selectedSubsection) {
        // The data is not stored, so a call made before the ribbon is inflated is dropped rather
        // than applied later.
        if (sectionFrontRibbon != null) {
            sectionFrontRibbon.setData(module, selectedSubsection);
        }
    }

    public void scrollSectionRibbonToCurrentSection() {
        if (sectionFrontRibbon != null) {
            sectionFrontRibbon.scrollToSelectedPosition();
        }
    }

    public void setSectionRibbonClickListener(final SubsectionTabRibbon.ClickListener clickListener) {
        sectionFrontRibbonClickListener = clickListener;
        if (sectionFrontRibbon != null) {
            sectionFrontRibbon.setOnTabClickedListener(sectionFrontRibbonClickListener);
        }
    }

    /**
     * Same pattern as the section ribbon: the listener is stored for later inflation and pushed to
     * the page if it already exists.
     */
    public void setLocalFrontLandingPageClickListener(final LocalPromoView.LocalPromoViewClickListener landingPageClickListener) {
        localPromoViewClickListener = landingPageClickListener;
        if (landingPage != null) {
            landingPage.setLocalPromoViewClickListener(localPromoViewClickListener);
        }
    }

    public void showLoadingError(final OnClickListener refreshClickListener) {
        // The error view takes the list's place; hideLoadingError reverses both visibility
        // changes.
        errorHandlingView.setVisibility(VISIBLE);
        swipeRefreshLayout.setVisibility(GONE);

        errorHandlingView.setData(getResources().getString(R.string.connectivity_title),
                getResources().getString(R.string.connectivity_error_message),
                true,
                refreshClickListener);
    }

    public void hideLoadingError() {
        errorHandlingView.setVisibility(GONE);
        // The list container is made visible regardless of the current mode.
        swipeRefreshLayout.setVisibility(VISIBLE);
    }

    public void updateParamountView(final ParamountLayout.ParamountMode adState, final int deviceScreenWidth) {
        // Does nothing without an adapter; otherwise the adapter must be a SectionNewsListAdapter.
        if (getAdapter() != null) {
            ((SectionNewsListAdapter) getAdapter()).updateParamountAd(adState, deviceScreenWidth);
        }
    }

    public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        protected final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Compares by identity, so only the NO_DECORATION_TAG constant, or the same interned
            // literal, skips the spacing. Only the bottom offset is set, so with 16 px spacing
            // every other card gets 16 px below it and none above.
            if (view.getTag() != NO_DECORATION_TAG) {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Callbacks from the local ribbon; setLocalFrontRibbonClickListener registers one.
     */
    public interface LocalHeaderClickListener {
        void onLocalFrontPublicationSelected();

        void onLocalFrontEditPublicationsClicked();
    }

    /**
     * Base for one module on the front: subclasses build their view, refresh from a Context, and
     * report their Type.
     */
    public static abstract class FrontModule {

        public enum Type {
            MULTICONTENT, CONTENT, WEATHER, SCORES, DAY_GALLERY, AD, PERSONALIZE, NONE
        }

        protected NewsListFragment.NewsListClickListener newsListClickListener;
        /**
         * Null until setSectionType assigns a value.
         */
        protected SectionType sectionType = null;
        /**
         * Stays -1 until setPosition is called.
         */
        private int positionOnFront = -1;

        public FrontModule() {
        }

        public FrontModule(final NewsListFragment.NewsListClickListener newsListClickListener) {
            this.newsListClickListener = newsListClickListener;
        }

        public void setPosition(final int position) {
            this.positionOnFront = position;
        }

        public int getPosition() {
            return positionOnFront;
        }

        public void setNewsListClickListener(final NewsListFragment.NewsListClickListener listener) {
            newsListClickListener = listener;
        }

        public void setSectionType(final SectionType sectionType) {
            this.sectionType = sectionType;
        }

        public abstract void update(Context context);

        public abstract View getView(ViewGroup parent);

        public abstract Type getType();
    }
}
