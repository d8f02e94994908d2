/*
 * Typed handle over the paywall navigation layout, exposing only its sign-in text view and its
 * subscribe button. It holds the same two bindable values as PaywallViewBinding, a
 * PaywallView.ViewModel and a PaywallView.InteractionHandler. Their setters are left abstract for
 * a concrete subclass, and their getters return whatever has been stored, which is null before any
 * set. Static inflate and bind helpers use DataBindingUtil's default component when none is
 * passed.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.PaywallView;

public abstract class PaywallViewNavigationBinding extends ViewDataBinding {
  @NonNull
  public final TextView paywallSignin;

  @NonNull
  public final Button paywallSubscribe;

  @Bindable
  protected PaywallView.ViewModel mPaywallViewModel;

  /**
   * Also null until set, and independent of the model.
   */
  @Bindable
  protected PaywallView.InteractionHandler mInteractionHandler;

  /**
   * The TextView comes before the Button in the parameters, matching the field order; a subclass
   * must pass them in that order.
   */
  protected PaywallViewNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView paywallSignin, Button paywallSubscribe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paywallSignin = paywallSignin;
    this.paywallSubscribe = paywallSubscribe;
  }

  /**
   * How a new model reaches the two views is up to the subclass; the getter below returns only
   * what has been stored.
   */
  public abstract void setPaywallViewModel(@Nullable PaywallView.ViewModel paywallViewModel);

  @Nullable
  public PaywallView.ViewModel getPaywallViewModel() {
    return mPaywallViewModel;
  }

  public abstract void setInteractionHandler(
      @Nullable PaywallView.InteractionHandler interactionHandler);

  @Nullable
  public PaywallView.InteractionHandler getInteractionHandler() {
    return mInteractionHandler;
  }

  @NonNull
  public static PaywallViewNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates paywall_view_navigation; with a null root, no parent layout params are applied.
    return ViewDataBinding.<PaywallViewNavigationBinding>inflateInternal(inflater, R.layout.paywall_view_navigation, root, attachToRoot, component);
  }

  @NonNull
  public static PaywallViewNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller attaches the returned root.
    return ViewDataBinding.<PaywallViewNavigationBinding>inflateInternal(inflater, R.layout.paywall_view_navigation, null, false, component);
  }

  public static PaywallViewNavigationBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaywallViewNavigationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding built for the view.
    return (PaywallViewNavigationBinding)bind(component, view, R.layout.paywall_view_navigation);
  }
}
