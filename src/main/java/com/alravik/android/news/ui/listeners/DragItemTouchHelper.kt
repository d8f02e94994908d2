package com.alravik.android.news.ui.listeners

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the rows of a list whose holders are [DraggableHolder]s be dragged up and down, starting
 * with a long press on the row; other rows neither move nor take a dragged row. The
 * [ItemTouchHelperAdapter] hears the drag start, each move and the drop.
 */
class DragItemTouchHelper(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    interface ItemTouchHelperAdapter {
        fun onItemMove(sourcePosition: Int, targetPosition: Int)
        fun onDrag(viewHolder: RecyclerView.ViewHolder?)
        fun onDrop(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * A holder whose row starts a drag on a long press: it passes the row's touches to its
     * gesture detector, which it builds with itself as the listener.
     */
    interface DraggableHolder : View.OnTouchListener, GestureDetector.OnGestureListener {
        val viewHolder: RecyclerView.ViewHolder
        val gestureDetector: GestureDetector
        val itemTouchHelper: ItemTouchHelper

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

        override fun onDown(e: MotionEvent): Boolean = true

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean = false

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        override fun onLongPress(e: MotionEvent) {
            itemTouchHelper.startDrag(viewHolder)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is DraggableHolder) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun canDropOver(
        recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean = target is DraggableHolder

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onDrag(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.onDrop(viewHolder)
    }
}
