/*
 * Supplies two pager pages, a ten-day forecast list and an hourly forecast list. instantiateItem
 * builds each page as a RecyclerView with its own child adapter. The child adapters are kept in
 * fields when a page is created, so updateData and updateTempPreference can push new lists or a
 * new temperature unit into pages that exist. Before a page is created, its adapter field is null
 * and only the stored lists and preference change; the page uses them when it is built. Page count
 * and titles come from the TABS enum.
 */
package com.alravik.android.news.adapter.weather;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.WeatherUtility;

import java.util.List;

public class WeatherDayToHourPagerAdapter extends PagerAdapter {

    protected Context context;
    protected NavModule module;
    protected List<WeatherTenDaysAdapter.WeatherTenDaysItemModel> weatherTenDaysItemModelList;
    protected List<WeatherHoursAdapter.WeatherHoursItemModel> weatherHoursItemModelList;
    protected Weather.TempPreference tempPreference;
    protected boolean multiColumn;
    protected WeatherTenDaysAdapter weatherTenDaysAdapter;
    protected WeatherHoursAdapter weatherHoursAdapter;
    protected AdConfiguration adConfig;

    /**
     * Each constant pairs a page index with its tab title; getCount, instantiateItem and
     * getPageTitle all read these values.
     */
    private enum TABS {
        TENDAYS(0, "10-Day"),
        HOURLY(1, "HOURLY");
        private final int position;
        private final String title;

        private TABS(int position, String title) {
            this.position = position;
            this.title = title;
        }
    }

    public WeatherDayToHourPagerAdapter(Context context, AdConfiguration adConfig, NavModule module,
                                        List<WeatherTenDaysAdapter.WeatherTenDaysItemModel> weatherTenDaysItemModelList,
                                        List<WeatherHoursAdapter.WeatherHoursItemModel> weatherHoursItemModelList,
                                        Weather.TempPreference tempPreference, boolean multiColumn) {
        this.context = context;
        this.adConfig = adConfig;
        this.module = module;
        this.weatherTenDaysItemModelList = weatherTenDaysItemModelList;
        this.weatherHoursItemModelList = weatherHoursItemModelList;
        this.tempPreference = tempPreference;
        this.multiColumn = multiColumn;
    }

    @Override
    public int getCount() {
        // One page per TABS constant, which is two here.
        return TABS.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A new RecyclerView is built on each call and doubles as the page key that
        // isViewFromObject compares.
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The side padding depends on the list's measured width, which is zero before layout. The
        // listener therefore waits for a layout pass with a positive width, removes itself so the
        // padding is applied once, and then pads both sides.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.getWidth() > 0) {
                    // removeOnGlobalLayoutListener exists from API 16 onward; older versions only
                    // have removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // The padding comes from the item width resource and the list's actual width.
                    // It is cast to int, dropping any fraction, and set on left and right while
                    // the top and bottom padding are kept.
                    float adjustedSidePadding = WeatherUtility.getSidePadding(context.getResources().getDimension(R.dimen.weather_hours_and_ten_day_item_width),
                            recyclerView.getWidth());
                    recyclerView.setPadding((int) adjustedSidePadding,
                            recyclerView.getPaddingTop(),
                            (int) adjustedSidePadding,
                            recyclerView.getPaddingBottom());
                }
            }
        });

        // Each call for a tab replaces the stored adapter with a fresh one, so after a page is
        // destroyed and rebuilt the field points at the new adapter. A position matching neither
        // tab gets a list with no adapter.
        if (position == TABS.TENDAYS.position) {
            weatherTenDaysAdapter = new WeatherTenDaysAdapter(context, adConfig, module, weatherTenDaysItemModelList, tempPreference, multiColumn);
            recyclerView.setAdapter(weatherTenDaysAdapter);
        } else if (position == TABS.HOURLY.position) {
            weatherHoursAdapter = new WeatherHoursAdapter(context, adConfig, module, weatherHoursItemModelList, tempPreference, multiColumn);
            recyclerView.setAdapter(weatherHoursAdapter);
        }

        container.addView(recyclerView);

        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A null container leaves nothing to remove, so the call is skipped.
        if (container != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object recyclerView) {
        // The page object is the RecyclerView itself, so the view and the key are compared by
        // identity.
        return view == recyclerView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Linear search of the tabs by position; for example, position 1 gives "HOURLY", and a
        // position with no tab gives an empty title.
        for (short index = 0; index < TABS.values().length; index++) {
            if (TABS.values()[index].position == position) {
                return TABS.values()[index].title;
            }
        }
        return "";
    }

    /**
     * The stored lists are always replaced, so pages created later use them. An existing child
     * adapter is only updated when its new list is non-empty, so an empty list leaves the old rows
     * on screen.
     */
    public void updateData(List<WeatherTenDaysAdapter.WeatherTenDaysItemModel> weatherTenDaysItemModelList,
                           List<WeatherHoursAdapter.WeatherHoursItemModel> weatherHoursItemModelList) {
        this.weatherTenDaysItemModelList = weatherTenDaysItemModelList;
        this.weatherHoursItemModelList = weatherHoursItemModelList;
        if (weatherTenDaysAdapter != null && !weatherTenDaysItemModelList.isEmpty()) {
            weatherTenDaysAdapter.updateData(weatherTenDaysItemModelList);
        }
        if (weatherHoursAdapter != null && !weatherHoursItemModelList.isEmpty()) {
            weatherHoursAdapter.updateData(weatherHoursItemModelList);
        }
    }

    /**
     * Stores the preference for pages created later and forwards it to each child adapter that
     * exists, which then redraws all its rows.
     */
    public void updateTempPreference(Weather.TempPreference tempPreference) {
        this.tempPreference = tempPreference;
        if (weatherTenDaysAdapter != null) {
            weatherTenDaysAdapter.updateTempPreference(tempPreference);
        }
        if (weatherHoursAdapter != null) {
            weatherHoursAdapter.updateTempPreference(tempPreference);
        }
    }
}
