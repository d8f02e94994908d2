/*
 * Headline text view that trims its text to the base class's line limit, ending it with an
 * ellipsis, and for promo content draws an external-link icon after the text. onTextChanged keeps
 * the untrimmed text whenever a caller sets text, and resetText rebuilds the shown text from that
 * copy. The programmaticChange flag lets resetText set the trimmed text without overwriting the
 * kept copy. setPromoContent must be called before setText, because the promo choice is read when
 * the text is stored.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.alravik.android.news.R;

import java.util.regex.Matcher;

public class FrontArticleHeadlineTextView extends ElipsizingTextView2 {

    private boolean isPromoContent;

    public FrontArticleHeadlineTextView(Context context) {
        super(context);
        init();
    }

    public FrontArticleHeadlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrontArticleHeadlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isPromoContent = false;
    }

    public void setPromoContent(boolean promoContent) {
        isPromoContent = promoContent;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Skipped while resetText writes its own result, so fullText keeps the caller's text and
        // not the trimmed one. Promo text is wrapped in a SpannableString so its trimmed copy
        // later takes the Spanned branch of resetText.
        if(!programmaticChange) {
            if (isPromoContent) {
                fullText = new SpannableString(text);
            } else {
                fullText = text;
            }
            isStale = true;
        }
    }

    @Override
    protected void resetText() {
        CharSequence text = fullText;

        // Adds four spaces and puts the icon on the third. For a 10-character title, the spaces
        // sit at 10 to 13 and the icon spans index 12. The icon is a square 60 percent of the line
        // height, e.g. 30 px for a 50 px line.
        if(isPromoContent){
            Drawable linkIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icn_external_sm, getContext().getTheme());
            SpannableStringBuilder b = new SpannableStringBuilder(text);
            int lineHeight = (int)(0.6f*getLineHeight());
            linkIcon.setBounds(0, 0, lineHeight, lineHeight);
            ImageSpan span = new ImageSpan(linkIcon, ImageSpan.ALIGN_BASELINE);
            b.append("    ");
            b.setSpan(span, text.length()+2, text.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = b;
        }

        // build layout
        Layout l = createWorkingLayout(text);
        int linesCount = getLinesCount();
        // Overflow is measured with the icon already appended, so the icon counts toward the line
        // limit.
        boolean ellipsized = l.getLineCount() > linesCount;

        if (ellipsized) {

            // shrink the substring word by word until it fits with the ellipsis
            CharSequence ellipsizedText = text.subSequence(0, l.getLineEnd(linesCount - 1));

            Layout workingLayout = createWorkingLayout(ellipsizedText + "\u2026");
            while (workingLayout.getLineCount() > linesCount) {
                int last = ellipsizedText.toString().lastIndexOf(' ');
                // Remaining text with no space, such as one long word, ends the loop even if it
                // still overflows.
                if (last == -1) {
                    break;
                }
                ellipsizedText = ellipsizedText.subSequence(0, last);
                workingLayout = createWorkingLayout(ellipsizedText + "\u2026");
            }

            // compose spannable
            CharSequence resultText;
            if (ellipsizedText instanceof Spanned) {

                if(isPromoContent) {
                    Drawable linkIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icn_external_sm, getContext().getTheme());
                    int lineHeight = (int)(0.6f*getLineHeight());
                    linkIcon.setBounds(0, 0, lineHeight, lineHeight);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(ellipsizedText);
                    Matcher m = endPunctuationPattern.matcher(ellipsizedText);
                    if(m.find()) {
                        // Everything from four characters before the match to the end becomes one
                        // ellipsis; three spaces follow and the icon goes on the middle one. With
                        // end 20, 16 characters are kept, the ellipsis is at 16, the spaces are at
                        // 17 to 19, and the icon covers 18.
                        int end = m.start();
                        // replace the trailing part with an ellipsis and re-attach the icon
                        spannable.replace(Math.max(end - 4, 0), ellipsizedText.length(), "\u2026");

                        ImageSpan span = new ImageSpan(linkIcon, ImageSpan.ALIGN_BASELINE);
                        spannable.append("   ");
                        spannable.setSpan(span, Math.max(0, end-2), Math.max(0, end-1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    resultText = spannable;
                }else{
                    SpannableStringBuilder spannable = new SpannableStringBuilder(ellipsizedText);
                    Matcher m = endPunctuationPattern.matcher(ellipsizedText);
                    if(m.find()) {
                        // Without promo, the text from the first match onward becomes the
                        // ellipsis, and spans on the kept part stay.
                        spannable.replace(m.start(), ellipsizedText.length(), "\u2026");
                    }
                    resultText = spannable;
                }
            } else {
                Matcher m = endPunctuationPattern.matcher(ellipsizedText);
                // Plain text: the first match is removed and an ellipsis appended.
                resultText = m.replaceFirst("") + "\u2026";
            }

            text = resultText;
        }

        // display text
        if (!text.equals(getText())) {
            programmaticChange = true;
            try {
                setText(text);
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;

        // notify observers
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }
}
