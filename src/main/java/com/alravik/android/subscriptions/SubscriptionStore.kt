/*
 * Stores subscription purchases, GUP login keys, user JSON and derived access flags in two private
 * SharedPreferences files, and exposes LiveData views over those flags. The companion holds
 * process-wide state: cached preference handles, the SKU configuration copied from the most recent
 * constructor call, failure flags and the LiveData objects. Instance methods write through
 * applicationContext, and most purchase changes end with updateSubscriptionAccess, which
 * recomputes the general and per-feature flags from stored SKUs and user entitlements. Preferences
 * load lazily on first access through initSharedPreferences, which also moves a legacy session key
 * into the GUP file. initLiveData builds preference-backed LiveData only if the preference handles
 * already exist, so preferences should be initialised before a store is constructed; otherwise the
 * constant default LiveData values stay in place.
 */
package com.alravik.android.subscriptions

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.alravik.android.content.gup.GupContent
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.utils.ActionLiveData
import com.alravik.android.utils.BooleanOrLiveData
import com.alravik.android.utils.ImmutableBooleanLiveData
import com.alravik.android.utils.SharedPreferenceBooleanLiveData
import com.alravik.android.utils.SharedPreferenceNonNullStringLiveData
import java.io.ByteArrayInputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Handles the storage, deletion, and retrieval of subscription and [GupUser] data to/from
 * shared preferences. This class will also store an indication of whether or not the user
 * should have access (from any means, including subscriptions and GUP).
 *
 * * Subscription means a Play Store IAP subscription.
 *
 * This data is scoped to the application, not the current user.
 */
class SubscriptionStore constructor(
    context: Context,
    val accessSkuSet: Set<String>? = null,
    featureSkus: Map<String, SubscriptionSet>? = null
) {
    /**
     * Keeping the application context rather than the passed one stops the store from holding a
     * shorter-lived context such as an Activity.
     */
    private val applicationContext = context.applicationContext

    /**
     * The constructor overwrites the companion's SKU configuration, so the last store constructed
     * decides which features identifyFeature and updateSubscriptionAccess recognise for every
     * instance.
     */
    init {
        SubscriptionStore.accessSkuSet = accessSkuSet
        SubscriptionStore.featureSkus = featureSkus
        initLiveData(accessSkuSet, featureSkus)
    }

    companion object {
        private const val SHARED_PREF_SUBSCRIPTIONS = "subscriptions"

        //---------------------------------------------------------------------------
        // General pref tags
        //---------------------------------------------------------------------------

        private const val PURCHASED_SKUS = "purchased_skus"
        /**
         * Holds the set of SKU names whose JSON is stored under inactiveSubscriptionPrefTag keys,
         * kept apart from the active PURCHASED_SKUS set.
         */
        private const val INACTIVE_SKUS = "inactive_skus"
        /**
         * Derived flag written only by saveUserHasSubscriptionAccess and read by
         * hasSubscriptionAccess and by the subscription-access LiveData.
         */
        private const val SUBSCRIPTION_ACCESS = "subscription_access"

        /**
         * The GUP file holds the session keys, user JSON, anonymous id and both the general and
         * the per-feature GUP access flags.
         */
        private const val SHARED_PREF_GUP = "gup"
        private const val SESSION_KEY = "sessionKey"
        private const val LLS_KEY = "lls-key"

        /**
         * loadHasAccess requires this entry to be present, so logging in without saving user data
         * does not count as access.
         */
        private const val USER_DATA = "userData"

        //---------------------------------------------------------------------------

        // Legacy preferences whose session key is migrated on first load
        private const val ROOT_SAM_PREF = "ff"

        /**
         * Read only from the legacy file and deleted there once its value has been copied into
         * SESSION_KEY.
         */
        private const val PREF_SAM_SESSION_KEY = "com.alravik.news.local.contentaccess.ContentAccessManagersessionKey"

        /**
         * Null until initSharedPreferences runs; the private getters call it on demand, but
         * initLiveData reads these fields directly and does not.
         */
        private var subscriptionSharedPreferences: SharedPreferences? = null
        private var gupSharedPreferences: SharedPreferences? = null

        /**
         * Copies of the constructor arguments, read by the instance methods through the companion.
         */
        private var accessSkuSet: Set<String>? = null
        private var featureSkus: Map<String, SubscriptionSet>? = null

        /**
         * Set through postValue in gupFailOpen, so it can be raised from a background thread;
         * isFailOpen and the combined LiveData read it.
         */
        private val gupFailOpenLiveData = MutableLiveData<Boolean>()
        @JvmStatic
        var iabFailureLiveData = MutableLiveData<Boolean>()

        /**
         * Plain flags mirror the failure LiveData so hasAnyAccess can read them synchronously on
         * any thread; coldStart resets both pairs.
         */
        var gupFailOpen: Boolean = false
        var iabFailure: Boolean = false

        /**
         * These defaults are constants used until initLiveData replaces them; because the
         * properties are reassigned, an observer attached to a default keeps watching that
         * constant.
         */
        @JvmStatic
        var loggedInLiveData: LiveData<Boolean> = ImmutableBooleanLiveData.False
        @JvmStatic
        var gupAccessLiveData: LiveData<Boolean> = MutableLiveData<Boolean>()
        @JvmStatic
        var hasAccessLiveData: LiveData<Boolean> = ImmutableBooleanLiveData.True
        @JvmStatic
        var gupUserRetrievedLiveData: LiveData<Boolean> = ImmutableBooleanLiveData.False
        @JvmStatic
        var loggedInOrFailOpenLiveData: LiveData<Boolean> = ImmutableBooleanLiveData.False

        @JvmStatic
        var hasSubscriptionAccessLiveData: LiveData<Boolean> = ImmutableBooleanLiveData.False
        /**
         * Keyed by feature name and filled once per key by initLiveData, so
         * getSubscriptionLiveData returns null for a feature never configured.
         */
        val subscriptionsLiveData = mutableMapOf<String, LiveData<Boolean>>()

        @JvmStatic
        val userCanceledLiveData = ActionLiveData<Boolean>()

        /**
         * coldStart and iabFailure assign LiveData.value, which LiveData only allows on the main
         * thread, unlike gupFailOpen, which posts.
         */
        @JvmStatic
        fun coldStart() {
            iabFailureLiveData.value = false
            gupFailOpenLiveData.value = false
            gupFailOpen = false
            iabFailure = false
        }

        @JvmStatic
        fun iabFailure() {
            iabFailureLiveData.value = true
            iabFailure = true
        }

        @JvmStatic
        fun gupFailOpen() {
            // postValue delivers later on the main thread while the plain flag changes at once, so
            // isFailOpen can still read false just after this call.
            gupFailOpenLiveData.postValue(true)
            gupFailOpen = true
        }

        @JvmStatic
        fun userCanceled() {
            userCanceledLiveData.sendAction(true)
        }

        @JvmStatic
        fun getSubscriptionLiveData(featureName: String): LiveData<Boolean>? = subscriptionsLiveData[featureName]

        /**
         * Opens both files, then migrates: only when the GUP file holds neither session key, a key
         * found in the legacy file is saved as SESSION_KEY with no long-lived key and then deleted
         * from the legacy file.
         */
        @JvmStatic
        internal fun initSharedPreferences(context: Context) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Loading preferences on the main thread may cause an ANR.
                Log.d("SubscriptionStore", "PROBLEM: Initializing preferences in main thread")
            }

            subscriptionSharedPreferences =
                context.getSharedPreferences(SHARED_PREF_SUBSCRIPTIONS, Context.MODE_PRIVATE)
            gupSharedPreferences =
                context.getSharedPreferences(SHARED_PREF_GUP, Context.MODE_PRIVATE)

            // Both handles are assigned before these loads, so getGupSharedPreferences finds them
            // set and does not call initSharedPreferences again.
            if (loadLongLivedSessionKey(context) == null && loadSessionKey(context) == null) {
                val samSharedPrefs = context.getSharedPreferences(ROOT_SAM_PREF, Context.MODE_PRIVATE)
                samSharedPrefs.getString(PREF_SAM_SESSION_KEY, null)?.let { sessionKey ->
                    saveUserLoginData(context, null, sessionKey)
                    val prefEditor = samSharedPrefs.edit()
                    prefEditor.remove(PREF_SAM_SESSION_KEY)
                    prefEditor.apply()
                }
            }
        }

        private fun getSubscriptionSharedPreferences(context: Context): SharedPreferences? {
            // Preferences are cached in memory as static variables
            if (subscriptionSharedPreferences == null) {
                initSharedPreferences(context)
            }
            return subscriptionSharedPreferences
        }

        // Subscription namespaced preference functions

        private fun getSubscriptionSharedPreferencesEditor(context: Context): SharedPreferences.Editor? =
            getSubscriptionSharedPreferences(context)?.edit()

        // GUP namespaced preference functions

        private fun getGupSharedPreferences(context: Context): SharedPreferences? {
            // Preferences are cached in memory as static variables
            if (gupSharedPreferences == null) {
                initSharedPreferences(context)
            }
            return gupSharedPreferences
        }

        private fun getGupSharedPreferencesEditor(context: Context): SharedPreferences.Editor? =
            getGupSharedPreferences(context)?.edit()

        /**
         * Every key in the subscription file goes, including purchases, inactive entries, the
         * access flag, feature flags and statuses; nothing is recomputed here, so absent flags
         * read as false afterwards.
         */
        private fun clearSubscriptionSharedPreferences(context: Context) {
            val allPrefs = getSubscriptionSharedPreferences(context)?.all
            val skuSet = allPrefs?.keys
            getSubscriptionSharedPreferencesEditor(context)?.run {
                // Remove every stored key one by one.
                skuSet?.forEach {
                    remove(it)
                }
                apply()
            }
        }

        /**
         * Null when no purchase was ever stored; callers treat null as an empty set.
         */
        fun getStoredSkus(context: Context): MutableSet<String>? =
            getSubscriptionSharedPreferences(context)?.getStringSet(PURCHASED_SKUS, null)

        fun getInactiveSkus(context: Context): MutableSet<String>? =
            getSubscriptionSharedPreferences(context)?.getStringSet(INACTIVE_SKUS, null)

        /**
         * Null when no JSON is stored under the SKU; the Purchase constructor throws JSONException
         * on malformed JSON, and it is not caught here.
         */
        private fun loadPurchase(context: Context, sku: String): Purchase? {
            // Only the purchase JSON is stored, so the signature is rebuilt as an empty string.
            var purchase: Purchase? = null
            getSubscriptionSharedPreferences(context)?.getString(sku, null)?.apply {
                purchase = Purchase(this, "")
            }
            return purchase
        }

        private fun loadInactive(context: Context, sku: String): Purchase? {
            // Only the purchase JSON is stored, so the signature is rebuilt as an empty string.
            var purchase: Purchase? = null
            getSubscriptionSharedPreferences(context)?.getString(inactiveSubscriptionPrefTag(sku), null)?.apply {
                purchase = Purchase(this, "")
            }
            return purchase
        }

        /**
         * Checks only the JSON entry under the SKU, not membership in PURCHASED_SKUS.
         */
        fun hasPurchase(context: Context, sku: String): Boolean =
            getSubscriptionSharedPreferences(context)?.getString(sku, null) != null

        fun hasSubscriptionAccess(context: Context): Boolean =
            getSubscriptionSharedPreferences(context)?.getBoolean(SUBSCRIPTION_ACCESS, false) == true

        /**
         * Either failure flag grants access regardless of stored data; with both flags false it
         * falls back to the stored subscription or GUP flag.
         */
        fun hasAnyAccess(context: Context): Boolean =
            gupFailOpen || iabFailure || hasKnownAccess(context)

        fun hasKnownAccess(context: Context): Boolean =
            hasSubscriptionAccess(context) || hasGupAccess(context)

        /**
         * A null context makes the run block yield null, and null == true is false, so the result
         * is false.
         */
        fun hasAnyFeatureAccess(
            context: Context?,
            featureName: String,
        ): Boolean =
            context?.run {
                hasFeatureSubscriptionAccess(this, featureName) || hasFeatureGupAccess(this, featureName)
            } == true

        /**
         * GUP feature flags live in the GUP file under the bare feature name, separate from the
         * same-named subscription feature flags in the other file.
         */
        fun hasFeatureGupAccess(context: Context, featureName: String): Boolean =
            getGupSharedPreferences(context)?.getBoolean(featureName, false) == true

        fun hasFeatureSubscriptionAccess(context: Context, featureName: String): Boolean =
            getSubscriptionSharedPreferences(context)?.getBoolean(featureName, false) == true

        /**
         * A null argument leaves the stored value as it is rather than clearing it; for example,
         * (null, "s") replaces only SESSION_KEY and keeps any long-lived key.
         */
        fun saveUserLoginData(context: Context, llSessionKey: String?, sessionKey: String?) {
            getGupSharedPreferencesEditor(context)?.apply {
                llSessionKey?.run {
                    putString(LLS_KEY, this)
                }
                sessionKey?.run {
                    putString(SESSION_KEY, this)
                }
                apply()
            }
        }

        /**
         * This companion logout also drops the cam_eid and atyponid entries and the general
         * USER_DATA entry and resets the GUP flag, but it leaves feature flags alone and does not
         * recompute subscription access.
         */
        fun deleteUserLoginData(context: Context) {
            getGupSharedPreferencesEditor(context)?.apply {
                remove(LLS_KEY)
                remove("cam_eid")
                remove("atyponid")
                remove(SESSION_KEY)
                apply()
            }
            saveUserHasGupAccess(context, false)
            deleteUserData(context)
        }

        fun loadLongLivedSessionKey(context: Context): String? = getGupSharedPreferences(context)?.getString(LLS_KEY, null)

        fun loadSessionKey(context: Context): String? = getGupSharedPreferences(context)?.getString(SESSION_KEY, null)

        /**
         * Writes false rather than removing the key; hasGupAccess reads false in both cases.
         */
        fun saveUserHasGupAccess(context: Context, hasGupAccess: Boolean) {
            getGupSharedPreferencesEditor(context)?.apply {
                putBoolean("getGupAccessState", hasGupAccess)
                apply()
            }
        }

        /**
         * Each named feature flag in the GUP file is set to false rather than removed.
         */
        fun clearUserHasFeatureAccess(context: Context, featureNames: Set<String>) {
            getGupSharedPreferencesEditor(context)?.apply {
                featureNames.forEach {
                    putBoolean(it, false)
                }
                apply()
            }
        }

        fun hasGupAccess(context: Context): Boolean =
            getGupSharedPreferences(context)?.getBoolean("getGupAccessState", false) == true

        /**
         * All three must hold: a session key of either kind, stored user JSON, and either access
         * flag; for example, a key, user JSON, subscription false and GUP true gives true, while
         * missing JSON gives false. Failure flags are not consulted, unlike hasAnyAccess.
         */
        @JvmStatic
        fun loadHasAccess(context: Context): Boolean =
            with(loadLongLivedSessionKey(context) != null || loadSessionKey(context) != null) {
                this && loadUserData(context) != null && (hasSubscriptionAccess(context) || hasGupAccess(context))
            }

        /**
         * Writes the raw JSON directly under USER_DATA; a user with no anonymous id keeps any id
         * stored earlier.
         */
        fun saveUserData(context: Context, user: GupUser) {
            getGupSharedPreferencesEditor(context)?.apply {
                putString(USER_DATA, user.rawJson)
                user.anonymousId?.run {
                    putString("anonymousId", this)
                }
                apply()
            }
        }

        fun loadUserData(context: Context, featureName: String? = null): String? = getGupSharedPreferences(context)?.getString(userDataPrefTag(featureName), null)

        /**
         * Returns null when no JSON is stored or UnsupportedEncodingException is caught; any other
         * exception from deserializeGupUser reaches the caller.
         */
        fun getUserData(context: Context, featureName: String? = null): GupUser? {
            loadUserData(context, featureName)?.apply {
                try {
                    val byteStream = ByteArrayInputStream(this.toByteArray(Charset.forName("UTF-8")))
                    return GupContent.deserializeGupUser(byteStream)
                } catch (e: UnsupportedEncodingException) {
                    // Ignore it - nothing to do.
                }
            }

            return null
        }

        fun getAnonymousId(context: Context): String? = getGupSharedPreferences(context)?.getString("anonymousId", null)

        fun deleteUserData(context: Context, featureNames: Set<String>? = null) {
            getGupSharedPreferencesEditor(context)?.apply {
                remove(USER_DATA)
                featureNames?.forEach {
                    remove(userDataPrefTag(it))
                }
                apply()
            }
        }

        /**
         * A stored name that matches no SubscriptionStatus constant makes valueOf throw, which is
         * caught, so the result is null.
         */
        fun getSubscriptionStatus(context: Context, featureName: String? = null): SubscriptionStatus? {
            var subStatus: SubscriptionStatus? = null
            getSubscriptionSharedPreferences(context)?.getString(subscriptionStatusPrefTag(featureName), null)?.apply {
                try {
                    subStatus = SubscriptionStatus.valueOf(this)
                } catch (iae: IllegalArgumentException) {
                    // Ignore it - nothing to do.
                }
            }
            return subStatus
        }

        /**
         * With null featureNames nothing is removed; only an empty edit is applied.
         */
        fun deleteSubscriptionStatus(context: Context, featureNames: Set<String>? = null) {
            getSubscriptionSharedPreferencesEditor(context)?.apply {
                featureNames?.forEach {
                    remove(subscriptionStatusPrefTag(it))
                }
                apply()
            }
        }

        /**
         * Reads the LiveData's current value, which lags behind a postValue made by gupFailOpen.
         */
        fun isFailOpen(): Boolean = gupFailOpenLiveData.value ?: false

        /**
         * Initialize the inter-class LiveData values.
         */
        private fun initLiveData(accessSkus: Set<String>? = null, featureSkuMap: Map<String, SubscriptionSet>?) {
            // first the gup shared preferences
            gupSharedPreferences?.run {
                // The logged-in LiveData is built from both session keys, the same either-key test
                // that loadHasAccess uses.
                loggedInLiveData =
                    BooleanOrLiveData(
                        SharedPreferenceNonNullStringLiveData(this, LLS_KEY),
                        SharedPreferenceNonNullStringLiveData(this, SESSION_KEY),
                    )

                // Built from the loggedInLiveData assigned just above, so these two assignments
                // must stay in this order.
                loggedInOrFailOpenLiveData =
                    BooleanOrLiveData(
                        loggedInLiveData,
                        gupFailOpenLiveData,
                    )

                gupAccessLiveData = SharedPreferenceBooleanLiveData(this, "getGupAccessState", false)

                gupUserRetrievedLiveData = SharedPreferenceNonNullStringLiveData(this, USER_DATA)
            }

            // With a null or empty access SKU set, hasAccessLiveData stays the constant True and
            // hasSubscriptionAccessLiveData stays the constant False.
            if (!accessSkus.isNullOrEmpty()) {
                // Combines the subscription flag, GUP flag, fail-open and IAB failure, the same
                // inputs hasAnyAccess reads; if either preference handle is still null, the chain
                // yields null and the elvis keeps the previous LiveData.
                hasAccessLiveData =
                    subscriptionSharedPreferences?.run {
                        SharedPreferenceBooleanLiveData(this, SUBSCRIPTION_ACCESS, false)?.run subscriptionAccess@{
                            gupSharedPreferences?.run {
                                SharedPreferenceBooleanLiveData(this, "getGupAccessState", false)?.run {
                                    BooleanOrLiveData(
                                        this@subscriptionAccess,
                                        this,
                                        gupFailOpenLiveData,
                                        iabFailureLiveData,
                                    )
                                }
                            }
                        }
                    } ?: hasAccessLiveData

                // Only the subscription flag and IAB failure feed this one, so GUP access and
                // fail-open do not affect it.
                hasSubscriptionAccessLiveData =
                    subscriptionSharedPreferences?.run {
                        SharedPreferenceBooleanLiveData(this, SUBSCRIPTION_ACCESS, false)?.run {
                            BooleanOrLiveData(
                                this@run,
                                iabFailureLiveData,
                            )
                        }
                    } ?: hasSubscriptionAccessLiveData
            }

            // Features already present are skipped, so a later store reuses the earlier LiveData;
            // each one watches the flag that saveUserHasFeatureAccess writes under the feature
            // name.
            featureSkuMap?.forEach {
                if (!subscriptionsLiveData.containsKey(it.key)) {
                    subscriptionSharedPreferences?.run {
                        BooleanOrLiveData(
                            SharedPreferenceBooleanLiveData(this, it.key, false),
                        ).let { liveData -> subscriptionsLiveData[it.key] = liveData }
                    }
                }
            }
        }
    }

    /**
     * Wipes the subscription file without recomputing, so hasSubscriptionAccess reads false until
     * the next updateSubscriptionAccess.
     */
    fun failClosed() = clearSubscriptionSharedPreferences(applicationContext)

    /**
     * On success the return inside try leaves the whole function; the trailing null is reached
     * only when the encoding exception is caught.
     */
    fun getUserData(): GupUser? =
        loadUserData()?.run {
            try {
                return GupContent.deserializeGupUser(ByteArrayInputStream(this.toByteArray(Charset.forName("UTF-8"))))
            } catch (e: UnsupportedEncodingException) {
                // Ignore it - nothing to do.
            }

            null
        }

    val anonymousId get() = getAnonymousId(applicationContext)

    fun saveUserLoginData(
        llSessionKey: String?,
        sessionKey: String?,
    ) {
        saveUserLoginData(applicationContext, llSessionKey, sessionKey)
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            llSessionKey?.run {
                putString(LLS_KEY, this)
            }
            sessionKey?.run {
                putString(SESSION_KEY, this)
            }
            apply()
        }
    }

    /**
     * This logout removes only the two session keys, keeping cam_eid and atyponid. It resets the
     * GUP flag, clears any named GUP feature flags and deletes the user JSON, then recomputes, so
     * entitlements of the deleted user no longer count toward access.
     */
    fun deleteUserLoginData(featureNames: Set<String>? = null) {
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            remove(LLS_KEY)
            remove(SESSION_KEY)
            apply()
        }
        saveUserHasGupAccess(applicationContext, false)
        featureNames?.run {
            clearUserHasFeatureAccess(applicationContext, this)
        }
        deleteUserData(applicationContext, featureNames)
        updateSubscriptionAccess()
    }

    fun loadLongLivedSessionKey() = loadLongLivedSessionKey(applicationContext)

    fun loadSessionKey() = loadSessionKey(applicationContext)

    /**
     * user supplies the access flags and anonymous id while jsonUserData is what gets stored, so
     * callers must pass matching values. With featureName "ad_free", the JSON goes under that
     * feature's tag and hasMarketAccess goes to the GUP flag "ad_free"; with null, it goes to the
     * general GUP flag. Access is not recomputed here.
     */
    fun saveUserData(
        user: GupUser,
        jsonUserData: String,
        featureName: String? = null,
    ) {
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            putString(userDataPrefTag(featureName), jsonUserData)
            // also returns the non-null featureName, so the elvis branch runs only when
            // featureName is null.
            featureName?.also {
                putBoolean(it, user.hasMarketAccess())
            } ?: run {
                putBoolean("getGupAccessState", user.hasMarketAccess())
            }
            user.anonymousId?.let {
                putString("anonymousId", it)
            }
            apply()
        }
    }

    fun getUserData(featureName: String? = null) = getUserData(applicationContext, featureName)

    /**
     * Removing the key and writing false both make hasGupAccess read false.
     */
    fun deleteUserHasGupAccess(context: Context) {
        getGupSharedPreferencesEditor(context)?.apply {
            remove("getGupAccessState")
            apply()
        }
    }

    fun saveHasGupAccess(context: Context, hasGupAccess: Boolean) {
        getGupSharedPreferencesEditor(context)?.apply {
            putBoolean("getGupAccessState", hasGupAccess)
            apply()
        }
    }

    // Save subscription status
    fun saveSubscriptionStatus(
        subscriptionStatus: SubscriptionStatus?,
        featureName: String? = null,
    ) {
        // putString returns the editor, so the elvis branch runs only for a null status, which
        // removes the entry and makes getSubscriptionStatus return null.
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            subscriptionStatus?.run {
                putString(subscriptionStatusPrefTag(featureName), this.name)
            } ?: remove(subscriptionStatusPrefTag(featureName))
            apply()
        }
    }

    fun getSubscriptionStatus(featureName: String? = null) = getSubscriptionStatus(applicationContext, featureName)

    fun loadUserData(): String? = loadUserData(applicationContext)

    fun deleteUserData(featureNames: Set<String>? = null) {
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            remove(USER_DATA)
            featureNames?.forEach {
                remove(userDataPrefTag(it))
            }
            apply()
        }
    }

    /**
     * Stored active and inactive purchases are collected before the wipe, which also clears old
     * feature flags and statuses. Each current purchase is re-added, and any stored purchase with
     * the same identified feature is dropped; the rest become inactive. For example, with feature
     * key "ad_free", stored "x_ad_free_m" is dropped when current "y_adfree_y" arrives. When
     * featureSkus is null, every feature is null, so any current purchase drops all stored ones;
     * with an empty list, all stored purchases become inactive.
     */
    fun initializePurchases(purchases: List<Purchase>) {
        val storedPurchases = getPurchases() ?: mutableListOf()

        getInactives()?.forEach {
            storedPurchases.add(it)
        }

        clearSubscriptionSharedPreferences(applicationContext)

        for (purchase in purchases) {
            addPurchase(purchase)

            identifyFeature(purchase.sku).also { feature ->
                storedPurchases.removeAll { identifyFeature(it.sku) == feature }
            }
        }

        // addPurchase already recomputed after each purchase; this call covers an empty purchases
        // list, where the wipe would otherwise leave no flags written.
        updateSubscriptionAccess()

        // The wipe removed the old inactive set, so only the surviving stored purchases are
        // written here.
        setInactives(storedPurchases)
    }

    /**
     * A repeated SKU overwrites its JSON, and the set keeps one entry per name.
     */
    fun addPurchase(purchase: Purchase) {
        val skuSet = getStoredSkus(applicationContext) ?: mutableSetOf()
        skuSet.add(purchase.sku)
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            putString(purchase.sku, purchase.originalJson)
            putStringSet(PURCHASED_SKUS, skuSet)
            apply()
        }

        updateSubscriptionAccess()
    }

    fun removePurchase(sku: String) {
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            loadPurchase(sku)
            remove(sku)
            val skuSet = getStoredSkus(applicationContext) ?: mutableSetOf()
            skuSet.remove(sku)
            putStringSet(PURCHASED_SKUS, getStoredSkus(applicationContext) ?: mutableSetOf())
            apply()
        }

        updateSubscriptionAccess()
    }

    fun loadPurchase(sku: String): Purchase? = loadPurchase(applicationContext, sku)

    /**
     * Keeps the largest purchaseTime, with missing purchases counted as -1. Strict < keeps the
     * earlier one on ties. For example, times 100, missing, 300 give the 300 purchase; a missing
     * first entry is replaced by any later purchase with a time of 0 or more.
     */
    fun getMostRecentPurchase(): Purchase? {
        val purchases = getStoredSkus(applicationContext)?.map { loadPurchase(it) }?.iterator()
        var latestPurchase: Purchase? = null
        purchases?.run {
            var latestTime = -1L
            if (hasNext()) {
                latestPurchase = next()
                latestTime = latestPurchase?.purchaseTime ?: -1L
                while (hasNext()) {
                    val curPurchase = next()
                    with(curPurchase?.purchaseTime ?: -1L) {
                        if (latestTime < this) {
                            latestTime = this
                            latestPurchase = curPurchase
                        }
                    }
                }
            }
        }

        return latestPurchase
    }

    /**
     * Null when PURCHASED_SKUS is absent; SKUs listed without stored JSON are dropped by
     * mapNotNull.
     */
    fun getPurchases(): MutableList<Purchase>? = getStoredSkus(applicationContext)?.map { loadPurchase(it) }?.mapNotNull { it }?.toMutableList()

    /**
     * Entries of every previously inactive SKU are removed before the given purchases are written;
     * a null list writes no new entries.
     */
    fun setInactives(purchases: List<Purchase>?) {
        val skuSet = getInactiveSkus(applicationContext) ?: mutableSetOf()

        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            skuSet.forEach {
                remove(inactiveSubscriptionPrefTag(it))
            }

            remove(INACTIVE_SKUS)

            purchases?.run {
                forEach { purchase ->
                    putString(inactiveSubscriptionPrefTag(purchase.sku), purchase.originalJson)
                    skuSet.add(purchase.sku)
                }
            }

            putStringSet(INACTIVE_SKUS, skuSet)
            apply()
        }
    }

    /**
     * Adding a SKU that is already inactive overwrites its JSON; the set keeps one entry per name.
     */
    fun addInactive(purchase: Purchase) {
        val skuSet = getInactiveSkus(applicationContext) ?: mutableSetOf()
        skuSet.add(purchase.sku)

        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            putString(inactiveSubscriptionPrefTag(purchase.sku), purchase.originalJson)
            putStringSet(INACTIVE_SKUS, skuSet)
            apply()
        }
    }

    fun removeInactive(sku: String) {
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            loadPurchase(sku)
            remove(sku)

            val skuSet = getInactiveSkus(applicationContext) ?: mutableSetOf()
            skuSet.remove(sku)
            putStringSet(INACTIVE_SKUS, skuSet)

            apply()
        }
    }

    /**
     * Reads through inactiveSubscriptionPrefTag keys, unlike getPurchases, and drops SKUs whose
     * JSON is missing.
     */
    fun getInactives(): MutableList<Purchase>? =
        getInactiveSkus(applicationContext)?.map { loadInactive(applicationContext, it) }?.mapNotNull { it }?.toMutableList()

    /**
     * Returns the first feature key, in map order, whose name or underscore-free name appears in
     * the SKU; for example, "ad_free" matches "app.adfree.monthly" through "adfree". forEach
     * returns Unit, so the elvis returns null only when featureSkus is null, and an unmatched SKU
     * also gives null.
     */
    private fun identifyFeature(sku: String): String? {
        featureSkus?.forEach { s ->
            if (sku.contains(s.key) || sku.contains(s.key.replace("_", ""))) {
                return s.key
            }
        } ?: return null

        return null
    }

    // Update user subscription access by checking the subscription or stored user data.
    fun updateSubscriptionAccess() {
        var hasSubscription = false
        val featureMap = mutableMapOf<String, Boolean>()

        // +++ FTI +++++++++++++++++++++++++++++++++++++++++++++
        // check the stored user data from FTI or GUP
        val user = getUserData(applicationContext)
        // Only true entitlements count: "ad_free" marks that feature and "digital" marks the
        // general subscription; other keys are ignored.
        user?.entitlements?.also { entitlements ->
            if (entitlements.isNotEmpty()) {
                entitlements.forEach {
                    if (it.value) {
                        when (it.key) {
                            "ad_free" -> {
                                featureMap["ad_free"] = it.value
                            }
                            "digital" -> {
                                hasSubscription = true
                            }
                        }
                    }
                }
            }
        }

        // +++ IAP +++++++++++++++++++++++++++++++++++++++++++++
        // check the skus - if the skuSet is defined
        getStoredSkus(applicationContext)?.run {
            forEach { sku ->
                featureSkus?.run {
                    keys.forEach { key ->
                        when {
                            (key == "ad_free" && sku.contains("premium_plus")) -> {
                                featureMap[key] = true
                                hasSubscription = true
                            }
                            (sku.contains(key) || sku.contains(key.replace("_", ""))) -> featureMap[key] = true
                        }
                    }
                }
            }
        }

        // With no feature matched, any stored SKU counts as subscription access
        if (featureMap.isEmpty() && (getStoredSkus(applicationContext)?.isNotEmpty() == true)) {
            hasSubscription = true
        }

        // store the subscription status
        saveUserHasSubscriptionAccess(hasSubscription)

        // Each configured feature is written, with false when unmatched, so a feature that lost
        // its SKU is reset; entitlement features not among featureSkus keys are not written.
        featureSkus?.let { map ->
            map.keys.forEach { featureName ->
                saveUserHasFeatureAccess(featureName, featureMap[featureName] ?: false)
            }
        }
    }

    /**
     * This is to override the GUP hasMarketAccess from false to true
     *
     */
    fun forceHasMarketAccess() {
        // The replace matches only the exact text with one space after the colon; other spacing
        // leaves the JSON unchanged, but it is still re-parsed and saved through saveUserData with
        // a null featureName, which sets the general GUP flag from the parsed user.
        loadUserData()?.apply {
            val newNotMarketData =
                this.replace(
                    "\"hasMarketAccess\": false",
                    "\"hasMarketAccess\": true",
                )

            try {
                GupContent.deserializeGupUser(ByteArrayInputStream(newNotMarketData.toByteArray(Charset.forName("UTF-8")))).also {
                    saveUserData(it, newNotMarketData)
                }
            } catch (e: UnsupportedEncodingException) {
                // Ignore it - nothing to do.
            }
        }
    }

    /**
     * Removed only by the companion deleteUserLoginData; the instance logout keeps it.
     */
    fun saveAtyponid(value: String) {
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            putString("atyponid", value)
            apply()
        }
    }

    fun saveCamEid(value: String) {
        getGupSharedPreferencesEditor(applicationContext)?.apply {
            putString("cam_eid", value)
            apply()
        }
    }

    fun getCamEid(context: Context): String? = getGupSharedPreferences(applicationContext)?.getString("cam_eid", null)

    fun getAtyponid(context: Context): String? = getGupSharedPreferences(applicationContext)?.getString("atyponid", null)

    /**
     * Read by hasSubscriptionAccess and, through the preference LiveData, by hasAccessLiveData and
     * hasSubscriptionAccessLiveData.
     */
    private fun saveUserHasSubscriptionAccess(hasSubscriptionAccess: Boolean) {
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            putBoolean(SUBSCRIPTION_ACCESS, hasSubscriptionAccess)
            apply()
        }
    }

    /**
     * Written to the subscription file under the bare feature name, the key watched by that
     * feature's entry in subscriptionsLiveData.
     */
    private fun saveUserHasFeatureAccess(
        skuFeature: String,
        hasAccess: Boolean,
    ) {
        getSubscriptionSharedPreferencesEditor(applicationContext)?.apply {
            putBoolean(skuFeature, hasAccess)
            apply()
        }
    }
}
