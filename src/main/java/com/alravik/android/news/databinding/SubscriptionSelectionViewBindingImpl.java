/*
 * Binds a subscription-choice layout to a SubscriptionSelectionView.ViewModel. It fills in the
 * header, body, sale and per-offer texts, hides the primary offer when the model is an upsell,
 * hides the secondary offer when there is none, and hides the subscriber message when the signedIn
 * LiveData holds true. Setting the model, a change in signedIn, or a full invalidation each sets a
 * bit in mDirtyFlags and schedules a rebind. executeBindings then takes and clears those bits
 * under the object lock and updates only the views whose inputs are marked. Four click listeners
 * pass a source id to _internalCallbackOnClick, which forwards to the model's cancel, subscribe or
 * sign-in handler.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.news.R;

public class SubscriptionSelectionViewBindingImpl extends SubscriptionSelectionViewBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression, mapped to slots 17 to 20 of the 21-slot
        // bindings array; slots 0 to 16 are filled from the views tagged for binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subs_select_dialog, 17);
        sViewsWithIds.put(R.id.subs_select_frame, 18);
        sViewsWithIds.put(R.id.subs_select_disclaimer, 19);
        sViewsWithIds.put(R.id.subs_select_tos, 20);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Each callback carries a fixed source id (1 to 4) that _internalCallbackOnClick uses to pick
     * the action; they are created once in the constructor and attached only on a full
     * invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    /**
     * Collects the layout's views into a 21-entry array before delegating, so every view is looked
     * up once.
     */
    public SubscriptionSelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SubscriptionSelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slot 0 is the signedIn LiveData that
        // executeBindings registers.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (com.alravik.android.news.ui.view.MaxWidthLinearLayout) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (com.alravik.android.news.ui.view.RippleButton) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (com.alravik.android.news.ui.view.RippleButton) bindings[9]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the binding tags that mapBindings used to find these views, so the tags are not
        // left on the views.
        this.adFreeDialogNegativeButton.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.subsSelectBody.setTag(null);
        this.subsSelectCancel.setTag(null);
        this.subsSelectHeader.setTag(null);
        this.subsSelectPrimaryLayout.setTag(null);
        this.subsSelectPromotional.setTag(null);
        this.subsSelectSale.setTag(null);
        this.subsSelectSecondaryBody.setTag(null);
        this.subsSelectSecondaryCancel.setTag(null);
        this.subsSelectSecondaryLayout.setTag(null);
        this.subsSelectSecondaryPromotional.setTag(null);
        this.subsSelectSecondarySubheader.setTag(null);
        this.subsSelectSecondarySubscriptionButton.setTag(null);
        this.subsSelectSubheader.setTag(null);
        this.subsSelectSubscriberMessage.setTag(null);
        this.subsSelectSubscriptionButton.setTag(null);
        // Tags the root with this binding so a later bind call on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        // Listeners must exist before invalidateAll, because the first executeBindings attaches
        // them under bit 0x4.
        mCallback12 = new com.alravik.android.news.generated.callback.OnClickListener(this, 2);
        mCallback13 = new com.alravik.android.news.generated.callback.OnClickListener(this, 3);
        mCallback14 = new com.alravik.android.news.generated.callback.OnClickListener(this, 4);
        // Forces the first bind to set listeners and evaluate every expression, since bit 0x4
        // satisfies the 0x4, 0x6 and 0x7 masks alike.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags; 0x4 alone is enough because every section of
     * executeBindings checks a mask that includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit remains, such as after a setter but before the
     * scheduled rebind has run.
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
     * Returns false for any id other than 20 so the caller knows the value was not taken; a value
     * of the wrong type fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setViewModel((com.alravik.android.news.ui.view.SubscriptionSelectionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x2, which makes the next bind re-read every model-derived text and visibility and
     * re-register the signedIn LiveData of the new model.
     */
    public void setViewModel(@Nullable com.alravik.android.news.ui.view.SubscriptionSelectionView.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that variable 20 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Only local field 0, the signedIn LiveData, is observed; returning false for other ids
     * requests no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSignedIn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 counts as a change here; it sets bit 0x1 and returns true so the base class
     * schedules a rebind that touches only the subscriber-message visibility.
     */
    private boolean onChangeViewModelSignedIn(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelSignedIn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses three input bits: 0x1 for signedIn, 0x2 for the model and 0x4 for a full refresh.
     * Example: after only a signedIn update the flags are 0x1, so 0x1 & 0x7 is nonzero and
     * signedIn is re-read, while 0x1 & 0x6 is 0, so the texts and layout visibilities are left
     * untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a setter called during the bind marks new
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.view.SubscriptionSelectionView.ViewModel viewModel = mViewModel;
        java.lang.CharSequence viewModelHeader = null;
        java.lang.CharSequence stringValuePromotionTextViewAndroidStringViewModelPrimarySubscriptionPromoTexttoString = null;
        java.lang.CharSequence stringValueCancelTextViewAndroidStringViewModelPrimarySubscriptionCancelTexttoString = null;
        com.alravik.android.news.ui.view.SubscriptionSelectionView.Subscription viewModelPrimarySubscription = null;
        java.lang.CharSequence viewModelSale = null;
        java.lang.CharSequence stringValueSecondaryBodyTextViewAndroidStringViewModelSecondaryBodytoString = null;
        java.lang.CharSequence viewModelSecondarySubheader = null;
        java.lang.CharSequence stringValueTitleTextViewAndroidStringViewModelPrimarySubscriptionTitletoString = null;
        java.lang.CharSequence viewModelBody = null;
        boolean viewModelIsUpsell = false;
        java.lang.CharSequence stringValueTitleTextViewAndroidStringViewModelSecondarySubscriptionTitletoString = null;
        int viewModelSecondarySubscriptionViewVISIBLEViewGONE = 0;
        int viewModelPrimarySubscriptionViewVISIBLEViewGONE = 0;
        java.lang.CharSequence viewModelSignInTitle = null;
        java.lang.CharSequence viewModelSecondarySubscriptionPromoTexttoString = null;
        java.lang.CharSequence stringValueCancelTextViewAndroidStringViewModelSecondarySubscriptionCancelTexttoString = null;
        com.alravik.android.news.ui.view.SubscriptionSelectionView.Subscription viewModelSecondarySubscription = null;
        int viewModelSignedInViewGONEViewVISIBLE = 0;
        java.lang.CharSequence viewModelSubheader = null;
        java.lang.Boolean viewModelSignedInGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSignedIn = null;

        // Any of the three input bits requires at least the signedIn visibility to be recomputed.
        if ((dirtyFlags & 0x7L) != 0) {


            // Model-derived values are re-read only when the model was replaced or a full refresh
            // was requested.
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null model every local stays null or false, so the texts are cleared, the
                // primary layout becomes VISIBLE and the secondary layout becomes GONE.
                if (viewModel != null) {
                    // read viewModel.header
                    viewModelHeader = viewModel.getHeader();
                    // read viewModel.primarySubscription
                    viewModelPrimarySubscription = viewModel.getPrimarySubscription();
                    // read viewModel.sale
                    viewModelSale = viewModel.getSale();
                    // read viewModel.secondarySubheader
                    viewModelSecondarySubheader = viewModel.getSecondarySubheader();
                    // read viewModel.isUpsell()
                    viewModelIsUpsell = viewModel.isUpsell();
                    // read viewModel.body
                    viewModelBody = viewModel.getBody();
                    // read viewModel.secondaryBody
                    stringValueSecondaryBodyTextViewAndroidStringViewModelSecondaryBodytoString = viewModel.getSecondaryBody();
                    // read viewModel.secondarySubscription
                    viewModelSecondarySubscription = viewModel.getSecondarySubscription();
                    // read viewModel.subheader
                    viewModelSubheader = viewModel.getSubheader();
                    // read viewModel.signInTitle
                    viewModelSignInTitle = viewModel.getSignInTitle();
                }
                // These extra bits go only into the local copy and record which isUpsell branch
                // was taken; the later update steps test only bits 0x1 to 0x4.
                if ((dirtyFlags & 0x6L) != 0) {
                    if(viewModelIsUpsell) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read viewModel.primarySubscription != null ? viewModel.primarySubscription.promoText : null
                    stringValuePromotionTextViewAndroidStringViewModelPrimarySubscriptionPromoTexttoString = (viewModelPrimarySubscription != null ? viewModelPrimarySubscription.getPromoText() : null);
                    // read viewModel.primarySubscription != null ? viewModel.primarySubscription.cancelText : null
                    stringValueCancelTextViewAndroidStringViewModelPrimarySubscriptionCancelTexttoString = (viewModelPrimarySubscription != null ? viewModelPrimarySubscription.getCancelText() : null);
                    // read viewModel.primarySubscription != null ? viewModel.primarySubscription.title : null
                    stringValueTitleTextViewAndroidStringViewModelPrimarySubscriptionTitletoString = (viewModelPrimarySubscription != null ? viewModelPrimarySubscription.getTitle() : null);
                    // read viewModel.isUpsell() ? View.GONE : View.VISIBLE
                    viewModelPrimarySubscriptionViewVISIBLEViewGONE = ((viewModelIsUpsell) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.secondarySubscription == null
                    boolean viewModelSecondarySubscriptionNull = (viewModelSecondarySubscription) == (null);
                // Records on the local copy whether the secondary offer was absent (0x100) or
                // present (0x80).
                if((dirtyFlags & 0x6L) != 0) {
                    if(viewModelSecondarySubscriptionNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.secondarySubscription != null ? viewModel.secondarySubscription.promoText : null
                    viewModelSecondarySubscriptionPromoTexttoString = (viewModelSecondarySubscription != null ? viewModelSecondarySubscription.getPromoText() : null);
                    // read viewModel.secondarySubscription != null ? viewModel.secondarySubscription.cancelText : null
                    stringValueCancelTextViewAndroidStringViewModelSecondarySubscriptionCancelTexttoString = (viewModelSecondarySubscription != null ? viewModelSecondarySubscription.getCancelText() : null);
                    // read viewModel.secondarySubscription != null ? viewModel.secondarySubscription.title : null
                    stringValueTitleTextViewAndroidStringViewModelSecondarySubscriptionTitletoString = (viewModelSecondarySubscription != null ? viewModelSecondarySubscription.getTitle() : null);
                    // read viewModel.secondarySubscription == null ? View.GONE : View.VISIBLE
                    viewModelSecondarySubscriptionViewVISIBLEViewGONE = ((viewModelSecondarySubscriptionNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

                // Reached for any input bit, so a replaced model also moves the LiveData
                // observation to its signedIn.
                if (viewModel != null) {
                    // read viewModel.signedIn
                    viewModelSignedIn = viewModel.getSignedIn();
                }
                // Registers the LiveData in local slot 0, dropping any earlier one, so its updates
                // reach onFieldChange; data binding observes LiveData only while a lifecycle owner
                // is set on the binding.
                updateLiveDataRegistration(0, viewModelSignedIn);


                // read viewModel.signedIn.getValue()
                viewModelSignedInGet = (viewModelSignedIn != null) ? viewModelSignedIn.getValue() : null;
                // read safeUnbox(viewModel.signedIn.getValue())
                boolean viewModelSignedInGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSignedInGet);
                // safeUnbox turns a missing LiveData or a null value into false, so the subscriber
                // message stays VISIBLE until signedIn is known to be true.
                if ((dirtyFlags & 0x7L) != 0) {
                    if(viewModelSignedInGetBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read safeUnbox(viewModel.signedIn.getValue()) ? View.GONE : View.VISIBLE
                    viewModelSignedInViewGONEViewVISIBLE = ((viewModelSignedInGetBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Listeners are set only on a full refresh, because the callbacks are final and never
        // change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.adFreeDialogNegativeButton.setOnClickListener(mCallback11);
            this.subsSelectSecondarySubscriptionButton.setOnClickListener(mCallback13);
            this.subsSelectSubscriberMessage.setOnClickListener(mCallback14);
            this.subsSelectSubscriptionButton.setOnClickListener(mCallback12);
        }
        // Texts and layout visibilities are applied only when they were re-read under the same 0x6
        // mask, so stale null locals are never written.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectBody, viewModelBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectCancel, stringValueCancelTextViewAndroidStringViewModelPrimarySubscriptionCancelTexttoString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectHeader, viewModelHeader);
            this.subsSelectPrimaryLayout.setVisibility(viewModelPrimarySubscriptionViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectPromotional, stringValuePromotionTextViewAndroidStringViewModelPrimarySubscriptionPromoTexttoString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSale, viewModelSale);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSecondaryBody, stringValueSecondaryBodyTextViewAndroidStringViewModelSecondaryBodytoString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSecondaryCancel, stringValueCancelTextViewAndroidStringViewModelSecondarySubscriptionCancelTexttoString);
            this.subsSelectSecondaryLayout.setVisibility(viewModelSecondarySubscriptionViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSecondaryPromotional, viewModelSecondarySubscriptionPromoTexttoString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSecondarySubheader, viewModelSecondarySubheader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSecondarySubscriptionButton, stringValueTitleTextViewAndroidStringViewModelSecondarySubscriptionTitletoString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSubheader, viewModelSubheader);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSubscriberMessage, viewModelSignInTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subsSelectSubscriptionButton, stringValueTitleTextViewAndroidStringViewModelPrimarySubscriptionTitletoString);
        }
        // Uses the same 0x7 mask under which the visibility was computed.
        if ((dirtyFlags & 0x7L) != 0) {

            this.subsSelectSubscriberMessage.setVisibility(viewModelSignedInViewGONEViewVISIBLE);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.alravik.android.news.ui.view.SubscriptionSelectionView.ViewModel viewModel = mViewModel;
        // viewModel.primarySubscription
        com.alravik.android.news.ui.view.SubscriptionSelectionView.Subscription viewModelPrimarySubscription = null;
        // viewModel.primarySubscription != null
        boolean viewModelPrimarySubscriptionJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.secondarySubscription
        com.alravik.android.news.ui.view.SubscriptionSelectionView.Subscription viewModelSecondarySubscription = null;
        // viewModel.secondarySubscription.sku
        java.lang.String viewModelSecondarySubscriptionSku = null;
        // viewModel.primarySubscription.sku
        java.lang.String viewModelPrimarySubscriptionSku = null;
        // viewModel.secondarySubscription != null
        boolean viewModelSecondarySubscriptionJavaLangObjectNull = false;



        // Reads mViewModel once into a local so a concurrent setViewModel cannot change the model
        // partway through handling one click.
        switch(sourceId) {
            // Negative button: calls onCancel only if a model is set; otherwise the click does
            // nothing.
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onCancel();
                }
                break;
            }
            // Primary subscribe button: passes the primary offer's sku; nothing happens if the
            // model or the primary offer is null, though a null sku is still passed on.
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.primarySubscription
                    viewModelPrimarySubscription = viewModel.getPrimarySubscription();
                    // viewModel.primarySubscription != null
                    viewModelPrimarySubscriptionJavaLangObjectNull = (viewModelPrimarySubscription) != (null);
                    // The offer is read at click time, not from the last bind, so it reflects the
                    // model's current primary subscription.
                    if (viewModelPrimarySubscriptionJavaLangObjectNull) {




                        // viewModel.primarySubscription.sku
                        viewModelPrimarySubscriptionSku = viewModelPrimarySubscription.getSku();


                        viewModel.onSubscribeClick(viewModelPrimarySubscriptionSku);
                    }
                }
                break;
            }
            // Secondary subscribe button: same path as case 2, but using the secondary offer's
            // sku.
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.secondarySubscription
                    viewModelSecondarySubscription = viewModel.getSecondarySubscription();
                    // viewModel.secondarySubscription != null
                    viewModelSecondarySubscriptionJavaLangObjectNull = (viewModelSecondarySubscription) != (null);
                    // A missing secondary offer makes the click a no-op; its layout is also GONE
                    // in that case.
                    if (viewModelSecondarySubscriptionJavaLangObjectNull) {




                        // viewModel.secondarySubscription.sku
                        viewModelSecondarySubscriptionSku = viewModelSecondarySubscription.getSku();


                        viewModel.onSubscribeClick(viewModelSecondarySubscriptionSku);
                    }
                }
                break;
            }
            // Subscriber message: calls onSignIn when a model is set.
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSignIn();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.signedIn
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isUpsell() ? View.GONE : View.VISIBLE
        flag 4 (0x10L): viewModel.isUpsell() ? View.GONE : View.VISIBLE
        flag 5 (0x20L): safeUnbox(viewModel.signedIn.getValue()) ? View.GONE : View.VISIBLE
        flag 6 (0x40L): safeUnbox(viewModel.signedIn.getValue()) ? View.GONE : View.VISIBLE
        flag 7 (0x80L): viewModel.secondarySubscription == null ? View.GONE : View.VISIBLE
        flag 8 (0x100L): viewModel.secondarySubscription == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
