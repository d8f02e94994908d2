/*
 * Shows a horizontally scrolling row of tag chips, one per NavModule, and reports taps through
 * SectionSearchClickListener. Every constructor leads to the four-argument one, whose init
 * inflates the layout and gives the RecyclerView a horizontal layout manager and a spacing
 * decoration. setData installs a fresh adapter over the given list. The adapter tags the last
 * item's view, and that tag tells the decoration to add spacing on its right as well.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.natives.TagView;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.SectionUtils;

import java.util.List;

public class SectionSearchResultsView extends FrameLayout {

    private RecyclerView recyclerView;
    private SectionSearchClickListener listener;

    public SectionSearchResultsView(Context context) {
        this(context, null);
    }

    public SectionSearchResultsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionSearchResultsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SectionSearchResultsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.section_search_results_view, this, true);
        recyclerView = findViewById(R.id.section_tabs_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 15 dp, converted to pixels, goes to the left of every item; only the tagged last item
        // also gets it on its right.
        recyclerView.addItemDecoration(new SectionSearchItemDecoration(FrontUtils.dpToPx(getContext(), 15)));
    }

    public void setData(List<NavModule> modules) {
        SectionSearchAdapter adapter = new SectionSearchAdapter(modules);
        recyclerView.setAdapter(adapter);
        // Requests a new layout so the wrap-content size is measured again for the new items.
        requestLayout();
    }

    public void setSectionSearchClickListener(SectionSearchClickListener listener) {
        this.listener = listener;
    }

    public interface SectionSearchClickListener {
        void onSectionClicked(NavModule module);
    }

    public static class SectionSearchItemDecoration extends RecyclerView.ItemDecoration {
        private final int horizontalSpacing;
        public static final String RIGHT_PADDING_TAG = "RIGHT_PADDING_TAG";

        public SectionSearchItemDecoration(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.left = horizontalSpacing;
            // A reference comparison is enough here because the adapter tags with this same
            // constant.
            if (view.getTag() == RIGHT_PADDING_TAG){
                outRect.right = horizontalSpacing;
            }
        }
    }

    /**
     * Holds the list given to setData. Each item is a TagView wrapped in a plain ViewHolder.
     */
    private class SectionSearchAdapter extends RecyclerView.Adapter {

        private List<NavModule> modules;

        public SectionSearchAdapter(List<NavModule> modules) {
            this.modules = modules;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            TagView textView = new TagView(viewGroup.getContext());
            return new ViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            TagView textView = (TagView) viewHolder.itemView;
            NavModule module = modules.get(position);

            textView.setText(SectionUtils.getUnambiguousSectionName(module));
            textView.setColor(SectionUtils.getSectionColor(getContext(), module));

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is read when the tap happens, so one set after setData still
                    // receives taps.
                    if (listener != null) {
                        NavModule clickedModule = module;
                        // A folder is resolved to its first child
                        if (module.getNavigationType() == NavModule.NavType.FOLDER) {
                            // A folder must have at least one child, since get(0) throws on an
                            // empty list.
                            clickedModule = (NavModule) module.getChildren().get(0);
                        }
                        listener.onSectionClicked(clickedModule);
                    }
                }
            });

            // Views are recycled, so the tag is set or cleared on every bind. Otherwise a view
            // that once held the last item would keep its right spacing at another position.
            if(position == getItemCount() - 1){
                textView.setTag(SectionSearchItemDecoration.RIGHT_PADDING_TAG);
            } else {
                textView.setTag(null);
            }
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
