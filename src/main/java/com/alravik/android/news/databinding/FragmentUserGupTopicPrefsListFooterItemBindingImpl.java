/*
 * Binds a footer row: the footer's caption goes into footerText, and the listener becomes
 * footerText's click listener. setListener and setFooter store the value, mark their own dirty
 * bit, notify observers of the property id and request a rebind; setVariable routes ids 13 and 6
 * to those setters. executeBindings later takes and clears the dirty bits under the lock. It
 * updates only the views whose inputs changed, so the text and the click handler are refreshed
 * independently.
 */
package com.alravik.android.news.databinding;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentUserGupTopicPrefsListFooterItemBindingImpl extends FragmentUserGupTopicPrefsListFooterItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentUserGupTopicPrefsListFooterItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: slot 0 is read as the FrameLayout and slot 1 as footerText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentUserGupTopicPrefsListFooterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alravik.android.news.ui.view.natives.UnderlineTagTextView) bindings[1]
            );
        this.footerText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind flag. It is neither variable bit but falls inside both
                // masks in executeBindings, so the first pass reapplies both the text and the
                // listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller the variable does not belong to this
        // layout.
        if (13 == variableId) {
            setListener((com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener) variable);
        }
        else if (6 == variableId) {
            setFooter((com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.FooterItemType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // executeBindings checks bit 0x1 with mask 0x5, so a new listener reapplies the click
            // handler but leaves the text alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setFooter(@Nullable com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.FooterItemType Footer) {
        this.mFooter = Footer;
        synchronized(this) {
            // Bit 0x2 lies only in mask 0x6, so a new footer rewrites the caption without touching
            // the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs during the
            // pass sets a fresh bit for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener listener = mListener;
        SpannableStringBuilder footerCaption = null;
        com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.FooterItemType footer = mFooter;

        // Example: after setFooter alone the flags are 0x2. Since 0x2 & 0x6 is nonzero, the
        // caption is read and set; since 0x2 & 0x5 is zero, the click listener stays as it was.
        if ((dirtyFlags & 0x6L) != 0) {

            // A null footer leaves footerCaption null, which then goes to setText and empties the
            // text.
            if (footer != null) {
                // read footer.caption
                footerCaption = footer.getCaption();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, footerCaption);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null listener is passed through as well, removing any earlier click handler.
            this.footerText.setOnClickListener(listener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Listener
        flag 1 (0x2L): Footer
        flag 2 (0x4L): null
    flag mapping end*/
}
