/*
 * Typed handle over the blocking paywall layout: an ArticleBodyParagraphView for the first
 * paragraph and a PaywallView. It holds one bindable PaywallViewBlocking.ViewModel whose setter is
 * left abstract. PaywallViewBlockingBindingImpl implements that setter and copies the model's
 * firstParagraphText into paywallFirstParagraph on each rebind. Static helpers inflate or bind the
 * layout, using DataBindingUtil's default component when none is given.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.PaywallViewBlocking;
import com.alravik.android.news.ui.view.natives.ArticleBodyParagraphView;

public abstract class PaywallViewBlockingBinding extends ViewDataBinding {
  @NonNull
  public final ArticleBodyParagraphView paywallFirstParagraph;

  @NonNull
  public final PaywallView paywallView;

  /**
   * Null until setPaywallBlockingViewModel stores a model; rebinding while it is null clears the
   * paragraph text.
   */
  @Bindable
  protected PaywallViewBlocking.ViewModel mPaywallBlockingViewModel;

  protected PaywallViewBlockingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ArticleBodyParagraphView paywallFirstParagraph, PaywallView paywallView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paywallFirstParagraph = paywallFirstParagraph;
    this.paywallView = paywallView;
  }

  /**
   * A null model is accepted and leads to empty paragraph text on the next pass.
   */
  public abstract void setPaywallBlockingViewModel(
      @Nullable PaywallViewBlocking.ViewModel paywallBlockingViewModel);

  @Nullable
  public PaywallViewBlocking.ViewModel getPaywallBlockingViewModel() {
    return mPaywallBlockingViewModel;
  }

  @NonNull
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates paywall_view_blocking; with a null root, no parent layout params are applied.
    return ViewDataBinding.<PaywallViewBlockingBinding>inflateInternal(inflater, R.layout.paywall_view_blocking, root, attachToRoot, component);
  }

  @NonNull
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root must be attached by the caller.
    return ViewDataBinding.<PaywallViewBlockingBinding>inflateInternal(inflater, R.layout.paywall_view_blocking, null, false, component);
  }

  public static PaywallViewBlockingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PaywallViewBlockingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding the lookup builds for an already inflated view.
    return (PaywallViewBlockingBinding)bind(component, view, R.layout.paywall_view_blocking);
  }
}
