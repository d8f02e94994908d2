/*
 * Declares the row view holder for a followable topic. It holds five views (an expand indicator,
 * follow text, team logo, unfollow button and group label) and three bindable variables: the topic
 * config, the event and the item listener. The setters are abstract so that the concrete binding
 * can mark dirty bits and request a rebind. The getters return the stored fields, which stay null
 * until set. The static inflate and bind methods route through ViewDataBinding with
 * R.layout.fragment_followable_topic_list_item and use DataBindingUtil.getDefaultComponent() when
 * no component is given.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.FollowableTopicAdapter;
import com.alravik.android.news.entities.FollowableTopicConfig;

public abstract class FragmentFollowableTopicListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandedIndicator;

  @NonNull
  public final TextView followTopic;

  @NonNull
  public final GlideImageView givTeamLogo;

  @NonNull
  public final ImageButton ibUnfollowTopic;

  @NonNull
  public final TextView topicGroup;

  /**
   * Protected so the subclass can write it directly in its setter just before marking the matching
   * dirty bit.
   */
  @Bindable
  protected FollowableTopicConfig mFollowableTopicConfig;

  /**
   * The subclass hands this event unchanged to the item listener on a follow or unfollow click,
   * and reads its topic config to choose which controls show.
   */
  @Bindable
  protected FollowableTopicAdapter.ItemListener.Event mEvent;

  /**
   * While this is null, clicks are ignored, because the click handler checks it before calling.
   */
  @Bindable
  protected FollowableTopicAdapter.ItemListener mItemListener;

  /**
   * The subclass passes the views already cast from its slot array; this constructor only stores
   * them.
   */
  protected FragmentFollowableTopicListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView expandedIndicator, TextView followTopic,
      GlideImageView givTeamLogo, ImageButton ibUnfollowTopic, TextView topicGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandedIndicator = expandedIndicator;
    this.followTopic = followTopic;
    this.givTeamLogo = givTeamLogo;
    this.ibUnfollowTopic = ibUnfollowTopic;
    this.topicGroup = topicGroup;
  }

  /**
   * Abstract so the subclass can flag the change; assigning mFollowableTopicConfig directly would
   * skip the rebind.
   */
  public abstract void setFollowableTopicConfig(FollowableTopicConfig followableTopicConfig);

  @Nullable
  public FollowableTopicConfig getFollowableTopicConfig() {
    return mFollowableTopicConfig;
  }

  public abstract void setEvent(FollowableTopicAdapter.ItemListener.Event event);

  @Nullable
  public FollowableTopicAdapter.ItemListener.Event getEvent() {
    return mEvent;
  }

  public abstract void setItemListener(FollowableTopicAdapter.ItemListener itemListener);

  @Nullable
  public FollowableTopicAdapter.ItemListener getItemListener() {
    return mItemListener;
  }

  @NonNull
  public static FragmentFollowableTopicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFollowableTopicListItemBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFollowableTopicListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller adds the returned root itself.
    return ViewDataBinding.<FragmentFollowableTopicListItemBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list_item, null, false, component);
  }

  public static FragmentFollowableTopicListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFollowableTopicListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFollowableTopicListItemBinding)bind(component, view, R.layout.fragment_followable_topic_list_item);
  }
}
