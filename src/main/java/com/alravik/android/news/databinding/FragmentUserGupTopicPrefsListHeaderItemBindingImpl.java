/*
 * Binds a header row by copying the header's caption into the TextView inside the root
 * LinearLayout. setHeader stores the item, sets dirty bit 0x1, notifies property id 7 and requests
 * a rebind; setVariable accepts only id 7. On the next pass executeBindings takes and clears the
 * flags under the lock. When the header bit or the full-rebind bit is set, it reads the caption
 * and sets the text.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentUserGupTopicPrefsListHeaderItemBindingImpl extends FragmentUserGupTopicPrefsListHeaderItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentUserGupTopicPrefsListHeaderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: slot 0 is read as the root LinearLayout and slot 1 as the caption
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentUserGupTopicPrefsListHeaderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind and falls inside the 0x3 mask, so the first pass after
                // construction writes the caption even if setHeader was never called.
                mDirtyFlags = 0x2L;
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
        // Ids other than 7 are refused with false.
        if (7 == variableId) {
            setHeader((com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.HeaderItemType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeader(@Nullable com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.HeaderItemType Header) {
        this.mHeader = Header;
        synchronized(this) {
            // Bit 0x1 is inside the 0x3 mask, so the next pass rereads the caption.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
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
            // Flags are read and reset together under the lock, so a setHeader that arrives during
            // the pass sets a new bit rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.HeaderItemType header = mHeader;
        java.lang.String headerCaption = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null header the caption stays null, and the TextView is emptied.
                if (header != null) {
                    // read header.caption
                    headerCaption = header.getCaption();
                }
        }
        // Example: after setHeader the flags are 0x1, and 0x1 & 0x3 is nonzero, so the caption
        // read above is written here. Flags of zero skip both blocks.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, headerCaption);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Header
        flag 1 (0x2L): null
    flag mapping end*/
}
