/*
 * Frame layout for a module cell that carries one boolean flag, read from XML attributes when the
 * cell is inflated, marking it as short-width. Other code can query the flag; the cell itself
 * changes nothing in its layout because of it.
 */
package com.alravik.android.news.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alravik.android.news.R;

public class ModuleCell extends FrameLayout {
    /**
     * Stays false when the cell is built with the single-argument constructor, which reads no
     * attributes.
     */
    private boolean isShortWidth = false;

    public ModuleCell(Context context) {
        super(context);
    }

    public ModuleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        processAttributes(context, attrs);
    }

    public ModuleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processAttributes(context, attrs);
    }

    @TargetApi(21)
    public ModuleCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ModuleCell,
                0,
                0
        );

        try {
            // Index 0 is the first attribute of the ModuleCell styleable; if it is absent the
            // value is false.
            isShortWidth = a.getBoolean(
                0,
                false
            );
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            a.recycle();
        }
    }

    public boolean isShortWidth() {
        return isShortWidth;
    }
}
