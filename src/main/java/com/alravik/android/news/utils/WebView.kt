/*
 * Prepares a WebView's cookie store before a page loads: it clears every stored cookie, then
 * writes a consent cookie and, when known, session and user cookies for the URL's host. Consent
 * comes from ConsentService and the session and user data from SubscriptionManager. The user
 * cookie is built as JSON by hand and carries a SHA-256 hex digest of the email, made by sha256.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.alravik.android.ads.ConsentService
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.utils.DateFormatUtil
import com.alravik.android.subscriptions.SubscriptionManager
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date

fun WebView.setCookies(url: String) {
  // Clears the shared CookieManager, so cookies for all domains are wiped, not just this URL's.
  clearCookies()
  val cookieManager: CookieManager = CookieManager.getInstance()
  cookieManager.setAcceptCookie(true)
  cookieManager.setAcceptThirdPartyCookies(this, true)

  val context: Context = getContext()
  val authorizationStatus =
    ConsentService.authorizationStatus(context, ConsentService.DFP_ID)
  // Only an explicit DENIED status gives "0"; any other status gives "1".
  val ogValue: String = if (authorizationStatus == ConsentService.DENIED) "0" else "1"

  var domain: String?
  try {
    // URI.host can be null, for example for a relative URL, and that case is handled below.
    domain = URI(url).host
  } catch (e: URISyntaxException) {
    domain = ""
    e.printStackTrace()
  }
  if (domain == null) {
    domain = ""
  }
  if (domain.contains("www.")) {
    domain = domain.substring(3)
  }

  // The stamp is the current time, formatted with the pattern shown.
  val expirationDateString: String =
    DateFormatUtil.format("EEE MMM dd yyyy HH:mm:ss 'GMT'Z '('zzzz')'", Date())

  val OptanonConsent = "isIABGlobal=false" +
      "&datestamp=$expirationDateString" +
      "&version=5.14.0&AwaitingReconsent=false&groups=1:1,2:1,3:1,4:$ogValue" +
      "&landingPath=$url"

  val lsid: String? = SubscriptionManager.getLongLivedSessionKey(context)
  val anonId: String? = SubscriptionManager.getAnonymousId(context)
  val gupUser: GupUser? = SubscriptionManager.getGupUser(context)

  try {
    cookieManager.setCookie(
      domain,
      "OptanonConsent=" + URLEncoder.encode(OptanonConsent, "UTF-8")
    )

    // The session and anonymous cookies are each set only when a value is present.
    if (lsid != null) {
      cookieManager.setCookie(domain, "gup_lsid=$lsid")
    }
    if (anonId != null) {
      cookieManager.setCookie(domain, "gup_anonid=$anonId")
    }

    // The user cookie needs an email, because its 3PID field is a hash of that email.
    if (gupUser != null && gupUser.getEmail() != null) {
      val gup_lng: String = "{" +
          "\"ret-usr\": true, " +
          "\"ret-sub\": " + SubscriptionManager.hasKnownAccess(context) + ", " +
          "\"auth\": " + gupUser.isAuthenticated() + ", " +
          "\"name\": \"" + gupUser.getWelcomeName() + "\", " +
          "\"hma\": " + gupUser.hasMarketAccess() + ", " +
          "\"pjwt\": \"" + gupUser.getPianoToken() + "\", " +
          "\"updated\": \"" + System.currentTimeMillis() / 1000L + "\", " +
          "\"3PID\": \"" + sha256(gupUser.getEmail()!!) + "\"" +
          "}"
      cookieManager.setCookie(domain, "gup_lng=" + URLEncoder.encode(gup_lng, "UTF-8"))
    }
  } catch (e: UnsupportedEncodingException) {
  }
}

private fun WebView.clearCookies() {
  // From API 22 cookies are removed through CookieManager and flushed to storage; older versions
  // go through CookieSyncManager, and only when a context is present.
  if (Build.VERSION.SDK_INT >= 22) {
    CookieManager.getInstance().removeAllCookies(null)
    CookieManager.getInstance().flush();
  } else if (getContext() != null) {
    val cookieSyncManager: CookieSyncManager = CookieSyncManager.createInstance(getContext())
    cookieSyncManager.startSync()
    val cookieManager: CookieManager = CookieManager.getInstance()
    cookieManager.removeAllCookie()
    cookieManager.removeSessionCookie()
    cookieSyncManager.stopSync()
    cookieSyncManager.sync()
  }
}

private fun sha256(base: String): String? {
  try {
    val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
    digest.reset()
    val hash: ByteArray = digest.digest(base.toByteArray(charset("UTF-8")))
    // BigInteger(1, …) reads the bytes as a positive number, and %064x pads with leading zeros, so
    // the 32-byte digest always gives 64 hex characters.
    return String.format("%064x", BigInteger(1, hash))
  } catch (ex: NoSuchAlgorithmException) {
    return null
  } catch (ex: UnsupportedEncodingException) {
    return null
  }
}
