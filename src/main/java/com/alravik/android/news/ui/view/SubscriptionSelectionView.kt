/*
 * Builds a subscription offer screen from three parts: a FrameLayout that inflates its layout
 * through a binding, a ViewModel that holds the offer texts and click events, and a companion
 * object that holds promo and SKU state shared by all of them. initialize stores the promo
 * headers, SKU lists and header text. configure then picks the promo header and SKU set, depending
 * on whether the user already has ad-free access, and loads default texts from string resources.
 * Every view constructor runs configure before it inflates the layout. The ViewModel's setSubs and
 * setup read that companion state, fill blank texts with the defaults and post clicks to LiveData.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alravik.android.news.R
import com.alravik.android.news.databinding.SubscriptionSelectionViewBinding
import com.alravik.android.news.entities.IabCategory
import com.alravik.android.news.entities.IabSku
import com.alravik.android.news.entities.PromoHeader
import com.alravik.android.news.utils.Html
import com.alravik.android.news.utils.SubscriptionUtility
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.Event

class SubscriptionSelectionView : FrameLayout {
    /**
     * Null until init runs, which every constructor calls, so it is set once construction
     * finishes.
     */
    private var binding: SubscriptionSelectionViewBinding? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * configure runs first so the companion defaults exist before anything bound to the layout
     * reads them. Inflating with attachToRoot true adds the layout as this frame's child.
     */
    private fun init() {
        configure(context)
        // The binding is held by this view only, so it goes with the view and its context.
        binding = SubscriptionSelectionViewBinding.inflate(
            LayoutInflater.from(
                context
            ), this, true
        )
        // Replaces any layout params from XML, so the view fills its parent's width and wraps its
        // content's height.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Holds the texts and actions for one offer screen. setSubs and setup must run after the
     * companion's configure, because setup copies the companion defaults into these fields.
     */
    class ViewModel : androidx.lifecycle.ViewModel() {
        var signedIn: LiveData<Boolean> =
            SubscriptionManager.loggedInOrFailOpenLiveData
        var analyticsKey: String = ""
        val subscribeAction = MutableLiveData<Event<String>>()
        val signInAction = MutableLiveData<Event<Boolean>>()
        val cancelAction = MutableLiveData<Event<Boolean>>()
        var isUpsell: Boolean = false
        var primarySubscription: Subscription? = null
        var secondarySubscription: Subscription? = null
        var header: CharSequence? = null
        var subheader: CharSequence? = null
        var accessTitle: CharSequence? = null
        var body: CharSequence? = null
        var sale: CharSequence? = null
        var secondarySubheader: CharSequence? = null
        var secondaryBody: CharSequence? = null
        var secondarySale: CharSequence? = null
        var secondaryAccessTitle: CharSequence? = null

        var signInTitle: CharSequence? = null
        /**
         * Kept behind an explicit getter and setter so that assigning a list also builds the two
         * Subscription wrappers.
         */
        private var subs: List<IabSku>? = null;

        fun getSubs(): List<IabSku>? {
            return subs
        }

        /**
         * For a list of three SKUs, primary wraps element 0, secondary wraps element 1, and the
         * third stays only in subs. A null or empty list changes neither wrapper, and a one-item
         * list leaves any earlier secondary in place.
         */
        fun setSubs(value: List<IabSku>?) {
            subs = value
            if (value != null) {
                if (value.isNotEmpty()) {
                    primarySubscription = Subscription(value[0])
                }
                if (value.size > 1) {
                    secondarySubscription = Subscription(value[1])
                }
            }
        }

        /**
         * A null SKU posts no event, so observers only ever receive non-null SKU strings.
         */
        fun onSubscribeClick(sku: String?) {
            if (sku != null) {
                subscribeAction.value = Event(sku)
            }
        }

        fun onSignIn() {
            signInAction.value = Event(true)
        }

        fun onCancel() {
            cancelAction.value = Event(true)
        }

        /**
         * Reads the companion fields, so configure must already have run for the defaults to be
         * non-null.
         */
        fun setup(upsell: Boolean) {
            isUpsell = upsell

            // The subscription header is used only when it has non-whitespace text. For example, "
            // " falls back to defaultHeader.
            header = if (!subscriptionHeader.isNullOrEmpty() && !subscriptionHeader.isNullOrBlank()) {
                subscriptionHeader
            } else {
                defaultHeader
            }

            // Each field falls back on its own, so a promo header with a null body still gets
            // defaultBody. accessTitle has no default and stays null when the header is missing.
            promoHeader.let {
                subheader = it?.subheader ?: defaultSubheader
                body = it?.body ?: defaultBody
                sale = it?.sale ?: defaultSale
                accessTitle = it?.accessTitle
            }

            // Only null or blank texts are replaced. The Subscription is changed in place, so a
            // later setup call keeps texts filled in earlier.
            primarySubscription?.let {
                if (it.title.isNullOrBlank()) {
                    it.title = defaultButton
                }
                if (it.promoText.isNullOrBlank()) {
                    it.promoText = defaultPromotion
                }
                if (it.cancelText.isNullOrBlank()) {
                    it.cancelText = defaultCancel
                }
            }

            // Unlike the primary texts, secondarySale and secondaryAccessTitle have no default and
            // stay null without a secondary promo header.
            secondaryPromoHeader.let {
                secondarySubheader = it?.subheader ?: secondaryDefaultSubheader
                secondaryBody = it?.body ?: secondaryDefaultBody
                secondarySale = it?.sale
                secondaryAccessTitle = it?.accessTitle
            }

            secondarySubscription?.let {
                if (it.title.isNullOrBlank()) {
                    it.title = secondaryButton
                }
                if (it.promoText.isNullOrBlank()) {
                    it.promoText = secondaryPromotion
                }
                if (it.cancelText.isNullOrBlank()) {
                    it.cancelText = secondaryDefaultCancel
                }
            }

            signInTitle = defaultSignInTitle
        }
    }

    /**
     * As a data class with only iabSku in its constructor, equality and hashCode depend on iabSku
     * alone, not on the mutable texts.
     */
    data class Subscription(val iabSku: IabSku) {
        val sku = iabSku.sku
        var title: CharSequence? = iabSku.title
        var promoText: CharSequence? = iabSku.promoText
        var cancelText: CharSequence? = iabSku.cancelText
    }

    /**
     * Process-wide state shared by every view and ViewModel. initialize fills the inputs, and
     * configure derives the chosen promo header, SKU sets and defaults from them.
     */
    companion object {
        var promoHeader: PromoHeader? = null
        var secondaryPromoHeader: PromoHeader? = null
        var subscriptionHeader: CharSequence? = null
        var defaultHeader: CharSequence? = null
        var defaultSignInTitle: CharSequence? = null
        var defaultSubheader: CharSequence? = null
        var defaultBody: CharSequence? = null
        var defaultButton: CharSequence? = null
        var defaultPromotion: CharSequence? = null
        var defaultSale: CharSequence? = null
        var defaultCancel: CharSequence? = null
        var secondaryDefaultBody: CharSequence? = null
        var secondaryDefaultSubheader: CharSequence? = null
        var secondaryButton: CharSequence? = null
        var secondaryPromotion: CharSequence? = null
        var secondaryDefaultCancel: CharSequence? = null
        var promoHeaders: List<PromoHeader>? = null
        /**
         * The SKU sets chosen by configure. They are derived from the public featureSubscriptions
         * and accessSubscriptions and read only by getSubscriptions.
         */
        private var featureSubs: Map<String, List<IabSku>>? = null
        private var accessSubs: List<IabSku>? = null
        var featureSubscriptions: Map<String, List<IabSku>>? = null
        var accessSubscriptions: List<IabSku>? = null

        /**
         * The premium-plus branch needs all three conditions: ad-free access, a premium
         * subscription configured, and a promo header of type ad_free_sub. Otherwise the full SKU
         * lists are used.
         */
        fun configure(context: Context) {
            val subAtLevel = SubscriptionManager.hasFeatureAccess(
                context,
                "ad_free"
            )

            // Users who already have ad-free access are offered only the premium plus subscriptions
            if (subAtLevel && SubscriptionUtility.isPremiumSubscriptionConfigured(
                    accessSubscriptions,
                    featureSubscriptions
                ) && promoHeaders?.any { it.type == "ad_free_sub" } == true
            ) {
                // first cannot throw here, because the condition above already checked that a
                // matching header exists.
                promoHeader = promoHeaders?.first { it.type == "ad_free_sub" }
                // Keeps only SKUs whose id contains premium_plus. For example, a list of
                // basic_monthly and premium_plus_monthly keeps just the second.
                accessSubs = accessSubscriptions?.filter { it.sku.contains("premium_plus") }
                // Filled only while null, so the body text from the first branch taken stays for
                // later calls.
                if (defaultBody == null) {
                    defaultBody = Html.fromHtml(
                        context.getString(R.string.existing_ad_free_user_subs_default_body),
                        0
                    )
                }
            } else {
                // A null list gives a null promoHeader, but a non-null empty list makes get(0)
                // throw, so a non-null list needs at least one entry.
                promoHeader = promoHeaders?.get(0)
                accessSubs = accessSubscriptions
                // Assigned only in this branch, so after the premium-plus branch featureSubs keeps
                // whatever value it had before.
                featureSubs = featureSubscriptions
                if (defaultBody == null) {
                    defaultBody = Html.fromHtml(
                        context.getString(R.string.subs_default_body),
                        0
                    )
                }
            }

            // Replaced only when a secondary header exists, otherwise the value from an earlier
            // call remains.
            if (promoHeaders?.any { it.type == "secondary" } == true) {
                secondaryPromoHeader =
                    promoHeaders?.first { it.type == "secondary" }
            }

            // Each default below is loaded from resources once, while it is null, and then reused
            // on every later configure call.
            if (defaultHeader == null) {
                defaultHeader = Html.fromHtml(
                    context.getString(R.string.subs_default_header),
                    63
                )
            }
            if (defaultSubheader == null) {
                defaultSubheader =
                    Html.fromHtml(
                        context.getString(R.string.subs_default_subheader),
                        63
                    )
            }
            if (defaultButton == null) {
                defaultButton =
                    Html.fromHtml(
                        context.getString(R.string.subs_default_button),
                        63
                    )
            }
            if (defaultPromotion == null) {
                defaultPromotion =
                    Html.fromHtml(
                        context.getString(R.string.subs_default_promotion),
                        63
                    )
            }
            if (defaultCancel == null) {
                defaultCancel =
                    Html.fromHtml(
                        context.getString(R.string.subs_default_cancel),
                        63
                    )
            }
            if (defaultSale == null) {
                defaultSale =
                    Html.fromHtml(
                        context.getString(R.string.subs_default_sale),
                        63
                    )
            }
            if (secondaryDefaultSubheader == null) {
                secondaryDefaultSubheader =
                    Html.fromHtml(
                        context.getString(R.string.subs_secondary_default_subheader),
                        63
                    )
            }
            if (secondaryDefaultBody == null) {
                secondaryDefaultBody =
                    Html.fromHtml(
                        context.getString(R.string.subs_secondary_default_body),
                        0
                    )
            }
            if (secondaryButton == null) {
                secondaryButton =
                    Html.fromHtml(
                        context.getString(R.string.subs_secondary_button),
                        63
                    )
            }
            if (secondaryPromotion == null) {
                secondaryPromotion =
                    Html.fromHtml(
                        context.getString(R.string.subs_secondary_promotion),
                        63
                    )
            }
            if (secondaryDefaultCancel == null) {
                secondaryDefaultCancel =
                    Html.fromHtml(
                        context.getString(R.string.subs_secondary_default_cancel),
                        63
                    )
            }
            // Unlike the other defaults, the sign-in title is reloaded on every call.
            defaultSignInTitle =
                Html.fromHtml(
                    context.getString(R.string.subs_sign_in),
                    63
                )
        }

        /**
         * JvmStatic lets Java callers invoke this on the class itself. It must run before
         * configure for the promo headers and SKUs to take effect.
         */
        @JvmStatic
        fun initialize(
            promoHeaders: List<PromoHeader>?,
            accessSubscriptions: List<IabSku>?,
            featureSubscriptions: Map<String, List<IabSku>>?,
            subscriptionHeader: String?
        ) {
            this.promoHeaders = promoHeaders
            this.accessSubscriptions = accessSubscriptions
            this.featureSubscriptions = featureSubscriptions
            // The header is converted once here, and setup later uses it only if it is non-blank.
            this.subscriptionHeader = Html.fromHtml(
                subscriptionHeader,
                63
            )
        }

        /**
         * Runs configure on each call, so the result reflects the current ad-free access state.
         */
        fun getSubscriptions(
            context: Context, category: IabCategory,
            featureName: String?
        ): List<IabSku>? {
            configure(context)
            // A local that shadows the companion field. With a null featureName, or a name absent
            // from the map, it is null and the access SKUs are used.
            val featureSubs = if (featureName != null) featureSubs?.get(featureName) else null
            // For example, a feature name absent from the map falls back to accessSubs, keeping
            // only SKUs of the requested category. The result is null only when both sets are
            // null.
            return (featureSubs ?: accessSubs)?.filter {
                it.category == category
            }
        }
    }
}
