/*
 * Runs a paged onboarding flow: init inflates the layout, wires an OnBoardingPagerAdapter into the
 * ViewPager and page indicator, and gives the single bottom button its click handler. The button
 * and the page-change listener both drive the flow: the button moves one page forward or, on the
 * last page, reports onDone to the host's OnBoardingInteractionListener, while each page selection
 * records pagerPosition, restyles the button and forwards onKeyboardNotNeeded. pagerPosition is
 * the only state kept across recreation, through onSaveViewState and onRestoreViewState. Static
 * helpers read and write the acknowledgement flags in PreferencesManager that decide whether the
 * flow should be shown at all.
 */
package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.OnBoardingPagerAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.transformers.OnBoardingPageTransformer;
import com.alravik.android.news.ui.view.CirclePageIndicator;
import com.alravik.android.news.ui.view.RippleButton;
import com.alravik.android.news.utils.AccessibilityUtil;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;

/**
 * View that provides an onboarding experience for new users.
 * <p>
 * This is basically just a ViewPager and CirclePageIndicator, created with OnBoardingPagerAdapter.
 */

public class OnBoardingView extends FrameLayout implements OnBoardingPagerAdapter.InteractionListener, ManageFollowTopicsActivity.OnTopicFollowListener
{

	/**
	 * Bundle key under which onSaveViewState stores pagerPosition and onRestoreViewState reads it
	 * back.
	 */
	private static final String ON_BOARDING_PAGER_POSITION = "on_boarding_pager_position";
	/**
	 * State variable for the view
	 */
	public static final String ON_BOARDING_VIEW_STATE = "on_boarding_view_state";

	/**
	 * Index of the last page reported by onPageSelected; it starts at 0 and is what gets saved,
	 * not a fresh read from the pager.
	 */
	private int pagerPosition = 0;

	private ViewPager onBoardingPager;
	private OnBoardingPagerAdapter adapter;
	private RippleButton button;
	private CirclePageIndicator pageIndicator;

	/**
	 * Host callback; it may stay null, so every use below is null-checked.
	 */
	private OnBoardingInteractionListener onBoardingInteractionListener;

	public OnBoardingView(final Context context)
	{
		super(context);
		init();
	}

	public OnBoardingView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public OnBoardingView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public OnBoardingView(final Context context, final AttributeSet attrs, final int defStyleAttr,
	                      final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init()
	{
		// Inflation must come first, since the findViewById calls below look up children that come
		// from this layout.
		inflate(getContext(), R.layout.onboarding, this);

		AnalyticsUtility.trackAdjustEvent(getContext(), R.string.adjustAcceptNotifications);

		onBoardingPager = findViewById(R.id.on_boarding_pager);
		pageIndicator = findViewById(R.id.page_indicator);
		button = findViewById(R.id.on_boarding_button);

		adapter = new OnBoardingPagerAdapter(getContext());
		// Both listeners are registered before setAdapter, so the adapter can report topic follows
		// and keyboard events from its first pages.
		adapter.setOnTopicFollowListener(this);
		adapter.setInteractionListener(this);

		onBoardingPager.setPageTransformer(false, new OnBoardingPageTransformer());

		// Keeps two pages on each side of the current one attached, which is also the set of
		// children onDestroy walks.
		onBoardingPager.setOffscreenPageLimit(2);
		onBoardingPager.setAdapter(adapter);
		pageIndicator.setViewPager(onBoardingPager);
		onBoardingPager.addOnPageChangeListener(new OnBoardingPageChangeListener());
		onBoardingPager.setContentDescription(getResources().getString(R.string.onBoardingContentDescription));
		AnalyticsUtility.setScreenName("onboarding");
		AnalyticsUtility
				.gaScreenView(getContext(), null, null, null, null, null, null, null);

		if (Build.VERSION.SDK_INT >= 16)
		{
			AccessibilityUtil.enableAccessibility(onBoardingPager);
			AccessibilityUtil.enableAccessibility(pageIndicator);
			AccessibilityUtil.enableAccessibility(button);
		}

		// Each constructor ends here, so the button is live as soon as the view exists.
		setClickListeners();
	}

	private void setClickListeners()
	{
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				pageForwardOrFinish(false);
			}
		});
	}

	@Override
	public void onKeyboardNotNeeded()
	{
		if (onBoardingInteractionListener != null)
		{
			onBoardingInteractionListener.onKeyboardNotNeeded();
		}
	}

	/**
	 * Advances while the current index is below the last one and otherwise finishes. With 4 pages,
	 * index 2 moves to 3, and index 3 calls onDone. When delay is true the step waits 500 ms, and
	 * the runnable reads the current item only when it runs.
	 */
	private void pageForwardOrFinish(boolean delay)
	{
		if (onBoardingPager.getCurrentItem() < onBoardingPager.getAdapter().getCount() - 1)
		{
			if (delay)
			{
				new android.os.Handler().postDelayed(
						new Runnable()
						{
							@Override
							public void run()
							{
								onBoardingPager.setCurrentItem(onBoardingPager.getCurrentItem() + 1, true);
							}
						}, 500);
			}
			else
			{
				onBoardingPager.setCurrentItem(onBoardingPager.getCurrentItem() + 1, true);
			}
		}
		else
		{
			// Last page reached: onboarding is done
			if (onBoardingInteractionListener != null)
			{
				onBoardingInteractionListener.onDone();
			}
		}
	}

	public void setOnBoardingInteractionListener(final OnBoardingInteractionListener listener)
	{
		this.onBoardingInteractionListener = listener;
	}

	/**
	 * Shows every page when the app configuration enables topic following and falls back to
	 * NO_TOPICS otherwise. The adapter is then rebuilt and notified, and the indicator is notified
	 * as well so its dots match the new page count.
	 */
	public void updateDisplayMode(final boolean isVREnabled, final boolean isLocalEnabled)
	{
		final DisplayMode displayMode = DisplayMode.NO_TOPICS;
		pageIndicator.setVisibility(View.VISIBLE);
		final DisplayMode display =
				ApplicationConfiguration.getAppConfig(getContext()).isFollowTopicsEnabled() ? DisplayMode.ALL
						: displayMode;
		adapter.setVrEnabled(isVREnabled);
		adapter.setLocalEnabled(isLocalEnabled);
		adapter.setDisplayMode(display);
		adapter.updateAdapter();
		adapter.notifyDataSetChanged();
		pageIndicator.notifyDataSetChanged();
	}

	private class OnBoardingPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override public void onPageScrolled(int i, float v, int i1) {}

		@Override public void onPageSelected(final int i)
		{
			// Recorded so that onSaveViewState saves the page the user actually reached.
			pagerPosition = i;
			if (onBoardingInteractionListener != null)
			{
				onKeyboardNotNeeded();
			}
			AnalyticsUtility
					.gaScreenView(getContext(), null, null, null, null, null, null, null);
			setAppearanceForNextDoneButtons(i);
		}

		@Override public void onPageScrollStateChanged(int i) {}
	}


	/**
	 * A null state leaves the pager as it is. A bundle without the key gives 0 from getInt, so the
	 * pager goes back to the first page.
	 */
	public void onRestoreViewState(final Bundle state)
	{
		if (state != null)
		{
			pagerPosition = state.getInt(ON_BOARDING_PAGER_POSITION);
			onBoardingPager.setCurrentItem(pagerPosition);
		}
	}

	public Bundle onSaveViewState()
	{
		final int lPagerPosition = pagerPosition;
		Bundle savedState = new Bundle();

		savedState.putInt(ON_BOARDING_PAGER_POSITION, lPagerPosition);

		return savedState;
	}

	public enum DisplayMode {ALL, NO_TOPICS}

	/**
	 * The flow stays eligible until both this flag and the onboarding flag are set.
	 */
	private static boolean isWearAcknowledged(final Context context)
	{
		return PreferencesManager.getOnBoardingWearAcknowledged(context);
	}

	public static void setOnBoardingAcknowledged(final Context context)
	{
		PreferencesManager.setOnBoardingAcknowledged(context, true);
	}

	public static boolean isOnBoardingAcknowledged(final Context context)
	{
		return PreferencesManager.getOnBoardingAcknowledged(context);
	}

	/**
	 * Checks whether onboarding or the wear page has not been acknowledged yet.
	 *
	 * @param context The context to use for shared preferences.
	 * @return Does UserEd page need to be displayed?
	 */
	public static boolean isEligibleForDisplay(final Context context)
	{
		// True when either flag is unset, so onboarding already done still shows again while the
		// wear page is unacknowledged.
		return !isOnBoardingAcknowledged(context) || !isWearAcknowledged(context);
	}

	public interface OnBoardingInteractionListener
	{

		void onDone();

		void onKeyboardNotNeeded();
	}

	/**
	 * On the topics page the button reads Skip while no topic is followed and Get Started once one
	 * is. On any other page it reads Get Started on the last index and Next elsewhere; with 3
	 * pages, position 2 gets Get Started and positions 0 and 1 get Next.
	 */
	private void setAppearanceForNextDoneButtons(int position)
	{
		if (adapter.getPageType(position) == OnBoardingPagerAdapter.PageType.TOPICS)
		{
			if (PreferencesManager.getFollowedTopicsList(getContext()).isEmpty())
			{
				showSkipButton();
			}
			else
			{
				showGetStartedButton();
			}
		}
		else
		{
			if (position == adapter.getCount() - 1)
			{
				showGetStartedButton();
			}
			else
			{
				showNextButton();
			}
		}
	}

	/**
	 * The grey pill with the light-background ripple marks the optional Skip action; Get Started
	 * and Next share the blue style and differ only in text.
	 */
	private void showSkipButton()
	{
		button.setText(R.string.on_boarding_button_skip);
		button.setRippleColor(ContextCompat.getColor(getContext(), R.color.ripple_color_light_background));
		button.setBackground(
				ResourcesCompat
						.getDrawable(getResources(), R.drawable.grey_pill_button_background, getContext().getTheme()));
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_pill_button_color));
	}

	private void showGetStartedButton()
	{
		button.setText(R.string.on_boarding_button_get_started);
		button.setRippleColor(ContextCompat.getColor(getContext(), R.color.ripple_color_dark_background));
		button.setBackground(
				ResourcesCompat
						.getDrawable(getResources(), R.drawable.blue_pill_button_background, getContext().getTheme()));
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
	}

	private void showNextButton()
	{
		button.setText(R.string.on_boarding_button_next);
		button.setRippleColor(ContextCompat.getColor(getContext(), R.color.ripple_color_dark_background));
		button.setBackground(
				ResourcesCompat
						.getDrawable(getResources(), R.drawable.blue_pill_button_background, getContext().getTheme()));
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
	}

	/**
	 * Only pages currently attached to the pager are visited, which is at most the current page
	 * plus two on each side.
	 */
	public void onDestroy()
	{
		// Clear bitmaps held by the pager's child views
		for (int index = 0; index < onBoardingPager.getChildCount(); ++index)
		{
			View nextChild = onBoardingPager.getChildAt(index);
			adapter.clearBitmaps(nextChild);
		}

	}

	/**
	 * Switches the button whenever a topic is followed, without checking which page is showing.
	 */
	@Override public void onTopicFollowed(final String topicCode, final String topicName)
	{
		showGetStartedButton();
	}

	@Override public void onTopicUnfollowed(final String topicCode, final String topicName, final int position, final int timeFollowed)
	{
		// The button falls back to Skip only once the last followed topic is removed.
		if (PreferencesManager.getFollowedTopicsList(getContext()).isEmpty())
		{
			showSkipButton();
		}
	}
}
