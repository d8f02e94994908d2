/*
 * Binds a paywall navigation strip, made of a root FrameLayout, a sign-in TextView and a subscribe
 * Button, to a view model and an interaction handler. Each setter stores its value, sets a dirty
 * bit under the object lock and asks for a rebind. executeBindings later takes and clears those
 * bits, and when the model changed or a full refresh is pending it copies texts and visibilities
 * onto the three views. Click listeners are attached on the full-refresh pass and send both
 * buttons through _internalCallbackOnClick, which reads the current handler and model at click
 * time and forwards to the handler.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Acts as the click target of both listener objects, each of which passes back the source id it
 * was built with (1 or 2).
 */
public class PaywallViewNavigationBindingImpl extends PaywallViewNavigationBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    /**
     * Both lookup tables are null, so mapBindings receives nothing beyond the root and the count
     * of three views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Listener for the subscribe button with source id 1, while mCallback5 above carries id 2 for
     * sign-in.
     */
    private final android.view.View.OnClickListener mCallback4;

    public PaywallViewNavigationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects exactly three views into an array, matching how the private constructor casts
        // them: index 0 is the root FrameLayout, 1 the subscribe Button and 2 the sign-in
        // TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PaywallViewNavigationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are watched, which is why
        // onFieldChange returns false; the TextView at index 2 and the Button at index 1 go to the
        // superclass in that order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paywallSignin.setTag(null);
        this.paywallSubscribe.setTag(null);
        // Associates this binding with the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback5 = new com.alravik.android.news.generated.callback.OnClickListener(this, 2);
        // Both listeners are created before invalidateAll so that the first binding pass can
        // attach them.
        mCallback4 = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass; invalidateAll replaces the all-ones starting value of
        // mDirtyFlags with just the full-refresh bit 0x4.
        invalidateAll();
    }

    /**
     * Sets only bit 0x4, which both the 0x5 and the 0x4 masks in executeBindings match, so the
     * next pass rewrites every text and visibility and reattaches both listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports true for any set bit, including the handler-only bit 0x2 that executeBindings never
     * tests.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for ids 16 and 8, the same ids the two setters pass to
     * notifyPropertyChanged, and false for any other id; a value of the wrong type throws
     * ClassCastException in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setPaywallViewModel((com.alravik.android.news.ui.view.PaywallView.ViewModel) variable);
        }
        else if (8 == variableId) {
            setInteractionHandler((com.alravik.android.news.ui.view.PaywallView.InteractionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting bit 0x1, so the rebind that follows reads the new model.
     */
    @Override
    public void setPaywallViewModel(@Nullable com.alravik.android.news.ui.view.PaywallView.ViewModel PaywallViewModel) {
        this.mPaywallViewModel = PaywallViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x2 triggers a rebind but changes no view, because the handler is read only inside
     * _internalCallbackOnClick; a new handler takes effect on the next click without waiting for a
     * pass.
     */
    @Override
    public void setInteractionHandler(@Nullable com.alravik.android.news.ui.view.PaywallView.InteractionHandler InteractionHandler) {
        this.mInteractionHandler = InteractionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Always false because nothing is observed, so changes made inside the view model reach the
     * views only after setPaywallViewModel or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits under the lock, so a setter that runs during this pass
        // sets a fresh bit and schedules its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.view.PaywallView.ViewModel paywallViewModel = mPaywallViewModel;
        com.alravik.android.news.ui.view.PaywallView.InteractionHandler interactionHandler = mInteractionHandler;
        int paywallViewModelIsSubscribedViewGONEViewVISIBLE = 0;
        int paywallViewModelIsPaywallEnabledViewVISIBLEViewGONE = 0;
        java.lang.CharSequence paywallViewModelSignin = null;
        int paywallViewModelIsSignInPromptVisibleViewVISIBLEViewGONE = 0;
        boolean paywallViewModelIsSubscribed = false;
        java.lang.CharSequence paywallViewModelSubscribe = null;
        boolean paywallViewModelIsPaywallEnabled = false;
        boolean paywallViewModelIsSignInPromptVisible = false;

        // Runs when the model changed (0x1) or a full refresh is pending (0x4). With a null model
        // every flag stays false and every text null, so the root and the sign-in prompt become
        // GONE and the subscribe button VISIBLE. Example: isPaywallEnabled true,
        // isSignInPromptVisible false and isSubscribed true give root VISIBLE, sign-in GONE and
        // subscribe GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                if (paywallViewModel != null) {
                    // read paywallViewModel.isSubscribed
                    paywallViewModelIsSubscribed = paywallViewModel.isSubscribed;
                    // read paywallViewModel.isPaywallEnabled
                    paywallViewModelIsPaywallEnabled = paywallViewModel.isPaywallEnabled;
                    // read paywallViewModel.signin
                    paywallViewModelSignin = paywallViewModel.signin;
                    // read paywallViewModel.isSignInPromptVisible
                    paywallViewModelIsSignInPromptVisible = paywallViewModel.isSignInPromptVisible;
                    // read paywallViewModel.subscribe
                    paywallViewModelSubscribe = paywallViewModel.subscribe;
                }


            if((dirtyFlags & 0x5L) != 0) {
                if(paywallViewModelIsSubscribed) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paywallViewModelIsPaywallEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(paywallViewModelIsSignInPromptVisible) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read paywallViewModel.isSubscribed ? View.GONE : View.VISIBLE
                paywallViewModelIsSubscribedViewGONEViewVISIBLE = ((paywallViewModelIsSubscribed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read paywallViewModel.isPaywallEnabled ? View.VISIBLE : View.GONE
                paywallViewModelIsPaywallEnabledViewVISIBLEViewGONE = ((paywallViewModelIsPaywallEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read paywallViewModel.isSignInPromptVisible ? View.VISIBLE : View.GONE
                paywallViewModelIsSignInPromptVisibleViewVISIBLEViewGONE = ((paywallViewModelIsSignInPromptVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Root visibility follows isPaywallEnabled, so a disabled paywall hides both buttons along
        // with it, whatever their own visibility is.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setVisibility(paywallViewModelIsPaywallEnabledViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.paywallSignin, paywallViewModelSignin);
            this.paywallSignin.setVisibility(paywallViewModelIsSignInPromptVisibleViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.paywallSubscribe, paywallViewModelSubscribe);
            // The subscribe button is inverted: it is hidden once isSubscribed is true.
            this.paywallSubscribe.setVisibility(paywallViewModelIsSubscribedViewGONEViewVISIBLE);
        }
        // The listeners never change, so they are set only on the full-refresh pass and not on
        // each model change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.paywallSignin.setOnClickListener(mCallback5);
            this.paywallSubscribe.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // paywallViewNavigationInteractionHandler != null
        boolean paywallViewNavigationInteractionHandler2 = false;
        // paywallViewNavigationInteractionHandler
        com.alravik.android.news.ui.view.PaywallView.InteractionHandler paywallViewNavigationInteractionHandler = null;
        // paywallViewModelAnalyticsKey
        java.lang.String paywallViewModelAnalyticsKey = null;
        // paywallViewModelScreenName
        java.lang.String paywallViewModelScreenName = null;

        // Source id 1 is the subscribe button and 2 the sign-in TextView, matching mCallback4 and
        // mCallback5; each case reads mInteractionHandler and mPaywallViewModel at click time and
        // does nothing if either one is null.
        switch (sourceId) {
            case 1: {
                // paywallViewNavigationInteractionHandler
                paywallViewNavigationInteractionHandler = mInteractionHandler;
                // paywallViewModel
                com.alravik.android.news.ui.view.PaywallView.ViewModel paywallViewModel = mPaywallViewModel;


                // paywallViewNavigationInteractionHandler != null
                paywallViewNavigationInteractionHandler2 = (paywallViewNavigationInteractionHandler) != (null);
                if (paywallViewNavigationInteractionHandler2) {
                    // paywallViewModel != null



                    // paywallViewNavigationInteractionHandler.onSubscribeClicked(paywallViewModelAnalyticsKey, paywallViewModel.isPopupNeeded, paywallViewModelScreenName)
                    if ((paywallViewModel != null)) {

                        // read paywallViewModel.analyticsKey
                        paywallViewModelAnalyticsKey = paywallViewModel.analyticsKey;
                        // read paywallViewModel.screenName
                        paywallViewModelScreenName = paywallViewModel.screenName;

                        // Passes analyticsKey, isPopupNeeded and screenName read from the current
                        // model, not values held from the last binding pass.
                        paywallViewNavigationInteractionHandler.onSubscribeClicked(paywallViewModelAnalyticsKey, paywallViewModel.isPopupNeeded, paywallViewModelScreenName);
                    }
                }
                break;
            }
            case 2: {
                // paywallViewModel
                com.alravik.android.news.ui.view.PaywallView.ViewModel paywallViewModel = mPaywallViewModel;
                // paywallViewNavigationInteractionHandler
                paywallViewNavigationInteractionHandler = mInteractionHandler;


                // paywallViewNavigationInteractionHandler != null
                paywallViewNavigationInteractionHandler2 = (paywallViewNavigationInteractionHandler) != (null);
                if (paywallViewNavigationInteractionHandler2) {
                    // paywallViewModel != null



                    // paywallViewNavigationInteractionHandler.onSignInClicked(paywallViewModelAnalyticsKey, paywallViewModelScreenName)
                    if ((paywallViewModel) != (null)) {

                        // read paywallViewModel.analyticsKey
                        paywallViewModelAnalyticsKey = paywallViewModel.analyticsKey;
                        // read paywallViewModel.screenName
                        paywallViewModelScreenName = paywallViewModel.screenName;

                        // Works like the subscribe case but leaves out isPopupNeeded.
                        paywallViewNavigationInteractionHandler.onSignInClicked(paywallViewModelAnalyticsKey, paywallViewModelScreenName);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): paywallViewModel
        flag 1 (0x2L): interactionHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): paywallViewModel.isPaywallEnabled ? View.VISIBLE : View.GONE
        flag 4 (0x10L): paywallViewModel.isPaywallEnabled ? View.VISIBLE : View.GONE
        flag 5 (0x20L): paywallViewModel.isSignInPromptVisible ? View.VISIBLE : View.GONE
        flag 6 (0x40L): paywallViewModel.isSignInPromptVisible ? View.VISIBLE : View.GONE
        flag 7 (0x80L): paywallViewModel.isSubscribed ? View.GONE : View.VISIBLE
        flag 8 (0x100L): paywallViewModel.isSubscribed ? View.GONE : View.VISIBLE
    flag mapping end*/
}
