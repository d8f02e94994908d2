/*
 * A horizontal list of five square images, all loaded from one fixed URL and drawn over a
 * background color, inside a frame that inflates its own layout. Every constructor runs the same
 * init step, which wires the list's layout manager, spacing and adapter. The adapter reads the
 * enclosing view's color field each time it binds a row.
 */
package com.alravik.android.news.ui.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.Front.VerticalSpaceItemDecoration;

public class TempTopStoriesView extends FrameLayout {
    private RecyclerView recyclerView;
    private int color;

    public TempTopStoriesView(@NonNull Context context) {
        super(context);
        init();
    }

    public TempTopStoriesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TempTopStoriesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching the inflated layout to this frame is what lets findViewById on the next line
        // find the list.
        LayoutInflater.from(getContext()).inflate(R.layout.temp_top_stories_view, this, true);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Two is passed as the vertical gap that the decoration adds between rows.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2));
        recyclerView.setAdapter(new TempAdapter());

        // The field holds a color resource id, not an ARGB value, because the adapter resolves it
        // through ContextCompat.getColor.
        color = R.color.transparent;
    }

    /**
     * Expects a color resource id, since binding resolves it as a resource. Only rows bound after
     * the call pick up the new color.
     */
    public void setColor(int color) {
        this.color = color;
    }

    private class TempAdapter extends RecyclerView.Adapter {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is built in code with no inflated layout, so the holder's itemView is the
            // image view itself, which makes the cast in onBindViewHolder hold.
            FlexGlideImageView flexGlideImageView = new FlexGlideImageView(getContext());
            // Equal width and height ratios give a square image.
            flexGlideImageView.setWidthRatio(1);
            flexGlideImageView.setHeightRatio(1);
            return new ViewHolder(flexGlideImageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FlexGlideImageView imageView = (FlexGlideImageView) holder.itemView;
            imageView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
            imageView.setImageUrl("https://lh3.googleusercontent.com/2i2GvT7d5CxbPh9edK9PJXZDgLKsisFrAfRj90MubTAgY6EFRk0gAjGb1iIP4poB-k0=w300");
        }

        @Override
        public int getItemCount() {
            // A constant count, so five rows show with nothing backing them.
            return 5;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
