/*
 * Declares the typed binding for a header row of the topic-preferences list; it exposes no view
 * fields and keeps one bindable HeaderItemType variable. setHeader is abstract, and getHeader
 * returns the stored field, which stays null until set. The static inflate and bind helpers
 * resolve the header item layout with either the caller's component or DataBindingUtil's default
 * one.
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

import com.alravik.android.news.adapter.UserGupTopicPrefsAdapter;

public abstract class FragmentUserGupTopicPrefsListHeaderItemBinding extends androidx.databinding.ViewDataBinding {
  @Bindable
  protected UserGupTopicPrefsAdapter.ItemType.HeaderItemType mHeader;

  protected FragmentUserGupTopicPrefsListHeaderItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // No view fields are passed up, so the views this layout updates are held only by the
    // subclass.
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHeader(@Nullable UserGupTopicPrefsAdapter.ItemType.HeaderItemType header);

  @Nullable
  public UserGupTopicPrefsAdapter.ItemType.HeaderItemType getHeader() {
    // May return null, both before setHeader runs and after it is given null.
    return mHeader;
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The header item layout id selects the binding class that is returned.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListHeaderItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListHeaderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller must attach the
    // returned root.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListHeaderItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_header_item, null, false, component);
  }

  public static FragmentUserGupTopicPrefsListHeaderItemBinding bind(@NonNull View view) {
    // Binds an already inflated header view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserGupTopicPrefsListHeaderItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind works from the layout id, and its result is cast to this class.
    return (FragmentUserGupTopicPrefsListHeaderItemBinding)bind(component, view, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_header_item);
  }
}
