/*
 * Wraps the OneTrust headless SDK for consent lookups, sale-of-data opt-out and opt-in, SDK
 * startup and the preference center screen. No SDK object is kept: every method that needs one
 * builds a fresh OTPublishersHeadlessSDK from the context it is given. The isOneTrustEnabled flag
 * short-circuits both status lookups to AUTHORIZED. authorizationStatus checks a stored opt-out
 * preference before anything else. The companion's status codes, service group ids and per-SDK ids
 * are all mutable @JvmField vars, so Java sees them as plain static fields.
 */
package com.alravik.android.ads

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import java.util.Locale

class ConsentService {
    companion object {
        /**
         * These are status codes. authorizationStatus returns DENIED or AUTHORIZED itself on its
         * short-circuit paths. Otherwise it passes through the integer the SDK reports.
         */
        @JvmField
        var DENIED = 0
        @JvmField
        var AUTHORIZED = 1
        @JvmField
        var NOT_DETERMINED = -1

        // Service group ids
        @JvmField
        var STRICTLY_NECESSARY = "1"
        @JvmField
        var ANALYTICS_TOOLS = "2"
        @JvmField
        var FUNCTIONAL_TOOLS = "3"
        @JvmField
        var ADVERTISING_TOOLS = "4"
        @JvmField
        var SOCIAL_MEDIA_TOOLS = "5"

        // INDIVIDUAL SERVICES
        @JvmField
        var FACEBOOK_ID = "5b804337-22c8-46b8-8c83-09dd1adea8b0"
        @JvmField
        var DTB_ID = "0dcd9818-8b8e-4fd5-a59a-0a7e3b67b9de"
        @JvmField
        var UA_ID = "026a58fb-9184-4676-9b9a-4bd2e8848088"
        @JvmField
        var KRUX_ID = "3c2a0ee5-4398-4ee4-b7e8-5e76cd2ca5b5"
        @JvmField
        var IMA_ID = "7efb664e-93fa-4d5d-8b77-69f549fa3832"
        @JvmField
        var COMSCORE_ID = "826f9296-1e5d-4542-89ca-7dddef6d8e45"
        @JvmField
        var DFP_ID = "e66f38aa-05dc-4c33-89e2-7ece0813ea8a"
        @JvmField
        var ADJUST_ID = "847343f0-dda7-4a8a-bdf6-971513794432"
        @JvmField
        var CRASHLYTICS_ID = "d64bd596-7936-4f6f-9be5-99c2675c9c6b"
        @JvmField
        var TABOOLA_ID = "c6c93014-3995-4a43-ab6c-ab248d3d92b0"
        @JvmField
        var FIREBASE_ID = "c8becf7f-3e0e-42d8-9648-cc66db56682b"
        @JvmField
        var OM_ID = "d6c602a5-21bc-4ec8-95f3-6e948c9ed37f"
        @JvmField
        var PARSELY_ID = "f6ff286a-91a8-4cc4-885d-b830d41c664b"

        /**
         * When false, both status lookups return AUTHORIZED without creating an SDK object.
         * optOut, optIn, init and showPreferences ignore this flag. Because it is a var, any
         * caller can change it at runtime.
         */
        @JvmField
        var isOneTrustEnabled = true

        /**
         * Unlike authorizationStatus, this does not consult the stored opt-out preference. It
         * returns AUTHORIZED when isOneTrustEnabled is false, and otherwise the SDK's status for
         * groupId, such as ADVERTISING_TOOLS.
         */
        @JvmStatic
        fun authorizationStatusForGroupId(context: Context, groupId: String): Int {
            if (!isOneTrustEnabled) {
                return AUTHORIZED
            }

            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
            return otPublishersHeadlessSDK.getConsentStatusForGroupId(groupId)
        }

        @JvmStatic
        fun optOut(context: Context) {
            // Calls the SDK even when isOneTrustEnabled is false. optIn below behaves the same
            // way.
            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
            return otPublishersHeadlessSDK.optOutOfSaleOfData()
        }

        @JvmStatic
        fun optIn(context: Context) {
            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
            return otPublishersHeadlessSDK.optIntoSaleOfData()
        }

        /**
         * Check authorization status for SDK by ID
         * Pass in one of these GUIDs, depending on which service you want to check
         * @param context
         * @param id
         * @return the consent status, e.g. 1 (accepted) or 0 (denied)
         */
        @JvmStatic
        fun authorizationStatus(context: Context, id: String): Int {
            // The opt-out preference is checked first, so it yields DENIED even when
            // isOneTrustEnabled is false. Only after that check does the disabled flag give
            // AUTHORIZED.
            if (PreferencesManager.getIsOneTrustOptedOut(context)) {
                return DENIED
            }

            if (!isOneTrustEnabled) {
                return AUTHORIZED
            }

            // id is one of the per-SDK ids above, for example DFP_ID; the SDK's integer for it is
            // returned unchanged.
            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
            return otPublishersHeadlessSDK.getConsentStatusForSDKId(id)
        }

        /**
         * Get IAB US Privacy String
         * @param context
         * @return the stored IABUSPrivacy_String, or "1---" if none is stored
         */
        @JvmStatic
        fun getPrivacyString(context: Context): String? {
            // Reads the app's default SharedPreferences, not the SDK, so the result is whatever
            // string is stored under that key, or the default when none is stored.
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABUSPrivacy_String", "1---")
        }

        @JvmStatic
        fun init(
            context: Context,
            appId: String
        ) {
            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
            // Starts the SDK against the cookielaw.org CDN, using appId as the domain storage id
            // and the device's default language code, e.g. "en" for an English locale. The fourth
            // argument is passed as null.
            otPublishersHeadlessSDK.startSDK(
                // CDN location
                "cdn.cookielaw.org",
                // domain Storage Id
                appId,
                Locale.getDefault().language,
                null,
                // using OT callback function to check whether download is success or failure.
                object : OTCallback {
                    // Success is ignored. Failures are only logged at info level under LOG_TAG, so
                    // the caller of init is never told that startup failed.
                    override fun onSuccess(otSuccessResponse: OTResponse) {
                    }

                    override fun onFailure(otErrorResponse: OTResponse) {
                        otErrorResponse.responseCode
                        otErrorResponse.responseMessage
                        Log.i(LOG_TAG, otErrorResponse.toString())
                    }

                })
        }

        fun showPreferences(activity: AppCompatActivity) {
            val drawerId = 1
            val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(activity)
            otPublishersHeadlessSDK.setupUI(activity, drawerId)
            otPublishersHeadlessSDK.showPreferenceCenterUI(activity)
            // Accept-all, confirm-choices and hide each finish the passed activity. Reject-all and
            // every other event do nothing, so a reject-all event by itself leaves the activity
            // open.
            otPublishersHeadlessSDK.addEventListener(object : OTEventListener() {

                override fun onPreferenceCenterAcceptAll() {
                    // Called if the user accepts all of the consent purposes on the Preference Center UI
                    activity.finish()
                }

                override fun onPreferenceCenterRejectAll() {
                    // Called if the user rejects all of the consent purposes on the Preference Center UI
                }

                override fun onPreferenceCenterConfirmChoices() {
                    // Called if the user confirms the selected choices on Preference Center UI
                    activity.finish()
                }

                override fun onHidePreferenceCenter() {
                    // Triggered when user hides the Preference Center
                    activity.finish()
                }

                override fun onPreferenceCenterPurposeLegitimateInterestChanged(
                    purposeId: String,
                    status: Int
                ) {
                }

                override fun onPreferenceCenterPurposeConsentChanged(
                    purposeId: String,
                    status: Int
                ) {
                }

                override fun onBannerClickedAcceptAll() {}
                override fun onBannerClickedRejectAll() {}
                override fun onHideVendorList() {}
                override fun onShowVendorList() {}
                override fun onShowBanner() {}
                override fun onHideBanner() {}
                override fun onShowPreferenceCenter() {}
                override fun allSDKViewsDismissed(closeReason: String) {}
                override fun onVendorListVendorLegitimateInterestChanged(purposeId: String, status: Int) {}
                override fun onVendorListVendorConsentChanged(purposeId: String, status: Int) {}
                override fun onVendorConfirmChoices() {}
            })
        }
    }
}

/**
 * Top-level constant used as the log tag for init's failure callback.
 */
const val LOG_TAG = "ConsentService"
