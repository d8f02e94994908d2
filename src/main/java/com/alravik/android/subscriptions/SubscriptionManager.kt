/*
 * Coordinates in-app billing, GUP sign-in and stored subscription state, and exposes them through
 * a process-wide instance that initialize creates. The constructor collects access and feature
 * SKUs, starts BillingService with all of them and builds the SubscriptionStore. It initializes
 * Gup only when the login URL, the user URL and the UAID are all given. Billing callbacks write
 * purchases and statuses into the store, record local subscription preferences, notify trackers
 * and sync purchases to GUP. Listeners waiting on a purchase validation are kept per SKU until it
 * ends. Many static accessors fall back to false when no instance exists, while hasAccess falls
 * back to true.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.content.gup.impl.SubscriptionState
import com.alravik.android.content.gup.impl.SubscriptionStatus
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.utils.ActionLiveData
import okhttp3.Request
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Observable
import java.util.regex.Pattern

/**
 * Matches ISO 8601 periods made of a count and a week, month or year unit, such as P1W or P3M.
 */
val periodPattern = Pattern.compile("^P(\\d+)([WMY])\$")

/**
 * Extends java.util.Observable so getSubscriberRights can push a Boolean to observers, and
 * implements BillingService.BillingListener so billing results reach the override methods below.
 */
class SubscriptionManager(
    val applicationContext: Context,
    loginBaseUrl: String?,
    userBaseUrl: String?,
    defaultUAID: String?,
    val uaidFeature: Map<String, String>? = null,
    customScheme: String?,
    private val accessSkus: SubscriptionSet?,
    private val featureSkus: Map<String, SubscriptionSet>?,
    val previewHandler: SubscriptionPreviewHandler? = null,
    val tracker: SubscriptionTracker? = null,
    private val listener: PurchaseInitializationListener?
) : Observable(), BillingService.BillingListener {

    // onComplete fires once per launchLoginFlow call that has a listener, either before the
    // sign-in UI opens or when the URL check fails.
    interface LoginStatusCheckListener {
        fun onComplete()
    }

    interface LoginRequestListener {
        fun onLoginRequested()
    }

    // Answers whether a purchase is valid, either at once or later, when a pending validation for
    // a matching SKU ends.
    interface PurchaseValidationListener {
        fun onPurchaseValid(isValid: Boolean)
    }

    interface PurchaseInitializationListener {
        fun onPurchasesInitialized(purchases: List<Purchase>)
        fun onInitializationFailed()
    }

    // Holds every access SKU; onPurchaseAdded checks it alongside identifyFeature to decide
    // whether a purchase grants anything.
    private val accessSkuSet = mutableSetOf<String>()
    // First general access SKU, or null when accessSkus is null or its general list is empty;
    // launchSubscribeFlow then does nothing unless an explicit SKU is given.
    private val defaultAccessSku = this.accessSkus?.general?.firstOrNull()
    // Inverse of uaidFeature, so {u1 to puzzle} becomes {puzzle to u1}; if two uaids share a
    // feature name, the later entry in iteration order wins.
    val featureUaid = uaidFeature?.let {
        mutableMapOf<String, String>().apply {
            for (entry in it) {
                put(entry.value, entry.key)
            }
        }
    }
    private val trackers = arrayListOf<SubscriptionTracker>()
    private val billingService: BillingService
    // True only when the constructor initialized Gup; read by isRegistrationActive.
    private var registrationActive = false
    // Weak reference to the activity that started the last subscribe flow, so the activity is not
    // kept alive; onPurchaseAdded uses it to open account creation and then clears it.
    private var activityContextRef: WeakReference<Context>? = null
    internal val subscriptionStore: SubscriptionStore
    // Keyed by SKU. An entry exists from onPurchaseValidating until notifyValidationListeners
    // removes it, and addValidationListener does nothing for a SKU without an entry.
    val validationListeners2 = mutableMapOf<String, MutableList<PurchaseValidationListener>>()

    init {
        val skus = mutableListOf<String>()

        this.accessSkus?.let {
            accessSkuSet.addAll(it.skuSet)
        }

        // BillingService is given all feature SKUs, followed by all access SKUs.
        featureSkus?.values?.forEach { set ->
            set?.let {
                skus.addAll(it.skuSet)
            }
        }
        skus.addAll(accessSkuSet)

        billingService = BillingService.init(applicationContext, this, skus)
        subscriptionStore = SubscriptionStore(applicationContext, accessSkuSet, featureSkus)

        // Sign-in needs all three values; initialize passes null URLs when uaid is null, which
        // leaves registration inactive.
        if (loginBaseUrl != null && userBaseUrl != null && defaultUAID != null) {
            registrationActive = true
            // The SaveUserDataReference lets Gup write user data straight into this store.
            Gup.initialize(applicationContext, loginBaseUrl, userBaseUrl, defaultUAID, uaidFeature, customScheme, subscriptionStore.loadLongLivedSessionKey(), subscriptionStore.anonymousId, SaveUserDataReference(subscriptionStore))
        }
        tracker?.also {
            trackers.add(it)
        }
    }

    // Applies the server's verdict on one inactive purchase. Status 200 with details that are not
    // INVALID saves that status under the SKU's feature. Status 200 without usable details, or
    // status 500, drops the SKU from the inactive list. Other codes and errors change nothing.
    inner class ValidationHandler(val purchase: Purchase) : ContentRetrievalListener<GupStatus> {
        override fun onResponse(data: GupStatus) {
            if(data.status == 200) {
                data.subscription_details?.takeUnless { it.getStatus() == SubscriptionStatus.INVALID }?.also {
                    subscriptionStore.saveSubscriptionStatus(it.getStatus(), identifyFeature(purchase.sku))
                } ?: run {
                    subscriptionStore.removeInactive(purchase.sku)
                }
            } else if(data.status == 500) {
                subscriptionStore.removeInactive(purchase.sku)
            }
        }

        override fun onError(e: Exception) { }
    }

    fun dispose() {
        billingService.disconnect()
    }

    // When Gup gives a login URL, that URL is fetched first and LoginFlowCallback chooses between
    // an error and the sign-in flow; without one, the listener completes and sign-in launches at
    // once.
    fun launchLoginFlow(context: Context, qsps: String? = null, listener: LoginStatusCheckListener? = null, uaid: String? = null) {
        val gupListener = SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.LOGIN, getFeatureName(uaid))

        Gup.getLoginUrl(subscriptionStore.loadLongLivedSessionKey(), subscriptionStore.anonymousId, uaid)?.also { loginUrl ->
            val request: Request = Request.Builder().url(loginUrl).build()
            ContentRetriever.getOkHttpClient().newCall(request).enqueue(LoginFlowCallback(listener, gupListener, context, this, qsps))
            return
        } ?: run {
            listener?.onComplete()
            Gup.launchLogin(context, subscriptionStore.loadLongLivedSessionKey(), subscriptionStore.loadSessionKey(), subscriptionStore.anonymousId, gupListener, qsps)
        }
    }

    fun launchCreateAccountFlow(context: Context, qsps: String? = null, uaid: String? = null) {
        val gupListener = SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.CREATE_ACCOUNT, getFeatureName(uaid))
        Gup.launchCreateAccount(context, gupListener, subscriptionStore.anonymousId, qsps)
    }

    fun launchActivateAccessFlow(context: Context, qsps: String? = null, uaid: String? = null) {
        Gup.launchActivateAccess(context, SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.ACTIVATE_ACCESS, getFeatureName(uaid)), subscriptionStore.anonymousId, qsps)
    }

    // Maps a uaid to its feature name through uaidFeature; a null or unknown uaid gives null.
    private fun getFeatureName(uaid: String? = null): String? {
        return uaid ?.let { uaidFeature?.get(it) }
    }

    fun logoutAsync() {
        // Passes the configured feature names, which are the keys of featureUaid, or null when
        // none are configured.
        subscriptionStore.deleteUserLoginData(featureUaid?.keys)
        Gup.gupLogout()
        trackers.forEach {
            it.onSignOut(applicationContext)
        }
    }

    @JvmOverloads
    fun launchSubscribeFlow(activity: Activity, skuParam: String? = defaultAccessSku) {
        // An explicit null skuParam also falls back to defaultAccessSku; with neither, the call
        // returns without launching the flow or notifying trackers.
        val sku = skuParam ?: defaultAccessSku ?: return
        activityContextRef = WeakReference(activity)
        // The most recent stored purchase is passed along with the SKU; a false result means
        // billing could not start the flow.
        val isBillingFlowLaunched = billingService.launchBillingFlow(activity, sku, subscriptionStore.getMostRecentPurchase())
        if (!isBillingFlowLaunched) {
            trackers.forEach {
                // Each tracker gets the feature-specific failure when the SKU belongs to a
                // feature, and the general failure otherwise.
                identifyFeature(sku)?.also { feature ->
                    it.onSubscribeFailed(feature, applicationContext)
                } ?: run {
                    it.onSubscribeFailed(applicationContext)
                }
            }
        }
    }

    fun syncAccessSubscription(user:GupUser, purchase: Purchase, listener: GupListener) {
        Log.d("SubscriptionStore", "syncAccessSubscription")

        // Nothing happens without a long-lived session key, and the listener is then never called;
        // otherwise the order is sent with the feature's uaid, or with null for access SKUs.
        subscriptionStore.loadLongLivedSessionKey()?.also {
            val feature = identifyFeature(purchase.sku)
            Gup.updateSubscription(it, purchase.orderId, purchase.originalJson, feature?.let { name -> featureUaid?.get(name) }, SubscriptionSyncListener(this, it, user.anonymousId, listener, feature))
        }
    }

    // A transient billing failure leaves the store failing closed, while a permanent one records
    // an in-app billing failure; both tell the initialization listener.
    override fun onTransientFailure() {
        subscriptionStore.failClosed()
        listener?.onInitializationFailed()
    }

    override fun onPermanentFailure() {
        SubscriptionStore.iabFailure()
        listener?.onInitializationFailed()
    }

    override fun onUserCanceled() {
        SubscriptionStore.userCanceled()
    }

    fun addValidationListener(sku: String, listener: PurchaseValidationListener) {
        validationListeners2[sku]?.add(listener)
    }

    fun notifyValidationListeners(sku: String, isValid: Boolean) {
        // Each listener fires once and then the whole entry is removed, so later
        // addValidationListener calls for this SKU are ignored until validation starts again.
        validationListeners2[sku]?.forEach { it.onPurchaseValid(isValid) }
        validationListeners2.remove(sku)
    }

    override fun onPurchasesInitialized(purchases: List<Purchase>, states: List<SubscriptionState?>?) {
        subscriptionStore.initializePurchases(purchases)
        // zip pairs states with purchases by index and stops at the shorter list; a null states
        // list skips status saving.
        states?.zip(purchases)?.forEach { (state, purchase) ->
            subscriptionStore.saveSubscriptionStatus(state?.getStatus(), identifyFeature(purchase.sku))
        }
        listener?.onPurchasesInitialized(purchases)
        // After the listener is told, the purchases the store lists as inactive are checked again
        // with GUP through ValidationHandler.
        updateInactivePurchaseStatuses(subscriptionStore.getInactives())
    }

    override fun onPurchaseValidating(purchase: Purchase) {
        // Opens the list on which hasNativeSubscriptionAccess can queue listeners while this
        // purchase is validated; a new call replaces any earlier list for the same SKU.
        validationListeners2[purchase.sku] = mutableListOf()
    }

    override fun onValidationFailed(purchase: Purchase) {
        notifyValidationListeners(purchase.sku, false)
    }

    override fun onPurchaseAdded(purchase: Purchase, state: SubscriptionState?) {
        Log.d("SubscriptionManager", "onPurchaseAdded")
        // Only purchases made within the last minute are handled here
        if (System.currentTimeMillis() - purchase.purchaseTime > ONE_MIN) {
            return
        }
        // The purchase is recorded, cleared from the inactive list and given its status before
        // preferences and trackers see it.
        subscriptionStore.addPurchase(purchase)
        subscriptionStore.removeInactive(purchase.sku)
        subscriptionStore.saveSubscriptionStatus(state?.getStatus(), identifyFeature(purchase.sku))

        setSubscribedPreference(purchase)

        val feature = identifyFeature(purchase.sku)
        if(feature != null || accessSkuSet.contains(purchase.sku)) {
            val user = subscriptionStore.getUserData(feature)
            // && binds tighter than ||, so this reads as (no session key of either kind) or (no
            // stored user for the feature); the purchase is then reported valid, and account
            // creation opens if the activity is still alive.
            if (subscriptionStore.loadLongLivedSessionKey() == null && subscriptionStore.loadSessionKey() == null || user == null) {
                notifyValidationListeners(purchase.sku, true)
                activityContextRef?.get()?.also {
                    launchCreateAccount(it)
                }
            } else {
                // With a signed-in user the purchase is sent to GUP, and GupUserUpdateListener
                // handles the reply.
                syncAccessSubscription(user, purchase, GupUserUpdateListener(this, purchase, feature))
            }
        } else {
            // SKUs outside the access and feature sets are reported invalid.
            notifyValidationListeners(purchase.sku, false)
        }
        activityContextRef = null
    }

    private fun updateInactivePurchaseStatuses(inactives: List<Purchase>?) {
        inactives?.forEach {
            Gup.validatePurchase(it.originalJson, it.orderId, ValidationHandler(it))
        }
    }

    // Marks the purchase in preferences as general or retarget, for access and for each matching
    // feature. Trackers get onSubscribe once, because a feature match notifies them only if no
    // earlier match did. Example: a SKU in both the access general list and a feature's general
    // list sets both preferences but calls only the access onSubscribe. Any match posts a
    // subscribe event when the stored user has a guid.
    private fun setSubscribedPreference(purchase: Purchase) {
        var subscribed = false
        accessSkus?.also {
            if (it.general.contains(purchase.sku)) {
                PreferencesManager.setLocalSubscription(applicationContext, true)
                trackers.forEach { tracker ->
                    tracker.onSubscribe(applicationContext, purchase.sku, purchase.orderId, getSkuDetails(purchase.sku))
                }
                subscribed = true
            } else if (it.retarget != null && it.retarget.contains(purchase.sku)) {
                PreferencesManager.setReTargetLocalSubscription(applicationContext, true)
                trackers.forEach { tracker ->
                    tracker.onSubscribe(applicationContext, purchase.sku, purchase.orderId, getSkuDetails(purchase.sku))
                }
                subscribed = true
            }
        }

        featureSkus?.forEach { entry ->
            val skuSet = entry.value
            skuSet?.also {
                if (it.general.contains(purchase.sku)) {
                    PreferencesManager.setFeatureSubscription(applicationContext, entry.key, true)
                    if(!subscribed) trackers.forEach { tracker ->
                        tracker.onSubscribe(entry.key, applicationContext, purchase.sku, purchase.orderId, getSkuDetails(purchase.sku))
                    }
                    subscribed = true
                } else if (it.retarget != null && it.retarget.contains(purchase.sku)) {
                    PreferencesManager.setReTargetFeatureSubscription(applicationContext, entry.key, true)
                    if(!subscribed) trackers.forEach { tracker ->
                        tracker.onSubscribe(entry.key, applicationContext, purchase.sku, purchase.orderId, getSkuDetails(purchase.sku))
                    }
                    subscribed = true
                }
            }
        }

        if(subscribed) {
            subscriptionStore.getUserData()?.guid?.also {
                Gup.postSubscribeEvent(it)
            }
        }
    }

    // A sku belongs to the feature whose name, with or without underscores, it contains
    private fun identifyFeature(sku: String): String? {
       // find returns the first matching key in the map's iteration order; for example, feature
       // ad_free matches SKU adfree_monthly through its underscore-free form.
       return featureSkus?.keys?.find {skuName ->
           sku.contains(skuName) || sku.contains(skuName.replace("_", ""))
        }
    }

    // Initialized after the init block, in declaration order, and read only by
    // getGupUrlParameters.
    private val gupLoginUrl = loginBaseUrl
    private val gupUaid = defaultUAID
    private var uuid: String? = null

    /**
     * The parts of the sign-in URL of ActivityGup's login-type flow: the login base URL's host and
     * path, and the stored ids. Null while sign-in is not configured.
     */
    fun getGupUrlParameters(): Map<String, String>? {
        // Only values that exist are put, so a missing session key leaves its entry out rather
        // than storing an empty value.
        val base = gupLoginUrl?.let { Uri.parse(it) } ?: return null
        return mutableMapOf<String, String>().apply {
            base.authority?.let { put(Contract.ENDPOINT, it) }
            base.path?.let { put(Contract.PATH, it) }
            gupUaid?.let { put("uaid", it) }
            subscriptionStore.anonymousId?.let { put("anonymousId", it) }
            subscriptionStore.loadLongLivedSessionKey()?.let { put("llsKey", it) }
            subscriptionStore.loadSessionKey()?.let { put("sessionKey", it) }
        }
    }

    /**
     * Keeps an id that the sign-in page returned in the GUP preferences; the long-lived session
     * key goes where the store reads it, so the user is signed in.
     */
    fun saveSubscriberId(key: String, value: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no result or error comes back.
        applicationContext.getSharedPreferences("gup", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun setUuid(uuid: String) {
        this.uuid = uuid
    }

    /**
     * Requests the signed-in user's data and saves it like any sign-in, then tells the observers
     * with a Boolean whether the user has access; a fail-open error counts as access.
     */
    fun getSubscriberRights(uuid: String) {
        val gupListener = SubscriptionGupListener(this, trackers, SubscriptionGupListener.ActionType.REQUEST_USER, null)
        // The object delegates every GupListener method to gupListener and overrides success and
        // error so they also notify observers; setChanged is required because
        // Observable.notifyObservers does nothing unless the changed flag is set.
        Gup.requestUserData(subscriptionStore.loadLongLivedSessionKey(), subscriptionStore.anonymousId, null, object : GupListener by gupListener {
            override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
                gupListener.onSuccess(user, jsonUser, featureName)
                setChanged()
                notifyObservers(SubscriptionStore.hasKnownAccess(applicationContext))
            }

            override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
                gupListener.onError(failOpen, isNetworkError)
                setChanged()
                notifyObservers(failOpen)
            }
        })
    }

    companion object {
        const val ONE_MIN = 60 * 1000

        /**
         * Replaced on each initialize call; the static accessors read it through getInstance or
         * directly.
         */
        private var sharedInstance: SubscriptionManager? = null

        @JvmStatic
        val loggedInLiveData: LiveData<Boolean>
            get() = SubscriptionStore.loggedInLiveData
        @JvmStatic
        val loggedInOrFailOpenLiveData: LiveData<Boolean>
            get() = SubscriptionStore.loggedInOrFailOpenLiveData
        @JvmStatic
        fun getHasAccessLiveData(): LiveData<Boolean> = SubscriptionStore.hasAccessLiveData
        @JvmStatic
        val hasSubscriptionAccessLiveData: LiveData<Boolean>
            get() = SubscriptionStore.hasSubscriptionAccessLiveData
        @JvmStatic
        val hasGupAccessLiveData: LiveData<Boolean>
            get() = SubscriptionStore.gupAccessLiveData
        @JvmStatic
        val hasGupUserLiveData: LiveData<Boolean>
            get() = SubscriptionStore.gupUserRetrievedLiveData
        @JvmStatic
        fun getFeatureAccessLiveData(featureName: String): LiveData<Boolean>? {
            return SubscriptionStore.getSubscriptionLiveData(featureName)
        }
        @JvmStatic
        val iabFailureLiveData: LiveData<Boolean>
            get() = SubscriptionStore.iabFailureLiveData
        @JvmStatic
        val userCanceledLiveData: ActionLiveData<Boolean>
            get() = SubscriptionStore.userCanceledLiveData

        /**
         * Set on every initialize call, even a disabled one; while true, hasFeatureAccess returns
         * true for AD_FREE regardless of purchases.
         */
        var isAdFreedomEnabled = false

        const val AD_FREE = "ad_free"
        const val PUZZLE = "puzzle"
        /**
         * Cache of SubscriptionDetails per SKU, filled by getSubscriptionDetails(sku) and not
         * cleared when initialize runs again.
         */
        private val subscriptionDetails = mutableMapOf<String, SubscriptionDetails>()

        @JvmStatic
        fun initializeSharedPreferences(context: Context) {
            SubscriptionStore.initSharedPreferences(context)
        }

        @JvmStatic
        @JvmOverloads
        fun initialize(context: Context, isTest: Boolean, enabled: Boolean, hostname: String? = null, uaid: String? = null, uaidFeature: Map<String, String>? = null, customScheme: String?, singleAccessSku: String? = null, singleFeatureName: String? = null, singleFeatureSku: String? = null, accessSkus: SubscriptionSet? = null, featureSkus: Map<String, SubscriptionSet>? = null, previewHandler: SubscriptionPreviewHandler? = null, tracker: SubscriptionTracker? = null, listener: PurchaseInitializationListener? = null, isAdFreedomEnabled: Boolean = false) {
            // The previous instance's billing connection is closed before that instance is
            // dropped.
            sharedInstance?.dispose()
            sharedInstance = null
            this.isAdFreedomEnabled = isAdFreedomEnabled
            if (enabled) {
                val stageString = if (isTest) "-stage" else ""
                // With isTest the hosts become login-stage and user-stage followed by hostname,
                // and the login URL ends with the uaid segment; a null uaid gives two null URLs,
                // so the constructor does not initialize Gup.
                val loginUrl = if(uaid == null) null else "https://login$stageString.$hostname/$uaid/"
                val userUrl = if(uaid == null) null else "https://user$stageString.$hostname/"

                // accessSkus takes precedence over singleAccessSku, which is wrapped as a one-SKU
                // set.
                var subscriptionSet = accessSkus ?: singleAccessSku?.let { SubscriptionSet(mutableListOf(singleAccessSku)) }
                // Access control only applies when both hostname and uaid are set
                subscriptionSet = subscriptionSet?.takeIf { !hostname.isNullOrBlank() && !uaid.isNullOrBlank() }

                // featureSkus takes precedence; otherwise a single name and SKU pair, both
                // required, becomes a one-entry map.
                var skuSet = featureSkus ?: if (singleFeatureSku != null && singleFeatureName != null) {
                    val strings = mutableListOf(singleFeatureSku)
                    val objects = SubscriptionSet(strings)
                    mapOf(singleFeatureName to objects)
                } else null
                // The application context is passed so the instance holds no Activity.
                sharedInstance = SubscriptionManager(context.applicationContext, loginUrl, userUrl, uaid, uaidFeature, customScheme, subscriptionSet, skuSet, previewHandler, tracker, listener)
            } else {
                sharedInstance = null
            }
        }

        @JvmStatic
        fun getInstance() : SubscriptionManager? {
            return sharedInstance
        }

        @JvmStatic
        fun coldStart() {
            // The store's cold start runs before purchases are refreshed from billing.
            SubscriptionStore.coldStart()
            getInstance()?.billingService?.refreshPurchases()
        }


        @JvmStatic
        fun isLoggedIn(context: Context): Boolean {
            // Without an instance this is false, even if session keys are stored.
            return getInstance()?.let {
                SubscriptionStore.loadSessionKey(context) != null || SubscriptionStore.loadLongLivedSessionKey(context) != null
            } ?: false
        }

        @JvmStatic
        fun isLoggedInOrFailOpen(context: Context): Boolean {
            return isLoggedIn(context) || SubscriptionStore.gupFailOpen
        }

        @JvmStatic
        fun getLongLivedSessionKey(context: Context): String? {
            return SubscriptionStore.loadLongLivedSessionKey(context)
        }

        @JvmStatic
        fun getAnonymousId(context: Context): String? {
            return SubscriptionStore.getAnonymousId(context)
        }

        @JvmStatic
        fun hasSubscriptionAccess(context: Context): Boolean {
            return getInstance()?.let { SubscriptionStore.hasKnownAccess(context) } ?: false
        }


        @JvmStatic
        val isRegistrationActive: Boolean
            get () {
                return getInstance()?.registrationActive ?: false
            }

        @JvmStatic
        fun isAccessControlActive(): Boolean {
                // True only when access SKUs survived initialize's hostname and uaid check.
                return getInstance()?.accessSkus != null
            }

        @JvmStatic
        fun isFailOpen() : Boolean {
            return SubscriptionStore.isFailOpen()
        }

        @JvmStatic
        fun hasAccess(context: Context): Boolean {
            // Unlike the neighbouring checks, this falls back to true when there is no instance.
            return getInstance()?.let {
                SubscriptionStore.hasAnyAccess(context)
            } ?: true
        }

        @JvmStatic
        fun hasGupAccess(context: Context): Boolean {
            return SubscriptionStore.hasGupAccess(context)
        }

        @JvmStatic
        fun hasNativeSubscriptionAccess(context: Context): Boolean {
            return getInstance()?.let {
                SubscriptionStore.hasSubscriptionAccess(context)
            } ?: false
        }

        @JvmStatic
        fun hasNativeSubscriptionAccess(context: Context, uaid: String? = null, validationListener: PurchaseValidationListener) : Unit {
            Log.d("SubscriptionManager", "hasNativeSubscriptionAccess")
            getInstance()?.also {
                val feature = uaid?.let { id -> it.uaidFeature?.get(id) }
                val hasAccess = feature?.let { SubscriptionStore.hasFeatureSubscriptionAccess(context, it) } ?: SubscriptionStore.hasSubscriptionAccess(context)
                if(hasAccess) {
                    Log.d("SubscriptionManager", "hasNativeSubscriptionAccess immediate true")
                    validationListener.onPurchaseValid(true)
                } else {
                    val sku = it.validationListeners2.keys.find { sku ->
                        it.identifyFeature(sku) == feature
                    }
                    if(sku != null) {
                        Log.d("SubscriptionManager", "hasNativeSubscriptionAccess add callback")
                        it.addValidationListener(sku, validationListener)
                    } else {
                        Log.d("SubscriptionManager", "hasNativeSubscriptionAccess immediate false")
                        validationListener.onPurchaseValid(false)
                    }
                }
            } ?: run {
                Log.d("SubscriptionManager", "hasNativeSubscriptionAccess immediate false")
                validationListener.onPurchaseValid(false)
            }
        }

        @JvmStatic
        fun hasKnownAccess(context: Context): Boolean {
            return getInstance()?.let {
                SubscriptionStore.hasKnownAccess(context)
            } ?: false
        }

        @JvmStatic
        fun isFeatureActive(featureName: String): Boolean {
            return getInstance()?.featureSkus?.containsKey(featureName) == true
        }

        @JvmStatic
        fun isFeaturePurchaseable(featureName: String): Boolean {
            return isFeatureActive(featureName) && getInstance()?.featureSkus?.get(featureName) != null
        }

        @JvmStatic
        fun hasFeatureAccess(context: Context?, featureName: String): Boolean {
            // The AD_FREE setting from initialize wins over purchases and applies even without an
            // instance.
            if(featureName == AD_FREE && isAdFreedomEnabled)
                return true
            return hasSubscriptionFeatureAccess(context, featureName)
        }

        @JvmStatic
        fun hasSubscriptionFeatureAccess(context: Context?, featureName: String): Boolean {
            return getInstance()?.let {
                SubscriptionStore.hasAnyFeatureAccess(context, featureName)
            } ?: false
        }

        @JvmStatic
        fun hasKnownFeatureAccess(context: Context, featureName: String): Boolean {
            return getInstance()?.let {
                SubscriptionStore.hasFeatureSubscriptionAccess(context, featureName)
            } ?: false
        }

        @JvmStatic
        fun hasPurchase(sku: String): Boolean {
            return getInstance()?.subscriptionStore?.loadPurchase(sku) != null
        }

        @JvmStatic
        @JvmOverloads
        fun getGupUser(context: Context, uaid: String? = null): GupUser? {
            return getInstance()?.let {
                val feature = uaid?.let { id -> it.uaidFeature?.get(id) }
                SubscriptionStore.getUserData(context, feature)
            } ?: null
        }

        @JvmStatic
        fun getLicenseType(context: Context): String {
            // The signed-in user's license type is used when present. A NONE value, or no user at
            // all, becomes MOBILE_SUBSCRIBER when the store shows subscription access. Example: a
            // user of type NONE with a store purchase gives MOBILE_SUBSCRIBER.
            return (getGupUser(context)?.userLicenseType ?: run {
                if(hasSubscriptionAccess(context))
                    LicenseType.MOBILE_SUBSCRIBER.value
                else
                    LicenseType.NONE.value
            }).let {
                if(it == LicenseType.NONE.value && hasSubscriptionAccess(context))
                    LicenseType.MOBILE_SUBSCRIBER.value
                else
                    it
            }
        }

        @JvmStatic
        fun getLicenseDFP(context: Context): String {
            return LicenseType.getLicenseType(getLicenseType(context)).dfp
        }

        @JvmStatic
        fun getCurrentUserLicenseType(context: Context?): String {
            // Falls back to unauthenticated when the context, the user or the license type is
            // missing.
            return context?.let { getGupUser(it)?.userLicenseType } ?: "unauthenticated"
        }

        @JvmStatic
        fun getCurrentUserPianoToken(context: Context?): String? {
            return context?.let { getGupUser(it)?.pianoToken }
        }

        @JvmStatic
        @JvmOverloads
        fun getSubscriptionStatus(featureName: String? = null): SubscriptionStatus? {
            return sharedInstance?.subscriptionStore?.getSubscriptionStatus(featureName)
        }

        @JvmOverloads
        @JvmStatic
        fun getCurrentSku(context: Context?, featureName: String? = null): String? {
            // The retarget SKU goes only to users who are eligible for retargeting; everyone else
            // gets the general SKU.
            return if (isEligibleForRetarget(context, featureName))
                getRetargetSku(featureName)
            else
                getGeneralSku(featureName)
        }

        @JvmOverloads
        @JvmStatic
        fun getGeneralSku(featureName: String? = null): String? {
            return if (featureName != null) {
                getInstance()?.featureSkus?.get(featureName)?.general?.firstOrNull()
            } else {
                getInstance()?.accessSkus?.general?.firstOrNull()
            }
        }

        @JvmOverloads
        @JvmStatic
        fun getRetargetSku(featureName: String? = null): String? {
            return if (featureName != null) {
                getInstance()?.featureSkus?.get(featureName)?.retarget?.firstOrNull()
            } else {
                getInstance()?.accessSkus?.retarget?.firstOrNull()
            }
        }

        @JvmOverloads
        @JvmStatic
        fun isReTargetSkuAvailable(featureName: String? = null): Boolean {
            return getRetargetSku(featureName) != null
        }

        @JvmOverloads
        @JvmStatic
        fun isEligibleForRetarget(context : Context?, featureName: String? = null): Boolean {
            // Eligible means a local subscription was once recorded, access is gone,
            // isReTargetSkuAvailable() is true and no retarget subscription was recorded; a null
            // context is never eligible.
            return context != null && with(context) {
                featureName?.let {
                    PreferencesManager.getFeatureSubscription(context, featureName) &&
                            !hasFeatureAccess(context, featureName) &&
                            isReTargetSkuAvailable() &&
                            !PreferencesManager.getReTargetFeatureSubscription(context, featureName)
                } ?: run {
                    PreferencesManager.getLocalSubscription(this) &&
                            !SubscriptionManager.hasAccess(this) &&
                            isReTargetSkuAvailable() &&
                            !PreferencesManager.getReTargetLocalSubscription(this)
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun launchLogin(context: Context, qsps: String? = null, listener: LoginStatusCheckListener? = null) {
            getInstance()?.launchLoginFlow(context, qsps, listener)
        }

        @JvmStatic
        @JvmOverloads
        fun launchCreateAccount(context: Context, qsps: String? = null) {
            getInstance()?.launchCreateAccountFlow(context, qsps)
        }

        @JvmStatic
        @JvmOverloads
        fun launchActivateAccess(context: Context, qsps: String? = null) {
            getInstance()?.launchActivateAccessFlow(context, qsps)
        }

        @JvmStatic
        fun handleCustomTabsPath(path: String) = Gup.handleCustomTabsPath(path)

        @JvmStatic
        fun logout() {
            getInstance()?.logoutAsync()
        }

        @JvmStatic
        @JvmOverloads
        fun subscribe(activity: Activity, retarget: Boolean = false, retarget_dynamic: Boolean = true, sku: String? = null) {
            getInstance()?.apply {
                // The preview is shown only when a handler exists and no SKU was given; its
                // retarget flag is computed when retarget_dynamic is true and taken from retarget
                // otherwise.
                if(previewHandler != null && sku == null) {
                    previewHandler.showPreview(activity, if(retarget_dynamic) isEligibleForRetarget(activity) else retarget)
                } else {
                    subscribeSingle(activity, sku)
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun subscribeSingle(activity: Activity, sku: String? = null) {
            getInstance()?.launchSubscribeFlow(activity, sku)
        }

        fun getSkuDetails(sku: String?): SkuDetails? {
            // Null for a null SKU, without an instance, or when billing has no details for the
            // SKU.
            return sku?.let { skuId -> getInstance()?.let {
                it.billingService.getSkuDetails(skuId)

            }
            }
        }

        @JvmStatic
        fun getSubscriptionDetails() = subscriptionDetails

        fun getSubscriptionDetails(sku:String?): SubscriptionDetails? {
            var details: SubscriptionDetails? = null
            sku?.also {
                // Cached details are reused. A SKU for which billing has no details yields null
                // and is not cached, so it is looked up again next time.
                details = getSubscriptionDetails()[sku] ?: run {
                    getInstance()?.billingService?.getSkuDetails(sku)?.let { skuDetails ->
                        SubscriptionDetails(sku, skuDetails).apply {
                            getSubscriptionDetails()[sku] = this
                        }
                    }
                }
            }
            return details
        }

        @JvmStatic
        fun validatePaidTrialSubscriptionEnd(sku: String, paidTrialSubmit: () -> Unit) {
            sharedInstance?.apply {
                // Only a stored purchase in PURCHASED state counts. paidTrialSubmit runs once the
                // time since purchase exceeds the intro period: an intro period of P1M is
                // 2,592,000,000 ms, so it runs after 30 days. With no intro period the limit is 0.
                subscriptionStore.loadPurchase(sku)?.also { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val currentDate = Calendar.getInstance().timeInMillis
                        val duration = currentDate - purchase.purchaseTime
                        getSubscriptionDetails(sku)?.run {
                            if (duration > introPeriodInMillis)
                                paidTrialSubmit()
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun addTracker(tracker: SubscriptionTracker) {
            // Affects only the current instance; a later initialize builds a new list that holds
            // just its constructor tracker.
            sharedInstance?.trackers?.add(tracker)
        }

        @JvmStatic
        fun removeTracker(tracker: SubscriptionTracker) {
            sharedInstance?.trackers?.remove(tracker)
        }

        /**
         * These id setters and getters do nothing, or return null, while no instance exists.
         */
        fun saveAtyponid(atyponid:String) {
            sharedInstance?.subscriptionStore?.saveAtyponid(atyponid)
        }

        fun saveCamEid(output: String) {
            sharedInstance?.subscriptionStore?.saveCamEid(output)
        }

        @JvmStatic
        fun getCamEid(context: Context): String? {
            return sharedInstance?.subscriptionStore?.getCamEid(context)
        }

        @JvmStatic
        fun getAtyponid(context: Context): String? {
            return sharedInstance?.subscriptionStore?.getAtyponid(context)
        }
    }
}
