/*
 * Builds the clickable card for one Content item in the popular layout and reports it as a CONTENT
 * module. The constructor stores its inputs, reads the front column count and builds the view at
 * once through initView. getView builds only when no view is held, while update always builds a
 * new one. Each build maps the content to a view model, checks viewed state, and attaches click,
 * long-click, save and share handlers that forward to the shared click listener.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontArticle;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;

public class PopularModule extends Front.FrontModule {

   private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
   /**
    * Passed to the view-model mapper as its last argument, where the other modules pass a front
    * type.
    */
   private int popularCount;
   private String templateName;
   private Content content;
   public View view;
   private boolean isSingleColumn;

   public PopularModule(
         Context context,
         Content content,
         IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
         String templateName,
         NewsListFragment.NewsListClickListener newsListClickListener,
         int popularCount) {

      super(newsListClickListener);

      this.content = content;
      this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
      this.templateName = templateName;
      this.popularCount = popularCount;
      // True when the numberOfFrontCols resource integer is 1. That integer can differ with the
      // resource qualifiers of the device configuration, and this flag decides whether a click
      // records an analytics origin.
      isSingleColumn = context.getResources().getInteger(R.integer.numberOfFrontCols) == 1;
      initView(context);
   }


   private void initView(Context context) {
      FrontArticle view = new FrontArticle(context, R.layout.front_article_popular);

      FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(
            content,
            null,
            null,
            context,
            FrontContentViewModel.Theme.THEME_LIGHT,
            popularCount);

      // Viewed state is looked up only when the feature is on and content exists, so a null
      // content leaves the card marked unviewed. A viewed item also gets the grey background on
      // its image area before setData runs.
      boolean contentViewed = false;
      // check if content is already viewed
      if (content != null && RealmDb.identifyViewedContentEnabled) {
         contentViewed = RealmDb.isViewed(this.content.getId());
         if (contentViewed) {
            View imageView = view.findViewById(R.id.image);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.viewed_content_grey));
         }
      }

      view.setData(viewModel, iconStatusUpdateRegistrationListener, contentViewed);

      view.setContentClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (newsListClickListener != null) {
               // The origin is recorded only in single-column layouts, and its first argument is
               // true for every content type except TEXT.
               if (isSingleColumn)
                  AnalyticsUtility.setOriginatingFrontCardContext(content.getContentType() != Content.ContentType.TEXT, false, false);
               // Position and section type are read when the click happens, so they reflect the
               // module's values at tap time, not at build time.
               newsListClickListener.onContentClicked(content, view, getPosition(), sectionType);
            }
         }
      });

      view.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {
            if (newsListClickListener != null) {
               newsListClickListener.onLongClicked(content, view, getPosition());
            }
            // Returning true consumes the long press, so the content click handler does not also
            // fire.
            return true;
         }
      });

      view.setSaveClickListener(
            new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                  if (newsListClickListener != null) {
                     newsListClickListener.onSaveClicked(content, view);
                  }
               }
            });

      view.setShareClickListener(
            new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if (newsListClickListener != null) {
                     newsListClickListener.onShareClicked(content, view);
                  }
               }
            });

      // Replaces any earlier card. Because update always builds a new one, callers must fetch it
      // again through getView rather than keep the old reference.
      this.view = view;
   }

   @Override
   public View getView(ViewGroup container) {
      if (view == null) {
         initView(container.getContext());
      }
      return view;
   }

   @Override
   public void update(Context context) {
      initView(context);
   }

   @Override
   public Type getType() {
      return Type.CONTENT;
   }

   public Content getContent() {
      return content;
   }
}
