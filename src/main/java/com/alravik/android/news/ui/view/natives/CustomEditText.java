/*
 * An all-caps text field that accepts only letters and spaces and keeps the caret pinned to the
 * end of its text. On top of normal key handling, it reports to a listener when delete is pressed
 * on empty text and when the left or right arrow is pressed.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Any filters already present, such as a length limit from XML, are kept, and the two new
        // filters are appended after them.
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 2];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        // Filters run in array order, so input is upper-cased before AlphaSpaceFilter checks it.
        newFilters[filters.length] = new InputFilter.AllCaps();
        newFilters[filters.length + 1] = new AlphaSpaceFilter();
        setFilters(newFilters);
    }


    public interface KeyPadListener {
        void onDeleteInEmptyText();
        void onLeftArrowClick();
        void onRightArrowClick();
    }
    
    private KeyPadListener keyPadListener;
    
    public void setKeyPadListener(KeyPadListener listener) {
        keyPadListener = listener;
    }
    
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Any caret move or selection away from the end is undone: with text "AB", selecting 0..1
        // becomes 2..2. setSelection fires this method again with matching bounds, which then
        // reaches super.
        CharSequence text = getText();
        if (text != null) {
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Reported only when a delete press finds the text empty; the event still
         // reaches super afterwards.
         if (keyCode == KeyEvent.KEYCODE_DEL) {
             CharSequence text = getText();
             if (keyPadListener != null && (text == null || text.length() == 0))
                keyPadListener.onDeleteInEmptyText();
        }
    
        // Arrow presses are reported whatever the caret position, and the key is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (keyPadListener != null)
                keyPadListener.onLeftArrowClick();
        }
        
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (keyPadListener != null)
                keyPadListener.onRightArrowClick();
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Checks the whole inserted chunk at once. Returning "" drops all of it if any character is
     * neither a letter nor a space, so pasting "AB1" inserts nothing. Returning null keeps the
     * chunk as it is.
     */
    static class AlphaSpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            
            for (int i = start; i < end; i++) {
                if (!Character.isAlphabetic(source.charAt(i)) && !(source.charAt(i) == ' ')) {
                    return "";
                }
            }
            return null;
        }
    }
}
