/*
 * Shows a horizontal, tappable strip of a folder section's child modules and marks the selected
 * one with bold text and a highlight bar that grows to the tab's width. setData either builds a
 * new adapter when the section name changes, or re-selects and smooth-scrolls within the same
 * section, or, right after a tap, only clears a flag so the ribbon's own choice is not redone. On
 * a tap the adapter writes selectedPosition and wasSubsectionChangedByRibbon back into the ribbon
 * and rebinds the two affected tabs. The item animator then scrolls the new tab to the left edge
 * through a layout manager whose scroller snaps to start plus a small inset.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.fragment.SectionPagerFragment;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.TypefaceSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubsectionTabRibbon extends FrameLayout {

    /**
     * Inset in dp added to each smooth-scroll distance, so a snapped tab stops slightly right of
     * the left edge instead of flush with it.
     */
    private static final int LEFT_ALIGN_PADDING = 5;
    /**
     * Numerator of the milliseconds-per-pixel rate, divided by the screen's densityDpi; on a 480
     * dpi screen that gives 60 / 480 = 0.125 ms per pixel, and a larger value makes the scroll
     * slower.
     */
    private static final float SMOOTH_SCROLL_SPEED = 60f;

    /**
     * Index into the adapter's filtered module list, not into section.getChildren(); it is read
     * and written by the adapter, its click listener and the item animator.
     */
    private int selectedPosition;
    /**
     * Set to true by an animated tab tap and reset by the next setData call for the same section,
     * so that one call does not re-select or scroll again.
     */
    private boolean wasSubsectionChangedByRibbon;
    private ClickListener clickListener;
    /**
     * Compared case-insensitively with each incoming section name to decide whether the adapter
     * must be rebuilt.
     */
    private String sectionName;
    private RecyclerView recyclerView;

    /**
     * Only taps on tabs of these nav types move the selection at once; taps on other types are
     * tracked and reported to the listener but leave selectedPosition as it is.
     */
    private static final NavModule.NavType[] NAV_TYPES_TO_ANIMATE = {
            NavModule.NavType.HEADLINES,
            NavModule.NavType.AR,
            NavModule.NavType.VIDEOINDEX,
            NavModule.NavType.PHOTOGALLERYINDEX,
            NavModule.NavType.TAGGALLERYINDEX,
            NavModule.NavType.VRVIDEOINDEX
    };

    public SubsectionTabRibbon(Context context) {
        super(context);
        init();
    }

    public SubsectionTabRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubsectionTabRibbon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initial creation of the view
     */
    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.section_tab_ribbon, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.subsection_tab_ribbon_recycler_view);

        SnappingLinearLayoutManager linearLayoutManager = new SnappingLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The animator holds this ribbon so it can scroll to the selected tab once a tab's change
        // animation ends.
        recyclerView.setItemAnimator(new AutoScrollItemAnimator(this));
        sectionName = "";
        wasSubsectionChangedByRibbon = false;
    }

    public void setData(NavModule section, NavModule currentSection) {
        if(section != null && !this.getResources().getBoolean(R.bool.isUsat)){
            SectionEnum.toUpperCaseValueOf((section.getName()), getContext().getApplicationContext());
            // The background colour is applied only when a section is given and the isUsat
            // resource flag is false.
            this.recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.front_toolbar_color));
        }
        // The ribbon is hidden unless the section is a FOLDER with at least one child.
        if (section == null || section.getNavigationType() != NavModule.NavType.FOLDER || section.getChildren() == null || section.getChildren().size() <= 0) {
            setVisibility(View.GONE);
        } else {
            // A different section gets a fresh adapter and an unanimated jump to the current
            // subsection.
            if (!sectionName.equalsIgnoreCase(section.getName())) {
                SubsectionAdapter adapter = new SubsectionAdapter(this, section);
                recyclerView.setAdapter(adapter);
                sectionName = section.getName();
                // Falls back to 0, the first tab, when currentSection is not in the filtered list.
                selectedPosition = adapter.getNavModulePosition(currentSection);
                recyclerView.scrollToPosition(selectedPosition);
            } else if (!wasSubsectionChangedByRibbon) {
                SubsectionAdapter adapter = (SubsectionAdapter) recyclerView.getAdapter();
                selectedPosition = adapter.getNavModulePosition(currentSection);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(selectedPosition);
            } else {
                // The change came from a tab tap, which already rebound the tabs and triggers the
                // scroll through the item animator, so only the flag is cleared.
                wasSubsectionChangedByRibbon = false;
            }
        }
    }

    /**
     * module must not be null; its parent is used as the section and the module itself as the
     * current subsection.
     */
    public void setSelectedModule(NavModule module) {
        setData(module.getParent(), module);
    }

    public void setOnTabClickedListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Linear scan of NAV_TYPES_TO_ANIMATE; returns false for any type not listed.
     */
    private static boolean shouldTabAnimate(final NavModule.NavType navType) {
        for (NavModule.NavType animatedNavType : NAV_TYPES_TO_ANIMATE) {
            if (navType == animatedNavType) {
                return true;
            }
        }
        return false;
    }

    private static class SubsectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<NavModule> modules;
        private final SubsectionTabRibbon subsectionTabRibbon;
        private final NavModule section;

        public SubsectionAdapter(SubsectionTabRibbon subsectionTabRibbon, NavModule section) {
            modules = new ArrayList<>();
            this.section = section;
            this.subsectionTabRibbon = subsectionTabRibbon;
            for (NavModule module : section.getChildren()) {
                // Positions in this adapter refer to the filtered list, so a tab's index can
                // differ from its index in section.getChildren().
                if (SectionPagerFragment.getAcceptedNavTypes().contains(module.getNavigationType())) {  //  filter out for display the views we can't presently handle
                    modules.add(module);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout newView = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.subsection_tab_view, parent, false);
            return new TabViewHolder(newView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // In night mode or when isUsat is false the highlight uses the fixed ribbon text
            // colour; otherwise it uses the nav highlight colour of the SectionEnum looked up from
            // the section name.
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ||
                    !holder.itemView.getResources().getBoolean(R.bool.isUsat)) {
                ((TabViewHolder) holder).highlightView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.subsection_ribbon_text_color));
            } else {
                SectionEnum sectionEnum = SectionEnum.toUpperCaseValueOf((this.section.getName()), holder.itemView.getContext());
                ((TabViewHolder) holder).highlightView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), sectionEnum.getNavHighlightColor()));
            }
            final NavModule subsection = modules.get(position);
            Spannable spannableString = new SpannableString(subsection.getDisplayName());
            // Both branches set the font and the highlight, so a rebound tab always ends up in the
            // correct selected or unselected state.
            if (position == subsectionTabRibbon.selectedPosition) {
                spannableString.setSpan(new TypefaceSpan(holder.itemView.getContext(), R.font.unify_sans_bold), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                showHighlight(((TabViewHolder) holder).highlightView);
            } else {
                spannableString.setSpan(new TypefaceSpan(holder.itemView.getContext(), R.font.unify_sans), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                clearHighlight(((TabViewHolder) holder).highlightView);
            }
            ((TabViewHolder) holder).textView.setText(spannableString);
            // A new listener is attached on every bind and captures this subsection and holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean shouldAnimate = shouldTabAnimate(subsection.getNavigationType());
                    if (shouldAnimate) {
                        int previousSelected = subsectionTabRibbon.selectedPosition;
                        // getAdapterPosition is read at click time, so it reflects the holder's
                        // current position rather than the one it was bound with.
                        subsectionTabRibbon.selectedPosition = holder.getAdapterPosition();
                        subsectionTabRibbon.wasSubsectionChangedByRibbon = true;

                        // Rebinding the old and new tabs moves the bold text and highlight. For
                        // example, tapping tab 3 while tab 1 is selected clears tab 1 and
                        // highlights tab 3, and the change on tab 3 makes AutoScrollItemAnimator
                        // scroll to it.
                        notifyItemChanged(previousSelected);
                        notifyItemChanged(subsectionTabRibbon.selectedPosition);
                    }
                    // Every tap is tracked, whether or not its type moves the selection.
                    AnalyticsUtility.trackSubsectionsRibbonTap(section.getDisplayName(), subsection.getDisplayName(), view.getContext());
                    if (subsectionTabRibbon.clickListener != null) {
                        subsectionTabRibbon.clickListener.onSubsectionTabClicked(view, subsection);
                    }
                }

            });
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

        /**
         * Each position returns its own view type, so a holder is only ever rebound to the
         * position it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The parent's width is not known until layout, so the bar waits for the next global
         * layout, removes the listener so it runs once, then grows from 0 to the parent's measured
         * width over 250 ms after a 150 ms delay.
         */
        private void showHighlight(final View highlightView) {
            highlightView.setVisibility(View.VISIBLE);
            final ViewGroup parent = ((ViewGroup) highlightView.getParent());
            parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    HighlightAnimation animation = new HighlightAnimation(highlightView, 0, parent.getMeasuredWidth());
                    animation.setDuration(250);
                    animation.setStartOffset(150);
                    highlightView.startAnimation(animation);
                }
            });
        }

        /**
         * Width is reset to 0 so a later showHighlight grows the bar from nothing.
         */
        private void clearHighlight(View view) {
            view.getLayoutParams().width = 0;
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * indexOf matches by NavModule.equals; a missing item, -1, maps to 0 so the first tab is
         * selected.
         */
        public int getNavModulePosition(NavModule item) {
            int matchedItem = this.modules.indexOf(item);
            return matchedItem == -1 ? 0 : matchedItem;
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final View highlightView;

        public TabViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.subsection_tab_text);
            highlightView = itemView.findViewById(R.id.subsection_tab_highlight);
        }
    }

    /**
     * The weak reference lets the ribbon be collected even while the RecyclerView still holds this
     * animator.
     */
    private static class AutoScrollItemAnimator extends DefaultItemAnimator {

        private final WeakReference<SubsectionTabRibbon> ref;

        public AutoScrollItemAnimator(SubsectionTabRibbon subsectionTabRibbon) {
            ref = new WeakReference<>(subsectionTabRibbon);
        }

        @Override
        public void onChangeFinished(final RecyclerView.ViewHolder viewHolder, boolean oldItem) {
            super.onChangeFinished(viewHolder, oldItem);
            SubsectionTabRibbon subsectionTabRibbon = ref.get();
            if (subsectionTabRibbon == null) {
                return;
            }
            // Only the holder at the selected position triggers a scroll, so finishing the change
            // on the previously selected tab does not scroll back to it.
            if (viewHolder.getAdapterPosition() == subsectionTabRibbon.selectedPosition) {
                subsectionTabRibbon.recyclerView.smoothScrollToPosition(subsectionTabRibbon.selectedPosition);
            }
        }
    }

    /**
     * Animates a view's width linearly between two pixel values. With a start of 0, an end of 200
     * and an interpolated time of 0.5, the width is 0 + 200 * 0.5 = 100 px.
     */
    private static class HighlightAnimation extends Animation {
        private final View view;
        private final int startWidth;
        private final int deltaWidth;

        public HighlightAnimation(View view, int startWidth, int endWidth) {
            this.view = view;
            this.startWidth = startWidth;
            this.deltaWidth = endWidth - startWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            view.getLayoutParams().width = (int) (startWidth + deltaWidth * interpolatedTime);
            // Changing the layout params alone is not applied until the next layout, which
            // requestLayout schedules.
            view.requestLayout();
        }

        @Override
        public void setDuration(long durationMillis) {
            super.setDuration(durationMillis);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Replaces the default smooth scroll with LeftSnappedSmoothScroller for every
     * smoothScrollToPosition call made on the RecyclerView.
     */
    private static class SnappingLinearLayoutManager extends LinearLayoutManager {
        public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LeftSnappedSmoothScroller scroller = new LeftSnappedSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        private class LeftSnappedSmoothScroller extends LinearSmoothScroller {

            private final int leftPadding;

            public LeftSnappedSmoothScroller(Context context) {
                super(context);
                // Converts LEFT_ALIGN_PADDING from dp to px; at a density of 2 this is 10 px.
                leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LEFT_ALIGN_PADDING,
                        context.getResources().getDisplayMetrics());
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // Aligns the target tab's start with the list's start instead of scrolling only
                // far enough to show it.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SMOOTH_SCROLL_SPEED / displayMetrics.densityDpi;
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                // Adding leftPadding to the snap distance leaves a gap of that size before the
                // tab; a tab starting at 300 px with 10 px of padding ends up at 10 px instead of
                // 0.
                return super.calculateDxToMakeVisible(view, snapPreference) + leftPadding;
            }
        }
    }

    /**
     * Jumps to the stored selection without animation and without changing it.
     */
    public void scrollToSelectedPosition() {
        recyclerView.scrollToPosition(selectedPosition);
    }

    /**
     * Receives every tab tap, after it has been tracked and after any selection change.
     */
    public interface ClickListener {
        void onSubsectionTabClicked(View view, NavModule subsection);
    }
}
