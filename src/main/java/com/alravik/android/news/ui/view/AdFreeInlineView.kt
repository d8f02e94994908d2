package com.alravik.android.news.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.adapter.SectionNewsListAdapter
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * The ad-free offer shown as a card on a front: a title, a description and a button that starts
 * the ad-free purchase. Its texts come from the ad-free inline config, short on a one-column front.
 */
class AdFreeInlineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SectionNewsListAdapter.ViewBinder {

    private val title: TextView
    private val description: TextView
    private val button: Button

    init {
        inflate(context, R.layout.ad_free_inline_view, this)
        title = findViewById(R.id.ad_free_inline_title)
        description = findViewById(R.id.ad_free_inline_description)
        button = findViewById(R.id.ad_free_inline_button)
        button.setOnClickListener {
            val sku = SubscriptionManager.getCurrentSku(context, AD_FREE_FEATURE)
            AnalyticsUtility.gaPromotionClick(context, sku, "adfree", AnalyticsUtility.FROM_ADFREE_INLINE)
            SubscriptionManager.subscribeSingle(context as Activity, sku)
        }
    }

    override fun onBind(targetedContent: Boolean, position: Int) {
        val config = ApplicationConfiguration.getAppConfig(context).adFreePromptConfig.adFreeInlineConfig
        if (resources.getInteger(R.integer.numberOfFrontCols) == 1) {
            title.text = config.shortTitle
            description.text = config.shortDescription
            button.text = config.shortButtonText
        } else {
            title.text = config.longTitle
            description.text = config.longDescription
            button.text = config.longButtonText
        }
        val sku = SubscriptionManager.getCurrentSku(context, AD_FREE_FEATURE)
        AnalyticsUtility.gaPromotionImpression(context, sku, "adfree", AnalyticsUtility.FROM_ADFREE_INLINE)
    }

    private companion object {
        const val AD_FREE_FEATURE = "ad_free"
    }
}
