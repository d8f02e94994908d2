/*
 * Receives taps on push-alert notifications, sends the user on to the matching screen, then
 * finishes. The static factory methods put the alert data into extras on an intent aimed at this
 * activity. onCreate reads those extras into fields and picks one route: replay a wrapped
 * PendingIntent, open a topics screen, a single topic or an associated URL, or load an article.
 * Article loading goes through requestAsset, whose async callback reaches directContent through a
 * weak reference rather than a strong one. Every route except the PendingIntent replay records
 * analytics, marks the app as started, starts the next activity and calls finish.
 */
package com.alravik.android.news.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.receiver.NotificationReceiverKt;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.GupTopicUtils;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.notification.NotificationView;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;

/**
 * If a user clicks on a push alert this will receive that call and forward to the correct activity.
 */

public class ActivityPushAlertReceiver extends ContentActivity {

    /**
     * Key under which every factory here stores the intent type; the value stored is always
     * FROM_PUSH_ALERT.
     */
    public static final String INTENT_TYPE_TAG = "intent_type_tag";
    /**
     * Used both as a boolean extra key and as the value stored under INTENT_TYPE_TAG. It is the
     * simple class name with the suffix appended, giving
     * "ActivityPushAlertReceiverfrom_push_alert".
     */
    public static final String FROM_PUSH_ALERT = ActivityPushAlertReceiver.class.getSimpleName() + "from_push_alert";


    /**
     * These fields are filled from extras in onCreate and read later by the show methods and
     * directContent, possibly after an async load. The "" defaults do not survive onCreate, which
     * overwrites them with the extra value, null when absent.
     */
    private String articleId = "";
    private String alertMessage , alertId , alertDescription, associatedUrl;
    private boolean isTopicsType;
    private String category = "";

    /**
     * Intent for a plain article alert. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of
     * this activity in the task and clears the activities above it.
     */
    public static Intent getPushAlertContentIntent(Context context, int notificationId, String articleId,
                                                   String message, String alertId, String description,
                                                   String topicTag, boolean isTopics, String category) {
        Intent intent = new Intent(context, ActivityPushAlertReceiver.class);
        intent.putExtra(FROM_PUSH_ALERT  , true);
        intent.putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId);
        intent.putExtra(StringTags.ARTICLE_ID, articleId);
        intent.putExtra("com.urbanairship.push.ALERT", message);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ALERT_DESCRIPTION, description);
        intent.putExtra(StringTags.ALERT_TOPIC_TAG, topicTag);
        intent.putExtra(StringTags.ALERT_IS_TOPICS_TYPE, isTopics);
        intent.putExtra(StringTags.ALERT_CATEGORY, category);
        intent.putExtra(INTENT_TYPE_TAG, FROM_PUSH_ALERT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Carries the same extras as getPushAlertContentIntent plus ASSOCIATED_URL. onCreate opens
     * that URL only when the article id is null or empty and no topic tag is present.
     */
    public static Intent getPushAlertAssociatedUrlIntent(Context context, int notificationId, String articleId,
                                                         String message, String alertId, String description,
                                                         String topicTag, boolean isTopics, String associatedUrl, String category) {
        Intent intent = new Intent(context, ActivityPushAlertReceiver.class);
        intent.putExtra(FROM_PUSH_ALERT  , true);
        intent.putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId);
        intent.putExtra(StringTags.ARTICLE_ID, articleId);
        intent.putExtra("com.urbanairship.push.ALERT", message);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ALERT_DESCRIPTION, description);
        intent.putExtra(StringTags.ALERT_TOPIC_TAG, topicTag);
        intent.putExtra(StringTags.ALERT_IS_TOPICS_TYPE, isTopics);
        intent.putExtra(StringTags.ALERT_CATEGORY, category);
        intent.putExtra(INTENT_TYPE_TAG, FROM_PUSH_ALERT);
        intent.putExtra(StringTags.ASSOCIATED_URL, associatedUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Sets no article id and no notification id, so onCreate reads null and 0. Because the topic
     * tag is non-null, it routes to showTopic. ALERT_CATEGORY is set to "" so the category field
     * does not end up null.
     */
    public static Intent getPushAlertTopicIntent(Context context, String alertId, String message,
                                                 String topicTag, String topicDisplayName) {
        Intent intent = new Intent(context, ActivityPushAlertReceiver.class);
        intent.putExtra(FROM_PUSH_ALERT  , true);
        intent.putExtra("com.urbanairship.push.ALERT", message);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ALERT_TOPIC_TAG, topicTag);
        intent.putExtra(StringTags.ALERT_CATEGORY, "");
        intent.putExtra(StringTags.ALERT_TOPIC_DISPLAY_NAME, topicDisplayName);
        intent.putExtra(INTENT_TYPE_TAG, FROM_PUSH_ALERT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    /**
     * The isAction extra later decides whether showMyTopics logs an action event or a tap event.
     */
    public static Intent getPushAlertMyTopicsIntent(Context context, String alertId, String articleId, String message, boolean isAction) {
        Intent intent = new Intent(context, ActivityPushAlertReceiver.class);
        intent.putExtra(FROM_PUSH_ALERT, true);
        intent.putExtra("com.urbanairship.push.ALERT", message);
        intent.putExtra(StringTags.ALERT_EVENT_IS_ACTION, isAction);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ARTICLE_ID, articleId);
        intent.putExtra(StringTags.ALERT_CATEGORY, "");
        intent.putExtra(StringTags.ALERT_MY_TOPICS_TAG, true);
        intent.putExtra(INTENT_TYPE_TAG, FROM_PUSH_ALERT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    /**
     * ALERT_MANAGE_TOPICS_TAG takes priority over every other route in onCreate.
     */
    public static Intent getPushAlertManageTopicsIntent(Context context, String alertId, String articleId, String message) {
        Intent intent = new Intent(context, ActivityPushAlertReceiver.class);
        intent.putExtra(FROM_PUSH_ALERT, true);
        intent.putExtra("com.urbanairship.push.ALERT", message);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ARTICLE_ID, articleId);
        intent.putExtra(StringTags.ALERT_CATEGORY, "");
        intent.putExtra(StringTags.ALERT_MANAGE_TOPICS_TAG, true);
        intent.putExtra(INTENT_TYPE_TAG, FROM_PUSH_ALERT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When a target PendingIntent is wrapped in the extras, the alert goes to
        // NotificationReceiverKt and none of the routing below runs. This path does not call
        // finish.
        PendingIntent contentIntent = getIntent().getParcelableExtra(StringTags.ALERT_TARGET_INTENT);
        if (contentIntent != null) {
            NotificationReceiverKt.sendIntentAfterInitialization(this, contentIntent,
                    getIntent().getBooleanExtra(StringTags.ALERT_ACTION_IS_DELETE, false),
                    getIntent().getBundleExtra(StringTags.ALERT_UA_BUNDLE),
                    getIntent().getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0));
            return;
        }
        alertMessage = getIntent().getStringExtra("com.urbanairship.push.ALERT");
        alertId = getIntent().getStringExtra(StringTags.ALERT_ID);
        alertDescription = getIntent().getStringExtra(StringTags.ALERT_DESCRIPTION);
        articleId = getIntent().getStringExtra(StringTags.ARTICLE_ID);
        isTopicsType = getIntent().getBooleanExtra(StringTags.ALERT_IS_TOPICS_TYPE, false);
        associatedUrl = getIntent().getStringExtra(StringTags.ASSOCIATED_URL);
        category = getIntent().getStringExtra(StringTags.ALERT_CATEGORY);


        // Defaults to 0 when the extra is absent, as in the topic and topics-screen intents.
        int notificationId = getIntent().getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0);
        String alertTopicTag = getIntent().getStringExtra(StringTags.ALERT_TOPIC_TAG);
        String topicDisplayName = getIntent().getStringExtra(StringTags.ALERT_TOPIC_DISPLAY_NAME);
        boolean showMyTopics = getIntent().getBooleanExtra(StringTags.ALERT_MY_TOPICS_TAG, false);
        boolean manageTopics = getIntent().getBooleanExtra(StringTags.ALERT_MANAGE_TOPICS_TAG, false);
        boolean isAction = getIntent().getBooleanExtra(StringTags.ALERT_EVENT_IS_ACTION, false);

        // Clear the notification visible in the shade before we forward this on to target.
        if (showMyTopics || manageTopics || alertTopicTag != null) {
            // The topic-related routes dismiss this fixed id rather than notificationId.
            NotificationView.notificationDismissed(this, 42);
        }

        //launch apropriate activity
        ApplicationConfiguration.getAppConfig(this);

        // The order of checks matters: manageTopics wins over showMyTopics, and both are checked
        // before the article id. For example, a manage intent with an allow list present goes to
        // showMyTopics with isAction true, so it is logged as the "mytopics" action, not
        // "managetopics".
        if (manageTopics) {
            AnalyticsUtility.uaCustomEvent(this, null, articleId, "notifications_push_launch", alertMessage, alertId);
            if (GupTopicUtils.hasAllowList(this)) {
                showMyTopics(alertId, true);
            } else {
                showManageTopics(alertId);
            }
        } else if (showMyTopics && !GupTopicUtils.hasAllowList(this)) {
            AnalyticsUtility.uaCustomEvent(this, null, articleId, "notifications_push_launch", alertMessage, alertId);
            showMyTopics(alertId, isAction);
        } else if (articleId == null || articleId.isEmpty()) {
            if (alertTopicTag != null) {
                // topic notification
                AnalyticsUtility.uaCustomEvent(this, null, articleId, "notifications_push_launch", alertMessage, alertId);
                showTopic(alertId, alertTopicTag, topicDisplayName);
            } else if (associatedUrl == null || associatedUrl.isEmpty() || (articleId != null && !articleId.isEmpty())) {
                NotificationView.notificationDismissed(this, notificationId);
                requestAsset(articleId);
            } else {
                AnalyticsUtility.uaCustomEvent(this, null, articleId, "notifications_push_launch",alertMessage, alertId);
                showAssociatedUrl(associatedUrl);
            }
        } else {
            // A non-empty article id always takes the article path, whatever URL or topic tag the
            // intent also carries.
            NotificationView.notificationDismissed(this, notificationId);
            requestAsset(articleId);
        }
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        // CUSTOM up behaviour paired with an empty onUpCustom means the Up action does nothing on
        // this screen.
        return ActivityUpBehavior.CUSTOM;
    }

    @Override
    protected void onUpCustom() {
    }

    @Override
    protected Content getContent() {
        // This activity shows no content of its own; it only forwards to another screen.
        return null;
    }

    /**
     * A null or empty id skips the network and forwards with null content, which opens the
     * standalone news screen. Otherwise the load prefers fresh data and chooses the production or
     * non-production API from ApiEnvironmentManager. rememberReadAsset runs as soon as the load
     * starts, not after it succeeds.
     */
    private void requestAsset(String articleId) {
        if (articleId == null || articleId.isEmpty()) {
            directContent(null);
            return;
        }
        ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(this.getApplicationContext()), articleId, ContentRetriever.CachePolicy.PREFER_FRESH, new StandaloneNewsRetriever(this));
        UtilNews.rememberReadAsset(articleId);
    }

    /**
     * Holds the activity only weakly. If the activity has been collected before the callback, the
     * result is dropped and no screen is launched.
     */
    private static class StandaloneNewsRetriever implements ContentRetrievalListener<Content> {

        private WeakReference<ActivityPushAlertReceiver> receiverRef;

        StandaloneNewsRetriever(ActivityPushAlertReceiver receiver) {
            receiverRef = new WeakReference<>(receiver);
        }

        @Override
        public void onResponse(Content content) {
            ActivityPushAlertReceiver receiver = receiverRef.get();
            if (receiver == null) {
                return;
            }
            receiver.directContent(content);
        }

        @Override
        public void onError(Exception exception) {
            ActivityPushAlertReceiver receiver = receiverRef.get();
            if (receiver == null) {
                return;
            }
            receiver.directContent(null);
        }
    }

    /**
     * Promo content opens the promo screen and is cast to Article. Anything else, including null,
     * opens the standalone news screen. "" + articleId gives the text "null" when the id is null.
     * NEW_TASK together with CLEAR_TOP starts the target in a task and clears any activities above
     * an existing instance.
     */
    private void directContent(Content content) {
        PreferencesManager.hasEverStarted(getApplicationContext());

        AnalyticsUtility.trackPushAlertTap(alertId, "" + articleId, alertMessage,isTopicsType, getApplicationContext(), category);
        AnalyticsUtility.uaCustomEvent(this, content, articleId, "notifications_push_launch", alertMessage, alertId);

        final Intent nextIntent = (content != null && content.isPromo()) ? ActivityPromo.getPromoArticleIntent(getApplicationContext(), (Article) content, currentModule.getAnalyticsTrackingName())
                : ActivityStandaloneNews.getPushAlertIntent(getApplicationContext(), articleId, alertMessage, alertId, alertDescription);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
        finish();
    }

    private void showManageTopics(String alertId) {
        PreferencesManager.hasEverStarted(getApplicationContext());
        AnalyticsUtility.trackPushAlertAction(alertId, "" + articleId, alertMessage, true,
                "managetopics", getApplicationContext(), category);

        // Closes system dialogs, such as the notification shade, before the next screen opens.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent manageIntent = new Intent(this, ManageFollowTopicsActivity.class);
        startActivity(manageIntent);
        finish();
    }

    /**
     * isAction selects the event type: the "mytopics" action when true, a plain tap otherwise. The
     * ALERTS_TARGET extra tells the navigation screen what to open.
     */
    private void showMyTopics(String alertId, boolean isAction) {
        if (isAction) {
            AnalyticsUtility.trackPushAlertAction(alertId, "" + articleId, alertMessage, true,
                    "mytopics", getApplicationContext(), category);
        } else {
            AnalyticsUtility.trackPushAlertTap(alertId, "" + articleId, alertMessage, true, getApplicationContext(), category);
        }
        PreferencesManager.hasEverStarted(getApplicationContext());

        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent myTopicsIntent = new Intent(this, ActivityNavigation.class);
        myTopicsIntent.putExtra("ALERTS_TARGET", true);
        startActivity(myTopicsIntent);
        finish();
    }

    /**
     * Logs the URL in place of an article id. The navigation screen is started first and the web
     * screen second, so the web screen opens on top of navigation.
     */
    private void showAssociatedUrl(String url) {

        PreferencesManager.hasEverStarted(getApplicationContext());

        AnalyticsUtility.trackPushAlertTap(alertId, url, alertMessage, true, getApplicationContext(), category);

        Intent intent = new Intent(this, ActivityNavigation.class);
        startActivity(intent);

        Intent intentWeb = ActivityPromo.getBrandedContentLaunchIntent(this, url);
        startActivity(intentWeb);
        finish();
    }

    /**
     * The topic screen is opened in a task with CLEAR_TOP, as directContent does for articles.
     */
    private void showTopic(String alertId, String alertTopicTag, String topicDisplayName) {
        PreferencesManager.hasEverStarted(getApplicationContext());
        AnalyticsUtility.trackPushAlertTap(alertId, "" + articleId, alertMessage, true, getApplicationContext(), category);

        Intent topicsIntent = ActivityTopic.getTopicTagIntent(this, alertTopicTag, topicDisplayName);
        topicsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        topicsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(topicsIntent);
        finish();
    }
}
