/*
 * Holds the app-wide targeting configuration in shared companion state. There are two routes into
 * that state. loadTargetingConfig fetches a raw map from a URL through ContentRetriever and a
 * ListenerWrapper, which turns it into a configuration with TargetingConfigurationImpl, caches it
 * and sets remoteConfigLoaded. getTargetingConfig builds the configuration lazily from the stored
 * file or bundled resource when nothing is cached, and post-processes it on each call.
 */
package com.alravik.android.news.entities.targeting

import android.content.Context
import android.util.Log
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.PostProcessable
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.R
import com.alravik.android.news.impl.targeting.TargetingConfigurationImpl
import com.alravik.android.news.ui.view.model.NewsListViewModel
import java.io.File
import java.io.Serializable

abstract class TargetingConfiguration : Serializable, PostProcessable {

    /**
     * Implementations receive a nav module and the current feed items, and return an item list
     * together with a list of positions.
     */
    abstract fun mapInlineModules(context: Context, request: IncludeInlinesRequest): IncludeInlinesResponse

    /**
     * Both lateinit fields must be assigned before they are read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    class IncludeInlinesRequest {
        lateinit var module: NavModule
        lateinit var listItems: MutableList<NewsListViewModel.NewsListItem>
    }

    class IncludeInlinesResponse {
        lateinit var listItems: MutableList<NewsListViewModel.NewsListItem>
        lateinit var positions: List<Int>
    }

    /**
     * Adapts the untyped map callback from ContentRetriever into a typed TargetingConfiguration
     * callback for the caller's listener.
     */
    class ListenerWrapper constructor(private val innerListener: ContentRetrievalListener<TargetingConfiguration>?,
                                      private val fileName: String?,
                                      private val context: Context) : ContentRetrievalListener<Map<String, Any>> {

        override fun onResponse(response: Map<String, Any>) {
            try {
                // Storing the result in the companion field means later getTargetingConfig calls
                // return it without reading the file again.
                targetingConfiguration = TargetingConfigurationImpl(context).transform(response)
                remoteConfigLoaded = true
                innerListener?.onResponse(targetingConfiguration)
            } catch (e: InvalidEntityException) {
                //reset to defaults when failed to parse remote file
                if (fileName != null) {
                    val file = File(fileName)
                    // A failed delete is only logged, and the parse error is still forwarded to
                    // the listener below.
                    if (!file.delete()) {
                        Log.d("TargetingConfiguration", "Failed to delete targeting config file after parse error")
                    }
                }
                innerListener?.onError(e)
            }

        }

        /**
         * Retrieval errors are passed straight through, leaving the file, the cached configuration
         * and remoteConfigLoaded unchanged.
         */
        override fun onError(e: Exception) {
            innerListener?.onError(e)
        }


    }

    companion object {

        @JvmStatic
        val serialVersionUID = 5539269169850890571L
        @JvmStatic
        val version = 1.1

        @JvmStatic
        var targetingConfiguration: TargetingConfiguration? = null
        @JvmStatic
        var remoteConfigLoaded = false

        @JvmStatic
        fun getFileName(context: Context): String {
            return "/targeting_config.json"
        }

        @JvmStatic
        fun loadTargetingConfig(context: Context, url: String, listener: ContentRetrievalListener<TargetingConfiguration>): CancelableRequest {
            val fileName = getFileName(context)
            return ContentRetriever.loadUntyped(url, fileName, ListenerWrapper(listener, fileName, context))
        }

        @JvmStatic
        fun getTargetingConfig(context: Context): TargetingConfiguration? {
            if (targetingConfiguration == null) {
                Log.d("TargetingConfiguration", "TargetingConfiguration is null, reloading")
                // Reads through getUntyped using the stored file name and the bundled
                // targeting_config raw resource.
                val rawtc = ContentRetriever.getUntyped(context, getFileName(context), R.raw.targeting_config)
                try {
                    targetingConfiguration = TargetingConfigurationImpl(context).transform(rawtc)
                } catch (e: InvalidEntityException) {
                    // On a parse failure the field stays null, so the next call retries the load.
                    e.printStackTrace()
                }

            }
            // Runs on every call, including for a cached instance or one placed by ListenerWrapper
            // or setTargetingConfig.
            targetingConfiguration?.postProcess()

            return targetingConfiguration
        }

        @JvmStatic
        fun isRemoteConfigLoaded(): Boolean {
            return remoteConfigLoaded
        }

        @JvmStatic
        fun setTargetingConfig(config: TargetingConfiguration?) {
            // Passing null makes the next getTargetingConfig call rebuild the configuration from
            // the file or resource.
            targetingConfiguration = config
        }
    }

}
