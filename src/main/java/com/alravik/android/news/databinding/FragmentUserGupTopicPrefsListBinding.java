/*
 * Declares the typed binding for the topic-preferences list layout. It exposes the included
 * empty-state binding, the coordinator layout and the RecyclerView as final fields, and holds two
 * nullable Boolean variables whose setters a subclass must supply. Callers get an instance through
 * the static inflate or bind methods. All of them resolve the same layout resource through
 * ViewDataBinding, with either a component the caller passes or the default one from
 * DataBindingUtil.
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

public abstract class FragmentUserGupTopicPrefsListBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Nested binding for the included empty-state layout, so its views are reached through this
   * field rather than looked up again.
   */
  @NonNull
  public final FragmentUserGupTopicPrefsEmptyBinding iEmptyTopicList;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout myCoordinatorLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSpTopicsList;

  /**
   * Both flags are boxed Booleans, so they stay null until a setter stores a value, and either
   * getter may return null.
   */
  @Bindable
  protected Boolean mIsInitialized;

  @Bindable
  protected Boolean mIsEmpty;

  protected FragmentUserGupTopicPrefsListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentUserGupTopicPrefsEmptyBinding iEmptyTopicList,
      androidx.coordinatorlayout.widget.CoordinatorLayout myCoordinatorLayout,
      androidx.recyclerview.widget.RecyclerView rvSpTopicsList) {
    // The local field count passed up sets how many observable fields the base class tracks for
    // this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.iEmptyTopicList = iEmptyTopicList;
    this.myCoordinatorLayout = myCoordinatorLayout;
    this.rvSpTopicsList = rvSpTopicsList;
  }

  public abstract void setIsInitialized(@Nullable Boolean isInitialized);

  @Nullable
  public Boolean getIsInitialized() {
    return mIsInitialized;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource id is what selects the binding class, and the result is typed to this
    // class.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the layout is inflated detached, with a null root and attachToRoot false,
    // so the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list, null, false, component);
  }

  public static FragmentUserGupTopicPrefsListBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserGupTopicPrefsListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind works from the layout id, and its result is cast to this class.
    return (FragmentUserGupTopicPrefsListBinding)bind(component, view, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list);
  }
}
