/*
 * Tracks native views laid over article content, keyed by id. NativeView holds an id, a dp
 * position, a view and its height, with -1 or null meaning not yet known. putViewData merges
 * partial records for the same id, and attachNativeViews places every record that has both a
 * position and a view. setCenterHorizontalGravity pads a list so its content sits in the middle of
 * the display.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public class UtilNativeViews
{
	/**
	 * Position and height use -1 to mean unset; the view uses null.
	 */
	public static class NativeView
	{
		private String id = null;
		private int position = -1;
		private View view = null;
		private int viewHeight = -1;

		public NativeView(String id, int position)
		{
			this.id = id;
			this.position = position;
		}

		public NativeView(String id, View view, int viewHeight)
		{
			this.id = id;
			this.view = view;
			setViewHeight(viewHeight);
		}

		public NativeView(String id, View view, int viewHeight, int position)
		{
			this.id = id;
			this.view = view;
			setViewHeight(viewHeight);
			this.position = position;
		}

		public String getId()
		{
			return this.id;
		}

		public int getPosition()
		{
			return this.position;
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

		public View getView()
		{
			return this.view;
		}

		public void setView(View view)
		{
			this.view = view;
		}

		public int getViewHeight()
		{
			return this.viewHeight;
		}

		public void setViewHeight(int viewHeight)
		{
			this.viewHeight = viewHeight;
		}
	}

	public static void attachNativeViews(Context context, ViewGroup mainLayout, Map<String, NativeView> nativeAssets, int verticalDiff)
	{
		for (String key : nativeAssets.keySet())
		{
			NativeView narrative = nativeAssets.get(key);

			int desiredLocation = narrative.getPosition();
			View nativeView = narrative.getView();

			if (desiredLocation != -1 && nativeView != null)
			{
				// The position is stored in dp and offset by verticalDiff in pixels: 100 dp at
				// density 2 with a diff of 50 gives y = 150.
				int desiredPosition = UtilAsset.getPx(context, desiredLocation) - verticalDiff;

				// Only add the view if it has not been added yet.
				if (nativeView.getParent() == null)
				{
					mainLayout.addView(nativeView);
				}

				// Runs on every call, so an already attached view is moved rather than added
				// twice.
				nativeView.setY(desiredPosition);
			}
		}
	}

	/**
	 * Only the fields the incoming record knows overwrite the stored ones, and the height is
	 * replaced together with the view. A new id stores a copy rather than the incoming object, and
	 * the stored instance is returned.
	 */
	public static NativeView putViewData(Map<String, NativeView> mapping, NativeView incoming)
	{
		NativeView existing = mapping.get(incoming.getId());

		if (existing == null)
		{
			existing = new NativeView(incoming.getId(), incoming.getView(), incoming.getViewHeight(), incoming.getPosition());
		}
		else
		{
			if (incoming.getView() != null)
			{
				existing.setView(incoming.getView());
				existing.setViewHeight(incoming.getViewHeight());
			}
			if (incoming.getPosition() != -1)
			{
				existing.setPosition(incoming.getPosition());
			}
		}

		mapping.put(incoming.getId(), existing);
		return existing;
	}

	private static int getRemainingScreenWidth(Context context, int leftoverWidth)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels - leftoverWidth;

	}

	public static void setCenterHorizontalGravity(RecyclerView recyclerView, int leftoverWidthPx)
	{
		int availableScreenWidth = getRemainingScreenWidth(recyclerView.getContext(), leftoverWidthPx);

		// Half the unused width goes to each side: display 1080 and content 600 give 240 left and
		// right. A negative remainder leaves the padding alone.
		int split = availableScreenWidth / 2;
		if (split >= 0)
		{
			recyclerView.setPadding(split, recyclerView.getPaddingTop(), split, recyclerView.getPaddingBottom());
		}
	}
}
