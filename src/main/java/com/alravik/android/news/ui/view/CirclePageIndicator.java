/*
 * Shows one dot per page of a ViewPager. The dot for the current page uses one drawable and every
 * other dot uses a second. setViewPager makes this view the pager's page-change listener and
 * builds the dots. notifyDataSetChanged rebuilds them whenever the page count changes.
 * onPageSelected swaps the drawables, and all three page events are passed on to an optional
 * listener of the caller's own. Tapping a dot moves the pager to the page number stored in that
 * dot's tag.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alravik.android.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom page indicator showing one circle per page of a ViewPager.
 */
public class CirclePageIndicator
		extends LinearLayout
		implements OnPageChangeListener {

	private static final String TAG = "CirclePageIndicator";

	/**
	 * Defaults, replaced by styled attributes when the view is built from XML.
	 */
	private int indicatorDrawable = R.drawable.page_indicator_circle;
	private int transparentIndicatorDrawable = R.drawable.page_indicator_circle_trans;
	private LinearLayout itemContainer;
	private ViewPager pager;
	private OnPageChangeListener onPageChangeListener;
	/**
	 * Held only inside the constructors and recycled there, so it must not be read afterwards.
	 */
	private TypedArray attributes;
	/**
	 * Index i holds the dot for page i; setCurrentItem depends on this order.
	 */
	private List<ImageView> items;
	private Context context;

	/**
	 * The tag is the Integer page index set in notifyDataSetChanged; dots exist only after
	 * setViewPager, so pager is set by the time this runs.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int position = (Integer) v.getTag();
			pager.setCurrentItem(position);
		}
	};

	public CirclePageIndicator(final Context context) {
		super(context);
		this.context = context;
		setup();
	}

	public CirclePageIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Attribute index 0 is the current-page drawable and index 1 the other-page drawable.
		attributes = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		try {
			indicatorDrawable = attributes.getResourceId(0,
					R.drawable.page_indicator_circle);
			transparentIndicatorDrawable = attributes.getResourceId(1,
					R.drawable.page_indicator_circle_trans);
		} finally {
			attributes.recycle();
		}
		this.context = context;
		setup();
	}

	public CirclePageIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		attributes = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		try {
			indicatorDrawable = attributes.getResourceId(0,
					R.drawable.page_indicator_circle);
			transparentIndicatorDrawable = attributes.getResourceId(1,
					R.drawable.page_indicator_circle_trans);
		} finally {
			attributes.recycle();
		}
		this.context = context;
		setup();
	}

	/**
	 * Every constructor calls this. The inflated layout must contain pager_indicator_container,
	 * because all the dots are added to it.
	 */
	private void setup() {
		inflate(getContext(), R.layout.view_pager_indicator, this);
		this.itemContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
		items = new ArrayList<>();
	}

	/**
	 * Does nothing until a pager with an adapter is set; otherwise it discards every dot and
	 * builds one per adapter page.
	 */
	public void notifyDataSetChanged() {
		if (pager != null && pager.getAdapter() != null) {
			itemContainer.removeAllViews();
			items.clear();
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				ImageView item = new ImageView(context);
				// Width, height and horizontal margins come from dimension resources, truncated to
				// whole pixels.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dpr_double_spacing), (int) getResources().getDimension(R.dimen.dpr_double_spacing));
				int margins = (int) getResources().getDimension(R.dimen.dpr_single_spacing);
				layoutParams.setMargins(margins, 0, margins, 0);
				item.setLayoutParams(layoutParams);
				// Builds the spoken label from two string resources and 1-based numbers, e.g. the
				// second of five pages gives the first prefix, "2", the second prefix, "5".
				item.setContentDescription(getResources().getString(R.string.currentPagePrefix) +  String.valueOf(i + 1) + getResources().getString(R.string.numberOfPagesPrefix) + String.valueOf(pager.getAdapter().getCount()));
				if (i == pager.getCurrentItem()) {
					item.setImageResource(indicatorDrawable);
				} else {
					item.setImageResource(transparentIndicatorDrawable);
				}
				// The tag is read back by itemClickListener to pick the page.
				item.setTag(i);
				item.setOnClickListener(itemClickListener);
				items.add(item);
				itemContainer.addView(item);
			}
		}
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public void setViewPager(final ViewPager viewPager) {
		this.pager = viewPager;
		// ViewPager keeps a single listener set this way, so any earlier one is replaced; callers
		// wanting page events should use this class's setOnPageChangeListener.
		this.pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}

	/**
	 * May be called before or after setViewPager; the listener receives every event after this
	 * view has handled it.
	 */
	public void setOnPageChangeListener(final OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	private void setCurrentItem(final int position) {
		if (pager != null && pager.getAdapter() != null) {
			// items.get(i) needs a dot for every page, so notifyDataSetChanged must have run after
			// the adapter's count last changed.
			final int COUNT = pager.getAdapter().getCount();
			for (int i = 0; i < COUNT; i++) {
				ImageView item = items.get(i);
				if (item != null) {
					if (i == position) {
						item.setImageResource(indicatorDrawable);
					} else {
						item.setImageResource(transparentIndicatorDrawable);
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Dots are updated before the caller's listener sees the new page.
		setCurrentItem(position);
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(position);
		}
	}
}
