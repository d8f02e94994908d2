package com.alravik.android.news.ui.presenters;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.ui.view.RecentSectionsRibbon;
import com.alravik.android.news.ui.view.nav.MarketplaceView;
import com.alravik.android.news.ui.view.nav.NavSectionView;
import com.alravik.android.news.utils.SectionUtils;

import java.util.List;

public class SectionsPresenter implements NavSectionView.SubsectionEventListener, MarketplaceView.SubsectionEventListener,
        RecentSectionsRibbon.RecentsEventListener {

    /* Keeps counts of the number of columns showing on the screen */
    private static int numColumns = 2;
    private static final int HEIGHT_IN_ROWS_OF_UNEXPANDED_SECTION = 5;
    private SectionListView view;
    public static final int FOOTER_CELL = 0;
    public static final int REGULAR_CELL = 1;
    public static final int HEADER_CELL = 2;
    public static final int BLANK_CELL = 3;
    public static final int SIMPLE_SECTION = 1;
    public static final int COMPOUND_SECTION = 2;
    public static final int SPECIAL_USATODAY_NETWORK = 3;
    public static final int SPECIAL_MARKETPLACE = 4;

    public interface SectionListView {
        public void onMainNavSectionClicked(NavModule navModule);
        public void onExpandedSectionToggle(NavModule navModule);
        public void onRecentsRibbonSectionClicked(NavModule navModule);
    }

    public void setView(SectionListView view) {
        this.view = view;
    }

    public SectionListView getView() {
        return view;
    }

    @Override
    public void onSectionClicked(NavModule navModule) {
        view.onMainNavSectionClicked(navModule);
    }

    @Override
    public void onExpandedSectionToggle(NavModule navModule) {
        view.onExpandedSectionToggle(navModule);
    }

    @Override
    public void onRecentsRibbonSectionClicked(NavModule navModule) {
        view.onRecentsRibbonSectionClicked(navModule);
    }

    public static int getNumColumns() {
        return numColumns;
    }

    public static void setNumColumns(int numColumns) { SectionsPresenter.numColumns = numColumns; }


    /* CREATING SECTIONS ADAPTER */

    public static int getSectionsAdapterViewType(NavModule navModule) {
        if(SectionUtils.isSimpleSection(navModule)) {
            if(navModule.getDisplayName().equalsIgnoreCase("USA TODAY NETWORK")) {
                return SPECIAL_USATODAY_NETWORK;
            } else {
                return SIMPLE_SECTION;
            }
        } else {
            if(navModule.getName().equalsIgnoreCase("marketplace")) {
                return SPECIAL_MARKETPLACE;
            }
            return COMPOUND_SECTION;
        }
    }

    /**
     * Turns an adapter position into a subsection index by removing the header cell and the blank
     * cells added for the two column layout.
     */
    public static int getNavModulePosition(int givenListPosition, NavModule navModule, boolean isLarge) {
        int sectionClickedIndex = givenListPosition;

        // adjust the index to account for the single header item
        if(isNavModuleADoubleHeader(navModule) && givenListPosition > 0) {
            sectionClickedIndex--;
        }

        int maxItemsAtOffset = getSmallSpanCount(navModule);
        if(isLarge) {
            maxItemsAtOffset = getLargeSpanCount(navModule);
        }
        // adjust the index to account for the blank item between small sections
        if (getNumColumns() > 1 && givenListPosition > maxItemsAtOffset ) {
            if(isLarge && isNumSubsectionsEven(navModule)) {
                // In a large layout with an even number of subsections two blank cells come before
                // this position, so two are removed.
                sectionClickedIndex = sectionClickedIndex - 2;
            } else {
                sectionClickedIndex--;
            }
        }

        return sectionClickedIndex;
    }

    /* CREATING NAV SECTION ADAPTER */

    public static int getNavSectionAdapterViewType(int position, NavModule navModule, boolean isLarge) {

        int viewType = -1;
        int maxPossibleSmallItemCount = getSmallSpanCount(navModule);
        if(isLarge) {
            maxPossibleSmallItemCount = getLargeSpanCount(navModule);
        }

        int navModuleSectionsSize = getNumSubsections(navModule);

        if (position == 0) {
            viewType = HEADER_CELL;
        } else if ((navModuleSectionsSize > HEIGHT_IN_ROWS_OF_UNEXPANDED_SECTION + 2) &&
                position == getNavSectionAdapterItemCount(navModule, isLarge) - 1) {
            viewType = FOOTER_CELL;
        } else if (getNumColumns() == 2 && (position == maxPossibleSmallItemCount
                || (isLarge && isNumSubsectionsEven(navModule) && position == maxPossibleSmallItemCount - 1))) {
            viewType = BLANK_CELL;
        } else {
            viewType = REGULAR_CELL;
        }
        return viewType;
    }


    public static int getNavSectionAdapterItemCount(NavModule navModule, boolean isLarge) {

        if(SectionUtils.isSimpleSection(navModule)) {
            return 0;
        }

        if(isLarge) {
            return getExpandedItemsCount(navModule);
        }

        // A small section shorter than both columns together shows every child plus one cell, or
        // two when the count is even and it has a header; otherwise it caps at span times columns.
        if(navModule.getChildren().size() < getSmallSpanCount(navModule) * getNumColumns()) {

            int numberOf2ColSections = navModule.getChildren().size();
            if(isEven(navModule.getChildren().size()) && isNavModuleADoubleHeader(navModule)) {
                numberOf2ColSections += 2; // puts extra cell to accommodate blank rows
            } else {
                numberOf2ColSections++;
            }
            return numberOf2ColSections;
        } else {
            return getSmallSpanCount(navModule) * getNumColumns();
        }
    }

    /**
     * Determines the span count of an unexpanded section
     *
     * @param navModule - the nav section in the left or right column
     * @return the length
     */
    public static int getSmallSpanCount(NavModule navModule) {
        if(SectionUtils.isSimpleSection(navModule)) {
            return 1;
        }
        // Rounds up so an odd child count fits; 7 children give 4 rows, and 6 give 3 plus one for
        // the show more button, 4.
        int spanCount = ((navModule.getChildren().size() + 1) / 2);

        if (spanCount < HEIGHT_IN_ROWS_OF_UNEXPANDED_SECTION) {
            if (isEven(navModule.getChildren().size()))
                spanCount++; // puts the show more button in the right column
            return spanCount;
        }

        return HEIGHT_IN_ROWS_OF_UNEXPANDED_SECTION;
    }

    /**
     * Gets the item span count of an item when it is expanded
     *
     * @param navModule The nav section in the left or right column
     * @return the length of the section in 2 column if 2 columns, or 1 column if 1 column
     */
    public static int getLargeSpanCount(NavModule navModule) {
        if(SectionUtils.isSimpleSection(navModule)) {
            return 1;
        }
        // In two columns the expanded count is split in half; 9 subsections give 12 items, so 6
        // rows.
        return (getNumColumns() == 1) ? getExpandedItemsCount(navModule) : (getExpandedItemsCount(navModule) / 2);
    }

    public static int getMarketplaceSpanCount(NavModule navModule) {
        int spanCount = navModule.getChildren().size();
        if(getNumColumns() == 1) {
            return spanCount;
        } else {
            // An odd child count is rounded up so both columns fit; 5 children give 3 rows.
            if(!isEven(spanCount)) {
                spanCount++;
            }
            return  (spanCount/2);
        }
    }

    /**
     * A folder is swapped for its first child; an empty or null child list leaves the folder as
     * is.
     */
    public static NavModule getNonFolderNavModule(NavModule navModule) {

        if(navModule.getNavigationType() == NavModule.NavType.FOLDER) {
            List<NavModule> children = (List<NavModule>) navModule.getChildren();
            if(children != null && children.size()>0) {
                navModule = navModule.getChildren().get(0);
            }
        }
        return navModule;
    }

    /**
     * Item count of an expanded section: the subsections plus the extra cells
     * needed for a single or a dual column layout.
     */
    private static int getExpandedItemsCount(NavModule navModule) {
        if(SectionUtils.isSimpleSection(navModule)) {
            return 1;
        }

        int height = getNumSubsections(navModule);
        if (getNumColumns() == 1) {
            // single pane
            height += 2;
            return height;
        }

        // dual pane
        if (isEven(height)) {
            height += 4;
        } else {
            height += 3;
        }

        return height;
    }

    // Function to determine if the superSection has a header or not
    private static boolean isNavModuleADoubleHeader(NavModule navModule) {
        if(SectionUtils.isSimpleSection(navModule)) {
            return false;
        }
        //compare the first child display name to top stories
        if (navModule.getChildren().get(0).getDisplayName().equalsIgnoreCase("Top Stories")) {
            return false;
        }
        return true;
    }

    private static int getNumSubsections(NavModule navModule) {
        int sectionLength = navModule.getChildren().size();

        //checks for existence of section header
        int offset = 0;
        // Without a header the first child is counted as the header, so one fewer subsection; 8
        // children give 7.
        if(!isNavModuleADoubleHeader(navModule)) {
            offset--;
        }
        return sectionLength + offset;
    }

    private static boolean isNumSubsectionsEven(NavModule navModule) {
        return isEven(getNumSubsections(navModule));
    }


    private static boolean isEven(int numberToDecide) {
        return numberToDecide % 2 == 0;
    }



    public enum SectionPosition {
        LEFT, RIGHT, FULL;
    }

}
