/*
 * Declares the binding for the subscription selection layout, with one final non-null reference
 * per view and a view model field, so callers reach views and model through one object. The
 * constructor sets every view reference once, and a concrete subclass implements setViewModel.
 * Every static inflate and bind method resolves to R.layout.subscription_selection_view; the
 * overloads without a component fill in DataBindingUtil's default component, and the deprecated
 * ones take the component explicitly.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.MaxWidthLinearLayout;
import com.alravik.android.news.ui.view.RippleButton;
import com.alravik.android.news.ui.view.SubscriptionSelectionView;

/**
 * Holds view references and the current model; subclasses supply setViewModel.
 */
public abstract class SubscriptionSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adFreeDialogNegativeButton;

  @NonNull
  public final TextView subsSelectBody;

  @NonNull
  public final TextView subsSelectCancel;

  @NonNull
  public final LinearLayout subsSelectDialog;

  @NonNull
  public final TextView subsSelectDisclaimer;

  @NonNull
  public final MaxWidthLinearLayout subsSelectFrame;

  @NonNull
  public final TextView subsSelectHeader;

  @NonNull
  public final LinearLayout subsSelectPrimaryLayout;

  @NonNull
  public final TextView subsSelectPromotional;

  @NonNull
  public final TextView subsSelectSale;

  @NonNull
  public final TextView subsSelectSecondaryBody;

  @NonNull
  public final TextView subsSelectSecondaryCancel;

  @NonNull
  public final LinearLayout subsSelectSecondaryLayout;

  @NonNull
  public final TextView subsSelectSecondaryPromotional;

  @NonNull
  public final TextView subsSelectSecondarySubheader;

  @NonNull
  public final RippleButton subsSelectSecondarySubscriptionButton;

  @NonNull
  public final TextView subsSelectSubheader;

  @NonNull
  public final TextView subsSelectSubscriberMessage;

  @NonNull
  public final RippleButton subsSelectSubscriptionButton;

  @NonNull
  public final TextView subsSelectTos;

  @Bindable
  protected SubscriptionSelectionView.ViewModel mViewModel;

  /**
   * Takes every view already resolved by the subclass, ordered alphabetically by field name, and
   * stores each one unchanged; _localFieldCount goes straight to ViewDataBinding.
   */
  protected SubscriptionSelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView adFreeDialogNegativeButton, TextView subsSelectBody,
      TextView subsSelectCancel, LinearLayout subsSelectDialog, TextView subsSelectDisclaimer,
      MaxWidthLinearLayout subsSelectFrame, TextView subsSelectHeader,
      LinearLayout subsSelectPrimaryLayout, TextView subsSelectPromotional, TextView subsSelectSale,
      TextView subsSelectSecondaryBody, TextView subsSelectSecondaryCancel,
      LinearLayout subsSelectSecondaryLayout, TextView subsSelectSecondaryPromotional,
      TextView subsSelectSecondarySubheader,
      RippleButton subsSelectSecondarySubscriptionButton, TextView subsSelectSubheader,
      TextView subsSelectSubscriberMessage, RippleButton subsSelectSubscriptionButton,
      TextView subsSelectTos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFreeDialogNegativeButton = adFreeDialogNegativeButton;
    this.subsSelectBody = subsSelectBody;
    this.subsSelectCancel = subsSelectCancel;
    this.subsSelectDialog = subsSelectDialog;
    this.subsSelectDisclaimer = subsSelectDisclaimer;
    this.subsSelectFrame = subsSelectFrame;
    this.subsSelectHeader = subsSelectHeader;
    this.subsSelectPrimaryLayout = subsSelectPrimaryLayout;
    this.subsSelectPromotional = subsSelectPromotional;
    this.subsSelectSale = subsSelectSale;
    this.subsSelectSecondaryBody = subsSelectSecondaryBody;
    this.subsSelectSecondaryCancel = subsSelectSecondaryCancel;
    this.subsSelectSecondaryLayout = subsSelectSecondaryLayout;
    this.subsSelectSecondaryPromotional = subsSelectSecondaryPromotional;
    this.subsSelectSecondarySubheader = subsSelectSecondarySubheader;
    this.subsSelectSecondarySubscriptionButton = subsSelectSecondarySubscriptionButton;
    this.subsSelectSubheader = subsSelectSubheader;
    this.subsSelectSubscriberMessage = subsSelectSubscriberMessage;
    this.subsSelectSubscriptionButton = subsSelectSubscriptionButton;
    this.subsSelectTos = subsSelectTos;
  }

  /**
   * Implemented by the concrete binding; null is allowed.
   */
  public abstract void setViewModel(@Nullable SubscriptionSelectionView.ViewModel viewModel);

  @Nullable
  public SubscriptionSelectionView.ViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Delegates to the four-argument overload with the default component, so both paths inflate the
   * same layout.
   */
  @NonNull
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.subscription_selection_view and returns the binding
    // created for it, typed as this class.
    return ViewDataBinding.<SubscriptionSelectionViewBinding>inflateInternal(inflater, R.layout.subscription_selection_view, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent by passing a null root and attachToRoot false at the end of the
   * chain.
   */
  @NonNull
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SubscriptionSelectionViewBinding>inflateInternal(inflater, R.layout.subscription_selection_view, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  @NonNull
  public static SubscriptionSelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionSelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view comes from R.layout.subscription_selection_view, the layout id
    // passed along with it.
    return (SubscriptionSelectionViewBinding)bind(component, view, R.layout.subscription_selection_view);
  }
}
