/*
 * Runs a home-screen news widget where each widget id maps, in preferences, to a section name and
 * an update interval. The section's top headlines are rendered one article at a time, with a
 * counter, a tap target that opens the article, and a button that moves to the next one. onUpdate
 * shows a loading layout, tries to render content at once, schedules the periodic job and starts a
 * preloader whose completion re-renders from the first article. The next button broadcasts
 * WIDGET_ACTION_TO_NEXT_ARTICLE back to the subclass provider, which raises an index kept in the
 * widget's options bundle; getView wraps it to zero past the end. onDeleted and onRestored keep
 * the preference keys aligned with widget ids.
 */
package com.alravik.android.news.ui.widget;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.activity.FrontActivityAccess;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.FormatParser;
import com.alravik.android.news.utils.NewsUiHelper;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.utils.FastlyUtils;
import com.alravik.android.utils.StringTags;

import java.util.List;

public abstract class USATodayWidgetProvider extends AppWidgetProvider {

    private final static String LOG_TAG = USATodayWidgetProvider.class.getSimpleName();

    public static final String WIDGET_ACTION_UPDATE = "WIDGET_ACTION_UPDATE";
    public static final String WIDGET_ACTION_TO_NEXT_ARTICLE = "WIDGET_ACTION_TO_NEXT_ARTICLE";
    public static final String WIDGET_SECTION_NAME_PARAMETER = "WIDGET_SECTION_NAME_PARAMETER";
    public static final String WIDGET_CURRENT_INDEX = "WIDGET_CURRENT_INDEX";
    /**
     * Prefix joined with the widget id to form the interval preference key; the config activity
     * writes it under the same name.
     */
    public static final String updateIntervalForWidget = "pref_updateInvervalForWidget";

    /**
     * Thumbnail size passed to the image resizer URL; it also sets the oversized-bitmap limit in
     * the image target.
     */
    private static final int THUMB_WIDTH = 140;
    private static final int THUMB_HEIGHT = 105;

    /**
     * Only TEXT items survive filtering, and getView casts each one to Article.
     */
    private static final Content.ContentType[] WIDGET_ALLOWED_TYPES = new Content.ContentType[]{Content.ContentType.TEXT};
    /**
     * Caps the list, so the counter reads at most "15 of 15".
     */
    private static final int MAX_NUMBER_ARTICLES = 15;

    /**
     * Job service passed to the scheduler so each subclass runs its own periodic refresh.
     */
    protected abstract Class<?> getWidgetJobServiceClass();

    protected abstract Class<?> getWidgetProviderClass();

    /**
     * Force widgets of this type to reconnect with their provider.
     * <p>
     * It will trigger redraws.
     *
     * @param context the application context
     */
    public static void reconnectWidgets(Context context) {
        // Only the first provider from this package whose class name contains
        // "USATodayWidgetProvider" is used. No broadcast is sent when no such provider exists or
        // it has no widgets.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName currentWidgetProvider = null;
        List<AppWidgetProviderInfo> installedAppWidgetProviders = appWidgetManager.getInstalledProviders();

        for (AppWidgetProviderInfo appWidgetProviderInfo : installedAppWidgetProviders) {
            ComponentName componentName = appWidgetProviderInfo.provider;
            if (componentName.getPackageName().equals(context.getApplicationContext().getPackageName()) && componentName.getClassName().contains("USATodayWidgetProvider")) {
                currentWidgetProvider = componentName;
                break;
            }
        }

        if (currentWidgetProvider != null) {
            int[] ids = appWidgetManager.getAppWidgetIds(currentWidgetProvider);

            if (ids.length > 0) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(currentWidgetProvider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }


    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        Log.v(LOG_TAG, "onDeleted() with widgetIds length = " + appWidgetIds.length);

        // Removes both per-widget keys and cancels the job; the index stored in the widget options
        // is left alone.
        for (int appWidgetId : appWidgetIds) {
            // Remove all preferences for this widget.
            PreferencesSynchKeeper.removeSharedPreference(context, String.valueOf(appWidgetId));
            PreferencesSynchKeeper.removeSharedPreference(context, updateIntervalForWidget + appWidgetId);
            WidgetJobServiceKt.cancelWidgetJob(context, appWidgetId);

        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.v(LOG_TAG, "onUpdate() with widgetIds length = " + appWidgetIds.length);

        for (final int appWidgetId : appWidgetIds) {
            // Each widget starts from the loading layout, which is all it gets while it has no
            // saved section.
            RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_loading);

            // fetch preferences
            String sectionName = PreferencesSynchKeeper.getStringPreference(context,
                    String.valueOf(appWidgetId), null);

            // A null section means setup has not finished for this id, so only the loading view is
            // pushed.
            if (sectionName != null) {
                NavModule module = getTopStoriesModule(context, sectionName);
                // set logo corresponding to section
                if (module != null) {
                    SectionEnum sEnum = SectionEnum.toUpperCaseValueOf(module.getName(), context);
                    updateViews.setImageViewResource(R.id.widget_logo, sEnum.getWidgetLogoResourceId());
                }

                int updateIntervalInMillis = PreferencesSynchKeeper.getIntPreference(context,
                        updateIntervalForWidget + appWidgetId);

                // go ahead and try to update the content first
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
                // false keeps the current article index, so a routine system update does not jump
                // back to the first story.
                updateContent(context, appWidgetId, false);

                // schedule normal updates downloads.
                WidgetJobServiceKt.scheduleWidgetJob(
                        context,
                        getWidgetJobServiceClass(),
                        appWidgetId,
                        sectionName,
                        updateIntervalInMillis
                );

                // The preloader gets null job parameters, and runs only when isValid allows it; on
                // completion the listener redraws from article 0.
                FeedPreloader preloader = new FeedPreloader(
                        context,
                        appWidgetId,
                        sectionName,
                        null,
                        new PreloadListener(context.getApplicationContext())
                );

                if (preloader.isValid()) {
                    preloader.start();
                }
            } else {
                // Tell the AppWidgetManager to perform an update on the current app widget
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, updateViews);
            }
        }
    }

    /**
     * Calls back into the provider's updateContent. A failed download is only logged, so the
     * widget keeps whatever it last showed.
     */
    class PreloadListener implements FeedPreloaderListener {

        private final Context context;

        PreloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void downloadComplete(int appWidgetId, String sectionName, JobParameters params) {
            Log.v(LOG_TAG, "download complete for section " + sectionName);
            updateContent(context, appWidgetId, true);
        }

        @Override
        public void downloadFailed(int appWidgetId, String sectionName, JobParameters params, Exception e) {
            Log.v(LOG_TAG, "download failed for section " + sectionName);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        // Pairs old and new ids by position and assumes newWidgetIds is at least as long. Example:
        // old 12 and new 57 move "12" to "57" and the prefixed 12 key to the prefixed 57 key. Ids
        // with no section are skipped.
        for (int i = 0; i < oldWidgetIds.length; i++) {
            String oldWidgetIdString = String.valueOf(oldWidgetIds[i]);
            String newWidgetIdString = String.valueOf(newWidgetIds[i]);

            String sectionName = PreferencesSynchKeeper.getStringPreference(context,
                    oldWidgetIdString, null);

            if (sectionName != null) {
                // Remove old entry and add a new entry with a different id for the same
                // values for section name and updateSpinner duration.
                PreferencesSynchKeeper.removeSharedPreference(context, oldWidgetIdString);
                PreferencesSynchKeeper.setStringPreference(context,
                        String.valueOf(newWidgetIds[i]), sectionName);

                int updateIntervalDuration = PreferencesSynchKeeper.getIntPreference(context,
                        updateIntervalForWidget + oldWidgetIdString);
                PreferencesSynchKeeper.removeSharedPreference(context, updateIntervalForWidget + oldWidgetIdString);
                PreferencesSynchKeeper.setIntPreference(context,
                        updateIntervalForWidget + newWidgetIdString, updateIntervalDuration);

                Log.v(LOG_TAG, "onRestored: old " +  oldWidgetIds[i] +
                        " -> new " + newWidgetIds[i]);
            }
        }
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.v(LOG_TAG, "onReceive with action = " + action);
        // Intents without an action go straight to the base class.
        if (action == null) {
            super.onReceive(context, intent);
            return;
        }

        if (action.equals(WIDGET_ACTION_UPDATE)) {
            // if an update signal is received from outside
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

                // An external update request always restarts from the first article.
                updateContent(context, appWidgetId, true);

            }
        } else if (WIDGET_ACTION_TO_NEXT_ARTICLE.equals(action)) {

            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            String sectionName = intent.getStringExtra(WIDGET_SECTION_NAME_PARAMETER);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // increment currentIndex
            int currentIndex = this.getCurrentIndex(context, appWidgetId);
            // The index is raised before checking the list size. Example: with 15 articles and
            // index 14 it becomes 15, and getView wraps it to 0 and shows "1 of 15".
            this.setCurrentIndex(context, appWidgetId, currentIndex + 1);

            // get top news module
            NavModule module = null;
            List<Content> contentList = null;
            if (sectionName != null) {
                module = getTopStoriesModule(context, sectionName);
            }
            if (module != null) {
                contentList = getFilteredSectionContent(context, module);
            }
            if (contentList != null) {
                // If the section or its content cannot be found, the index has still moved but
                // nothing is redrawn.
                appWidgetManager.updateAppWidget(appWidgetId, getView(context, appWidgetId, sectionName, module, contentList));
            }

        }
        // Reached for custom actions too; the base class dispatches the standard widget broadcasts
        // to onUpdate, onDeleted and the rest.
        super.onReceive(context, intent);
    }

    /**
     * Update the content for the widget specified by appWidgetId
     *
     * @param context     - the Context
     * @param appWidgetId - the appWidgetId
     * @param resetToZero - if true, the index is reset to zero (ie the first article)
     */

    private void updateContent(Context context, int appWidgetId, boolean resetToZero) {

        Log.v(LOG_TAG, "updateContent()");

        String appWidgetIdString = String.valueOf(appWidgetId);
        String sectionName = null;

        sectionName = PreferencesSynchKeeper.getStringPreference(context, appWidgetIdString, null);

        // reset to zero, on user request
        if (resetToZero) {
            // Reset before rendering so getView reads index 0.
            setCurrentIndex(context, appWidgetId, 0);
        }

        // Returns null, and so skips the redraw, when the section is missing or has no top
        // headlines.
        NavModule module = getTopStoriesModule(context, sectionName);
        List<Content> contentList = null;
        if (module != null) {
            contentList = getFilteredSectionContent(context, module);
        }
        if (contentList != null) {
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, getView(context, appWidgetId, sectionName, module, contentList));
        }
    }

    /**
     * Both a missing module and one without top headlines give null, and every caller treats null
     * as "do not redraw".
     */
    private NavModule getTopStoriesModule(Context context, String sectionName) {
        NavModule module = NewsContent.getNavigation(context, R.raw.nav_config, null).getModuleByName(sectionName);
        if (module == null || module.getTopHeadlines() == null) {
            Log.e(LOG_TAG, "could not find section in nav: " + sectionName);
            return null;
        }
        return module;
    }

    /**
     * Loads the top headlines of the module and filters them to the allowed content types.
     *
     * @return List of useful Content entities filtered from results
     */
    private List<Content> getFilteredSectionContent(Context context, NavModule navModule) {

        // Called only for its side effects; the returned configuration is discarded.
        ApplicationConfiguration.getAppConfig(context);

        String moduleId = UrlProducer.getModuleId(context.getApplicationContext(), navModule.getTopHeadlines());

        // The feed is picked by the production flag and the module id; a null feed gives a null
        // list, so callers skip the update.
        ContentFeed contentFeed = ContentApiKt.getFront(ApiEnvironmentManager.isProduction(context.getApplicationContext()), moduleId);

        if (contentFeed == null) {
            return null;
        }

        List<Content> contentList = contentFeed.getContents();

        // Filtering comes before the cap. Example: 30 headlines with 20 text items keep the first
        // 15 text items.
        contentList = NewsUiHelper.filterHeadlines(contentList, WIDGET_ALLOWED_TYPES, false);

        // we only want to use the first few of these articles
        if (contentList.size() > MAX_NUMBER_ARTICLES) {
            contentList = contentList.subList(0, MAX_NUMBER_ARTICLES);
        }

        // An empty filtered list is reported as null, the same as a missing feed.
        if (contentList.size() < 1) {
            Log.e(LOG_TAG, "ContentManager returned null or size<1 for filtered content for section " + navModule.getDisplayName());
            return null;
        }

        return contentList;
    }

    /**
     * @return currentIndex which is a 'number of the article we are currently displaying' from the content list
     */
    private int getCurrentIndex(Context context, int appWidgetId) {
        // The index lives in the widget's options bundle rather than in preferences, and defaults
        // to 0 when absent.
        int currentIndex = 0;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

        if (appWidgetOptions != null) {
            currentIndex = appWidgetOptions.getInt(WIDGET_CURRENT_INDEX, 0);
        }
        return currentIndex;
    }

    /**
     * Sets the currentIndex that we are displaying when walking through the content list
     */

    private void setCurrentIndex(Context context, int appWidgetId, int currentIndex) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

        // The existing options are updated in place so other keys in the bundle are kept when the
        // index is written back.
        if (appWidgetOptions == null) {
            appWidgetOptions = new Bundle();
        }
        appWidgetOptions.putInt(WIDGET_CURRENT_INDEX, currentIndex);

        appWidgetManager.updateAppWidgetOptions(appWidgetId, appWidgetOptions);

    }

    private RemoteViews getView(Context context, int appWidgetId, String sectionName, NavModule module, List<Content> contentList) {
        RemoteViews updateViews;
        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_generic);

        int currentIndex = this.getCurrentIndex(context, appWidgetId);
        // Wraps an index past the end, for example after the list shrank or the next button passed
        // the last article, and stores the wrapped value.
        if (currentIndex >= contentList.size()) {
            currentIndex = 0;
            this.setCurrentIndex(context, appWidgetId, currentIndex);
        }

        Article article = (Article) contentList.get(currentIndex);
        Asset thumbAsset = article.getPromoImage();

        int videoVisability;
        // The video badge shows only when the promo image asset is itself a video.
        if (thumbAsset != null && thumbAsset.getContentType() == Content.ContentType.VIDEO) {
            videoVisability = View.VISIBLE;
        } else {
            videoVisability = View.GONE;

        }
        updateViews.setViewVisibility(R.id.widget_article_video_thumbnail, videoVisability);

        updateViews.setTextViewText(R.id.article_headline, article.getHeadline());
        // One-based counter: index 2 in a list of 10 reads "3 of 10".
        updateViews.setTextViewText(R.id.widget_article_counter, (currentIndex + 1) + " of " + contentList.size());

        Intent articleDetailIntent = new Intent(context, FrontActivityAccess.class);
        articleDetailIntent.putExtra(StringTags.SECTION, module.getName());
        articleDetailIntent.putExtra(StringTags.MODULE, module.getTopHeadlines().getName());
        articleDetailIntent.putExtra(StringTags.FROM_WIDGET_STORY, true);
        articleDetailIntent.putExtra(StringTags.ARTICLE_ID, article.getId());
        articleDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code id+1000 keeps this activity intent apart from the next-button broadcast,
        // which uses the bare id. FLAG_CANCEL_CURRENT swaps in the current article's extras.
        PendingIntent pendingIntentForBody = PendingIntent.getActivity(context, appWidgetId + 1000, articleDetailIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The text block and the thumbnail both open the same article.
        updateViews.setOnClickPendingIntent(R.id.widget_text_info, pendingIntentForBody);
        updateViews.setOnClickPendingIntent(R.id.article_thumbnail, pendingIntentForBody);

        updateViews.setTextViewText(R.id.widget_update_time,
                FormatParser.databaseDateToLastUpdated(article.getDateModified().getTimeInMillis()));

        if (thumbAsset != null) {
            String supported4x3ImageUrl = NewsUiHelper.get4x3ImageUrl(thumbAsset);
            // With no 4:3 URL no image is loaded, and the thumbnail holder keeps its layout
            // default.
            if (!supported4x3ImageUrl.isEmpty()) {
                // The target also gets the holder id, so it can show the holder on success or hide
                // it on failure.
                AppWidgetTarget appWidgetTarget = new UsatAppWidgetTarget(context.getApplicationContext(), updateViews,
                        R.id.article_thumbnail, R.id.article_thumbnail_holder, appWidgetId);

                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(FastlyUtils.produceImageResizerUrl(supported4x3ImageUrl, THUMB_WIDTH, THUMB_HEIGHT))
                        .into(appWidgetTarget);
            }
        }

        SectionEnum sEnum = SectionEnum.toUpperCaseValueOf(module.getName(), context);
        updateViews.setImageViewResource(R.id.widget_logo, sEnum.getWidgetLogoResourceId());

        Intent intent = new Intent();

        intent.setClass(context.getApplicationContext(), getWidgetProviderClass());
        intent.setAction(WIDGET_ACTION_TO_NEXT_ARTICLE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(WIDGET_SECTION_NAME_PARAMETER, sectionName);

        //noinspection UnnecessaryLocalVariable
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Tapping more sends WIDGET_ACTION_TO_NEXT_ARTICLE back to this provider's onReceive.
        updateViews.setOnClickPendingIntent(R.id.widget_layout_more_button, pendingIntent);

        return updateViews;
    }

    /**
     * Sets the image for a widget which has a View holder (thumbnail image).
     */
    private static class UsatAppWidgetTarget extends AppWidgetTarget {
        private Context appContext;
        private RemoteViews remoteViews;
        private int containerId;
        /**
         * Saved so onLoadFailed can push the hidden-holder view to the same widgets.
         */
        private int[] widgetIds;

        UsatAppWidgetTarget(Context context, RemoteViews remoteViews,
                            int viewId, int containerId, int... widgetIds) {
            super(context, viewId, remoteViews, widgetIds);
            appContext = context.getApplicationContext();
            this.remoteViews = remoteViews;
            this.containerId = containerId;
            this.widgetIds = widgetIds;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


            try {
                // Check for oversized image.
                if (resource.getAllocationByteCount() > (THUMB_WIDTH * THUMB_HEIGHT * 4 * 2)) {

                    // Create a new, scaled image.  This one won't be too big to transfer.
                    resource = Bitmap.createScaledBitmap(resource, THUMB_WIDTH, THUMB_HEIGHT, true);
                }
                // Set before super pushes the update, so the holder's visibility goes out with the
                // bitmap.
                remoteViews.setViewVisibility(containerId, View.VISIBLE);
                super.onResourceReady(resource, transition);

            } catch (IllegalStateException e) {
                // An IllegalStateException takes the failure path, which hides the holder. An
                // IllegalArgumentException is dropped and leaves the view as it was.
                onLoadFailed(null);
            } catch (IllegalArgumentException ignored) {
                // ignore
            }

        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Hides the holder and pushes the views directly, so the widget shows no empty
            // thumbnail frame.
            remoteViews.setViewVisibility(containerId, View.GONE);

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);

            try {
                widgetManager.updateAppWidget(widgetIds, remoteViews);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // ignore
            }
            super.onLoadFailed(errorDrawable);
        }
    }
}
