/*
 * Inflates a layout resource into a FrameLayout, collects the ModuleCell views nested in it, and
 * fills each cell with a view supplied by a FrontLayoutAdapter. The viewId constructor starts an
 * init task that gathers the cells. On API 18 and lower the task is posted to the UI thread, and
 * on newer versions it runs on a new thread. setAdapter and that task share initComplete and
 * frontLayoutAdapter under this object's lock, so exactly one of them builds the cell views for
 * the adapter present at that moment. setCellViews queues cell-to-view pairs in moduleMap through
 * the main looper and then posts fillCells. fillCells moves one pair into its cell every 8 ms
 * while attached and waits for onAttachedToWindow otherwise.
 */
package com.alravik.android.news.ui.view.frontgrouping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontArticle;
import com.alravik.android.news.ui.view.FrontGlossArticle;
import com.alravik.android.news.ui.view.ModuleCell;
import com.alravik.android.news.ui.view.ModuleGrouping;
import com.alravik.android.news.ui.view.frontmodule.BrandedContentModule;
import com.alravik.android.news.ui.view.frontmodule.PopularModule;
import com.alravik.android.news.utils.FrontUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FrontGroupingLayout extends FrameLayout {

    /**
     * ModuleCells in depth-first child order; the cell at index i is paired with adapter position
     * i in setCellViews.
     */
    private List<ViewGroup> cells = new ArrayList<>();
    /**
     * Insertion order matters: fillCells always takes the first key, so cells are filled in the
     * order setCellViews queued them, and each entry is removed once its view has been added.
     */
    private LinkedHashMap<ViewGroup, View> moduleMap = new LinkedHashMap<>();
    private FrontLayoutAdapter frontLayoutAdapter;
    private List<Front.FrontModule> frontModuleList;
    /**
     * This is a separate flag from View.isAttachedToWindow(). It is set by the attach and detach
     * callbacks and is also cleared by fillCells when the view system reports that the view is
     * detached.
     */
    private boolean isAttachedToWindow;
    /**
     * Set when filling had to stop for lack of a window; onAttachedToWindow resumes fillCells only
     * while this is true.
     */
    private boolean fillCellsWhenAttachedToWindow;
    /**
     * Becomes true only after findCells has run in the init task; setAdapter reads it under the
     * same lock to decide whether it must build the cells itself.
     */
    private boolean initComplete = false;
    /**
     * Display width in pixels, read lazily once and used only for sizing popular-module cells.
     */
    private int deviceWidth = 0;
    /**
     * Reused as the output of getLocalVisibleRect in fillCells.
     */
    private Rect bounds;
    private int layoutId;

    public FrontGroupingLayout(final Context context) {
        super(context);
    }

    public FrontGroupingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontGroupingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrontGroupingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                               final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this constructor inflates a layout and starts initialization; the other four
     * constructors do none of this setup.
     */
    public FrontGroupingLayout(final Context context, int viewId) {
        super(context);

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutId = viewId;
        bounds = new Rect();
        isAttachedToWindow = false;
        fillCellsWhenAttachedToWindow = false;
        getRootView().getHitRect(bounds);
        inflate(getContext(), viewId, this);

        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                findCells(FrontGroupingLayout.this);
                final boolean buildCells;
                // This pairs with the synchronized setAdapter. If an adapter was stored first,
                // this task builds the cells. Otherwise setAdapter sees initComplete as true
                // afterwards and builds them itself.
                synchronized (FrontGroupingLayout.this) {
                    buildCells = frontLayoutAdapter != null;
                    initComplete = true;
                }
                if (buildCells) {
                    setCellViews();
                }
            }
        };
        // On API 18 and lower the task runs on the UI thread after the current message; on newer
        // versions findCells and setCellViews run on a new thread.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            post(initTask);
        } else {
            new Thread(initTask).start();
        }
    }

    // Adds the queued module views to their cells one at a time, deferring until attached to a window.
    private void fillCells() {
        // An empty map ends the chain of delayed steps; this is also the stop condition for the
        // recursion below.
        if (moduleMap.keySet().iterator().hasNext()) {
            // The local flag says there is no window yet, so the work is recorded and resumed by
            // onAttachedToWindow.
            if (!isAttachedToWindow) {
                fillCellsWhenAttachedToWindow = true;
            } else {
                // Each step is posted 8 ms later and adds a single cell, which spreads the
                // additions over several frames instead of doing them all in one pass.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleMap.keySet().iterator().hasNext()) {
                            // On API 19 both flags are true. Up to API 19 the View attach check is
                            // skipped, and from API 19 on the fade-in below may run.
                            boolean pre19 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
                            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                            ViewGroup m = moduleMap.keySet().iterator().next();

                            // If the view has detached since the step was posted, the flags are
                            // reset so that the next attach restarts filling; the head entry stays
                            // queued.
                            if (pre19 || isAttachedToWindow()) {
                                ModuleCell modC = (ModuleCell) m;
                                // Cells reporting short width switch FrontArticle or
                                // FrontGlossArticle cards into their short layout before the card
                                // is added.
                                if (modC.isShortWidth() && moduleMap.get(m) instanceof FrontArticle) {
                                    ((FrontArticle) moduleMap.get(m)).setIsShortCard();
                                } else if (modC.isShortWidth() && moduleMap.get(m) instanceof FrontGlossArticle) {
                                    ((FrontGlossArticle) moduleMap.get(m)).setIsShortCard();
                                }
                                // A view can have only one parent, so the card is first removed
                                // from any cell it still sits in.
                                if (moduleMap.get(m).getParent() != null) {
                                    ((ViewGroup) moduleMap.get(m).getParent()).removeView(moduleMap.get(m));
                                }
                                m.addView(moduleMap.get(m));

                                // The 200 ms fade runs only when part of the cell is visible on
                                // screen; cells that are off screen appear at full alpha.
                                if (isKitKat &&  m.getLocalVisibleRect(bounds)) {
                                    moduleMap.get(m).setAlpha(0);
                                    moduleMap.get(m)
                                            .animate()
                                            .setDuration(200)
                                            .alpha(1)
                                            .withLayer();
                                }
                                // The entry is removed before recursing so the next step sees the
                                // following entry. The recursion posts another delayed step rather
                                // than looping here.
                                moduleMap.remove(m);
                                fillCells();
                            } else {
                                isAttachedToWindow = false;
                                fillCellsWhenAttachedToWindow = true;
                            }
                        }
                    }
                }, 8);
            }
        }
    }

    /**
     * Depth-first walk that appends each ModuleCell it finds without searching inside it, and
     * descends into every other ViewGroup.
     */
    protected ViewGroup[] findCells(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup cont = (ViewGroup) root;
            for (int i = 0; i < cont.getChildCount(); i++) {
                View v = cont.getChildAt(i);
                if (v instanceof ModuleCell) {
                    cells.add((ModuleCell) v);
                } else {
                    findCells(v);
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds when the adapter differs by equals or reports isStale. Before init completes it
     * only stores the adapter, which the init task then uses. An equal, non-stale adapter just
     * resumes filling any queued entries. The adapter must not be null.
     */
    public synchronized void setAdapter(final FrontLayoutAdapter adapter) {
        if (!adapter.equals(this.frontLayoutAdapter) || adapter.isStale()) {
            this.frontLayoutAdapter = adapter;
            if (initComplete) {
                // Existing cell contents are cleared before the rebuild so that old cards do not
                // stay next to new ones.
                for (int i = 0; i < cells.size(); i++) {
                    final ViewGroup vg = cells.get(i);
                    if (vg != null && vg.getChildCount() > 0) {
                        vg.removeAllViews();
                    }
                }
                Runnable runnable = () -> setCellViews();
                new Thread(runnable).start();
            }
        } else if(!moduleMap.isEmpty()) {
            fillCells();
        }
    }

    /**
     * The adapter is cast to ModuleGrouping, so it must be one, and frontModuleList must have at
     * least one element for get(0).
     */
    private void setCellViews() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < cells.size(); i++) {
            final ViewGroup cell = cells.get(i);
            // When the first module is a PopularModule and there are fewer than 6 cells, each cell
            // gets an equal share of the display width. For example, 1080 px across 3 columns
            // gives 360 px per cell. The layout change is posted to the UI thread.
            if(((ModuleGrouping) frontLayoutAdapter).frontModuleList.get(0) instanceof PopularModule){
                if(cells.size() < 6) {
                    if(deviceWidth == 0) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        deviceWidth = displayMetrics.widthPixels;
                    }
                    ViewGroup.LayoutParams cellLayoutParams = cell.getLayoutParams();
                    cellLayoutParams.width = deviceWidth / FrontUtilities.getNumberOfFrontColumns(getContext());
                    post(() -> cell.setLayoutParams(cellLayoutParams));
                }
            }
            else if(i < ((ModuleGrouping) frontLayoutAdapter).frontModuleList.size()
                    && ((ModuleGrouping) frontLayoutAdapter).frontModuleList.get(i) instanceof BrandedContentModule) {
                // A branded module at this index needs the cell's measured size. If the cell has
                // not been measured yet, the size is taken at the next global layout on the main
                // thread, and the listener then removes itself so it runs once.
                if(cell.getMeasuredHeight() == 0) {
                    final int finalI = i;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The type is checked again because the module list may have
                                    // changed before layout happened.
                                    if (((ModuleGrouping) frontLayoutAdapter).frontModuleList.get(finalI) instanceof BrandedContentModule) {
                                        ((BrandedContentModule) ((ModuleGrouping) frontLayoutAdapter).frontModuleList.get(finalI))
                                                .setAdSize(cell.getMeasuredWidth(), cell.getMeasuredHeight(), getContext());
                                    }
                                    cell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }
                    });
                } else {
                    ((BrandedContentModule)((ModuleGrouping) frontLayoutAdapter).frontModuleList.get(i))
                            .setAdSize(cell.getMeasuredWidth(), cell.getMeasuredHeight(), getContext());
                }
            }
            // Cells beyond the end of the module list get no view and stay empty.
            if(cell != null && ((ModuleGrouping) frontLayoutAdapter).frontModuleList.size() > i){
                // The adapter is called on the current thread; only the map write is posted, so
                // moduleMap is changed only on the main looper.
                final View cellView = frontLayoutAdapter.getCellView(i, cell);
                mainHandler.post(() -> moduleMap.put(cell, cellView));
            }
        }

        // This is posted after all the puts to the same main looper, so by FIFO order fillCells
        // sees the complete map.
        mainHandler.post(() -> fillCells());
    }

    public interface FrontLayoutAdapter {

        /**
         * Returns a cell view.
         *
         * @param position The position of the view in the adapter
         * @param convertView The ModuleCell view to use for populating
         * @return The view to place in the cell
         */
        View getCellView(int position, ViewGroup convertView);

        /**
         * Returning true makes setAdapter rebuild even when given an equal adapter.
         */
        boolean isStale();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Resumes filling only if an earlier fillCells call stopped for lack of a window.
        if (fillCellsWhenAttachedToWindow) {
            fillCells();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Clearing this means a later attach does not resume filling on its own; a call to
        // setAdapter with the same adapter and a non-empty map restarts it.
        fillCellsWhenAttachedToWindow = false;
    }
}
