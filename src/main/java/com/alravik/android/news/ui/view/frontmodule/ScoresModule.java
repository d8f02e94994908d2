/*
 * Shows a live score card for one sports league and fills it through a chain of asynchronous
 * requests. The constructor starts by loading league favorites; their response or failure leads to
 * updateScores. For a fixed league, updateScores loads scores directly; otherwise it first loads
 * the league list and picks a league, then loadLeagueScores fetches the native scores. The scores
 * listener picks one event, maps it to a view model and pushes it into the ScoresView on the main
 * thread. Responses that arrive before getView has built the view are not shown, so getView
 * restarts the chain once the view exists.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.nativescores.entities.LeagueFavorites;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeEventDates;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.ScoresView;
import com.alravik.android.news.ui.view.model.ScoresViewModel;
import com.alravik.android.news.utils.EventSelector;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ScoresModule extends Front.FrontModule {
   /**
    * Created lazily by getView. While it is null, scores responses store their feed but display
    * nothing.
    */
   private ScoresView scoresViewModule;

   /**
    * Each field holds the handle of the latest request of its kind, and each new call overwrites
    * the previous handle.
    */
   private CancelableRequest scoreRequest;
   private CancelableRequest baseRequest;
   private CancelableRequest favoritesRequest;

   private ContentRetrievalListener<NativeScores> scoresFeedContentRetrievalListener;
   private ContentRetrievalListener<LeagueFavorites> favoritesContentRetrievalListener;
   private ContentRetrievalListener<Leagues> leaguesContentRetrievalListener;

   /**
    * Stored upper-case when passed in and lower-cased again for the scores URL. It can change
    * later through the view's league picker or the in-season choice.
    */
   private String league;
   private String backupLeague;
   private Leagues leagues;
   /**
    * True when the caller names a league. In that case the league list is never loaded and no
    * stored league preference is written.
    */
   private boolean leagueFixed = false;
   private NativeScores nativeScore;
   private EventSelector eventSelector;

   public ScoresModule(String league, Context context, SectionNewsListFragment.SectionNewsListClickListener listener) {
      super(listener);
      scoresFeedContentRetrievalListener = new ScoresFeedContentRetrievalListener(this, context);
      favoritesContentRetrievalListener = new LeagueFavoritesContentRetrievalListener(this, context);
      eventSelector = new EventSelector();

      // With no league given, the module follows the stored preference and needs a league-list
      // listener. With a league given, that listener stays null; this is fine because updateScores
      // returns before using it when the league is fixed.
      if (league == null) {
         leaguesContentRetrievalListener = new LeaguesContentRetrievalListener(context);
         this.league = PreferencesManager.getScoreFrontModuleLeagueCurrentlySelected(context);
      }
      else {
         this.league = league.toUpperCase();
         leagueFixed = true;
      }

      updateFavorites(context);
   }

   @Override
   public View getView(ViewGroup container) {
      if (scoresViewModule == null) {
         scoresViewModule = new ScoresView(container.getContext());

         scoresViewModule.setSectionNewsListClickListener((SectionNewsListFragment.SectionNewsListClickListener) newsListClickListener);
         scoresViewModule.setUpdateLeagueListener(
               new ScoresView.UpdateLeagueListener() {
                  @Override
                  public void onUpdateLeague(String currentLeague) {
                     league = currentLeague;
                     updateScores(container.getContext().getApplicationContext());
                  }
               });

         // Restarts the favorites-then-scores chain now that a view exists, because responses that
         // came in earlier were not displayed.
         updateFavorites(container.getContext().getApplicationContext());
      }

      // A View can have only one parent, so the cached view is detached from any earlier
      // container. Adding it to a new container while still attached would throw.
      if (scoresViewModule.getParent() != null) {
         ViewGroup parent = (ViewGroup) scoresViewModule.getParent();
         parent.removeView(scoresViewModule);
      }

      return scoresViewModule;
   }

   private void updateFavorites(Context context) {
      String url = UrlProducer.getLeagueFavorites(context);
      // Without a favorites URL, the favorites step is skipped and scores load straight away.
      if (url == null) {
         updateScores(context);
         return;
      }
      favoritesRequest =
            UsatContent.loadLeagueFavorites(
                  url,
                  ContentRetriever.CachePolicy.PREFER_FRESH,
                  favoritesContentRetrievalListener);
   }

   @Override
   public void update(Context context) {
   }

   @Override
   public Type getType() {
      return Type.SCORES;
   }

   private void updateScores(Context context) {
      String url = UrlProducer.getScoresLeagueUrl(context);
      // A fixed league needs no league list, so its scores are requested directly.
      if (leagueFixed) {
         loadLeagueScores(context, league);
         return;
      }
      baseRequest =
            UsatContent.loadLeagues(
                  url,
                  ContentRetriever.CachePolicy.STRICT_FRESHNESS,
                  leaguesContentRetrievalListener);
   }

   public void loadLeagueScores(Context context, String league) {
      String url = UrlProducer.getNativeScoresUrl(context, league.toLowerCase());
      // The league-specific URL is built from the lower-case league, then passed through
      // getNativeProdUrl before the request.
      url = UrlProducer.getNativeProdUrl(context, url);
      Log.d(":SM:", url);

      scoreRequest =
            UsatContent.loadNativeScores(
                  url,
                  ContentRetriever.CachePolicy.STRICT_FRESHNESS,
                  scoresFeedContentRetrievalListener);
   }

   /**
    * Static and holding the module only through a WeakReference, so a pending request does not
    * keep the module alive. Once the module is collected, responses are dropped.
    */
   private static class ScoresFeedContentRetrievalListener implements
         ContentRetrievalListener<NativeScores> {
      private WeakReference<ScoresModule> ref;
      private final Context context;

      public ScoresFeedContentRetrievalListener(ScoresModule mod, Context context) {
         ref = new WeakReference<>(mod);

         this.context = context;
      }

      @Override
      public void onResponse(NativeScores scores) {
         final ScoresModule mod = this.ref.get();
         if (mod == null) {
            return;
         }
         EventSelector eventSelector = mod.eventSelector;
         mod.nativeScore = scores;
         // Picks the event to show from the feed for the current league. The same selector holds
         // any favorites set by the favorites listener.
         final NativeEvent event = eventSelector.getBestEvent(scores, mod.league);

         // Without a view nothing is shown. With a view but no event, the view is given a null
         // view model together with the leagues and the current league.
         if (mod.scoresViewModule == null || event == null) {
            if (mod.scoresViewModule != null) {
               Looper mainLooper = Looper.getMainLooper();
               // setData touches views, so it runs directly when already on the main thread and is
               // posted to the main looper otherwise.
               if (mainLooper == Looper.myLooper()) {
                  mod.scoresViewModule.setData(null, mod.leagues, mod.leagueFixed,
                        mod.league);
               }
               else {
                  Handler handler = new Handler(mainLooper);
                  handler.post(
                        new Runnable() {
                           @Override
                           public void run() {
                              mod.scoresViewModule.setData(null, mod.leagues,
                                    mod.leagueFixed, mod.league);
                           }
                        });
               }

               mod.scoresViewModule.requestLayout();
            }
            return;
         }

         // transform to view model
         ScoresViewModel viewModel = ScoresViewModel.Mapper.map(
               event,
               ((NativeEventDates) scores.getEventDates().get(0)).getDate(),
               mod.league,
               context);

         // Applies when the league follows the preference and the first event date falls outside
         // the league's active period. A league active this month is then stored for later loads,
         // while the scores just received are still shown. Calendar.MONTH counts from 0, so March
         // passes 2.
         if (!mod.leagueFixed && !mod.eventSelector.isLeagueActive(((NativeEventDates) scores.getEventDates().get(0)).getDate())) {
            String chosenActiveLeague = mod.eventSelector.chooseActiveLeague(Calendar.getInstance().get(Calendar.MONTH), mod.leagues, null);
            PreferencesManager.setScoreFrontModuleLeagueCurrentlySelected(context, chosenActiveLeague);
         }

         Looper mainLooper = Looper.getMainLooper();
         if (mainLooper == Looper.myLooper()) {
            mod.scoresViewModule.setData(viewModel, mod.leagues, mod.leagueFixed,
                  mod.league);
         }
         else {
            Handler handler = new Handler(mainLooper);
            handler.post(
                  () -> mod.scoresViewModule.setData(viewModel, mod.leagues,
                        mod.leagueFixed, mod.league));
         }

         // The handler captures this response's event, so each new response replaces it with one
         // that opens the latest event's link for the current league.
         mod.scoresViewModule.setOnClickListener(
               new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     if (event != null) {
                        ((SectionNewsListFragment.SectionNewsListClickListener) mod.newsListClickListener).onBoxScoreClicked(event.getLink(), mod.league);
                     }
                  }
               });

         mod.scoresViewModule.requestLayout();
      }

      @Override
      public void onError(Exception e) {
         final ScoresModule mod = this.ref.get();
         if (mod == null) {
            return;
         }
         // On failure a fixed league is left alone. Otherwise, once a view exists, a league active
         // this month is stored as the preference and the view is given null data.
         if (!mod.leagueFixed) {
            if (mod.scoresViewModule != null) {

               String chosenActiveLeague = mod.eventSelector.chooseActiveLeague(Calendar.getInstance().get(Calendar.MONTH), mod.leagues, null);
                PreferencesManager.setScoreFrontModuleLeagueCurrentlySelected(context, chosenActiveLeague);
               // Posted to the main looper even when already on the main thread.
               new Handler(Looper.getMainLooper()).post(
                     () -> mod.scoresViewModule.setData(null, mod.leagues,
                           mod.leagueFixed, mod.league));
            }
         }
      }
   }

   /**
    * Non-static, so it writes the outer module's leagues and league fields directly. It is created
    * only when no league was passed in.
    */
   private class LeaguesContentRetrievalListener implements ContentRetrievalListener<Leagues> {
      private final Context context;

      public LeaguesContentRetrievalListener(Context context) {
         this.context = context;
      }

      @Override
      public void onResponse(Leagues feed) {
         leagues = feed;
         // A missing or empty stored league is replaced by one active in the current month before
         // scores load.
         if (league == null || league.equals("")) {
            setInSeasonLeague();
         }
         loadLeagueScores(context, league);
      }

      private void setInSeasonLeague() {
         league = eventSelector.chooseActiveLeague(Calendar.getInstance().get(Calendar.MONTH), leagues, null);
         PreferencesManager.setScoreConferenceCurrentlySelected(context, league);
      }

      @Override
      public void onError(Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Scores load whether the favorites request succeeds or fails. On success, the favorites go to
    * the event selector first so they can affect which event is chosen.
    */
   private static class LeagueFavoritesContentRetrievalListener implements ContentRetrievalListener<LeagueFavorites> {
      private WeakReference<ScoresModule> ref;
      private final Context context;

      public LeagueFavoritesContentRetrievalListener(ScoresModule mod, Context context) {
         ref = new WeakReference<>(mod);
         this.context = context;
      }

      @Override
      public void onResponse(LeagueFavorites feed) {
         final ScoresModule mod = this.ref.get();
         if (mod == null) {
            return;
         }
         mod.eventSelector.setLeagueFavorites(feed);
         mod.updateScores(context);
      }

      @Override
      public void onError(Exception e) {
         final ScoresModule mod = this.ref.get();
         if (mod == null) {
            return;
         }
         mod.updateScores(context);
      }
   }
}
