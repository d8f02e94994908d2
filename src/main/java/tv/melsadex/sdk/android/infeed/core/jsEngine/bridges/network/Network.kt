/*
 * Gives JavaScript code HTTP access through a NetworkClient made by NetworkFactory. Both entry
 * points first resolve the URL, which reroutes it through DebugServer when a server URL is set.
 * They then skip the request when no active network is connected, build the request from the
 * method name, JSON headers and a decoded body, and send it. The async variant closes the response
 * and reports nothing back. The sync variant blocks and returns a NetworkResponse as a string,
 * with connection errors, timeouts and other failures mapped to fixed responses.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import tv.melsadex.network.NetworkCall
import tv.melsadex.network.NetworkCallback
import tv.melsadex.network.NetworkClient
import tv.melsadex.network.NetworkFactory
import tv.melsadex.network.NetworkRequest
import tv.melsadex.sdk.android.engine.DebugServer
import tv.melsadex.sdk.android.infeed.decodeBody
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.NetworkInterface

class Network(context: Context) : NetworkInterface {
    private val appContext = context.applicationContext
    /**
     * Stays null if creation fails. Later calls then send nothing in the async case and return an
     * empty response in the sync case.
     */
    private var networkClient: NetworkClient? = null
    private val networkFactory = NetworkFactory()

    init {
        try {
            networkClient = networkFactory.createNetworkClient()
            // A null client is turned into an exception so that it is logged the same way as a
            // thrown one; construction itself never fails.
            if (networkClient == null) {
                throw NullPointerException("Unable to instantiate a " + "NetworkClient")
            }
        } catch (e: java.lang.Exception) {
            Log.wtf(TAG, e.message)
        }
    }

    /**
     * @param method  HTTP Method
     * @param url     Request URL
     * @param body    Encoded request body
     * @param headers JSON  Object
     */
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun asyncHttpCall(
        method: String,
        url: String,
        body: String,
        headers: String,
        timeout: Int
    ) {
        val fixedUrl = resolveUrl(url)

        // check connectivity and stop
        val manager : ConnectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = manager.getActiveNetworkInfo()
        // A missing active network counts as disconnected.
        val isConnected: Boolean = activeNetwork?.isConnected == true
        if (!isConnected) {
            // Returns without any callback, so the JavaScript side gets no signal when offline.
            return
        }
        var builder: NetworkRequest.Builder = networkFactory.createNetworkRequestBuilder()
        val request = buildRequest(builder, method, fixedUrl, body, headers)
        networkClient?.setTimeout(7000, TimeUnit.MILLISECONDS)
        val call = networkClient?.newCall(request)
        // Both outcomes are discarded, so this call only fires the request.
        call?.enqueue(object : NetworkCallback {
            override fun onFailure(call: NetworkCall, e: Exception) {
            }

            override fun onResponse(call: NetworkCall, response: tv.melsadex.network.NetworkResponse) {
                // The body is closed unread.
                response.body().close()
            }
        })
    }

    /**
     * @param method  HTTP Method
     * @param url     Request URL
     * @param body    Encoded request body
     * @param headers JSON  Object
     */
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun syncHttpCall(
        method: String,
        url: String,
        body: String,
        headers: String,
        timeout: Int
    ): String {
        val fixedUrl = resolveUrl(url)

        // check connectivity and stop
        val manager: ConnectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = manager.getActiveNetworkInfo()
        val isConnected: Boolean = activeNetwork?.isConnected == true
        if (!isConnected) {
            // Offline is reported as a response value rather than thrown.
            return NetworkResponse.noNetwork().toString()
        }
        var builder: NetworkRequest.Builder = networkFactory.createNetworkRequestBuilder()
        val request = buildRequest(builder, method, fixedUrl, body, headers)
        networkClient?.setTimeout(7000, TimeUnit.MILLISECONDS)
        var infeedBridgeResponse: NetworkResponse? = null
        val call = networkClient?.newCall(request)
        try {
            val response = call?.execute()
            // A null call, which happens when no client exists, yields an empty response instead
            // of an error.
            infeedBridgeResponse = if (response == null) {
                NetworkResponse.emptyResponse()
            } else {
                this.convertResponse(response)
            }
        } catch (e: Exception) {
            // Timeouts and refused connections both map to the timeout response. Any other
            // exception becomes status 520 with the exception text as the error.
            if (e is SocketTimeoutException || e is ConnectException) {
                infeedBridgeResponse = NetworkResponse.timeout()
            } else {
                infeedBridgeResponse = NetworkResponse(520, null, e.toString(), null)
            }
        }
        return infeedBridgeResponse.toString()
    }

    @Throws(UnsupportedEncodingException::class)
    private fun buildRequest(
        builder: NetworkRequest.Builder,
        method: String,
        fixedUrl: String,
        body: String,
        headers: String
    ): NetworkRequest {
        // TypeToken keeps the generic Map type so Gson can parse a flat JSON object of strings.
        // For example, headers {"a":"1"} give a map of a to 1.
        val mapType = object : TypeToken<Map<String?, String?>?>() {}.type

        val extractedHeaders: Map<String, String>? = Gson().fromJson(headers, mapType)
        // The body arrives encoded and is decoded before parsing. Gson yields null for empty
        // input, which leaves the body map null.
        val extractedBody: Map<String, String>? = Gson().fromJson(decodeBody(body), mapType)

        builder.url(fixedUrl)
        builder.headers(extractedHeaders)
        // The system http.agent value is added as the user agent after the caller's headers.
        builder.header("user-agent", System.getProperty("http.agent"))

        // Method names match exactly and are case-sensitive. An unknown name such as "post" only
        // logs an error, and the request is still built and sent.
        when (method) {
            "POST" -> {
                // A POST whose body parses to null is sent with no body.
                if (extractedBody != null) {
                    builder.post(extractedBody)
                }
            }
            "HEAD" -> {
                builder.head()
            }
            "GET" -> {
                // No need to do more
            }
            else -> {
                Log.e(TAG, "Wrong network method")
            }
        }
        return builder.build()
    }

    private fun resolveUrl(url: String) : String {
        var fixedUrl = url
        // With a debug server set, every request goes to that server, and the original URL is
        // percent-encoded into the url parameter. For example, a/b?c becomes the server URL plus
        // ?url=a%2Fb%3Fc.
        if (!DebugServer.serverUrl.isNullOrEmpty()) {
            fixedUrl = (DebugServer.serverUrl + "?url=" + Uri.encode(url))
        }
        return fixedUrl
    }

    private fun convertResponse(response: tv.melsadex.network.NetworkResponse): NetworkResponse {
        return try {
            // The text is read and the body closed before the status is checked, so both branches
            // carry the same text.
            val body = response.body().string()
            response.body().close()
            // On success the text goes in the body slot. Any other status puts it in the error
            // slot instead, and the code and headers are kept either way.
            if (response.isSuccessful) {
                NetworkResponse(
                    response.code(),
                    body,
                    null,
                    response.headers())
            } else {
                NetworkResponse(
                    response.code(),
                    null,
                    body,
                    response.headers())
            }
        } catch (e: Exception) {
            // A read failure gives status 520 with the exception text, matching the sync call's
            // generic failure.
            NetworkResponse(520, null, e.toString(), null)
        }
    }

    companion object {
        private const val TAG = "NetworkBridge"
    }
}
