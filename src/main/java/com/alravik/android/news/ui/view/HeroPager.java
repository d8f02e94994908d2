/*
 * A ViewPager whose pages can be narrower than the pager, sized from a width:height ratio, that
 * also works inside scrolling parents. The client adapter is wrapped by an internal adapter that
 * forwards each call but computes its own page width. Client data changes reach that wrapper
 * through clientObserver. onMeasure installs the client adapter again when the size changes, so
 * page widths are recalculated from real dimensions. onTouchEvent decides, event by event, whether
 * the parent may take over the gesture.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HeroPager extends ViewPager {
	
	private PagerAdapter internalPagerAdapter;
	private PagerAdapter pagerAdapter;
	/**
	 * ViewPager only observes the internal adapter, so client changes are passed on here for the
	 * pager to notice.
	 */
	private final DataSetObserver clientObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			internalPagerAdapter.notifyDataSetChanged();
		}
	};
	private float widthRatio;
	private float heightRatio;
	/**
	 * The last non-zero size the adapter was installed for, used by onMeasure to spot a new size.
	 */
	private int w;
	private int h;
	private ViewConfiguration config;
	private int slop;
	private float startX;
	private float startY;
	private float currentX;
	private float currentY;
	private boolean isDragging;

	public HeroPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeroPager(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		config = ViewConfiguration.get(getContext());
		slop = config.getScaledPagingTouchSlop();
		// Keeps two pages on each side of the current one created.
		setOffscreenPageLimit(2);
		
		// Delegates to the wrapped adapter, overriding only the page width
		internalPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pagerAdapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return pagerAdapter.isViewFromObject(view, object);
			}
			
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) {
		        return pagerAdapter.instantiateItem(container, position);
		    }
		    
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) {
		        pagerAdapter.destroyItem(container, position, object);
		    }
		    
		    @Override
		    public void finishUpdate(ViewGroup container) {
		        pagerAdapter.finishUpdate(container);
		    }

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
				pagerAdapter.restoreState(state, loader);
			}
			
			@Override
			public Parcelable saveState() {
				return pagerAdapter.saveState();
			}

			@Override
		    public void startUpdate(ViewGroup container) {
		        pagerAdapter.startUpdate(container);
		    }			
			
			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				pagerAdapter.setPrimaryItem(container, position, object);
			}
			
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}
			
			@Override
			public float getPageWidth(int position) {
				float h = getMeasuredHeight();
				float w = getMeasuredWidth();
				
				// The fraction of the pager each page takes. For example, height 300 with a 16:9
				// ratio gives 533.3 px; over width 1080 with no margin that is about 0.49, so
				// about two pages show. Above 0.9 it snaps to 1, so width 560 (0.95) gives
				// full-width pages and no thin strip of the next page.
				float pageWidth = (h * widthRatio / heightRatio) / (w - getPageMargin());
				
				if (pageWidth > .9f) {
					pageWidth = 1;
				}
				Log.i("Tobin", "getPageWidth " + pageWidth + " pos " + position);
				return pageWidth;
			}

		};
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newW = getMeasuredWidth();
		int newH = getMeasuredHeight();
		
		// A rebuild needs both dimensions non-zero and both changed. A change in only one
		// dimension keeps the current adapter. Installing the adapter again makes ViewPager ask
		// for page widths again.
		if (newW != 0 && newH != 0 && w != newW && h != newH) {
			w = newW;
			h = newH;
			setAdapter(pagerAdapter);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean enabled = true;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDragging = false;
				startX = ev.getX();
				startY = ev.getY();
				break;
				
			case MotionEvent.ACTION_MOVE:
				currentX = ev.getX();
				currentY = ev.getY();
				
				float distanceX = Math.abs(currentX - startX);
				float distanceY = Math.abs(startY - currentY);

				// Horizontal movement keeps the touch stream away from the parent
				enabled = (distanceY < slop * 2) && (distanceX > distanceY);
				
				if (enabled) {
					isDragging = true;
				}
				
				startX = currentX;
				startY = currentY;
				break;
		}			
		ViewParent parent = getParent();
		if (parent != null) {
			// enabled stays true for DOWN, UP and other actions. Once one move is horizontal,
			// isDragging keeps the parent locked out until the next DOWN.
			parent.requestDisallowInterceptTouchEvent(enabled || isDragging);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Nothing is rebuilt here. The ratio is read at the next getPageWidth call.
	 */
	public void setPageRatio(float widthRatio, float heightRatio) {
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}
	
	/**
	 * Moves clientObserver from the old adapter to the new one and installs the wrapper rather
	 * than the client. A null adapter detaches both.
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (pagerAdapter != null) {
			pagerAdapter.unregisterDataSetObserver(clientObserver);
		}
		pagerAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(clientObserver);
			super.setAdapter(internalPagerAdapter);
		} else {
			super.setAdapter(null);
		}
	}
	
	/**
	 * Returns the client adapter, not the internal wrapper, so callers get back what they passed
	 * in.
	 */
	@Override
	public PagerAdapter getAdapter() {
		return pagerAdapter;
	}
}
