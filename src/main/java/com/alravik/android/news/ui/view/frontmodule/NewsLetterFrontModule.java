/*
 * Front module that adds no data of its own: update does nothing, it reports Type.NONE, and each
 * getView call builds a fresh NewsletterView from the container's context.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.NewsletterView;

public class NewsLetterFrontModule extends Front.FrontModule {

   @Override
   public void update(Context context) {
   }

   @Override
   public Type getType() {
      return Type.NONE;
   }

   @Override
   public View getView(ViewGroup container) {
      return new NewsletterView(container.getContext());
   }
}
