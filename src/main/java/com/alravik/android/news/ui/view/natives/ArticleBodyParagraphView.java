/*
 * A text view for one article paragraph that renders HTML with clickable links. setTextFromHtml
 * converts the markup through ArticleTagHandler with the standard link colour, shows it and keeps
 * the Spannable for getSpannable. getSpannable returns null until the first call to
 * setTextFromHtml.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.web.ArticleTagHandler;
import com.alravik.android.news.utils.Utils;

public class ArticleBodyParagraphView extends AppCompatTextView
{
    private Spannable spannable;

    public ArticleBodyParagraphView(Context context)
    {
        super(context);
        init();
    }

    public ArticleBodyParagraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        MovementMethod movementMethod= getMovementMethod();
        // Links only respond to taps under a LinkMovementMethod, so any other or absent movement
        // method is replaced.
        if ( (movementMethod==null) || !(movementMethod instanceof LinkMovementMethod) )
        {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setTextFromHtml(String html) {
        Spannable spannable = Utils.getTextFromHtml(html, new ArticleTagHandler(getContext()),
                ContextCompat.getColor(getContext(), R.color.standard_link_color));
        setText(spannable);
        this.spannable = spannable;
    }

    public Spannable getSpannable()
    {
        return spannable;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (getSelectionStart() != getSelectionEnd())
        {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                // Re-setting the same text drops the current selection when a new touch starts, so
                // a tap after selecting text begins fresh.
                final CharSequence text = getText();
                setText(null);
                setText(text);
            }
        }

        try
        {
            return super.dispatchTouchEvent(event);
        }
        catch (IllegalArgumentException ex)
        {
            // An event that throws this exception is reported as unhandled instead of propagating
            // out of the touch dispatch.
            return false;
        }
    }
}
