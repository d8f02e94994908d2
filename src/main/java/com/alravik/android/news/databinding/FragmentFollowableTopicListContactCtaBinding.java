/*
 * Declares the view holder for the contact CTA layout: a share-feedback button and a title text,
 * held in final fields that the subclass fills from the inflated tree. Every static inflate and
 * bind method ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_followable_topic_list_contact_cta, so that layout id picks the concrete
 * binding. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public abstract class FragmentFollowableTopicListContactCtaBinding extends ViewDataBinding {
  @NonNull
  public final Button bShareFeedback;

  @NonNull
  public final TextView ctaTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the contact CTA
   * passes 0.
   */
  protected FragmentFollowableTopicListContactCtaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bShareFeedback, TextView ctaTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bShareFeedback = bShareFeedback;
    this.ctaTitle = ctaTitle;
  }

  @NonNull
  public static FragmentFollowableTopicListContactCtaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so each inflate form has one code path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListContactCtaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFollowableTopicListContactCtaBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list_contact_cta, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFollowableTopicListContactCtaBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListContactCtaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so no parent layout params are applied and the caller must attach
    // the returned root itself.
    return ViewDataBinding.<FragmentFollowableTopicListContactCtaBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list_contact_cta, null, false, component);
  }

  public static FragmentFollowableTopicListContactCtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFollowableTopicListContactCtaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of the contact CTA layout.
    return (FragmentFollowableTopicListContactCtaBinding)bind(component, view, R.layout.fragment_followable_topic_list_contact_cta);
  }
}
