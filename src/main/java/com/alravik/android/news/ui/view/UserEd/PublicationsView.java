/*
 * Shows publications in a tabbed pager: init builds a PublicationsViewModel, wraps it in a
 * PublicationsViewAdapter, sets that adapter on a ToggleableViewPager and lets the TabLayout build
 * its tabs from the pager. Saving and restoring state is handed straight to the adapter. A
 * caller-supplied InteractionListener is told that the keyboard is not needed each time a new page
 * is selected.
 */
package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.PublicationsViewAdapter;
import com.alravik.android.news.ui.view.ToggleableViewPager;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * View showing publications in a tabbed pager.
 */
public class PublicationsView extends FrameLayout
{

	private PublicationsViewAdapter adapter;

	private ToggleableViewPager pager;

	private TabLayout tabLayout;

	public PublicationsView(Context context)
	{
		super(context);
		init(context);
	}

	public PublicationsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PublicationsView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PublicationsView(Context context, AttributeSet attrs, int defStyleAttr,
	                        int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context)
	{
		inflate(context, R.layout.publications_view, this);
		pager = findViewById(R.id.publications_pager);
		tabLayout = findViewById(R.id.publications_tab_layout);
		PublicationsViewModel tempPublicationsViewModel = new PublicationsViewModel(getContext());
		adapter = new PublicationsViewAdapter(context, tempPublicationsViewModel);
		pager.setAdapter(adapter);
		// Must follow setAdapter, because the TabLayout takes its tabs from the adapter the pager
		// already holds.
		tabLayout.setupWithViewPager(pager);
	}

	/**
	 * Each call adds another page-change listener rather than replacing one, so calling it twice
	 * makes each page selection notify twice. The listener must be non-null, because
	 * onPageSelected calls it without a check.
	 */
	public void setInteractionListener(PublicationsView.InteractionListener listener)
	{
		pager.addOnPageChangeListener(new onPublicationsPageChangeListener(listener));
	}

	/**
	 * The returned bundle is whatever the adapter produces for its pages; this view adds nothing
	 * of its own.
	 */
	public Bundle onSaveViewState()
	{
		return adapter.onSaveViewsStates();
	}

	public void onRestoreViewState(Bundle savedInstanceState)
	{
		adapter.onRestoreViewsStates(savedInstanceState);
	}

	public interface InteractionListener
	{
		void onKeyboardNotNeeded();
	}

	private static class onPublicationsPageChangeListener implements ViewPager.OnPageChangeListener
	{

		private InteractionListener interactionListener;

		public onPublicationsPageChangeListener(InteractionListener listener)
		{
			interactionListener = listener;
		}

		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		/**
		 * Fires on every page selection, whether from a swipe or a tab tap.
		 */
		@Override public void onPageSelected(int position)
		{
			interactionListener.onKeyboardNotNeeded();
		}

		@Override public void onPageScrollStateChanged(int state) {}
	}
}
