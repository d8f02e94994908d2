/*
 * An error panel with a title, a description and a retry button, which every constructor inflates
 * from its own layout. The two setData overloads fill either a titled message or a retry prompt.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.news.R;

public class SearchErrorView extends LinearLayout {

    private TextView title;
    private TextView description;

    private Button retry;

    public SearchErrorView(Context context) {
        super(context);
        init();
    }

    public SearchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.search_error_view, this);

        title = this.findViewById(R.id.title_view);
        description = this.findViewById(R.id.description);
        retry = this.findViewById(R.id.retry);
    }

    /**
     * Sets both texts only; the visibility of the title and the retry button stays as earlier
     * calls left it.
     */
    public void setData(String title, String description) {
        this.title.setText(title);
        this.description.setText(description);
    }

    /**
     * Retry mode: the description is set, the title is hidden, and the retry button is shown with
     * the given listener.
     */
    public void setData(String description, View.OnClickListener retryListener) {
        this.description.setText(description);
        title.setVisibility(GONE);

        retry.setVisibility(VISIBLE);
        retry.setOnClickListener(retryListener);
    }
}
