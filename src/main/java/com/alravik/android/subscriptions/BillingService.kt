/*
 * Connects to Play Billing, collects owned purchases, validates each purchased one through
 * Gup.validatePurchase, acknowledges valid ones and reports the outcome to a BillingListener. Each
 * getInstance call builds a new instance from the companion's shared settings and starts
 * connecting at once. After setup succeeds, initializePurchases checks subscription support, and
 * queryPurchasesAsync opens a batch (validPurchases, purchaseStates, validityCount) that
 * handlePurchaseResult drains as validation callbacks arrive. Purchases delivered to
 * onPurchasesUpdated clear the batch lists, so their results are reported one by one. SKU details
 * are cached in skuDetails for launching billing flows.
 */
package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.impl.GupStatus
import com.alravik.android.content.gup.impl.SubscriptionState
import kotlin.concurrent.thread

/**
 * Client-side (Play Store) integration to facilitate In-App-Purchases
 *
 *
 *
 * PLEASE ALWAYS AVOID REFERENCING  Activity# INSTANCES HERE!!!!!!!!!
 */
class BillingService private constructor(
    private val applicationContext: Context,
    private val listener: BillingListener?,
    private val skuList: List<String>? = null
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Holds the settings every new instance is built from; init must run before getInstance,
     * because reading the lateinit sharedApplicationContext earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        private const val LOG_TAG = "BillingService"

        private lateinit var sharedApplicationContext: Context
        private var sharedListener: BillingListener? = null
        private var sharedSkuList: List<String>? = null

        @JvmStatic
        fun init(context: Context, listener: BillingListener?, skuList: List<String>?): BillingService {
            // Only the application context is kept, so a passed Activity is not retained.
            this.sharedApplicationContext = context.applicationContext
            this.sharedListener = listener
            this.sharedSkuList = skuList

            return getInstance()
        }

        /**
         * No instance is cached: every call creates a separate BillingService with its own billing
         * client and connection attempt.
         */
        @JvmStatic
        fun getInstance() = BillingService(
            sharedApplicationContext, sharedListener, sharedSkuList
        ).apply {
            init()
        }
    }

    /**
     * Assigned in init, which getInstance always calls; touching it before that throws.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Filled asynchronously by querySkuDetailsAsync and by the uncached path of launchBillingFlow,
     * keyed by SKU.
     */
    private val skuDetails = LinkedHashMap<String, SkuDetails>()

    /**
     * Returns null until a details query for that SKU has completed successfully.
     */
    fun getSkuDetails(sku: String): SkuDetails? {
        return skuDetails[sku]
    }

    /**
     * Creates the billing client and connects to the Play billing service
     */
    fun init() {
        instantiateAndConnectToPlayBillingService()
    }

    /**
     * instantiatePlayBillingService, then start the connection
     */
    private fun instantiateAndConnectToPlayBillingService() {
        // setListener(this) routes purchase changes to onPurchasesUpdated, and pending purchases
        // must be enabled before build.
        playStoreBillingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    fun disconnect() {
        playStoreBillingClient.endConnection()
    }

    /**
     * Returns true when a connection attempt was started and false when the client is already
     * ready; the outcome of an attempt arrives in onBillingSetupFinished.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d(LOG_TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun refreshPurchases() {
        // Both branches reach initializePurchases: directly when ready, or through
        // onBillingSetupFinished once the connection returns OK.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
        } else {
            initializePurchases()
        }
    }

    /**
     * Callback from library to let us know when onbilling service is ready
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only ERROR counts as transient; every other non-OK code is reported as a permanent
        // failure.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(LOG_TAG, "onBillingSetupFinished successfully")
                initializePurchases()
            }
            BillingClient.BillingResponseCode.ERROR -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                listener?.onTransientFailure()
            }
            else -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                listener?.onPermanentFailure()
            }
        }
    }

    /**
     * When true, initializePurchases reports a permanent failure without querying anything.
     */
    private var simulatedIABFailure = false

    private fun initializePurchases() {
        // isSubscriptionSupported may start a reconnect, yet this call still reports a permanent
        // failure.
        if (simulatedIABFailure || !isSubscriptionSupported()) {
            // Not supported or null objects, no work to do
            listener?.onPermanentFailure()
        } else {
            queryPurchasesAsync()
            // SKU details are fetched only as SUBS, and not at all when no SKU list was given.
            skuList?.let {
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, it)
            }
        }
    }

    /**
     * Library callback to indicate the Play service has died.  This happens if the app is long lived or if there is
     * an update
     */
    override fun onBillingServiceDisconnected() {
        // Reconnecting is a no-op if the client has become ready again before the posted task
        // runs.
        Log.d(LOG_TAG, "onBillingServiceDisconnected")
        // try to restart service, note this is Async
        Handler(Looper.getMainLooper()).post {connectToPlayBillingService()}
    }

    /**
     * Number of validation callbacks still outstanding for the current batch.
     */
    private var validityCount = 0
    /**
     * A non-null list means a batch is open, which switches handlePurchaseResult into batch mode.
     */
    private var validPurchases: MutableList<Purchase>? = null
    /**
     * Kept parallel to validPurchases: entry i is the state of valid purchase i.
     */
    private var purchaseStates: MutableList<SubscriptionState?>? = null

    /**
     * Example: a batch of three where one fails validation counts 3, 2, 1, 0; at zero the two
     * valid purchases are acknowledged and sent to onPurchasesInitialized. Invalid purchases in a
     * batch are dropped without onValidationFailed. The fields are copied to locals so nulling
     * them below does not empty the lists handed to the listener.
     */
    private fun handlePurchaseResult(purchase: Purchase, valid: Boolean, subscriptionState: SubscriptionState?) {
        val validPurchases = this.validPurchases
        val purchaseStates  = this.purchaseStates
        // We have a batch of purchases to process
        if (validPurchases != null) {
            if (valid) {
                validPurchases.add(purchase)
                purchaseStates?.add(subscriptionState)
            }
            validityCount--

            if (validityCount == 0) {
                acknowledgePurchasesAsync(validPurchases)
                this.validPurchases = null
                this.purchaseStates = null
                listener?.onPurchasesInitialized(validPurchases, purchaseStates)
            }
        } else {
            // Individual purchase callback
            if (valid) {
                acknowledgePurchasesAsync(listOf(purchase))
                listener?.onPurchaseAdded(purchase, subscriptionState)
            } else {
                listener?.onValidationFailed(purchase)
            }
        }
    }

    /**
     * Adapts one Gup validation response to handlePurchaseResult for the purchase it was created
     * with.
     */
    inner class ValidationHandler(val purchase: Purchase) : ContentRetrievalListener<GupStatus> {
        override fun onResponse(data: GupStatus) {
            // Any status other than 500, including null, counts as valid; 200 is valid, 500 is
            // not.
            handlePurchaseResult(
                purchase,
                data.status == null || data.status != 500,
                data.subscription_details
            )
        }

        /**
         * A failed validation call still treats the purchase as valid, with no subscription state.
         */
        override fun onError(e: Exception) {
            handlePurchaseResult(purchase, true, null)
        }

    }

    /**
     * Queries in-app and subscription purchases on a background thread
     */

    private fun queryPurchasesAsync() {
        // The batch lists are created on the calling thread before the worker starts, so
        // validation callbacks find batch mode open.
        validPurchases = ArrayList()
        purchaseStates = ArrayList()
        // queryPurchases is synchronous in this library version, so it runs on a separate thread.
        thread {
            queryPurchasesBlocking()
        }
    }

    private fun queryPurchasesBlocking() {
        Log.d(LOG_TAG, "queryPurchasesAsync called")

        // INAPP and SUBS purchases are merged into one batch.
        val result = ArrayList<Purchase>()

        // Query InApp Purchases (Purchases)
        val purchasesResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Log.d(LOG_TAG, "queryPurchasesAsync INAPP results: ${purchasesResult.purchasesList?.size}")
        purchasesResult.purchasesList?.let { result.addAll(it) }

        // Query Subscription Purchases (Purchases)
        val purchasesSubscriptionResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        // A null SUBS list reports a transient failure, but processing continues with the INAPP
        // results.
        if (purchasesSubscriptionResult.purchasesList == null) {
            listener?.onTransientFailure()
        }

        purchasesSubscriptionResult.purchasesList?.let { result.addAll(it) }
        Log.d(LOG_TAG, "queryPurchasesAsync SUBS results: ${purchasesSubscriptionResult.purchasesList?.size}")

        // Track the total number of purchases we need to validate
        validityCount = result.size
        // there are no purchases so this is really a loss of subscription
        if (0 == validityCount) {
            // notify listeners we have nothing
            listener?.let {
                // Posted to the main looper because this runs on the worker thread; subscription
                // states are passed as null rather than an empty list.
                Handler(Looper.getMainLooper()).post { it.onPurchasesInitialized(result, null) }
            }

        } else {
            // throw these global purchases for validation
            processPurchases(result)
        }

    }

    /**
     * Called from queryPurchasesAsync and onPurchasesUpdated
     *
     *
     *
     * Verify validity of the purchases and progress UI as necessary
     *
     * @param newBatch
     */

    private fun processPurchases(newBatch: List<Purchase>) {
        // Only PURCHASED purchases are validated; PENDING ones are just logged and any other state
        // is ignored.
        Log.d(LOG_TAG, "processPurchases called")
        Log.d(LOG_TAG, "processPurchases newBatch content $newBatch")

        for (purchase in newBatch) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // The listener hears of each purchase before its validation request is sent.
                listener?.onPurchaseValidating(purchase)
                val signedData = purchase.originalJson
                val orderId = purchase.orderId
                // platform will verify signature & return success/failure
                Gup.validatePurchase(signedData, orderId, ValidationHandler(purchase))
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                Log.d(LOG_TAG, "Received a pending purchase of SKU: ${purchase.sku}")
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun consumePurchaseAsync(purchase: Purchase) {
        // Delegates to the token overload below.
        consumePurchaseAsync(purchase.purchaseToken)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun consumePurchaseAsync(purchaseToken: String) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The consume result is only logged; callers get no success or failure signal.
        playStoreBillingClient.consumeAsync(params) {
            result, _ ->
            Log.w(LOG_TAG, "consumePurchaseAsync: status=" + result.responseCode)
        }
    }

    private fun acknowledgePurchasesAsync(purchases: List<Purchase>) {
        for (p in purchases) {
            // Already acknowledged purchases are skipped; for the rest the result is only logged.
            if (!p.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.purchaseToken).build()

                playStoreBillingClient.acknowledgePurchase(
                    params
                ) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG, "acknowledgePurchasesAsync response is OK")
                    } else {
                        Log.d(LOG_TAG, "acknowledgePurchasesAsync response is " + billingResult.debugMessage)
                    }
                }
            }
        }
    }

    private fun isSubscriptionSupported(): Boolean {
        val billingResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        return when(billingResult.responseCode) {
            // A disconnected service starts a reconnect but still answers false for this check.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
                false
            } BillingClient.BillingResponseCode.OK -> {
                true
            } else -> {
                Log.w(LOG_TAG, "isSubscriptionSupported() error: " + billingResult.debugMessage)
                false
            }
        }
    }

    private fun querySkuDetailsAsync(@BillingClient.SkuType skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        Log.d(LOG_TAG, "querySkuDetailsAsync for $skuType")
        // On failure only the error is logged, and previously cached details stay in place.
        playStoreBillingClient.querySkuDetailsAsync(params) { result, details ->
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> details?.forEach {
                    skuDetails[it.sku] = it
                }
                else -> {
                    Log.e(LOG_TAG, result.debugMessage)
                }
            }
        }

    }

    /**
     * Cached details launch at once. Otherwise details are queried asynchronously; the returned
     * value is result as it stands when this method returns, which starts true and changes only if
     * the callback has already run.
     */
    fun launchBillingFlow(activity: Activity, sku: String, previousPurchase: Purchase?): Boolean {
        val details = skuDetails[sku]
        if (details != null) {
            return launchBillingFlow(activity, details, previousPurchase)
        } else {
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.SUBS)
                .build()
            var result = true
            playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, detailsList ->
                when (billingResult.responseCode) {
                    // An OK response with no details only logs and leaves result unchanged.
                    BillingClient.BillingResponseCode.OK -> if ((detailsList ?: emptyList()).isNotEmpty()) {
                        detailsList?.forEach {
                            skuDetails[it.sku] = it
                            result = launchBillingFlow(activity, it, previousPurchase)
                        }
                    } else {
                        Log.e(LOG_TAG, "No SKU details")
                    }
                    else -> {
                        Log.e(LOG_TAG, billingResult.debugMessage)
                        result = false;
                    }
                }
            }
            return result
        }
    }

    /**
     * With a previous purchase, the flow replaces that SKU using IMMEDIATE_WITH_TIME_PRORATION;
     * true means only that the launch call returned OK.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, previousPurchase: Purchase?): Boolean {
        val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        if (previousPurchase != null) {
            builder.setOldSku(previousPurchase.sku, previousPurchase.purchaseToken)
                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
        }
      return playStoreBillingClient.launchBillingFlow(activity, builder.build()).responseCode == BillingClient.BillingResponseCode.OK
    }

    private fun isUpgrade(sku: String, skus: Set<String>?): String? {
        skus?.let { (it as MutableCollection<String>).remove(sku) }
        return skus?.firstOrNull()
    }


    /**
     * Callback from library when purchase is updated.  This may be in response to an asynch check
     *
     * @param billingResult
     * @param purchases
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(LOG_TAG, "onPurchasesUpdated")
        when (billingResult.responseCode) {
            // Clearing the batch lists makes these results go through the individual path of
            // handlePurchaseResult.
            BillingClient.BillingResponseCode.OK -> purchases?.let {
                // purchases param here may be a future separate-process Purchase refresh, so don't worry about gating UI
                validPurchases = null
                purchaseStates = null
                processPurchases(it)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener?.onUserCanceled()
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                // Restarts a full purchase query as a new batch.
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            else -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    /**
     * This listener performs all the callbacks BillingService wants to report about purchase changes.
     */
    interface BillingListener {
        /**
         * Called for an individually validated purchase after its acknowledgement has been
         * requested.
         */
        fun onPurchaseAdded(purchase: Purchase, subscriptionState: SubscriptionState?)
        /**
         * Called when a batch finishes; subscriptionStates is null when no purchases were found.
         */
        fun onPurchasesInitialized(purchases: List<Purchase>, subscriptionStates: List<SubscriptionState?>?)
        /**
         * Called only outside batch mode, for a purchase whose validation failed.
         */
        fun onValidationFailed(purchase: Purchase)

        /**
         * The Delegate needs to react to transient failure and halt flows and UI until Billing service is restested
         */
        fun onTransientFailure()

        /**
         * The Delegate needs to react to permanent failure and halt IAP flows and UI
         */
        fun onPermanentFailure()


        /**
         * Called for each PURCHASED purchase just before its validation request.
         */
        fun onPurchaseValidating(purchase: Purchase)

        /**
         * Called when the billing flow reports USER_CANCELED.
         */
        fun onUserCanceled()
    }
}// Internal construction only via getInstance
