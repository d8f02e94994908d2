/*
 * Binds the blocking paywall layout to a PaywallViewBlocking.ViewModel by copying the model's
 * firstParagraphText spannable into the paragraph view; the PaywallView is only looked up, not
 * bound. setPaywallBlockingViewModel, or setVariable with id 15, stores the model, sets bit 0x1
 * and requests a rebind. executeBindings takes a snapshot of the bits and clears them, then sets
 * the text if either the model bit or the full-rebind bit 0x2 is set.
 */
package com.alravik.android.news.databinding;

import android.text.Spannable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.news.R;

public class PaywallViewBlockingBindingImpl extends PaywallViewBlockingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the PaywallView needs an id entry; slot 0 is the root and slot 1 is the paragraph
        // view, filled without one.
        sViewsWithIds.put(R.id.paywall_view, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // flag bits: 0x1 paywallBlockingViewModel, 0x2 full rebind
    private long mDirtyFlags = -1L;

    public PaywallViewBlockingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, 0 to 2, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PaywallViewBlockingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alravik.android.news.ui.view.natives.ArticleBodyParagraphView) bindings[1]
            , (com.alravik.android.news.ui.view.PaywallView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clearing the tag after mapping leaves the paragraph view's tag free for other uses.
        this.paywallFirstParagraph.setTag(null);
        setRootTag(root);
        // Seeds the full-rebind bit so the paragraph text is applied once even if no model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller can tell this layout has no such variable.
        if (15 == variableId) {
            setPaywallBlockingViewModel((com.alravik.android.news.ui.view.PaywallViewBlocking.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPaywallBlockingViewModel(@Nullable com.alravik.android.news.ui.view.PaywallViewBlocking.ViewModel PaywallBlockingViewModel) {
        this.mPaywallBlockingViewModel = PaywallBlockingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on property 15 are told at once, but the view itself only changes when
        // executeBindings runs.
        notifyPropertyChanged(15);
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
            // The snapshot and clear happen under one lock, so a model set during this pass keeps
            // its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.view.PaywallViewBlocking.ViewModel paywallBlockingViewModel = mPaywallBlockingViewModel;
        // Starts null, so a null model clears the paragraph instead of keeping old text.
        Spannable paywallBlockingViewModelFirstParagraphText = null;

        // The 0x3 mask covers both bits: after a model change dirtyFlags is 0x1, after
        // invalidateAll it is 0x2, and either one ANDed with 0x3 is nonzero, so the text is
        // refreshed in both cases.
        if ((dirtyFlags & 0x3L) != 0) {

                if (paywallBlockingViewModel != null) {
                    // read paywallBlockingViewModel.firstParagraphText
                    paywallBlockingViewModelFirstParagraphText = paywallBlockingViewModel.firstParagraphText;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The field is read once per pass and the model is not observed, so reassigning
            // firstParagraphText on the same model does not by itself schedule a rebind.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paywallFirstParagraph, paywallBlockingViewModelFirstParagraphText);
        }
    }
}
