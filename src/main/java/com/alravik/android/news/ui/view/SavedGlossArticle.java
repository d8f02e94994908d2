/*
 * Gloss-style counterpart of the saved-list cell, using saveIcon and time where the other variant
 * uses save and timeBottom, and with no measure override. toggleSavedState checks SavedContent and
 * either hides the mask and shows save, share and time, or shows the mask and hides those three.
 * The mask shares the save click listener.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;

public class SavedGlossArticle extends FrontGlossArticle {

    private View mask;
    private OnClickListener saveOnclickListener;

    public SavedGlossArticle(Context context) {
        super(context);
        init();
    }

    public SavedGlossArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SavedGlossArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflated unattached, then appended as the last child so it is drawn over the earlier
     * content; it starts invisible.
     */
    private void init() {
        mask = LayoutInflater.from(getContext()).inflate(R.layout.save_mask, this, false);
        mask.setVisibility(View.INVISIBLE);
        addView(mask);
    }

    /**
     * The caller's registration listener is replaced by null, and the stored save listener is
     * reattached to the mask after the parent binds.
     */
    @Override
    public void setData(FrontContentViewModel content, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener) {
        super.setData(content, null);
        mask.setOnClickListener(saveOnclickListener);
    }

    @Override
    public void setSaveClickListener(OnClickListener saveClickListener) {
        super.setSaveClickListener(saveClickListener);
        this.saveOnclickListener = saveClickListener;
        mask.setOnClickListener(saveOnclickListener);
    }

    /**
     * In the saved state, saveIcon is redrawn from SavedContent as it becomes visible again.
     */
    public void setSavedStateAppearance(boolean isSaved) {
        if (isSaved) {
            mask.setVisibility(View.INVISIBLE);
            saveIcon.setVisibility(View.VISIBLE);
            saveIcon.updateImage();
            share.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.INVISIBLE);
            share.setVisibility(View.INVISIBLE);
            time.setVisibility(View.INVISIBLE);
        }
    }

    public void toggleSavedState(String articleId) {
        boolean isSaved = SavedContent.containsKey(articleId);
        setSavedStateAppearance(isSaved);
    }
}
