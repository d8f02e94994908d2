/*
 * Front-article cell for the saved list with a mask overlay. toggleSavedState reads SavedContent
 * and switches between two looks: saved, with the mask hidden and save, share and time shown; or
 * unsaved, with the mask shown and those three hidden. The mask receives the same click listener
 * as the save control, so a tap on the covered cell goes to that listener.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;

public class SavedArticle extends FrontArticle {

    private View mask;
    private OnClickListener saveOnclickListener;

    public SavedArticle(Context context) {
        super(context);
        init();
    }

    public SavedArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SavedArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflated without attaching, then added as the last child, so it is drawn above the earlier
     * children; it starts invisible.
     */
    private void init() {
        mask = LayoutInflater.from(getContext()).inflate(R.layout.save_mask, this, false);
        mask.setVisibility(View.INVISIBLE);
        addView(mask);
    }

    /**
     * Runs after the parent's measure and re-hides timeBottom while the mask shows, keeping the
     * unsaved look consistent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mask.getVisibility() == VISIBLE) {
            timeBottom.setVisibility(INVISIBLE);
        }
    }

    /**
     * Passes null instead of the caller's registration listener, then re-applies the stored save
     * listener to the mask.
     */
    @Override
    public void setData(FrontContentViewModel content, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean clickable) {
        super.setData(content, null, clickable);
        mask.setOnClickListener(saveOnclickListener);
    }

    public void setSavedStateAppearance(boolean isSaved) {
        if (isSaved) {
            mask.setVisibility(View.INVISIBLE);
            save.setVisibility(View.VISIBLE);
            save.updateImage();
            share.setVisibility(View.VISIBLE);
            timeBottom.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.VISIBLE);
            save.setVisibility(View.INVISIBLE);
            share.setVisibility(View.INVISIBLE);
            timeBottom.setVisibility(INVISIBLE);
        }
    }

    /**
     * The id is looked up again on each call, so the look follows the current contents of
     * SavedContent.
     */
    public void toggleSavedState(String articleId) {
        boolean isSaved = SavedContent.containsKey(articleId);
        setSavedStateAppearance(isSaved);
    }

    @Override
    public void setSaveClickListener(OnClickListener saveClickListener) {
        super.setSaveClickListener(saveClickListener);
        this.saveOnclickListener = saveClickListener;
        mask.setOnClickListener(saveOnclickListener);
    }
}
