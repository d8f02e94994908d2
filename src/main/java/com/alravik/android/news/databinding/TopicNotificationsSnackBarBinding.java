/*
 * Abstract binding for the topic-notifications snack bar layout. It exposes its message TextView
 * and Switch, holds the bindable topic, checked state and checked-change listener, and leaves the
 * setters to the subclass. Its static inflate and bind helpers all go through
 * R.layout.topic_notifications_snack_bar; the overloads without a component use the default
 * DataBindingUtil component.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.FollowableTopicConfig;

public abstract class TopicNotificationsSnackBarBinding extends ViewDataBinding {
  @NonNull
  public final TextView snackBarMessage;

  @NonNull
  public final Switch snackBarSwitch;

  /**
   * Bindable values are stored here by the subclass setters; the getters below return them
   * unchanged and return null until they are set.
   */
  @Bindable
  protected FollowableTopicConfig mTopic;

  @Bindable
  protected Boolean mIsChecked;

  @Bindable
  protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

  /**
   * Receives views already located by the subclass; _localFieldCount is the number of observable
   * fields the subclass tracks.
   */
  protected TopicNotificationsSnackBarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView snackBarMessage, Switch snackBarSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.snackBarMessage = snackBarMessage;
    this.snackBarSwitch = snackBarSwitch;
  }

  public abstract void setTopic(@Nullable FollowableTopicConfig topic);

  public abstract void setIsChecked(@Nullable Boolean isChecked);

  public abstract void setOnCheckedChangeListener(
      @Nullable CompoundButton.OnCheckedChangeListener onCheckedChangeListener);

  @Nullable
  public FollowableTopicConfig getTopic() {
    return mTopic;
  }

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  @Nullable
  public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
    return mOnCheckedChangeListener;
  }

  @NonNull
  public static TopicNotificationsSnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopicNotificationsSnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TopicNotificationsSnackBarBinding>inflateInternal(inflater, R.layout.topic_notifications_snack_bar, root, attachToRoot, component);
  }

  @NonNull
  public static TopicNotificationsSnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopicNotificationsSnackBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<TopicNotificationsSnackBarBinding>inflateInternal(inflater, R.layout.topic_notifications_snack_bar, null, false, component);
  }

  public static TopicNotificationsSnackBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopicNotificationsSnackBarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this snack bar layout.
    return (TopicNotificationsSnackBarBinding)bind(component, view, R.layout.topic_notifications_snack_bar);
  }
}
