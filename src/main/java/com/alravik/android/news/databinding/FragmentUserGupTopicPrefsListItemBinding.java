/*
 * Declares the typed binding for one topic row in the topic-preferences list. It exposes the
 * GlideImageView givTeamLogo and the ImageView removeTopic, and holds two bindable variables, a
 * TopicListener and a TopicItemType. The setters are abstract, while the getters return the
 * protected fields, which are null until set. The static inflate and bind helpers resolve the list
 * item layout through ViewDataBinding, using the caller's component or DataBindingUtil's default
 * one.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ItemType.TopicItemType;
import com.alravik.android.news.adapter.UserGupTopicPrefsAdapter.ViewHolder.TopicHolder.TopicListener;

public abstract class FragmentUserGupTopicPrefsListItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final com.alravik.android.content.ui.GlideImageView givTeamLogo;

  @NonNull
  public final ImageView removeTopic;

  /**
   * Both variables are nullable, and each stays null until its setter stores a value.
   */
  @Bindable
  protected TopicListener mTopicListListener;

  @Bindable
  protected TopicItemType mTopic;

  protected FragmentUserGupTopicPrefsListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.alravik.android.content.ui.GlideImageView givTeamLogo,
      ImageView removeTopic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.givTeamLogo = givTeamLogo;
    this.removeTopic = removeTopic;
  }

  public abstract void setTopicListListener(@Nullable TopicListener topicListListener);

  @Nullable
  public TopicListener getTopicListListener() {
    // Returns the last stored listener, possibly null.
    return mTopicListListener;
  }

  public abstract void setTopic(@Nullable TopicItemType topic);

  @Nullable
  public TopicItemType getTopic() {
    // Returns the last stored topic, possibly null.
    return mTopic;
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The list item layout id decides which binding class comes back, typed here to this class.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserGupTopicPrefsListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserGupTopicPrefsListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller must attach the
    // returned root.
    return ViewDataBinding.<FragmentUserGupTopicPrefsListItemBinding>inflateInternal(inflater, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_item, null, false, component);
  }

  public static FragmentUserGupTopicPrefsListItemBinding bind(@NonNull View view) {
    // Binds an already inflated topic row with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserGupTopicPrefsListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding by layout id, and its result is cast to this class.
    return (FragmentUserGupTopicPrefsListItemBinding)bind(component, view, com.alravik.android.news.R.layout.fragment_user_gup_topic_prefs_list_item);
  }
}
