package com.alravik.android.news.utils

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.SkuDetails
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.AnalyticsService
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class AnalyticsUtility {

    /**
     * The companion object itself implements AnalyticsService, so the class name can be passed
     * wherever that service is expected.
     */
    companion object : AnalyticsService {

        /**
         * These are added to the purchase event only when they are non-null.
         */
        private var contentId: String? = null
        private var contentProtectionState: String? = null

        /**
         * A single FirebaseAnalytics instance is shared by all methods. Whichever method runs
         * first creates it from its Context.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null
        // screen name used for GA events
        private var screenName: String? = null
        private lateinit var lastTrasactionId: String

        /**
         * Log event roadblock_register_subscribe to Google Analytics
         */
        @JvmStatic
        fun gaRoadblockRegisterSubscribe(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            // The config is checked on every call, so turning Google Analytics off takes effect on
            // the next event without a restart.
            if (!isEnable) {
                return
            }

            // event params
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // log event
            if (firebaseAnalytics == null) {
                // The instance is created lazily and then reused by every later call.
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
            if (!isEnable)
                return

            // When no details are known for the sku, "item_name" is left out and only the id and
            // creative fields are sent.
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
            // The item bundle is truncated first because gaParamMaxLengthCheck does not look
            // inside the list.
            arrayItems.add(gaParamMaxLengthCheck(bundle_item))

            // create event bundle
            val eventParams = Bundle()
            // Promotion events send items as a one-element list of bundles.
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
            // The product fields are truncated and then wrapped as a one-element list under
            // "items" of the outer bundle.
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
            if (!isEnable) {
                return
            }

            val skuDetails = SubscriptionManager.getSkuDetails(sku)

            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("item_id", sku)
            // Price, currency, period and category are sent only when sku details exist. item_id
            // and item_brand are always sent.
            if (skuDetails != null) {
                eventParams.putString("item_name", skuDetails.title)
                eventParams.putString("item_category", "digital")
                eventParams.putString("item_variant", skuDetails.subscriptionPeriod)
                // Dividing by a Double keeps the fraction, so 4990000 micros becomes 4.99. A Long
                // divided by an integer 1000000 would give 4.
                eventParams.putDouble("price", skuDetails.priceAmountMicros / 1000000.toDouble())
                eventParams.putString("currency", skuDetails.priceCurrencyCode)
            }
            eventParams.putString("item_brand", brand)

            // create item bundle
            val dataParams = Bundle()
            // For subscription events, "items" holds one Bundle rather than an ArrayList of
            // bundles.
            dataParams.putBundle("items", gaParamMaxLengthCheck(eventParams))
            if (skuDetails != null) {
                // item_name is copied to the outer bundle as well as the nested item.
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
                // Converts micros to currency units the same way as in gaSubscriptionImpression.
                // For example, 1990000 becomes 1.99.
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
                // add_to_cart is sent with dataParams as built, without passing through
                // gaParamMaxLengthCheck.
                firebaseAnalytics!!.logEvent("add_to_cart", dataParams)
            }
            // This key is added after add_to_cart is logged, so only select_content carries it.
            // Both events are sent from the same bundle object.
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
            // A purchase always counts one unit.
            eventParams.putLong("quantity", 1)

            // check is item bundle limit is verified, then assign item bundle to arraylist of bundle objects for specified key.
            var arrayItems = ArrayList<Bundle>()
            // gaParamMaxLengthCheck changes and returns the same bundle, so eventParams is already
            // truncated when it is stored under "items" below.
            arrayItems.add(gaParamMaxLengthCheck(eventParams))

            // create event bundle
            val itemParams = Bundle()
            // The item is nested as a single Bundle here, not as the list used by the promotion
            // events.
            itemParams.putBundle("items", eventParams)
            itemParams.putString("screen_name", screenName)
            itemParams.putString("transaction_id", orderId)
            itemParams.putString("affiliation", brand)
            if (skuDetails != null) {
                itemParams.putString("item_name", skuDetails.title)
                // The event value repeats the item price in units, taken from micros. For example,
                // 9990000 becomes 9.99.
                itemParams.putDouble("value", skuDetails.priceAmountMicros / 1000000.toDouble())
                itemParams.putString("currency", skuDetails.priceCurrencyCode)
            }
            // Content fields are attached only when they are set, so a purchase made with no
            // content context omits them.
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
            // The id is recorded before the null check below, so it counts as handled even if no
            // FirebaseAnalytics instance was obtained.
            lastTrasactionId = orderId

            if (firebaseAnalytics != null) {
                firebaseAnalytics!!.logEvent("ecommerce_purchase", gaParamMaxLengthCheck(itemParams))
            }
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
                // A user property stays attached to later events until it is set again.
                firebaseAnalytics!!.setUserProperty("user_logged_in", loggedIn)
            }
        }

        /**
         * This method check whether added event params value is greater then allowed limit and if so cut down it to verified max value.
         * @param params event params; String values longer than 100 characters are truncated.
         */
        fun gaParamMaxLengthCheck(params: Bundle): Bundle {

            // Only top-level String values are shortened. Numbers, nested bundles and lists are
            // left as they are, so strings inside "items" must be truncated before they are
            // nested. The same bundle is changed and returned.
            for (param in params.keySet()) {
                // check if added value of key is String then, we know, its length.
                val `object` = params.get(param)
                if (`object` is String) {
                    // check if Value is of type String and value length is greater than 100 characters.
                    if (`object`.length > 100) {
                        // The key is replaced under the same name, so the bundle keeps the same
                        // set of keys.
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
            val isEnable = appConfig.isAdjustEnabled(context)

            // The Adjust event is sent only when Adjust is enabled. The duration prefs below are
            // cleared either way.
            if (isEnable) {
                // If the config has no "cancelCrosswordSubscription" entry, this is null and is
                // passed to AdjustEvent unchanged.
                val adjustEventToken = appConfig.adjustTokens["cancelCrosswordSubscription"] as String?
                // track crossword subscription cancel event
                val adjustEvent = AdjustEvent(adjustEventToken)
                Adjust.trackEvent(adjustEvent)
            }

            // Clear out and reset the time
            PreferencesManager.clearAdjustCrosswordDurationPrefs(context)
        }

        /**
         * This method trigger when user tap modules manage logo.
         */
        fun gaModuleManageTap(context: Context) {
            // check if Google Analytics enable in app configuration
            val isEnable = ApplicationConfiguration.getAppConfig(context).isGoogleAnalyticsEnabled
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // Module name and mode are fixed values for this event.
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
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("module", "sports+ logo")
            // These match gaModuleManageTap, so both tap events group under the same module and
            // mode.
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
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            // Both hearthestory events send the same set of content fields and differ only in the
            // event name.
            eventParams.putString("content_id", content.getId())
            val datePublished = content.getDateCreated()
            // When the creation date is null, both published date and time keys are left out
            // entirely.
            if (datePublished != null) {
                // Both formats use the default locale and time zone. "hh" with "a" gives 12-hour
                // time, so 14:05 becomes "02:05 PM".
                val sdfDate = SimpleDateFormat("yyyy-MM-dd")
                val sdfTime = SimpleDateFormat("hh:mm a")
                eventParams.putString("content_date_published", sdfDate.format(datePublished.getTime()))
                eventParams.putString("content_time_published", sdfTime.format(datePublished.getTime()))
            }
            eventParams.putString("content_headline", content.getHeadline())
            eventParams.putString("content_byline", content.getByline())
            eventParams.putString("content_protection_state", content.getContentProtectionState())
            // The config is read a second time here to get the site code for the page.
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
            if (!isEnable) {
                return
            }
            // create event bundle
            val eventParams = Bundle()
            eventParams.putString("screen_name", screenName)
            eventParams.putString("content_id", content.getId())
            val datePublished = content.getDateCreated()
            if (datePublished != null) {
                // Uses the same formats as gaHearTheStoryStart, so both events report the date and
                // time identically.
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
