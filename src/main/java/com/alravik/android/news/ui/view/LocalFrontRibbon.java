/*
 * Shows a "local coverage" header with a manage button and one tab for each publication the user
 * has selected. Tabs are rebuilt from the site codes stored in PreferencesManager, resolved to
 * LocalProperty objects through the configuration. Selecting a tab stores its site code as the
 * current publication, bolds the tab and notifies the ClickListener; unselecting a tab restores
 * the regular font. The tab listener is detached whenever tabs are rebuilt or selected in code, so
 * those changes fire no callbacks. setupWithViewPager swaps in a listener that also drives a
 * ViewPager and follows its page swipes.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.TypefaceSpan;
import com.alravik.android.news.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalFrontRibbon extends FrameLayout {

    protected TabLayout tabLayout;
    protected TextView manage;
    protected TextView title;

    private ViewPager.OnPageChangeListener pagerListener;
    /**
     * Replaced by setupWithViewPager; every later add or remove uses whichever listener is
     * current.
     */
    protected TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * Tab callbacks check this for null, but the manage button calls it unchecked, so it must be
     * set before that button can be clicked.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        /**
         * Called when a location is selected.
         *
         * @param item The location selected.
         */
        void onLocationSelected(LocalProperty item);

        /**
         * Called when the change publication button was clicked.
         */
        void onChangePublicationClicked();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LocalFrontRibbon(Context context) {
        super(context);
        init();
    }

    public LocalFrontRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalFrontRibbon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LocalFrontRibbon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating into this view lets the findViewById calls below find the header's children.
        inflate(getContext(), R.layout.item_front_header, this);

        tabLayout = (TabLayout)findViewById(R.id.sticky_header_tab_layout);
        manage = (TextView)findViewById(R.id.manage_btn);
        title = (TextView)findViewById(R.id.header_title);

        title.setText(getContext().getString(R.string.local_coverage));

        tabLayout.setSmoothScrollingEnabled(true);

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The list is read again from preferences on every call, so it can be shorter than
                // the tab count if the selection changed after the tabs were built. A position
                // past its end moves the selection back to the stored publication and asks for a
                // publication change.
                if (tab.getPosition() < getSelectedPublicationsList().size()) {
                    String siteCode = getSelectedPublicationsList().get(tab.getPosition()).getSiteCode();
                    PreferencesManager.setPublicationsSelectedSiteCode(getContext(), siteCode);
                    highlightTabAtPosition(tab);
                    if (clickListener != null) {
                        clickListener.onLocationSelected(Utils.getCurrentlySelectedLocalProperty(getContext()));
                    }
                } else {
                    if (clickListener != null) {
                        // Neither step runs without a listener, so the tapped out-of-range tab
                        // then stays selected.
                        updateSelectedTab();
                        clickListener.onChangePublicationClicked();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() < getSelectedPublicationsList().size()) {
                    removeHighlightFromTabAtPosition(tab.getPosition());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        manage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onChangePublicationClicked();
            }
        });
        updateTabs();
    }

    /**
     * The listener is detached so select() neither stores a site code nor notifies anyone. It is
     * only re-attached when a tab exists at the index, so with zero tabs it stays off until
     * addTabs runs again.
     */
    public void updateSelectedTab() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        int selectedTabIndex = getSelectedPublicationIndex();

        TabLayout.Tab currentTab = tabLayout.getTabAt(selectedTabIndex);
        if (currentTab != null) {
            currentTab.select();
            highlightTabAtPosition(currentTab);
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
            scrollToSelectedTabOnLayout();
        }
    }

    /**
     * setScrollPosition needs measured tabs. The listener stays registered through each layout
     * pass while the width is 0, then removes itself and scrolls once.
     */
    private void scrollToSelectedTabOnLayout() {
        final ViewTreeObserver observer = tabLayout.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Wait until the tab layout has been measured
                    if (tabLayout.getWidth() == 0) {
                        return;
                    }

                    // The observer is fetched again because the one captured when the listener was
                    // added may no longer be alive.
                    ViewTreeObserver currentObserver = tabLayout.getViewTreeObserver();
                    if (currentObserver.isAlive()) {
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have the deprecated name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            currentObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            currentObserver.removeGlobalOnLayoutListener(this);
                        }
                    }
                    // scroll to the chosen index
                    tabLayout.setScrollPosition(getSelectedPublicationIndex(), 0f, true);
                }
            });
        }
    }

    /**
     * Keeps the stored order but drops site codes that have no configured property. Stored
     * ["a","x","b"] with "x" unknown gives [A, B], so tab positions index this filtered list.
     */
    private List<LocalProperty> getSelectedPublicationsList() {
        List<LocalProperty> localProperties = new ArrayList<>();
        List<String> sites = PreferencesManager.getSelectedPublicationsList(getContext().getApplicationContext());
        for (String site : sites) {
            LocalProperty localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(getContext().getApplicationContext()).getLocalPropertyBySiteCode(site);
            if (localProperty != null) {
                localProperties.add(localProperty);
            }
        }
        return localProperties;
    }

    /**
     * Returns 0 when the stored code matches nothing, for example stored "c" with [a, b]. The
     * stored code is the receiver of equals, so it must not be null.
     */
    protected int getSelectedPublicationIndex() {
        String siteCode = PreferencesManager.getPublicationSelectedSiteCode(getContext());
        List<LocalProperty> publications = getSelectedPublicationsList();
        int currentTabIndex = 0;
        for (int i = 0; i < publications.size(); i++) {
            if (siteCode.equals(publications.get(i).getSiteCode())) {
                currentTabIndex = i;
                break;
            }
        }
        return currentTabIndex;
    }

    /**
     * With the listener detached, removeAllTabs and addTab (which selects the first tab added)
     * fire no selection callbacks. Each tab gets a single-line TextView because the highlight
     * methods cast the custom view to TextView.
     */
    private void addTabs() {
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.removeAllTabs();
        for (LocalProperty publication : getSelectedPublicationsList()) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tabTextView = new TextView(tabLayout.getContext());
            tabTextView.setSingleLine(true);
            tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.subsection_ribbon_text_color));
            tabTextView.setText(publication.getPublicationName());
            tab.setCustomView(tabTextView);
            tabLayout.addTab(tab);

        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Tabs must exist before one can be selected, so the rebuild comes first.
     */
    public void updateTabs() {
        addTabs();
        updateSelectedTab();
    }

    /**
     * Bold comes from a TypefaceSpan covering the whole text, from 0 to its length.
     */
    private void highlightTabAtPosition(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {
            Spannable text = new SpannableStringBuilder(textView.getText());
            text.setSpan(new TypefaceSpan(tabLayout.getContext(), R.font.unify_sans_bold), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(text);
            textView.requestLayout();
        }
    }

    /**
     * Uses the regular font span; the position must be a valid tab index.
     */
    private void removeHighlightFromTabAtPosition(int position) {
        TextView textView = (TextView) tabLayout.getTabAt(position).getCustomView();
        if (textView != null){
            Spannable text = new SpannableStringBuilder(textView.getText());
            text.setSpan(new TypefaceSpan(tabLayout.getContext(), R.font.unify_sans), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(text);
            textView.requestLayout();
        }
    }

    /**
     * Earlier listeners are removed first, so repeated calls do not stack callbacks on either the
     * pager or the tabs.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (pagerListener != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }

        pagerListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // The super calls move the pager to the tab's page. Unlike the listener in init, there is
        // no bounds check, so every tab position must index the current publication list.
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                String siteCode = getSelectedPublicationsList().get(tab.getPosition()).getSiteCode();
                PreferencesManager.setPublicationsSelectedSiteCode(getContext(), siteCode);
                highlightTabAtPosition(tab);
                if (clickListener != null) {
                    clickListener.onLocationSelected(Utils.getCurrentlySelectedLocalProperty(getContext()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                removeHighlightFromTabAtPosition(tab.getPosition());
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Page swipes select the matching tab, which triggers the listener above and so also store
        // that tab's site code.
        viewPager.addOnPageChangeListener(pagerListener);
    }
}
