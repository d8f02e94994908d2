/*
 * A ListView that gives up intercepting a gesture once the total horizontal movement is larger
 * than the total vertical movement, leaving horizontal swipes to its children.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewXFriendly extends ListView {

	private float xDistance;
	private float yDistance;
	private float lastX;
	private float lastY;

	public ListViewXFriendly(Context context, AttributeSet att) {
		super(context, att);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts both totals from zero.
			yDistance = xDistance = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// The totals add up absolute step sizes, so moving back and forth still counts: x
			// steps of +5 then -5 add 10.
			xDistance += Math.abs(curX - lastX);
			yDistance += Math.abs(curY - lastY);

			lastX = curX;
			lastY = curY;

			// On a tie, ListView's own interception logic decides.
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

}
