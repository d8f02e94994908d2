package com.alravik.android.news.ui.view.ToolTip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;

/**
 * A coach mark: a short text in a bubble next to an anchor view, above it or below it. A tap on
 * the bubble or outside it dismisses it.
 */
public class SimpleTooltip {

    private final View anchorView;
    private final int gravity;
    private final PopupWindow popupWindow;
    private final View contentView;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        int padding = Math.round(12 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxWidth(Math.round(280 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.accent_color));
        background.setCornerRadius(6 * density);
        textView.setBackground(background);
        textView.setOnClickListener(v -> dismiss());
        contentView = textView;

        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * Shows the bubble once the anchor is laid out; nothing shows without an anchor in a window.
     */
    public void show() {
        if (anchorView == null) {
            return;
        }
        anchorView.post(() -> {
            if (anchorView.getWindowToken() == null || isShowing()) {
                return;
            }
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int xOffset = (anchorView.getWidth() - contentView.getMeasuredWidth()) / 2;
            int yOffset = gravity == Gravity.TOP
                    ? -(anchorView.getHeight() + contentView.getMeasuredHeight())
                    : 0;
            popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder text(@StringRes int textRes) {
            this.text = context.getString(textRes);
            return this;
        }

        /**
         * {@link Gravity#TOP} shows the bubble above the anchor, anything else below it.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
