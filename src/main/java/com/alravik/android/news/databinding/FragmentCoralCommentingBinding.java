/*
 * Gives typed access to the fragment_coral_commenting layout, which holds a WebView and a
 * ProgressBar. The static inflate and bind overloads pass R.layout.fragment_coral_commenting to
 * the library, which builds the concrete subclass. That subclass hands both views to the protected
 * constructor. Overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent() and defer to the deprecated Object-typed ones.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public abstract class FragmentCoralCommentingBinding extends ViewDataBinding {
  /**
   * Found under the id progressBar and held in a final field, like the web view.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webviewCoralCommenting;

  /**
   * Called by the subclass with views taken from the bindings array: slot 2 for the progress bar
   * and slot 1 for the web view.
   */
  protected FragmentCoralCommentingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, WebView webviewCoralCommenting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.webviewCoralCommenting = webviewCoralCommenting;
  }

  @NonNull
  public static FragmentCoralCommentingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params and the inflated view is left
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_coral_commenting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCoralCommentingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentCoralCommentingBinding)ViewDataBinding.<FragmentCoralCommentingBinding>inflateInternal(inflater, R.layout.fragment_coral_commenting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCoralCommentingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the root view to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_coral_commenting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCoralCommentingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentCoralCommentingBinding)ViewDataBinding.<FragmentCoralCommentingBinding>inflateInternal(inflater, R.layout.fragment_coral_commenting, null, false, component);
  }

  public static FragmentCoralCommentingBinding bind(@NonNull View view) {
    // Wraps an existing view tree from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCoralCommentingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCoralCommentingBinding)bind(component, view, R.layout.fragment_coral_commenting);
  }
}
