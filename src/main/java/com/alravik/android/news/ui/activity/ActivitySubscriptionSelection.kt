/*
 * Shows the subscription selection screen and routes its user actions to SubscriptionManager.
 * PreviewHandler starts the screen with extras keyed by the private tags below. onCreate reads
 * those extras to pick the product category, feature and upsell mode, fills the ViewModel, binds
 * it to the layout and observes its subscribe, sign-in and cancel events. The screen finishes
 * itself as soon as the observed access LiveData reports true.
 */
package com.alravik.android.news.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alravik.android.news.R
import com.alravik.android.news.databinding.SubscriptionSelectionViewBinding
import com.alravik.android.news.entities.IabCategory
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.SubscriptionSelectionView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionPreviewHandler

/**
 * These extra keys are shared by PreviewHandler, which writes them, and onCreate, which reads
 * them.
 */
private const val RETARGET_TAG = "RETARGET_TAG"

private const val FEATURE_TAG = "FEATURE_TAG"

private const val UPSELL_TAG = "UPSELL_TAG"

class ActivitySubscriptionSelection : AppCompatActivity() {
    private lateinit var viewModel: SubscriptionSelectionView.ViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing retarget extra defaults to false, which selects the GENERAL category.
        val category = if (intent.getBooleanExtra(RETARGET_TAG, false))
            IabCategory.RETARGET else IabCategory.GENERAL

        val vmFeature = intent.getStringExtra(FEATURE_TAG)

        val isUpsell = intent.getBooleanExtra(UPSELL_TAG, false)

        // ViewModelProviders returns the same ViewModel across configuration changes, yet setSubs
        // and setup still run on every onCreate.
        viewModel = ViewModelProviders.of(this).get(SubscriptionSelectionView.ViewModel::class.java)

        viewModel.setSubs(SubscriptionSelectionView.getSubscriptions(this, category, vmFeature))
        viewModel.setup(isUpsell)

        val binding = DataBindingUtil.setContentView<SubscriptionSelectionViewBinding>(
                this, R.layout.subscription_selection_view)
        // Setting the lifecycle owner lets LiveData used by the binding update the layout.
        binding.lifecycleOwner = this

        AnalyticsUtility.gaSubscriptionImpression(applicationContext, SubscriptionManager.getCurrentSku(applicationContext), "subscribelink", ApplicationConfiguration.getAppConfig(applicationContext).publicationName)
        AnalyticsUtility.trackAdjustEvent(this,R.string.adjustPrepurchaseScreenView)
        // An action runs only for a non-null result of getContentIfNotHandled; for subscribe, that
        // content is the SKU passed to subscribeSingle.
        viewModel.subscribeAction.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { sku ->
                AnalyticsUtility.gaSubscriptionClick(applicationContext, SubscriptionManager.getCurrentSku(applicationContext), "subscribelink", ApplicationConfiguration.getAppConfig(applicationContext).publicationName)
                SubscriptionManager.subscribeSingle(this, sku)
            }
        })

        viewModel.signInAction.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { _ ->
                SubscriptionManager.launchLogin(this)
            }
        })

        viewModel.cancelAction.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { _ ->
                finish()
            }
        })

        binding.viewModel = viewModel

        // In upsell mode the screen closes once the "ad_free" feature is granted, and nothing is
        // observed if no LiveData exists for that feature. Otherwise it closes once general access
        // is granted.
        if (isUpsell) {
            SubscriptionManager.getFeatureAccessLiveData("ad_free")?.observe(this, Observer<Boolean> { hasFeatureAccess ->
                if (hasFeatureAccess) {
                    finish()
                }
            })
        } else {
            SubscriptionManager.getHasAccessLiveData().observe(this, Observer { hasAccess ->
                if (hasAccess) {
                    finish()
                }
            })
        }
    }

    /**
     * featureName is added only when it is non-null, so onCreate then reads FEATURE_TAG as null.
     */
    object PreviewHandler : SubscriptionPreviewHandler {
        override fun showPreview(activity: Activity, retarget: Boolean, featureName: String?, isUpsell: Boolean) {
            Intent(activity, ActivitySubscriptionSelection::class.java).apply {
                putExtra(RETARGET_TAG, retarget)
                featureName?.let { putExtra(FEATURE_TAG, it) }
                putExtra(UPSELL_TAG, isUpsell)
            }.let {
                activity.startActivity(it)
            }
        }
    }
}
