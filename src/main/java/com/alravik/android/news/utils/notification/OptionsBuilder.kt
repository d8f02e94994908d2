/*
 * Turns an incoming push message into notification display options. On construction the message's
 * extras are read once into a UAPayload. build then checks for alert text and routes the payload
 * to exactly one of three paths: follow-topics, associated URL or content. Each path reports back
 * through the callbacks it is given. A DataRepository supplies content loading and image URL
 * selection, and its default bodies delegate to the top-level content loader and the private image
 * helpers in this file.
 */
package com.alravik.android.news.utils.notification

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.utils.GeneralUtilities
import com.urbanairship.push.PushMessage

/**
 * Builds a set of display options for the notification.
 */
class OptionsBuilder(
    private val message: PushMessage,
    private val configs: UAPayload.Configs,
    private val repository: DataRepository = object : DataRepository {}
) {

    /**
     * Data from the repository that this builder needs to be able to build the notification.
     */
    interface DataRepository {

        /**
         * Loads the content of a Content for a given ID.
         */
        fun loadContent(
            isProd: Boolean,
            contentId: String,
            onSuccess: (Content) -> Unit,
            onFailure: (Exception) -> Unit
        ) {
            // Calls the top-level loadContent, not this member; the differing parameter list and
            // named caching pick the other overload, and PREFER_FRESH asks for a fresh copy
            // before any cached one.
            loadContent(
                isProd,
                contentId,
                caching = ContentRetriever.CachePolicy.PREFER_FRESH,
                listener = object : ContentRetrievalListener<Content> {
                    // Forwards the retrieved article to onSuccess, and onError below forwards to
                    // onFailure, so callers work with plain lambdas instead of a listener object.
                    override fun onResponse(contentArticle: Content) = onSuccess(contentArticle)

                    override fun onError(exception: Exception) = onFailure(exception)
                }
            )
        }

        /**
         * Loads a display options' image url.
         */
        @Suppress("UnusedPrivateMember")
        fun loadImageUrl(
            options: DisplayOptions,
            configs: UAPayload.Configs,
            complete: (DisplayOptions) -> Unit
        ) {
            // Picks the image rule by the options' subtype. Follow-topics options fall back to the
            // current topic notification's image, while content options prefer the payload's own
            // promo URL.
            when (options) {
                is DisplayOptions.FollowTopics -> {
                    followTopicsLoadImageUrl(options, configs, complete)
                }
                is DisplayOptions.ContentDisplayOptions -> {
                    contentLoadImageUrl(options, configs, complete)
                }
            }
        }
    }

    // Computed during construction from message and configs, so the extras are read once and build
    // works on this same payload every time it is called.
    val payload: UAPayload = this.getUAPayload()

    // onReady goes to whichever payload path is chosen. replaceNotification reaches only the
    // content path, and determineMatchingTopics reaches only the follow-topics path.
    fun build(
        onReady: (DisplayOptions?) -> Unit,
        replaceNotification: (Int) -> Unit,
        determineMatchingTopics: (String) -> List<FollowedTopic>
    ) {
        // Returning here invokes none of the three callbacks, so a caller waiting on onReady gets
        // no answer for a null or empty alert.
        if (message.alert.isNullOrEmpty()) {
            // Nothing to show without an alert text.
            return
        }

        when {
            // Branches are tried in order, so a payload that counts as follow-topics is handled
            // that way even if it would also pass isAssociatedUrlAlert.
            payload.isFollowTopics() -> {
                payload.followTopics(
                    configs,
                    onReady,
                    determineMatchingTopics,
                    repository
                )
            }
            payload.isAssociatedUrlAlert() -> {
                payload.associatedUrl(onReady)
            }
            else -> {
                payload.content(
                    configs,
                    onReady,
                    repository,
                    replaceNotification
                )
            }
        }
    }

    private fun getUAPayload(): UAPayload {
        // Read without a default, so contentId stays null when the extra is missing, while the
        // other extras below default to an empty string.
        val contentId = message.getExtra(PushMessageKeys.CONTENT_ID)
        val alert = message.alert.orEmpty()
        val alertId = GeneralUtilities.nullToEmpty(message.getExtra(PushMessageKeys.ALERT_ID, ""))
        val description = message.getExtra(PushMessageKeys.DESCRIPTION, "")
        val promoImageId = message.getExtra(PushMessageKeys.PROMOIMAGE_ID, "")
        // Both URL extras are stored only after passing through sanitizeUrlString, not as the raw
        // extra text.
        val promoImageUrl = GeneralUtilities.sanitizeUrlString(message.getExtra(PushMessageKeys.PROMOIMAGE_URL, ""))
        val associatedUrl = GeneralUtilities.sanitizeUrlString(message.getExtra(PushMessageKeys.ASSOCIATED_URL, ""))
        val tags = message.getExtra(PushMessageKeys.TOPIC_TAG_KEY, "")
        val checkProtectionState = message.getExtra(PushMessageKeys.PROTECTION_STATE, "")
        val protectionState: String
        // Only the exact value "premium" is kept. Any other value, such as "Premium" with a
        // capital letter, or a missing extra, becomes an empty string.
        protectionState = if (checkProtectionState == PushMessageValues.PREMIUM) {
            PushMessageValues.PREMIUM
        } else {
            ""
        }

        val pushBundle = message.pushBundle
        // This reads configs inside the payload initializer, which works because configs is a
        // constructor property and is already set.
        val preContentLoad = UAPayload.hatPreContentLoad(message, configs)

        return UAPayload(
            contentId,
            alert,
            alertId,
            description,
            promoImageId,
            promoImageUrl,
            associatedUrl,
            tags,
            protectionState,
            pushBundle,
            preContentLoad
        )
    }
}

/**
 * Sets imageUrl for follow-topics options and calls complete exactly once. It uses the asset promo
 * image's "1_1" crop when there is one, otherwise CurrentTopicNotification's image URL. When both
 * are missing, the existing imageUrl is left unchanged.
 */
private fun followTopicsLoadImageUrl(
    displayOptions: DisplayOptions.FollowTopics,
    configs: UAPayload.Configs,
    complete: (DisplayOptions) -> Unit
) {
    displayOptions
        .notificationAsset()
        ?.promoImage
        ?.let {
            determineAssetImageUrl(it) { url ->
                displayOptions.imageUrl = url
                complete(displayOptions)
            }
        } ?: run {
        // Reached only when there is no asset or no promo image, because once the let branch above
        // runs it yields Unit, not null.
        CurrentTopicNotification.imageUrl?.let {
            displayOptions.imageUrl = it
        }
        complete(displayOptions)
    }
}

/**
 * Sets imageUrl for content options and calls complete exactly once. A non-empty promoImageUrl
 * from the payload wins. Otherwise the asset promo image's "1_1" crop is used, and with neither,
 * imageUrl is cleared to null.
 */
private fun contentLoadImageUrl(
    displayOptions: DisplayOptions.ContentDisplayOptions,
    configs: UAPayload.Configs,
    complete: (DisplayOptions) -> Unit
) {
    when {
        // An empty string counts the same as null here, so a payload URL of "" falls through to
        // the asset lookup.
        displayOptions.promoImageUrl.isNullOrEmpty() -> {
            // See if we can grab the promo image for the loaded content and use it in the notification
            displayOptions.notificationAsset()?.promoImage?.let { promoImage ->
                determineAssetImageUrl(promoImage) { imageUrl ->
                    displayOptions.imageUrl = imageUrl
                    complete(displayOptions)
                }
            } ?: run {
                // No promo image found in the content
                displayOptions.imageUrl = null
                complete(displayOptions)
            }
        }
        else -> {
            // Payload has an image URL which we should use
            displayOptions.imageUrl = displayOptions.promoImageUrl
            complete(displayOptions)
        }
    }
}

/**
 * Calls complete synchronously, before returning, with the crop keyed "1_1", so the callers'
 * completion runs on the current thread.
 */
private fun determineAssetImageUrl(assetImage: Image, complete: (String) -> Unit) {
    assetImage.getCrop("1_1").apply {
        complete(this)
    }
}
