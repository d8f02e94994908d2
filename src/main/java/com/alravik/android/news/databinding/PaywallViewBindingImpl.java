package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

/**
 * Binds paywall_view: the root frame shows while the paywall is on, and one of its variants
 * (default, premium, registration required) shows by the view model, with the register-for-more
 * block under the default one. It is its own click listener; each click arrives in
 * _internalCallbackOnClick tagged with a source id.
 */
public class PaywallViewBindingImpl extends PaywallViewBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The logo has an id and no expression, so it is found by id, in slot 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alravik.android.news.R.id.paywall_logo, 21);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners: subscribe, sign in, premium subscribe, premium sign in, register create account,
    // register sign in, registration-required create account, registration-required sign in
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;

    public PaywallViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 view slots: 0 the root frame, 1 to 20 the bound views (tags binding_1 to binding_20),
        // 21 the logo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PaywallViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Button) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paywall.setTag(null);
        this.paywallTitle.setTag(null);
        this.paywallBody.setTag(null);
        this.paywallSubscribe.setTag(null);
        this.paywallSignin.setTag(null);
        this.paywallPremium.setTag(null);
        this.paywallPremiumTitle.setTag(null);
        this.paywallPremiumSubtitle.setTag(null);
        this.paywallPremiumBody.setTag(null);
        this.paywallPremiumSubscribe.setTag(null);
        this.paywallPremiumSignin.setTag(null);
        this.paywallRegisterForMore.setTag(null);
        this.paywallRegisterTitle.setTag(null);
        this.paywallRegisterBody.setTag(null);
        this.paywallRegisterCreateAccount.setTag(null);
        this.paywallRegisterSignin.setTag(null);
        this.paywallRegistrationRequired.setTag(null);
        this.paywallRegistrationRequiredTitle.setTag(null);
        this.paywallRegistrationRequiredCreateAccount.setTag(null);
        this.paywallRegistrationRequiredSignin.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.alravik.android.news.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.alravik.android.news.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.alravik.android.news.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.alravik.android.news.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.alravik.android.news.generated.callback.OnClickListener(this, 6);
        mCallback7 = new com.alravik.android.news.generated.callback.OnClickListener(this, 7);
        mCallback8 = new com.alravik.android.news.generated.callback.OnClickListener(this, 8);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.alravik.android.news.BR.paywallViewModel == variableId) {
            setPaywallViewModel((com.alravik.android.news.ui.view.PaywallView.ViewModel) variable);
        }
        else if (com.alravik.android.news.BR.interactionHandler == variableId) {
            setInteractionHandler((com.alravik.android.news.ui.view.PaywallView.InteractionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPaywallViewModel(@Nullable com.alravik.android.news.ui.view.PaywallView.ViewModel PaywallViewModel) {
        this.mPaywallViewModel = PaywallViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.alravik.android.news.BR.paywallViewModel);
        super.requestRebind();
    }
    @Override
    public void setInteractionHandler(@Nullable com.alravik.android.news.ui.view.PaywallView.InteractionHandler InteractionHandler) {
        this.mInteractionHandler = InteractionHandler;
        synchronized(this) {
            // The handler is read when a click happens, so no view depends on this flag.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.alravik.android.news.BR.interactionHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static int visibleIf(boolean visible) {
        return visible ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.view.PaywallView.ViewModel paywallViewModel = mPaywallViewModel;

        // Mask 0x5 is a new view model (0x1) or a full invalidate (0x4). With a null view model
        // the flags stay false and the texts null: the root frame is GONE.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean isPaywallEnabled = false;
            boolean isPremium = false;
            boolean isRegistrationRequired = false;
            boolean registerForMoreVisible = false;
            boolean isSignInPromptVisible = false;
            boolean isSubscribed = false;
            int verticalPadding = 0;
            int titlePadding = 0;
            int bodyPadding = 0;
            java.lang.CharSequence title = null, body = null, signin = null, subscribe = null;
            java.lang.CharSequence premiumTitle = null, premiumSubtitle = null, premiumBody = null, premiumSignin = null, premiumSubscribe = null;
            java.lang.CharSequence registerTitle = null, registerBody = null, registerButton = null, registerSignin = null;
            java.lang.CharSequence registerRequiredTitle = null, registerRequiredSignUp = null, registerRequiredSignIn = null;
            if (paywallViewModel != null) {
                isPaywallEnabled = paywallViewModel.isPaywallEnabled;
                isPremium = paywallViewModel.isPremium;
                isRegistrationRequired = paywallViewModel.isRegistrationRequired;
                registerForMoreVisible = paywallViewModel.registerForMoreVisible;
                isSignInPromptVisible = paywallViewModel.isSignInPromptVisible;
                isSubscribed = paywallViewModel.isSubscribed;
                verticalPadding = paywallViewModel.verticalPadding;
                titlePadding = paywallViewModel.titleHorizantalPadding;
                bodyPadding = paywallViewModel.bodyHorizontalPadding;
                title = paywallViewModel.title;
                body = paywallViewModel.body;
                signin = paywallViewModel.signin;
                subscribe = paywallViewModel.subscribe;
                premiumTitle = paywallViewModel.premiumTitle;
                premiumSubtitle = paywallViewModel.premiumSubtitle;
                premiumBody = paywallViewModel.premiumBody;
                premiumSignin = paywallViewModel.premiumSignin;
                premiumSubscribe = paywallViewModel.premiumSubscribe;
                registerTitle = paywallViewModel.registerTitle;
                registerBody = paywallViewModel.registerBody;
                registerButton = paywallViewModel.registerButton;
                registerSignin = paywallViewModel.registerSignin;
                registerRequiredTitle = paywallViewModel.registerRequiredTitle;
                registerRequiredSignUp = paywallViewModel.registerRequiredSignUp;
                registerRequiredSignIn = paywallViewModel.registerRequiredSignIn;
            }

            this.mboundView0.setVisibility(visibleIf(isPaywallEnabled));
            ViewBindingAdapter.setPaddingTop(this.mboundView0, verticalPadding);
            ViewBindingAdapter.setPaddingBottom(this.mboundView0, verticalPadding);

            // The registration wall replaces both offers; otherwise premium or default shows.
            this.paywall.setVisibility(visibleIf(!isPremium && !isRegistrationRequired));
            this.paywallPremium.setVisibility(visibleIf(isPremium && !isRegistrationRequired));
            this.paywallRegistrationRequired.setVisibility(visibleIf(isRegistrationRequired));
            this.paywallRegisterForMore.setVisibility(visibleIf(registerForMoreVisible));

            TextViewBindingAdapter.setText(this.paywallTitle, title);
            TextViewBindingAdapter.setText(this.paywallBody, body);
            TextViewBindingAdapter.setText(this.paywallSubscribe, subscribe);
            TextViewBindingAdapter.setText(this.paywallSignin, signin);
            TextViewBindingAdapter.setText(this.paywallPremiumTitle, premiumTitle);
            TextViewBindingAdapter.setText(this.paywallPremiumSubtitle, premiumSubtitle);
            TextViewBindingAdapter.setText(this.paywallPremiumBody, premiumBody);
            TextViewBindingAdapter.setText(this.paywallPremiumSubscribe, premiumSubscribe);
            TextViewBindingAdapter.setText(this.paywallPremiumSignin, premiumSignin);
            TextViewBindingAdapter.setText(this.paywallRegisterTitle, registerTitle);
            TextViewBindingAdapter.setText(this.paywallRegisterBody, registerBody);
            TextViewBindingAdapter.setText(this.paywallRegisterCreateAccount, registerButton);
            TextViewBindingAdapter.setText(this.paywallRegisterSignin, registerSignin);
            TextViewBindingAdapter.setText(this.paywallRegistrationRequiredTitle, registerRequiredTitle);
            TextViewBindingAdapter.setText(this.paywallRegistrationRequiredCreateAccount, registerRequiredSignUp);
            TextViewBindingAdapter.setText(this.paywallRegistrationRequiredSignin, registerRequiredSignIn);

            // Subscribe offers hide for subscribers; sign-in prompts show to signed-out readers.
            this.paywallSubscribe.setVisibility(visibleIf(!isSubscribed));
            this.paywallPremiumSubscribe.setVisibility(visibleIf(!isSubscribed));
            this.paywallSignin.setVisibility(visibleIf(isSignInPromptVisible));
            this.paywallPremiumSignin.setVisibility(visibleIf(isSignInPromptVisible));

            ViewBindingAdapter.setPaddingStart(this.paywallTitle, titlePadding);
            ViewBindingAdapter.setPaddingEnd(this.paywallTitle, titlePadding);
            ViewBindingAdapter.setPaddingStart(this.paywallPremiumTitle, titlePadding);
            ViewBindingAdapter.setPaddingEnd(this.paywallPremiumTitle, titlePadding);
            ViewBindingAdapter.setPaddingStart(this.paywallBody, bodyPadding);
            ViewBindingAdapter.setPaddingEnd(this.paywallBody, bodyPadding);
            ViewBindingAdapter.setPaddingStart(this.paywallPremiumBody, bodyPadding);
            ViewBindingAdapter.setPaddingEnd(this.paywallPremiumBody, bodyPadding);
        }
        // Listeners are attached on a full invalidate only; they read the handler at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.paywallSubscribe.setOnClickListener(mCallback1);
            this.paywallSignin.setOnClickListener(mCallback2);
            this.paywallPremiumSubscribe.setOnClickListener(mCallback3);
            this.paywallPremiumSignin.setOnClickListener(mCallback4);
            this.paywallRegisterCreateAccount.setOnClickListener(mCallback5);
            this.paywallRegisterSignin.setOnClickListener(mCallback6);
            this.paywallRegistrationRequiredCreateAccount.setOnClickListener(mCallback7);
            this.paywallRegistrationRequiredSignin.setOnClickListener(mCallback8);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.alravik.android.news.ui.view.PaywallView.InteractionHandler interactionHandler = mInteractionHandler;
        com.alravik.android.news.ui.view.PaywallView.ViewModel paywallViewModel = mPaywallViewModel;
        // A click does nothing while the handler or the view model is null.
        if (interactionHandler == null || paywallViewModel == null) {
            return;
        }
        switch (sourceId) {
            case 1:
            case 3:
                interactionHandler.onSubscribeClicked(paywallViewModel.analyticsKey, paywallViewModel.isPopupNeeded, paywallViewModel.screenName);
                break;
            case 2:
            case 4:
                interactionHandler.onSignInClicked(paywallViewModel.analyticsKey, paywallViewModel.screenName);
                break;
            case 5:
            case 7:
                interactionHandler.onCreateAccountClicked(paywallViewModel.registerCreateAccountAnalyticsKey, paywallViewModel.registerGupQsps, paywallViewModel.screenName);
                break;
            case 6:
            case 8:
                interactionHandler.onSignInClicked(paywallViewModel.registerSignInAnalyticsKey, paywallViewModel.screenName);
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): paywallViewModel
        flag 1 (0x2L): interactionHandler
        flag 2 (0x4L): null
    flag mapping end*/
}
