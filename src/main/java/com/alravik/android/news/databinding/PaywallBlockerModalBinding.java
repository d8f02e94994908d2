/*
 * Gives typed access to the paywall blocker modal layout's background view and its PaywallView.
 * Static helpers either inflate that layout or bind a view that is already inflated. Each helper
 * without a component argument passes DataBindingUtil's default component to the overload that
 * takes one.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.PaywallView;

public abstract class PaywallBlockerModalBinding extends ViewDataBinding {
  @NonNull
  public final View background;

  @NonNull
  public final PaywallView paywallView;

  /**
   * The concrete subclass supplies both views after mapping them from the inflated hierarchy.
   */
  protected PaywallBlockerModalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View background, PaywallView paywallView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.paywallView = paywallView;
  }

  @NonNull
  public static PaywallBlockerModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root; when root is null, no parent
    // layout params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallBlockerModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PaywallBlockerModalBinding>inflateInternal(inflater, R.layout.paywall_blocker_modal, root, attachToRoot, component);
  }

  @NonNull
  public static PaywallBlockerModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallBlockerModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and the caller must attach it.
    return ViewDataBinding.<PaywallBlockerModalBinding>inflateInternal(inflater, R.layout.paywall_blocker_modal, null, false, component);
  }

  public static PaywallBlockerModalBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaywallBlockerModalBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding to build for this view.
    return (PaywallBlockerModalBinding)bind(component, view, R.layout.paywall_blocker_modal);
  }
}
