/*
 * Holds a list of button views and sizes and places them itself, either in two columns or stacked
 * in one column, depending on the layout type. setButtons replaces the children. In SNAPSHOTS mode
 * it gives each button one shared click listener, which reports the button and its index in the
 * list to a ButtonClickedListener. onMeasure gives every child the same exact size. onLayout then
 * recomputes sizes from the final bounds and places children row by row, left slot before right.
 * Inner padding and layout type are read by index from the ButtonGrid styled attributes when the
 * view is built.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alravik.android.news.R;

import java.util.List;

public class ButtonGrid extends FrameLayout {
    public static final String LOG_TAG = "ButtonGrid";
    /**
     * Only SNAPSHOTS buttons get the shared click listener, and only NAV forces the two-column
     * grid for any child count.
     */
    public static enum LayoutType {
        SNAPSHOTS,
        NAV
    }
    // How the buttons are arranged in the grid
    private LayoutType layoutType = LayoutType.SNAPSHOTS;

    //get the buttons in the grid view
    List<? extends View> buttons;

    // The padding between the buttons.
    private int innerPadding;

    // The listener for button clicks
    private ButtonClickedListener buttonClickedListener;

    // Listeners for individual button clicks
    private View.OnClickListener singleButtonClickListener;

    /**
     * position is the clicked view's index in the list last passed to setButtons.
     */
    public interface ButtonClickedListener {
        void onButtonClicked(View button, int position);
    }

    public ButtonGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout type integer is used as a LayoutType ordinal, so it must be 0 or 1; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public ButtonGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonGrid);
        innerPadding = a.getDimensionPixelSize(0, 0);
        layoutType = LayoutType.values()[a.getInt(1, 0)];
    }

    public ButtonGrid(Context context) {
        this(context, null);
    }

    private void init() {
        // One listener serves every button and finds the position with indexOf on the buttons
        // list, so the position follows list order; clicks are ignored while no
        // ButtonClickedListener is set.
        singleButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonClickedListener != null) {
                    buttonClickedListener.onButtonClicked(view, buttons.indexOf(view));
                }
            }
        };
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Only stores the value; listeners already attached stay as they are, and the new type affects
     * listeners only on the next setButtons call.
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setOnButtonClickedListener(ButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    /**
     * The list is kept by reference, and click positions are looked up in it later. An empty list
     * skips removeAllViews, so the old children stay.
     */
    public void setButtons(List<? extends View> buttons) {
        this.buttons = buttons;
        int buttonCount = buttons.size();
        int buttonIndex = 0;

        if(buttonCount > 0) removeAllViews();

        for(int i=0; i<buttonCount; i++) {
            View button = buttons.get(buttonIndex);

            // NAV buttons keep whatever click listener they already had.
            if(layoutType == LayoutType.SNAPSHOTS) button.setOnClickListener(singleButtonClickListener);

            // A button that already has a parent makes addView throw IllegalStateException.
            addView(button);
            buttonIndex++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure this view and its layout components
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // get the actual width and height for the view that can be drawn within the padding
        int usedWidth = totalWidth - (getPaddingLeft() + getPaddingRight());
        int usedHeight = totalHeight - (getPaddingBottom() + getPaddingTop());

        int childCount = getChildCount();
        int childWidth = 0;
        int childHeight = 0;

        // With no children the view measures 0 by 0 and no child is measured.
        if(childCount == 0) {
            setMeasuredDimension(0,0);
            return;
        }

        if(layoutType == LayoutType.NAV) {
            // Example with width 1000, no padding and innerPadding 10: (1000 - 10) / 2 = 495, half
            // the width minus the gap.
            childWidth = (usedWidth - innerPadding) / 2;
            usedWidth = MeasureSpec.getSize(widthMeasureSpec);
            usedHeight = (usedHeight - getPaddingBottom()) - getPaddingTop();
            int numColumns = 2;
            // Despite its name, numColumns is the row count that onLayout also uses: 5 or 6
            // children give (n + 1) / 2 = 3 rows, and 4 or fewer give 2.
            if (childCount > 4)
                numColumns = (childCount + 1) / 2;
            // Continuing the example with 6 children: 3 * (495 + 10) - 10 = 1505. This becomes the
            // grid's height, so the view grows taller with each extra row.
            usedWidth = numColumns * (childWidth + innerPadding) - innerPadding;
            totalHeight = usedWidth + getPaddingBottom() + getPaddingTop();
            int gridSize = usedWidth;
            // (1505 - 2 * 10) / 3 = 495, which equals the column width, so NAV children come out
            // square; onLayout reaches the same 495 from the 1505 height.
            childHeight = ( gridSize - (numColumns - 1) * innerPadding) / (numColumns);
            childWidth = ( gridSize - (numColumns - 1) * innerPadding) / (numColumns);
        } else {
            // Example with height 600 and innerPadding 10: 6 children give 3 rows of (600 - 20) /
            // 3 = 193. Two children are not even-and-at-least-4, so they stack as (600 - 10) / 2 =
            // 295 each.
            if(childCount >= 4 && childCount % 2 == 0) {
                // Even number of buttons. Stack them two columns.
                int rows = childCount / 2;
                childWidth = (usedWidth - (innerPadding)) / 2;
                childHeight = ((usedHeight - ((rows - 1) * innerPadding)) / rows);
            } else {
                // Odd buttons are stacked vertically
                childWidth = usedWidth;
                childHeight = ((usedHeight - ((childCount - 1) * innerPadding)) / childCount);
            }
        }

        for(int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // EXACTLY specs make every child take the computed size, whatever its own layout
            // params.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }

        // Width is the spec size; height is the spec size for SNAPSHOTS and the computed grid
        // height for NAV.
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int leftBound = getPaddingLeft();
        int rightBound = getPaddingRight();
        int topBound = getPaddingTop();
        int bottomBound = getPaddingBottom();

        int childCount = getChildCount();
        if(childCount == 0) {
            setMeasuredDimension(0,0);
            return;
        }

        int parentHeight = bottom - top;
        int parentWidth = right - left;
        int usedHeight = parentHeight - topBound - bottomBound;
        int usedWidth = parentWidth - rightBound - leftBound;
        int childHeight;
        int childWidth;

        // This condition must match the two-column choice in onMeasure, or children would be
        // placed in a different grid from the one they were measured for.
        if(layoutType == LayoutType.NAV || (childCount >= 4 && childCount % 2 == 0)) {
            // Two-column layout: childCount now holds the number of rows
            if(layoutType == LayoutType.NAV && childCount <= 4)
                childCount = 2;
            else {
                // From here childCount holds the row count, rounded up: 5 children give (5 + 1) /
                // 2 = 3 rows, with the last row's right slot empty.
                childCount++;
                childCount = childCount / 2;
            }

            // Sizes come from the final bounds, not from the measured child sizes.
            childHeight = (usedHeight - ((childCount - 1) * innerPadding)) / childCount;
            childWidth = (usedWidth - (innerPadding)) / 2;;

            // With leftBound 0, childWidth 495 and innerPadding 10, the left column spans 0 to 495
            // and the right column spans 505 to 1000.
            int leftmostRight = leftBound + childWidth;
            int rightmostLeft = leftmostRight + innerPadding;
            int rightmostRight = rightmostLeft + childWidth;

            for(int i = 0; i < childCount; i++) {
                int childTop = topBound + (i*(innerPadding + childHeight));
                int childBottom = childTop + childHeight;
                int leftIndex = i*2;
                int rightIndex = leftIndex + 1;

                // getChildCount() is called again because childCount now holds rows; the check
                // skips slots past the last child.
                if(getChildCount() > leftIndex) {
                    getChildAt(leftIndex).layout(leftBound, childTop, leftmostRight, childBottom);
                }

                if(getChildCount() > rightIndex) {
                    getChildAt(rightIndex).layout(rightmostLeft, childTop, rightmostRight, childBottom);
                }

            }
        } else {
            childHeight = (usedHeight - ((childCount - 1) * innerPadding)) / childCount;
            // This value is the right edge, not a width: with left and right padding of 20 in a
            // 1000-wide view, 960 + 20 = 980.
            childWidth = usedWidth + leftBound;

            for(int i = 0; i < childCount; i++) {
                int childTop = topBound + (i*(innerPadding + childHeight));
                int childBottom = childTop + childHeight;
                getChildAt(i).layout(leftBound, childTop, childWidth, childBottom);
            }
        }
    }
}
