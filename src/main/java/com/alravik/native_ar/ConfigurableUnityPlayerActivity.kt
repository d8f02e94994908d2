/*
 * Launches Unity for one AR experience and hands Unity the experience id taken from the launch
 * intent once Unity reports it is ready. Returning to the main activity only closes this activity.
 */
package com.alravik.native_ar

import android.os.Bundle
import com.alravik.usatunityframework.OverrideUnityActivity
import com.unity3d.player.UnityPlayer

class ConfigurableUnityPlayerActivity : OverrideUnityActivity() {
    override fun showMainActivity(message: String?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        // Stored before super.onCreate, so the id is already set before the base class starts up.
        experienceId =
            intent?.getStringExtra("AR_EXPERIENCE_ID")
        super.onCreate(savedInstanceState)
    }

    companion object {
        var experienceId: String? = null
		@JvmStatic
		fun unityReady() {
			if (experienceId != null) {
				UnityPlayer.UnitySendMessage(
					"Masterlist",
					"DesignateExperience",
					experienceId!!
				)
			}
			// Cleared even when unset, so a repeated unityReady call never resends an id.
			experienceId = null
		}
    }
}
