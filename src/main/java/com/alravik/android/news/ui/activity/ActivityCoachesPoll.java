/*
 * Hosts the coaches poll fragment in a container under a toolbar with an up arrow, tints the
 * status bar with the sports navigation colour, and reports BACK as its up navigation type. The
 * fragment is built from the module held by the base activity.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.fragment.FragmentCoachesPoll;

public class ActivityCoachesPoll extends BaseActivity
{
    private FragmentCoachesPoll fragmentCoachesPoll;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coaches_poll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitleDefault();
		// The colour is set directly on the window, so for this screen it overrides whatever
		// status bar colour the theme supplies.
		this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.navigation_sports_status_bar_color));
		// This adds the fragment only on first creation; after recreation such as rotation, the
		// fragment manager restores the earlier one.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.coachesPollContainer, FragmentCoachesPoll.newInstance(currentModule)).commit();
		}
	}

	@Override
	public ActivityUpBehavior getActivityNavType()
	{
		return ActivityUpBehavior.BACK;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
