/*
 * Gives typed access to the views of the activity_comment layout: an app bar, a collapsing toolbar
 * layout, a toolbar and a frame. Each inflate or bind overload ends in the library's inflate or
 * bind call with R.layout.activity_comment. The concrete subclass built there passes the located
 * views to the protected constructor, which keeps them in final fields. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and call the deprecated
 * Object-typed variants.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ActivityCommentBinding extends ViewDataBinding {
  /**
   * Holds the view found under activity_article_app_bar_layout; like the other view fields it is
   * fixed once the constructor has run.
   */
  @NonNull
  public final AppBarLayout activityArticleAppBarLayout;

  @NonNull
  public final CollapsingToolbarLayout articlePagerCollapsingLayout;

  @NonNull
  public final FrameLayout pagerFrame;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called by a subclass after the view tree has been walked; _localFieldCount goes to
   * ViewDataBinding as the number of observed fields, and ActivityCommentBindingImpl passes 0
   * because it observes nothing.
   */
  protected ActivityCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout activityArticleAppBarLayout, CollapsingToolbarLayout articlePagerCollapsingLayout,
      FrameLayout pagerFrame, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityArticleAppBarLayout = activityArticleAppBarLayout;
    this.articlePagerCollapsingLayout = articlePagerCollapsingLayout;
    this.pagerFrame = pagerFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is still used to build layout params for the new view, but the
    // view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_comment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCommentBinding)ViewDataBinding.<ActivityCommentBinding>inflateInternal(inflater, R.layout.activity_comment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_width and similar root attributes are not turned into layout
    // params, and the caller must add the returned root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_comment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityCommentBinding)ViewDataBinding.<ActivityCommentBinding>inflateInternal(inflater, R.layout.activity_comment, null, false, component);
  }

  public static ActivityCommentBinding bind(@NonNull View view) {
    // Builds the binding over a view tree already inflated from activity_comment instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCommentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCommentBinding)bind(component, view, R.layout.activity_comment);
  }
}
