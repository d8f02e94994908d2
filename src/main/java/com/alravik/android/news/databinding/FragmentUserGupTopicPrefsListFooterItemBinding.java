/*
 * Declares the typed binding for one footer row of the topic-preferences list. It holds a single
 * UnderlineTagTextView plus two bindable variables, a FooterListener and a FooterItemType, both
 * nested in UserGupTopicPrefsAdapter. The setters are abstract, and the getters return the
 * protected fields directly. The static inflate and bind methods resolve the footer item layout,
 * using the caller's component or DataBindingUtil's default one.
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

public abstract class FragmentUserGupTopicPrefsListFooterItemBinding extends androidx.databinding.ViewDataBinding {
  /**
   * The only view exposed; the footer caption and the click listener are both applied to it.
   */
  @NonNull
  public final com.alravik.android.news.ui.view.natives.UnderlineTagTextView footerText;

  /**
   * Both variables are nullable and stay null until their setter stores a value.
   */
  @Bindable
  protected UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener mListener;

  @Bindable
  protected UserGupTopicPrefsAdapter.ItemType.FooterItemType mFooter;

  protected FragmentUserGupTopicPrefsListFooterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      com.alravik.android.news.ui.view.natives.UnderlineTagTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerText = footerText;
  }

  public abstract void setListener(
      @Nullable UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener listener);

  @Nullable
  public UserGupTopicPrefsAdapter.ViewHolder.FooterHolder.FooterListener getListener() {
    // Returns the last stored listener, which may be null even after inflation.
    return mListener;
  }

  public abstract void setFooter(@Nullable UserGupTopicPrefsAdapter.ItemType.FooterItemType footer);

  @Nullable
  public UserGupTopicPrefsAdapter.ItemType.FooterItemType getFooter() {
    // Returns the last stored footer item, null until setFooter runs.
    return mFooter;
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListFooterItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListFooterItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The footer item layout id picks the binding class; the caller's component is passed through
    // unchanged.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListFooterItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_footer_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListFooterItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListFooterItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller must attach the
    // returned root.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListFooterItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_footer_item, null, false, component);
  }

  public static FragmentUserGupTopicPrefsListFooterItemBinding bind(@NonNull View view) {
    // Binds an already inflated footer view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserGupTopicPrefsListFooterItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding by layout id, and the result is cast to this class.
    return (FragmentUserGupTopicPrefsListFooterItemBinding)bind(component, view, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_footer_item);
  }
}
