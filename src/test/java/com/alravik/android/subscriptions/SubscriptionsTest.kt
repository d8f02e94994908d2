package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.gup.GupContent
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.stubs.server.ContentServer
import com.android.billingclient.api.Purchase
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * Sign-in and the entitlement rules the paywall rests on: what a fresh install may read,
 * fail-open, feature access from entitlements and SKUs, and the license type reported to ads.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val accessSkus get() = SubscriptionSet(mutableListOf("digital_monthly"))
    private val featureSkus get() = mapOf(SubscriptionManager.AD_FREE to SubscriptionSet(mutableListOf("ad_free_monthly")))

    @Before
    fun setUp() {
        // The store keeps its preferences and failure flags in statics: point them at this test's app.
        SubscriptionManager.initializeSharedPreferences(context)
        SubscriptionStore.coldStart()
    }

    @After
    fun tearDown() {
        ContentRetriever.useTestInterceptors = false
    }

    /** The stand-in user service answers the app's GUP hosts; the store stand-in has no purchases. */
    private fun startUserService() {
        ContentRetriever.addTestInterceptor { chain ->
            val local: HttpUrl = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(userService.port).build()
            chain.proceed(chain.request().newBuilder().url(local).build())
        }
        ContentRetriever.useTestInterceptors = true
        ContentRetriever.initRetrofit(context)
        ContentRetriever.getRetrofitInitializer().get()
    }

    @Test
    fun freshInstallIsNotEntitled() {
        startUserService()
        var initialized: List<Purchase>? = null
        SubscriptionManager.initialize(context, false, true, "news.example", "uaid-test", null, null,
            accessSkus = accessSkus, featureSkus = featureSkus,
            listener = object : SubscriptionManager.PurchaseInitializationListener {
                override fun onPurchasesInitialized(purchases: List<Purchase>) {
                    initialized = purchases
                }

                override fun onInitializationFailed() = fail("billing failed")
            })
        await { initialized != null && SubscriptionManager.getGupUser(context) != null }

        assertTrue(initialized!!.isEmpty())
        assertTrue(SubscriptionManager.isAccessControlActive())
        assertTrue(SubscriptionManager.getGupUser(context)!!.isAnonymous)
        assertFalse(SubscriptionManager.isLoggedIn(context))
        assertFalse(SubscriptionManager.hasAccess(context))
        assertFalse(SubscriptionManager.hasSubscriptionAccess(context))
        assertFalse(SubscriptionManager.hasFeatureAccess(context, SubscriptionManager.AD_FREE))
        assertEquals(LicenseType.NONE.value, SubscriptionManager.getLicenseType(context))
    }

    @Test
    fun signInLoadsTheLoginPageAndSavesTheUser() {
        startUserService()
        SubscriptionManager.initialize(context, false, true, "news.example", "uaid-test", null, null, accessSkus = accessSkus)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubscriptionManager.launchLogin(host)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ActivityGup::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.login_webview)
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://login.news.example/uaid-test/authenticate/?"))

        // The sign-in page hands back its session keys through the app:// callback.
        val callback = Uri.parse("app://login-authenticated/?lls-key=lls-1&session-key=session-1")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = callback
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        await { activity.isFinishing }

        assertTrue(SubscriptionManager.isLoggedIn(context))
        assertEquals("lls-1", SubscriptionManager.getLongLivedSessionKey(context))
        assertNotNull(SubscriptionManager.getGupUser(context))
        // The user service's user has no market access: signed in, still behind the paywall.
        assertFalse(SubscriptionManager.hasAccess(context))
    }

    @Test
    fun gupErrorFailsOpenButStoreFailureDoesNot() {
        val manager = newManager()
        SubscriptionGupListener(manager, arrayListOf(), SubscriptionGupListener.ActionType.LOGIN, null).onError(false, true)
        assertFalse(SubscriptionStore.hasAnyAccess(context))

        // GUP told to fail open: readers get in, though nothing is known to be paid for.
        SubscriptionGupListener(manager, arrayListOf(), SubscriptionGupListener.ActionType.LOGIN, null).onError(true, false)
        assertTrue(SubscriptionStore.hasAnyAccess(context))
        assertFalse(SubscriptionStore.hasKnownAccess(context))

        // A transient store failure closes access, even a stored purchase's.
        SubscriptionStore.coldStart()
        manager.subscriptionStore.addPurchase(purchase("digital_monthly"))
        assertTrue(SubscriptionStore.hasAnyAccess(context))
        manager.onTransientFailure()
        assertFalse(SubscriptionStore.hasAnyAccess(context))
        assertFalse(SubscriptionStore.hasPurchase(context, "digital_monthly"))
    }

    @Test
    fun featureAccessComesFromEntitlementsAndSkus() {
        val store = newManager().subscriptionStore
        val json = userJson(entitlements = """{"ad_free": true, "digital": false}""")
        store.saveUserData(user(json), json)
        store.updateSubscriptionAccess()
        assertTrue(SubscriptionStore.hasFeatureSubscriptionAccess(context, SubscriptionManager.AD_FREE))
        assertFalse(SubscriptionStore.hasSubscriptionAccess(context))

        store.deleteUserData()
        store.addPurchase(purchase("ad_free_monthly"))
        assertTrue(SubscriptionStore.hasFeatureSubscriptionAccess(context, SubscriptionManager.AD_FREE))
        assertFalse(SubscriptionStore.hasSubscriptionAccess(context))

        // A premium-plus SKU carries ad-free and the subscription.
        store.failClosed()
        store.addPurchase(purchase("premium_plus_monthly"))
        assertTrue(SubscriptionStore.hasFeatureSubscriptionAccess(context, SubscriptionManager.AD_FREE))
        assertTrue(SubscriptionStore.hasSubscriptionAccess(context))

        // A SKU of no feature is the subscription alone.
        store.failClosed()
        store.addPurchase(purchase("digital_monthly"))
        assertFalse(SubscriptionStore.hasFeatureSubscriptionAccess(context, SubscriptionManager.AD_FREE))
        assertTrue(SubscriptionStore.hasSubscriptionAccess(context))
    }

    @Test
    fun licenseTypeFallsBackOnAccess() {
        SubscriptionManager.initialize(context, false, true, customScheme = null, accessSkus = accessSkus)
        val store = SubscriptionManager.getInstance()!!.subscriptionStore
        assertEquals(LicenseType.NONE.value, SubscriptionManager.getLicenseType(context))
        assertEquals(LicenseType.NONE.dfp, SubscriptionManager.getLicenseDFP(context))

        store.addPurchase(purchase("digital_monthly"))
        assertEquals(LicenseType.MOBILE_SUBSCRIBER.value, SubscriptionManager.getLicenseType(context))

        val none = userJson(license = "none")
        store.saveUserData(user(none), none)
        assertEquals(LicenseType.MOBILE_SUBSCRIBER.value, SubscriptionManager.getLicenseType(context))

        val paid = userJson(license = "paid_subscriber")
        store.saveUserData(user(paid), paid)
        assertEquals(LicenseType.PAID_SUBSCRIBER.dfp, SubscriptionManager.getLicenseDFP(context))

        store.saveUserData(user(none), none)
        store.failClosed()
        assertEquals(LicenseType.NONE.value, SubscriptionManager.getLicenseType(context))
    }

    companion object {
        /**
         * One server for the whole run: ContentRetriever keeps the service it first built, and with
         * it the interceptor of that time, across later initRetrofit calls.
         */
        private val userService by lazy { ContentServer.start(0, Paths.get("../stubs/data")) }
    }

    private fun newManager() = SubscriptionManager(context, null, null, null, null, null, accessSkus, featureSkus, null, null, null)

    private fun purchase(sku: String) =
        Purchase("""{"productId": "$sku", "orderId": "GPA.1", "purchaseTime": ${System.currentTimeMillis()}, "purchaseToken": "t-$sku", "purchaseState": 0}""", "")

    private fun userJson(entitlements: String = "{}", license: String? = null) =
        """{"meta": {"isAnonymous": false, "isAuthenticatedInCurrentContext": true, "allRequirementsMet": true},
           "response": {"anonymousId": "anon-1", "user": {"hasMarketAccess": false, "entitlements": $entitlements${license?.let { ", \"userLicenseType\": \"$it\"" } ?: ""}}}}"""

    private fun user(json: String): GupUser = GupContent.deserializeGupUser(json.byteInputStream())

    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("no answer")
    }
}
