/*
 * Sets up subscriptions from ApplicationConfiguration. It reads the firefly values and the SKU
 * lists, passes the raw lists to SubscriptionSelectionView, and groups the SKUs into
 * SubscriptionSet values for SubscriptionManager. After SubscriptionManager is initialized, it
 * syncs the ad-free modal and toast preferences. It then updates the shared feature set in
 * SupportedFeaturesKt, so supports() checks for ad-free features reflect state only after
 * initialize has run.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.news.entities.IabCategory
import com.alravik.android.news.entities.IabSku
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivitySubscriptionSelection
import com.alravik.android.news.ui.view.SubscriptionSelectionView
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionSet

/**
 * General utility class to set up to and manage subscriptions
 */
class SubscriptionUtility {
    companion object {
        /**
         * Initializes SubscriptionManager with appropriate values from ApplicationConfiguration.

         * @param context - Context
         */
        @JvmStatic
        fun initialize(context: Context) {
            // This overload only loads the configuration and delegates, so both entry points take
            // the same path.
            val appConfig = ApplicationConfiguration.getAppConfig(context)
            initialize(context, appConfig)
        }

        /**
         * Initializes SubscriptionManager with appropriate values from ApplicationConfiguration.

         * @param context   - Context
         * *
         * @param appConfig - fully-constructed ApplicationConfiguration
         */
        @JvmStatic
        fun initialize(context: Context, appConfig: ApplicationConfiguration) {
            val fireflyConfig = appConfig.fireFlyConfig

            // Grab values from fireFlyConfig
            val hostName = fireflyConfig?.hostname
            // Each value becomes null when fireFlyConfig is null, because of the safe-call chain.
            val uaid = fireflyConfig?.uaid
            val featureUaids = fireflyConfig?.featureUAID
            val promoHeaders = fireflyConfig?.promoHeaders
            val subscriptionHeader = fireflyConfig?.subscriptionHeader

            // Grab values from appConfig
            val accessSkus = appConfig.accessSkus
            val featureSkus = appConfig.featureSkus

            // The view receives the uncategorized SKU lists, unlike SubscriptionManager, which
            // gets the SubscriptionSet groupings built below.
            SubscriptionSelectionView.Companion.initialize(promoHeaders, accessSkus, featureSkus, subscriptionHeader)

            // This is null when the list is null or empty, or when it holds no GENERAL SKU.
            val categorizedAccessSkus = categorizeSkus(appConfig.accessSkus)
            val categorizedFeatureSkus = categorizeSkuMap(appConfig.featureSkus)

            // "STAGING" is matched ignoring case, and a missing tag counts as not staging.
            val isUsingStagingGup = PreferencesManager.getGupEnvironmentTag(context)?.equals("STAGING", true) ?: false

            // Initialize SubscriptionManager
            SubscriptionManager.initialize(
                context,
                isUsingStagingGup,
                !appConfig.fireFlyConfig.isFireflyDisabled || appConfig.isAdFreeConfigured, // if firefly is enabled or ad-free is configured - initialize SubscriptionManager
                hostName,
                uaid,
                featureUaids,
                if (appConfig.fireFlyConfig.customTabsEnabled) appConfig.getDeepLinkCustomScheme(context) else null,
                accessSkus = categorizedAccessSkus,
                featureSkus = categorizedFeatureSkus as Map<String, SubscriptionSet>?,
                previewHandler = ActivitySubscriptionSelection.PreviewHandler,
                tracker = AnalyticsUtility.subscriptionTracker,
                listener = PurchasesListener(context),
                isAdFreedomEnabled = ApplicationConfiguration.getAdConfig(context).isAdFreedomEnabled)

            // Sync up adFreeModalToDisplay
            if (FrontUtils.isAdFreeModalSession(context)) {
                // These flags are only ever set to true here, and this method never clears them.
                PreferencesManager.setAdFreeModalToDisplay(context, true)
            }

            // Sync up adFreeToastToDisplay
            if (FrontUtils.isPrimaryAdFreeToastSession(context) || FrontUtils.isSecondaryAdFreeToastSession(context)) {
                PreferencesManager.setAdFreeToastToDisplay(context, true)
            }

            // The shared feature flags change only when the AD_FREE feature is active; otherwise
            // the set is left as it was.
            if(SubscriptionManager.isFeatureActive(AD_FREE)) {
                // add support for ad-free feature
                Companion.run {
                    if(SubscriptionManager.isFeaturePurchaseable(AD_FREE))
                        // AD_FREE_CAN_SUBSCRIBE is only added here, so it stays set even if a
                        // later initialize finds AD_FREE no longer purchaseable.
                        addFeatureSupport(AD_FREE_CAN_SUBSCRIBE)
                    // NOT_AD_FREE is both added and removed, so each initialize brings it back in
                    // step with current access.
                    if(!SubscriptionManager.hasFeatureAccess(context, AD_FREE)) {
                        addFeatureSupport(NOT_AD_FREE)
                    } else {
                        removeFeatureSupport(NOT_AD_FREE)
                    }
                }
            }

        }

        /**
         * Collects GENERAL and RETARGET SKU ids, and ignores any other category. For example,
         * [GENERAL a, RETARGET b, GENERAL c] gives SubscriptionSet([a, c], [b]). [RETARGET b]
         * alone gives null, because a set needs at least one GENERAL SKU.
         */
        private fun categorizeSkus(skus: List<IabSku>?): SubscriptionSet? {

            if (skus == null || skus.isEmpty()) {
                return null
            }

            val generalSkus = ArrayList<String>()
            val retargetSkus = ArrayList<String>()

            for (sku in skus) {
                if (sku.category == IabCategory.GENERAL) {
                    generalSkus.add(sku.sku)
                }
                if (sku.category == IabCategory.RETARGET) {
                    retargetSkus.add(sku.sku)
                }
            }

            if (generalSkus.isEmpty()) {
                return null
            }

            return SubscriptionSet(generalSkus, if (retargetSkus.isNotEmpty()) retargetSkus else null)
        }

        /**
         * Categorizes each key's list separately. The LinkedHashMap keeps the source map's key
         * order, and a key whose list has no GENERAL SKU maps to null instead of being dropped.
         */
        private fun categorizeSkuMap(skuMap: Map<String, List<IabSku>>?): Map<String, SubscriptionSet?>? {

            if (skuMap == null || skuMap.isEmpty()) {
                return null
            }

            val categorizedMap = LinkedHashMap<String, SubscriptionSet?>()

            for (key in skuMap.keys) {
                categorizedMap[key] = categorizeSkus(skuMap[key])
            }

            return if (categorizedMap.isNotEmpty())
                categorizedMap
            else
                null
        }

        @JvmStatic
        fun isPremiumSubscriptionConfigured(accessSubscriptions: List<IabSku>?, featureSubscriptions: Map<String, List<IabSku>>?): Boolean {

            // Uses a substring match, so an id such as "news_premium_plus_monthly" counts. A null
            // list or null map contributes false.
            return accessSubscriptions?.any { it.sku.contains("premium_plus") } ?: false || featureSubscriptions?.values?.any { it.any { it.sku.contains("premium_plus") } } ?: false
        }
    }
}
