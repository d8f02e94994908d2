package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.MyPublicationsAdapter;
import com.alravik.android.news.decorator.MyPublicationsItemDecorator;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;

/**
 * The "my publications" page of the publications screen: the reader's publications in their
 * order, which a drag changes; unchecking one removes it. Changes are saved at once.
 */
public class MyPublicationsView extends FrameLayout implements PublicationsViewModel.ModelChangedListener {

    private final PublicationsViewModel model;
    private final MyPublicationsAdapter adapter;
    private final View emptyView;

    public MyPublicationsView(Context context, PublicationsViewModel model) {
        super(context);
        this.model = model;
        inflate(context, R.layout.my_publications_view, this);
        RecyclerView recyclerView = findViewById(R.id.my_publications_list);
        emptyView = findViewById(R.id.my_publications_empty);

        adapter = new MyPublicationsAdapter(model);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new MyPublicationsItemDecorator(context));
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new DragCallback(adapter)).attachToRecyclerView(recyclerView);
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(model.size() == 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        model.addModelChangedListener(this);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    protected void onDetachedFromWindow() {
        model.removeModelChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEntryAdded() {
        adapter.notifyItemInserted(model.size() - 1);
        updateEmptyView();
    }

    @Override
    public void onEntryMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onEntryRemoved(int position) {
        adapter.notifyItemRemoved(position);
        updateEmptyView();
        model.updatePreferences(getContext());
    }

    /**
     * Takes the moves of a list whose rows can be dragged to another place.
     */
    public interface ItemTouchHelperAdapter {
        void onMoveItem(int fromPosition, int toPosition);
    }

    /**
     * Drags rows up and down after a long press, and saves the order when a drag ends.
     */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {
        private final ItemTouchHelperAdapter touchHelperAdapter;

        DragCallback(ItemTouchHelperAdapter touchHelperAdapter) {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            this.touchHelperAdapter = touchHelperAdapter;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            touchHelperAdapter.onMoveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            model.updatePreferences(getContext());
        }
    }
}
