/*
 * Manages one ad slot on a front page, building its view lazily through a DfpAdRetriever set up
 * from the slot index, section data, subscription state and app ad config. getView builds the view
 * once and then reuses it. refresh drops the view and cancels the retriever, so the next getView
 * starts a new request. Results reach paramountAdRequestListener keyed by adCount, and pause,
 * resume and stop only reach the current retriever.
 */
package com.alravik.android.news.ui.view.frontmodule.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.getFrontPageType
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.presenters.SectionNewsListPresenter
import com.alravik.android.news.ui.view.Front
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager
import com.google.android.gms.ads.AdSize

/**
 * adCount is the slot index: it chooses the ad position and is passed back in every
 * paramountAdRequestListener callback.
 */
open class FrontAdModule(
        val context: Context,
        val adCount: Int,
        val cst: String?,
        val ssts: String?,
        // TODO: Make this not nullable
        val sectionUrl: String? = null,
        private val logString: String? = "front",
        moduleClickListener: NewsListFragment.NewsListClickListener? = null,
        var paramountAdRequestListener: AdUtility.ParamountAdRequestListener? = null,
        var adInteractionListener: AdUtility.AdInteractionListener? = null
) : Front.FrontModule(moduleClickListener) {

    /**
     * Cached ad view; it is null until the first getView and again after refresh.
     */
    private var view: View? = null
    /**
     * Retriever behind the current view; onAdRetrieved does nothing while this is null, such as
     * after refresh.
     */
    private var adRetriever: DfpAdRetriever? = null
    private var adRequestListener: AdUtility.AdRequestListener? = null
    private var isBigStory = false
    private var isStale = false

    /**
     * Matches the primary constructor but adds isBigStory, which makes initAdView add big-story
     * targeting.
     */
    constructor(context: Context, adCount: Int, cst: String?, ssts: String?, sectionUrl: String? = null,
                logString: String? = "front",
                moduleClickListener: NewsListFragment.NewsListClickListener? = null,
                paramountAdRequestListener: AdUtility.ParamountAdRequestListener? = null, isBigStory: Boolean,
                adInteractionListener: AdUtility.AdInteractionListener? = null) : this(context, adCount, cst, ssts,
            sectionUrl, logString, moduleClickListener, paramountAdRequestListener, adInteractionListener) {
        this.isBigStory = isBigStory
    }

    override fun getType(): Front.FrontModule.Type {
        return Front.FrontModule.Type.AD
    }

    override fun getView(container: ViewGroup?): View? {
        if (view == null) {
            view = initAdView()
        } else {
            // A reused view is first detached from its old parent, because Android will not add a
            // view that already has one.
            val vParent = view!!.parent as? ViewGroup
            vParent?.removeView(view)
        }
        return view
    }

    override fun update(context: Context?) {
        // FrontAdModules never need to update themselves.
    }

    /**
     * After this, getView builds a new view and a new retriever with freshly read subscription
     * values.
     */
    fun refresh() {
        if (view != null) {
            val vParent = view!!.parent as? ViewGroup
            vParent?.removeView(view)
        }
        view = null
        adRetriever?.cancelAdRequest()
        adRetriever = null
        isStale = true
    }

    fun stop() {
        adRetriever?.cancelAdRequest()
    }

    fun pause() {
        adRetriever?.pause()
    }

    fun resume() {
        adRetriever?.resume()
    }

    private fun initAdView(): View {
        // Only an Activity context gets a real ad. Any other context gets an empty View and leaves
        // adRetriever null, so pause, resume and stop do nothing.
        if (context is Activity) {
            val category = Utils.getCategory(ssts)
            val adParamBuilder = AdParams.MutableBuilder(context)
                    .setPageType(getFrontPageType(category))
                    .setContentUrl(sectionUrl)
                    .setAdCount(adCount)
                    .setCst(cst)
                    .setSsts(category)
                    .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
                    .setUserGuid(SubscriptionManager.getAnonymousId(context))

            if (isBigStory) {
                adParamBuilder.setFeatures("big-story")
                adParamBuilder.setCategoryValue("disasters")
            }
            val adParams = adParamBuilder.build()

            adRequestListener = object : AdUtility.AdRequestListener {
                override fun onAdNotRetrieved(adPosition: String) {
                    paramountAdRequestListener?.onAdNotRetrieved(adCount)
                }

                override fun onAdRetrieved(adPosition: String) {
                    if (adRetriever != null) {
                        val adManagerAdView = adRetriever?.adView

                        // A 1x1 creative triggers onParamountAdRetrieved and resizes the slot to a
                        // size taken from the screen. Any other size reports
                        // onNonParamountAdRetrieved.
                        if (adManagerAdView == null) {
                            paramountAdRequestListener?.onAdNotRetrieved(adCount)
                        } else if (adManagerAdView.adSize.width == 1 && adManagerAdView.adSize.height == 1) {
                            // NOTE -- This is a hack to do a paramount detection and size override on the fly.
                            paramountAdRequestListener?.onParamountAdRetrieved(adCount)

                            val metrics = context.resources.displayMetrics
                            val height: Int

                            // For one column on a screen 1080 px wide, the height is 13*1080/11 =
                            // 1276 px; two columns use the screen height instead.
                            when (context.resources.getInteger(R.integer.numberOfFrontCols)) {
                                1 -> height = (13f * metrics.widthPixels / 11).toInt()
                                2 -> height = (9f * metrics.heightPixels / 21).toInt() - 1
                                else -> height = (9f * metrics.widthPixels / 21).toInt() - 1
                            }

                            // Both values are converted to dp and reduced by 1, then set as the
                            // view's only ad size.
                            val heightDp = FrontUtils.pxToDp(context, height) - 1
                            val widthDp = FrontUtils.pxToDp(context, metrics.widthPixels) - 1
                            val paramountAdSize = AdSize(widthDp, heightDp)
                            adManagerAdView.setAdSizes(paramountAdSize)
                        } else {
                            paramountAdRequestListener?.onNonParamountAdRetrieved(adCount)
                        }
                    }
                }
            }

            // A default listener is built only when the caller gave none, and it is kept across
            // refreshes. On collapse it hides the current view and its paramount_header_layout.
            if (adInteractionListener == null) {
                adInteractionListener = object : AdUtility.AdInteractionListener() {
                    override fun collapseAd(pos: Int) {
                        view?.visibility = View.GONE

                        //Collapse Header
                        val paramountHeaderLayout = view?.findViewById<ViewGroup>(R.id.paramount_header_layout)
                        paramountHeaderLayout?.visibility = View.GONE
                    }
                }
            }

            // Both listeners above must be assigned before this call, because the retriever
            // receives them here.
            val newAdRetriever = DfpAdRetriever(
                    context,
                    ApplicationConfiguration.getAdConfig(context.applicationContext),
                    getAdPosition(adCount),
                    cst,
                    adParams,
                    adRequestListener,
                    adInteractionListener,
                    logString,
                    ApplicationConfiguration.getAppConfig(this.context).criteoConfig)
            isStale = false
            adRetriever = newAdRetriever
            return newAdRetriever.ad
        }
        return View(context)
    }

    /**
     * onAdRetrieved reads this field on each callback, so the presenter also receives results from
     * a request that is already running.
     */
    fun setAdRequestListener(presenter: SectionNewsListPresenter) {
        paramountAdRequestListener = presenter
    }

    /**
     * PARAMOUNT_AD_COUNT maps to "high_impact_bottom", 0 to "section_front_top", and any other
     * value, such as 3, to "section_front_bottom".
     */
    protected open fun getAdPosition(adCount: Int): String {
        return when (adCount) {
            Constants.PARAMOUNT_AD_COUNT -> "high_impact_bottom"
            0 -> "section_front_top"
            else -> "section_front_bottom"
        }
    }

    class Constants {
        companion object {
            /**
             * A reserved adCount that selects the high impact position; getAdPosition checks it
             * before 0.
             */
            const val PARAMOUNT_AD_COUNT = 949470677
        }
    }
}
