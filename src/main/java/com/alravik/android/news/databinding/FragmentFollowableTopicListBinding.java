/*
 * Gives typed access to the fragment_followable_topic_list layout: an app bar with a collapsing
 * layout, an ExpandableListView of topics, and a nested CreateAccountCtaBinding for the bottom
 * sheet. It also carries one bindable FollowableTopicListListener, set through an abstract setter
 * and read back by the getter. As in the other bindings, each inflate or bind overload ends in the
 * library call with R.layout.fragment_followable_topic_list. Those without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.FollowableTopicListFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentFollowableTopicListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout activityArticleAppBarLayout;

  @NonNull
  public final CollapsingToolbarLayout articlePagerCollapsingLayout;

  /**
   * A binding rather than a view, so the card's own views and its listener and event variables are
   * reached through this field.
   */
  @NonNull
  public final CreateAccountCtaBinding bottomSheet;

  @NonNull
  public final ExpandableListView elvFollowableTopicsList;

  /**
   * Returned unchanged by getFollowableTopicListListener; the abstract setter is the public way to
   * change it.
   */
  @Bindable
  protected FollowableTopicListFragment.FollowableTopicListListener mFollowableTopicListListener;

  /**
   * Receives the located views and the nested binding from the subclass; the fields are final, so
   * they cannot be swapped after construction.
   */
  protected FragmentFollowableTopicListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout activityArticleAppBarLayout,
      CollapsingToolbarLayout articlePagerCollapsingLayout, CreateAccountCtaBinding bottomSheet,
      ExpandableListView elvFollowableTopicsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityArticleAppBarLayout = activityArticleAppBarLayout;
    this.articlePagerCollapsingLayout = articlePagerCollapsingLayout;
    this.bottomSheet = bottomSheet;
    this.elvFollowableTopicsList = elvFollowableTopicsList;
  }

  public abstract void setFollowableTopicListListener(
      @Nullable FollowableTopicListFragment.FollowableTopicListListener followableTopicListListener);

  @Nullable
  public FollowableTopicListFragment.FollowableTopicListListener getFollowableTopicListListener() {
    return mFollowableTopicListListener;
  }

  @NonNull
  public static FragmentFollowableTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component shortcut; the deprecated overload below performs the inflation with the
    // given root and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_followable_topic_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentFollowableTopicListBinding)ViewDataBinding.<FragmentFollowableTopicListBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFollowableTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving placement of the root view to the
    // caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_followable_topic_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentFollowableTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentFollowableTopicListBinding)ViewDataBinding.<FragmentFollowableTopicListBinding>inflateInternal(inflater, R.layout.fragment_followable_topic_list, null, false, component);
  }

  public static FragmentFollowableTopicListBinding bind(@NonNull View view) {
    // Builds the binding over a view tree already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentFollowableTopicListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFollowableTopicListBinding)bind(component, view, R.layout.fragment_followable_topic_list);
  }
}
