/*
 * Gives typed access to the create_account_cta layout: a clickable FrameLayout holding a header,
 * description, two RippleButtons and a sub-text view, plus four bindable values. A
 * CreateAccountCTAListener and three Event values sit in protected fields that the subclass
 * setters write and the getters here read back. Inflate and bind overloads route to the library
 * with R.layout.create_account_cta; the ones without a component use
 * DataBindingUtil.getDefaultComponent(). The subclass turns clicks on the views into
 * listener.onEvent calls, each click target sending one of the stored events.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.listeners.CreateAccountCTAListener;
import com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event;
import com.alravik.android.news.ui.view.RippleButton;

public abstract class CreateAccountCtaBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonSubText;

  @NonNull
  public final FrameLayout createAccountCta;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final RippleButton negativeButton;

  @NonNull
  public final RippleButton positiveButton;

  /**
   * Read when the positive button is clicked; if it is still null while a listener is set, onEvent
   * receives null.
   */
  @Bindable
  protected Event mCreateAccountEvent;

  /**
   * Shared by two click targets, the whole card and the negative button, so both report the same
   * event.
   */
  @Bindable
  protected Event mDismissEvent;

  /**
   * While this is null, clicks on the card and its buttons deliver no event at all.
   */
  @Bindable
  protected CreateAccountCTAListener mListener;

  /**
   * Sent when buttonSubText is clicked.
   */
  @Bindable
  protected Event mSignInEvent;

  protected CreateAccountCtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonSubText, FrameLayout createAccountCta, TextView description,
      TextView header, RippleButton negativeButton, RippleButton positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubText = buttonSubText;
    this.createAccountCta = createAccountCta;
    this.description = description;
    this.header = header;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  /**
   * The implementation stores the value, sets its dirty bit, notifies observers with the variable
   * id and requests a rebind; the getters below return the field directly.
   */
  public abstract void setListener(@Nullable CreateAccountCTAListener listener);

  @Nullable
  public CreateAccountCTAListener getListener() {
    return mListener;
  }

  public abstract void setCreateAccountEvent(@Nullable Event createAccountEvent);

  @Nullable
  public Event getCreateAccountEvent() {
    return mCreateAccountEvent;
  }

  public abstract void setSignInEvent(@Nullable Event signInEvent);

  @Nullable
  public Event getSignInEvent() {
    return mSignInEvent;
  }

  public abstract void setDismissEvent(@Nullable Event dismissEvent);

  @Nullable
  public Event getDismissEvent() {
    return mDismissEvent;
  }

  @NonNull
  public static CreateAccountCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same delegation as the other inflate overloads: the default component is filled in and the
    // deprecated variant does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_account_cta, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CreateAccountCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CreateAccountCtaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.create_account_cta, root, attachToRoot, component);
  }

  @NonNull
  public static CreateAccountCtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_account_cta, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CreateAccountCtaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CreateAccountCtaBinding)ViewDataBinding.inflateInternal(inflater, R.layout.create_account_cta, null, false, component);
  }

  /**
   * Builds the binding over an already inflated create_account_cta tree instead of inflating one.
   */
  public static CreateAccountCtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CreateAccountCtaBinding bind(@NonNull View view, @Nullable Object component) {
    return (CreateAccountCtaBinding)bind(component, view, R.layout.create_account_cta);
  }
}
