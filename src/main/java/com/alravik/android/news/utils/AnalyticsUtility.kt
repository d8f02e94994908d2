package com.alravik.android.news.utils

// Constants used for analytics event names, keys, screen names and tracking identifiers.
object AnalyticsUtility {
    /**
     * Analytics trackers
     */
    const val UA_APP_LAUNCH = "app_launch"
    const val UA_PUSH_ALERT_LAUNCH = "notifications_push_launch"
    const val UA_CONTENT_VIEW = "content_view"

    /**
     * App section names and user statuses
     */
    const val ANONYMOUS = "anonymous"
    /**
     * Holds the same text as FORYOU_SCREEN, and MY_TOPICS holds the same text as MY_TOPICS_SCREEN.
     * They are separate constants, so editing one value does not change the other.
     */
    const val FORYOU = "foryou"
    const val DISCOVER = "discover"
    const val MY_TOPICS = "mytopics"
    /**
     * Unlike the screen names below, this value contains a space. Reports that group by this
     * string will split if it is rewritten as "savedarticles".
     */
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
    const val EVENT_TOPIC_NOTIFICATION = "topicnotification"
    /**
     * These tap action names are private, so only code inside this object can use them as
     * constants.
     */
    private const val EVENT_NAV_SECTION_TAP = "nav section tap"
    private const val EVENT_RECENT_SECTIONS_RIBBON_TAP = "recent sections ribbon tap"
    private const val EVENT_SUBSECTIONS_RIBBON_TAP = "subsections ribbon tap"
    private const val EVENT_VIEW_LESS = "view less"
    private const val EVENT_VIEW_MORE = "view more"

    /**
     * Default screen actions
     */
    const val FORYOU_SCREEN = "foryou"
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
     * SECTIONS and SECTIONS_SCREEN hold the same string, as do SEARCH, EVENT_SEARCH, GA_SEARCH and
     * SEARCH_SCREEN. A caller may compare against any of them, so change them together or not at
     * all.
     */
    const val SECTIONS_SCREEN = "sections"
    const val SEARCH = "search"

    /**
     * Module names
     */
    const val BRANDED_CONTENT_MODULE = "brandedContentModule"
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
     * There is no code 1. The values run 0, then 2 to 7. Any code that reads a stored code must
     * accept this gap, and reusing 1 for a new response would not clash with the existing codes.
     */
    const val RATE = 2
    const val RATE_REMIND = 3
    const val FEEDBACK = 4
    const val FEEDBACK_REMIND = 5
    const val NOACTION = 6
    const val DISMISS = 7

    /**
     * Fixed at 2, and private, so nothing outside this object can read it; the name ties it to the
     * second image of a gallery, counted from one.
     */
    private const val SECOND_GALLERY_IMAGE = 2

    /**
     * Its "gnt." prefix matches the Omniture keys below, though it sits apart from them.
     */
    private const val KEY_CONTENT_PROTECTION_STATE = "gnt.contentprotectionstate"

    /**
     * GA VALUES
     */
    private const val GA_GALLERY = "gallery"
    private const val GA_VIDEO = "video"
    const val GA_MODULE_WINBACK = "winback"
    const val GA_MODULE_DISMISS = "module_dismiss"
    const val GA_MODULE_UPDATE_PAYMENT = "module_updatepayment"
    const val GA_NEWSNEARYOU = "newsnearyou"
    /**
     * Pipe-separated values like this one carry a hierarchy inside one string. Splitting them into
     * separate fields would change the name that is sent.
     */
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
     * Used only inside this object. The string is compared as-is, so a change in case would stop
     * it matching.
     */
    private const val NAV_CONFIG_HOME = "home"
    private const val TAB = "tab"

    /* General Content Fields */
    private const val KRUX_CONTENT_NAME = "content-name"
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
    private const val KRUX_PAGE_DOMAIN = "page-domain"
    private const val KRUX_PAGE_EXPERIENCE_TYPE = "page-experience-type"
    private const val KRUX_PAGE_MARKET_NAME = "page-market-name"
    private const val KRUX_PAGE_HAS_VIDEO = "page-has-video"

    /* User Context Fields */
    private const val KRUX_USER_AD_FREE = "user-ad-free"
    private const val KRUX_USER_STATUS = "user-status"
    private const val KRUX_USER_METER_STATE = "user-meter-state"
    private const val KRUX_USER_TOPICS = "user-topics"
    private const val KRUX_USER_ANONYMOUS_ID = "user-anonymous-id"

    /* Krux Client Action Content */
    private const val KRUX_CLIENT_ACTION_ID = "Client Action (Android Native App)"
    private const val KRUX_CONTENT_TYPE_TEXT = "text"
    private const val KRUX_CONTENT_TYPE_VIDEO = "video"
    private const val KRUX_CONTENT_TYPE_GALLERY = "gallery"
    private const val KRUX_CONTENT_TYPE_FRONT = "front"

    /* Krux Sharing Event Ids */
    private const val KRUX_EVENTID_EMAIL = "M7gwTAFk"
    private const val KRUX_EVENTID_TEXT_MSG = "M7gvftYx"
    private const val KRUX_EVENTID_SLACK = "M7gvVU58"
    private const val KRUX_EVENTID_FACEBOOK = "M7guZTao"
    private const val KRUX_EVENTID_INSTAGRAM = "M7gu6RzC"
    private const val KRUX_EVENTID_LINKEDIN = "M7gvCrfc"
    private const val KRUX_EVENTID_TWITTER = "M7gvo7DG"
    private const val KRUX_EVENTID_WHATSAPP = "M7gwJumk"

    /**
     * The key begins with "gnt." like the other Omniture context keys, so it lands in the same
     * namespace as them.
     */
    private const val OMNITURE_CLIENT_ACTION = "gnt.OriginatingSection"

    // Omniture Content Values
    private const val OMNITURE_PUBLISH_DATE = "gnt.pubdate"
    private const val OMNITURE_PUBLISH_TIME = "gnt.pubtime"
    private const val OMNITURE_CONTENT_ID = "gnt.ContentId"
    private const val OMNITURE_CONTENT_HEADLINE = "gnt.Title"

    /**
     * Each Omniture key keeps its exact casing, for example "gnt.ContentId" next to "gnt.pubdate".
     * The values are case-sensitive keys, so normalizing their case would rename the fields.
     */
    private const val OMNITURE_CONTENT_BYLINE = "gnt.Byline"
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
    private const val OMNITURE_SUBSCRIBE_SUCCESS = "subscribesuccess"
    /**
     * The paywall status and meter count each have a Localytics twin with a different spelling
     * ("apparticlepaywallstatus", "numpageviewsleft"). Keep each pair in step when renaming.
     */
    private const val OMNITURE_KEY_PAYWALL_STATUS = "gnt.apparticlepaywallstatus"
    private const val OMNITURE_KEY_PAYWALL_METER_COUNT = "gnt.numPageViewsLeft"

    // Omniture Values
    private const val OMNITURE_PAGE_HAS_VIDEO = "gnt.PresenceOfVideo"
    private const val OMNITURE_CONTENT_GALLERY_INDEX = "gnt.ItemNumber"

    /**
     * Adjust Flows
     */
    private const val ADJUST_REGISTER = "register"
    private const val ADJUST_CREATE_ACCOUNT = "createAccount"
    private const val ADJUST_SUBSCRIBED_31_DAYS = "subscribed31"
    private const val ADJUST_SUBSCRIBED_46_DAYS = "subscribed46"
    private const val ADJUST_SUBSCRIBED_61_DAYS = "subscribed61"
    private const val ADJUST_SUBSCRIBED_95_DAYS = "subscribed95"
    private const val ADJUST_SUBSCRIBED_196_DAYS = "subscribed196"
    private const val ADJUST_SUBSCRIBED_15_DAYS = "subscribed15"

    /**
     * Each crossword flow mirrors a general flow with the same day count, using the prefix
     * "subscribedCrossword".
     */
    private const val ADJUST_CROSSWORD_SUBSCRIBED_31_DAYS = "subscribedCrossword31"
    private const val ADJUST_CROSSWORD_SUBSCRIBED_46_DAYS = "subscribedCrossword46"
    private const val ADJUST_CROSSWORD_SUBSCRIBED_61_DAYS = "subscribedCrossword61"
    private const val ADJUST_CROSSWORD_SUBSCRIBED_95_DAYS = "subscribedCrossword95"
    private const val ADJUST_CROSSWORD_SUBSCRIBED_196_DAYS = "subscribedCrossword196"
    private const val ADJUST_CROSSWORD_SUBSCRIBED_15_DAYS = "subscribedCrossword15"

    /**
     * The getFlow key and platform key are private, unlike AD_FREE_EVENT, which is public for
     * callers outside this object.
     */
    private const val GET_FLOW = "gnt.getFlow"
    const val AD_FREE_EVENT = "adfree"
    private const val PLATFORM_KEY = "platform"


    /**
     * Localytics
     */
    private const val LOCALYTICS_EVENT_LAUNCH = "App Launch"
    private const val LOCALYTICS_EVENT_FRONT = "Front View"
    private const val LOCALYTICS_EVENT_BIG_STORY = "bigStory"
    private const val LOCALYTICS_EVENT_FRONT_OEMBED = "Front Oembed"
    private const val LOCALYTICS_EVENT_LOADMORE = "Load More"
    private const val LOCALYTICS_EVENT_CONTINUOUS_LOAD_MORE = "Continuous Load More"
    const val LOCALYTICS_EVENT_MODULE_MORE_FROM_TAP_DOWNLOAD = "module|newsnearyou|download"
    const val LOCALYTICS_EVENT_MODULE_MORE_FROM_TAP_OPEN = "module|newsnearyou|open"
    const val LOCALYTICS_EVENT_MODULE_LOCAL_MATCH_TAP_DOWNLOAD = "module|localcontentmatch|download"
    const val LOCALYTICS_EVENT_ARTICLE_MORE_FROM_TAP = "article|newsnearyou|download"

    private const val LOCALYTICS_EVENT_ARTICLE_SWIPE = "Article Swipe"
    private const val LOCALYTICS_EVENT_GALLERY_SWIPE = "Gallery Swipe"
    private const val LOCALYTICS_EVENT_TOP_CAROUSEL_SWIPE = "Top Carousel Swipe"
    const val LOCALYTICS_EVENT_RECIRC_ARTICLE_SAVE = "Saved Article|recirculation"
    const val LOCALYTICS_EVENT_ARTICLE_SAVE = "Saved Article"
    const val LOCALYTICS_EVENT_SAVED_ARTICLE_FRONT = "Saved Article | Section Front"
    const val LOCALYTICS_EVENT_SCORES_OPTIONS = "Scores Options"
    const val LOCALYTICS_EVENT_WEATHER_OPTIONS = "Weather Options"
    private const val LOCALYTICS_EVENT_SNACKBAR_RATINGPROMPT = "Ratingprompt"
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
    /**
     * The three mechanism values (Direct, Push Notification, Widget) name how the app was opened.
     * The launch types (First, Cold) are a separate dimension, sent under a different key.
     */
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
    /**
     * This prefix ends with "|". A landing page name appended to it yields a value such as
     * "landing|video".
     */
    private const val LOCALYTICS_SCREEN_LANDING_PAGE_PREFIX = "landing|"
    private const val LOCALYTICS_SCREEN_TOPIC_LANDING_PAGE = "Topic Landing Page"
    private const val LOCALYTICS_SCREEN_LOGOUT = "SAM Logout"

    // Keys
    private const val LOCALYTICS_KEY_ASSET_ID = "Asset ID"
    private const val LOCALYTICS_KEY_USER_ID = "User ID"
    /**
     * These key strings mix spaced words ("Asset ID") and camel case ("userStatus"). Each one is
     * matched exactly by the receiving service, so keep its spelling.
     */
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
    const val CARDTYPE_PACKAGED_CONTENT = "packaged content"

}
