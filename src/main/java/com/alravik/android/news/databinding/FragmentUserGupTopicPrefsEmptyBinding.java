/*
 * Declares the view holder for the empty-state layout fragment_user_gup_topic_prefs_empty. It
 * holds a description, an image, the container view, a suggested-link view and a separate layout
 * field for that link. All are final fields, and there are no bindable variables. The subclass
 * passes the views to the constructor, and the static inflate and bind methods resolve the binding
 * through ViewDataBinding with that layout id. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView;

public abstract class FragmentUserGupTopicPrefsEmptyBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final UnderlineTagTextView suggestedLink;

  @NonNull
  public final LinearLayout suggestedLinkLayout;

  /**
   * Fields are final and set once here, so callers can read them without null checks as long as
   * the subclass passes non-null views.
   */
  protected FragmentUserGupTopicPrefsEmptyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, ImageView emptyImage, LinearLayout emptyView,
      UnderlineTagTextView suggestedLink, LinearLayout suggestedLinkLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.emptyImage = emptyImage;
    this.emptyView = emptyView;
    this.suggestedLink = suggestedLink;
    this.suggestedLinkLayout = suggestedLinkLayout;
  }

  @NonNull
  public static FragmentUserGupTopicPrefsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument form, so all inflation with a parent ends in one
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root, which only has effect with a non-null
    // root.
    return ViewDataBinding.<FragmentUserGupTopicPrefsEmptyBinding>inflateInternal(inflater, R.layout.fragment_user_gup_topic_prefs_empty, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserGupTopicPrefsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same layout with no parent, so the caller attaches the returned root.
    return ViewDataBinding.<FragmentUserGupTopicPrefsEmptyBinding>inflateInternal(inflater, R.layout.fragment_user_gup_topic_prefs_empty, null, false, component);
  }

  public static FragmentUserGupTopicPrefsEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserGupTopicPrefsEmptyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of the empty-state layout.
    return (FragmentUserGupTopicPrefsEmptyBinding)bind(component, view, R.layout.fragment_user_gup_topic_prefs_empty);
  }
}
