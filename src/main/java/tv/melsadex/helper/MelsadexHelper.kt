/*
 * Keeps a process-wide registry of banner listeners keyed by their hash codes. Each listener is
 * held weakly, so registering does not keep it alive. Callers call initialize first, register with
 * attachListener, keep the returned key, and later look the listener up or remove it by that key.
 */
package tv.melsadex.helper

import java.lang.ref.WeakReference
import java.util.HashMap

class MelsadexHelper {
    private val listeners = HashMap<Int, WeakReference<MelsadexBannerAdapterListener>>()

    fun getListener(key: Int): MelsadexBannerAdapterListener? {
        val weakRef = listeners[key]
        // Null for an unknown key or for a listener that has already been collected.
        return weakRef?.get()
    }

    companion object {
        @JvmStatic
        var INSTANCE: MelsadexHelper? = null
            get() {
                // Any access before initialize throws here, so the safe calls below never skip
                // silently.
                return field ?: throw NullPointerException("You need to call MelsadexHelper.initialize before accessing INSTANCE")
            }

        @JvmStatic
        fun initialize() {
            INSTANCE = MelsadexHelper()
        }

        @JvmStatic
        fun attachListener(listener: MelsadexBannerAdapterListener): Int {
            // Two listeners with equal hash codes share a key, and the later one replaces the
            // earlier.
            INSTANCE?.listeners?.put(listener.hashCode(), WeakReference(listener))
            return listener.hashCode()
        }

        @JvmStatic
        fun detachListener(adapterHash: Int): WeakReference<MelsadexBannerAdapterListener>? {
            // Returns the removed reference, or null if the key was not registered.
            return INSTANCE?.listeners?.remove(adapterHash)
        }
    }
}
