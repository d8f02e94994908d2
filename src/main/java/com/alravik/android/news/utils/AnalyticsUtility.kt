/*
 * Gathers the app's analytics reporting into static entry points on one companion object. A
 * tracked event is sent on to Krux, Adjust, Firebase Analytics, Urban Airship custom events and a
 * local RealmDb page-view log. Page trackers assemble a map keyed by Omniture-style gnt.* names
 * from shared helpers: app state, paywall status, one-shot card context held in the wormhole map,
 * and list position. kruxPageView renames the keys it recognises, adds meter and user data, and
 * publishes the result. Process-wide state in the companion is read by later calls, so callers set
 * the screen name, tab and publication before the events that read them. This state includes
 * screenName, currentTab, publicationName, wormhole, the last screen-view bundle and the last
 * transaction id. Purchase and sign-in callbacks arrive through subscriptionTracker and become
 * Adjust, Krux and Firebase events.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.BodyElement
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.BuildConfig
import com.alravik.android.news.R
import com.alravik.android.news.entities.FireflyConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityShare
import com.alravik.android.news.ui.view.model.NewsListViewModel
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionTracker
import com.alravik.android.utils.AnalyticsService
import com.alravik.android.utils.GeneralUtilities
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.tornerix.androidsdk.aggregator.KruxEventAggregator
import com.urbanairship.analytics.CustomEvent
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

/**
 * This class exposes static tracking entry points through its companion, which also implements
 * AnalyticsService. Each tracker builds one context-data map, publishes a Krux page view, records
 * the view in RealmDb, and then sends a Google Analytics screen view.
 *
 * Sends the Firebase analytics events for content, modules, navigation,
 * publications and video. Events are only logged when Google Analytics is
 * enabled in the app configuration.
 */
@Suppress("KDocMissingDocumentation", "LargeClass")
class AnalyticsUtility private constructor() {

    companion object : AnalyticsService {

        // Constants used for analytics event names, keys, screen names and tracking identifiers.
        /**
         * Analytics trackers
         */
        const val UA_APP_LAUNCH = "app_launch"
        /**
         * These names are passed to uaCustomEvent as event names. UA_CONTENT_VIEW holds the same
         * text gaScreenView passes there. uaCustomEvent sends no Firebase copy for that name, so
         * content views reach Urban Airship only.
         */
        const val UA_PUSH_ALERT_LAUNCH = "notifications_push_launch"
        const val UA_CONTENT_VIEW = "content_view"

        /**
         * App section names and user statuses
         */
        const val ANONYMOUS = "anonymous"
        /**
         * ANONYMOUS, REGISTERED and SUBSCRIBER are the only three strings getUserStatus returns.
         * Those values fill user_status in Firebase events and subscription_status in
         * uaCustomEvent.
         */
        const val FORYOU = "foryou"
        const val DISCOVER = "discover"
        const val MY_TOPICS = "mytopics"
        const val SAVED_ARTICLES = "saved articles"
        const val SETTINGS = "settings"
        const val SUBSCRIBER = "subscriber"
        const val REGISTERED = "registered"

        /**
         * Common event tracker action names
         */
        const val EVENT_SUBSCRIBE_PREMIUM = "subscribelink|premium"

        /**
         * Common action elements used in event tracking such as tap events
         */
        const val EVENT_SEARCH = "search"
        /**
         * The EVENT_ strings match the literal tags the tap trackers pass to trackGenericEvent.
         * For example, trackNavSectionTap sends "nav section tap" and trackViewMore sends "view
         * more". Those calls use the vars branch, which forwards the tag with its spaces intact.
         */
        const val EVENT_TOPIC_NOTIFICATION = "topicnotification"
        private const val EVENT_NAV_SECTION_TAP = "nav section tap"
        private const val EVENT_RECENT_SECTIONS_RIBBON_TAP = "recent sections ribbon tap"
        private const val EVENT_SUBSECTIONS_RIBBON_TAP = "subsections ribbon tap"
        private const val EVENT_VIEW_LESS = "view less"
        private const val EVENT_VIEW_MORE = "view more"

        /**
         * Default screen actions
         */
        const val FORYOU_SCREEN = "foryou"
        /**
         * Screen values stored in the shared screenName through setScreenName and later read as
         * screen_name by the Firebase events. screenViewToPhotoGalleryType turns the gallery,
         * vertical gallery, inline gallery, gallery landing page and image values into a
         * content_photo_gallery_type.
         */
        const val MY_TOPICS_SCREEN = "mytopics"
        const val SAVED_SCREEN = "saved"
        const val TOP_STORIES_SCREEN = "topstories"
        const val CAUGHT_UP_SCREEN = "caughtup"
        const val SETTINGS_SCREEN = "settings"
        const val SEARCH_SCREEN = "search"
        const val SUBSCRIBE_SCREEN = "subscribe_prompt"
        const val SUBSCRIBE_CREATE_SCREEN = "subscribe_create_prompt"
        const val SUDOKU_SCREEN = "sudoku"
        const val SCORES_SCREEN = "scores"
        const val CROSSWORDS_SCREEN = "crosswords"
        const val GALLERY_SCREEN = "gallery"
        const val INLINE_GALLERY_SCREEN = "inlinegallery"
        const val VERTICAL_GALLERY_SCREEN = "verticalgallery"
        const val GALLERY_LANDING_PAGE_SCREEN = "gallerylandingpage"
        const val VIDEO_SCREEN = "video"
        const val VIDEO_PLAYLIST_SCREEN = "videoplaylist"
        const val VR_VIDEO_LANDING_PAGE_SCREEN = "vrvideolandingpage"
        const val VIDEO_LANDING_PAGE_SCREEN = "videolandingpage"
        const val ONBOARDING_SCREEN = "onboarding"
        const val FEATURED_TOPICS_SCREEN = "featuredtopics"
        const val IMAGE_SCREEN = "image"
        const val ARTICLE_SCREEN = "article"
        const val SECTION_FRONT_SCREEN = "sectionfront"
        const val COACHES_POLL_SCREEN = "coachespoll"
        const val INTERSTITIAL_AD_SCREEN = "interstitialad"
        const val VIDEO_PLAYLIST_LANDING_PAGE_SCREEN = "videoplaylistlandingpage"
        const val SINGLE_TOPIC_SCREEN = "topic"
        const val POPULAR_SCREEN = "popular"

        /**
         * Screen names
         */
        const val SECTIONS = "sections"
        /**
         * SECTIONS and SECTIONS_SCREEN hold the same text, so either compares equal wherever a
         * sections screen name is checked.
         */
        const val SECTIONS_SCREEN = "sections"
        const val SEARCH = "search"

        /**
         * Module names
         */
        const val BRANDED_CONTENT_MODULE = "brandedContentModule"
        /**
         * Module identifiers that callers pass as the module parameter of gaModuleImpression,
         * gaModuleAction, gaModuleDismiss and the other gaModule* events.
         */
        const val CAUGHT_UP_MODULE = "caughtUpModule"
        const val DAY_GALLERY_MODULE = "dayGalleryModule"
        const val LOCAL_DIG_DEEPER_MODULE = "localdigdeeper"
        const val MORE_LIKE_THIS_MODULE = "morelikethis"
        const val SCORES_MODULE = "scoresModule"
        const val STACKED_HERO_CONTENT_MODULE = "toptablehero"
        const val TABOOLA_MODULE = "taboolaModule"
        const val LOCAL_MODULE = "localnews"
        const val PERSONALIZE_MODULE = "personalizedModule"
        const val PREMIUM_CONTENT_MODULE = "premium"


        /**
         * Krux Analytics
         */
        const val KRUX_CLIENT_ACTION = "client-action"

        // Prompt response codes
        const val NO = 0
        /**
         * Together with NO above and YES further down, these codes are the type values
         * trackAppRatingPrompt maps to action text: 0 no, 1 yes, 2 rate, 3 rate|remind, 4
         * feedback, 5 feedback|remind, 6 noaction, 7 dismiss.
         */
        const val RATE = 2
        const val RATE_REMIND = 3
        const val FEEDBACK = 4
        const val FEEDBACK_REMIND = 5
        const val NOACTION = 6
        const val DISMISS = 7

        /**
         * gaScreenView counts a photo gallery as a content view only when galleryIndex equals this
         * value. Because galleries pass page + 1, that happens when page index 1, the second
         * image, is shown.
         */
        private const val SECOND_GALLERY_IMAGE = 2

        /**
         * The private trackGallery uses this key for the content protection state. The article,
         * video and other gallery trackers write the same key as a literal.
         */
        private const val KEY_CONTENT_PROTECTION_STATE = "gnt.contentprotectionstate"

        /**
         * GA VALUES
         */
        private const val GA_GALLERY = "gallery"
        /**
         * GA_STORY_PAGES, GA_LANDING_PAGE and GA_SECTION_FRONT are the three content_type values
         * the private trackGallery chooses between. The public GA_ values are content types and
         * module names for callers.
         */
        private const val GA_VIDEO = "video"
        const val GA_MODULE_WINBACK = "winback"
        const val GA_MODULE_DISMISS = "module_dismiss"
        const val GA_MODULE_UPDATE_PAYMENT = "module_updatepayment"
        const val GA_NEWSNEARYOU = "newsnearyou"
        const val GA_NEWSNEARYOU_SEARCHRESULTS = "searchresults|newsnearyou"
        private const val GA_STORY_PAGES = "story pages"
        private const val GA_LANDING_PAGE = "landing page"
        const val GA_SECTION_FRONT = "section front"
        const val GA_HOME_FRONT = "home front"
        const val GA_SUB_SECTION_FRONT = "sub-section front"
        private const val GA_WEATHER = "weather"
        private const val SECTION = "section"
        private const val SUBSECTION = "subsection"
        private const val GA_CAUGHT_UP = "caughtup"
        const val GA_GAMES = "games"
        const val GA_SEARCH = "search"
        const val TOP_STORIES = "top stories"
        const val GA_MYTOPICS = "mytopics"
        const val MY_TOPICS_NEW_CONTENT = "mytopics|newcontenticon"

        /**
         * trackFront compares the NavModule name against the same text as NAV_CONFIG_HOME to
         * report "home front" instead of a section front.
         */
        private const val NAV_CONFIG_HOME = "home"
        private const val TAB = "tab"

        /* General Content Fields */
        private const val KRUX_CONTENT_NAME = "content-name"
        /**
         * Krux page keys. mapPageToKruxNames and kruxPageView write these same strings as literals
         * when they translate gnt.* context keys into the page bundle.
         */
        private const val KRUX_CONTENT_HEADLINE = "content-headline"
        private const val KRUX_CONTENT_BYLINE = "content-byline"
        private const val KRUX_CONTENT_TYPE = "content-type"
        private const val KRUX_CONTENT_ID = "content-id"
        private const val KRUX_CONTENT_SSTS_SECTION = "content-ssts-section"
        private const val KRUX_CONTENT_SSTS_SUBSECTION = "content-ssts-subsection"
        private const val KRUX_CONTENT_SSTS_TOPIC = "content-ssts-topic"
        private const val KRUX_CONTENT_SSTS_SUBTOPIC = "content-ssts-subtopic"
        private const val KRUX_CONTENT_CST_CATEGORY = "content-cst-category"
        private const val KRUX_CONTENT_CST_SUBCATEGORY = "content-cst-subcategory"
        private const val KRUX_CONTENT_CST_TOPIC = "content-cst-topic"
        private const val KRUX_CONTENT_KEYWORDS = "content-keywords"
        private const val KRUX_CONTENT_VIDEO_DURATION = "content-video-duration"

        /* Page Context Fields */
        private const val KRUX_PAGE_FULL_URL = "page-full-url"
        /**
         * Page-level Krux keys filled by kruxPageView from its url argument, a fixed experience
         * type and the market-name string resource.
         */
        private const val KRUX_PAGE_DOMAIN = "page-domain"
        private const val KRUX_PAGE_EXPERIENCE_TYPE = "page-experience-type"
        private const val KRUX_PAGE_MARKET_NAME = "page-market-name"
        private const val KRUX_PAGE_HAS_VIDEO = "page-has-video"

        /* User Context Fields */
        private const val KRUX_USER_AD_FREE = "user-ad-free"
        /**
         * User-level Krux keys. kruxPageView puts them into a separate user bundle, which is
         * passed to trackPageView next to the page bundle.
         */
        private const val KRUX_USER_STATUS = "user-status"
        private const val KRUX_USER_METER_STATE = "user-meter-state"
        private const val KRUX_USER_TOPICS = "user-topics"
        private const val KRUX_USER_ANONYMOUS_ID = "user-anonymous-id"

        /* Krux Client Action Content */
        private const val KRUX_CLIENT_ACTION_ID = "Client Action (Android Native App)"
        /**
         * Values passed as the contentType argument of kruxPageView. Articles use text, videos and
         * playlists use video, galleries and photos use gallery, and fronts use front.
         */
        private const val KRUX_CONTENT_TYPE_TEXT = "text"
        private const val KRUX_CONTENT_TYPE_VIDEO = "video"
        private const val KRUX_CONTENT_TYPE_GALLERY = "gallery"
        private const val KRUX_CONTENT_TYPE_FRONT = "front"

        /* Krux Sharing Event Ids */
        private const val KRUX_EVENTID_EMAIL = "M7gwTAFk"
        /**
         * Fixed event ids that kruxShareEvent picks from by the share target's package name. They
         * are passed unchanged to KruxEventAggregator.fireEvent.
         */
        private const val KRUX_EVENTID_TEXT_MSG = "M7gvftYx"
        private const val KRUX_EVENTID_SLACK = "M7gvVU58"
        private const val KRUX_EVENTID_FACEBOOK = "M7guZTao"
        private const val KRUX_EVENTID_INSTAGRAM = "M7gu6RzC"
        private const val KRUX_EVENTID_LINKEDIN = "M7gvCrfc"
        private const val KRUX_EVENTID_TWITTER = "M7gvo7DG"
        private const val KRUX_EVENTID_WHATSAPP = "M7gwJumk"

        /**
         * Key under which addVideoContextData and addStandardAssetContextData store the
         * originating section when one is given.
         */
        private const val OMNITURE_CLIENT_ACTION = "gnt.OriginatingSection"

        // Omniture Content Values
        private const val OMNITURE_PUBLISH_DATE = "gnt.pubdate"
        /**
         * Publish date and time keys. The trackers fill them from Utils.formatDate and
         * Utils.formatTime when the content has a creation date.
         */
        private const val OMNITURE_PUBLISH_TIME = "gnt.pubtime"
        private const val OMNITURE_CONTENT_ID = "gnt.ContentId"
        private const val OMNITURE_CONTENT_HEADLINE = "gnt.Title"

        private const val OMNITURE_CONTENT_BYLINE = "gnt.Byline"
        /**
         * Only these gnt.* keys, the literal gnt.Tags, canonical URL, video presence and video
         * duration are translated by mapPageToKruxNames. Any other key in a context map is logged
         * but does not reach Krux.
         */
        private const val OMNITURE_CONTENT_KEYWORDS = "gnt.PrestoTags"
        private const val OMNITURE_CONTENT_SSTS_SECTION = "gnt.ssts.Section"
        private const val OMNITURE_CONTENT_SSTS_SUBSECTION = "gnt.ssts.Subsection"
        private const val OMNITURE_CONTENT_SSTS_TOPIC = "gnt.ssts.Topic"
        private const val OMNITURE_CONTENT_SSTS_SUBTOPIC = "gnt.ssts.Subtopic"
        private const val OMNITURE_CONTENT_VIDEO_DURATION = "gnt.videoDuration"
        private const val OMNITURE_CONTENT_VIDEO_PROVIDER = "gnt.Provider"
        private const val OMNITURE_PAGE_FULL_URL = "gnt.canonicalUrl"

        // Omniture User Values
        private const val OMNITURE_SIGNIN_SUCCESS = "signinsuccess"
        /**
         * Action names that trackSignInSuccess and trackSubscribeSuccess pass to trackAction as
         * literals.
         */
        private const val OMNITURE_SUBSCRIBE_SUCCESS = "subscribesuccess"
        /**
         * Keys under which buildPaywallStatusData and buildPaywallMeterCountData store their
         * single value. Callers pass the same strings as literals.
         */
        private const val OMNITURE_KEY_PAYWALL_STATUS = "gnt.apparticlepaywallstatus"
        private const val OMNITURE_KEY_PAYWALL_METER_COUNT = "gnt.numPageViewsLeft"

        // Omniture Values
        private const val OMNITURE_PAGE_HAS_VIDEO = "gnt.PresenceOfVideo"
        /**
         * Gallery position key. Trackers store a 1-based item number here, so page index 0 is
         * reported as 1.
         */
        private const val OMNITURE_CONTENT_GALLERY_INDEX = "gnt.ItemNumber"

        /**
         * Adjust Flows
         */
        private const val ADJUST_REGISTER = "register"
        /**
         * Adjust token names. gaRegistration picks register when the user has no subscription
         * access and createAccount otherwise.
         */
        private const val ADJUST_CREATE_ACCOUNT = "createAccount"
        /**
         * trackSubscriptionDuration looks up these same day-count names in adjustTokens as
         * literals. The day thresholds it checks are 15, 31, 46, 61, 95 and 196.
         */
        private const val ADJUST_SUBSCRIBED_31_DAYS = "subscribed31"
        private const val ADJUST_SUBSCRIBED_46_DAYS = "subscribed46"
        private const val ADJUST_SUBSCRIBED_61_DAYS = "subscribed61"
        private const val ADJUST_SUBSCRIBED_95_DAYS = "subscribed95"
        private const val ADJUST_SUBSCRIBED_196_DAYS = "subscribed196"
        private const val ADJUST_SUBSCRIBED_15_DAYS = "subscribed15"

        /**
         * Crossword counterparts of the subscription day-count token names, used by the second
         * timeline in trackSubscriptionDuration.
         */
        private const val ADJUST_CROSSWORD_SUBSCRIBED_31_DAYS = "subscribedCrossword31"
        private const val ADJUST_CROSSWORD_SUBSCRIBED_46_DAYS = "subscribedCrossword46"
        private const val ADJUST_CROSSWORD_SUBSCRIBED_61_DAYS = "subscribedCrossword61"
        private const val ADJUST_CROSSWORD_SUBSCRIBED_95_DAYS = "subscribedCrossword95"
        private const val ADJUST_CROSSWORD_SUBSCRIBED_196_DAYS = "subscribedCrossword196"
        private const val ADJUST_CROSSWORD_SUBSCRIBED_15_DAYS = "subscribedCrossword15"

        /**
         * setIsGetFlow stores "true" under this key in the wormhole map. addDefaultGetFlowStatus
         * writes "false" when no earlier step set it.
         */
        private const val GET_FLOW = "gnt.getFlow"
        const val AD_FREE_EVENT = "adfree"
        /**
         * kruxShareEvent sends this key with the value android as its only event attribute.
         */
        private const val PLATFORM_KEY = "platform"


        /**
         * Localytics
         */
        private const val LOCALYTICS_EVENT_LAUNCH = "App Launch"
        /**
         * Tag names for trackGenericEvent. localyticsToOmnitureTag strips whitespace and
         * lowercases such a tag when it goes through the single-argument or piped path.
         */
        private const val LOCALYTICS_EVENT_FRONT = "Front View"
        private const val LOCALYTICS_EVENT_BIG_STORY = "bigStory"
        private const val LOCALYTICS_EVENT_FRONT_OEMBED = "Front Oembed"
        private const val LOCALYTICS_EVENT_LOADMORE = "Load More"
        private const val LOCALYTICS_EVENT_CONTINUOUS_LOAD_MORE = "Continuous Load More"
        /**
         * Tags used by the nearby-news trackers through the vars branch of trackGenericEvent. They
         * contain no whitespace and are already lowercase, so they reach trackAction as written.
         */
        const val LOCALYTICS_EVENT_MODULE_MORE_FROM_TAP_DOWNLOAD = "module|newsnearyou|download"
        const val LOCALYTICS_EVENT_MODULE_MORE_FROM_TAP_OPEN = "module|newsnearyou|open"
        const val LOCALYTICS_EVENT_MODULE_LOCAL_MATCH_TAP_DOWNLOAD = "module|localcontentmatch|download"
        const val LOCALYTICS_EVENT_ARTICLE_MORE_FROM_TAP = "article|newsnearyou|download"

        /**
         * Swipe tags go through the piped branch. After whitespace removal the gallery swipe tag
         * becomes galleryswipe before its direction value is appended.
         */
        private const val LOCALYTICS_EVENT_ARTICLE_SWIPE = "Article Swipe"
        private const val LOCALYTICS_EVENT_GALLERY_SWIPE = "Gallery Swipe"
        private const val LOCALYTICS_EVENT_TOP_CAROUSEL_SWIPE = "Top Carousel Swipe"
        const val LOCALYTICS_EVENT_RECIRC_ARTICLE_SAVE = "Saved Article|recirculation"
        const val LOCALYTICS_EVENT_ARTICLE_SAVE = "Saved Article"
        const val LOCALYTICS_EVENT_SAVED_ARTICLE_FRONT = "Saved Article | Section Front"
        const val LOCALYTICS_EVENT_SCORES_OPTIONS = "Scores Options"
        const val LOCALYTICS_EVENT_WEATHER_OPTIONS = "Weather Options"
        private const val LOCALYTICS_EVENT_SNACKBAR_RATINGPROMPT = "Ratingprompt"
        /**
         * Push tags used by trackPushAlertTap and trackPushAlertAction with the attributes built
         * by getPushAlertAttributes.
         */
        private const val LOCALYTICS_EVENT_PUSH_ALERT = "pushalert"
        private const val LOCALYTICS_EVENT_PUSH_ALERT_ACTION = "notificationaction"
        private const val LOCALYTICS_EVENT_SETTINGS_NIGHTMODE = "Settings | Nightmode"
        private const val LOCALYTICS_EVENT_PURCHASE = "Purchase Completed"
        const val LOCALYTICS_EVENT_AD_FREE_TOAST = "Ad Free Toast"
        private const val LOCALYTICS_EVENT_AD_FREE_MODAL = "Ad Free Modal"
        private const val LOCALYTICS_EVENT_AD_FREE_DIALOG = "Ad Free Prepurchase Dialog"
        private const val LOCALYTICS_EVENT_LOCAL_PROMO = "Local Publication Selection"
        const val LOCALYTICS_EVENT_SUBSCRIBE = "subscribelink"
        private const val LOCALYTICS_EVENT_SIGNIN = "signinlink"
        private const val LOCALYTICS_EVENT_SUBSCRIPTION_ACTIVATED = "Subscription Activated"
        private const val LOCALYTICS_EVENT_LOCAL_PUBLICATION_SELECTED = "Local Publication Selected"
        private const val LOCALYTICS_EVENT_LOCAL_PUBLICATION_REMOVE = "Local Publication Remove"
        private const val LOCALYTICS_EVENT_LOCAL_RETARGET_MODAL = "localretargetmodal"
        private const val LOCALYTICS_EVENT_LOCAL_FREE_TRIAL_MODAL = "localfreetrialmodal"
        private const val LOCALYTICS_EVENT_USAT_RETARGET_MODAL = "usatretargetmodal"
        private const val LOCALYTICS_EVENT_USAT_FREE_TRIAL_MODAL = "usatfreetrialmodal"
        private const val LOCALYTICS_EVENT_SUBSCRIPTION_COMPLETED = "Subscription Completed"
        private const val LOCALYTICS_EVENT_LOGIN = "Login Completed"
        private const val LOCALYTICS_EVENT_LOGIN_MENU = "Login/Subscribe Menu Accessed"
        private const val LOCALYTICS_EVENT_SHARE = "Share"
        private const val LOCALYTICS_EVENT_PROTECTED_CONTENT = "Protected Content Accessed"
        private const val LOCALYTICS_SIGNIN_FAIL = "signinfail"
        private const val LOCALYTICS_SUBSCRIBE_FAIL = "subscribefail"
        private const val LOCALYTICS_EVENT_ASSET = "Asset View"
        private const val LOCALYTICS_EVENT_IN_APP_BROWSER = "In-app Browser"
        const val LOCALYTICS_EVENT_REFRESH_CONTENT = "Refresh Content"
        /**
         * trackTabSelect passes the same literal as its trackGenericEvent tag.
         */
        private const val EVENT_TAB_SELECT = "tab select"
        const val LOCALYTICS_EVENT_TOPICS_NEW_CONTENT_BUBBLE_CLICK = "mytopics|newcontentbubble"
        private const val LOCALYTICS_EVENT_OFFLINE = "Offline"
        private const val LOCALYTICS_EVENT_ARTICLE_RECIRC = "Recirc"
        const val LOCALYTICS_EVENT_CONTINUOUS_VIDEO_CLICK = "relatedvideotap"
        const val LOCALYTICS_EVENT_SUBSCRIBE_TAPPED = "Subscribe"
        const val LOCALYTICS_EVENT_LOGIN_TAPPED = "Login"
        const val LOCALYTICS_EVENT_VR_CARDBOARD_MODE = "360VideoCardboard Mode"
        const val LOCALYTICS_EVENT_VR_STANDARD_MODE = "360VideoStandard Mode"

        // Offline update-on-launch events
        private val LOCALYTICS_EVENT_OFFLINE_ON_LAUNCH = "offline|updateonlaunch|download"
        private val LOCALYTICS_EVENT_OFFLINE_ON_LAUNCH_ON = "offline|updateonlaunch|on"
        private val LOCALYTICS_EVENT_OFFLINE_ON_LAUNCH_OFF = "offline|updateonlaunch|off"

        // Newsletter events
        const val LOCALYTICS_EVENT_NEWSLETTER_SIGNUP = "Newsletter Signup"
        const val LOCALYTICS_EVENT_NEWSLETTER_SEE_MORE = "Newsletter See More"

        // Defaults for missing analytics values
        private const val LOCALYTICS_VALUE_EMPTY = "N/A"

        // Launch data
        private const val LOCALYTICS_KEY_LAUNCH_TYPE = "Launch Type"
        private const val LOCALYTICS_KEY_LAUNCH_MECHANISM = "Mechanism"
        private const val LOCALYTICS_KEY_LAUNCH_PUSH_ID = "Push ID"
        private const val LOCALYTICS_KEY_LAUNCH_PUSHED_ASSET = "Pushed Asset ID"
        private const val LOCALYTICS_VALUE_LAUNCH_DIRECT = "Direct"
        private const val LOCALYTICS_VALUE_LAUNCH_PUSH = "Push Notification"
        private const val LOCALYTICS_VALUE_LAUNCH_WIDGET = "Widget"
        private const val LOCALYTICS_VALUE_LAUNCH_TYPE_FIRST = "First"
        private const val LOCALYTICS_VALUE_LAUNCH_TYPE_COLD = "Cold"

        // Screens
        private const val LOCALYTICS_SCREEN_FRONT = "Front"
        private const val LOCALYTICS_SCREEN_ARTICLE = "Article"
        private const val LOCALYTICS_SCREEN_VIDEO_PLAYER = "Full Screen Video Player"
        private const val LOCALYTICS_SCREEN_VIDEO_PLAYLIST = "Video Playlist"
        private const val LOCALYTICS_SCREEN_MEDIA_INDEX = "Media Index Page"
        private const val LOCALYTICS_SCREEN_GALLERY = "Full Screen Gallery"
        private const val LOCALYTICS_SCREEN_ENLARGED_PHOTO = "Full Screen Image"
        private const val LOCALYTICS_SCREEN_LOGIN = "SAM Login"
        private const val LOCALYTICS_SCREEN_LOGIN_MENU = "SAM Login Menu"
        private const val LOCALYTICS_SCREEN_LOGIN_ROADBLOCK = "SAM Roadblock"
        private const val LOCALYTICS_SCREEN_SETTINGS = "Settings"
        private const val LOCALYTICS_SCREEN_MANAGE_ACCOUNT = "SAM Manage Account"
        private const val LOCALYTICS_SCREEN_LANDING_PAGE_PREFIX = "landing|"
        private const val LOCALYTICS_SCREEN_TOPIC_LANDING_PAGE = "Topic Landing Page"
        private const val LOCALYTICS_SCREEN_LOGOUT = "SAM Logout"

        // Keys
        private const val LOCALYTICS_KEY_ASSET_ID = "Asset ID"
        /**
         * trackArticleRecircClicked writes the Asset ID and Position attribute names as literals
         * equal to these keys.
         */
        private const val LOCALYTICS_KEY_USER_ID = "User ID"
        private const val LOCALYTICS_KEY_PAYWALL_STATUS = "apparticlepaywallstatus"
        private const val LOCALYTICS_KEY_PAYWALL_METER_COUNT = "numpageviewsleft"
        private const val LOCALYTICS_KEY_USER_STATUS = "userStatus"
        private const val LOCALYTICS_KEY_SUBSCRIPTION_STATUS = "subscriptionStatus"
        private const val LOCALYTICS_KEY_SECTION = "Section"
        private const val LOCALYTICS_KEY_SUBSECTION = "Subsection"
        private const val LOCALYTICS_KEY_ASSET_TYPE = "Asset Type"
        private const val LOCALYTICS_KEY_LANDING_PAGE_ASSET = "Landing Page"
        private const val LOCALYTICS_KEY_ALERT = "Alert"
        private const val LOCALYTICS_KEY_VIDEO_ORIGIN = "origin"
        private const val LOCALYTICS_KEY_FRONT_POSITION = "Front Position"
        private const val LOCALYTICS_KEY_RECIRC_POSITION = "Position"

        /**
         * Card types
         */
        const val CARDTYPE_GLOSSY = "glossy"
        /**
         * Card type labels kept public for callers.
         */
        const val CARDTYPE_PACKAGED_CONTENT = "packaged content"

        /**
         * Tag for the debug log lines written by the gallery trackers and trackGenericEvent.
         */
        private val LOG_TAG: String = AnalyticsUtility::class.java.simpleName

        /**
         * Rating prompt code 1, the yes answer, in the same numbering as the codes declared near
         * RATE.
         */
        const val YES = 1

        /**
         * Same date pattern that setContentParams, setVideoParams and the hear-the-story events
         * build their SimpleDateFormat from.
         */
        private const val YYYY_MM_DD = "yyyy-MM-dd"

        /**
         * Last order id sent by gaTransaction. It is kept only in memory, so a repeated purchase
         * callback is dropped only within the same process lifetime.
         */
        private var lastTrasactionId = ""

        /**
         * Follows BuildConfig.DEBUG. The trackGenericEvent overloads only write their debug log
         * line when this is true.
         */
        private val enableLogging = BuildConfig.DEBUG

        /**
         * Last bundle logged as screen_view_g. gaScreenView compares the next bundle against it,
         * without the time-of-day entry, to drop back-to-back duplicates.
         */
        private var previousScreenViewbundle: Bundle = Bundle()

        /**
         * Last bundle logged by gaRoadblockPremium. No other event reads or writes it.
         */
        private var previousBundle: Bundle = Bundle()

        /**
         * Publication fallback set through setPublicationName. addStandardAssetContextData and the
         * non-local trackFront use it when no publication is passed.
         */
        private var publicationName: String? = null

        /**
         * Tab name copied into gnt.tab by buildAppSpecificContextData. trackTabSelect updates it
         * as a lowercased tab name.
         */
        private var currentTab: String? = null

        /**
         * Current screen name shared by all Firebase events as screen_name. Page trackers and
         * callers update it through setScreenName, so an event reports whatever screen was set
         * last.
         */
        private var screenName: String? = null

        @JvmField var FROM_ADFREE_MODAL = "adFreeModal"

        @JvmField var FROM_FREE_TRIAL_MODAL = "freeTrialModal"

        @JvmField var FROM_ADFREE_DIALOG = "adFreeDialog"

        /**
         * Read-only origin label, exposed through the FROM_ADFREE_INLINE getter below.
         */
        private val _FROM_ADFREE_INLINE = "adFreeInline"

        const val WEATHER_SCREEN = "weather"

        const val VR_VIDEO_SCREEN = "vrvideo"

        const val WEATHER_MODULE = "weatherModule"

        const val YOUR_SECTIONS = "yourSections"

        /**
         * Created on first use by any Firebase method that finds it null. Only
         * initFirebaseAnalytics also sets the default site code parameter.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null

        private lateinit var internalProviderRegex: Pattern

        /**
         * One-shot context for the next tracked page. setOriginatingFrontCardContext and
         * setIsGetFlow add to it. addOriginatingContextData copies its entries into the next
         * context map and then clears it.
         */
        private var wormhole: MutableMap<String, Any?>? = null

        /**
         * Content id and protection state recorded by setContent. gaTransaction attaches them to
         * the purchase event, and they stay until setContent is called again.
         */
        private var contentId: String? = null

        private var contentProtectionState: String? = null

        /**
         * Load-more positions keyed by caller-chosen id. getLoadMorePosition returns -1 for ids
         * never stored.
         */
        private val loadMorePositionMap: MutableMap<String, Int> = HashMap()

        /**
         * Listener handed out through subscriptionTracker. Purchase and account callbacks from the
         * subscription layer are translated here into Adjust, Krux, RealmDb and Firebase events.
         */
        private val _subscriptionTracker = object : SubscriptionTracker() {

            // Order of work: the subscription start goes to Adjust, Krux and RealmDb; the Firebase
            // user_status property is refreshed; the purchase is logged with the publication name
            // as brand; then the purchase time is stored so trackSubscriptionDuration can count
            // days from it.
            override fun onSubscribe(context: Context, sku: String, orderId: String, skuDetails: SkuDetails?) {
                trackSubscribeSuccess(context, sku)

                // GA-SUBSCRIBESUCCESS
                setGaSubscriberStatus(context)
                // The publication name stands in as the item brand and the affiliation of the
                // purchase event.
                val entitlement = ApplicationConfiguration.getAppConfig(context).publicationName
                gaTransaction(context, orderId, sku, entitlement, skuDetails)

                // set purchase time
                com.alravik.android.content.utils.prefs.PreferencesManager.setPurchaseTimeMillis(context, System.currentTimeMillis())
            }

            // Sends the subscribefail tag through the generic event path, which ends in a Krux
            // action and a RealmDb page view.
            override fun onSubscribeFailed(context: Context) {
                trackSubscribeFailed(context)
            }

            // Feature-scoped purchase. It does the same tracking as the variant above except that
            // no purchase time is stored, so the main Adjust day-count timeline is not started
            // from this callback.
            override fun onSubscribe(
                featureName: String,
                context: Context,
                sku: String,
                orderId: String,
                skuDetails: SkuDetails?
            ) {
                trackSubscribeSuccess(context, sku)

                // GA-SUBSCRIBESUCCESS
                setGaSubscriberStatus(context)
                val entitlement = ApplicationConfiguration.getAppConfig(context).publicationName
                gaTransaction(context, orderId, sku, entitlement, skuDetails)
            }

            // Feature-scoped failure is tracked exactly like the plain failure. The feature name
            // is not reported.
            override fun onSubscribeFailed(featureName: String, context: Context) {
                onSubscribeFailed(context)
            }

            // Sign-in success sets the logged-in and anonymous-id properties through
            // trackSignInSuccess. It then refreshes user_status, which depends on the freshly
            // signed-in state.
            override fun onSignInSuccess(userId: String, context: Context, featureUaid: String?) {
                trackSignInSuccess(userId, context)

                // GA-LOGINSUCCESS
                setGaSubscriberStatus(context)
            }

            // A network error takes precedence over a server error. When neither flag is set, the
            // reason is reported as unknown.
            override fun onSignInFailed(context: Context, networkError: Boolean, serverError: Boolean) {
                val reason =
                        if (networkError) "network_error"
                        else if (serverError) "server_error" else "unknown"
                // GA-LOGINFAILED
                gaLogin(context, "fail", reason)
            }

            // Account creation has no network flag, so the reason is either server_error or
            // unknown.
            override fun onCreateAccountFailed(context: Context, serverError: Boolean) {
                val reason = if (serverError) "server_error" else "unknown"
                // GA-FAIL
                gaRegistration(context, "fail", reason)
            }

            // gaRegistration also sends the Adjust register or createAccount event before its
            // Google Analytics check, so Adjust sees the new account even when Firebase logging is
            // off.
            override fun onAccountCreated(userId: String, context: Context) {
                // GA-SUCCESS
                gaRegistration(context, "success", null)
            }

            // Sign-out only flips the Firebase user_logged_in property to "false". No Krux or
            // Adjust event is sent.
            override fun onSignOut(context: Context) {
                trackSignOut(context)
            }
        }

        /**
         * Activity simple names mapped to a content type. getActivityContentType returns null for
         * any activity not listed.
         */
        private val _CONTENT_TYPES = mapOf("ActivityCrosswords" to "games")

        /**
         * Activity simple names mapped to a screen name, read by getActivityScreenName. Unlisted
         * activities give null.
         */
        private val _SCREEN_NAMES = mapOf("ActivityCrosswords" to "crosswords")

        /**
         * Creates the Firebase instance and registers the configured site code as a default
         * parameter, so it is attached to every later event without each method adding it.
         */
        @JvmStatic
        fun initFirebaseAnalytics(context: Context) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode)
            firebaseAnalytics?.setDefaultEventParameters(bundle)
        }

        /**
         * Sends one consent request with all six Krux consent flags set to "1". revokeKruxConsent
         * sends the same keys set to "0".
         */
        @JvmStatic
        fun grantKruxConsent() {
            val params = Bundle()
            params.putString("dc", "1")
            params.putString("al", "1")
            params.putString("tg", "1")
            params.putString("cd", "1")
            params.putString("sh", "1")
            params.putString("re", "1")
            KruxEventAggregator.consentSetRequest(params)
        }

        /**
         * Mirror of grantKruxConsent: the same six flags, each set to "0".
         */
        @JvmStatic
        fun revokeKruxConsent() {
            val params = Bundle()
            params.putString("dc", "0")
            params.putString("al", "0")
            params.putString("tg", "0")
            params.putString("cd", "0")
            params.putString("sh", "0")
            params.putString("re", "0")
            KruxEventAggregator.consentSetRequest(params)
        }

        /**
         * Starts the Adjust SDK in its production environment with the app token from resources.
         * This must run before the Adjust.trackEvent calls elsewhere in this object are expected
         * to be delivered.
         */
        @JvmStatic
        fun initAdjust(context: Context) {
            val adjustAppToken = context.resources.getString(R.string.adjustAppTokenKey)
            val config = AdjustConfig(context, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
            // Each attribution change stores the campaign id in preferences first.
            // gaAdjustCampaignId then reads it back from there to send the Firebase event.
            config.setOnAttributionChangedListener { attribution ->
                PreferencesManager.setAdjustCampaignId(context, attribution.campaign)
                gaAdjustCampaignId(context)

                Log.d("ADJUST_ATTRIBUTION", attribution.toString())
            }
            // The app secret is only configured when the first info resource holds text. All four
            // info resources are parsed with toLong, so they must contain whole numbers.
            if (context.resources.getString(R.string.adjustInfo1) != "") {
                config.setAppSecret(
                        1,
                        context.resources.getString(R.string.adjustInfo1).toLong(),
                        context.resources.getString(R.string.adjustInfo2).toLong(),
                        context.resources.getString(R.string.adjustInfo3).toLong(),
                        context.resources.getString(R.string.adjustInfo4).toLong()
                )
            }
            Adjust.onCreate(config)
        }

        /**
         * Reports the stored Adjust campaign id as the adjust_campaign parameter of the
         * adjust_campaign_id event.
         */
        @JvmStatic
        fun gaAdjustCampaignId(context:Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) {
                return
            }
            val bundle = Bundle()
            bundle.putString("adjust_campaign", PreferencesManager.getAdjustCampaignId(context))
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics?.logEvent("adjust_campaign_id", gaParamMaxLengthCheck(bundle))
            }
        }

        /**
         * Logs login_result with the current shared screen name. Callers pass validation "success"
         * with no reason, or "fail" with network_error, server_error or unknown.
         */
        @JvmStatic
        fun gaLogin(context: Context, validation: String, failureReason: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            // The failure_reason parameter is left out entirely on success, rather than sent as an
            // empty value.
            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("login_result", gaParamMaxLengthCheck(bundle))
        }

        /**
         * This method call when user logged in with in app.
         */
        @JvmStatic
        fun setGaLoggedIn(context: Context, loggedIn: String) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            if (!isEnable) {
                return
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                // A user property persists on later events until changed. trackSignInSuccess and
                // trackLogin pass "true"; trackSignOut passes "false".
                firebaseAnalytics!!.setUserProperty("user_logged_in", loggedIn)
            }
        }

        /**
         * Refreshes the user_status property from getUserStatus, giving anonymous, registered or
         * subscriber from the current subscription state.
         */
        @JvmStatic
        fun setGaSubscriberStatus(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            val userStatus = getUserStatus(context)
            firebaseAnalytics?.setUserProperty("user_status", userStatus)
        }

        /**
         * Stores the anonymous id as a user property. A null id is passed straight to Firebase.
         */
        @JvmStatic
        fun setGaGupId(context: Context, gupId: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.setUserProperty("user_anonymous_id", gupId)
        }

        /**
         * Sets the client_time_zone_offset property as whole hours from the default zone's offset
         * at the current moment, so daylight saving is included.
         */
        @JvmStatic
        fun setGaOffsetHours(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) {
                return
            }
            // Integer division drops fractions of an hour. For example, -18,000,000 ms gives "-5",
            // and +19,800,000 ms (five and a half hours) gives "5".
            val offset = String.format("%d", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60))
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics?.setUserProperty("client_time_zone_offset", offset)
            }
        }

        /**
         * Fills the shared Firebase content parameters into the given bundle, changes it in place
         * and returns the same bundle. gaScreenView, gaArticleSave and gaModuleArticleTap call it.
         */
        @JvmStatic
        fun setContentParams(context: Context, content: Content, params: Bundle): Bundle {
            params.putString("content_headline", content.headline)
            params.putString("content_byline", content.byline)
            params.putString("content_type", content.contentType.canonicalName)
            params.putString("content_id", content.id)

            // Canonical URL and publish date are only added when present. A later screen view with
            // a null value leaves these keys out instead of sending empty strings.
            content.canonicalUrl?.let{ params.putString("page_canonical_url", it) }
            content.dateCreated?.let{
                // Both formats use the default locale and time zone. The "hh:mm a" pattern is
                // 12-hour with an AM/PM marker, for example "03:07 PM".
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val timeFormat = SimpleDateFormat("hh:mm a")
                params.putString("content_date_published", dateFormat.format(it.time))
                params.putString("content_time_published", timeFormat.format(it.time))
            }
            // The primary tag's name is only sent as topic_name when the user follows that topic,
            // checked through FollowedTopic.isTopicFollowed with the tag id.
            content.primaryTag?.apply {
                if(FollowedTopic.isTopicFollowed(context, this.id)){
                    params.putString("topic_name", this.name)
                }
            }
            // Each classification level is skipped when null or blank, so an empty section never
            // overwrites a value with "".
            content.classification.section?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_section", this)
                }
            }

            content.classification.subsection?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_subsection", this)
                }
            }

            content.classification.topic?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_topic", this)
                }
            }

            content.classification.subtopic?.run {
                if( this.isNotBlank()){
                    params.putString("content_ssts_subtopic", this)
                }
            }

            // Written even when the state is null. Bundle stores a null string, unlike the
            // optional fields above.
            params.putString("content_protection_state", content.contentProtectionState)

            // Photo galleries also send their title as the gallery name. gaScreenView may
            // overwrite it when it is given a galleryTitle.
            if(content.contentType==Content.ContentType.PHOTOS){
                params.putString("content_photo_gallery_name",content.title)
            }
            return params
        }

        /**
         * If sku is paid trial sku, then the adjust tracking subscription start event is different
         * Only track the subscription start event when sku is matching paid trial subscription sku
         */
        @JvmStatic
        fun trackSubscribeSuccess(context: Context?, sku: String) {
            // The Adjust part runs only when a context is given and Adjust is enabled in the app
            // configuration. The Krux and RealmDb action below also needs the context.
            context?.let {
                val appConfig = ApplicationConfiguration.getAppConfig(it)
                if (appConfig.isAdjustEnabled(it)) {
                    var adjustEventToken: Int
                    val accessSkus = appConfig.accessSkus
                    // Only the first entry of accessSkus counts as the paid-trial sku. A match
                    // records the paid-trial flag, which trackPaidTrialSubmit later clears.
                    if (accessSkus != null && accessSkus.isNotEmpty() && accessSkus.first().sku == sku) {
                        adjustEventToken = R.string.adjustPaidTrialSubscriptionStartKey
                        com.alravik.android.content.utils.prefs.PreferencesManager.setPaidTrialPeriodEnable(it, true)
                    } else {
                        adjustEventToken = R.string.adjustSubscriptionStartKey
                    }
                    // The resource string holds a token name, and adjustTokens maps that name to
                    // the real Adjust token. The cast to String fails if the name is missing from
                    // the map.
                    Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(it)
                            .adjustTokens[it.resources.getString(adjustEventToken)] as String))
                }
            }
            // Sends the subscribesuccess action through trackAction: Krux when enabled, plus a
            // RealmDb page view.
            context?.let { trackAction("subscribesuccess", it) }
        }

        @JvmStatic
        fun trackSubscribeFailed(context: Context?) {
            // The single-argument generic event lowercases and strips whitespace from the tag.
            // subscribefail is unchanged by that.
            trackGenericEvent("subscribefail", context)
        }

        @JvmStatic
        fun trackSignInSuccess(userId: String?, context: Context?) {
            // trackLogin and setGaLoggedIn below both set user_logged_in to "true". The property
            // simply ends up with that value.
            trackLogin(context, userId)
            context?.let {
                setGaLoggedIn(it, "true")
                trackAction("signinsuccess", it)
                // The anonymous id is read after sign-in, so the property reflects the signed-in
                // account's id from SubscriptionManager.
                setGaGupId(it, SubscriptionManager.getAnonymousId(it))
                gaLogin(it, "success", null)
            }
        }

        @JvmStatic
        fun trackSignOut(context: Context) {
            setGaLoggedIn(context, "false")
        }

        /**
         * Buckets a "minutes:seconds" duration string by its minutes part. "1:30" gives "< 2 min",
         * "3:05" gives "2-4 min" and "12:00" gives "4+ min". Input that GeneralUtilities.isNull
         * reports, or whose first part is not a number, gives "".
         */
        @JvmStatic
        fun bucketVideoDuration(givenDuration: String): String {
            if (GeneralUtilities.isNull(givenDuration)) {
                return ""
            }
            val endBucket = ""
            var bucketed = false
            val durations: Array<String> =
                givenDuration.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // -1 marks a first part that failed to parse. A parse failure keeps this value and the
            // method falls through to the empty bucket.
            var minutesPart = -1
            try {
                minutesPart = durations[0].toInt()
            } catch (err: NumberFormatException) {
            }
            if (minutesPart != -1) {
                // The thresholds are checked from low to high, so a minutes value of exactly 2
                // skips the first bucket and lands in "2-4 min", and exactly 4 lands in "4+ min".
                if (minutesPart < 2) {
                    bucketed = true
                    return "< 2 min"
                }
                if (minutesPart < 4) {
                    bucketed = true
                    return "2-4 min"
                }
                if (!bucketed) {
                    return "4+ min"
                }
            }
            return endBucket
        }

        // The getters below re-read their backing values on each access.
        val FROM_ADFREE_INLINE: String
            get() = _FROM_ADFREE_INLINE

        val SCREEN_NAMES: Map<String, String>
            get() = _SCREEN_NAMES

        val CONTENT_TYPES: Map<String, String>
            get() = _CONTENT_TYPES

        val subscriptionTracker: SubscriptionTracker
            get() = _subscriptionTracker

        /**
         * Reports Adjust day-count milestones for two separate timelines, the main subscription
         * and the crossword subscription. Each is measured from its stored purchase time to now.
         * Calling it repeatedly is expected: stored flags stop a milestone from being sent twice.
         */
        @JvmStatic
        fun trackSubscriptionDuration(context: Context) {
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            if (appConfig.isAdjustEnabled(context)) {
                var purchaseDateInMillis = com.alravik.android.content.utils.prefs.PreferencesManager.getPurchaseTimeMillis(context)
                // -1 means no purchase time is stored, which is the state after
                // clearAdjustDurationPrefs or before any purchase.
                if (purchaseDateInMillis != -1L) {
                    // Once the 61-day flag is set, the whole main timeline stops. At most one of
                    // the 61, 95 and 196 events is ever sent, because each of those branches sets
                    // that flag.
                    if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustEvent61DaysReported(context)) {
                        val today = Calendar.getInstance().timeInMillis
                        // Whole days since purchase, rounded down. For example, 50.9 days counts
                        // as 50, so the 46-day branch runs, and it reports only if that flag is
                        // still unset.
                        val subscriptionDuration = ((today - purchaseDateInMillis) / (1000 * 60 * 60 * 24)).toInt()
                        // The largest matching threshold wins. If the first check after purchase
                        // happens at day 200, only subscribed196 is sent; the 61 and 95 events are
                        // never sent for that purchase.
                        if (subscriptionDuration >= 196) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed196"]))
                            com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust196DaysReported(context)
                            com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust61DaysReported(context)
                        } else if (subscriptionDuration >= 95) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed95"]))
                            com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust95DaysReported(context)
                            com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust61DaysReported(context)
                        } else if (subscriptionDuration >= 61) {
                            Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed61"]))
                            com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust61DaysReported(context)
                        } else if (subscriptionDuration >= 46) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustEvent46DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed46"]))
                                com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust46DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 31) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustEvent31DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed31"]))
                                com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust31DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 15) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustEvent15DaysReported(context)) {
                                Adjust.trackEvent(AdjustEvent(appConfig.adjustTokens["subscribed15"]))
                                com.alravik.android.content.utils.prefs.PreferencesManager.setAdjust15DaysReported(context)
                            }
                        }
                    }
                }

                // The crossword timeline runs the same way from its own purchase time, with
                // separate flags and subscribedCrossword token names.
                var crosswordPurchaseDateInMillis = com.alravik.android.content.utils.prefs.PreferencesManager.getCrosswordPurchaseTimeMillis(context)

                if (crosswordPurchaseDateInMillis != -1L) {
                    // As in the main timeline, the crossword 61-day flag stops all further
                    // crossword checks once it is set.
                    if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustCrosswordEvent61DaysReported(context)) {
                        val today = Calendar.getInstance().timeInMillis
                        val subscriptionDuration =
                            ((today - crosswordPurchaseDateInMillis) / (1000 * 60 * 60 * 24)).toInt()
                        // Unlike the main timeline, the 196 and 95 crossword branches set only
                        // their own flags. A first check at day 100 sends the 95 event, and a
                        // later check at day 196 still sends the 196 event.
                        if (subscriptionDuration >= 196) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager
                                    .getAdjustCrossword196DaysReported(context)
                            ) {
                                val token = appConfig
                                    .adjustTokens["subscribedCrossword196"]
                                val subscribed196CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed196CrosswordEvent)
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword196DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 95) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager
                                    .getAdjustCrossword95DaysReported(context)
                            ) {
                                val token = appConfig
                                    .adjustTokens["subscribedCrossword95"]
                                val subscribed95CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed95CrosswordEvent)
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword95DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 61) {
                            // This repeats the outer 61-day condition, so inside this block it is
                            // always true and the 61 event is sent the first time the duration
                            // reaches 61 to 94 days.
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager.getAdjustCrosswordEvent61DaysReported(context)) {
                                val token =
                                    appConfig.adjustTokens["subscribedCrossword61"]
                                val subscribed61CrosswordEvent = AdjustEvent(token)
                                Adjust.trackEvent(subscribed61CrosswordEvent)
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword61DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 46) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager
                                    .getAdjustCrosswordEvent46DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword46"]
                                    )
                                )
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword46DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 31) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager
                                    .getAdjustCrosswordEvent31DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword31"]
                                    )
                                )
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword31DaysReported(context)
                            }
                        } else if (subscriptionDuration >= 15) {
                            if (!com.alravik.android.content.utils.prefs.PreferencesManager
                                    .getAdjustCrosswordEvent15DaysReported(context)
                            ) {
                                Adjust.trackEvent(
                                    AdjustEvent(
                                        appConfig
                                            .adjustTokens["subscribedCrossword15"]
                                    )
                                )
                                com.alravik.android.content.utils.prefs.PreferencesManager
                                    .setAdjustCrossword15DaysReported(context)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Method for Adjust event tracking. Pass in resource ID for Adjust token of the event
         */
        @JvmStatic
        fun trackAdjustEvent(context: Context?, resId: Int) {
            // Looks up the Adjust token under the name held by the given string resource and sends
            // it. Unlike the other Adjust senders, this does not check whether Adjust is enabled.
            context?.let {
                Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(context)
                    .adjustTokens.get(context.getString(resId))))
            }
        }

        /**
         * Ends the main Adjust duration timeline. The cancelSubscription event is sent only when
         * Adjust is enabled and a purchase time is stored. The stored duration state is cleared
         * either way.
         */
        fun resetAdjustDurationTracking(context: Context) {
            val appConf = ApplicationConfiguration.getAppConfig(context)
            if (appConf.isAdjustEnabled(context)) {
                val purchaseTime = com.alravik.android.content.utils.prefs.PreferencesManager.getPurchaseTimeMillis(context)
                if (purchaseTime > -1) {
                    val adjustEvent = AdjustEvent(appConf.adjustTokens["cancelSubscription"] as String)
                    Adjust.trackEvent(adjustEvent)
                }
            }
            // Clearing the prefs resets the purchase time to the unset state, so
            // trackSubscriptionDuration skips the main timeline until a new purchase is stored.
            com.alravik.android.content.utils.prefs.PreferencesManager.clearAdjustDurationPrefs(context)
        }

        /**
         * Translates a gnt.*-keyed context map into Krux page keys. Unlisted keys are dropped, and
         * each value is stored through toString, so a null value becomes the text "null".
         */
        private fun mapPageToKruxNames(data: Map<String, Any?>) : Bundle {
            Log.d("krux", "all analytics fields: $data")
            val mappedValues = Bundle()
            // Both gnt.PrestoTags and gnt.Tags write content-keywords. When a map holds both, the
            // one met later in the map's iteration order wins.
            for ((key, value) in data) {
                when (key) {
                    "gnt.PrestoTags" ->
                        mappedValues.putString("content-keywords", value.toString())
                    "gnt.Tags" ->
                        mappedValues.putString("content-keywords", value.toString())
                    "gnt.ContentId" ->
                        mappedValues.putString("content-id", value.toString())
                    "gnt.canonicalUrl" ->
                        mappedValues.putString("page-full-url", value.toString())
                    "gnt.PresenceOfVideo" ->
                        mappedValues.putString("page-has-video", value.toString())
                    "gnt.videoDuration" ->
                        mappedValues.putString("content-video-duration", value.toString())
                    "gnt.Title" ->
                        mappedValues.putString("content-headline", value.toString())
                    "gnt.Byline" ->
                        mappedValues.putString("content-byline", value.toString())
                    "gnt.ssts.Topic" ->
                        mappedValues.putString("content-ssts-topic", value.toString())
                    "gnt.ssts.Subsection" ->
                        mappedValues.putString("content-ssts-subsection", value.toString())
                    "gnt.ssts.Subtopic" ->
                        mappedValues.putString("content-ssts-subtopic", value.toString())
                    "gnt.ssts.Section" ->
                        mappedValues.putString("content-ssts-section", value.toString())
                }
            }

            return mappedValues
        }

        /**
         * Builds the Krux page and user bundles for one page view and publishes them under pageId.
         * cst is split into category levels, url fills the page URL, name and domain, and
         * contentType is passed through as content-type. Returns at once when Krux is disabled in
         * the app configuration.
         */
        @JvmStatic
        fun kruxPageView(pageId : String?, data: Map<String, Any?>, context: Context?, cst: String?, url: String?, contentType: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context)) return
            val userData = Bundle()
            var pageData = Bundle()

            // The mapped page bundle replaces the empty one. Everything below adds to the
            // translated context rather than to a fresh bundle.
            pageData = mapPageToKruxNames(data)

            // Meter state is only computed when a Firefly config exists, Firefly is not disabled
            // and its paywall type is not NONE. Otherwise the user is reported as nothitpaywall.
            if (ApplicationConfiguration.getAppConfig(context).fireFlyConfig != null &&
                    !(ApplicationConfiguration.getAppConfig(context).fireFlyConfig.isFireflyDisabled) &&
                    !(ApplicationConfiguration.getAppConfig(context).fireFlyConfig.getPaywallType() == FireflyConfig.PayWallType.NONE)) {
                if (SubscriptionManager.hasAccess(context!!)) {
                    userData.putString("user-meter-state", "authorized")
                } else {
                    val remaining = PreferencesManager.getRemainingMeteredContentViews(context, SubscriptionManager.isLoggedIn(context))
                    // Any positive remaining count is sent as its number, for example 3 gives "3".
                    // Zero or less gives "nofreearticlesremaining".
                    userData.putString("user-meter-state", if (remaining in 1..Int.MAX_VALUE) remaining.toString() else "nofreearticlesremaining")
                }
            } else  {
                userData.putString("user-meter-state", "nothitpaywall")
            }

            // cst is a slash-separated category/subcategory/topic path
            if (cst != null) {
                // Example: "news/politics/elections" gives category "news", subcategory
                // "news/politics" and topic "news/politics/elections". "news/politics" gives
                // category "news" and subcategory "news/politics". A value without a slash fills
                // only the category. Deeper levels keep their path prefix.
                if (cst.contains("/")) {
                    var subPiece = cst.substring(0, cst.indexOf('/'))
                    pageData.putString("content-cst-category", subPiece)
                    subPiece = cst.substring(cst.indexOf('/') + 1)
                    if (subPiece.contains("/")) {
                        subPiece = cst.substring(0, cst.lastIndexOf('/'))
                        pageData.putString("content-cst-subcategory", subPiece)
                        pageData.putString("content-cst-topic", cst)
                    } else {
                        pageData.putString("content-cst-subcategory", cst)
                    }
                } else {
                    pageData.putString("content-cst-category", cst)
                }
            }
            url?.let { it ->
                pageData.putString("page-full-url", it)
                // content-name takes the URI path and page-domain the host. A URL that
                // java.net.URI rejects still keeps page-full-url but leaves both of these unset.
                try {
                    val parsedURI = URI(it)
                    val path = parsedURI.path
                    val domain = parsedURI.host
                    pageData.putString("content-name", path)
                    pageData.putString("page-domain", domain)
                } catch (e: URISyntaxException) {
                    //do nothing
                }
            }

            pageData.putString("page-experience-type", "android")

            // The anonymous id comes from Utils.getPersistentGuid, which is separate from the
            // SubscriptionManager anonymous id used in the Firebase events.
            userData.putString("user-anonymous-id", Utils.getPersistentGuid(context))

            // The market name is read from the omniture_prod_account string resource.
            pageData.putString("page-market-name", context!!.resources.getString(R.string.omniture_prod_account))

            pageData.putString("content-type", contentType)

            // User license type is only reported while access control is active in
            // SubscriptionManager.
            if (SubscriptionManager.isAccessControlActive()) {
                userData.putString("user-status", SubscriptionManager.getCurrentUserLicenseType(context))
            }

            userData.putBoolean("user-ad-free", SubscriptionManager.hasFeatureAccess(context, "ad_free"))

            val followedTopics = PreferencesManager.getFollowedTopicsList(context)
            // Followed topics are joined with joinToString's default ", " separator. No followed
            // topics gives an empty string.
            userData.putString("user-topics", followedTopics.joinToString { it.displayName })

            KruxEventAggregator.trackPageView(pageId, pageData, userData)

            Log.d("krux", "kruxPageView for $pageId: $pageData$userData")
        }

        /**
         * Sends a client action as a Krux page view under a fixed page id, with the action in a
         * client-action key and no user data. trackAction checks the Krux flag before calling
         * this; this method does not.
         */
        @JvmStatic
        fun kruxAction(context: Context, action: String) {
            val actionData = Bundle()
            actionData.putString("client-action", action)
            KruxEventAggregator.trackPageView("Client Action (Android Native App)", actionData, null)
        }

        /**
         * Maps the share target's package name to a Krux event id by substring match and fires it.
         * Targets that match nothing send no event.
         */
        @JvmStatic
        fun kruxShareEvent(context: Context?, packageName: String) {
            context?.let {
                if (!ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context)) return
                var eventValue = "";
                val eventAttributes = Bundle()
                eventAttributes.putString("platform", "android")
                // The checks run in this order, so the first match wins. Mail or android.gm are
                // checked first, and the Slack match is case-sensitive with a capital S.
                eventValue = if (packageName.contains("mail")|| packageName.contains("android.gm")) {
                    "M7gwTAFk"
                } else if (packageName.contains("facebook")) {
                    "M7guZTao"
                } else if (packageName.contains("twitter") || packageName.contains("tweet")) {
                    "M7gvo7DG"
                } else if (packageName.contains("linkedin")) {
                    "M7gvCrfc"
                } else if (packageName.contains("instagram")) {
                    "M7gu6RzC"
                } else if (packageName.contains("Slack")) {
                    "M7gvVU58"
                } else if (packageName.contains("whatsapp")) {
                    "M7gwJumk"
                } else if (packageName.contains("messaging")) {
                    "M7gvftYx"
                } else {
                    ""
                }
                if (eventValue.isNotEmpty()) {
                    kruxEvent(eventValue, eventAttributes)
                }
            }
        }

        /**
         * Thin pass-through to KruxEventAggregator.fireEvent. It does not check whether Krux is
         * enabled.
         */
        @JvmStatic
        fun kruxEvent(eventId: String?, eventAttributes: Bundle) {
            KruxEventAggregator.fireEvent(eventId, eventAttributes)
        }

        /**
         * Stores the tab name that buildAppSpecificContextData reports as gnt.tab on every later
         * page until it changes.
         */
        @JvmStatic
        fun setCurrentTab(tabName: String) {
            currentTab = tabName
        }

        /**
         * Tracks a named front, such as top stories, in Krux, RealmDb and Firebase. pageName is
         * used as the Krux page id and also as its cst, while the Firebase screen view gets the
         * separate cst argument.
         */
        @JvmStatic
        fun trackFront(pageName: String?, isVideoPresent: Boolean, context: Context?, cst: String?) {
            val contextData = OmnitureTracker.buildFrontContextData(OmnitureCategory.FRONT.getCanonicalName(), pageName, null)
            contextData.putAll(buildAppSpecificContextData(context, appendLatLong = true, isVideoPresent = isVideoPresent))

            // Only the top stories front reports the followed-topics value from preferences.
            if ("top stories" == pageName) {
                contextData["gnt.topicsfollowed"] = PreferencesManager.getTopicsFollowed(context)
            }

            kruxPageView(pageName, contextData, context, pageName, null, "front")

            // An empty content id marks this RealmDb entry as a front rather than an asset.
            RealmDb.trackPageView(pageName, null, null, "", null, null)
            context?.let {
                // The top stories front is reported as "home front" and every other named front as
                // "section front".
                val contentType = if ("top stories" == pageName) "home front" else "section front"
                gaScreenView(context, null, null, null, null, contentType, cst, null)
            }
        }

        /**
         * Tracks a navigation front from its NavModule. A module with a parent is reported with
         * the parent as section and itself as subsection, so a child module yields a section,
         * subsection and "index" page name, with the prefix in front when one is given.
         */
        @JvmStatic
        fun trackFront(module: NavModule, prefix: String?, isVideoPresent: Boolean, context: Context?, cst: String?) {
            val curSection = if (module.parent != null) module.parent.analyticsTrackingName else module.analyticsTrackingName
            val curSubSection = module.analyticsTrackingName
            var curSectionAndSub = OmnitureTracker.pipeDelimit(curSection, curSubSection, "index")
            curSectionAndSub = if (prefix != null) OmnitureTracker.pipeDelimit(prefix, curSectionAndSub) else curSectionAndSub

            val contextData = OmnitureTracker.buildFrontContextData(OmnitureCategory.FRONT.getCanonicalName(), curSection, curSubSection)
            contextData.putAll(buildAppSpecificContextData(context, true, isVideoPresent))

            // Local fronts report the selected local property's publication name, lowercased in
            // the default locale. When nothing is selected no publication is written. Other fronts
            // use the shared publicationName.
            if (module.navigationType == NavModule.NavType.LOCAL) {
                val localProp = Utils.getCurrentlySelectedLocalProperty(context)
                localProp?.let {
                    contextData["gnt.Publication"] = it.publicationName.lowercase(Locale.getDefault())
                }
            } else {
                contextData["gnt.Publication"] = publicationName
            }

            kruxPageView(curSectionAndSub, contextData, context, null, null, "front")
            RealmDb.trackPageView(curSectionAndSub, null, null, "", null, curSection)
            context?.let {
                // A module named home is reported as "home front". A top-level module is a
                // "section front", and a module with a parent is a "sub-section front".
                val contentType = if ("home" == module.name) "home front" else if (module.parent == null) "section front" else "sub-section front"
                gaScreenView(context, null, null, null, null, contentType, cst, null)
            }
        }

        /**
         * Overload chains end in the full trackArticle with the ARTICLE category name, no status
         * and, in the shorter overload, no asset position.
         */
        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, assetPosition: String?, context: Context) {
            trackArticle(article, prefix, publication, originatingSection, position, assetPosition, null, OmnitureCategory.ARTICLE.getCanonicalName(), context)
        }

        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, context: Context) {
            trackArticle(article, prefix, publication, originatingSection, position, null, context)
        }

        @JvmStatic
        fun trackArticle(article: Article, prefix: String?, publication: String?, originatingSection: String?, position: Int, assetPosition: String?, status: String?, contentType: String, context: Context) {
            var contentType = contentType
            // Starting from addOriginatingContextData consumes any pending wormhole entries, so
            // card context set before the tap is attached to this article and then cleared.
            var contentData = addOriginatingContextData(buildAppSpecificContextData(context, true, article.hasVideo()))

            val articleData = OmnitureTracker.buildContentContextData(article.id, contentType, article.classification, null, null, article.title, article.canonicalUrl)
            contentData.putAll(articleData)

            // Meter count and paywall status are both computed from the current preferences and
            // subscription state at the moment the article is tracked.
            contentData.putAll(buildPaywallMeterCountData(context, "gnt.numPageViewsLeft"))
            contentData.putAll(buildPaywallStatusData(context, article as Content?, "gnt.apparticlepaywallstatus"))
            contentData.putAll(buildSmartEmbedContextData(article))

            contentData["gnt.Byline"] = article.author

            if (article.prestoTagNames != null) {
                contentData["gnt.PrestoTags"] = article.prestoTagNames
            }

            // Adds the originating section and publication, and a 1-based position when position
            // is 0 or more; -1 means no position.
            contentData = addStandardAssetContextData(position, publication, originatingSection, contentData)

            if (assetPosition != null) {
                contentData["gnt.PositionNumber"] = assetPosition
            }

            if (status != null) {
                contentData["gnt.status"] = status
            }

            if (article.dateCreated != null) {
                contentData["gnt.pubdate"] = Utils.formatDate(article.dateCreated)
                contentData["gnt.pubtime"] = Utils.formatTime(article.dateCreated)
            }

            if (article.contentProtectionState != null) {
                contentData["gnt.contentprotectionstate"] = article.contentProtectionState
            }

            // The Krux page id is the prefix followed directly by the title, with no separator.
            kruxPageView(prefix + article.title, contentData, context, article.cst, article.url, "text")
            RealmDb.trackPageView(prefix + article.title, article.primaryTag, article.classification, article.id, article.contentType.canonicalName, originatingSection)
            // Only a caughtup origin changes the shared screen name here. Otherwise the Firebase
            // screen view reuses whatever screen name was set before.
            if (originatingSection == "caughtup") {
                setScreenName("caughtup")
            }
            // The ARTICLE category is reported to Firebase as "story pages". Other categories
            // passed in are sent unchanged.
            if (contentType == "article") {
                    contentType = "story pages"
            }
            gaScreenView(context, article as Content, originatingSection, null, null, contentType, article.cst, null)
        }

        /**
         * Tracks a breaking-news alert in Krux and RealmDb under the developing-breaking-news
         * landing category, with the alert text as title. No Firebase screen view is sent.
         */
        @JvmStatic
        fun trackDevelopingBreakingNews(alertMessage: String?, context: Context?) {
            val contentData = buildAppSpecificContextData(context, true, false)

            val displayCategory = getLandingPageOmnitureCategory(OmnitureCategory.DEVELOPINGBREAKINGNEWS)
            val articleData = OmnitureTracker.buildContentContextData(null, displayCategory, null, null, null, alertMessage, null)
            contentData.putAll(articleData)

            contentData.putAll(buildPaywallMeterCountData(context, "gnt.numPageViewsLeft"))
            contentData.putAll(buildPaywallStatusData(context, null, "gnt.apparticlepaywallstatus"))

            kruxPageView(alertMessage, contentData, context, null, null, displayCategory)
            RealmDb.trackPageView(alertMessage, null, null, "", displayCategory, null)
        }

        /**
         * Tracks an enlarged photo. The page name joins the ENLARGEPHOTO category with the image
         * URL, and the prefix goes in front when given.
         */
        @JvmStatic
        fun trackPhoto(url: String?, context: Context, image: Image, prefix: String?, galleryTitle: String?) {
            val contextData = buildAppSpecificContextData(context, true, false)

            var photoPage = OmnitureTracker.pipeDelimit(OmnitureCategory.ENLARGEPHOTO.getCanonicalName(), url)
            photoPage = if (prefix != null) OmnitureTracker.pipeDelimit(prefix, photoPage) else photoPage

            kruxPageView(photoPage, contextData, context, null, image.url, "gallery")

            RealmDb.trackPageView(photoPage, image.primaryTag, image.classification, image.id, image.contentType.canonicalName, null)
            // The image screen maps to the gallery type "enlarged image" in the screen view that
            // follows.
            setScreenName("image")
            gaScreenView(context, null, null, null, null, "gallery", null, galleryTitle)
        }

        /**
          * Track a Video
          *
          * @param video              a [Video] content object
          * @param alternativeCategory omnitureCategory optional param to categories. if blank will default to video category
          * @param frontPosition              the position number in a front (optional)
          * @param prefix             a string to be appended before the omnturename (e.g. "homepage")
          * @param originatingSection tracks the section the article came from
          * @param context            Android [Context]
          */
        @JvmStatic
        fun trackVideo(video: Video, alternativeCategory: OmnitureCategory?, frontPosition: Int, prefix: String?, originatingSection: String?, publication: String?, context: Context, personalizeModuleAssetPosition: String?) {
            // Location is left out for videos, and video presence is reported as yes.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val omnitureCategory = alternativeCategory ?: OmnitureCategory.VIDEO
            val contentContextData = OmnitureTracker.buildContentContextData(video.id, omnitureCategory.canonicalName, video.classification, null, null, video.title, video.canonicalUrl)
            info.putAll(contentContextData)
            // Pending wormhole context is consumed here, then the originating section, publication
            // and 1-based front position are added.
            info = addStandardAssetContextData(frontPosition, publication, originatingSection, addOriginatingContextData(info))
            info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
            // Adds duration, tags, provider and originating section from the video.
            info = addVideoContextData(video, originatingSection, info)
            video.prestoTagNames?.let { info.put("gnt.PrestoTags", it) }

            // Add content protection state if present
            video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            personalizeModuleAssetPosition?.let { info.put("gnt.PositionNumber", it) }

            // The page name starts with "video" and the title, with the prefix in front when
            // given.
            var omnitureName = OmnitureTracker.pipeDelimit("video", video.title)
            if (prefix != null) {
                omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
            }

            // Publish Krux event
            kruxPageView(omnitureName, info, context, video.cst, video.url, "video")

            RealmDb.trackPageView(omnitureName, video.primaryTag, video.classification, video.id, video.contentType.canonicalName, originatingSection)

            // Setting the video screen before the screen view also makes gaScreenView count this
            // as a content view for VIDEO content.
            setScreenName("video")
            gaScreenView(context, video, originatingSection, null, null, "video", video.cst, null)
        }

        /**
          *
          * Track a Video Landing page
          * @param video a [Video] content object
          * @param originatingSection
          * @param context the [Context]
          */
        @JvmStatic
                fun trackLandingPageVideo(
                        video: Video,
                        originatingSection: String?,
                        context: Context
        ) {
            // Landing-page variant of trackVideo. The category gets the "landing|" prefix, no
            // position or publication is passed, and Firebase gets the "landing page" content
            // type.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO
            info = addOriginatingContextData(info)
            val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
                    .buildContentContextData(
                            video.id,
                            getLandingPageOmnitureCategory(omnitureCategory),
                            video.classification,
                            null,
                            null,
                            video.title,
                            video.canonicalUrl
                    )
            info.putAll(contentContextInfo)
            // -1 suppresses the position number. A null publication falls back to the shared
            // publicationName.
            info = addStandardAssetContextData(
                    -1,
                    null,
                    originatingSection, info
            )
            //Add the paywall status data
            info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
            info = addVideoContextData(video, originatingSection, info)
            video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            video.prestoTagNames?.let { info.put("gnt.PrestoTags", it) }
            val omnitureName: String = OmnitureTracker.pipeDelimit(
                    "video",
                    video.title
            )

            // Publish Krux event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    video.cst,
                    video.url,
                    "video"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    video.primaryTag,
                    video.classification,
                    video.id,
                    video.contentType.canonicalName,
                    originatingSection
            )
            // With this screen name, a VIDEO item is not counted as a content view by
            // gaScreenView, since that needs the screen name "video".
            setScreenName("videolandingpage")
            gaScreenView(
                    context,
                    video,
                    originatingSection,
                    null,
                    null,
                    "landing page",
                    video.cst,
                    null
            )
        }

        @JvmStatic
        fun track360Video(
                        video: Video,
                        frontPosition: Int,
                        prefix: String?,
                        originatingSection: String?,
                        publication: String?,
                        context: Context
        ) {
            // Tracks a 360 video with the VIDEO360 category and a "360video" page name. Unlike
            // trackVideo, no tags are copied from prestoTagNames.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO360
            val contentContextData: MutableMap<String, Any> =
                    OmnitureTracker.buildContentContextData(
                            video.id,
                            omnitureCategory.canonicalName,
                            video.classification,
                            null,
                            null,
                            video.title,
                            video.canonicalUrl
                    )
            info.putAll(contentContextData)
            info = addOriginatingContextData(info)
            info = addStandardAssetContextData(frontPosition, publication, originatingSection, info)
            info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
            video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            info = addVideoContextData(video, originatingSection, info)
            var omnitureName: String = OmnitureTracker.pipeDelimit(
                    "360video",
                    video.title
            )
            if (prefix != null) {
                omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
            }

            // Publish Krux event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    video.cst,
                    video.url,
                    "video"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    video.primaryTag,
                    video.classification,
                    video.id,
                    video.contentType.canonicalName,
                    originatingSection
            )
            // Firebase gets no content type override here, so content_type stays the one
            // setContentParams derived from the video.
            setScreenName("vrvideo")
            gaScreenView(
                    context,
                    video,
                    originatingSection,
                    null,
                    null,
                    null,
                    video.cst,
                    null
            )
        }

        /**
          * Used for VR PAGES
          * Track a 360 Video Landing page
          * @param video a [Video] content object
          * @param originatingSection
          * @param context the [Context]
          */
        @JvmStatic
                fun trackLandingPage360Video(
                        video: Video,
                        originatingSection: String?,
                        context: Context
        ) {
            // Landing-page form of the 360 video tracking, using the "landing|" category and the
            // vrvideolandingpage screen.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val omnitureCategory: OmnitureCategory = OmnitureCategory.VIDEO360
            info = addOriginatingContextData(info)
            val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
                    .buildContentContextData(
                            video.id,
                            getLandingPageOmnitureCategory(omnitureCategory),
                            video.classification,
                            null,
                            null,
                            video.title,
                            video.canonicalUrl
                    )
            info.putAll(contentContextInfo)
            info = addStandardAssetContextData(
                    -1,
                    null,
                    originatingSection, info
            )
            //Add the paywall status data
            info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))
            info = addVideoContextData(video, originatingSection, info)
            val omnitureName: String = OmnitureTracker.pipeDelimit(
                    "360video",
                    video.title
            )

            // Publish Krux event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    video.cst,
                    video.url,
                    "video"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    video.primaryTag,
                    video.classification,
                    video.id,
                    video.contentType.canonicalName,
                    originatingSection
            )
            setScreenName("vrvideolandingpage")
            gaScreenView(
                    context,
                    video,
                    originatingSection,
                    null,
                    null,
                    "landing page",
                    video.cst,
                    null
            )
        }

        /**
          * Track a video, 360 video or video playlist landing page
          *
          * @param content a [Video] or [VideoPlaylist] content object
          * @param originatingSection
          * @param context the [Context]
          */
        @JvmStatic
        fun trackLandingPageContent(content: Content, originatingSection: String?, context: Context) {
            // Augmented reality content is not tracked here
            if (content.augmentedRealityId == null) {
                // Dispatches by content type. Other types, and any content with an augmented
                // reality id, are ignored.
                when (content.contentType) {
                    Content.ContentType.VIDEO -> trackLandingPageVideo(content as Video, originatingSection, context)

                    Content.ContentType.VRVIDEO -> trackLandingPage360Video(content as Video, originatingSection, context)

                    Content.ContentType.VIDEO_PLAYLIST -> trackLandingPageVideoPlaylist(content as VideoPlaylist, originatingSection, context)

                    else -> {
                    }
                }
            }
        }

        /**
         * Changes the given map in place and returns it. A null originating section leaves any
         * earlier value under that key untouched.
         */
        private fun addVideoContextData(video: Video, originatingSection: String?, info: MutableMap<String, Any?>): MutableMap<String, Any?> {
            info["gnt.videoDuration"] = video.length
            info["gnt.Tags"] = video.tags
            info["gnt.Provider"] = video.source

            originatingSection?.let { info.put("gnt.OriginatingSection", it) }

            return info
        }

        /**
          * Track a Video Playlist
          *
          * @param playlist           a [VideoPlaylist] content object
          * @param originatingSection tracks the section the article came from
          * @param context            Android [Context]
          */
        @JvmStatic
                fun trackVideoPlaylist(
                        context: Context,
                        playlist: VideoPlaylist,
                        omniCat: OmnitureCategory,
                        originatingSection: String?,
                        frontPosition: Int,
                        publication: String?
        ) {
            // Tracks a playlist front entry. The Krux cst and the Firebase cst are taken from the
            // first video, so assetVideos must be non-empty and its first entry a Video.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
                    .buildContentContextData(
                            playlist.id,
                            omniCat.canonicalName,
                            playlist.classification,
                            null,
                            null,
                            playlist.title,
                            playlist.canonicalUrl
                    )
            info.putAll(contentContextInfo)
            info = addOriginatingContextData(info)
            info = addStandardAssetContextData(frontPosition, publication, originatingSection, info)
            info.putAll(buildPaywallStatusData(context, playlist, "gnt.apparticlepaywallstatus"))
            // Total count is the size of the playlist's video list.
            info["gnt.PlaylistTotalCount"] = playlist.assetVideos.size
            playlist.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            // The page name joins the given category's canonical name with the playlist title.
            val omnitureName: String = OmnitureTracker.pipeDelimit(omniCat.canonicalName, playlist.title)

            // Publish Krux Event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    (playlist.assetVideos[0] as Video).cst,
                    playlist.url,
                    "video"
            )

            RealmDb.trackPageView(
                    omnitureName,
                    playlist.primaryTag,
                    playlist.classification,
                    playlist.id,
                    playlist.contentType.canonicalName,
                    originatingSection
            )
            setScreenName("videoplaylist")
            gaScreenView(
                    context,
                    playlist,
                    originatingSection,
                    null,
                    null,
                    null,
                    (playlist.assetVideos[0] as Video).cst,
                    null
            )
        }

        /**
          * tracks Video Playlist landing page
          *
          * @param videoPlaylist      a [VideoPlaylist] content object
          * @param originatingSection tracks the section the article came from
          * @param context            Android [Context]
          */
        @JvmStatic
        fun trackLandingPageVideoPlaylist(
                        videoPlaylist: VideoPlaylist,
                        originatingSection: String?,
                        context: Context
        ) {
            // Landing-page form of trackVideoPlaylist. It uses the "landing|" category, no
            // position, and the same first-video cst.
            var info = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val omnitureCategory = getLandingPageOmnitureCategory(OmnitureCategory.VIDEOPLAYLISTLANDINGPAGE)

            val contentContextInfo = OmnitureTracker
                    .buildContentContextData(
                            videoPlaylist.id,
                            omnitureCategory,
                            videoPlaylist.classification,
                            null,
                            null,
                            videoPlaylist.title,
                            videoPlaylist.canonicalUrl
                    )
            info.putAll(contentContextInfo)
            info = addStandardAssetContextData(
                    -1,
                    null,
                    originatingSection,
                    addOriginatingContextData(info)
            )
            info.putAll(buildPaywallStatusData(context, videoPlaylist, "gnt.apparticlepaywallstatus"))
            info["gnt.PlaylistTotalCount"] = videoPlaylist.assetVideos.size
            videoPlaylist.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            val omnitureName = OmnitureTracker.pipeDelimit(omnitureCategory, videoPlaylist.title)

            // Publish Krux Event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    (videoPlaylist.assetVideos[0] as Video).cst,
                    videoPlaylist.url,
                    "video"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    videoPlaylist.primaryTag,
                    videoPlaylist.classification,
                    videoPlaylist.id,
                    videoPlaylist.contentType.canonicalName,
                    originatingSection
            )
            setScreenName("videoplaylistlandingpage")
            gaScreenView(
                    context,
                    videoPlaylist,
                    originatingSection,
                    null,
                    null,
                    "landing page",
                    (videoPlaylist.assetVideos[0] as Video).cst,
                    null
            )
        }

        /**
          * Track a Video from the Video Playlist
          *
          * @param playlist a [VideoPlaylist] content object
          * @param video    a [Video] content object
          * @param context  Android [Context]
          */
        @JvmStatic
        fun trackVideoFromPlaylist(context: Context, playlist: VideoPlaylist, video: Video) {
            // Tracks a video played inside a playlist with the PLAYLISTVIDEO category. Krux and
            // RealmDb record the playlist's cst, URL and identity, while Firebase describes the
            // video itself.
            var info: MutableMap<String, Any?> = buildAppSpecificContextData(context, false, true)

            // Snippet Tracking
            val omnitureCategory: OmnitureCategory = OmnitureCategory.PLAYLISTVIDEO
            val contentContextInfo: MutableMap<String, Any> = OmnitureTracker
                    .buildContentContextData(
                            video.id,
                            omnitureCategory.canonicalName,
                            video.classification,
                            null,
                            null,
                            video.title,
                            video.canonicalUrl
                    )
            info.putAll(contentContextInfo)
            info = addOriginatingContextData(info)
            info.putAll(buildPaywallStatusData(context, video, "gnt.apparticlepaywallstatus"))

            // The slot is 1-based; a video not found in the playlist leaves the slot out.
            val index: Int = playlist.assetVideos.indexOf(video)
            if (index != -1) {
                info["gnt.PlaylistSlot"] = index + 1
            }

            info["gnt.PlaylistTotalCount"] = playlist.assetVideos.size
            video.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            val omnitureName: String = OmnitureTracker.pipeDelimit(
                    omnitureCategory.canonicalName,
                    video.title
            )

            // Publish Krux Event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    (playlist.assetVideos[0] as Video).cst,
                    playlist.url,
                    "video"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    playlist.primaryTag,
                    playlist.classification,
                    playlist.id,
                    playlist.contentType.canonicalName,
                    null
            )
            // Setting the video screen lets gaScreenView count this VIDEO item as a content view.
            setScreenName("video")
            gaScreenView(
                    context,
                    video,
                    null,
                    null,
                    null,
                    null,
                    (playlist.assetVideos[0] as Video).cst,
                    null
            )
        }

        /**
         * Category choice: an article gallery that is vertical gives VERTICALARTICLEGALLERY;
         * article but not vertical gives ARTICLEGALLERY; vertical but not article gives
         * VERTICALGALLERY; otherwise PHOTOS. An inline front then replaces any of these with
         * SECTIONGALLERY.
         */
        @JvmStatic

        /**
          * Track a Photo Gallery
          *
          * @param assetGallery             an [AssetGallery] content object
          * @param isVerticalGallery  TRUE if tracking a vertical gallery, false otherwise
          * @param isArticleGallery   TRUE if tracking an article gallery, FALSE otherwise
          * @param isInlineFront      TRUE if tracking a gallery shown inline on a front, FALSE otherwise
          * @param originatingSection tracks the section the article came from
          * @param page               index of the current image
          * @param frontPosition              project specific front position
          * @param prefix             a string to be appended before the omnturename (e.g. "homepage")
          * @param publication        current publication code
          * @param context            Android [Context]
          */
        fun trackGallery(
                        assetGallery: AssetGallery,
                isVerticalGallery: Boolean = false,
                        isArticleGallery: Boolean,
                        isInlineFront: Boolean,
                        originatingSection: String?,
                        page: Int,
                        frontPosition: Int,
                        prefix: String?,
                        publication: String?,
                        context: Context?,
                        personalizeModuleAssetPosition: String?,
                        isInlineGallery: Boolean
        ) {
            // Snippet Tracking
            val omnitureCategory = if (isArticleGallery && isVerticalGallery) {
                OmnitureCategory.VERTICALARTICLEGALLERY
            } else if (isArticleGallery && !isVerticalGallery) {
                OmnitureCategory.ARTICLEGALLERY
            } else if (!isArticleGallery && isVerticalGallery) {
                OmnitureCategory.VERTICALGALLERY
            } else {
                OmnitureCategory.PHOTOS
            }

            // If InlineFront section gallery, use SECTIONGALLERY as Category
            val category = if (isInlineFront) OmnitureCategory.SECTIONGALLERY else omnitureCategory

            // Article galleries use the bare title, others append "index". The prefix, when given,
            // goes in front of either.
            var omnitureName: String

            if (isArticleGallery) {
                omnitureName = assetGallery.title
            } else {
                omnitureName = assetGallery.title
                omnitureName = OmnitureTracker.pipeDelimit(omnitureName, "index")
            }

            if (prefix != null) {
                omnitureName = OmnitureTracker.pipeDelimit(prefix, omnitureName)
            }

            // Add standard info
            var info = addStandardAssetContextData(
                    frontPosition,
                    publication,
                    originatingSection,
                    addOriginatingContextData(buildAppSpecificContextData(context, true, false))
            )

            // Build Asset context info
            val assetInfo: MutableMap<String, Any> = OmnitureTracker.buildContentContextData(
                    assetGallery.id,
                    category.canonicalName,
                    assetGallery.classification,
                    originatingSection,
                    null,
                    omnitureName,
                    assetGallery.canonicalUrl
            )
            info.putAll(assetInfo)
            // No content is passed, so the paywall status for galleries here is "free".
            info.putAll(buildPaywallStatusData(context, null, "gnt.apparticlepaywallstatus"))
            // Item number is the 1-based page, so page 0 is reported as 1.
            info["gnt.ItemNumber"] = page + 1

            assetGallery.dateCreated?.let {
                info["gnt.pubdate"] = Utils.formatDate(assetGallery.dateCreated)
                info["gnt.pubtime"] = Utils.formatTime(assetGallery.dateCreated)
            }

            if (!TextUtils.isEmpty(assetGallery.author)) {
                info["gnt.Byline"] = assetGallery.author
            }
            personalizeModuleAssetPosition?.let { info.put("gnt.PositionNumber", it) }
            // Add content protection state if present
            assetGallery.contentProtectionState?.let { info.put("gnt.contentprotectionstate", it) }
            Log.d(LOG_TAG, omnitureName)

            // Publish Krux event
            kruxPageView(
                    omnitureName,
                    info,
                    context,
                    assetGallery.cst,
                    assetGallery.url,
                    "gallery"
            )
            RealmDb.trackPageView(
                    omnitureName,
                    assetGallery.primaryTag,
                    assetGallery.classification,
                    assetGallery.id,
                    assetGallery.contentType.canonicalName,
                    originatingSection
            )

            // Inline galleries only name this one screen view
            var singleUseScreenName: String? = null
            // Vertical and standard galleries change the shared screen name. An inline gallery
            // only names this one screen view, so later events keep the previous screen name.
            if (isVerticalGallery) {
                setScreenName("verticalgallery")
            } else if (isInlineGallery) {
                singleUseScreenName = "inlinegallery"
            } else {
                setScreenName("gallery")
            }
            // A null context skips only the Firebase screen view; Krux and RealmDb have already
            // been called.
            if (context != null) {
                gaScreenView(
                        context,
                        assetGallery,
                        originatingSection,
                        singleUseScreenName,
                        Integer.valueOf(page + 1),
                        "gallery",
                        assetGallery.cst,
                        null
                )
            }
        }

        /**
         * Prefixes a category's canonical name with "landing|" for landing-page variants.
         */
        private fun getLandingPageOmnitureCategory(category: OmnitureCategory): String {
            return "landing|" + category.canonicalName
        }

        /**
         * Tracks a gallery landing page with the "landing|" PHOTOS category and a title followed
         * by "index". The item number, and Firebase's gallery index, are page + 1.
         */
        @JvmStatic
        fun trackLandingPageGallery(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            context: Context?
        ) {
            val category: OmnitureCategory = OmnitureCategory.PHOTOS
            val title: String = OmnitureTracker.pipeDelimit(assetGallery.getTitle(), "index")
            val kruxPageData: MutableMap<String, Any?> =
                addOriginatingContextData(buildAppSpecificContextData(context, true, false))
            kruxPageData.putAll(
                OmnitureTracker.buildContentContextData(
                    assetGallery.getId(),
                    getLandingPageOmnitureCategory(category),
                    assetGallery.getClassification(),
                    originatingSection,
                    null,
                    title,
                    assetGallery.getCanonicalUrl()
                )
            )
            // The return value is not needed: addStandardAssetContextData changes the given map in
            // place and returns that same map.
            addStandardAssetContextData(-1, null, originatingSection, kruxPageData)
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    assetGallery,
                    "gnt.apparticlepaywallstatus"
                )
            )
            kruxPageData["gnt.ItemNumber"] = page + 1
            if (!TextUtils.isEmpty(assetGallery.getAuthor())) {
                kruxPageData.put("gnt.Byline", assetGallery.getAuthor())
            }
            Log.d(LOG_TAG, title)
            if (assetGallery.getDateCreated() != null) {
                kruxPageData.put(
                    "gnt.pubdate",
                    Utils.formatDate(assetGallery.getDateCreated())
                )
                kruxPageData.put(
                    "gnt.pubtime",
                    Utils.formatTime(assetGallery.getDateCreated())
                )
            }

            if (assetGallery.getContentProtectionState() != null) {
                kruxPageData.put(
                    "gnt.contentprotectionstate",
                    assetGallery.getContentProtectionState()
                )
            }
            kruxPageView(
                title,
                kruxPageData,
                context,
                assetGallery.getCst(),
                assetGallery.getUrl(),
                "gallery"
            )
            RealmDb.trackPageView(
                title, assetGallery.primaryTag,
                assetGallery.getClassification(), assetGallery.getId(),
                assetGallery.getContentType().canonicalName, originatingSection
            )
            // gallerylandingpage maps to the inline gallery type in gaScreenView.
            setScreenName("gallerylandingpage")
            context?.let {
                gaScreenView(
                    it,
                    assetGallery,
                    originatingSection,
                    null,
                    page + 1,
                    "landing page",
                    assetGallery.getCst(),
                    null
                )
            }
        }

        @JvmStatic
        fun trackInlineGallery(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            frontPosition: Int,
            context: Context?
        ) {
            // The named user and recordInRealm arguments select the private trackGallery. Here it
            // runs as not landing page, inline, not front. page becomes indexOfCurrentListItem and
            // frontPosition becomes indexOfItemInArticle. There is no article title or
            // publication.
            trackGallery(

                assetGallery,
                false,
                true,
                false,
                originatingSection,
                page,
                frontPosition,
                null,
                null, context, user = null, recordInRealm = true
            )
        }

        @JvmStatic
        fun trackInlineGalleryFront(
            assetGallery: AssetGallery,
            originatingSection: String?,
            page: Int,
            frontPosition: Int,
            context: Context?
        ) {
            // Same private call as trackInlineGallery but with isFront true. This gives the INLINE
            // location prefix, the link id and the originating-section cst in Krux.
            trackGallery(

                assetGallery,
                false,
                true,
                true,
                originatingSection,
                page,
                frontPosition,
                null,
                null, context, user = null, recordInRealm = true
            )
        }

        /**
         * Tracks a gallery shown on a front with the PHOTOS category and no classification or
         * canonical URL. The originating section serves as the Krux cst and the Firebase cst, and
         * Firebase gets "section front".
         */
        @JvmStatic
        fun trackFrontGallery(
            gallery: AssetGallery,
            originatingSection: String,
            page: Int,
            frontPosition: Int,
            prefix: String?,
            context: Context?
        ) {
            val category: OmnitureCategory = OmnitureCategory.PHOTOS
            val title: String = OmnitureTracker.pipeDelimit(gallery.getTitle(), "index")
            var omnitureUrl = title
            if (prefix != null) {
                omnitureUrl = OmnitureTracker.pipeDelimit(prefix, title)
            }
            val kruxPageData: MutableMap<String, Any?> =
                buildAppSpecificContextData(context, true, false)
            kruxPageData.putAll(
                OmnitureTracker.buildContentContextData(
                    gallery.getId(),
                    category.canonicalName,
                    null,
                    originatingSection,
                    null,
                    omnitureUrl,
                    null
                )
            )
            kruxPageData.putAll(
                buildPaywallMeterCountData(
                    context,
                    "gnt.numPageViewsLeft"
                )
            )
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    null,
                    "gnt.apparticlepaywallstatus"
                )
            )
            addStandardAssetContextData(
                frontPosition,
                null,
                originatingSection,
                kruxPageData
            )
            // 1-based item number, the same as the gallery index sent to Firebase.
            kruxPageData["gnt.ItemNumber"] =
                page + 1
            Log.d(LOG_TAG, omnitureUrl)
            kruxPageView(
                omnitureUrl,
                kruxPageData,
                context,
                originatingSection,
                null,
                "gallery"
            )
            RealmDb.trackPageView(
                omnitureUrl, null,
                null, gallery.getId(),
                Content.ContentType.PHOTOS.canonicalName, originatingSection
            )
            setScreenName("gallery")
            context?.let {
                gaScreenView(
                    it,
                    gallery,
                    originatingSection,
                    null,
                    page + 1,
                    "section front",
                    originatingSection,
                    null
                )
            }
        }

        /**
         * Shared gallery tracking driven by three flags. isLandingPage uses full classification
         * and publish data. isInline names the page from the article title (or the INLINE prefix
         * on fronts). isFront switches the cst source and adds a link id. indexOfItemInArticle is
         * the gallery's place inside an article.
         */
        private fun trackGallery(
            gallery: AssetGallery,
            isLandingPage: Boolean,
            isInline: Boolean,
            isFront: Boolean,
            originatingSection: String?,
            indexOfCurrentListItem: Int,
            indexOfItemInArticle: Int,
            articleTitle: String?,
            publication: String?,
            context: Context?,
            user: Any?,
            recordInRealm: Boolean
        ) {
            val locationPrefix: String
            val category: OmnitureCategory
            // The location prefix is only non-empty for inline galleries: the INLINE constant on
            // fronts, the article title elsewhere.
            if (isLandingPage) {
                locationPrefix = ""
                category = OmnitureCategory.PHOTOS
            } else if (isInline) {
                category = OmnitureCategory.PHOTOS
                locationPrefix = if (isFront) ConstantsTracking.INLINE else articleTitle ?: ""
            } else {
                category = OmnitureCategory.PHOTOS
                locationPrefix = ""
            }
            val title: String?
            title = if (isInline) {
                OmnitureTracker.pipeDelimit(locationPrefix, articleTitle)
            } else {
                OmnitureTracker.pipeDelimit(gallery.getTitle(), "index")
            }
            val kruxPageData: MutableMap<String, Any?> =
                buildAppSpecificContextData(context, true, false)
            // Landing pages carry classification, canonical URL, content type and publish date and
            // time. The other branch sends only id, category, section and title, plus the meter
            // count.
            if (isLandingPage) {
                kruxPageData.putAll(
                    OmnitureTracker.buildContentContextData(
                        gallery.getId(),
                        getLandingPageOmnitureCategory(category),
                        gallery.getClassification(),
                        originatingSection,
                        null,
                        title,
                        gallery.getCanonicalUrl()
                    )
                )
                kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_CONTENT_TYPE] = gallery.getContentType().canonicalName
                if (gallery.getDateCreated() != null) {
                    kruxPageData.put(
                        OMNITURE_PUBLISH_DATE,
                        Utils.formatDate(gallery.getDateCreated())
                    )
                    kruxPageData.put(
                        OMNITURE_PUBLISH_TIME,
                        Utils.formatTime(gallery.getDateCreated())
                    )
                }
            } else {
                kruxPageData.putAll(
                    OmnitureTracker.buildContentContextData(
                        gallery.getId(),
                        getLandingPageOmnitureCategory(category),
                        null,
                        originatingSection,
                        null,
                        title,
                        null
                    )
                )
                kruxPageData.putAll(
                    buildPaywallMeterCountData(
                        context,
                        OMNITURE_KEY_PAYWALL_METER_COUNT
                    )
                )
            }
            // Only landing pages pass the gallery itself, so the others are always reported with
            // the "free" paywall status.
            kruxPageData.putAll(
                buildPaywallStatusData(
                    context,
                    if (isLandingPage) gallery else null,
                    OMNITURE_KEY_PAYWALL_STATUS
                )
            )
            // Landing pages suppress the position with -1. Others report indexOfCurrentListItem +
            // 1 when it is 0 or more.
            if (isLandingPage) {
                addStandardAssetContextData(-1, null, originatingSection, kruxPageData)
            } else {
                addStandardAssetContextData(
                    indexOfCurrentListItem,
                    null,
                    originatingSection,
                    kruxPageData
                )
            }
            if (isInline && isFront) {
                kruxPageData.put(ConstantsAnalytics.OMNITURE_PARAM_LINK_ID, "1")
            }
            // Only non-inline galleries are recorded in RealmDb, and only when recordInRealm is
            // true.
            if (!isInline && recordInRealm) {
                RealmDb.trackPageView(
                    title, gallery.primaryTag, gallery.getClassification(),
                    gallery.getId(), gallery.getContentType().canonicalName, originatingSection
                )
            }
            // Landing pages and non-front galleries add the article title, byline and protection
            // state. Front galleries add none of these.
            if (isLandingPage || !isFront) {
                if (articleTitle != null) {
                    kruxPageData.put(
                        ConstantsAnalytics.OMNITURE_PARAM_ARTICLE_TITLE,
                        articleTitle
                    )
                }
                if (!TextUtils.isEmpty(gallery.getAuthor())) {
                    kruxPageData.put(OMNITURE_CONTENT_BYLINE, gallery.getAuthor())
                }
                if (gallery.getContentProtectionState() != null) {
                    kruxPageData.put(
                        KEY_CONTENT_PROTECTION_STATE,
                        gallery.getContentProtectionState()
                    )
                }
            }
            // Inline article galleries report indexOfItemInArticle as it stands. All others report
            // indexOfCurrentListItem + 1.
            kruxPageData[OMNITURE_CONTENT_GALLERY_INDEX] =
                if (isInline && !isFront) indexOfItemInArticle else indexOfCurrentListItem + 1
            Log.d(LOG_TAG, title)
            // Landing and non-front galleries use the gallery's own cst and URL. Front galleries
            // use the originating section as cst and no URL.
            if (isLandingPage || !isFront) {
                kruxPageView(
                    title,
                    kruxPageData,
                    context,
                    gallery.getCst(),
                    gallery.getUrl(),
                    KRUX_CONTENT_TYPE_GALLERY
                )
            } else {
                kruxPageView(
                    title,
                    kruxPageData,
                    context,
                    originatingSection,
                    null,
                    KRUX_CONTENT_TYPE_GALLERY
                )
            }
            if (isInline && !isFront) {
                setScreenName(INLINE_GALLERY_SCREEN)
            } else {
                setScreenName(GALLERY_SCREEN)
            }
            // Firebase gets a 1-based index in both cases. The content type is "landing page",
            // "section front" for inline galleries, or "story pages" otherwise, and the article
            // title is passed in the cst position.
            context?.let {
                gaScreenView(
                    it,
                    gallery,
                    originatingSection,
                    null,
                    if (isInline && !isFront) indexOfItemInArticle + 1 else indexOfCurrentListItem + 1,
                    if (isLandingPage) GA_LANDING_PAGE else if (isInline) GA_SECTION_FRONT else GA_STORY_PAGES,
                    articleTitle,
                    null
                )
            }
        }

        /**
         * Adds the fields every asset shares and returns the same map. Example: index 0,
         * publication null, section "news" gives originating section "news", publication from
         * publicationName and position 1.
         */
        private fun addStandardAssetContextData(
            indexOfCurrentListItem: Int,
            publication: String?,
            originatingSection: String?,
            kruxPageData: MutableMap<String, Any?>
        ): MutableMap<String, Any?> {
            originatingSection?.let {
                kruxPageData["gnt.OriginatingSection"] =
                    it
            }
            // A null publication falls back to the shared publicationName, which may itself be
            // null.
            publication?.let {
                kruxPageData["gnt.Publication"] = it
            } ?: run {
                kruxPageData["gnt.Publication"] = publicationName
            }
            // Negative indexes, such as the -1 used by landing pages, leave the position out; a
            // valid index is stored 1-based.
            if (indexOfCurrentListItem >= 0) {
                kruxPageData["gnt.PositionNumber"] =
                    indexOfCurrentListItem + 1
            }
            return kruxPageData
        }

        /**
         * Tracks a media index front for a NavModule. The section is the parent's tracking name
         * when there is a parent, and the page name joins section, tab and "index".
         */
        @JvmStatic
        fun trackMediaIndex(
            module: NavModule, context: Context,
            cst: String?
        ) {
            val sectionPrefix: String =
                if (module.parent != null) module.parent.getAnalyticsTrackingName() else module.getAnalyticsTrackingName()
            val tabName: String = module.getAnalyticsTrackingName()
            val title: String = OmnitureTracker.pipeDelimit(sectionPrefix, tabName, "index")
            val kruxPageData: MutableMap<String, Any?> = OmnitureTracker.buildFrontContextData(
                OmnitureCategory.FRONT.canonicalName,
                sectionPrefix, tabName
            )
            // Video presence is reported as yes except for photo gallery and tag gallery index
            // pages.
            kruxPageData.putAll(
                buildAppSpecificContextData(
                    context,
                    true,
                    module.getNavigationType() !== NavModule.NavType.PHOTOGALLERYINDEX && module.getNavigationType() !== NavModule.NavType.TAGGALLERYINDEX
                )
            )
            kruxPageView(
                title,
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                title, null,
                null, "", null, sectionPrefix
            )
            gaScreenView(
                context, null, null, null,
                null, "section front", cst, null
            )
        }

        /**
         * Tracks the topic landing page under fixed names: topstories as the front name and
         * topiclandingpage as the page id.
         */
        @JvmStatic
        fun trackTopicLandingPage(context: Context) {
            val topicName = "topstories"
            val title = "topiclandingpage"
            val kruxPageData = OmnitureTracker.buildFrontContextData(
                OmnitureCategory.TOPIC.canonicalName, topicName, null
            )
            kruxPageData.putAll(
                buildAppSpecificContextData(
                    context,
                    true,
                    false
                )
            )
            kruxPageView(
                title,
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                title, null,
                null, "", null, topicName
            )
            setScreenName("topic")
            gaScreenView(
                context,
                null,
                null,
                null,
                null,
                "landing page",
                null,
                null
            )
        }

        /**
         * Weather pages get the WEATHER category joined with the screen name as both the Krux page
         * id and the RealmDb title. Firebase gets the weather content type.
         */
        @JvmStatic
        fun trackWeather(screen: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val title: String = OmnitureTracker.pipeDelimit(
                OmnitureCategory.WEATHER.canonicalName,
                screen
            )
            val categoryName = OmnitureTracker.pipeDelimit(
                OmnitureCategory.WEATHER.canonicalName,
                screen
            )
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "",
                ""
            )
            RealmDb.trackPageView(
                title, null, null,
                "", null, null
            )
            setScreenName("weather")
            gaScreenView(
                context,
                null,
                null,
                null, null, "weather", null, null
            )
        }

        /**
         * Scores pages are named from "scores" and the league, and are reported to Firebase as a
         * section front.
         */
        @JvmStatic
        fun trackScores(league: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val sportsTab = "scores"

            val categoryName = OmnitureTracker.pipeDelimit(sportsTab, league)
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName("scores")
            gaScreenView(
                context,
                null,
                null,
                null, null, "section front", null, null
            )
        }

        /**
         * Same pattern as trackScores with "coachespoll" as the first name part.
         */
        @JvmStatic
        fun trackCoachesPoll(league: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)
            val sportsTab = "coachespoll"

            val categoryName = OmnitureTracker.pipeDelimit(sportsTab, league)
            kruxPageView(
                categoryName, kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName("coachespoll")
            gaScreenView(
                context,
                null,
                null,
                null, null, "section front", null, null
            )
        }

        /**
         * A null or empty screen reports the bare SETTINGS category to Krux. RealmDb always
         * records the bare category, and Firebase gets no content type.
         */
        @JvmStatic
        fun trackSettings(screen: String?, context: Context) {
            val kruxPageData = buildAppSpecificContextData(context, true, false)

            val categoryName = OmnitureCategory.SETTINGS.canonicalName
            kruxPageView(
                if (screen == null || screen.length == 0
                ) categoryName else OmnitureTracker.pipeDelimit(categoryName, screen),
                kruxPageData, context,
                "", "", ""
            )
            RealmDb.trackPageView(
                categoryName, null, null,
                "", null, null
            )
            setScreenName(SETTINGS)
            gaScreenView(context, null, null, null, null, null, null, null)
        }

        /**
         * Tracks a search results page. gnt.searchresults joins both counts with a pipe, for
         * example 12 content and 3 section results give "12|3". The Firebase search event only
         * carries the content count.
         */
        @JvmStatic
        fun trackSearchScreen(
            context: Context,
            searchQuery: String?,
            contentResults: Int,
            sectionResults: Int
        ) {
            val kruxPageData = OmnitureTracker.buildSearchContextData()
            kruxPageData.putAll(
                buildAppSpecificContextData(context, true, false)
            )
            kruxPageData["gnt.searchterm"] = searchQuery
            kruxPageData["gnt.searchresults"] =
                contentResults.toString() + "|" + sectionResults
            kruxPageView(
                "searchresults",
                kruxPageData,
                context,
                null,
                null,
                ""
            )
            RealmDb.trackPageView(
                "searchresults",
                null,
                null,
                "",
                null,
                null
            )
            setScreenName("search")
            gaSearch(
                context,
                searchQuery,
                contentResults.toString()
            )
        }

        /**
         * Builds the app-wide context shared by page trackers: location when requested, quiet
         * time, push segments, zip, video presence, tab and subscription state. Returns a fresh
         * map that the caller changes freely.
         */
        private fun buildAppSpecificContextData(
            context: Context?,
            appendLatLong: Boolean,
            isVideoPresent: Boolean
        ): MutableMap<String, Any?> {
            val appData: MutableMap<String, Any?> = HashMap()
            if (appendLatLong) {
                appData.put(
                    "gnt.Location",
                    PreferencesManager.getLastKnownLatLongString(context)
                )
            }
            // Quiet-time strings are computed from the stored interval on each call. Only the
            // first string is reported, and only while the quiet-time preference is on.
            val qtStrings = OmnitureTracker.getQtStrings(
                PreferencesManager.getQuietTimeInterval(
                    context, arrayOfNulls<Date>(2)
                )
            )
            val qt = PreferencesManager.getQuietTimePref(context)
            if (qt) {
                appData["gnt.quietTime"] = qtStrings[0]
            }
            appData["gnt.prefs.PushSegments"] =
                AlertsHelper.getAlertsString(context)
            appData["gnt.zag.zip"] =
                PreferencesManager.getLastKnownZip(context)
            appData["gnt.PresenceOfVideo"] =
                if (isVideoPresent) "yes" else "no"
            appData["gnt.tab"] = currentTab
            var loggedIn = false
            // Subscription access is only checked while access control is active and a context is
            // present. Otherwise loggedIn stays false.
            if (SubscriptionManager.isAccessControlActive()) {
                if (context != null) {
                    loggedIn = SubscriptionManager.hasSubscriptionAccess(context)
                }
                appData["gnt.userStatus"] =
                    SubscriptionManager.getCurrentUserLicenseType(context)
            }
            // "Subscribed" when the ad_free feature is available or subscription access was found
            // above; "Not Subscribed" otherwise.
            appData["gnt.subscriptionStatus"] =
                if (SubscriptionManager.hasFeatureAccess(
                        context,
                        "ad_free"
                    ) || loggedIn
                ) "Subscribed" else "Not Subscribed"
            return appData
        }

        private fun buildSmartEmbedContextData(article: Article?): MutableMap<String, Any?> {
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            if (article == null || article.getBodyElements() == null) return kruxPageData
            val providers: MutableSet<String> = HashSet()

            for (bodyElement in article.getBodyElements()) {
                if (bodyElement.getType() === BodyElement.BodyElementType.ASSET_REFERENCE) {
                }
            }
            val uniqueProviders = providers.toTypedArray()
            kruxPageData["gnt.smartEmbedCt"] =
                0
            kruxPageData["gnt.smartEmbedInternalCt"] =
                0
            kruxPageData["gnt.smartEmbedExternalCt"] = 0
            val embedProviders = OmnitureTracker.pipeDelimit(*uniqueProviders)
            kruxPageData["gnt.smartEmbedProvider"] = embedProviders
            return kruxPageData
        }

        /**
         * Stores the card style of the tapped front card for the next tracked page. Large takes
         * precedence over media, so isLarge true and isBoosted false store "largecell|standard".
         * Media only stores "mediacell|standard", and neither stores "cell|standard".
         */
        @JvmStatic
        fun setOriginatingFrontCardContext(
            isMedia: Boolean,
            isLarge: Boolean,
            isBoosted: Boolean
        ) {
            if (wormhole == null) {
                wormhole = HashMap()
            }
            var cardStyle: String? = ""
            cardStyle =
                if (isLarge) "largecell|%s" else if (isMedia) "mediacell|%s" else "cell|%s"
            wormhole!!.put(
                "gnt.FrontInfo",
                String.format(cardStyle!!, if (isBoosted) "boosted" else "standard")
            )
        }

        /**
         * Marks the next tracked page as part of the get flow. The flag is consumed with the rest
         * of the wormhole by addOriginatingContextData.
         */
        @JvmStatic
        fun setIsGetFlow() {
            if (wormhole == null) {
                wormhole = HashMap()
            }
            wormhole!!.put("gnt.getFlow", "true")
        }

        /**
         * Copies the pending wormhole entries into info and empties the wormhole, so card context
         * set once reaches only the next page. It then makes sure gnt.getFlow is present.
         */
        private fun addOriginatingContextData(info: MutableMap<String, Any?>): MutableMap<String, Any?> {
            if (wormhole != null) {
                if (!wormhole!!.isEmpty()) {
                    info.putAll(wormhole!!)
                    wormhole!!.clear()
                }
            }
            return addDefaultGetFlowStatus(info)
        }

        /**
         * Writes "false" only when no value is present, so a "true" copied from setIsGetFlow is
         * kept.
         */
        private fun addDefaultGetFlowStatus(data: MutableMap<String, Any?>): MutableMap<String, Any?> {
            if (!data.containsKey("gnt.getFlow")) {
                data["gnt.getFlow"] = "false"
            }
            return data
        }

        /**
         * In general, originatingSection should be set to null unless you're explicitly capturing the originating section context
         */
        @JvmStatic
        override fun gaScreenView(context: Context?,
                         originatingSection: String?,
                         singleUseScreenName: String?,
                         galleryIndex: Int?,
                         contentType: String?,
                         cst: String?,
                         galleryTitle: String?){
            // Interface form without content. A null context returns without sending anything.
            if (context == null) return
            gaScreenView(context, null, originatingSection, singleUseScreenName, galleryIndex, contentType, cst, galleryTitle)
        }

        /**
         * Builds and logs screen_view_g. It combines screen name and gallery type, content fields,
         * meter state, cst and a content_view flag, and skips a bundle identical to the previous
         * one. It also fires a content_view custom event for any content.
         */
        @JvmStatic
        fun gaScreenView(context: Context,
                         content: Content? = null,
                         originatingSection: String?,
                         singleUseScreenName: String?,
                         galleryIndex: Int?,
                         contentType: String?,
                         cst: String?,
                         galleryTitle: String?) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }
            val bundle = Bundle()

            // A non-blank singleUseScreenName names only this view and leaves the shared
            // screenName unchanged. Otherwise the shared name is used. Either choice also decides
            // the gallery type.
            val pageListApp = if (singleUseScreenName.isNullOrBlank()) {
                bundle.putString("screen_name", screenName)
                screenViewToPhotoGalleryType(screenName)
            } else {
                bundle.putString("screen_name", singleUseScreenName)
                screenViewToPhotoGalleryType(singleUseScreenName)
            }

            pageListApp?.let { bundle.putString("content_photo_gallery_type", it) }
            originatingSection?.let { bundle.putString("content_originating_section", it) }

            // With content, setContentParams adds to the same bundle and returns it, so bundle and
            // bundle2 refer to one object either way.
            val bundle2 = content?.let {
                setContentParams(context, it, bundle)
            } ?: run {
                bundle
            }

            // An explicit contentType overwrites the content_type that setContentParams derived
            // from the content.
            contentType?.let { bundle2.putString("content_type", it) }

            galleryIndex?.let { bundle2.putInt("content_photo_gallery_index", it)}

            galleryTitle?.let { bundle2.putString("content_photo_gallery_name", it)}

            bundle2.putString("page_experience_version", context.getString(R.string.page_experience_version))

            // Offset in whole hours, with fractions dropped. A zone 5 hours 30 minutes ahead
            // reports "5".
            String.format("%d", TimeZone.getDefault().getOffset(System.currentTimeMillis())/(3600*1000)).run {
                bundle2.putString("client_time_zone_offset", this)
            }

            ApplicationConfiguration.getAppConfig(context).siteCode.let {
                bundle2.putString("page_site_code", it)
            }

            // Section fronts without content take the section and subsection from the current
            // navigation state. The subsection is lowercased with spaces removed, so "Local News"
            // becomes "localnews".
            if (content == null && screenName == "section front") {
                ActivityNavigation.getCurrentSection()?.analyticsTrackingName?.let{
                    bundle2.putString("content_ssts_section", it.toLowerCase())
                }

                ActivityNavigation.getCurrentModule()?.displayName?.let{
                    bundle2.putString("content_ssts_subsection", it.toLowerCase().replace(" ", ""))
                }
            }

            SubscriptionManager.getAnonymousId(context)?.let {
                bundle2.putString("user_anonymous_id", it)
            }

            bundle2.putString("user_status", getUserStatus(context))
            // Same meter rules as kruxPageView: nothitpaywall without an active paywall,
            // authorized with access, otherwise the remaining count, or nofreearticlesremaining at
            // zero or below.
            bundle2.putString("user_meter_state",
            with(ApplicationConfiguration.getAppConfig(context).fireFlyConfig) {
                when {
                    (this == null || this.isFireflyDisabled || this.paywallType == FireflyConfig.PayWallType.NONE) ->
                        "nothitpaywall"
                    (SubscriptionManager.hasAccess(context)) -> "authorized"
                    else ->
                        PreferencesManager.getRemainingMeteredContentViews(
                            context,
                            SubscriptionManager.isLoggedIn(context)
                        ).let { remainingMeteredContentViews ->
                            if (remainingMeteredContentViews <= 0) "nofreearticlesremaining"
                            else remainingMeteredContentViews.toString()
                        }
                }
            })

            // Slashes become colons, so "news/politics" is sent as "news:politics".
            cst?.let { bundle2.putString("content_cst", it.replace('/', ':') ) }

            // A view counts as content when it is text, a photo gallery at index 2 (its second
            // image), or a video while the screen name is video. Everything else, including no
            // content, gives 0.
            val contentView = content?.let{
                when {
                    (it.contentType == Content.ContentType.TEXT) ||
                            ((it.contentType == Content.ContentType.PHOTOS) && ( galleryIndex == 2)) ||
                            ((it.contentType == Content.ContentType.VIDEO) && (screenName == "video")) -> 1
                    else -> 0
                }
            } ?: kotlin.run { 0 }

            // The custom event fires before the duplicate check below, so a repeated screen view
            // still reaches Urban Airship.
            content?.let {
                uaCustomEvent(context, it, it.id, "content_view", null, null)
            }

            bundle2.putInt("content_view", contentView )

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            //Check for duplicate screen views. The change in client_time_of_day value causes the bundle to not match when sending back to back screen views.
            previousScreenViewbundle.remove("client_time_of_day")

            // The stored bundle still holds the time it was given last time. Removing it first
            // makes the comparison ignore time, so only a repeat of all other values is dropped.
            if( previousScreenViewbundle.toString() == bundle2.toString()){
                return
            }

            // The stored reference is the bundle about to be logged. The time added next therefore
            // lands in it and must be removed again on the next call.
            previousScreenViewbundle = bundle2

            // Time of day uses the default locale and zone, for example "yyyy-MM-dd HH:mm:ss"
            // followed by the numeric offset and zone name.
            val formatDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ (zzz)")
            bundle2.putString("client_time_of_day", formatDate.format(Date()))

            firebaseAnalytics?.logEvent("screen_view_g", gaParamMaxLengthCheck(bundle2))
        }

        /**
         * Logs app_search with the search term and the result label. The shared screen name is
         * usually search, set by trackSearchScreen just before.
         */
        @JvmStatic
        fun gaSearch(context: Context, searchTerm: String?, label: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("page_on_site_search", searchTerm)
            bundle.putString("page_num_search_results", label)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("app_search", gaParamMaxLengthCheck(bundle))
        }

        /**
         * Short form used by most callers; no extra context data.
         */
        @JvmStatic
        fun trackAction(action: String, context: Context) {
            trackAction(action, context, null);
        }

        // contextData is accepted but not forwarded
        @JvmStatic
        fun trackAction(action: String, context: Context, contextData: HashMap<String, String?>? = null ) {
            // Krux only receives the action when enabled, while RealmDb records the action as a
            // page view in every case.
            if(ApplicationConfiguration.getAppConfig(context).isKruxEnabled(context))
                kruxAction(context,action)
            RealmDb.trackPageView(action, null, null, "", null, null)
        }

        fun trackPreview(context: Context) {
            // Records a preview only in RealmDb, with an empty content id.
            RealmDb.trackPageView("Preview", null, null, ConstantsTracking.EMPTY_STRING, null, null)
        }

        /**
         * Sends a Krux page view for the get flow. The page_name key is not one mapPageToKruxNames
         * translates, so only the built-in page and user fields go out.
         */
        fun trackGetFlow(context: Context) {
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            kruxPageData["page_name"] = "Get Flow"
            kruxPageView("get_flow", kruxPageData, context, "", "", "")
        }

        /**
         * Builds a front context from section and level, then sends a Krux page view named after
         * screenName, or an empty name when it is null.
         */
        fun trackGetFlowSimple(
            section: String?, levelSection: String?,
            screenName: String?, context: Context
        ) {
            val kruxPageData: MutableMap<String, Any?> = OmnitureTracker.buildFrontContextData(
                Utils.convertUnicode(GeneralUtilities.getFullAppendedName("", levelSection, section).lowercase()).toString(),
                section, levelSection
            )
            kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_PAGE_NAME] = screenName
            kruxPageData[ConstantsAnalytics.OMNITURE_PARAM_DUPLICATE_PAGE_NAME] = screenName
            kruxPageView(
                if (screenName == null) ConstantsTracking.EMPTY_STRING else screenName,
                kruxPageData, context, null, null, ConstantsTracking.EMPTY_STRING
            )
        }

        /**
         * Sends a Krux page view named from the section and the ABOUT category name, after Unicode
         * conversion.
         */
        fun trackAboutScreen(section: String?, context: Context) {
            val subsection: String = OmnitureCategory.ABOUT.canonicalName
            val kruxPageData = OmnitureTracker.buildFrontContextData(
                Utils.convertUnicode(
                    GeneralUtilities.getFullAppendedName(
                        "",
                        section,
                        subsection
                    ).lowercase()
                ).toString(),
                subsection,
                section
            )
            kruxPageView(
                Utils.convertUnicode(GeneralUtilities.getFullAppendedName("", section, subsection)),
                kruxPageData,
                context,
                null,
                null,
                ConstantsTracking.EMPTY_STRING
            )
        }

        /**
         * Ignores a null tag. The tag is normalised by localyticsToOmnitureTag before it reaches
         * trackAction, so "Login/Subscribe Menu Accessed" is sent as
         * "login/subscribemenuaccessed".
         */
        @JvmStatic
        override fun trackGenericEvent(tag: String?, context: Context?) {
            if (tag == null) return
            val omnitureTag= localyticsToOmnitureTag(tag)

            if (context != null) {
                trackAction(omnitureTag, context)
            }

            if (enableLogging) Log.d(LOG_TAG, "Localytics Event $tag")
        }

        @JvmStatic
        fun trackGenericEvent(
            tag: String,
            attr: Map<String, String>,
            useVarsForOmniture: Boolean,
            context: Context?
        ) {
            val omnitureTag= localyticsToOmnitureTag(tag)

            // With useVarsForOmniture the original tag goes on unchanged, spaces included.
            // Otherwise the normalised tag is joined with the attribute values and lowercased.
            if (useVarsForOmniture) trackGenericOmnitureEventVars(tag, attr, context)
            else trackGenericOmnitureEventPiped(omnitureTag, attr, context)

            if (enableLogging) Log.d(LOG_TAG, "Localytics Event $tag")
        }

        /**
         * Removes every whitespace character and lowercases with Locale.US. "Settings | Nightmode"
         * becomes "settings|nightmode".
         */
        private fun localyticsToOmnitureTag(localyticsTag: String): String {
            return localyticsTag.replace("\\s".toRegex(), "").toLowerCase(Locale.US)
        }

        private fun trackGenericOmnitureEventPiped(
            tag: String,
            attr: Map<String, String>,
            context: Context?
        ) {
            var omnitureTag = tag
            // Attribute values are joined in the map's iteration order. The trackers pass
            // LinkedHashMaps, so insertion order decides the order of the parts.
            val values = attr.values.toTypedArray()
            val omnitureAttrStr = OmnitureTracker.pipeDelimit(*values)
            omnitureTag = OmnitureTracker.pipeDelimit(tag, omnitureAttrStr).lowercase(Locale.US)

            if (context != null) {
                trackAction(omnitureTag, context)
            }
        }

        private fun trackGenericOmnitureEventVars(
            tag: String,
            attr: Map<String, String>,
            context: Context?
        ) {
            val contextData = HashMap<String, String?>()
            val keys: Set<String> = attr.keys

            // The attribute map is copied entry by entry into a String-to-nullable-String map for
            // the three-argument trackAction.
            for (key in keys) {
                contextData[key] = attr[key]
            }

            if (context != null) {
                trackAction(tag, context, contextData)
            }
        }

        /**
         * Sends a Krux page view for the fullscreen alerts screen. Its keys are not gnt.* names,
         * so they are not translated into Krux fields.
         */
        fun trackFullscreenBurger(tag: String?, context: Context) {
            val page = "alerts burger fullscreen"
            val kruxPageData: MutableMap<String, Any?> = HashMap()
            kruxPageData["page_name"] = page
            kruxPageData["location"] = PreferencesManager.getLastKnownLatLongString(context)
            kruxPageData["quiet_time"] =
                PreferencesManager.getQuietTimePref(context)
            kruxPageView(page.lowercase(), kruxPageData, context, "", "", "")
        }

        fun trackAlertsCardExpand(tag: String?, cardTitle: String, context: Context) {
            // Any exception while reading preferences or tracking is caught and dropped, so a
            // failed page view never reaches the caller.
            try {
                val page = "alerts card expand $cardTitle"
                val kruxPageData: MutableMap<String, Any?> = HashMap()
                kruxPageData["page_name"] = page
                kruxPageData["location"] = PreferencesManager.getLastKnownLatLongString(context)
                kruxPageData["zip"] = PreferencesManager.getLastKnownZip(context)
                kruxPageData["quiet_time"] =
                    PreferencesManager.getQuietTimePref(context)
                kruxPageView(
                    page.lowercase(),
                    kruxPageData,
                    context,
                    "",
                    "",
                    ConstantsTracking.EMPTY_STRING
                )
            } catch (ignore: Exception) {
            }
        }

        /**
         * Sets the shared fallback publication used by later tracked pages until changed.
         */
        fun setPublicationName(publication: String?) {
            publicationName = publication
        }

        /**
         * Replaces the shared screen name read by every later Firebase event. A null clears it.
         */
        @JvmStatic
        override fun setScreenName(screenName: String?) {
            this.screenName = screenName
        }

        /**
         * Called each time a user selects a tab
         */
        @JvmStatic
        fun trackTabSelect(tab: String, context: Context?) {
            // Tab select goes through the vars branch, lowercased with Locale.US. currentTab and
            // the Firebase navigation_tab event then get the tab lowercased with the default
            // locale.
            val attr = linkedMapOf(
                    "tab" to tab.toLowerCase(Locale.US))
            AnalyticsUtility.trackGenericEvent("tab select", attr, true, context)
            setCurrentTab(tab.toLowerCase())
            context?.let { gaNavigationTab(it, tab.toLowerCase()) }
        }

        /**
         * Tracked when a user downloads the article via the More Stories list in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesArticle(context: Context?) {
            // The nearby-news article download also logs a Firebase module_download for the
            // newsnearyou module.
            AnalyticsUtility.trackGenericEvent("article|newsnearyou|download", LinkedHashMap<String, String>(), true, context)
            context?.let { gaModuleDownload(it, "newsnearyou") }
        }

        /**
         * Tracked when a user downloads the module via the More Stories heading in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesDownload(context: Context) {
            val attrs = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent("module|newsnearyou|download", attrs, true, context)
        }

        /**
         * Tracked when a user opens the More Stories module in the Nearby News section
         */
        @JvmStatic
        fun trackNearbyNewsMoreStoriesOpen(context: Context) {
            val attrs = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent("module|newsnearyou|open", attrs, true, context)
        }

        @JvmStatic
        fun trackSubsectionsRibbonTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            // Each attribute is added only when present and is lowercased with Locale.US. A
            // missing section leaves the key out instead of sending an empty value.
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("subsections ribbon tap", attrs, true, context)
        }

        @JvmStatic
        fun trackRecentSectionsRibbonTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("recent sections ribbon tap", attrs, true, context)
        }

        /**
         * Tracked when the user taps on a section in the navigation
         */
        @JvmStatic
        fun trackNavSectionTap(section: String?, subsection: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            subsection?.let { attrs["subsection"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("nav section tap", attrs, true, context)
        }

        @JvmStatic
        fun trackViewMore(section: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("view more", attrs, true, context)
        }

        @JvmStatic
        fun trackViewLess(section: String?, context: Context?) {
            val attrs = LinkedHashMap<String, String>()
            section?.let { attrs["section"] = it.toLowerCase(Locale.US) }
            AnalyticsUtility.trackGenericEvent("view less", attrs, true, context)
        }

        @JvmStatic
        fun trackPushAlertTap(alertContentId: String?, assetContentId: String?, title: String?, isTopicNotification: Boolean?, context: Context?, category: String?) {
            // Returns without tracking when the asset id, topic flag or category is missing. A
            // missing alert id or title becomes "N/A".
            if (assetContentId == null || isTopicNotification == null || category == null) {
                return
            }
            val attributes = getPushAlertAttributes(alertContentId ?: "N/A", assetContentId, title ?: "N/A", isTopicNotification, context, category)
            AnalyticsUtility.trackGenericEvent("pushalert", attributes, true, context)
        }

        @JvmStatic
        fun trackPushAlertAction(alertContentId: String, assetContentId: String, title: String, isTopicNotification: Boolean, actionName: String, context: Context?, category: String) {
            val attributes = getPushAlertAttributes(alertContentId, assetContentId, title, isTopicNotification, context, category)
            // The action name is added after the shared push attributes and goes with the
            // notificationaction tag.
            attributes.put("gnt.actionname", actionName)
            AnalyticsUtility.trackGenericEvent("notificationaction", attributes, true, context)
        }

        /**
         * Builds push attributes in a fixed insertion order. The category is stored under the push
         * protection state key. Topic pushes are labelled topic and all others editorial.
         */
        private fun getPushAlertAttributes(alertContentId: String, assetContentId: String, title: String, isTopicNotification: Boolean, context: Context?, category: String): LinkedHashMap<String, String> {
            val attributes = LinkedHashMap<String, String>()
            attributes["gnt.prestopushid"] = alertContentId
            attributes["gnt.associatedpushid"] = assetContentId
            attributes["gnt.pushtitle"] = title
            attributes["gnt.pushcontentprotectionstate"] = category
            val allAlerts = AlertsHelper.getAlertsString(context)
            attributes["gnt.prefs.PushSegments"] = allAlerts
            attributes["gnt.notificationtype"] = if (isTopicNotification) "topic" else "editorial"
            return attributes
        }

        /**
         * Called when video playback ends
         */
        @JvmStatic
        fun trackVideoCompletion(completionPercent: Int, title: String, id: Long, context: Context?) {
            // Percent and id are turned into strings, so 75 and 123 become "75" and "123".
            val attributes = LinkedHashMap<String, String>()
            attributes["gnt.videocompletion"] = "" + completionPercent
            attributes["gnt.videotitle"] = title
            attributes["gnt.videocontentid"] = "" + id
            AnalyticsUtility.trackGenericEvent("videocompletion", attributes, true, context)
        }

        /**
         * Called when the user opens the Login/Subscribe menu
         */
        @JvmStatic
        fun trackLoginMenu(context: Context?) {
            AnalyticsUtility.trackGenericEvent("Login/Subscribe Menu Accessed", context)
        }

        /**
         * Called when a page is opened in the in-app browser
         */
        @JvmStatic
        fun trackInAppBrowserEvent(section: String?, context: Context?) {
            // The section is only added when present, and the event uses the piped branch.
            val attributes = LinkedHashMap<String, String>(1)
            section?.let { attributes["section"] = it }
            AnalyticsUtility.trackGenericEvent("In-app Browser", attributes, false, context)
        }

        @JvmStatic
        fun trackAdFreeModalAction(context: Context?, status: String) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["status"] = status
            AnalyticsUtility.trackGenericEvent("Ad Free Modal", attributes, true, context)
        }

        @JvmStatic
        fun trackAdFreeToastAction(context: Context?, status: String, contentType: String, count: Int) {
            // Status, content type and count go in this insertion order; count is turned into its
            // decimal text.
            val attributes = LinkedHashMap<String, String>(3)
            attributes["status"] = status
            attributes["contenttype"] = contentType
            attributes["count"] = count.toString()
            AnalyticsUtility.trackGenericEvent("Ad Free Toast", attributes, true, context)
        }

        @JvmStatic
        fun trackAdFreeDialogAction(context: Context?, status: String) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["status"] = status
            AnalyticsUtility.trackGenericEvent("Ad Free Prepurchase Dialog", attributes, true, context)
        }

        /**
         * Builds the tag from modal type and status. A local user eligible for retargeting with
         * status close gives "localretargetmodal|close", and a national free trial gives
         * "usatfreetrialmodal|close".
         */
        @JvmStatic
        fun trackFreeTrialModalAction(context: Context?, status: String, isEligibleForRetarget: Boolean, isLocal: Boolean) {
            val retarget = if (isLocal) "localretargetmodal" else "usatretargetmodal"
            val freeTrial = if (isLocal) "localfreetrialmodal" else "usatfreetrialmodal"
            val modalType = if (isEligibleForRetarget) retarget else freeTrial
            val tag = "$modalType|$status"
            val attributes = LinkedHashMap<String, String>()
            AnalyticsUtility.trackGenericEvent(tag, attributes, true, context)
        }

        /**
         * Called when a user shares content
         */
        @JvmStatic
        fun trackShare(shareFrom: ActivityShare.ShareFrom, type: String, packageName: String, assetId: String, context: Context?) {
            // The share origin defaults to article. Fronts, article bottoms and push alerts get
            // their own labels, and any other origin keeps article.
            var tag = "article"
            when (shareFrom) {
                ActivityShare.ShareFrom.FRONT -> tag = "sectionFront"
                ActivityShare.ShareFrom.ARTICLE_BOTTOM -> tag = "article|Bottom"
                ActivityShare.ShareFrom.PUSH_ALERT -> tag = "notification"
                else -> {
                }
            }
            tag = OmnitureTracker.pipeDelimit(localyticsToOmnitureTag("Share"), tag, packageName, type)
            // The whole action is lowercased with Locale.US, so "article|Bottom" is sent in
            // lowercase.
            val action = tag.toLowerCase(Locale.US)
            context?.let { AnalyticsUtility.trackAction(action, it) }
        }

        /**
         * Called when a user swipes in a gallery
         */
        @JvmStatic
        fun trackGallerySwipe(direction: String, context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["direction"] = direction
            AnalyticsUtility.trackGenericEvent("Gallery Swipe", attributes, false, context)

            // The swipe is also counted in RealmDb, separately from the page views recorded there.
            RealmDb.updateGallerySwipeCount()
        }

        @JvmStatic
        fun trackTopCarouselSwipe(slot: Int, context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["slot"] = slot.toString()
            AnalyticsUtility.trackGenericEvent("Top Carousel Swipe", attributes, false, context)
        }

        /**
         * Called when the user selects a local publication
         */
        @JvmStatic
        fun trackLocalPublicationSelected(context: Context?, vararg publicationNames: String) {
            // Publications are numbered from 1 in the order given. The Firebase event reports only
            // the last name, so at least one name is required.
            val attributes = LinkedHashMap<String, String>(1)
            for (i in 0..publicationNames.size - 1) {
                attributes["publication" + (i + 1)] = publicationNames[i]
            }
            AnalyticsUtility.trackGenericEvent("Local Publication Selected", attributes, false, context)
            context?.let { gaPublicationInteraction(it, "add", publicationNames[publicationNames.size - 1]) }
        }

        /**
         * Called when the user removes a local publication
         */
        @JvmStatic
        fun trackLocalPublicationRemoved(context: Context?, publicationName: String) {
            // Removing a publication sends both the generic remove tag and a Firebase
            // publication_interaction with action remove.
            val attributes = LinkedHashMap<String, String>(1)
            attributes["publication"] = publicationName
            AnalyticsUtility.trackGenericEvent("Local Publication Remove", attributes, false, context)
            context?.let { gaPublicationInteraction(it, "remove", publicationName) }
        }

        /**
         * Called when the user selects a local publication from the promo
         */
        @JvmStatic
        fun trackLocalPromoSelected(context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["promo"] = "select"
            AnalyticsUtility.trackGenericEvent("Local Publication Selection", attributes, false, context)
        }

        /**
         * Called when the user closes the local promo
         */
        @JvmStatic
        fun trackLocalPromoClosed(context: Context?) {
            val attributes = LinkedHashMap<String, String>(1)
            attributes["promo"] = "close"
            AnalyticsUtility.trackGenericEvent("Local Publication Selection", attributes, false, context)
        }

        @JvmStatic
        fun trackAppRatingPrompt(type: Int, context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            // Codes outside 0 to 7 add no action attribute; the Ratingprompt event is still sent.
            when (type) {
                0 -> attributes["action"] = "no"
                1 -> attributes["action"] = "yes"
                2 -> attributes["action"] = "rate"
                3 -> attributes["action"] = "rate|remind"
                4 -> attributes["action"] = "feedback"
                5 -> attributes["action"] = "feedback|remind"
                6 -> attributes["action"] = "noaction"
                7 -> attributes["action"] = "dismiss"
            }
            AnalyticsUtility.trackGenericEvent("Ratingprompt", attributes, false, context)
        }

        /**
         * Builds a tag such as "bigStory|tile3" for position 3. Positions below 1 leave only
         * "bigStory". The generic event then lowercases it to "bigstory|tile3".
         */
        @JvmStatic
        fun trackBigStoryArticle(context: Context, position: Int) {
            val trackingTag = StringBuilder()
            trackingTag.append("bigStory")
            if (position >= 1) {
                trackingTag.append("|").append("tile").append(position)
            }
            trackGenericEvent(trackingTag.toString(), context)
        }

        /**
         * The count is sent as text through the piped branch.
         */
        @JvmStatic
        fun trackLoadMore(context: Context, size: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["count"] = size.toString()
            AnalyticsUtility.trackGenericEvent("Load More", attributes, false, context)
        }

        @JvmStatic
        fun trackContinuousLoadMore(context: Context, size: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["count"] = size.toString()
            AnalyticsUtility.trackGenericEvent("Continuous Load More", attributes, false, context)
        }

        /**
         * Night mode is reported as on or off through the piped generic event, then the same value
         * is sent to Firebase as night_mode_interaction.
         */
        @JvmStatic
        fun trackSettingsNightmode(on: Boolean, context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = if (on) "on" else "off"
            AnalyticsUtility.trackGenericEvent("Settings | Nightmode", attributes, false, context)
            attributes["action"]?.let { action -> context?.let { gaNightModeInteraction(it, action) } }
        }

        @JvmStatic
        fun trackOfflineReadingStart(context: Context?) {
            // Starting and cancelling the offline update share the Offline tag and differ only in
            // the action attribute.
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update all sections"
            AnalyticsUtility.trackGenericEvent("Offline", attributes, false, context)
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunch(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|download"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|download", attributes, false, context)
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunchTurnedOn(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|on"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|on", attributes, false, context)
            // Only the on and off toggles are also reported to Firebase; the download start is
            // not.
            context?.let { gaOfflineReadingInteraction(it, "on") }
        }

        @JvmStatic
        fun trackOfflineReadingStartOnLaunchTurnedOff(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update on launch|off"
            AnalyticsUtility.trackGenericEvent("offline|updateonlaunch|off", attributes, false, context)
            context?.let { gaOfflineReadingInteraction(it, "off") }
        }

        @JvmStatic
        fun trackOfflineReadingCancel(context: Context?) {
            val attributes = LinkedHashMap<String, String>()
            attributes["action"] = "update all sections|cancel"
            AnalyticsUtility.trackGenericEvent("Offline", attributes, false, context)
        }

        /**
         * Asset id and 1-based or caller-defined position go in insertion order through the piped
         * branch.
         */
        @JvmStatic
        fun trackArticleRecircClicked(context: Context?, assetId: String, position: Int) {
            val attributes = LinkedHashMap<String, String>()
            attributes["Asset ID"] = assetId
            attributes["Position"] = position.toString()
            AnalyticsUtility.trackGenericEvent("Recirc", attributes, false, context)
        }

        /**
         * Builds an Urban Airship custom event and a matching Firebase bundle in parallel, then
         * tracks the custom event. The bundle is logged to Firebase under the same name unless
         * Google Analytics is off or the name is content_view.
         */
        @JvmStatic
        fun uaCustomEvent(context: Context, content: Content?,
                          contentId: String?, eventName: String,
                          alertMessage: String?, alertId: String?) {
            val customEvent = CustomEvent.Builder(eventName)
            val bundle = Bundle()

            // alert push title
            if (alertMessage != null) {
                customEvent.addProperty("notification_push_title", alertMessage)
                bundle.putString("notification_push_title", alertMessage)
            }

            // alert push notification id
            if (alertId != null) {
                customEvent.addProperty("notification_push_id", alertId)
                bundle.putString("notification_push_id", alertId)
            }

            // content type and classification
            if (content != null) {
                customEvent.addProperty("content_type", content.contentType.canonicalName)
                customEvent.addProperty("ssts", content.classification.toString())
                customEvent.addProperty("ssts_section", content.classification.section)
                customEvent.addProperty("ssts_subsection", content.classification.subsection)
                customEvent.addProperty("ssts_topic", content.classification.topic)
                customEvent.addProperty("ssts_subtopic", content.classification.subtopic)

                bundle.putString("content_type", content.contentType.canonicalName)
                bundle.putString("ssts", content.classification.toString())
                bundle.putString("ssts_section", content.classification.section)
                bundle.putString("ssts_subsection", content.classification.subsection)
                bundle.putString("ssts_topic", content.classification.topic)
                bundle.putString("ssts_subtopic", content.classification.subtopic)
            }

            // content id
            if (contentId != null) {
                customEvent.addProperty("content_id", contentId)
                bundle.putString("content_id", contentId)
            }

            // paywall status number
            if (ApplicationConfiguration.getAppConfig(context).isFireflyConfigured) {
                val maxMeteredViews = PreferencesManager.getMaxMeteredContentViews(context, SubscriptionManager.isLoggedIn(context))
                val paywallStatus = maxMeteredViews - PreferencesManager.getUsedMeteredContentViews(context)
                customEvent.addProperty("paywall_status", paywallStatus)
                bundle.putInt("paywall_status", paywallStatus)
            }

            // credit_status
            val user = SubscriptionManager.getGupUser(context)
            if (user != null) {
                // Unparseable month or year values skip credit_status entirely.
                val month: Int? = user.creditCardExpirationMonth?.toIntOrNull()
                val year: Int? = user.creditCardExpirationYear?.toIntOrNull()
                if (month != null && year != null) {
                    val now = Calendar.getInstance()
                    val cardExp = Calendar.getInstance()
                    // Calendar months are zero-based, so month 12 becomes index 11. The expiry is
                    // taken as the first day of that month.
                    cardExp.set(year, month - 1, 1)
                    // Whole days from now until that first day; the value is negative once that
                    // day has passed.
                    val diffInDays = (cardExp.timeInMillis - now.timeInMillis) / (24 * 60 * 60 * 1000)
                    customEvent.addProperty("credit_status", diffInDays)
                    bundle.putLong("credit_status", diffInDays)
                }
            }

            // subscription_status
            val subscriptionStatus = getUserStatus(context)
            customEvent.addProperty("subscription_status", subscriptionStatus)
            customEvent.addProperty("has_gup_subscription", SubscriptionManager.hasGupAccess(context))
            customEvent.addProperty("has_app_subscription", SubscriptionManager.hasSubscriptionAccess(context))
            customEvent.addProperty("app_launches", PreferencesManager.getAppLaunchCount(context))

            bundle.putString("subscription_status", subscriptionStatus)
            bundle.putBoolean("has_gup_subscription", SubscriptionManager.hasGupAccess(context))
            bundle.putBoolean("has_app_subscription", SubscriptionManager.hasSubscriptionAccess(context))
            bundle.putInt("app_launches", PreferencesManager.getAppLaunchCount(context))

            val installerReferrer = PreferencesManager.getInstallReferrer(context)

            // Each "key=value" piece becomes a property. The split is at the first equals sign, so
            // "a=b=c" gives key a and value "b=c". Pieces without an equals sign are ignored.
            for (pair in installerReferrer.split("&")) {
                if (pair.contains("=")) {
                    customEvent.addProperty(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1))
                    bundle.putString(pair.substring(0, pair.indexOf("=")), pair.substring(pair.indexOf("=") + 1))
                }
            }

            // push segments on or off
            var notifSegments = ""
            // The custom event receives every alert tag's boolean. The Firebase bundle receives
            // only the enabled names joined by pipes, or noalertselected when none are on.
            for (alertTag in AlertTagsManager.getAllAlertTags(context).values) {
                customEvent.addProperty(alertTag.analyticsName, PreferencesSynchKeeper.getBooleanPreference(context, alertTag.prefKey))
                if (PreferencesSynchKeeper.getBooleanPreference(context, alertTag.prefKey)) {
                    notifSegments = if (notifSegments.isEmpty()) {
                        alertTag.analyticsName
                    } else {
                        notifSegments + "|" + alertTag.analyticsName
                    }
                }
            }
            bundle.putString("notification_push_segments", if (notifSegments.isEmpty()) "noalertselected" else notifSegments)

            // app version
            try {
                // App version goes only to the custom event. A missing package is silently
                // skipped.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                customEvent.addProperty("app_version", packageInfo.versionName)
            } catch (e: PackageManager.NameNotFoundException) {
            }

            customEvent.build().track()

            // content_view is not logged to Firebase here
            if (ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
                    && eventName != "content_view") {
                // The shared screen name is added to the Firebase bundle only, right before
                // logging.
                bundle.putString("screen_name", screenName)
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                }
                if (firebaseAnalytics != null) {
                    firebaseAnalytics?.logEvent(eventName, gaParamMaxLengthCheck(bundle))
                }
            }
        }

        /**
         * map env user_state to analytics user status
         * user_state = {anonymous, registered, subscriber}
         */
        private fun getUserStatus(context: Context): String {
            // A subscription that grants ad_free counts as subscriber. A user without subscription
            // access is registered when logged in and anonymous otherwise. Any remaining case is
            // subscriber.
            return when {
                SubscriptionManager.hasSubscriptionFeatureAccess(context, "ad_free") -> "subscriber"
                !SubscriptionManager.hasSubscriptionAccess(context) ->
                    if (SubscriptionManager.isLoggedIn(context)) "registered" else "anonymous"
                else -> "subscriber"
            }
        }

        /**
         * userId is not reported. Only the logged-in property is set.
         */
        private fun trackLogin(context: Context?, userId: String?) {
            context?.let { setGaLoggedIn(it, "true") }
        }

        @JvmStatic
        fun trackFrontOembed(context: Context?, frontName: String, position: Int, oembedId: String) {
            val attr = LinkedHashMap<String, String>(1)
            attr["front"] = frontName
            attr["position"] = "$position"
            attr["oembedId"] = oembedId
            // Front name, position and oembed id go in this order through the piped branch.
            trackGenericEvent("Front Oembed", attr, false, context)
        }

        /**
         * A subscribe tap sends the generic subscribelink event with its location. It also sends a
         * Firebase select_content for the current sku and a roadblock_register_subscribe event.
         */
        @JvmStatic
        fun trackSubscribeClickedEvent(location: String, context: Context?) {
            val attrs = LinkedHashMap<String, String>(1)
            attrs["location"] = location
            trackGenericEvent("subscribelink", attrs, false, context)
            context?.let {
                gaPromotionClick(it, SubscriptionManager.getCurrentSku(it), "subscribelink", location)
                gaRoadblockRegisterSubscribe(it)
            }
        }

        /**
         * The premium tap reuses the select_content promotion click, with premium as the creative
         * slot.
         */
        @JvmStatic
        fun trackSubscribePremiumClickedEvent(context: Context?) {
            trackGenericEvent("subscribelink|premium", context)
            context?.let {
                gaPromotionClick(it, SubscriptionManager.getCurrentSku(it), "subscribelink|premium", "premium")
            }
        }

        /**
         * A sign-in tap sends the signinlink event with its location and a
         * roadblock_register_signin event.
         */
        @JvmStatic
        fun trackSignInClickedEvent(location: String, context: Context?) {
            val attrs = LinkedHashMap<String, String>(1)
            attrs["location"] = location
            trackGenericEvent("signinlink", attrs, false, context)
            context?.let { gaRoadblockRegisterSignIn(it) }
        }

        @JvmStatic
        fun trackSignInFailed(context: Context?) {
            trackGenericEvent("signinfail", context)
        }

        /**
         * Reports paid-trial conversion to Adjust and clears the paid-trial flag set by
         * trackSubscribeSuccess. Without Adjust enabled nothing happens, and the flag stays.
         */
        @JvmStatic
        fun trackPaidTrialSubmit(context: Context?) {
            context?.let {
                if (ApplicationConfiguration.getAppConfig(it).isAdjustEnabled(it)) {
                    Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(it)
                            .adjustTokens[it.resources.getString(R.string.adjustPaidTrialSubscriptionConversionKey)] as String))
                    com.alravik.android.content.utils.prefs.PreferencesManager.setPaidTrialPeriodEnable(it, false)
                }
            }
        }

        /**
         * Returns a one-entry map for metered paywalls and an empty map for any other paywall
         * type.
         */
        private fun buildPaywallMeterCountData(context: Context?, key: String): Map<String, String> {
            val data = HashMap<String, String>()
            val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
            if (fireflyConfig.paywallType == FireflyConfig.PayWallType.METER) {
                val maxMeteredContentViews = PreferencesManager.getMaxMeteredContentViews(context, SubscriptionManager.isLoggedIn(context!!))
                // This value is the maximum minus the used views. With a maximum of 10: 3 used
                // gives "7", none used gives "nothitpaywall", and 10 used gives
                // "nofreearticlesremaining". Access overrides all of these with "authorized".
                val usedContentViews = maxMeteredContentViews - PreferencesManager.getUsedMeteredContentViews(context)
                when {
                    SubscriptionManager.hasAccess(context) -> data[key] = "authorized"
                    maxMeteredContentViews == usedContentViews -> data[key] = "nothitpaywall"
                    usedContentViews <= 0 -> data[key] = "nofreearticlesremaining"
                    else -> data[key] = usedContentViews.toString()
                }
            }
            return data
        }

        private fun buildPaywallStatusData(context: Context?, content: Content?, key: String): Map<String, String> {
            val data = HashMap<String, String>()
            val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig

            // Only text content that is not a promo, under an enabled Firefly config, can be full
            // or snippet. Every other case, including null content, is reported as free.
            when {
                content != null && content.contentType == Content.ContentType.TEXT && !content.isPromo &&
                        !fireflyConfig.isFireflyDisabled -> when {
                    // Full is reported when the article is not metered, the user has access, or
                    // the meter or a previous view lifts the paywall. Otherwise the reader sees a
                    // snippet.
                    !Utils.isArticleMetered(content as Article, fireflyConfig) -> data[key] = "full"
                    SubscriptionManager.hasAccess(context!!) -> data[key] = "full"
                    Utils.isPaywallDisabledByMeter(context, content) || Utils.isPaywallDisabledByPreviousView(context, content) -> data[key] = "full"
                    else -> data[key] = "snippet"
                }
                else -> data[key] = "free"

            }
            return data
        }

        /**
         * Gets the stored load-more position for the given id, or -1 if none is stored.
         */
        @JvmStatic
        fun getLoadMorePosition(id: String): Int {
            // Returns -1 for ids that were never stored.
            return if (loadMorePositionMap[id] == null) {
                -1
            } else {
                loadMorePositionMap[id]!!
            }
        }

        /**
         * Overwrites any earlier position for the same id.
         */
        fun setLoadMorePosition(id: String, position: Int) {
            loadMorePositionMap[id] = position
        }

        /**
         * gallery gives standalone, verticalgallery gives vertical, inlinegallery and
         * gallerylandingpage give inline, and image gives "enlarged image". Other screens give
         * null, and the gallery type parameter is then omitted.
         */
        private fun screenViewToPhotoGalleryType(screen: String?) =
                when {
                    (screen == "gallery") -> "standalone"
                    (screen == "verticalgallery") -> "vertical"
                    (screen == "inlinegallery") || (screen == "gallerylandingpage") -> "inline"
                    (screen == "image") -> "enlarged image"
                    else -> null
                }

        @JvmStatic
        fun gaRegistration(context: Context, validation: String, failureReason: String?) {

            // The Adjust registration event is sent before the Google Analytics check, so it does
            // not depend on Firebase logging being enabled.
            if (ApplicationConfiguration.getAppConfig(context).isAdjustEnabled(context)) {
                val regKey = if ( !SubscriptionManager.hasSubscriptionAccess(context)) "register" else "createAccount"
                Adjust.trackEvent(AdjustEvent(ApplicationConfiguration.getAppConfig(context).adjustTokens[regKey] as String))
            }

            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("registration_result", gaParamMaxLengthCheck(bundle))
        }

        /**
         * Logs article_save with the content parameters and the site code, which is also among the
         * default parameters when initFirebaseAnalytics has run.
         */
        @JvmStatic
        fun gaArticleSave(context: Context, content: Content) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)

            setContentParams(context, content, bundle).run {
                putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("article_save", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        @JvmOverloads
        fun gaTopicInteraction(
            context: Context,
            topicButtonLocation: String,
            topicFollowOrUnfollow: String,
            topicName: String,
            moduleName: String? = null
        ) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("topic_button_location", topicButtonLocation)
            bundle.putString("topic_follow_or_unfollow", topicFollowOrUnfollow)
            bundle.putString("content_primary_tag_follow", topicName)
            moduleName?.let {
                bundle.putString("module", it)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("topic_interaction", gaParamMaxLengthCheck(bundle))
        }

        /**
         * Without a module name the event carries only the screen name.
         */
        @JvmStatic
        fun gaSuggestedTopics(context: Context, moduleName: String? = null) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)

            moduleName?.let {
                bundle.putString("module", it)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("suggested_topics", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNewsletterSignup(context: Context, validation: String, failureReason: String?) {

            // Only a successful signup reaches Adjust, and only when Adjust is enabled. The
            // Firebase result is logged for every outcome.
            if (validation == "success") {
                val ac = ApplicationConfiguration.getAppConfig(context)
                if (ac.isAdjustEnabled(context)) {
                    Adjust.trackEvent(AdjustEvent(ac.adjustTokens["newsletterSignUp"] as String))
                }
            }

            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("validation", validation)

            failureReason?.run {
                bundle.putString("failure_reason", this)
            }

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("newsletter_signup_result", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNewsletterSeeMore(context: Context, clickUrl: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("click_url", clickUrl)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("newsletter_see_more", gaParamMaxLengthCheck(bundle))
        }

        /**
         * Topic and editorial notification events share the same parameters and differ only in
         * event name.
         */
        @JvmStatic
        fun gaNotificationTopic(context: Context, status: String, category: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("notifications_topic_interaction", status)
            bundle.putString("topic_category", category)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("notifications_topic", gaParamMaxLengthCheck(bundle))
        }

        @JvmStatic
        fun gaNotificationEditorial(context: Context, status: String, category: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) { return }

            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            bundle.putString("notifications_topic_interaction", status)
            bundle.putString("topic_category", category)

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent("notifications_editorial", gaParamMaxLengthCheck(bundle))
        }

        /**
         * Looks up the activity's simple name. A null or unknown activity gives null.
         */
        @JvmStatic
        override fun getActivityContentType(activity: String?): String?
        {
            return activity?.let { CONTENT_TYPES[it] }
        }

        @JvmStatic
        override fun getActivityScreenName(activity: String?): String?
        {
            return activity?.let { SCREEN_NAMES[it] }
        }

        /**
         * Records the content being viewed before a purchase so gaTransaction can attribute the
         * purchase to it. The values stay until replaced.
         */
        @JvmStatic
        fun setContent(contentId:String?, contentProtectionState:String?)
        {
            this.contentId = contentId
            this.contentProtectionState = contentProtectionState

        }

        /**
         * Logs notifications_message with the shown message text.
         */
        @JvmStatic
        fun gaInAppMessage(
            context: Context,
            messageText: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("notifications_message_text", messageText);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "notifications_message",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Both channel recommendation events send the same fixed category and action, with the
         * channel as label.
         */
        @JvmStatic
        fun gaNotificationRecomendationImpression(
            context: Context,
            channel:String,
            messageText: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.let { firebaseAnalytics ->
                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("notifications_message_text", messageText)
                params.putString("category", "notification")
                params.putString("action", "in-app message")
                params.putString("label", channel)

                firebaseAnalytics.logEvent(
                    "channel_recommendation_impression",
                    gaParamMaxLengthCheck(
                        params
                    )
                )
            }
        }

        @JvmStatic
        fun gaNotificationRecomendationOptIn(
            context: Context,
            channel:String,
            messageText: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.let { firebaseAnalytics ->

                val params = Bundle()
                params.putString("screen_name", screenName)
                params.putString("notifications_message_text", messageText)
                params.putString("category", "notification")
                params.putString("action", "in-app message")
                params.putString("label", channel)

                firebaseAnalytics.logEvent(
                    "channel_recommendation_enabled",
                    gaParamMaxLengthCheck(
                        params
                    )
                )
            }
        }

        /**
         * Reports one module impression with the current screen name.
         */
        @JvmStatic
        fun gaModuleImpression(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_impression",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaARModuleImpression(
            context: Context,
            data: NewsListViewModel.NewsListItem) {
            // Only content items with an augmented reality id are reported. The module name is
            // "ar_experienceID=" followed by that id. Other item kinds send nothing.
            when(data)
            {
                is NewsListViewModel.NewsListContentItem ->
                    data.content.augmentedRealityId?.let {
                        gaModuleImpression(context, "ar_experienceID=$it")
                    }
            }
        }

        /**
         * The action argument is used directly as the Firebase event name, so callers choose names
         * such as GA_MODULE_WINBACK.
         */
        @JvmStatic
        fun gaModuleAction(
            context: Context,
            module: String,
            action: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                action,
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleDismiss(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_dismiss",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleSectionManage(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_sectionmanagetap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleMoreFrom(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_morefromtap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * The action is sent as the section parameter of module_sectionenable.
         */
        @JvmStatic
        fun gaModuleOptionToggle(
            context: Context,
            module: String,
            action: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);
            params.putString("section", action);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_sectionenable",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaModuleDownload(
            context: Context,
            module: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "module_download",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Module article taps add the content parameters when content is given. setContentParams
         * returns the same bundle, so reassigning params changes nothing.
         */
        @JvmStatic
        fun gaModuleArticleTap(
            context: Context,
            module: String,
            content: Content?) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("module", module);
            params.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).siteCode);
            if(content != null)
            {
                params = setContentParams(context, content, params)
            }

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "module_articletap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Catch-up events use a fixed caughtup screen and content type instead of the shared
         * screen name.
         */
        @JvmStatic
        fun gaCatchUpModule(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", "caughtup")
            params.putString("content_type", "caughtup");

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "module_catch_up",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaWeatherLocationModule(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "weather_location_tap",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaScoreOptions(
            context: Context) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "score_options",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Sends add or remove together with the publication name, as passed by the local
         * publication trackers.
         */
        @JvmStatic
        fun gaPublicationInteraction(
            context: Context,
            publicationAddOrRemove: String,
            publicationName: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("publication_add_or_remove", publicationAddOrRemove)
            params.putString("publication_name", publicationName)

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "publication_interaction",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * The subsection is only sent when given.
         */
        @JvmStatic
        fun gaNavigateToSection(
            context: Context,
            section: String,
            subsection: String? = null ) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("section", section);
            if(subsection != null) {
                params.putString("subsection", subsection)
            }

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "navigation_section",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        @JvmStatic
        fun gaNavigationTab(
            context: Context,
            tabSection: String ) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            params.putString("tab_section", tabSection);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "navigation_tab",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Interface entry point for playback start. Null strings become empty, and a null context
         * sends nothing.
         */
        override fun videoPlay(context: Context?,
                               video: Video?,
                               playerStatus: String?,
                               adName: String?,
                               videoType: String?,
                               videoSize: String?) {
            if (context == null) return
            gaVideoPlay(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        /**
         * Logs video_play with the shared screen name, video fields when a video is given, and the
         * player status, ad name, type and size. A null ad name is passed through as null.
         */
        @JvmStatic
        fun gaVideoPlay(
            context: Context,
            video: Video?,
            videoPlayStatus: String,
            videoAdName: String?,
            videoType: String,
            videoSize: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return
            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            if(video != null) params = setVideoParams(video, params)

            params.putString("content_video_play_status", videoPlayStatus);
            params.putString("content_video_ad_name", videoAdName);
            params.putString("content_video_type", videoType);
            params.putString("content_video_size", videoSize);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            firebaseAnalytics?.logEvent(
                "video_play",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Adds video fields into the given bundle and returns it. The publish date and time use
         * the default locale and zone, and the player type is the lowercased content type name.
         */
        @JvmStatic
        fun setVideoParams(video: Video, params: Bundle): Bundle {
            params.putString("content_video_name", video.title);
            // Duration is sent as a long number of milliseconds.
            params.putLong("content_video_duration", video.lengthInMs);
            params.putString("content_id", video.id)
            params.putString("content_video_market_name", video.publicationName);
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm a")
            params.putString("content_date_published", dateFormat.format(video.dateCreated.getTime()));
            params.putString("content_time_published", timeFormat.format(video.dateCreated.getTime()));
            params.putString("content_video_provider", video.source);
            params.putString("content_video_player_type", video.contentType.canonicalName.lowercase(Locale.getDefault()));

            return params
        }

        @JvmStatic
        override fun videoAdStart(context: Context?,
                               video: Video?,
                               playerStatus: String?,
                               adName: String?,
                               videoType: String?,
                               videoSize: String?) {
            // Null context returns early, and null strings become empty before gaVideoAdStart.
            if (context == null) return
            gaVideoAdStart(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        @JvmStatic
        fun gaVideoAdStart(
            context: Context,
            video: Video?,
            videoPlayStatus: String,
            videoAdName: String?,
            videoType: String,
            videoSize: String) {
            if(!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            var params: Bundle = Bundle()
            params.putString("screen_name", screenName)
            if(video != null) params = setVideoParams(video, params)

            params.putString("content_video_play_status", videoPlayStatus);
            params.putString("content_video_ad_name", videoAdName);
            params.putString("content_video_type", videoType);
            params.putString("content_video_size", videoSize);

            if(firebaseAnalytics == null)
            {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "video_ad_start",
                gaParamMaxLengthCheck(
                    params
                )
            )
        }

        /**
         * Pause, resume and seek follow the same wrapper pattern and differ only in the Firebase
         * event name.
         */
        override fun videoPause(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?
        ) {
            if (context == null) return
            gaVideoPause(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        @JvmStatic
        fun gaVideoPause(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_pause", gaParamMaxLengthCheck(params))
        }

        override fun videoResume(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?
        ) {
            if (context == null) return
            gaVideoResume(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        @JvmStatic
        fun gaVideoResume(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_resume", gaParamMaxLengthCheck(params))
        }

        override fun videoComplete(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?, completionPercent: String?
        ) {
            if (context == null) return
            gaVideoComplete(
                context,
                video,
                playerStatus ?: "",
                adName,
                videoType ?: "",
                videoSize ?: "",
                completionPercent ?: ""
            )
        }

        /**
         * Adds the completion milestone, which the interface wrapper turns from null to an empty
         * string.
         */
        @JvmStatic
        fun gaVideoComplete(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String, videoMilestone: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            params.putString("video_milestone", videoMilestone)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_complete", gaParamMaxLengthCheck(params))
        }

        override fun videoSeek(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?
        ) {
            if (context == null) return
            gaVideoSeek(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        @JvmStatic
        fun gaVideoSeek(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_seek", gaParamMaxLengthCheck(params))
        }

        /**
         * Resize has no interface wrapper in this object; callers use it directly.
         */
        @JvmStatic
        fun gaVideoResize(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_resize", gaParamMaxLengthCheck(params))
        }

        override fun videoMute(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?, unmute: String?
        ) {
            if (context == null) return
            gaVideoMute(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "", unmute ?: "")
        }

        /**
         * The mute action is whatever the wrapper passes as unmute, or empty when that is null.
         */
        @JvmStatic
        fun gaVideoMute(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String, muteAction: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            params.putString("video_mute_action", muteAction)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_mute", gaParamMaxLengthCheck(params))
        }

        /**
         * Termination adds seconds watched as a long. completionPercent is accepted but not put
         * into the bundle.
         */
        @JvmStatic
        fun gaVideoTerminate(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String,
            completionPercent: String, secondsWatched: Long
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)
            params.putLong("video_seconds_watched", secondsWatched)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_terminate", gaParamMaxLengthCheck(params))
        }

        /**
         * Ad skip logs video_ad_skip with the same video and player fields as the other events.
         */
        override fun videoAdSkip(
            context: Context?, video: Video?, playerStatus: String?,
            adName: String?, videoType: String?, videoSize: String?,
        ) {
            if (context == null) return
            gaVideoAdSkip(context, video, playerStatus ?: "", adName, videoType ?: "", videoSize ?: "")
        }

        @JvmStatic
        fun gaVideoAdSkip(
            context: Context, video: Video?, videoPlayStatus: String,
            videoAdName: String?, videoType: String, videoSize: String,
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            // Grab current page (i.e. 'home', etc.)
            var params = Bundle()
            params.putString("screen_name", screenName)

            // If there is a video, add params
            video?.let {
                params = setVideoParams(video, params)
            }

            // User specific
            params.putString("content_video_play_status", videoPlayStatus)
            params.putString("content_video_ad_name", videoAdName)
            params.putString("content_video_type", videoType)
            params.putString("content_video_size", videoSize)

            // Track event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("video_ad_skip", gaParamMaxLengthCheck(params))
        }

        /**
         * Sends the on or off value chosen by trackSettingsNightmode as night_mode_interaction.
         */
        @JvmStatic
        fun gaNightModeInteraction(
            context: Context, nightModeInteraction: String
        ) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("night_mode_interaction", nightModeInteraction)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("night_mode", gaParamMaxLengthCheck(params))
        }

        /**
         * Logs offline_reading with the interaction text, on or off from the update-on-launch
         * toggles.
         */
        @JvmStatic
        fun gaOfflineReadingInteraction(context: Context, interaction: String) {
            if (!ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("offline_reading_interaction", interaction)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("offline_reading", gaParamMaxLengthCheck(params))
        }

        /**
         * Interface debug hook. A null message becomes empty, and a null context sends nothing.
         */
        override fun debug(context: Context?, debugMessage: String?) {
            if (context == null) return
            gaDebug(context, debugMessage ?: "")
        }

        /**
         * Sends the video view Adjust event named by the adjustVideoView resource through
         * trackAdjustEvent.
         */
        override fun adjustTrackVideoView(context: Context?) =
            trackAdjustEvent(context, R.string.adjustVideoView)

        @JvmStatic
        fun gaDebug(context: Context, debug: String) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Add params for the interaction
            params.putString("debug", debug)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent("debug", gaParamMaxLengthCheck(params))
        }

        /**
         * Logs roadblock_premium_inview with the shared screen name. The bundle holds only the
         * screen name, so a repeat on the same screen is dropped until the screen name changes.
         */
        @JvmStatic
        fun gaRoadblockPremium(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Record event totals only once per screen and not on every interaction with screen
            if (previousBundle.toString() == params.toString()) {
                return
            }
            previousBundle = params

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_premium_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * The metered roadblock has no repeat check, so every call logs an event.
         */
        @JvmStatic
        fun gaRoadblockMetered(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_metered_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Register, create, sign-in and subscribe roadblock events each log the shared screen name
         * under their own event name, with no repeat check.
         */
        @JvmStatic
        fun gaRoadblockRegister(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_inview",
                gaParamMaxLengthCheck(params)
            )
        }

        @JvmStatic
        fun gaRoadblockRegisterCreate(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_create",
                gaParamMaxLengthCheck(params)
            )
        }

        @JvmStatic
        fun gaRoadblockRegisterSignIn(context: Context) {
            if (!ApplicationConfiguration.getAppConfig(context)
                    .isGoogleAnalyticsEnabled
            ) return

            val params = Bundle()

            // Grab current page (i.e. 'home', etc.)
            params.putString("screen_name", screenName)

            // Track specific event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            firebaseAnalytics?.logEvent(
                "roadblock_register_signin",
                gaParamMaxLengthCheck(params)
            )
        }

        /**
         * Log event roadblock_register_subscribe to Google Analytics
         */
        @JvmStatic
        fun gaRoadblockRegisterSubscribe(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // The subscribe roadblock is also logged by trackSubscribeClickedEvent after a
            // subscribe tap.
            if (!isEnable) {
                return
            }

            // event params
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("roadblock_register_subscribe", gaParamMaxLengthCheck(eventParams))
            }
        }

        /**
         * Log event roadblock_bonus_inview to Google Analytics
         */
        @JvmStatic
        fun gaRoadblockBonus(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            if (!isEnable) {
                return
            }

            // event params
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("roadblock_bonus_inview", gaParamMaxLengthCheck(eventParams))
            }
        }

        /**
         *  Log event roadblock_inline_inview to Google Analytics
         */
        @JvmStatic
        fun gaRoadblockInline(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            if (!isEnable) {
                return
            }

            // event params
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!
                        .logEvent("roadblock_inline_inview", gaParamMaxLengthCheck(eventParams))
            }
        }

        /**
         * This metod call when promotion is show to user.
         */
        @JvmStatic
        fun gaPromotionImpression(context: Context, sku: String?, creativeName: String, creativeSlot: String) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Logs view_item_list with one item: the sku, its title when the sku details are
            // known, and the creative name and slot.
            if (!isEnable)
                return

            // Sku details may be unknown for the sku; the item name is then left out.
            val skuDetails = SubscriptionManager.getSkuDetails(sku)

            // create item bundle
            val bundle_item = Bundle()
            bundle_item.putString("item_id", sku)
            if (skuDetails != null) {
                bundle_item.putString("item_name", skuDetails.title)
            }
            bundle_item.putString("creative_name", creativeName)
            bundle_item.putString("creative_slot", creativeSlot)

            // check is item bundle limit is verified, then assign item bundle to arraylist of bundle objects for specified key.
            var arrayItems = ArrayList<Bundle>()
            // The item bundle is length-checked before it goes into the items list, since the
            // outer check does not look inside nested bundles.
            arrayItems.add(gaParamMaxLengthCheck(bundle_item))

            // create event bundle
            val eventParams = Bundle()
            eventParams.putParcelableArrayList("items", arrayItems)
            eventParams.putString("screen_name", screenName)

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("view_item_list", gaParamMaxLengthCheck(eventParams))
            }
        }

        /**
         * This method call when promotion is click or tapped by user.
         */
        @JvmStatic
        fun gaPromotionClick(context: Context, sku: String?, creativeName: String, creativeSlot: String) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Same item shape as gaPromotionImpression, logged as select_content.
            // trackSubscribeClickedEvent and trackSubscribePremiumClickedEvent call it.
            if (!isEnable)
                return

            val skuDetails = SubscriptionManager.getSkuDetails(sku)

            val eventParams = Bundle()
            eventParams.putString("item_id", sku)
            if (skuDetails != null) {
                eventParams.putString("item_name", skuDetails.title)
            }
            eventParams.putString("creative_name", creativeName)
            eventParams.putString("creative_slot", creativeSlot)

            // check is item bundle limit is verified, then assign item bundle to arraylist of bundle objects for specified key.
            var arrayItems = ArrayList<Bundle>()
            arrayItems.add(gaParamMaxLengthCheck(eventParams))

            // create event bundle
            val itemParams = Bundle()
            itemParams.putParcelableArrayList("items", arrayItems)
            itemParams.putString("screen_name", screenName)

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("select_content", gaParamMaxLengthCheck(itemParams))
            }

        }

        /**
         * This metod call when subscription  is show to user.
         */
        @JvmStatic
        fun gaSubscriptionImpression(
            context: Context,
            sku: String?,
            name: String,
            brand: String
        ) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Logs a subscription offer as view_item_list with a nested item bundle. The item
            // bundle holds category digital, the sku's period, price, currency and the given
            // brand.
            if (!isEnable) {
                return
            }

            val skuDetails = SubscriptionManager.getSkuDetails(sku)

            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("item_id", sku)
            if (skuDetails != null) {
                eventParams.putString("item_name", skuDetails.title)
                eventParams.putString("item_category", "digital")
                eventParams.putString("item_variant", skuDetails.subscriptionPeriod)
                // The price comes from micros: 4,990,000 micros gives 4.99.
                eventParams.putDouble("price", skuDetails.priceAmountMicros / 1000000.toDouble())
                eventParams.putString("currency", skuDetails.priceCurrencyCode)
            }
            eventParams.putString("item_brand", brand)

            // create item bundle
            val dataParams = Bundle()
            dataParams.putBundle("items", gaParamMaxLengthCheck(eventParams))
            if (skuDetails != null) {
                dataParams.putString("item_name", skuDetails.title)
            }
            dataParams.putString("screen_name", screenName)

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("view_item_list", gaParamMaxLengthCheck(dataParams))
            }
        }

        /**
         * This method call when product is add on cart by user.
         */
        @JvmStatic
        fun gaSubscriptionClick(
            context: Context,
            sku: String?,
            name: String,
            brand: String
        ) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Logs add_to_cart with the item bundle. It then adds the payment type to the same
            // bundle and logs select_content. The first event is sent without the length check.
            if (!isEnable) {
                return
            }

            val skuDetails = SubscriptionManager.getSkuDetails(sku)

            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("item_id", sku)
            if (skuDetails != null) {
                eventParams.putString("item_name", skuDetails.title)
                eventParams.putString("item_category", "digital")
                eventParams.putString("item_variant", skuDetails.subscriptionPeriod)
                eventParams.putDouble("price", skuDetails.priceAmountMicros / 1000000.toDouble())
                eventParams.putString("currency", skuDetails.priceCurrencyCode)

            }
            eventParams.putString("item_brand", brand)

            // create item bundle
            val dataParams = Bundle()
            dataParams.putBundle("items", gaParamMaxLengthCheck(eventParams))
            if (skuDetails != null) {
                dataParams.putString("item_name", skuDetails.title)
            }
            dataParams.putString("screen_name", screenName)

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("add_to_cart", dataParams)
            }
            dataParams.putString("event_purchase_payment_type", "google pay")

            // log event

            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("select_content", gaParamMaxLengthCheck(dataParams))
            }
        }

        /**
         * This method call when product is purchase or success on google play store.
         */
        @JvmStatic
        fun gaTransaction(
            context: Context,
            orderId: String,
            sku: String,
            brand: String,
            skuDetails: SkuDetails?
        ) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Logs ecommerce_purchase for a completed order. The item bundle and transaction
            // fields are attributed to the content set through setContent, and an order id equal
            // to the previous one is ignored.
            if (!isEnable) {
                return
            }

            val eventParams = Bundle()
            eventParams.putString("item_id", sku)
            if (skuDetails != null) {
                eventParams.putString("item_name", skuDetails.title)
                eventParams.putString("item_category", "digital")
                eventParams.putString("item_variant", skuDetails.subscriptionPeriod)
                eventParams.putDouble("price", skuDetails.priceAmountMicros / 1000000.toDouble())
                eventParams.putString("currency", skuDetails.priceCurrencyCode)
            }
            eventParams.putString("item_brand", brand)
            eventParams.putLong("quantity", 1)

            // check is item bundle limit is verified, then assign item bundle to arraylist of bundle objects for specified key.
            var arrayItems = ArrayList<Bundle>()
            arrayItems.add(gaParamMaxLengthCheck(eventParams))

            // create event bundle
            val itemParams = Bundle()
            // The item bundle was already length-checked in place when added to arrayItems, so the
            // nested copy here is the truncated one.
            itemParams.putBundle("items", eventParams)
            itemParams.putString("screen_name", screenName)
            itemParams.putString("transaction_id", orderId)
            itemParams.putString("affiliation", brand)
            if (skuDetails != null) {
                itemParams.putString("item_name", skuDetails.title)
                itemParams.putDouble("value", skuDetails.priceAmountMicros / 1000000.toDouble())
                itemParams.putString("currency", skuDetails.priceCurrencyCode)
            }
            contentId?.let {
                itemParams.putString("event_purchase_content_id", it)
            }
            contentProtectionState?.let {
                itemParams.putString("event_purchase_content_protection_state", it)
            }

            Log.e("--->", "contentId=" + itemParams.getString("event_purchase_content_id"))
            itemParams.putString("payment_type", "google pay")

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            // Avoid sending the same transaction multiple times by remembering the last transactionId.
            if (lastTrasactionId.equals(orderId)) {
                return
            }
            // Stored only after the duplicate check, so a disabled Google Analytics flag never
            // records an id.
            lastTrasactionId = orderId

            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("ecommerce_purchase", gaParamMaxLengthCheck(itemParams))
            }
        }

        /**
         * This method check whether added event params value is greater then allowed limit and if so cut down it to verified max value.
         * @param params event params; String values longer than 100 characters are truncated.
         */
        fun gaParamMaxLengthCheck(params: Bundle): Bundle {

            // Truncates top-level String values longer than 100 characters to their first 100, in
            // place, and returns the same bundle. Numbers, nested bundles and lists are left as
            // they are.
            for (param in params.keySet()) {
                // check if added value of key is String then, we know, its length.
                val `object` = params.get(param)
                if (`object` is String) {
                    // check if Value is of type String and value length is greater than 100 characters.
                    if (`object`.length > 100) {
                        params.remove(param)
                        params.putString(param, `object`.substring(0, 100))
                    }
                }
            }
            return params
        }

        /**
         * This method sends the Adjust cancel crossword subscription event (if Adjust is enabled)
         * and clears the Adjust crossword duration tracking prefs.
         */
        fun resetAdjustCrosswordDurationTracking(context: Context) {
            // check if Adjust is enable in app configuration
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            // Unlike resetAdjustDurationTracking, the crossword cancel event is sent whenever
            // Adjust is enabled, whether or not a crossword purchase time is stored.
            val isEnable = appConfig.isAdjustEnabled(context)

            if (isEnable) {
                val adjustEventToken = appConfig.adjustTokens["cancelCrosswordSubscription"] as String?
                // track crossword subscription cancel event
                val adjustEvent = AdjustEvent(adjustEventToken)
                Adjust.trackEvent(adjustEvent)
            }

            // Clear out and reset the time
            com.alravik.android.content.utils.prefs.PreferencesManager.clearAdjustCrosswordDurationPrefs(context)
        }

        /**
         * This method trigger when user tap modules manage logo.
         */
        fun gaModuleManageTap(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Logs module_logomanagetap with a fixed module and mode, not a caller-supplied module
            // name.
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("module", "sports+ logo")
            eventParams.putString("sportsplus_mode", "personalized")
            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("module_logomanagetap", gaParamMaxLengthCheck(eventParams))
            }
        }

        /**
         * This method trigger when user tap on logo.
         */
        fun gaModuleLogoTap(context: Context, content_tag_placement: String) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Same fixed module and mode as gaModuleManageTap, plus the caller's tag placement.
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("module", "sports+ logo")
            eventParams.putString("sportsplus_mode", "personalized")
            eventParams.putString("content_tag_placement", content_tag_placement)
            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("module_logotap", gaParamMaxLengthCheck(eventParams))
            }

        }

        /**
         * This method trigger when user click on the play icon of hearthestory overlay view.
         */
        @JvmStatic
        fun gaHearTheStoryStart(context: Context, content: Content) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Builds the content fields itself rather than through setContentParams, so
            // classification, canonical URL and followed-topic name are not included.
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("content_id", content.getId())
            val datePublished = content.getDateCreated()
            if (datePublished != null) {
                val sdfDate = SimpleDateFormat("yyyy-MM-dd")
                val sdfTime = SimpleDateFormat("hh:mm a")
                eventParams.putString("content_date_published", sdfDate.format(datePublished.getTime()))
                eventParams.putString("content_time_published", sdfTime.format(datePublished.getTime()))
            }
            eventParams.putString("content_headline", content.getHeadline())
            eventParams.putString("content_byline", content.getByline())
            eventParams.putString("content_protection_state", content.getContentProtectionState())
            eventParams.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).getSiteCode())
            eventParams.putString("content_type", content.getContentType().getCanonicalName())

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("hearthestory", gaParamMaxLengthCheck(eventParams))
            }

        }

        /**
         * This method trigger when user click on the open full article button of hearthestory overlay view.
         */
        @JvmStatic
        fun gaHearTheStoryExpanded(context: Context, content: Content) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // Same fields as gaHearTheStoryStart, logged as hearthestory_full when the full
            // article is opened from the overlay.
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("content_id", content.getId())
            val datePublished = content.getDateCreated()
            if (datePublished != null) {
                val sdfDate = SimpleDateFormat("yyyy-MM-dd")
                val sdfTime = SimpleDateFormat("hh:mm a")
                eventParams.putString("content_date_published", sdfDate.format(datePublished.getTime()))
                eventParams.putString("content_time_published", sdfTime.format(datePublished.getTime()))
            }
            eventParams.putString("content_headline", content.getHeadline())
            eventParams.putString("content_byline", content.getByline())
            eventParams.putString("content_protection_state", content.getContentProtectionState())
            eventParams.putString("page_site_code", ApplicationConfiguration.getAppConfig(context).getSiteCode())
            eventParams.putString("content_type", content.getContentType().getCanonicalName())

            // log event
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("hearthestory_full", gaParamMaxLengthCheck(eventParams))
            }
        }

        // Source-only marker for tab values.
        @Retention(AnnotationRetention.SOURCE)
        annotation class Tabs

        // Source-only marker for app rating prompt type values.
        @Retention(AnnotationRetention.SOURCE)
        annotation class AppratingPromptType
    }
}
