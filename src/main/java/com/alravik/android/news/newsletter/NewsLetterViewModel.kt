/*
 * Drives one newsletter signup. It resolves the signup URL and a prefilled email, sends a
 * subscription request for the current config, and saveStatus records that config's key in the
 * comma-separated preference that NewsLetterUseCase.insert reads to hide configs already signed up
 * for.
 */
package com.alravik.android.news.newsletter

import android.content.Context

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.subscriptions.SubscriptionManager

class NewsLetterViewModel(val context: Context, var config: NewsLetterConfig? = null) {
    /**
     * Falls back to an empty string when no signup URL can be produced.
     */
    val newsletterSignupUrl = UrlProducer.produceNewsletterSignupUrl(context.applicationContext) ?: ""
    /**
     * Prefers the email of the user returned by SubscriptionManager and falls back to the last
     * email typed into the form.
     */
    val email = SubscriptionManager.getGupUser(context)?.email
            ?: PreferencesManager.getNewsletterEmail(context)

    fun subscribe(inputEmail: String, context: Context, listener: ContentRetrievalListener<NewsletterPublicationResponse>) {
        // The email is stored before the request, whatever its outcome, so a later form is
        // prefilled with it.
        PreferencesManager.setNewsletterEmail(context, inputEmail)
        NewsContent.subscribeToNewsLetter(newsletterSignupUrl,
            NewsletterSubscriptionRequest(
                inputEmail,
                config?.businessUnitCode,
                NewsletterSubscriptionRequest.PublicationList(config?.listCode, true)
            ),
            listener
        )
    }

    fun saveStatus(context: Context) {
        config?.run {
            val codes = PreferencesManager.getNewsLetterSubscriptions(context).split(",").toMutableList()
            // Appends without checking for duplicates; a repeated key still makes the contains
            // check in insert succeed.
            codes.add(prefKey())
            PreferencesManager.setNewsLetterSubscriptions(context, codes.joinToString(","))
        }
    }
}
