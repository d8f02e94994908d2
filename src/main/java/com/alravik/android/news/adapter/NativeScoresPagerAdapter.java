/*
 * Backs a ViewPager with one NativeScoresPage per NativeScores entry, using getDisplay for page
 * titles. instantiateItem builds each page from that entry's event dates, sports type and the
 * shared NavModule, adds it to the container and records it by position. getItemPosition treats
 * recorded pages as current and any others as stale. So updateDataAtPosition swaps the data,
 * forgets that page and notifies, and the pager then rebuilds the page.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.ui.view.natives.NativeScoresPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeScoresPagerAdapter extends PagerAdapter {

    protected List<NativeScores> pageData;
    protected NavModule navModule;
    /**
     * Applied only to pages built after it is set; setScoresItemClickListener does not update
     * existing pages.
     */
    protected NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener;
    /**
     * Pages by position; destroyItem leaves entries here, and only updateDataAtPosition removes
     * one.
     */
    protected Map<Integer, NativeScoresPage> nativeScoresPageMap;

    public NativeScoresPagerAdapter(Context context, List<NativeScores> pageData, NavModule navModule) {

        super();
        this.pageData = pageData;
        this.navModule = navModule;
        this.nativeScoresPageMap = new HashMap<>();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Context context = container != null ? container.getContext() : null;

        if (context == null) {
            return null;
        }

        if (pageData == null || pageData.isEmpty() || position >= pageData.size()) {
            // Returns null when the container has no context, or when the data is null, empty or
            // too short for this position.
            return null;
        }

        NativeScoresPage nativeScoresPage = new NativeScoresPage(container.getContext());
        if (scoresItemClickListener != null) {
            nativeScoresPage.setScoresItemClickListener(scoresItemClickListener);
        }

        nativeScoresPage.setData(pageData.get(position).getEventDates(), pageData.get(position).getSportsType(), navModule);
        container.addView(nativeScoresPage);
        nativeScoresPageMap.put(position, nativeScoresPage);

        return nativeScoresPage;
    }

    @Override
    public int getCount() {

        return pageData != null ? pageData.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page view itself is the key object returned by instantiateItem, so identity is the
        // match.
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return pageData != null && position < pageData.size() ?
                pageData.get(position).getDisplay() : "";
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (container != null && object != null) {
            // Removes the view from the container, and the object is assumed to be a View.
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // Pages still in the map are kept; removed ones are recreated
        if (nativeScoresPageMap.containsValue(object)) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    public void updateDataAtPosition(int position, NativeScores data) {

        // Expects a position within the current list; set replaces the element without changing
        // the page count.
        pageData.set(position, data);
        // Dropping the entry makes getItemPosition return POSITION_NONE for the old page, so the
        // pager destroys it and calls instantiateItem again with the new data.
        nativeScoresPageMap.remove(position);
        dataSetChanged();
    }

    public void setScoresItemClickListener(NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener) {
        this.scoresItemClickListener = scoresItemClickListener;
    }

    /**
     * Notifies through a protected hook, which subclasses can override to change how updates are
     * signalled.
     */
    protected void dataSetChanged() {
        notifyDataSetChanged();
    }
}
