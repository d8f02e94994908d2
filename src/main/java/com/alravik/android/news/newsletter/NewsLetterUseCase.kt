/*
 * Keeps a shared LiveData list of newsletter configs and picks, for a given front, the ones still
 * worth offering. loadNewsletterDetails fetches newsletter details; its listener merges them into
 * the app configuration's configs and posts the whole list. Until that post lands, insert returns
 * null. Subscriptions saved in preferences as a comma-separated string filter configs out of the
 * result.
 */
package com.alravik.android.news.newsletter

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.impl.NewsLettersResponse
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.PreferencesManager

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object NewsLetterUseCase {
    val configsLiveData = MutableLiveData<List<NewsLetterConfig>>()

    /**
     * Returns null while the LiveData has no value. Otherwise it returns the configs for this
     * front that are enabled, not yet subscribed to, and inside their start/end window at the
     * current time.
     */
    fun insert(context: Context, front: String): List<NewsLetterConfig>? {
        configsLiveData.value
            ?.let { configs ->
                val signups = PreferencesManager.getNewsLetterSubscriptions(context).split(",")
                val now = Calendar.getInstance().time

                return configs
                    .filter { matchingNewsLetter(it, front, signups, now) }
            }
        return null
    }

    internal fun matchingNewsLetter(config: NewsLetterConfig, front: String, signups: List<String>, today: Date) =
        config.run {
            // Only the front argument is lowercased; fronts is compared as stored. A start later
            // today still passes through isSameDate: with start at 18:00 and now at 09:00 the
            // config shows. The end must be strictly after now.
            fronts.contains(front.toLowerCase()) && enabled && !signups.contains(prefKey()) &&
                    (start == null || isSameDate(start, today) || start.before(today)) &&
                    (end == null || end.after(today))
        }

    private fun isSameDate(date: Date, today: Date): Boolean {
        // Both dates format in the default time zone, so the comparison is by calendar day, not by
        // instant.
        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        return sdf.format(date) == sdf.format(today)
    }

    fun loadNewsletterDetails(url: String, context: Context) {
        NewsContent.loadNewsLetters(url, NewsLetterDetailsListener(context))
    }

    class NewsLetterDetailsListener(context: Context) : ContentRetrievalListener<NewsLettersResponse> {
        /**
         * The listener holds the context weakly; if the context is gone when the response arrives,
         * nothing is merged or posted.
         */
        val ref = WeakReference(context)
        override fun onError(e: Exception?) {
            e?.printStackTrace()
        }

        override fun onResponse(data: NewsLettersResponse?) {
            ref.get()?.let { context ->
                val configs = ApplicationConfiguration.getAppConfig(context).newsLetterConfigs

                // Configs from the app configuration are changed in place. Configs with no
                // matching listCode keep their old title and description but are still posted.
                configs
                    .forEach { config ->
                        data?.response?.lists
                            ?.find { it.listCode == config.listCode }
                            ?.run {
                                config.title = "Sign Up for the ${newsletterName} newsletter"
                                config.description = shortDescription
                                config.newsletter = newsletterName
                            }
                    }

                // postValue can be called from any thread; the value reaches observers on the main
                // thread.
                configsLiveData.postValue(configs)
            }
        }
    }
}
