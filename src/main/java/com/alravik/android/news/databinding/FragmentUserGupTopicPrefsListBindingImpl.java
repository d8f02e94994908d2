package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the topic preferences list screen: once the preferences are loaded (isInitialized), the
 * list shows when there are topics and the included empty state when there are none; before that
 * both stay hidden.
 */
public class FragmentUserGupTopicPrefsListBindingImpl extends FragmentUserGupTopicPrefsListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three view slots: 0 the root coordinator, 1 the list, 2 the included empty state.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"fragment_user_gup_topic_prefs_empty"},
            new int[] {2},
            new int[] {com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_empty});
        sViewsWithIds = null;
    }
    // views
    // listeners
    // Inverse Binding Event Handlers

    public FragmentUserGupTopicPrefsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentUserGupTopicPrefsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the include, observed as local field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.alravik.android.news.databinding.FragmentUserGupTopicPrefsEmptyBinding) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        setContainedBinding(this.iEmptyTopicList);
        this.myCoordinatorLayout.setTag(null);
        this.rvSpTopicsList.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        iEmptyTopicList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iEmptyTopicList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.alravik.android.news.BR.isInitialized == variableId) {
            setIsInitialized((java.lang.Boolean) variable);
        }
        else if (com.alravik.android.news.BR.isEmpty == variableId) {
            setIsEmpty((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsInitialized(@Nullable java.lang.Boolean IsInitialized) {
        this.mIsInitialized = IsInitialized;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.alravik.android.news.BR.isInitialized);
        super.requestRebind();
    }
    public void setIsEmpty(@Nullable java.lang.Boolean IsEmpty) {
        this.mIsEmpty = IsEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.alravik.android.news.BR.isEmpty);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iEmptyTopicList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIEmptyTopicList((com.alravik.android.news.databinding.FragmentUserGupTopicPrefsEmptyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIEmptyTopicList(com.alravik.android.news.databinding.FragmentUserGupTopicPrefsEmptyBinding IEmptyTopicList, int fieldId) {
        if (fieldId == com.alravik.android.news.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isInitialized = mIsInitialized;
        java.lang.Boolean isEmpty = mIsEmpty;
        int emptyVisibility = 0;
        int listVisibility = 0;

        // Either variable (0x2, 0x4) or a full invalidate (0x8). A null Boolean counts as false.
        if ((dirtyFlags & 0xeL) != 0) {
            boolean initialized = androidx.databinding.ViewDataBinding.safeUnbox(isInitialized);
            boolean empty = androidx.databinding.ViewDataBinding.safeUnbox(isEmpty);
            emptyVisibility = (initialized && empty) ? android.view.View.VISIBLE : android.view.View.GONE;
            listVisibility = (initialized && !empty) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.iEmptyTopicList.getRoot().setVisibility(emptyVisibility);
            this.rvSpTopicsList.setVisibility(listVisibility);
        }
        executeBindingsOn(iEmptyTopicList);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iEmptyTopicList
        flag 1 (0x2L): isInitialized
        flag 2 (0x4L): isEmpty
        flag 3 (0x8L): null
    flag mapping end*/
}
