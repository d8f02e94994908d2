/*
 * Image toggle showing whether one item is saved. init stores the id and the on and off drawables,
 * installs an accessibility delegate, and draws the current state. updateImage then reads
 * SavedContent each time it is called. Before init, updateImage does nothing.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alravik.android.news.entities.SavedContent;

public class SavedArticleIcon extends AppCompatImageView {

    private String articleId;
    private int onResourceId;
    private int offResourceId;
    /**
     * Guards updateImage so nothing is drawn before init has supplied an id and drawables.
     */
    boolean initialized = false;

    private String contentDescriptionSuffix = "";
    private static final String SAVE_ICON_CONTENT_DESCRIPTION = "Save";
    
    public SavedArticleIcon(Context context) {
        super(context);
    }

    public SavedArticleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavedArticleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The delegate reports the icon as a checkable, non-clickable node whose checked flag is read
     * from SavedContent each time the node info is built.
     */
    public void init(final String articleId, int onResourceId, int offResourceId, String contentDescriptionSuffix) {
        this.articleId = articleId;
        this.onResourceId = onResourceId; 
        this.offResourceId = offResourceId; 
        this.contentDescriptionSuffix = contentDescriptionSuffix;
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setCheckable(true);
                info.setChecked(SavedContent.containsKey(articleId));
            }
        });
        initialized = true;
        updateImage();
    }

    public void updateImage() {      
        if(initialized){
            if(SavedContent.containsKey(articleId)){
                setImageResource(onResourceId);
                // With the suffix "Storm update", the description reads "Save checked Storm
                // update".
                setContentDescription(String.format("%s checked %s", SAVE_ICON_CONTENT_DESCRIPTION, contentDescriptionSuffix));
            }
            else {
                setImageResource(offResourceId);
                setContentDescription(String.format("%s unchecked %s", SAVE_ICON_CONTENT_DESCRIPTION, contentDescriptionSuffix));
            }
        }
    }

    /**
     * Shows the on drawable without consulting SavedContent and without changing the content
     * description.
     */
    public void forceOn() {
        setImageResource(onResourceId);
    }
}
