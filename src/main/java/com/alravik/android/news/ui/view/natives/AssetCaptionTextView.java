/*
 * Shows a caption limited to three lines and ending in a clickable, accent-coloured "... more",
 * with an optional count prefix drawn in the secondary text colour. Any text set from outside is
 * saved as fullCaption through onTextChanged and marks the view stale. Shortening is done at the
 * next onDraw, because the measuring layouts need the view's width. The view's own setText calls
 * raise programmaticChange so they do not overwrite fullCaption. A rich caption is cut before any
 * link that crosses the cut point. Tapping "more" switches to full mode, restores the full text
 * when expand is true, and notifies the listener.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;

public class AssetCaptionTextView extends AppCompatTextView {
    private static final int MAX_LINES = 3;
    /**
     * Eight characters long; on the plain path only its last four, "more", are coloured and
     * clickable.
     */
    private static final String MORE = "... more";

    /**
     * True only while resetText calls setText, so onTextChanged can tell this shortened text apart
     * from new caption text.
     */
    private boolean programmaticChange;
    private boolean showFullCaption;
    /**
     * Set by external text changes and cleared by resetText, so the shortening runs at most once
     * per change.
     */
    private boolean isStale;
    /**
     * When false, tapping "more" only sets full mode and notifies the listener, leaving the text
     * as it is.
     */
    private boolean expand = true;
    private String fullCaption;
    /**
     * Prefix placed before the caption, drawn in the secondary text colour; both shortening paths
     * check it for null or empty.
     */
    private String count = "";
    /**
     * When set, shortening takes the rich path, which keeps the link spans.
     */
    private Spanned htmlCaption;
    private AdapterNotifiyingListener listener;

    public AssetCaptionTextView(Context context) {
        this(context, null);
    }

    public AssetCaptionTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AssetCaptionTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        // Without LinkMovementMethod, taps would not reach the ClickableSpan behind "more" or any
        // URLSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
        showFullCaption = false;
    }

    public void setShowFullCaption(boolean showFullCaption) {
        this.showFullCaption = showFullCaption;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shortening is deferred to drawing because createWorkingLayout needs the measured
        // width.
        if (isStale) {
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        // In full mode the text is left unchanged.
        if (!showFullCaption) {
            CharSequence text = getShortCaption();
            if (!text.equals(fullCaption)) {
                // The try/finally clears the flag even if setText throws, so later external
                // changes are still recorded.
                programmaticChange = true;

                try {
                    setText(text);
                } finally {
                    programmaticChange = false;
                }
            }
        }
        // Cleared in full mode as well, so nothing is recomputed until the text changes again.
        isStale = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only external changes are recorded; the programmatic shortened text would otherwise
        // replace the full caption.
        if (!programmaticChange) {
            fullCaption = text.toString();
            isStale = true;
        }
    }

    /**
     * Wraps the text at the content width, which is the view width minus left and right padding,
     * using the view's paint and line spacing, as the real text layout would.
     */
    private Layout createWorkingLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    private CharSequence getShortCaption() {
        String shortCaption = fullCaption;
        if (htmlCaption != null) {
            return getShortRichCaption();
        }

        SpannableStringBuilder shortCaptionSpannable;

        if (count != null && !count.isEmpty())  {
            shortCaption = count + shortCaption;
        }

        boolean isShortened = false;
        Layout layout = createWorkingLayout(shortCaption);
        if (layout.getLineCount() > MAX_LINES) {
            isShortened = true;

            // getLineEnd(MAX_LINES-1) is the end offset of the third line; everything after it is
            // cut before "... more" is added.
            String workingText = shortCaption.substring(0, layout.getLineEnd(MAX_LINES-1)).trim();
            layout = createWorkingLayout(workingText + MORE);

            // finally, try again.  If the width is too small, the "more" text won't fit and jump to the next line.
            if (layout.getLineCount() > MAX_LINES) {
                // If "... more" pushes the text onto a fourth line, nine more characters (MORE's 8
                // plus 1) are dropped. For example, a 120-character workingText becomes 111
                // characters, trimmed, and then "... more" is added.
                workingText = workingText.substring(0, workingText.length() - (MORE.length() + 1)).trim();
                shortCaption = workingText + MORE;
            } else {
                shortCaption = workingText + MORE;
            }
        }

        shortCaptionSpannable = new SpannableStringBuilder(shortCaption);
        if (count != null && !count.isEmpty()) {
            shortCaptionSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.standard_secondary_text_color)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (isShortened) {
            // length()-4 marks the final "more", so the "... " before it is neither coloured nor
            // clickable.
            shortCaptionSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.accent_color)), shortCaptionSpannable.length()-4, shortCaptionSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            shortCaptionSpannable.setSpan(new ExpandCaptionClickableSpan(), shortCaptionSpannable.length()-4, shortCaptionSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return shortCaptionSpannable;
    }

    /**
     * The layout measures count plus caption, but deletions act on the caption alone, so each
     * offset subtracts count.length(). For example, with the count "2 " and the third line ending
     * at 152, the caption is cut at 150, or at the start of a link that begins before 150 and runs
     * past it.
     */
    private CharSequence getShortRichCaption() {
        SpannableStringBuilder shortCaptionSpannable = new SpannableStringBuilder();
        shortCaptionSpannable.append(htmlCaption);

        SpannableStringBuilder countSpannable = new SpannableStringBuilder();
        if (count != null && !count.isEmpty()) {
            countSpannable.append(count);
            countSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.standard_secondary_text_color)), 0, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // A null count is replaced with "", so the later count.length() calls work.
            count = "";
        }

        Layout layout = createWorkingLayout(count + shortCaptionSpannable.toString());
        if (layout.getLineCount() > MAX_LINES) {
            URLSpan[] linkSpans = shortCaptionSpannable.getSpans(layout.getLineEnd(MAX_LINES-1) - count.length(), shortCaptionSpannable.length(), URLSpan.class);
            if (linkSpans.length > 0 && (shortCaptionSpannable.getSpanStart(linkSpans[0]) < layout.getLineEnd(MAX_LINES-1) - count.length())) {
                shortCaptionSpannable = shortCaptionSpannable.delete(shortCaptionSpannable.getSpanStart(linkSpans[0]), shortCaptionSpannable.length());
            } else {
                shortCaptionSpannable = shortCaptionSpannable.delete(layout.getLineEnd(MAX_LINES-1) - count.length(), shortCaptionSpannable.length());
            }

            // finally, try again.  If the width is too small, the "more" text won't fit and jump to the next line.
            layout = createWorkingLayout(count + shortCaptionSpannable.toString() + MORE);
            if (layout.getLineCount() > MAX_LINES) {
                // The second pass drops the last nine characters, or everything from the start of
                // a link that begins before that point.
                linkSpans = shortCaptionSpannable.getSpans(shortCaptionSpannable.length() - (MORE.length() + 1), shortCaptionSpannable.length(), URLSpan.class);
                if (linkSpans.length > 0 && (shortCaptionSpannable.getSpanStart(linkSpans[0]) < shortCaptionSpannable.length() - (MORE.length() + 1))) {
                    shortCaptionSpannable = shortCaptionSpannable.delete(shortCaptionSpannable.getSpanStart(linkSpans[0]), shortCaptionSpannable.length());
                } else {
                    shortCaptionSpannable = shortCaptionSpannable.delete(shortCaptionSpannable.length() - (MORE.length() + 1), shortCaptionSpannable.length());
                }
            }

            // Here the whole of "... more" is coloured and clickable, unlike the plain path.
            ForegroundColorSpan accentColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.accent_color));
            SpannableStringBuilder moreSpannable = new SpannableStringBuilder(MORE);
            moreSpannable.setSpan(accentColorSpan, 0, moreSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            moreSpannable.setSpan(new ExpandCaptionClickableSpan(), 0, moreSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return TextUtils.concat(countSpannable, shortCaptionSpannable, moreSpannable);
        }

        return TextUtils.concat(countSpannable, shortCaptionSpannable);
    }


    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * This call does not mark the view stale. The next setText does that, and it also overwrites
     * fullCaption with the text it sets.
     */
    public void setRichCaption(Spanned html) {
        this.htmlCaption = html;
        // fullCaption holds the plain-text version of the rich caption
        fullCaption = html.toString();
    }

    public void setAdapterNotifyingListener(AdapterNotifiyingListener listener) {
        this.listener = listener;
    }

    private class ExpandCaptionClickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // Set even when expand is false, so later redraws stop shortening the caption.
            showFullCaption = true;
            if (expand) {
                // setText here does not set programmaticChange, so onTextChanged records the plain
                // text of the caption as the new fullCaption.
                setText(htmlCaption != null ? htmlCaption : fullCaption);
            }
            if (listener != null) {
                listener.onMoreClicked();
            }
        }

        /**
         * The empty override stops ClickableSpan's default link colour and underline from being
         * applied.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Leave the text styling unchanged; the colour comes from the ForegroundColorSpan
        }
    }

    /**
     * Called after a "more" tap, whether or not the text was expanded.
     */
    public interface AdapterNotifiyingListener {
        void onMoreClicked();
    }
}
