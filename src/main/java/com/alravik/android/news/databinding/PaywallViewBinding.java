/*
 * Typed handle over the paywall view layout, with twenty-one views. Going by their name prefixes,
 * they form a default group, a premium group, a register-for-more group and a
 * registration-required group, each with its own title or body text, sign-in text and action
 * button. Two bindable values, a PaywallView.ViewModel and a PaywallView.InteractionHandler, are
 * held here and read through getters. Their setters are left abstract for a concrete subclass.
 * Static inflate and bind helpers create the binding or attach it to an existing view; the ones
 * without a component argument delegate using DataBindingUtil's default component.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.PaywallView;

public abstract class PaywallViewBinding extends ViewDataBinding {
  /**
   * One of four LinearLayout containers; the others are paywallPremium, paywallRegisterForMore and
   * paywallRegistrationRequired.
   */
  @NonNull
  public final LinearLayout paywall;

  @NonNull
  public final TextView paywallBody;

  @NonNull
  public final ImageView paywallLogo;

  @NonNull
  public final LinearLayout paywallPremium;

  @NonNull
  public final TextView paywallPremiumBody;

  @NonNull
  public final TextView paywallPremiumSignin;

  @NonNull
  public final Button paywallPremiumSubscribe;

  @NonNull
  public final TextView paywallPremiumSubtitle;

  @NonNull
  public final TextView paywallPremiumTitle;

  @NonNull
  public final TextView paywallRegisterBody;

  @NonNull
  public final Button paywallRegisterCreateAccount;

  @NonNull
  public final LinearLayout paywallRegisterForMore;

  @NonNull
  public final TextView paywallRegisterSignin;

  @NonNull
  public final TextView paywallRegisterTitle;

  @NonNull
  public final LinearLayout paywallRegistrationRequired;

  @NonNull
  public final Button paywallRegistrationRequiredCreateAccount;

  @NonNull
  public final TextView paywallRegistrationRequiredSignin;

  @NonNull
  public final TextView paywallRegistrationRequiredTitle;

  @NonNull
  public final TextView paywallSignin;

  @NonNull
  public final Button paywallSubscribe;

  @NonNull
  public final TextView paywallTitle;

  @Bindable
  protected PaywallView.ViewModel mPaywallViewModel;

  /**
   * Also null until set; it is kept separately from the model, so either can change without the
   * other.
   */
  @Bindable
  protected PaywallView.InteractionHandler mInteractionHandler;

  /**
   * Views are stored in the order they are passed. Several neighbouring parameters share a type,
   * such as TextView after TextView, so a swapped argument in the subclass call would still
   * compile but wire the wrong view.
   */
  protected PaywallViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout paywall, TextView paywallBody, ImageView paywallLogo,
      LinearLayout paywallPremium, TextView paywallPremiumBody, TextView paywallPremiumSignin,
      Button paywallPremiumSubscribe, TextView paywallPremiumSubtitle, TextView paywallPremiumTitle,
      TextView paywallRegisterBody, Button paywallRegisterCreateAccount,
      LinearLayout paywallRegisterForMore, TextView paywallRegisterSignin,
      TextView paywallRegisterTitle, LinearLayout paywallRegistrationRequired,
      Button paywallRegistrationRequiredCreateAccount,
      TextView paywallRegistrationRequiredSignin, TextView paywallRegistrationRequiredTitle,
      TextView paywallSignin, Button paywallSubscribe, TextView paywallTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paywall = paywall;
    this.paywallBody = paywallBody;
    this.paywallLogo = paywallLogo;
    this.paywallPremium = paywallPremium;
    this.paywallPremiumBody = paywallPremiumBody;
    this.paywallPremiumSignin = paywallPremiumSignin;
    this.paywallPremiumSubscribe = paywallPremiumSubscribe;
    this.paywallPremiumSubtitle = paywallPremiumSubtitle;
    this.paywallPremiumTitle = paywallPremiumTitle;
    this.paywallRegisterBody = paywallRegisterBody;
    this.paywallRegisterCreateAccount = paywallRegisterCreateAccount;
    this.paywallRegisterForMore = paywallRegisterForMore;
    this.paywallRegisterSignin = paywallRegisterSignin;
    this.paywallRegisterTitle = paywallRegisterTitle;
    this.paywallRegistrationRequired = paywallRegistrationRequired;
    this.paywallRegistrationRequiredCreateAccount = paywallRegistrationRequiredCreateAccount;
    this.paywallRegistrationRequiredSignin = paywallRegistrationRequiredSignin;
    this.paywallRegistrationRequiredTitle = paywallRegistrationRequiredTitle;
    this.paywallSignin = paywallSignin;
    this.paywallSubscribe = paywallSubscribe;
    this.paywallTitle = paywallTitle;
  }

  /**
   * The subclass decides how a new model reaches the views; getPaywallViewModel below returns only
   * what has been stored in mPaywallViewModel.
   */
  public abstract void setPaywallViewModel(@Nullable PaywallView.ViewModel paywallViewModel);

  @Nullable
  public PaywallView.ViewModel getPaywallViewModel() {
    return mPaywallViewModel;
  }

  /**
   * Same arrangement as the model setter; getInteractionHandler returns null until a handler has
   * been stored.
   */
  public abstract void setInteractionHandler(
      @Nullable PaywallView.InteractionHandler interactionHandler);

  @Nullable
  public PaywallView.InteractionHandler getInteractionHandler() {
    return mInteractionHandler;
  }

  @NonNull
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates paywall_view and builds the binding for it; with a null root, no parent layout
    // params are applied.
    return ViewDataBinding.<PaywallViewBinding>inflateInternal(inflater, R.layout.paywall_view, root, attachToRoot, component);
  }

  @NonNull
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller attaches the returned root itself.
    return ViewDataBinding.<PaywallViewBinding>inflateInternal(inflater, R.layout.paywall_view, null, false, component);
  }

  public static PaywallViewBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaywallViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the lookup builds for the view.
    return (PaywallViewBinding)bind(component, view, R.layout.paywall_view);
  }
}
