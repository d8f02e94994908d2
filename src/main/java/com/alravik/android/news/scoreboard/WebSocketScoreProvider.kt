/*
 * Keeps a WebSocket open to a scores endpoint while followed events are live and feeds each
 * received event to the view model. start opens the socket and begins a poll that sends a request
 * message at once and then every two minutes. stop closes the socket and cancels the poll. refresh
 * either reconnects or just polls, depending on currentState. Incoming messages are parsed on the
 * socket's thread and then handed to the view model and view on the main looper, where the
 * provider may also start or stop itself. A failure reconnects while the device reports a network
 * and otherwise clears the view.
 */
package com.alravik.android.news.scoreboard

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler

import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.Parser

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class WebSocketScoreProvider(
        tracker: ScoreboardContract.ViewModel,
        private val context: Context,
        private var view: ScoreboardContract.View) : ScoreboardContract.ScoreProvider {

    var viewModel: ScoreboardContract.ViewModel = tracker

    /**
     * ACTIVE from start until stop; onFailure also sets STOPPED so that refresh reconnects instead
     * of only polling.
     */
    private var currentState = State.STOPPED
    enum class State {
        ACTIVE, STOPPED
    }

    private var connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var mHandler: Handler = Handler()
    private var websocket: WebSocket? = null

    /**
     * Reposts itself before sending, so it repeats every 120000 ms until stop removes it; while
     * websocket is null the send is skipped.
     */
    private var mHandlerTask: Runnable = object : Runnable {
        override fun run() {
            mHandler.postDelayed(this, 2 * 60 * 1000L)
            websocket?.send("please send the scores")
        }
    }

    override fun onDestroy() {
        stop()
    }

    /**
     * Does not close an earlier socket itself; refresh calls stop first so the previous one is
     * closed before a new one opens.
     */
    fun start() {
        currentState = State.ACTIVE

        val okHttpClient = ContentRetriever.withTestInterceptor(OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .pingInterval(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true))
                .build()

        val request = Request.Builder()
                .url("wss://scores.example/go-sportsfan-api/v1/scores?apiKey=YOUR_API_KEY")
                .addHeader("Origin", "wss://scores.example/go-sportsfan-api/v1/scores?apiKey=YOUR_API_KEY")
                .addHeader("Connection","keep-alive")
                .build()

        websocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                try {
                    // Malformed text or any other exception while parsing or posting is swallowed,
                    // so that message is simply dropped.
                    val liveEvent = Parser.getObjectMapper().readValue(text, LiveEvent::class.java)
                    // View model and view work is posted to the main looper, since OkHttp calls
                    // this listener on its own thread.
                    Handler(context.applicationContext.mainLooper).post {
                        if (viewModel.onUpdate(liveEvent)) {
                            view.onUpdate()
                            // Checked only when onUpdate asked for a redraw, that is for the shown
                            // event or the first restored one.
                            if (viewModel.hasActiveEvents() && currentState == State.STOPPED) {
                                start()
                            } else if (!viewModel.hasActiveEvents() && currentState == State.ACTIVE) {
                                stop()
                            }
                        }
                    }
                } catch (t: Exception) {
                }
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
                // Binary frames are decoded as UTF-8 and handled the same way as text frames.
                onMessage(webSocket, bytes.utf8())
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                Handler(context.applicationContext.mainLooper).post {
                    // When no followed event is active, a failure is ignored and nothing
                    // reconnects.
                    if (viewModel.hasActiveEvents()) {
                        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                        val isConnected: Boolean = activeNetwork?.isConnected ?: false
                        if (isConnected) {
                            // Marking STOPPED makes refresh take its stop-then-start path, which
                            // opens a fresh socket.
                            currentState = State.STOPPED
                            this@WebSocketScoreProvider.refresh()
                        } else {
                            view.showInfo("Network Connection Lost")
                            view.removeEvents()
                        }
                    }
                }
            }

        })

        // Calling run directly sends the first poll now and schedules the next one two minutes
        // later.
        mHandlerTask.run()

        // Shut down the client's dispatcher thread pool
        okHttpClient.dispatcher().executorService().shutdown()
    }

    override fun stop() {
        // Code 1000 is the WebSocket normal-closure status.
        websocket?.close(1000, "stop")
        mHandler.removeCallbacks(mHandlerTask)
        currentState = State.STOPPED
    }

    override fun refresh() {
        // A stopped provider is restarted in full; an active one just sends another poll over the
        // open socket.
        if (currentState == State.STOPPED) {
            stop()
            start()
        } else {
            websocket?.send("please send the scores")
        }
    }

}
