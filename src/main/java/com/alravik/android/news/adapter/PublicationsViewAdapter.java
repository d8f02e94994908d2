package com.alravik.android.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.UserEd.AddPublicationsView;
import com.alravik.android.news.ui.view.UserEd.MyPublicationsView;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;

/**
 * Custom View Pager adapter for the AddPublicationsView and MyPublicationsView to be shown on the Publications screen.
 * It handles instantiating and managing the views as well as their states (save and restore)
 * It's also responsible for sharing the backing model (@see PublicationsViewModel} between the
 * two views
 */

public class PublicationsViewAdapter extends PagerAdapter {

    protected MyPublicationsView myPublicationsView;
    protected AddPublicationsView addPublicationsView;
    protected PublicationsViewModel model;
    protected String myPublicationsTitle, addPublicationsTitle;
    /**
     * Covers a restore that arrives before page 0 has been created; the Bundle is held until
     * instantiateItem builds the view.
     */
    protected boolean restoreAddPublicationViewStateOnInstatiate;
    protected Bundle addPublicationViewRestoreState;


    public PublicationsViewAdapter(Context context, PublicationsViewModel model) {
        super();
        this.model = model;
        restoreAddPublicationViewStateOnInstatiate = false;
        addPublicationsTitle = context.getResources().getString(R.string.add_publications_view_title);
        myPublicationsTitle = context.getResources().getString(R.string.my_publications_view_title);
    }

    /**
     * Callback to the View paged controller to get a new view to put into it's view tree
     *
     * @param container The View Pager instance initiating the request
     * @param position  The number of the page to instantiate (either AddPublications view (position = 0)
     *                  or MyPublications view (position = 1)
     * @return The instantiated view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every call builds a new page view, so a page that was destroyed and instantiated again
        // starts fresh, except for any pending restore state.
        switch (position) {
            case 0:
                addPublicationsView = new AddPublicationsView(container.getContext(), model);
                // The flag is cleared and the Bundle dropped, so pending state is applied to only
                // one instantiated view.
                if (restoreAddPublicationViewStateOnInstatiate) {
                    restoreAddPublicationViewStateOnInstatiate = false;
                    addPublicationsView.onRestoreViewState(addPublicationViewRestoreState);
                    addPublicationViewRestoreState = null;
                }
                container.addView(addPublicationsView);
                return addPublicationsView;
            case 1:
                myPublicationsView = new MyPublicationsView(container.getContext(), model);
                container.addView(myPublicationsView);
                return myPublicationsView;
        }
        // Positions outside 0..1 get an empty View that was never added to the container.
        return new View(container.getContext());
    }

    /**
     * Callback to remove a view from this their view tree
     *
     * @param container The View Pager instance initiating the request
     * @param position  The position in the adapter of the page to destroy
     * @param object    Associated object for the page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem, independent of the container's child
        // order.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so object identity is enough to match
        // them.
        return view == object;
    }

    /**
     * Callback to the View Pager to get the number of views in the View Pager
     *
     * @return THe number of views to instantiate in the View Pager
     */
    @Override
    public int getCount() {
        // Fixed at two pages: 0 for add publications and 1 for my publications.
        return 2;
    }

    /**
     * Callback to the View Pager to get the title of the view on the position relative to it's adapter
     *
     * @param position The adapter position of the page to set the title for
     * @return The CharSequence (string) to use as the title of the page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return addPublicationsTitle;
            case 1:
                return myPublicationsTitle;
        }
        return "";
    }

    /**
     * Callback to the View Page to let's it's views save their state.
     *
     * @return The state of the View Page's view's. It's views will need to implemnt this callback toos and save their state
     * into the Bundle provide.
     */
    public Bundle onSaveViewsStates() {
        // Only the add-publications view's state is saved. If that view has not been created yet,
        // an empty Bundle is returned.
        return addPublicationsView != null ? addPublicationsView.onSaveViewState() : new Bundle();
    }

    /**
     * Callback triggered to restore the saved state for the views of this Page's Adapter (the AddPublishing and
     * MyPublications view
     *
     * @param state The state restored from a last save callback
     * @see PublicationsViewAdapter#onSaveViewsStates()
     */
    public void onRestoreViewsStates(Bundle state) {
        // When the view does not exist yet, the state is applied later by instantiateItem for
        // position 0.
        if (addPublicationsView != null)
            addPublicationsView.onRestoreViewState(state);
        else {
            restoreAddPublicationViewStateOnInstatiate = true;
            addPublicationViewRestoreState = state;
        }
    }

}
