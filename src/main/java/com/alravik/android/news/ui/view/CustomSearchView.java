package com.alravik.android.news.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alravik.android.news.R;

/**
 * The search bar of the search screen: an up button, the query field, and a button that clears the
 * query or, while the query is empty, starts voice search. Its events go to a {@link SearchViewListener}.
 */
public class CustomSearchView extends LinearLayout {

    private EditText editText;
    private View clearButton;
    private View voiceButton;
    private SearchViewListener listener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.custom_search_view, this);
        editText = findViewById(R.id.search_edit_text);
        clearButton = findViewById(R.id.search_clear);
        voiceButton = findViewById(R.id.search_voice);

        findViewById(R.id.search_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpNavigationClicked();
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setText("");
                showKeyboard();
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoiceClicked();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCursorVisibility(true);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enterPressed) {
                String query = getText().trim();
                if (!query.isEmpty() && listener != null) {
                    listener.onSubmitSearchQuery(query);
                }
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
                if (s.length() == 0 && listener != null) {
                    listener.showRecentSearches();
                }
            }
        });
        updateButtons();
    }

    private void updateButtons() {
        boolean empty = TextUtils.isEmpty(editText.getText());
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        voiceButton.setVisibility(empty ? VISIBLE : GONE);
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Puts the text in the field, with the cursor at its end.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setCursorVisibility(boolean visible) {
        editText.setCursorVisible(visible);
    }

    public void showKeyboard() {
        setCursorVisibility(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    public interface SearchViewListener {
        void onUpNavigationClicked();

        void onSubmitSearchQuery(String searchQuery);

        void showRecentSearches();

        void onVoiceClicked();
    }
}
