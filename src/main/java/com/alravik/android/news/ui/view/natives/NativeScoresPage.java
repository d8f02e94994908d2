/*
 * Shows scores data in a grid RecyclerView. The column count comes from one integer resource that
 * the layout manager, the adapter and the spacing decoration all read, so they agree on the
 * layout. Each setData call builds a new adapter, and the click listener reaches it only if it was
 * set beforehand.
 */
package com.alravik.android.news.ui.view.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.nativescores.entities.NativeEventDates;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.NativeScoresAdapter;

import java.util.List;

/**
 * This view class maintains the basic structure for a scores list with a recyclerview.
 */
public class NativeScoresPage extends FrameLayout {

  private RecyclerView recyclerView;
  private NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener;

  public NativeScoresPage(Context context) {
    super(context);
    init();
  }

  public NativeScoresPage(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public NativeScoresPage(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public NativeScoresPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    inflate(getContext(),R.layout.native_scores_page,this);
    recyclerView = (RecyclerView) findViewById(R.id.scores_page_recycler_view);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(
        getContext(),getContext().getResources().getInteger(R.integer.nativeScoreColumns));
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addItemDecoration(new NativeScoresSpacer());
  }

  public void setData(List<? extends NativeEventDates> data, NativeScores.Type scoresType,
                      NavModule navModule) {
    // The context is cast to Activity, so this view must be inflated within an Activity.
    NativeScoresAdapter scoresAdapter = new NativeScoresAdapter((Activity)getContext(), data,
        scoresType, getContext().getResources().getInteger(R.integer.nativeScoreColumns), navModule);
    // Only a listener set before this call is passed to the new adapter.
    if (scoresItemClickListener != null) {
      scoresAdapter.setScoresItemClickListener(scoresItemClickListener);
    }
    recyclerView.setAdapter(scoresAdapter);
  }

  public void setScoresItemClickListener(NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener) {
    this.scoresItemClickListener = scoresItemClickListener;
  }

  /**
   * Adds horizontal padding so that neighbouring columns are separated by a single padding width.
   */
  private static class NativeScoresSpacer extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int columns = parent.getResources().getInteger(R.integer.nativeScoreColumns);
      int position = parent.getChildAdapterPosition(view); // item position
      int padding = Math.round(parent.getResources().getDimension(R.dimen.scores_row_padding));

      // With 2 columns and 8 px padding, position 0 gets 8 left and 8 right, and position 1 gets 8
      // right only. An unplaced view, whose position is -1, gets only right padding, since -1 %
      // columns is not 0 in Java.
      if (position % columns == 0) {
        outRect.left = padding;
      }
      outRect.right = padding;
    }
  }
}
