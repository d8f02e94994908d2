/*
 * Binds the followable-topic list screen. The constructor maps the inflated view tree into six
 * slots, wires the included create-account CTA as bottomSheet, and creates the click listener for
 * the dismiss button. Setters and invalidateAll set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits under the lock. The dismiss listener is
 * attached only on the full-refresh bit, but a click reads the current FollowableTopicListListener
 * at that moment, so a newly set listener works without a rebind. Changes inside bottomSheet reach
 * this binding through onFieldChange.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentFollowableTopicListBindingImpl extends FragmentFollowableTopicListBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots in total: 0 is the root, 1 the dismiss button, 2 the included layout, and 3 to
        // 5 the views looked up by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // The include under index 0 (the root), tagged create_account_cta, fills slot 2 with a
        // CreateAccountCtaBinding for that layout.
        sIncludes.setIncludes(0, 
            new String[] {"create_account_cta"},
            new int[] {2},
            new int[] {com.alravik.android.news.R.layout.create_account_cta});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alravik.android.news.R.id.activity_article_app_bar_layout, 3);
        sViewsWithIds.put(com.alravik.android.news.R.id.article_pager_collapsing_layout, 4);
        sViewsWithIds.put(com.alravik.android.news.R.id.elv_followable_topics_list, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorRoot;
    @NonNull
    private final android.widget.ImageButton dismissButton;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener dismissClickListener;

    // runtime flag for identifying all bindings
    private long mDirtyFlags = 0xffffffffffffffffL;
    public FragmentFollowableTopicListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the slot array that the private constructor
        // casts by index; the count 6 must agree with sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFollowableTopicListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; bottomSheet is field 0, which is why
        // onFieldChange handles only case 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (com.alravik.android.news.databinding.CreateAccountCtaBinding) bindings[2]
            , (android.widget.ExpandableListView) bindings[5]
            );
        setContainedBinding(this.bottomSheet);
        this.coordinatorRoot = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        this.dismissButton = (android.widget.ImageButton) bindings[1];
        this.dismissButton.setTag(null);
        setRootTag(root);
        // listeners
        dismissClickListener = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value with just the full-refresh bit and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because a full refresh covers everything; 0x4
                // is the only bit that executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        // The included binding keeps its own dirty state, so it must be invalidated separately or
        // its views would stay stale.
        bottomSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in bottomSheet counts as well, since executeBindings drives its rebind.
        if (bottomSheet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setFollowableTopicListListener((com.alravik.android.news.ui.fragment.FollowableTopicListFragment.FollowableTopicListListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFollowableTopicListListener(@Nullable com.alravik.android.news.ui.fragment.FollowableTopicListFragment.FollowableTopicListListener FollowableTopicListListener) {
        this.mFollowableTopicListListener = FollowableTopicListListener;
        synchronized(this) {
            // Bit 0x2 is not tested in executeBindings; the listener is read fresh on each click,
            // so no view needs updating.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomSheet.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomSheet((com.alravik.android.news.databinding.CreateAccountCtaBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomSheet(com.alravik.android.news.databinding.CreateAccountCtaBinding BottomSheet, int fieldId) {
        // Only fieldId 0 marks this binding dirty; any other id returns false, so no rebind is
        // requested.
        if (fieldId == 0) {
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
            // Snapshot and clear under the lock, so a setter running at the same time sets bits
            // for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.fragment.FollowableTopicListFragment.FollowableTopicListListener followableTopicListListener = mFollowableTopicListListener;
        // Only a full refresh reattaches the click listener. After setFollowableTopicListListener
        // alone the flags are 0x2, and this step is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            this.dismissButton.setOnClickListener(dismissClickListener);
        }
        // Runs the child's pending bindings on every pass, whatever bits were set here.
        executeBindingsOn(bottomSheet);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.alravik.android.news.ui.fragment.FollowableTopicListFragment.FollowableTopicListListener followableTopicListListener = mFollowableTopicListListener;
        boolean listenerNotNull = false;

        // The field is read once into a local, so a concurrent setter cannot null it between the
        // check and the call; a click with no listener set does nothing.
        listenerNotNull = followableTopicListListener != null;
        if (listenerNotNull) {


            followableTopicListListener.onDismiss();
        }
    }
    /* flag mapping
        flag 0 (0x1L): bottomSheet
        flag 1 (0x2L): followableTopicListListener
        flag 2 (0x4L): null
    flag mapping end*/
}
