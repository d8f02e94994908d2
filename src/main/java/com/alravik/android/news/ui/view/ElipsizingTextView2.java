package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that cuts its text at a word boundary to fit its lines (its max lines, or the lines
 * its height holds) and ends it with an ellipsis, keeping the text's spans, and tells listeners
 * when that state changes.
 */
public class ElipsizingTextView2 extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    /**
     * Trailing punctuation and white space, replaced by the ellipsis.
     */
    protected static final Pattern endPunctuationPattern = Pattern.compile("[\\.,\u2026;:\\s]*$", Pattern.DOTALL);

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    protected final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    protected boolean isEllipsized;
    protected boolean isStale;
    protected boolean programmaticChange;
    protected CharSequence fullText;

    public ElipsizingTextView2(Context context) {
        this(context, null);
    }

    public ElipsizingTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ElipsizingTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            fullText = text;
            isStale = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isStale = true;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        isStale = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        isStale = true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        isStale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale && fullText != null) {
            resetText();
        }
        super.onDraw(canvas);
    }

    /**
     * The number of lines the text may fill: the max lines, or without one the whole lines that
     * fit the view's height.
     */
    protected int getLinesCount() {
        int maxLines = getMaxLines();
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            return maxLines;
        }
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int lines = getLineHeight() > 0 ? height / getLineHeight() : 0;
        return lines > 0 ? lines : Integer.MAX_VALUE;
    }

    /**
     * Lays the text out at the view's text width, as the view would show it without a line limit.
     */
    protected Layout createWorkingLayout(CharSequence workingText) {
        int width = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        return new StaticLayout(workingText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
    }

    /**
     * Shows the full text, cut to the lines that fit and ended with an ellipsis when it does not.
     */
    protected void resetText() {
        CharSequence text = fullText;
        Layout layout = createWorkingLayout(text);
        int linesCount = getLinesCount();
        boolean ellipsized = layout.getLineCount() > linesCount;

        if (ellipsized) {
            CharSequence ellipsizedText = text.subSequence(0, layout.getLineEnd(linesCount - 1));
            // drop whole words until the cut text and the ellipsis fit
            Layout workingLayout = createWorkingLayout(ellipsizedText + ELLIPSIS);
            while (workingLayout.getLineCount() > linesCount) {
                int last = ellipsizedText.toString().lastIndexOf(' ');
                if (last == -1) {
                    break;
                }
                ellipsizedText = ellipsizedText.subSequence(0, last);
                workingLayout = createWorkingLayout(ellipsizedText + ELLIPSIS);
            }

            Matcher m = endPunctuationPattern.matcher(ellipsizedText);
            if (ellipsizedText instanceof Spanned) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(ellipsizedText);
                if (m.find()) {
                    spannable.replace(m.start(), ellipsizedText.length(), ELLIPSIS);
                }
                text = spannable;
            } else {
                text = m.replaceFirst("") + ELLIPSIS;
            }
        }

        if (!text.equals(getText())) {
            programmaticChange = true;
            try {
                setText(text);
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;

        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }
}
