/*
 * Runs the scoreboard as an unbound started service. onCreate wires a view model, a view that
 * reads it and a score provider that feeds both. Intent actions go to the view model first, then
 * redraw the view or refresh the provider. The companion object builds the ADD intent that other
 * code starts the service with.
 */
package com.alravik.android.news.scoreboard

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.widget.Toast
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import com.alravik.android.content.news.nativescores.impl.NativeEventImpl
import java.io.Serializable
import java.util.Locale

/**
 * Service for displaying and updating the scoreboard
 */
class ScoreboardService : Service() {

  /**
   * All three are assigned in onCreate, so reading them before the service is created throws.
   */
  lateinit var view: ScoreboardContract.View
  lateinit var viewModel: ScoreboardContract.ViewModel
  lateinit var scoreProvider: ScoreboardContract.ScoreProvider

  override fun onCreate() {
    super.onCreate()
    viewModel = ScoreboardViewModel(this)
    view = ScoreboardView(this, viewModel)
    scoreProvider = WebSocketScoreProvider(viewModel, this, view)
  }

  override fun onBind(intent: Intent): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent skips every action, but the view model still picks the restart mode below.
    intent?.let {
      when (it.action) {
        CLOSE_ACTION -> {
          // A true result ends the service; false means the scoreboard stays and is redrawn.
          if (viewModel.onClose()) {
            scoreProvider.stop()
            stopForeground(true)
            stopSelf()
          } else {
            view.onUpdate()
          }
        }
        REFRESH_ACTION -> scoreProvider.refresh()
        NEXT_ACTION -> if (viewModel.onNext()) {
          view.onUpdate()
        }
        // An ADD intent without a league name is ignored. The event extra is cast to
        // NativeEventImpl, so any other Serializable type throws here.
        ADD_ACTION -> it.getStringExtra(LEAGUE_KEY)?.let { leagueName ->
          viewModel.onAdd(
              LiveEventImpl(it.getSerializableExtra(EVENT_KEY) as NativeEventImpl, leagueName), this)
          view.onUpdate()
          // Refresh so the provider fetches scores for the newly added event.
          scoreProvider.refresh()
        }
      }
    }

    return viewModel.onStartCommand()
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)

    // The view model decides whether removing the task also stops the service.
    if (viewModel.onTaskRemoved()) {
      stopSelf()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    viewModel.onDestroy()
    scoreProvider.onDestroy()
    view.onDestroy()
  }

  companion object {

    private const val packageName = "com.alravik.android.news.action."
    val REFRESH_ACTION = packageName + "REFRESH"
    val CLOSE_ACTION = packageName + "CLOSE"
    val NEXT_ACTION = packageName + "NEXT"
    val ADD_ACTION = packageName + "ADD"
    val EVENT_KEY = "event_key"
    val LEAGUE_KEY = "league_key"
    /**
     * This flag lives only in the process's memory, so the loading notification is shown once per
     * process.
     */
    var started = false

    /**
     * Returns the intent needed to add an event from the given league to the Scoreboard service
     */
    @JvmStatic
    fun getIntent(context: Context, event: NativeEvent, leagueName: String): Intent {

      Toast.makeText(context, "Scoreboard in Notifications Tray", Toast.LENGTH_LONG)
          .show()

      if (!started) {
        ScoreboardView.loadingNotification(context)
        started = true
      }

      // The league name is lowercased with Locale.ROOT, so the result does not depend on the
      // device language.
      return Intent(context, ScoreboardService::class.java).setAction(ADD_ACTION)
          .putExtra(EVENT_KEY, event as Serializable)
          .putExtra(LEAGUE_KEY, leagueName.toLowerCase(Locale.ROOT))
    }
  }
}
