/*
 * Turns HTML tags met while Html parses an article into text spans: headings, bold, links,
 * emphasis and, on phones only, list items. Each handler follows one pattern. On the opening tag
 * it places a zero-width SPAN_MARK_MARK marker at the current end of the output. On the closing
 * tag it finds the newest open marker of that type through getLast, removes it and re-adds a span
 * from the marker's position to the current end. Headers are closed with an exclusive flag, which
 * is how applyTypefaceSpan tells whether it sits inside a heading that is still open.
 */
package com.alravik.android.news.ui.view.web;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.FlowTextView.HeaderTagSpan;
import com.alravik.android.news.utils.Html;
import com.alravik.android.news.utils.TypefaceSpan;

import org.xml.sax.XMLReader;

public class ArticleTagHandler implements Html.TagHandler {

    /**
     * Source of the tablet flag, colours and fonts used by every handler.
     */
    private Context context;

    /**
     * Relative text sizes indexed by heading level minus one: h1 gets 1.5 times the base size, and
     * h6 stays at 1.0.
     */
    private static final float[] HEADING_SIZES = {
            1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f
    };

    public ArticleTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names are case insensitive
        if (tag.length() == 2
                && (Character.toLowerCase(tag.charAt(0)) == 'h')
                && (tag.charAt(1) >= '1' && tag.charAt(1) <= '6')) {
            // The check above guarantees that the second character is a digit from 1 to 6, so "H3"
            // parses to 3 and picks size 1.3.
            handleHeader(opening, output, Integer.parseInt(String.valueOf(tag.charAt(1))));
        } else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
            // Both "strong" and "b" map to the same semibold serif face.
            handleBold(opening, output);
        } else if (tag.equalsIgnoreCase("a")) {
            handleLink(opening, output);
        } else if (tag.equalsIgnoreCase("em")) {
            handleEmTag(opening, output);
        } else if (tag.equalsIgnoreCase("li") && !context.getResources().getBoolean(R.bool.isTablet)) {
            handleLiTag(opening, output);
        }
    }

    private void handleLiTag(boolean opening, Editable output) {
        // Output length at this moment: the marker position when opening, and the end of the item
        // when closing.
        int mStart = output.length();

        if (opening) {
            // Bullet gap is 20 pixels, coloured with the prominent text colour resource. The
            // marker stays zero-width until the closing tag replaces it.
            output.setSpan(new BulletSpan(20, ContextCompat.getColor(context, R.color.standard_prominent_text_color)), mStart, mStart, Spannable.SPAN_MARK_MARK);
        } else {
            BulletSpan bulletSpan = (BulletSpan) getLast(output, BulletSpan.class);
            int start = output.getSpanStart(bulletSpan);
            output.removeSpan(bulletSpan);
            // An empty item, whose marker still sits at the current end, gets no bullet because
            // start equals the end.
            if (start != mStart) {
                output.setSpan(new BulletSpan(20, ContextCompat.getColor(context, R.color.standard_prominent_text_color)), start, mStart, Spannable.SPAN_MARK_MARK);

            }
        }
    }

    private void handleHeader(boolean opening, Editable output, int headingNumber) {

        // Heading numbers start at 1, the size table at 0
        applyHeaderTagSpan(opening, output, R.font.unify_sans_bold, HEADING_SIZES[headingNumber - 1]);
    }

    private void handleBold(boolean opening, Editable output) {
        applyTypefaceSpan(opening, output, R.font.unify_serif_semibold);
    }

    private void handleLink(boolean opening, Editable output) {
        applyTypefaceSpan(opening, output, R.font.unify_serif);
    }

    private void handleEmTag(boolean opening, Editable output) {
        applyTypefaceSpan(opening, output, R.font.unify_serif_italics);
    }

    /**
     * Returns the most recent span of the given kind that is still an open zero-width marker, or
     * null if there is none. Closed spans other than headers are re-added with the same flag, so
     * they can match as well.
     */
    private Object getLast(Editable text, Class kind) {
        /*
         * This knows that the last returned object from getSpans()
         * will be the most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            // Scans from the end, so for nested tags of the same kind the innermost open marker is
            // closed first.
            for (int i = objs.length; i > 0; i--) {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }

    private void applyTypefaceSpan(boolean opening, Editable output, int fontId) {
        int mStart = output.length();

        if (opening) {
            output.setSpan(new TypefaceSpan(context, fontId), mStart, mStart, Spannable.SPAN_MARK_MARK);
        } else {
            TypefaceSpan typefaceSpan = (TypefaceSpan) getLast(output, TypefaceSpan.class);
            int start = output.getSpanStart(typefaceSpan);
            // The marker is removed before the header check, so a typeface tag inside an open
            // heading leaves no span at all.
            output.removeSpan(typefaceSpan);
            // If header spans are applied, don't interfere with them by adding
            // this span
            if (getLast(output, HeaderTagSpan.class) != null) {
                return;
            }
            // Example: "<b>hi</b>" opened at length 10 and closed at 12 yields a semibold span
            // over 10..12; "<b></b>" yields none.
            if (start != mStart) {
                output.setSpan(new TypefaceSpan(context, fontId), start, mStart, Spannable.SPAN_MARK_MARK);

            }
        }
    }

    private void applyForegroundColorSpan(boolean opening, Editable output, int colorResourceId) {
        int mStart = output.length();

        if (opening) {
            output.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResourceId)), mStart, mStart, Spannable.SPAN_MARK_MARK);
        } else {
            ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) getLast(output, ForegroundColorSpan.class);
            int start = output.getSpanStart(foregroundColorSpan);
            if (foregroundColorSpan != null) {
                output.removeSpan(foregroundColorSpan);
            }
            if (start != mStart) {
                output.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResourceId)), start, mStart, Spannable.SPAN_MARK_MARK);
            }
        }
    }

    private void applyRelativeSizeSpan(boolean opening, Editable output, float relativeSize) {

        int mStart = output.length();

        if (opening) {
            output.setSpan(new RelativeSizeSpan(relativeSize), mStart, mStart, Spannable.SPAN_MARK_MARK);
        } else {
            RelativeSizeSpan relativeSizeSpan = (RelativeSizeSpan) getLast(output, RelativeSizeSpan.class);
            int start = output.getSpanStart(relativeSizeSpan);
            output.removeSpan(relativeSizeSpan);
            if (start != mStart) {
                output.setSpan(new RelativeSizeSpan(relativeSize), start, mStart, Spannable.SPAN_MARK_MARK);

            }
        }
    }

    private void applyHeaderTagSpan(boolean opening, Editable output, int fontId, float relativeSize) {
        int mStart = output.length();

        if (opening) {
            // The marker already carries the font and the relative size for this heading level.
            output.setSpan(new HeaderTagSpan(context, fontId, relativeSize), mStart, mStart, Spannable.SPAN_MARK_MARK);
        } else {
            HeaderTagSpan headerTagSpan = (HeaderTagSpan) getLast(output, HeaderTagSpan.class);
            int start = output.getSpanStart(headerTagSpan);
            output.removeSpan(headerTagSpan);
            if (start != mStart) {
                // The finished heading is flagged SPAN_EXCLUSIVE_EXCLUSIVE rather than MARK_MARK,
                // so getLast no longer treats it as open. Typeface tags after the heading are then
                // applied normally.
                output.setSpan(new HeaderTagSpan(context, fontId, relativeSize), start, mStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
