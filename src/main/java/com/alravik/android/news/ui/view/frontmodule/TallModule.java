/*
 * Builds a tall card for one Content item on the home front using the dark auxiliary theme, and
 * reports it as a CONTENT module. The constructor stores the content, optional headline, promo
 * image and icon listener and builds the view right away. getView builds only when no view is
 * held, and update always replaces it. Each build maps the data to a view model, looks up viewed
 * state and routes content, share, save and long-click events to the shared click listener, adding
 * the current position where the listener takes one.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontTallArticle;
import com.alravik.android.news.usertracking.RealmDb;

public class TallModule extends Front.FrontModule {
   private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
   private View view;
   private Content content;
   private String frontHeadline;
   private Image promoImage;

   public TallModule(
         Context context,
         Content content,
         String frontHeadline,
         Image promoImage,
         IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
         NewsListFragment.NewsListClickListener newsListClickListener) {

      super(newsListClickListener);

      this.content = content;
      this.frontHeadline = frontHeadline;
      this.promoImage = promoImage;
      this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;

      initView(context);
   }

   private void initView(Context context) {
      FrontTallArticle view = new FrontTallArticle(context);

      FrontContentViewModel viewModel = FrontContentViewModel.Mapper.map(
            content,
            frontHeadline,
            promoImage,
            context,
            FrontContentViewModel.Theme.THEME_AUX_DARK,
            FrontContentViewModel.FrontType.HOME
      );

      boolean contentViewed = false;

      // check if content is already viewed
      if (content != null && RealmDb.identifyViewedContentEnabled) {
         contentViewed = RealmDb.isViewed(this.content.getId());
      }

      view.setData(viewModel, iconStatusUpdateRegistrationListener, contentViewed);

      view.setContentClickListener(
            new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if (newsListClickListener != null) {
                     // Position and section type are read when the tap happens, not when the card
                     // was built.
                     newsListClickListener.onContentClicked(content, view, getPosition(), sectionType);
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

      view.setSaveClickListener(
            new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if (newsListClickListener != null) {
                     newsListClickListener.onSaveClicked(content, view);
                  }
               }
            });

      view.setOnLongClickListener(
            new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View view) {
                  if (newsListClickListener != null) {
                     newsListClickListener.onLongClicked(content, view, getPosition());
                  }
                  // Returning true consumes the long press, so the content click handler does not
                  // also fire.
                  return true;
               }
            });

      // Replaces any earlier card. Callers holding the old view must call getView again after
      // update.
      this.view = view;
   }

   @Override
   public View getView(ViewGroup container) {
      // Builds the card only if none exists; normally the constructor has already built it.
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
}
